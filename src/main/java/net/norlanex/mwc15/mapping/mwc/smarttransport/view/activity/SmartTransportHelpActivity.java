/*
 * Shows a three-page help pager for the transport screen, with a circle indicator bound to the
 * pager and a back button that closes the activity. The screen is reported to Google Analytics
 * each time it resumes.
 */
package net.norlanex.mwc15.mapping.mwc.smarttransport.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mwc.smarttransport.view.adapter.SmartTransportHelpPagerAdapter;
import net.norlanex.mwc15.mapping.mwc.smarttransport.view.fragment.SmartTransportHelpFragment;

public class SmartTransportHelpActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private CirclePageIndicator titleIndicator;

	private ArrayList<SmartTransportHelpFragment> fragments;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_badge);
		findViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, so returning to this screen reports it again.
		GoogleAnalitycsHelper.sendScreen(this, getString(R.string.myb_info),"" , getClass());
	}

 
	private void findViews() {
		
		viewPager = (ViewPager) findViewById(R.id.help_pager);
		titleIndicator = (CirclePageIndicator) findViewById(R.id.help_circle_indicator);
		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(this); 
		
		setFragments();

	}

	
	/**
	 * Pages are created with the ids "1" to "3" and passed to the adapter in that order. The
	 * indicator is bound only after the adapter is set, because CirclePageIndicator reads the
	 * pager's adapter when it is attached.
	 */
	private void setFragments() {
		
		fragments = new ArrayList<SmartTransportHelpFragment>();
		SmartTransportHelpFragment help1 = SmartTransportHelpFragment.newInstance("1");
		fragments.add(help1);
		
		SmartTransportHelpFragment help2 = SmartTransportHelpFragment.newInstance("2");
		fragments.add(help2);
		
		SmartTransportHelpFragment help3 = SmartTransportHelpFragment.newInstance("3");
		fragments.add(help3);
		
		SmartTransportHelpPagerAdapter helpPagerAdapter = new SmartTransportHelpPagerAdapter(getSupportFragmentManager(), fragments, this);
		
		viewPager.setAdapter(helpPagerAdapter);
		titleIndicator.setViewPager(viewPager);
	}

	@Override
	public void onClick(View view) {
		// Only the back button is registered with this listener, so every other view is ignored.
		if(view.getId() == R.id.back){
			finish();
		}
		
	}
 
	}
