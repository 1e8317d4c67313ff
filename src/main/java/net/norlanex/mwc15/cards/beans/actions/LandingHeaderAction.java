/*
 * Holds one call-to-action: a text, a button label, an Android Intent to launch, and two flags
 * saying whether a connection or a login is needed first. The constructor sets all five values
 * together, and each can later be read or replaced through its getter and setter.
 */
package net.norlanex.mwc15.cards.beans.actions;

import android.content.Intent;

public class LandingHeaderAction {

	String text;
	String button;
	Intent action;
	boolean needsConnection;
	boolean needsLoging;
	
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getButton() {
		return button;
	}
	public void setButton(String button) {
		this.button = button;
	}
	public Intent getAction() {
		return action;
	}
	public void setAction(Intent action) {
		this.action = action;
	}
	public boolean isNeedsConnection() {
		return needsConnection;
	}
	public boolean isNeedsLoging() {
		return needsLoging;
	}
	public void setNeedsLoging(boolean needsLoging) {
		this.needsLoging = needsLoging;
	}

	public void setNeedsConnection(boolean needsConnection) {
		this.needsConnection = needsConnection;
	}
	
	/**
	 * This is the only constructor, so every instance is built with all five values supplied,
	 * though any of the references may be null.
	 */
	public LandingHeaderAction(String text, String button, Intent action,
			boolean needsConnection, boolean needsLoging) {
		this.text = text;
		this.button = button;
		this.action = action;
		this.needsConnection = needsConnection;
		this.needsLoging = needsLoging;
	}
	
	
	
}
