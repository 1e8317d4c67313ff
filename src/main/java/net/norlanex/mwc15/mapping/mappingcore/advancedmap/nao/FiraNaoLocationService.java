/*
 * Extends the NAO location service so getInstance returns the most recently created service, or
 * null before onCreate runs.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao;

import com.telmeno.NaoLocationService;

public class FiraNaoLocationService extends NaoLocationService {

	private static FiraNaoLocationService instance = null;

	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static FiraNaoLocationService getInstance() {
		return instance;
	}
}
