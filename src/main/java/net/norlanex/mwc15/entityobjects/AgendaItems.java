/*
 * Wraps a list of AgendaItem objects as the responseData of a BonaResponse, the same shape the
 * other list responses in this package use.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

/**
 * Quien va a referenciar todos los elementos de agenda.
 * 
 */
public class AgendaItems extends BonaResponse implements Serializable {
	private static final long serialVersionUID = 8323916724216288490L;

	private List<AgendaItem> responseData;

	/**
	 * Only sets the list; success, time and elements are left as BonaResponse's no-argument
	 * constructor sets them.
	 */
	public AgendaItems(List<AgendaItem> responseData) {
		super();
		this.responseData = responseData;
	}
	public AgendaItems(Boolean success, Long time, Long elements, List<AgendaItem> responseData) {
		super(success, time, elements);
		this.responseData = responseData;
	}

	public List<AgendaItem> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<AgendaItem> responseData) {
		this.responseData = responseData;
	}

	
}
