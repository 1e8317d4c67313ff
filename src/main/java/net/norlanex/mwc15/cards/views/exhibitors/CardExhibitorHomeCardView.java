/*
 * Builds one home-screen row for an exhibitor, showing its name, logo, stand location text,
 * favourite star and notes marker. The constructor stores the ExhibitorHome before init inflates
 * the layout, registers the click listeners and calls setData. A tap on the row posts the
 * exhibitor id and name on the default EventBus. A tap on the star toggles the favourite through
 * GetExhibitorsHomeFactory when the user is signed in, and otherwise posts
 * UIThreadOnClickFavouriteIcon(true). As in the session row, the exhibitor's favourite flag is
 * flipped only after the factory call succeeds, the icon is redrawn from it, and clearing it posts
 * a refresh event.
 */
package net.norlanex.mwc15.cards.views.exhibitors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * Class to represent a card on home page
 *
 */
public class CardExhibitorHomeCardView extends RelativeLayout implements View.OnClickListener{

    /**
     * The reference is final, but its favourite flag is changed in place by setFavExhibitor after
     * each successful toggle.
     */
    private final net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome exhibitorHome;
    private RelativeLayout clickableLayoutExhibitor;
    private TextView exhibitorName;
    private ImageView exhibitorIconUrl;
    private TextView location;
    private LinearLayout divider;
    private ImageView notesIcon;
    private ImageView favIcon;
    private UiUtils uiUtils;
    private RelativeLayout rootView;
    private Context context;
    private ProgressBar iconProgress;

    /**
     * Constructor to initialize params.
     * @param context the context
     * @param exhibitorHome exhibitorHome data
     * @param isLastItem if is the last item to create a delimiter card
     */
    public CardExhibitorHomeCardView(Context context, net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome exhibitorHome, boolean isLastItem) {
        super(context);
        this.context = context;

        this.exhibitorHome=exhibitorHome;
        init(context, isLastItem);
    }

