package net.norlanex.mwc15.cards.views.exhibitors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;

/**
 *
 * Class to represent a card on home page
 *
 */
public class CardExhibitorHomeNoLoguedCardView extends RelativeLayout{

    private RelativeLayout rootView;
    private Context context;


    /**
     * Constructor to initialize params.
     * @param context the context
     */
    public CardExhibitorHomeNoLoguedCardView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Method to inflate the view and set the attributes for the form of the ui.
     *
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView=(RelativeLayout)inflater.inflate(R.layout.card_principal_no_logued_container, this);
        // The view is an ImageView despite its name. A tap posts
        // UIThreadOnClickFavouriteIcon(false), the same event the exhibitor card posts with true
        // for signed-out favourite taps, so the flag tells a subscriber which card sent it.
        ImageView textCard = (ImageView) rootView.findViewById(R.id.card_no_logued_text);
        textCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new net.norlanex.mwc15.cards.events.UIThreadOnClickFavouriteIcon(false));
            }
        });
    }
}
