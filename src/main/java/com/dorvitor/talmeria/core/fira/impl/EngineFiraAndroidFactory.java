package com.dorvitor.talmeria.core.fira.impl;

import talmeria.core.engine.IEngineFira;

/**
 * 
 *         Factory allowing engine distribution for Android platform.
 */
public class EngineFiraAndroidFactory {

	/**
	 * Static, so every factory object hands out the same engine.
	 */
	private static EngineFiraAndroid instance;

	/**
	 * 
	 * @return engine instance
	 */
	public IEngineFira getMasterEngine() {
		// Created lazily on the first call to getMasterEngine.
		if (instance == null) {
			instance = new EngineFiraAndroid();
		}
		return instance;
	}

}
