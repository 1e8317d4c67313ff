/*
 * Shows the exhibitors home screen: a row of filter and notes buttons, a discover card and a
 * favourites card, plus toolbar actions for the side menu and search. A deep link whose last path
 * segment is a number opens that exhibitor's detail screen and closes this one. On each resume
 * both cards are emptied and data is requested from GetExhibitorsHomeFactory; the rows are built
 * later, when the discover and favourite events reach the onEventMainThread handlers, which wrap
 * each list in a card bean and pass it to the matching setData method. Whether the user is signed
 * in, read from StateMachine, decides between the favourites list and a sign-in banner, and clicks
 * on that banner lead to the login screen.
 */
package net.norlanex.mwc15.exhibitors.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.cards.beans.exhibitors.CardExhibitorsHomeDiscover;
import net.norlanex.mwc15.cards.beans.exhibitors.CardExhibitorsHomeFavourite;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventHomeExhibitor;
import net.norlanex.mwc15.cards.events.UIThreadOnClickFavouriteIcon;
import net.norlanex.mwc15.cards.events.UIThreadOnClickRefreshFavouriteCard;
import net.norlanex.mwc15.cards.views.exhibitors.CardExhibitorHomeCardView;
import net.norlanex.mwc15.cards.views.exhibitors.CardExhibitorHomeNoFavouritesCardView;
import net.norlanex.mwc15.fragmentdialogutils.NotSignedInDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.landing.menumanager.MenuManagerEvent;
import net.norlanex.mwc15.loginregistration.activities.LoginActivity;
import net.norlanex.mwc15.omnisearch.MainOmniSearchActivity;
import net.norlanex.mwc15.omnisearch.OmniSearchRequest;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadDiscoverExhibitorsEvent;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadFavouriteExhibitorsEvent;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;
import net.norlanex.mwc15.services.fts.objects.FtsEntity;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.event.UIThreadLogoutFinishedEvent;

public class ExhibitorsHomeActivity extends MenuManagerEvent {

    /**
     * Request codes for the filter screens; onActivityResult uses them to tell which filter
     * returned a value.
     */
    public static final int COUNTRY_REQUEST = 0;
    public static final int HALL_REQUEST = 1;
    public static final int PRODUCT_REQUEST = 2;
    private ArrayList<Object> idSExhibitorsfixed;
    private LinearLayout cardsContainers;
    /**
     * Found once in getCardViews and emptied in initView on every resume, so rows from an earlier
     * visit are not added twice.
     */
    private LinearLayout favouritesContainer;
    private LinearLayout discoverContainers;
    private LinearLayout exhibitorsContainers;
    private TextView titleFavourite;
    private RelativeLayout toolBar;
    private FrameLayout searchIconBar;
    private FrameLayout sideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                // A segment that is not a number, or a null segment, makes parseLong throw
                // NumberFormatException, which is ignored so the normal home screen is shown; for
                // example a last segment of "42" opens the detail for exhibitor 42.
                Long idExhibitor = Long.parseLong(uri.getLastPathSegment());

