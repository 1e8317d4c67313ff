/*
 * A record of a registered application. Each constructed instance appends itself to the static
 * list. findById searches that list in order and returns the first instance with the given id, or
 * null.
 */
package com.telmeno.naomicroservice.models;

import java.util.ArrayList;
import java.util.List;

public class NaoApplication {
	public static List<NaoApplication> list = new ArrayList<NaoApplication>();
	public static NaoApplication current = null;

	private int id;
	private String name;
	private String uniqueRegisterKey;

	public NaoApplication(int id, String name, String uniqueRegisterKey) {
		this.id = id;
		this.name = name;
		this.uniqueRegisterKey = uniqueRegisterKey;
		
		// Duplicate ids are not rejected, and findById returns the earliest one.
		list.add(this);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUniqueRegisterKey() {
		return uniqueRegisterKey;
	}
	
	public void setUniqueRegisterKey(String uniqueRegisterKey) {
		this.uniqueRegisterKey = uniqueRegisterKey;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	public static NaoApplication findById(int id) {
		NaoApplication app = null;
		for(NaoApplication testApp : list) {
			if(testApp.id == id) {
				app = testApp;
				break;
			}
		}
		return app;
	}
}
