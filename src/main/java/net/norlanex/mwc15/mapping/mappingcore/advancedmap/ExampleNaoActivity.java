/*
 * Shows the NAO example layout and, on every creation, starts NaoDownloadPDBIntentService to fetch
 * NAO data; unlike the advanced map example, this activity creates no map fragment in code.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.nao.NaoDownloadPDBIntentService;

public class ExampleNaoActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_map_activity_example_nao);
        // Start download data for NAO
		Intent intent = new Intent(this, NaoDownloadPDBIntentService.class);
        this.startService(intent);
	}
}
