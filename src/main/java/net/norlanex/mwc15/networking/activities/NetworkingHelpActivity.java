/*
 * Shows the networking help text, rendered from an HTML string resource with tappable links. The
 * back button only finishes the activity, and each onCreate reports the screen to Google
 * Analytics.
 */
package net.norlanex.mwc15.networking.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;

public class NetworkingHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_networking);

        TextView mHelpText;
        FrameLayout backButton;

        mHelpText = (TextView) findViewById(R.id.help_text);
        mHelpText.setText(Html.fromHtml(getString(R.string.networking_help_more_information)));
        // Without LinkMovementMethod the links in the HTML would be drawn but would not respond to
        // taps.
        mHelpText.setMovementMethod(LinkMovementMethod.getInstance());

        backButton = (FrameLayout) findViewById(R.id.back_container);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // This is sent from onCreate, so a recreated activity (for example after rotation) reports
        // the screen again.
        GoogleAnalitycsHelper.sendScreen(this, getString(R.string.nwk_slnd_help), "", getClass());
    }
}