                Intent searchExhibitorDetail = new Intent(this, ExhibitorDetailActivity.class);
                searchExhibitorDetail.putExtra("idExhibitor", idExhibitor);
                startActivity(searchExhibitorDetail);
                // finish() does not return from onCreate, so the layout setup below still runs for
                // this instance.
                finish();
            } catch (NumberFormatException nfe) {
            }
        }
        Log.i("ExhibitorHomeActivity" , uri != null ? uri.toString() : "no uri");

        setMenu(R.layout.activity_home_exhibitors);
        cardsContainers = (LinearLayout) this.findViewById(R.id.cards_container);
        toolBar = (RelativeLayout) this.findViewById(R.id.toolbarExhibitor);
        searchIconBar = (FrameLayout) toolBar.findViewById(R.id.search_container);
        searchIconBar.setOnClickListener(this);
        sideMenu = (FrameLayout) toolBar.findViewById(R.id.toogleMenu_container);
        sideMenu.setOnClickListener(this);
        TextView titleExhibitor = (TextView) toolBar.findViewById(R.id.title);
        titleExhibitor.setText(getResources().getString(R.string.exhibitors));
        setCardButtons();
        getCardViews();
    }

    private void getCardViews() {
        // Both containers live inside their cards' CardViews, so each lookup first finds the card
        // and then the inner container.
        favouritesContainer = (LinearLayout)((CardView)this.findViewById(R.id.exhibitor_favourites_card)).findViewById(R.id
                .principal_card_container_favourite);
        discoverContainers = (LinearLayout)((CardView)this.findViewById(R.id.exhibitor_discover_card)).findViewById(R.id
                .principal_card_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    /**
     * Method to load data to the views, clear the cards and make the call the data base
     */
    private void initView() {
        favouritesContainer.removeAllViews();
        discoverContainers.removeAllViews();
        getDiscoverExhibitors();
        // When not signed in no favourites are requested; the null card takes the banner branch of
        // setDataFavouriteExhibitor, which never reads the card.
        if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {
            getFavouriteExhibitors();
        } else {
            setDataFavouriteExhibitor(null);
        }
    }

    /**
     * Method to call the methods to consult the database
     */
    private void getDiscoverExhibitors() {

        try {
            // The context is set on the shared factory before each request; any exception is only
            // printed, leaving the discover card empty.
            GetExhibitorsHomeFactory.getInstance().setContext(this);
            GetExhibitorsHomeFactory.getInstance().getDiscoverExhibitors(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Method to load the button in each card
     */
    private void setCardButtons() {

        // All four buttons share this activity's onClick, which tells them apart by view id.
        CardView cardExhibitorButtonsLayout = (CardView) this.findViewById(R.id.exhibitor_buttons_card);
        Button btn_byHall = (Button) cardExhibitorButtonsLayout.findViewById(R.id.card_row_btn_byhall);
        Button btn_byCountry = (Button) cardExhibitorButtonsLayout.findViewById(R.id.card_row_btn_bycountry);
        Button btn_byProduct = (Button) cardExhibitorButtonsLayout.findViewById(R.id.card_row_btn_byproduct);
        Button btn_notes = (Button) cardExhibitorButtonsLayout.findViewById(R.id.card_row_btn_notes);
        btn_byHall.setOnClickListener(this);
        btn_byCountry.setOnClickListener(this);
        btn_byProduct.setOnClickListener(this);
        btn_notes.setOnClickListener(this);
    }

    private void getFavouriteExhibitors() {

        //launch call to get all the data
        try {
            // The favourites rows appear only when a UIThreadFavouriteExhibitorsEvent reaches its
            // handler, which calls setDataFavouriteExhibitor.
            GetExhibitorsHomeFactory.getInstance().setContext(this);
            GetExhibitorsHomeFactory.getInstance().getFavouriteExhibitors();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDataDiscoverExhibitors(CardExhibitorsHomeDiscover card) {

        CardView cardExhibitorDiscoverLayout = (CardView) this.findViewById(R.id.exhibitor_discover_card);
        // This lookup gives the same view as discoverContainers; rows are appended here and
        // clearing happens only in initView.
        LinearLayout exhibitorsContainers = (LinearLayout) cardExhibitorDiscoverLayout.findViewById(R.id
                .principal_card_container);
        TextView showAllDiscoverExhibitorBtn = (TextView) cardExhibitorDiscoverLayout.findViewById(R.id
                .button_discover_exhibitors_show_all);
        showAllDiscoverExhibitorBtn.setOnClickListener(this);
        ExhibitorHome exhibitorHomeDiscover;
        CardExhibitorHomeCardView cardExhibitorDiscoverView;
        Iterator iteratorDiscover = card.getExhibitorHomeDiscoverArrayList().iterator();
        boolean lastPosition;
        while (iteratorDiscover.hasNext()) {
            exhibitorHomeDiscover = (ExhibitorHome) iteratorDiscover.next();
            // An item counts as last when its last occurrence is the final index: for [A, B, C] of
            // size 3, C gives 2 == 2 and is flagged, A gives 0 and is not. lastIndexOf compares
            // with equals, so with [A, B, A] both A entries are flagged as last.
            if (card.getExhibitorHomeDiscoverArrayList().lastIndexOf(exhibitorHomeDiscover) == card
                    .getExhibitorHomeDiscoverArrayList().size() - 1) {
                lastPosition = true;
                cardExhibitorDiscoverView = new CardExhibitorHomeCardView(this, exhibitorHomeDiscover, lastPosition);
                exhibitorsContainers.addView(cardExhibitorDiscoverView);
            } else {
                lastPosition = false;
                cardExhibitorDiscoverView = new CardExhibitorHomeCardView(this, exhibitorHomeDiscover, lastPosition);
                exhibitorsContainers.addView(cardExhibitorDiscoverView);

            }
        }

    }

    /**
     * card may be null only when the sign-in state is not SIGNED, because the signed branch reads
     * its list.
     */
    private void setDataFavouriteExhibitor(CardExhibitorsHomeFavourite card) {

        CardView cardExhibitorFavouriteLayout = (CardView) this.findViewById(R.id.exhibitor_favourites_card);

        CardView cardBannerNologuedLayout = (CardView) this.findViewById(R.id.exhibitor_banner_unsigned_favourites_card);


        titleFavourite = (TextView) this.findViewById(R.id.title_favourites_text_view);
        LinearLayout exhibitorsContainers = (LinearLayout) cardExhibitorFavouriteLayout.findViewById(R.id
                .principal_card_container_favourite);

        TextView showAllFavExhibitorBtn = (TextView) cardExhibitorFavouriteLayout.findViewById(R.id
                .btn_favourite_show_all);

        // Old favourite rows and any no-favourites view are removed, so a refresh starts from an
        // empty container.
        exhibitorsContainers.removeAllViews();

        // The state is read again here rather than trusted from the caller, so a logout that
        // arrives between the request and the event still shows the banner.
        if (StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {
            titleFavourite.setVisibility(View.VISIBLE);
            cardExhibitorFavouriteLayout.setVisibility(View.VISIBLE);
            cardBannerNologuedLayout.setVisibility(View.GONE);
            showAllFavExhibitorBtn.setVisibility(View.VISIBLE);
            showAllFavExhibitorBtn.setOnClickListener(this);
            // With an empty list the show-all link becomes INVISIBLE, keeping its space, and a
            // single no-favourites view fills the card.
            if (card.getExhibitorHomeFavouritesArrayList().size() > 0) {
                Iterator iteratorFavourite = card.getExhibitorHomeFavouritesArrayList().iterator();
                while (iteratorFavourite.hasNext()) {
                    //Add favourites Exhibitors

                    ExhibitorHome exhibitorHomeFavourite = (ExhibitorHome) iteratorFavourite.next();
                    // The same last-index rule as the discover card marks which row is drawn as
                    // the final one.
                    if (card.getExhibitorHomeFavouritesArrayList().lastIndexOf(exhibitorHomeFavourite) == card
                            .getExhibitorHomeFavouritesArrayList()
                            .size() - 1) {

                        CardExhibitorHomeCardView cardExhibitorFavouriteView = new
                                CardExhibitorHomeCardView

                                (this, exhibitorHomeFavourite, true);
                        exhibitorsContainers.addView(cardExhibitorFavouriteView);
                    } else {

                        CardExhibitorHomeCardView cardExhibitorFavouriteView = new
                                CardExhibitorHomeCardView
                                (this, exhibitorHomeFavourite, false);
                        exhibitorsContainers.addView(cardExhibitorFavouriteView);
                    }

                }

            } else {
                showAllFavExhibitorBtn.setVisibility(View.INVISIBLE);
                CardExhibitorHomeNoFavouritesCardView cloudExhibitorHomeNoFavourites =
                        new
                                CardExhibitorHomeNoFavouritesCardView(this);
                exhibitorsContainers.addView(cloudExhibitorHomeNoFavourites);
            }
        } else {

            titleFavourite.setVisibility(View.GONE);
            cardExhibitorFavouriteLayout.setVisibility(View.GONE);
            cardBannerNologuedLayout.setVisibility(View.VISIBLE);
            // The banner click posts UIThreadOnClickFavouriteIcon with false; the handler below
            // then opens LoginActivity directly instead of showing the dialog.
            cardBannerNologuedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new UIThreadOnClickFavouriteIcon(false));
                }
            });

        }
        Log.d("Finish create favourite", "finish create favourite");

    }

    @Override
    public void onClick(View v) {
        Log.d("OnClick", "OnClick");
        // Created up front because the notes, discover show-all and favourites show-all branches
        // all open ExhibitorsListActivity and differ only in the "type" extra.
        Intent list_intent = new Intent(getBaseContext(), ExhibitorsListActivity.class);
        if (v.getId() == R.id.card_row_btn_bycountry) {
            // The country filter sends only the "filter" extra, while hall and product also send
            // "type".
            Intent search_by_country = new Intent(getBaseContext(), FilterSelectionActivity.class);
            search_by_country.putExtra("filter", "country");
            startForResult(search_by_country, COUNTRY_REQUEST);
        } else if (v.getId() == R.id.card_row_btn_byhall) {
            Intent search_by_hall = new Intent(getBaseContext(), FilterSelectionActivity.class);
            search_by_hall.putExtra("filter", "hall");
            search_by_hall.putExtra("type", "hall");
            startForResult(search_by_hall, HALL_REQUEST);
        } else if (v.getId() == R.id.card_row_btn_byproduct) {
            Intent search_by_product = new Intent(getBaseContext(), FilterSelectionActivity.class);
            search_by_product.putExtra("filter", "product");
            search_by_product.putExtra("type", "product");
            startForResult(search_by_product, PRODUCT_REQUEST);
        } else if (v.getId() == R.id.card_row_btn_notes) {
            list_intent.putExtra("type", "notes");
            launchActivity(list_intent);
        } else if (v.getId() == R.id.button_discover_exhibitors_show_all) {
            // The event action is built by joining the screen action string, the card title and
            // the more-action string.
            GoogleAnalitycsHelper.sendEvent(this.getString(R.string.category_general),
                    this.getString(R.string.exh_slnd)+this.getString(R.string.title_card_discover)+this.getString
                            (R.string.action_more),
                    this.getString(R.string.label_click), AnalitycsApplication.getInstance(this));
            list_intent.putExtra("type", "all");
            launchActivity(list_intent);
        } else if (v.getId() == R.id.btn_favourite_show_all) {
            GoogleAnalitycsHelper.sendEvent(this.getString(R.string.category_general),
                    this.getString(R.string.exh_slnd)+this.getString(R.string.title_card_favourites)+this.getString
                            (R.string.action_more),
                    this.getString(R.string.label_click), AnalitycsApplication.getInstance(this));
            list_intent.putExtra("type", "fav");
            launchActivity(list_intent);
        } else if (v.getId() == R.id.toogleMenu_container) {
            // Clicks on the menu container open or close the side menu through the inherited
            // toogleMenu.
            toogleMenu();
        } else if (v.getId() == R.id.search_container) {
            Intent intent = new Intent(this.getBaseContext(), MainOmniSearchActivity.class);
            Intent detail =  new Intent(this, ExhibitorDetailActivity.class);
            Intent listResult =  new Intent(this, ExhibitorsListActivity.class);

            // The request bundles the exhibitor detail and list intents for the exhibitor entity
            // type; it is sent as a one-element parcelable list under the key below.
            OmniSearchRequest exhibitorRequest = new OmniSearchRequest(FtsEntity.EntityType.EXHIBITOR, detail, "idExhibitor", listResult, "query", "type");
            exhibitorRequest.setType("omnisearch");

            ArrayList<OmniSearchRequest> requests = new ArrayList<>(1);
            requests.add(exhibitorRequest);
            intent.putParcelableArrayListExtra("net.norlanex.parm.requests", requests);
            launchActivity(intent);
            // The analytics event is sent after the search screen is started.
            GoogleAnalitycsHelper.sendEvent(this.getString(R.string.category_general),
                    this.getString(R.string.exh_slnd)+this.getString(R.string.action_omnisearch),
                    this.getString(R.string.label_click), AnalitycsApplication.getInstance(this));

        } else {
            // Ids not handled here go to the parent class's click handling.
            super.onClick(v);
        }
    }

    private void launchActivity(Intent intent) {
        // Every caller here builds a new Intent, so the null check never skips a launch from this
        // class.
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void startForResult(Intent intent,int request) {
        if(intent!=null)
        {
            startActivityForResult(intent, request);
        }
    }
    /***********************************************************/
    /* EVENT BUS SUBSCRIBED METHODS */
    /***********************************************************/


    public void onEventMainThread(UIThreadDiscoverExhibitorsEvent uiThreadDiscoverExhibitorsEvent) {

        // Type 0 marks the discover card; the favourites handler uses 1.
        CardExhibitorsHomeDiscover discoverCard = new CardExhibitorsHomeDiscover();
        discoverCard.setTitle(getResources().getString(R.string.title_card_discover));
        discoverCard.setTypeCard(0);
        discoverCard.setExhibitorHomeDiscoverArrayList(uiThreadDiscoverExhibitorsEvent.getDiscoverExhibitors());
        setDataDiscoverExhibitors(discoverCard);
    }

    public void onEventMainThread(UIThreadFavouriteExhibitorsEvent uiThreadFavouriteExhibitorsEvent) {

        CardExhibitorsHomeFavourite favouriteCard = new CardExhibitorsHomeFavourite();
        favouriteCard.setTitle(getResources().getString(R.string.title_card_favourites));
        favouriteCard.setTypeCard(1);
        favouriteCard.setExhibitorHomeFavouritesArrayList(uiThreadFavouriteExhibitorsEvent.getFavouriteExhibitors());
        setDataFavouriteExhibitor(favouriteCard);
    }

    /**
     * The detail screen gets the id under "idExhibitor", the same key the deep link path uses in
     * onCreate.
     */
    public void onEventMainThread(UIThreadOnClickEventHomeExhibitor uiThreadOnClickEventHomeExhibitor) {
        Intent exhibitorDetailIntent = new Intent(this, ExhibitorDetailActivity.class);
        exhibitorDetailIntent.putExtra("idExhibitor", uiThreadOnClickEventHomeExhibitor.getIdExhibitor());
        startActivity(exhibitorDetailIntent);

    }

    /**
     * Refetches favourites; setDataFavouriteExhibitor replaces the rows shown before.
     */
    public void onEventMainThread(UIThreadOnClickRefreshFavouriteCard UIThreadOnClickRefreshFavouriteCard) {
        // Only sends the request; the rows change when the resulting favourites event arrives.
        getFavouriteExhibitors();
    }

    public void onEventMainThread(UIThreadOnClickFavouriteIcon uiThreadOnClickFavouriteIcon) {
        // isPopup true shows a not-signed-in dialog; false goes straight to LoginActivity with
        // CLEAR_TOP.
        if (uiThreadOnClickFavouriteIcon.isPopup()) {
            goToLogin();
        } else {
            Intent intent = new Intent(this, ExhibitorsHomeActivity.class);
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The login screen receives an intent for this screen under "intent".
            loginIntent.putExtra("intent", intent);
            startActivity(loginIntent);
        }

    }

    private void goToLogin() {
        Intent intent = new Intent(this, ExhibitorsHomeActivity.class);
        // The dialog is given an intent back to this screen.
        NotSignedInDialog notSignedInDialog = new NotSignedInDialog(this, intent);
        notSignedInDialog.loginDialog();
    }


    public void onEventMainThread(UIThreadLogoutFinishedEvent uiThreadLogoutFinishedEvent) {
        // Relies on the state no longer being SIGNED, since a null card in the signed branch would
        // be read.
        setDataFavouriteExhibitor(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK forwards a choice; a cancelled filter screen leaves this screen as it is.
        // Each branch passes the value under a key equal to its type, for example HALL_REQUEST (1)
        // with a "hall" extra opens the list with type "hall".
        if(requestCode==COUNTRY_REQUEST)
        {
            if(resultCode== Activity.RESULT_OK)
            {
                Intent result = new Intent(getBaseContext(), ExhibitorsListActivity.class);
                result.putExtra("type", "country");
                result.putExtra("country", data.getStringExtra("country"));
                startActivity(result);
            }
        }else if(requestCode==HALL_REQUEST){
            if(resultCode== Activity.RESULT_OK) {
                Intent result = new Intent(getBaseContext(), ExhibitorsListActivity.class);
                result.putExtra("type", "hall");
                result.putExtra("hall", data.getStringExtra("hall"));
                startActivity(result);
            }
        }else if(requestCode==PRODUCT_REQUEST){
            if(resultCode== Activity.RESULT_OK) {
                Intent result = new Intent(getBaseContext(), ExhibitorsListActivity.class);
                result.putExtra("type", "product");
                result.putExtra("product", data.getStringExtra("product"));
                startActivity(result);
            }
        }
    }

    @Override
    protected String getKPIScreenAction() {
        // The same string starts every analytics action sent from onClick.
        return getResources().getString(R.string.exh_slnd);
    }

    @Override
    protected String getKPIScreenLabel() {
        // No screen label is reported for this screen.
        return "";
    }


}
