/*
 * Hosts the account registration screen: it inflates the layout, places a MyRegFragment in its
 * container on first creation, and reports the screen view to analytics on every onCreate,
 * recreations included.
 */
package net.norlanex.mwc15.loginregistration.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.loginregistration.fragments.MyRegFragment;

public class CreateAccountActivity extends FragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account);
		// A non-null bundle means the activity is being recreated and the fragment manager
		// restores the earlier fragment, so adding again here would stack a second copy in the
		// same container.
		if (savedInstanceState == null) {
			addRegisterFragment();
		}
		GoogleAnalitycsHelper.sendScreen(CreateAccountActivity.this, getString(R.string.sig_create_account), "", getClass());
	}
	
	private void addRegisterFragment() {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction trans = manager.beginTransaction();
		MyRegFragment registerFragment = MyRegFragment.newInstance(null, null, null, null, true);
		trans.add(R.id.webview_container, registerFragment, "Register");
		trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		trans.commit();
	}
}