    /**
     * Method to inflate the view and set the attributes for the form of the ui.
     * @param context the context
     * @param isLastItem if is the last item to create a delimiter card
     */
    private void init(Context context, boolean isLastItem) {
        uiUtils = new UiUtils(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout to this row and returns this row,
        // so rootView refers to this view.
        rootView=(RelativeLayout)inflater.inflate(R.layout.exhibitor_container, this);

        clickableLayoutExhibitor=(RelativeLayout)rootView.findViewById(R.id.clickable_layout);
        exhibitorName=(TextView)rootView.findViewById(R.id.card_row_company_name);

        exhibitorIconUrl = (ImageView)rootView.findViewById(R.id.card_row_icon_company);
        // This progress bar is passed to UiUtils.setImage together with the logo view when a
        // featured exhibitor's icon is loaded.
        iconProgress = (ProgressBar)rootView.findViewById(R.id.card_row_icon_progress);
        location=(TextView)rootView.findViewById(R.id.card_stand_location_hall);
        divider = (LinearLayout) rootView.findViewById(R.id.divider_exhibitors);
        notesIcon = (ImageView) rootView.findViewById(R.id.notes_icon);
        favIcon = (ImageView) rootView.findViewById(R.id.fav_image);
        favIcon.setOnClickListener(this);


        // INVISIBLE keeps the divider's space, so the last row keeps the same height as the
        // others.
        if(isLastItem){
            divider.setVisibility(View.INVISIBLE);
        }
        clickableLayoutExhibitor.setOnClickListener(this);
        setData();
    }

    /**
     * Method to set the data in the view.
     */
    private void setData() {
        exhibitorName.setText(exhibitorHome.getExhibitorName());
        // Only featured exhibitors get their icon URL loaded through UiUtils.setImage, with
        // thumb_exhibitor passed as a drawable argument; all other exhibitors show the
        // thumb_exhibitor drawable directly.
        if(exhibitorHome.isFeature()) {
            uiUtils.setImage(exhibitorHome.getUrlCompanyIcon(), exhibitorIconUrl, iconProgress, 0, false, R.drawable.thumb_exhibitor);
        }else{
            exhibitorIconUrl.setImageDrawable(getResources().getDrawable(R.drawable.thumb_exhibitor));
        }

        // The stand text depends on the number of locations: 3 gives "3 " followed by the stands
        // string, 0 gives the no-stands string, and exactly 1 shows that location's situation
        // unless the entry is null, in which case the layout's text stays. getLocations() must not
        // be null, because size() is called on it.
        if (exhibitorHome.getLocations().size()> 1){
            location.setText(exhibitorHome.getLocations().size() + " " + context.getResources().getString(R.string.stands_at_mwc));
        }
        else if (exhibitorHome.getLocations().size() == 0)
            location.setText(context.getResources().getString(R.string.nostands_at_mwc));
        else if (exhibitorHome.getLocations().get(0) != null)
            location.setText(exhibitorHome.getLocations().get(0).getSituation());

        setImageIconFav();
        setImageIconNotes();

    }

    @Override
    public void onClick(View v) {
        // The row and the star share this listener, so the clicked view's id picks the action.
        if (v.getId()==R.id.clickable_layout){
            EventBus.getDefault().post(new net.norlanex.mwc15.cards.events.UIThreadOnClickEventHomeExhibitor(exhibitorHome.getId(), exhibitorHome.getExhibitorName()));
        }else if (v.getId()== R.id.card_row_icon_company){
            viewMapLocation();
        }else if(v.getId()== R.id.fav_image){
            // Signed-in state is read from the StateMachine singleton at click time.
            if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {
                toogleIcon();
            } else {
                // Posts true here, while the not-logged-in exhibitor card posts the same event
                // with false, so subscribers can tell the two sources apart.
                EventBus.getDefault().post(new net.norlanex.mwc15.cards.events.UIThreadOnClickFavouriteIcon(true));
            }

        }

    }

    /**
     * Toggles the favourite state of the exhibitor through GetExhibitorsHomeFactory
     * and refreshes the icon.
     */
    private void toogleIcon() {
        // The factory is a shared instance, so its context is set before every toggle. Any
        // exception is only printed, and the local flag and icon below are left as they are.
        try {
            GetExhibitorsHomeFactory.getInstance().setContext(context);
            GetExhibitorsHomeFactory.getInstance().toggleFavourite(exhibitorHome.getId());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The local flag flips only after the factory call succeeds, and the icon is drawn after
        // the flip so it shows the new state.
        setFavExhibitor();
        setImageIconFav();
        // True only when the exhibitor was just removed from favourites, so only removals ask the
        // home screen to refresh its favourite card.
        if (!exhibitorHome.isFavourite()) {
            EventBus.getDefault().post(new net.norlanex.mwc15.cards.events.UIThreadOnClickRefreshFavouriteCard());
        }
    }

    /**
     * Flips the local flag and sends one analytics event in the exhibitors category, labelled off
     * when the exhibitor is removed and on when it is added.
     */
    private void setFavExhibitor() {
        String labelAnlt;
        if (exhibitorHome.isFavourite()) {
            exhibitorHome.setFavourite(false);
            labelAnlt = context.getString(R.string.label_click_off);
        } else {
            exhibitorHome.setFavourite(true);
            labelAnlt = context.getString(R.string.label_click_on);
        }

        //Analitycs
        GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_exhibitors), context.getString(R.string.exh_slnd) + context.getString(R.string.action_exh_fav_button), labelAnlt, AnalitycsApplication.getInstance(context));
    }

    /**
     * Picks the star drawable from the current flag; it runs during setup and again after each
     * successful toggle.
     */
    private void setImageIconFav() {
        if (exhibitorHome.isFavourite()) {
            favIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_on));
        } else {
            favIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_off));
        }
    }

    /**
     * INVISIBLE keeps the notes icon's space, so rows with and without notes line up.
     */
    private void setImageIconNotes() {
        if (exhibitorHome.isHasNotes()) {
            notesIcon.setVisibility(View.VISIBLE);
        } else {
            notesIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void viewMapLocation() {


    }
}
