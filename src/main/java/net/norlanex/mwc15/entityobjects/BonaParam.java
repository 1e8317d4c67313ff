package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * A backend setting (key and value); SyncPriority reads the fields by reflection, so they are public.
 */
public class BonaParam implements Serializable {

	private static final long serialVersionUID = 3738615542126254934L;

	public String paramKey;
	public String paramValue;
}
