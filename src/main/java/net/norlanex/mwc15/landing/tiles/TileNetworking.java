package net.norlanex.mwc15.landing.tiles;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.landing.views.CardVisitorMyContactLandingView;
import net.norlanex.mwc15.networking.activities.LandingNetworkingActivity;
import net.norlanex.mwc15.services.visitor.objects.VisitorContact;

/**
 * Landing tile showing the visitor's networking contacts, or only a networking banner.
 */
public class TileNetworking extends Tile implements View.OnClickListener {

	private ArrayList<VisitorContact> visitorsContacts;
	private boolean loged;
	private boolean onlyBanner;

	/**
	 * loged is stored as given. banner selects the banner-only card in place of the contact list.
	 */
	public TileNetworking(Context context, ArrayList<VisitorContact> data, boolean loged, boolean banner) {
		super(context);
		this.visitorsContacts= data;
		this.loged= loged;
		this.onlyBanner= banner;
	}

	@Override
	public View getTileView() {
		// When onlyBanner is false, visitorsContacts must not be null, since the for-each would
		// throw. An empty list yields the card with no contact rows.
		return onlyBanner ? createBannerNetworking() : createNetworkingView(visitorsContacts);
	}


	/*
	 * ============================================
	 *  	 TILE MANAGEMENT
	 * =============================================
	 */

	/**
	 * Create the banner-only networking card
	 * @return the inflated View to be placed in the stack
	 */
	private View createBannerNetworking() {
		View cardMyNetwork;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's root params are not applied until the caller
		// adds the view to the stack.
		cardMyNetwork = inflater.inflate(R.layout.card_type_landing_netqworking_banner, null);
		View bannerNetworking = cardMyNetwork.findViewById(R.id.landing_banner_container);
		bannerNetworking.setOnClickListener(this);

		return cardMyNetwork;
	}

	/**
	 * Inflate the view with the data in it
	 * @param visitorsContacts the contacts to list in the card
	 * @return the inflated card with one row per contact
	 */
	private View createNetworkingView(ArrayList<VisitorContact> visitorsContacts) {
		CardView cardMyNetwork;
		LinearLayout contactsContainers;
		TextView showAllExpandContactsBtn;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		cardMyNetwork = (CardView) inflater.inflate(R.layout.card_type_landing_networking, null);

		contactsContainers = (LinearLayout) cardMyNetwork.findViewById(R.id.network_my_profile_container);
		showAllExpandContactsBtn = (TextView) cardMyNetwork.findViewById(R.id.button_discover_networking_expand_show_all);
		showAllExpandContactsBtn.setOnClickListener(this);

		for(VisitorContact visitor: visitorsContacts) {
			// The row whose lastIndexOf is the final index gets true. Any earlier element equal to
			// the last one is flagged too, and each row costs a linear search.
			if(visitorsContacts.lastIndexOf(visitor) == visitorsContacts.size()-1)
				contactsContainers.addView(new CardVisitorMyContactLandingView(context, visitor, true));
			else
				contactsContainers.addView(new CardVisitorMyContactLandingView(context, visitor, false));
		}
		return cardMyNetwork;
	}


	/*
	 * ============================================
	 *  	 LISTENERS
	 * =============================================
	 */

	@Override
	public void onClick(View v) {

		//Show all contacts button
		if(v.getId() == R.id.button_discover_networking_expand_show_all) {
			// The show-all button and the banner open the same networking screen.
			Intent intent = new Intent(context, LandingNetworkingActivity.class);
			context.startActivity(intent);
		}

		//Navigate to Networking module by pressing on the Banner
		else if(v.getId() == R.id.landing_banner_container) {
			Intent intent = new Intent(context, LandingNetworkingActivity.class);
			context.startActivity(intent);
		}
	}
}
