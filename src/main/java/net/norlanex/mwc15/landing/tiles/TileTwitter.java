/*
 * Builds the landing card for a single tweet and forwards taps on it through the EventBus.
 * getTileView inflates the layout and wires the container click first. Only when a TweetDAO was
 * given does it then fill the image, account, time and message. With null it returns the unfilled
 * layout, still clickable.
 */
package net.norlanex.mwc15.landing.tiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingTwitterLink;
import net.norlanex.mwc15.networking.restservices.objects.TweetDAO;
import net.norlanex.mwc15.utils.customviews.CustomFontTextView;
import net.norlanex.mwc15.utils.date.DateConversion;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class TileTwitter extends Tile implements View.OnClickListener{

	private TweetDAO tweetDAO = null;
	private ImageView icExhibitor;
	private CustomFontTextView landingHeaderTime;
	private CustomFontTextView landingTwitterAccount;
	private CustomFontTextView landingTwitterMessage;

	/**
	 * Mandatory constructor
	 * @param context
	 */
	public TileTwitter(Context context, TweetDAO tweetDAO) {
		super(context);
		this.tweetDAO = tweetDAO;
	}

	@Override
	public View getTileView() {
		LinearLayout container;
		/*
		 * The View that will be returned
		 */
		View view;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.card_type_landing_twitter, null);
		container = (LinearLayout) view.findViewById(R.id.landing_twitter_container);
		container.setOnClickListener(this);

		// With no tweet the image and text views keep what the layout defines, and the view fields
		// stay null.
		if(tweetDAO!=null) {

			this.icExhibitor = (ImageView) view.findViewById(R.id.ic_exhibitor);
			UiUtils uiUtils = new UiUtils(context);
			// Loads the tweet's image URL into the image view, with a bundled tweet drawable
			// passed as the last argument.
			uiUtils.setImage(
					tweetDAO.getUrlImage(),
					this.icExhibitor, null, 0f, false,
					R.drawable.ic_home_tweet_gsma);

			landingTwitterAccount = (CustomFontTextView) view.findViewById(R.id.landing_twitter_account);
			landingTwitterAccount.setText(tweetDAO.getUserName());

			// The raw timestamp is not shown; DateConversion.humanizeTime turns it into the
			// display text.
			String dateString = DateConversion.humanizeTime(context, tweetDAO.getTimestamp());
			landingHeaderTime = (CustomFontTextView) view.findViewById(R.id.landing_header_time);
			landingHeaderTime.setText(dateString);

			landingTwitterMessage = (CustomFontTextView) view.findViewById(R.id.landing_twitter_message);
			landingTwitterMessage.setText(tweetDAO.getText());
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.landing_twitter_container) {
			// The event carries a fixed account handle rather than this tweet's user name, so
			// every tweet card posts the same link.
			EventBus.getDefault().post(new UIThreadOnClickEventLandingTwitterLink("@ExampleEvents"));
		}
	}
}
