package net.norlanex.mwc15.cards.views.exhibitors;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import net.norlanex.mwc15.R;

/**
 *
 * Class to represent a card on home page
 *
 */
public class CardExhibitorHomeNoFavouritesCardView extends RelativeLayout{

    private RelativeLayout rootView;
    private Context context;


    /**
     * Constructor to initialize params.
     * @param context the context
     */
    public CardExhibitorHomeNoFavouritesCardView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Method to inflate the view and set the attributes for the form of the ui.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This card holds no data and sets no listeners; it only inflates its fixed layout into
        // this view.
        rootView=(RelativeLayout)inflater.inflate(R.layout.card_principal_home_exhibitor_no_favourites_container, this);
    }
}
