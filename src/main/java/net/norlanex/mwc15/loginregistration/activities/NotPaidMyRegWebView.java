/*
 * Shows a MyRegFragment in webview_container, built from the login, password, idLinkedIn and
 * tokenLinkedIn extras that the pending-payment dialogs set; any extra the caller did not put
 * arrives as null.
 */
package net.norlanex.mwc15.loginregistration.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.loginregistration.fragments.MyRegFragment;

public class NotPaidMyRegWebView extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notpaidmyregwebview);

        String login = getIntent().getStringExtra("login");
        String password = getIntent().getStringExtra("password");
        String idLinkedIn = getIntent().getStringExtra("idLinkedIn");
        String tokenLinkedIn = getIntent().getStringExtra("tokenLinkedIn");

        MyRegFragment newFragment = MyRegFragment.newInstance(login, password, idLinkedIn, tokenLinkedIn, true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // replace removes any fragment already in the container, so only this one is shown.
        transaction.replace(R.id.webview_container, newFragment);

        transaction.commit();

    }

}
