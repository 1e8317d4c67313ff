/*
 * Shows badge help pages in a swipeable pager with a dot indicator and a back button that closes
 * the activity. The pages are built once in onCreate: two always, plus a third when the device's
 * NFC status is anything other than unavailable. Every page receives the same NFC flag. Each
 * resume records an analytics screen view.
 */
package net.norlanex.mwc15.badge.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.adapter.HelpPagerAdapter;
import net.norlanex.mwc15.badge.fragments.HelpFragment;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;

public class BadgeHelpActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private CirclePageIndicator titleIndicator;
	private ArrayList<HelpFragment> fragments;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.help_badge); 
		findViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GoogleAnalitycsHelper.sendScreen(this, getString(R.string.myb_info),
				"", getClass());
	}
	
	private void findViews(){
		this.viewPager = (ViewPager) this.findViewById(R.id.help_pager);
		titleIndicator = (CirclePageIndicator) this.findViewById(R.id.help_circle_indicator);
		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		setFragments();
	}
	
    private void setFragments(){
    	fragments = new ArrayList<HelpFragment>();
		boolean nfc;
		// Any status other than UNAVAILABLE counts as NFC being present, which adds the third
		// page.
		if(ConnectionUtils.checkNfcStatus(this) == ConnectionUtils.NFC_STATUS.UNAVAILABLE) {
			nfc = false;
		} else {
			nfc = true;
		}
    	HelpFragment help=HelpFragment.newInstance("1", nfc);
    	fragments.add(help);
    	help=HelpFragment.newInstance("2", nfc);
    	fragments.add(help);
    	if(nfc) {
			help=HelpFragment.newInstance("3", nfc);
			fragments.add(help);
		}
    	
    	HelpPagerAdapter helpPagerAdapter = new HelpPagerAdapter(this.getSupportFragmentManager(), fragments, this);
    	viewPager.setAdapter(helpPagerAdapter);
    	// Attached after the adapter is set, since the indicator takes its page count from the
    	// pager's adapter.
    	titleIndicator.setViewPager(viewPager);
    }

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.back){
			finish();
		}
	}
}
