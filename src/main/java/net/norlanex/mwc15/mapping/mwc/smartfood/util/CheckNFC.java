/*
 * Reports NFC support: true only when the context yields a default NFC adapter and the SDK level
 * is at least 14.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.util;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;

public class CheckNFC {

	public static boolean checkNFC(Context cntx) {
		boolean res = false ;
		NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(cntx);
		if ( mAdapter != null && Build.VERSION.SDK_INT >= 14) {
			res = true;
		} 
		return res;
	}
}
