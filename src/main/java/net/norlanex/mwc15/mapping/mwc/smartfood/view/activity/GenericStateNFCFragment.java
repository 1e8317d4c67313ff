package net.norlanex.mwc15.mapping.mwc.smartfood.view.activity;

import android.annotation.TargetApi;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.util.Log;

import net.norlanex.mwc15.mapping.mwc.common.fragment.NewGenericFragment;

/**
 * Base fragment that takes in account the actual state of the NFC
 *
 */
@SuppressWarnings("deprecation")
public abstract class GenericStateNFCFragment extends NewGenericFragment {
	private static final String TAG = "GenericStateNFCFragment";

	/**
	 * Fetched again on every onResume, so changes made in system settings while paused are picked
	 * up.
	 */
	private NfcAdapter mAdapter = null;

	    @Override
	    public void onResume() {
	        // Subclasses overriding onResume must call super, or no NFC callback fires.
	        super.onResume();
			mAdapter = NfcAdapter.getDefaultAdapter(getActivity());
	        checkNFC();
	    }
	        
	    /**
	     * Call the appropriate callback depending on the NFC status.
	     */
	    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	    protected void checkNFC() {
	       	// Exactly one callback fires per check. API 14 is the minimum here; isNdefPushEnabled
	       	// needs API 16, hence the extra version branch before it.
	       	if (mAdapter == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	       		Log.w(TAG, "NFC not available");
	       		onNFCNonexistent();
	   		} else {
	   			if (!mAdapter.isEnabled()) {
	   				Log.w(TAG, "NFC disabled");
	   				onNFCDisabled();
	   			} else {
	   				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	   					onNFCEnabledButBeamNotDetectable();
	   				} else {
		   				// Beam is tested only after NFC itself is on, so onNFCBeamNotEnabled
		   				// implies NFC is enabled.
		   				if (! mAdapter.isNdefPushEnabled()) {
		   					Log.w(TAG, "NFC Beam not enabled");
		   					onNFCBeamNotEnabled();
		   				} else {
		   					onNFCEnabled();
		   				}
	   				}
	   			}
	   		}
	    }
	        
	    /**
	     * NFC feature was found and is currently enabled
	     */
	    protected abstract void onNFCEnabled();
	    
	    /**
	     * NFC feature was found but is currently disabled
	     */
	    protected abstract void onNFCDisabled();
	    
	    /**
	     * NFC is not available on this device or SDK version
	     */
	    protected abstract void onNFCNonexistent();
	    
	    /**
	     * NFC is enabled, but the SDK version is prior to Jelly_Bean and Beam state cannot be detected
	     */
	    protected abstract void onNFCEnabledButBeamNotDetectable();
	    

	    /**
	     * NFC is enabled, but NFC Beam is not
	     */
	    protected abstract void onNFCBeamNotEnabled();

}
