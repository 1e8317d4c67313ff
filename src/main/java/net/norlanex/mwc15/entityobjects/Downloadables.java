/*
 * Carries a list of Downloadable objects as responseData on top of the BonaResponse fields.
 */
package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;
import java.util.List;

/**
 * Quien va a referenciar todos los descargables.
 * 
 */
public class Downloadables extends BonaResponse implements Serializable {
	private static final long serialVersionUID = 5043482668821068797L;

	private List<Downloadable> responseData;
	
	/**
	 * Only sets the list; success, time and elements are left to BonaResponse's no-argument
	 * constructor.
	 */
	public Downloadables(List<Downloadable> responseData) {
		super();
		this.responseData = responseData;
	}
	public Downloadables(Boolean success, Long time, Long elements, List<Downloadable> responseData) {
		super(success, time, elements);
		this.responseData = responseData;
	}

	/**
	 * Exposes the fixed serialization version as a static value, so reading it needs no instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public List<Downloadable> getResponseData() {
		return responseData;
	}

	public void setResponseData(List<Downloadable> responseData) {
		this.responseData = responseData;
	}

	
}
