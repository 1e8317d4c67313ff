package net.norlanex.mwc15.entityobjects;

import java.io.Serializable;

/**
 * An exhibitor type (wrapped by ExhibitorTypes, which nothing reads).
 */
public class ExhibitorType implements Serializable {

	private static final long serialVersionUID = 8103374090852034973L;

	private Long id;
	private String name;
}
