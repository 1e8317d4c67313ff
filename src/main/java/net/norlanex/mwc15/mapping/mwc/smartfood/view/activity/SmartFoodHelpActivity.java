/*
 * Shows a help screen of three swipeable pages with a circle page indicator, and closes when its
 * back button is pressed. onCreate inflates the layout, finds the views and builds the pages,
 * which are given to the pager adapter in order. Each resume reports a screen view to analytics.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.adapter.SmartFoodHelpPagerAdapter;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment.SmartFoodHelpFragment;

public class SmartFoodHelpActivity extends FragmentActivity implements OnClickListener {

	private ViewPager viewPager;
	private ArrayList<SmartFoodHelpFragment> fragments;
	private CirclePageIndicator titleIndicator;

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
	    // Sent on every resume, so returning to this screen counts as another view.
	    GoogleAnalitycsHelper.sendScreen(this, getString(R.string.myb_info), "", getClass());
	}

	private void findViews() {
		viewPager = (ViewPager)findViewById(R.id.help_pager);
		titleIndicator = (CirclePageIndicator)findViewById(R.id.help_circle_indicator);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		// Needs the pager and indicator found above, so it must run after those lookups.
		setFragments();
	}

	private void setFragments() {
		fragments = new ArrayList<SmartFoodHelpFragment>();

		// Each page fragment is created from the string "1", "2" or "3", and the list order is the
		// page order.
		SmartFoodHelpFragment help1 = SmartFoodHelpFragment.newInstance("1");
		fragments.add (help1);

		SmartFoodHelpFragment help2 = SmartFoodHelpFragment.newInstance("2");
		fragments.add (help2);

		SmartFoodHelpFragment help3 = SmartFoodHelpFragment.newInstance("3");
		fragments.add (help3);

		SmartFoodHelpPagerAdapter helpPagerAdapter= new SmartFoodHelpPagerAdapter(getSupportFragmentManager(), fragments, this);
		viewPager.setAdapter(helpPagerAdapter);
		// The indicator is bound only after the pager has its adapter; CirclePageIndicator throws
		// if the pager has no adapter yet.
		titleIndicator.setViewPager(viewPager);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back) {
			// Back only closes this screen, returning to whatever launched it.
			finish();
		}
		
	}

}
