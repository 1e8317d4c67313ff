/*
 * Keeps one static engine factory: initialize creates it and configures its master engine with the
 * given context, and getEngine then returns the factory's master engine.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.util;

import talmeria.core.engine.IEngineFira;

import android.content.Context;

import com.dorvitor.talmeria.core.fira.impl.EngineFiraAndroidFactory;

public class DorviTorHandler {
	
	public static final String dorviTorLock = "DORVITOR_LOCK";

	private static EngineFiraAndroidFactory factoryEngine;
	
	public static void initialize(Context applicationContext) {
		// Preloads the AsyncTask class before the engine is created
		try {
		    Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
		    e.printStackTrace();  
		}
		
		factoryEngine = new EngineFiraAndroidFactory();
		IEngineFira engine = factoryEngine.getMasterEngine();
		engine.configure(applicationContext, false);
	}
	
	public static IEngineFira getEngine() throws IllegalStateException {
		// The factory field stays null until initialize runs, so calling getEngine before that
		// throws here.
		if (factoryEngine == null) {
			throw new IllegalStateException("DorviTorHandler has not been initialized!");
		} else {
			return factoryEngine.getMasterEngine();
		}
	}
}
