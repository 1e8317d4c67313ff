/*
 * Assembles the landing screen as an ordered list of tile views whose layout depends on the event
 * phase, the sign-in state and whether the device is online. buildNewTiles picks one of six layout
 * methods. Each one fills listTiles with null slots, gives each tile kind a slot index, marks
 * every expected tag as pending in recievedEvents and then fills the slots. Header, banner,
 * sign-in and no-connection tiles are filled at once, while sessions and exhibitors arrive later
 * through EventBus main-thread handlers. Every fill marks its tag done and calls checkEvents,
 * which posts UIThreadLandingTilesBuiltEvent once no tag is pending; networking and Twitter tiles
 * start as placeholders and later replace their slot and post UIThreadRefreshTilesEvent.
 */
package net.norlanex.mwc15.landing.builder;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.cards.beans.actions.LandingHeaderAction;
import net.norlanex.mwc15.cards.beans.agenda.CardTodaySessionsHome;
import net.norlanex.mwc15.cards.beans.exhibitors.CardExhibitorsHomeDiscover;
import net.norlanex.mwc15.entityobjects.Visitor;
import net.norlanex.mwc15.landing.events.UIThreadLandingTilesBuiltEvent;
import net.norlanex.mwc15.landing.events.UIThreadOnClickEventSigninBanner;
import net.norlanex.mwc15.landing.events.UIThreadRefreshTilesEvent;
import net.norlanex.mwc15.landing.tiles.Tile;
import net.norlanex.mwc15.landing.tiles.TileAgendaSessions;
import net.norlanex.mwc15.landing.tiles.TileBanner;
import net.norlanex.mwc15.landing.tiles.TileFeaturedExhibitors;
import net.norlanex.mwc15.landing.tiles.TileFooter;
import net.norlanex.mwc15.landing.tiles.TileGenericBanner;
import net.norlanex.mwc15.landing.tiles.TileHeader;
import net.norlanex.mwc15.landing.tiles.TileNetworking;
import net.norlanex.mwc15.landing.tiles.TileTwitter;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import net.norlanex.mwc15.mapping.mwc.smarttransport.view.activity.SmartTransportActivity;
import net.norlanex.mwc15.networking.restservices.events.UIThreadLastTweetResponseEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSearchProfileErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSearchProfileResponseEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSearchProfileStatusErrorEvent;
import net.norlanex.mwc15.networking.restservices.objects.TweetDAO;
import net.norlanex.mwc15.networking.restservices.services.LastTweetRestService;
import net.norlanex.mwc15.networking.restservices.services.NetworkingRestService;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.services.exhibitors.events.UIThreadLandingExhibitorsEvent;
import net.norlanex.mwc15.services.sessions.GetSessionsFactory;
import net.norlanex.mwc15.services.sessions.events.UIThreadDiscoverSessionsLandingEvent;
import net.norlanex.mwc15.services.visitor.objects.VisitorContact;
import net.norlanex.mwc15.servicesimplementations.visitor.provider.VisitorProvider;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Handlers read the posTile fields and loged at the moment a result arrives, so a result that
 * comes in after a rebuild is placed at the slot of the newest layout.
 */
public class StateMachineTilesBuilder extends TilesBuilder {
    /**
     * Supplies the signed state and the event phase for buildNewTiles; the sessions handler reads
     * the StateMachine singleton instead.
     */
    private StateMachine stateMachine;
    /**
     * Caps both the placeholder rows and the response rows; for example, 5 search results still
     * give 3 rows.
     */
    private static final int MAX_ROWS_NETWORKING = 3; //Cuantos se ven en el Tile Networking
    /**
     * Tag constants are the keys of recievedEvents; each names one slot that checkEvents waits for
     * before reporting the list as built.
     */
    private static final String NO_CONNECTION_TAG = "no_connection";
    private static final String TWITTER_TAG = "twitter";
    private static final String EXHIBITORS_TAG = "exhibitors";
    private static final String BANNER_TAG = "banner";
    private static final String BANNER_FOOD_TAG = "banner-food";
    private static final String BANNER_TRANSPORT_TAG = "banner-transport";
    private static final String SIGNIN_TAG = "signin";
    private static final String HEADER_TAG = "header";
    private static final String FOOTER_TAG = "footer";
    private static final String NETWORKING_TAG= "networking";
    private static final String SESSIONS_TAG = "sessions";
    /**
     * Intent extra key; the food and transport banners put a string resource value under it for
     * the activity they open.
     */
    private static final String EXTRA_KPI = "extra_kpi";
    /**
     * True only when the signed state is SIGNED; it is passed to tile constructors, including
     * those built later in the event handlers.
     */
    private boolean loged;
    /**
     * Kept as a field so both networking error handlers can hide the spinner; it stays null until
     * buildEmptyNetwokingCard runs.
     */
    private ProgressBar progressBarNetworking;
    /**
     * Maps tag to done flag; a new map is made on each build, and every pending entry must be in
     * it before the first fill call, or checkEvents could post a half-filled list.
     */
    private HashMap<String,Boolean> recievedEvents;
    /**
     * These starting indexes are overwritten by each layout method for the tiles it uses; every
     * index in use must be below the size given to initializeListTiles.
     */
    private int posTileHeader=0;
    private int posTileSessions=3;
    private int posTileExhibitors=1;
    private int posTileNetworking=2;
    private int posTileBanner=4;
    private int posTileTwitter=5;
    private int posTileNoConnection=98;
    private int posTileSignin=99;
    private int posTileBannerFood=6;
    private int posTileBannerTransoport=7;
    private int posTileFooter=999;
    private boolean alreadySent=false;





    /**
     * Only stores the context, through super, and the state machine; no tiles exist until
     * buildNewTiles is called.
     */
    public StateMachineTilesBuilder(Context context, StateMachine stateMachine) {
        super(context);
        this.stateMachine =stateMachine;
        alreadySent=false;
    }

    /**
     * Returns the field itself, so the caller sees slots that handlers replace later.
     */
    @Override
    public List<View> getListTiles() {return listTiles;}

    /**
     * Chooses one of six layouts from phase and sign-in state; a phase other than PRE_EVENT, EVENT
     * or POST_EVENT leaves listTiles unchanged and posts nothing.
     */
    @Override
    public void buildNewTiles() {
        // A fresh map keeps tags from an earlier layout, such as NETWORKING from a signed
        // pre-event build, from affecting this one.
        recievedEvents=new HashMap<>();

        loged      = stateMachine.getSignedState().equals(States.StateSigned.SIGNED);
        if (stateMachine.getMWCState(context).equals(States.StateEvent.PRE_EVENT)) {
            if (stateMachine.getSignedState().equals(States.StateSigned.NOT_SIGNED))
                notLogedPreEventTiles();
             else
                logedPreEventTiles();

        } else if (stateMachine.getMWCState(context).equals(States.StateEvent.EVENT)) {
            if(stateMachine.getSignedState().equals(States.StateSigned.NOT_SIGNED))
                notLogedEventTiles();
               else
                logedEventTiles();

        } else if (stateMachine.getMWCState(context).equals(States.StateEvent.POST_EVENT)) {
            if(stateMachine.getSignedState().equals(States.StateSigned.NOT_SIGNED))
                notLogedPostEventTiles();
              else
                logedPostEventTiles();
        }
    }

    /**
     * Online gives 8 slots: header 0, exhibitors 1, sessions 2, sign-in 3, banner 4, food 5,
     * transport 6, Twitter 7; offline gives 7 slots with the no-connection card last.
     */
    private void notLogedPreEventTiles() {
        Log.d("LANDING", "notLogedPreEventTiles online:"+ ConnectionUtils.isOnline(context));
        posTileHeader=0;
        posTileExhibitors = 1;
        posTileSessions=2;
        recievedEvents.put(HEADER_TAG,false);
        recievedEvents.put(EXHIBITORS_TAG,false);
        recievedEvents.put(SESSIONS_TAG,false);
        recievedEvents.put(BANNER_TAG,false);
        // The online check is repeated here and in the log call, so the logged state and the
        // chosen branch are read separately.
        if (ConnectionUtils.isOnline(context)) {
            initializeListTiles(8);
            posTileSignin = 3;
            recievedEvents.put(SIGNIN_TAG,false);
            posTileBanner = 4;
            posTileBannerFood = 5;
            recievedEvents.put(BANNER_FOOD_TAG,false);
            posTileBannerTransoport = 6;
            recievedEvents.put(BANNER_TRANSPORT_TAG,false);
            posTileTwitter = 7;
            recievedEvents.put(TWITTER_TAG,false);
            getHeader();
            getExhibitors();
            getSessions();
            getTileSignIn();
            getBanner();
            getBannerFood();
            getBannerTransport();
            getTwitter();


        } else {
            // Offline order: banner 3, food 4, transport 5, no-connection 6, which fills indexes 0
            // to 6 of the 7 slots.
            recievedEvents.put(BANNER_TRANSPORT_TAG, false);
            recievedEvents.put(NO_CONNECTION_TAG, false);
            recievedEvents.put(BANNER_FOOD_TAG, false);
            posTileBanner = 3;
            posTileBannerFood = 4;
            posTileBannerTransoport = 5;
            posTileNoConnection = 6;
            initializeListTiles(7);
            getHeader();
            getExhibitors();
            getSessions();
            getBannerFood();
            getBannerTransport();
            getBanner();
            getTileNoConnection();

        }
    }

    /**
     * The only layout with a networking tile, and only when online; signed users get it at slot 3
     * in place of the sign-in tile.
     */
    private void logedPreEventTiles() {
        Log.d("LANDING", "logedPreEventTiles online:"+ ConnectionUtils.isOnline(context));
        recievedEvents.put(HEADER_TAG,false);
        recievedEvents.put(EXHIBITORS_TAG,false);
        recievedEvents.put(SESSIONS_TAG,false);
        recievedEvents.put(BANNER_TAG,false);
        if (ConnectionUtils.isOnline(context)) {
            recievedEvents.put(NETWORKING_TAG,false);
            recievedEvents.put(TWITTER_TAG,false);
            recievedEvents.put(BANNER_FOOD_TAG,false);
            recievedEvents.put(BANNER_TRANSPORT_TAG,false);
            // The list must exist before any fill call, because ArrayList.set throws
            // IndexOutOfBoundsException for an index at or beyond the current size.
            initializeListTiles(8);
            posTileHeader = 0;
            posTileExhibitors = 1;
            posTileSessions = 2;
            posTileNetworking = 3;
            posTileBanner = 4;
            posTileBannerFood = 5;
            posTileBannerTransoport = 6;
            posTileTwitter = 7;
            getHeader();
            getExhibitors();
            // Networking is marked done at once by its placeholder or disabled tile, so it never
            // holds back the built event.
            getNetworking();
            getSessions();
            getBanner();
            getBannerFood();
            getBannerTransport();
            getTwitter();


        } else {
            initializeListTiles(7);
            recievedEvents.put(NO_CONNECTION_TAG,false);
            recievedEvents.put(BANNER_FOOD_TAG,false);
            recievedEvents.put(BANNER_TRANSPORT_TAG,false);
            posTileHeader=0;
            posTileExhibitors = 1;
            posTileSessions=2;
            posTileBanner = 3;
            posTileBannerFood=4;
            posTileBannerTransoport=5;
            posTileNoConnection = 6;
            getHeader();
            getExhibitors();
            getSessions();
            getBanner();
            getBannerFood();
            getBannerTransport();
            getTileNoConnection();

        }
    }

    /**
     * Unlike pre-event, no sign-in tile is shown; both branches use 7 slots, with Twitter or the
     * no-connection card at index 6.
     */
    private void notLogedEventTiles() {
        Log.d("LANDING", "notLogedEventTiles online:"+ ConnectionUtils.isOnline(context));

        posTileHeader=0;
        posTileExhibitors = 1;
        posTileSessions=2;
        posTileBanner = 3;
        recievedEvents.put(HEADER_TAG,false);
        recievedEvents.put(EXHIBITORS_TAG,false);
        recievedEvents.put(SESSIONS_TAG,false);
        recievedEvents.put(BANNER_TAG,false);
        if (ConnectionUtils.isOnline(context)) {
            initializeListTiles(7);
            posTileBannerFood=4;
            posTileBannerTransoport=5;
            posTileTwitter = 6;
            recievedEvents.put(TWITTER_TAG,false);
            recievedEvents.put(BANNER_FOOD_TAG,false);
            recievedEvents.put(BANNER_TRANSPORT_TAG,false);

            getHeader();
            getExhibitors();
            getSessions();
            getBanner();
            getBannerFood();
            getBannerTransport();
            getTwitter();


        } else {
            initializeListTiles(7);
            recievedEvents.put(NO_CONNECTION_TAG,false);
            recievedEvents.put(BANNER_FOOD_TAG,false);
            recievedEvents.put(BANNER_TRANSPORT_TAG,false);
            posTileBannerFood=4;
            posTileBannerTransoport=5;
            posTileNoConnection = 6;
            getHeader();
            getExhibitors();
            getSessions();
            getBanner();
            getBannerFood();
            getBannerTransport();
            getTileNoConnection();

        }
    }

    /**
     * Online matches the not-signed event layout; offline moves the banner after the two generic
     * banners: food 3, transport 4, banner 5, no-connection 6.
     */
    private void logedEventTiles() {
        Log.d("LANDING", "logedEventTiles online:" + ConnectionUtils.isOnline(context));
        posTileHeader=0;
        posTileExhibitors = 1;
        posTileSessions=2;
        posTileBanner = 3;
        recievedEvents.put(HEADER_TAG,false);
        recievedEvents.put(EXHIBITORS_TAG,false);
        recievedEvents.put(SESSIONS_TAG,false);
        recievedEvents.put(BANNER_TAG,false);
        if (ConnectionUtils.isOnline(context)) {
            initializeListTiles(7);
            posTileBannerFood=4;
            posTileBannerTransoport=5;
            posTileTwitter = 6;
            recievedEvents.put(TWITTER_TAG,false);
            recievedEvents.put(BANNER_FOOD_TAG,false);
            recievedEvents.put(BANNER_TRANSPORT_TAG,false);
            getHeader();
            getExhibitors();
            getSessions();
            getBanner();
            getBannerFood();
            getBannerTransport();
            getTwitter();


        } else {
            initializeListTiles(7);
            recievedEvents.put(NO_CONNECTION_TAG,false);
            recievedEvents.put(BANNER_FOOD_TAG,false);
            recievedEvents.put(BANNER_TRANSPORT_TAG,false);
            posTileHeader=0;
            posTileExhibitors = 1;
            posTileSessions=2;
            posTileNoConnection = 6;
            posTileBannerFood=3;
            posTileBannerTransoport=4;
            posTileBanner = 5;
            getHeader();
            getExhibitors();
            getSessions();
            getBanner();
            getBannerFood();
            getBannerTransport();
            getTileNoConnection();

        }
    }

    /**
     * Post-event uses 5 slots with no food or transport banner; index 4 holds Twitter when online
     * and the no-connection card when offline.
     */
    private void notLogedPostEventTiles()
    {
        Log.d("LANDING", "notLogedPostEventTiles online:" + ConnectionUtils.isOnline(context));
        posTileHeader = 0;
        posTileExhibitors = 1;
        posTileSessions = 2;
        posTileBanner = 3;
        recievedEvents.put(HEADER_TAG, false);
        recievedEvents.put(EXHIBITORS_TAG, false);
        recievedEvents.put(SESSIONS_TAG, false);
        recievedEvents.put(BANNER_TAG, false);
        if (ConnectionUtils.isOnline(context)) {
            initializeListTiles(5);
            posTileTwitter = 4;
            recievedEvents.put(TWITTER_TAG, false);
            getHeader();
            getExhibitors();
            getSessions();
            getBanner();
            getTwitter();


        } else {
            initializeListTiles(5);
            recievedEvents.put(NO_CONNECTION_TAG, false);
            posTileHeader = 0;
            posTileExhibitors = 1;
            posTileSessions = 2;
            posTileBanner = 3;
            posTileNoConnection = 4;
            getHeader();
            getExhibitors();
            getSessions();
            getBanner();
            getTileNoConnection();

        }
    }

    /**
     * Same slots as the not-signed post-event layout; the sign-in state only reaches the tiles
     * through loged.
     */
    private void logedPostEventTiles() {
        Log.d("LANDING", "logedPostEventTiles online:" + ConnectionUtils.isOnline(context));
        posTileHeader = 0;
        posTileExhibitors = 1;
        posTileSessions = 2;
        posTileBanner = 3;
        recievedEvents.put(HEADER_TAG, false);
        recievedEvents.put(EXHIBITORS_TAG, false);
        recievedEvents.put(SESSIONS_TAG, false);
        recievedEvents.put(BANNER_TAG, false);

        if (ConnectionUtils.isOnline(context)) {
            initializeListTiles(5);
            posTileTwitter = 4;
            recievedEvents.put(TWITTER_TAG, false);
            getHeader();
            getExhibitors();
            getSessions();
            getBanner();
            getTwitter();


        } else {
            initializeListTiles(5);
            posTileNoConnection = 4;
            recievedEvents.put(NO_CONNECTION_TAG, false);
            posTileHeader = 0;
            posTileExhibitors = 1;
            posTileSessions = 2;
            posTileBanner = 3;
            getHeader();
            getExhibitors();
            getSessions();
            getBanner();
            getTileNoConnection();

        }
    }


    /**
     * Adds size nulls so slots can be set in any order as results arrive; a list with only
     * capacity reserved would reject set. For example, size 7 gives indexes 0 to 6.
     */
    private void initializeListTiles(int size) {
        listTiles = new ArrayList<>(size);
        for (int i = 0; i < size; i++)
            listTiles.add(null);
    }


    /**
     * The result arrives through UIThreadDiscoverSessionsLandingEvent; if the request call throws,
     * the error is only logged and nothing here marks SESSIONS done.
     */
    private void getSessions(){
        try {
            // The factory instance gets the current context before each request.
            GetSessionsFactory.getInstance().setContext(this.context);
            GetSessionsFactory.getInstance().getDiscoverSessionsLanding();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TILES", "Get Sessions error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Builds the sessions card when the data arrives; only EVENT gets the today title, while
     * PRE_EVENT, POST_EVENT and any other phase share the agenda title.
     */
    public void onEventMainThread(UIThreadDiscoverSessionsLandingEvent uiThreadDiscoverSessionsLandingEvent) {
        CardTodaySessionsHome discoverSessionsCard = new CardTodaySessionsHome();

        switch (StateMachine.getInstance().getMWCState(context)){

            case PRE_EVENT:
                discoverSessionsCard.setTitle(this.context.getResources().getString(R.string.title_card_landing_agenda));
                break;

            case EVENT:
                discoverSessionsCard.setTitle(this.context.getResources().getString(R.string.today_sessions));
                break;

            case POST_EVENT:
                discoverSessionsCard.setTitle(this.context.getResources().getString(R.string.title_card_landing_agenda));
                break;

            default:
                discoverSessionsCard.setTitle(this.context.getResources().getString(R.string.title_card_landing_agenda));
                break;

        }

        discoverSessionsCard.setSessionHomeArrayList(uiThreadDiscoverSessionsLandingEvent.getSessionsTodayHome());

        // During EVENT an empty list shows the empty-agenda layout; in other phases an empty list
        // still goes to TileAgendaSessions.
        boolean isEvent = StateMachine.getInstance().getMWCState(context).equals(States.StateEvent.EVENT);

        View newCard;
        if(discoverSessionsCard.getSessionHomeArrayList().size() == 0&isEvent)
        {
            newCard = View.inflate(context, R.layout.card_type_agenda_today_home_empty, null);
        }
        else
        {
            final Tile sessionTile = new TileAgendaSessions(context, discoverSessionsCard,loged);
            newCard = sessionTile.getTileView();
        }

        // The slot index is read now, so it follows the most recent layout.
        listTiles.set(posTileSessions, newCard);
        recievedEvents.put(SESSIONS_TAG,true);
        checkEvents();




    }

    /**
     * The result arrives through UIThreadLandingExhibitorsEvent; a thrown error is only logged and
     * leaves EXHIBITORS pending.
     */
    private void getExhibitors(){
        try {
            GetExhibitorsHomeFactory.getInstance().setContext(context);
            GetExhibitorsHomeFactory.getInstance().getDiscoverLandingExhibitors();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("TILES","Get Exhibitors error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Wraps the landing exhibitors in a card of type 0, places it at the exhibitors slot and marks
     * that tag done.
     */
    public void onEventMainThread(UIThreadLandingExhibitorsEvent uiThreadLandingExhibitorsEvent){
        CardExhibitorsHomeDiscover discoverCard = new CardExhibitorsHomeDiscover();
        discoverCard.setTitle(this.context.getResources().getString(R.string.title_card_featured_exhibitors) );
        discoverCard.setTypeCard(0);
        discoverCard.setExhibitorHomeDiscoverArrayList(uiThreadLandingExhibitorsEvent.getLandingExhibitors());
        final Tile exhibitorsTile = new TileFeaturedExhibitors(context, discoverCard,loged);
        final View newCard = exhibitorsTile.getTileView();

        listTiles.set(posTileExhibitors, newCard);
        recievedEvents.put(EXHIBITORS_TAG,true);
        checkEvents();
    }


    /**
     * Returns at the first pending tag; only when every tag is true does it post the list. With 8
     * tags and header and banners filled at once, the post comes from whichever fill sets the last
     * pending tag, often the sessions or exhibitors handler. Any later call while all tags are
     * true posts the event again.
     */
    private void checkEvents() {
        Iterator<Map.Entry<String, Boolean>> it = recievedEvents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Boolean> pairs = it.next();
            if(!pairs.getValue())
                return;
        }
        EventBus.getDefault().post(new UIThreadLandingTilesBuiltEvent(listTiles));

        alreadySent=true;
    }

    /**
     * When networking is enabled, a placeholder goes in, the tag is marked done and then a profile
     * search is sent; when it is disabled, TileNetworking gets no contacts and a true final flag.
     * The build never waits for the search response.
     */
    private void getNetworking(){
         if(UserInfo.getInstance(context).isNetworkingEnabled()) {
            View newCard = buildEmptyNetwokingCard();
             // The placeholder only goes into an empty slot, so a card already placed there is
             // kept.
             if(listTiles.get(posTileNetworking)==null)
                listTiles.set(posTileNetworking, newCard);

             recievedEvents.put(NETWORKING_TAG, true);
             checkEvents();

            NetworkingRestService restService = new NetworkingRestService(context);
            try {
                // Request body asks for random profiles for the current user id; a JSONException
                // is only printed, and the placeholder and its spinner stay.
                JSONObject requestJSON = new JSONObject();
                requestJSON.put("random", true);
                requestJSON.put("visitorId", UserInfo.getInstance(context).getId());
                restService.searchProfiles(requestJSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            final Tile networkingTile = new TileNetworking(context, null,loged,true);
            View newCard = networkingTile.getTileView();
            listTiles.set(posTileNetworking, newCard);
            recievedEvents.put(NETWORKING_TAG, true);
            checkEvents();
        }

    }



    /**
     * Three blank VisitorContact rows give the tile its usual height while loading, with an 80 dp
     * spinner centered on top; the tile view must be a ViewGroup for the cast and addView to work.
     */
    private View buildEmptyNetwokingCard() {
        progressBarNetworking = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        int pxogresPX = new UiUtils(context).dpToPx(80);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pxogresPX, pxogresPX);
        params.gravity = Gravity.CENTER;
        progressBarNetworking.setLayoutParams(params);
        ArrayList<VisitorContact> visitorContacts = new ArrayList<VisitorContact>();
        for( int i = 0 ; i < MAX_ROWS_NETWORKING ; i ++)
        {
            final VisitorContact visitor = new VisitorContact();
            visitorContacts.add(visitor);
        }



        final Tile networkingTile = new TileNetworking(context, visitorContacts,loged,false);
        final ViewGroup newCard = (ViewGroup) networkingTile.getTileView();
        newCard.addView(progressBarNetworking);
        return newCard;
    }



    /**
     * Replaces the placeholder with up to MAX_ROWS_NETWORKING filled rows and posts a refresh for
     * that slot; recievedEvents is not touched, since the tag was already marked done.
     */
    public void onEventMainThread(UIThreadSearchProfileResponseEvent uiThreadSearchProfileResponseEvent){
        Log.d("LANDING", "Networking event received");
        ArrayList<VisitorContact> visitorContacts = new ArrayList<>();
        // Example: 5 results give max 3, 1 result gives 1, and an empty result gives 0 rows.
        int max= Math.min(uiThreadSearchProfileResponseEvent.getResponse().getResponseData().getResult().size(), MAX_ROWS_NETWORKING);

        for( int i = 0 ; i < max ; i ++)
        {
            Visitor visitorDAO = uiThreadSearchProfileResponseEvent.getResponse().getResponseData().getResult().get(i);

            VisitorContact visitor = new VisitorContact();
            visitor.setVisitor(visitorDAO);
            // Each row makes two content provider queries, run on the main thread because this
            // handler is delivered there.
            visitor.setContact(visitorFavs(visitorDAO.getId()));
            visitor.setHasNotes(visitorNotes(visitorDAO.getId()));
            // The LinkedIn flag is true whenever the token is non-null, even if it is empty.
            visitor.setHasLinkedin(visitorDAO.getTokenLinkedIn()!=null);

            visitorContacts.add(visitor);
        }
        final Tile networkingTile = new TileNetworking(context, visitorContacts,loged,false);
        final View newCard = networkingTile.getTileView();

        listTiles.set(posTileNetworking, newCard);

        //Ojo que en el caso de que se haya quitado el network del visitor no cogerá esto
        EventBus.getDefault().post(new UIThreadRefreshTilesEvent(posTileNetworking,newCard));

    }

    /**
     * Hides the spinner and the whole networking tile, then marks the tag done; since
     * getNetworking already set it, this mainly runs checkEvents again.
     */
    public void onEventMainThread(UIThreadSearchProfileStatusErrorEvent event){
        if(progressBarNetworking!=null)
            progressBarNetworking.setVisibility(View.GONE);
        View networking=listTiles.get(posTileNetworking);
        if(networking != null)
            listTiles.get(posTileNetworking).setVisibility(View.GONE);
        recievedEvents.put(NETWORKING_TAG,true);
        checkEvents();
    }

    /**
     * Handled the same way as the status error: spinner and tile hidden, tag set, checkEvents run.
     */
    public void onEventMainThread(UIThreadSearchProfileErrorEvent uiThreadSearchProfileErrorEvent){
        if(progressBarNetworking!=null)
            progressBarNetworking.setVisibility(View.GONE);

        View networking=listTiles.get(posTileNetworking);
        if(networking!=null)
            listTiles.get(posTileNetworking).setVisibility(View.GONE);

        recievedEvents.put(NETWORKING_TAG,true);
        checkEvents();
    }

    /**
     * Queries the visitor provider at a path ending in the id, for example
     * .../visitorIsContact/42, and reads the answer through extractCursorValue.
     */
    private boolean visitorFavs(Long visitorId){
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + VisitorProvider.AUTHORITY + "/visitorIsContact/" + visitorId ),
                null,null,null,null);

        return extractCursorValue(cursor);
    }

    /**
     * Same lookup pattern as visitorFavs, on the visitorHasNotes path.
     */
    private boolean visitorNotes(Long visitorId ){
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + VisitorProvider.AUTHORITY + "/visitorHasNotes/" + visitorId),
                null, null, null, null);

        return extractCursorValue(cursor);
    }

    /**
     * True only when the cursor has a row and its first column is greater than 0; a null cursor,
     * no rows, a zero value or any exception all give false.
     */
    private boolean extractCursorValue(final Cursor cursor) {
        if(cursor == null)
            return false;

        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int cursorValue = cursor.getInt(0);
                if (cursorValue > 0) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return true, so the cursor is always closed
            // once it is non-null.
            cursor.close();
        }
        return false;
    }

    /**
     * Builds synchronously, so the header tag is done before any request result can arrive.
     */
    private void getHeader(){
        final Tile tileHeader = new TileHeader(context);
        listTiles.set(posTileHeader, tileHeader.getTileView());
        recievedEvents.put(HEADER_TAG,true);
        checkEvents();
    }

    private void getFooter(){
        final Tile footerTile = new TileFooter(context);
        listTiles.set(posTileFooter, footerTile.getTileView());
        recievedEvents.put(FOOTER_TAG,true);
        checkEvents();
    }

    /**
     * Places a TileTwitter with no tweet if the slot is empty, marks the tag done and only then
     * asks for the last tweet; the response handler swaps in the real card.
     */
    private void getTwitter(){
        final Tile twitterTile = new TileTwitter(context, null);
        if(listTiles.get(posTileTwitter)==null)
            listTiles.set(posTileTwitter, twitterTile.getTileView());
        recievedEvents.put(TWITTER_TAG,true);
        checkEvents();

        LastTweetRestService restService = new LastTweetRestService(context);
        restService.getLastTweet();

    }

    private View buildEmptyTwitterCard() {
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);

        int pxogresPX = new UiUtils(context).dpToPx(80);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pxogresPX, pxogresPX);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        final Tile twitterTile = new TileTwitter(context, null);
        final ViewGroup newCard = (ViewGroup) twitterTile.getTileView();
        newCard.addView(progressBar);

        return newCard;
    }


    /**
     * Replaces the Twitter slot with a tile built from the response and posts a refresh with its
     * index; checkEvents is not involved.
     */
    public void onEventMainThread(UIThreadLastTweetResponseEvent uIThreadLastTweetResponseEvent) {
        Log.d("LANDING", "LASTTWEET event received");
        TweetDAO tweetDAO = uIThreadLastTweetResponseEvent.getResponse();


        final Tile tweetTile = new TileTwitter(context, tweetDAO);
        final View newCard = tweetTile.getTileView();

        listTiles.set(posTileTwitter, newCard);

        EventBus.getDefault().post(new UIThreadRefreshTilesEvent(posTileTwitter, newCard));
    }

    /**
     * Synchronous fill of the banner slot.
     */
    private void getBanner(){
        final Tile bannerTile = new TileBanner(context);
        listTiles.set(posTileBanner, bannerTile.getTileView());
        recievedEvents.put(BANNER_TAG,true);
        checkEvents();
    }

    /**
     * The banner's action opens SmartFoodActivity with a string resource under EXTRA_KPI; its last
     * constructor flag is true, while the transport banner passes false.
     */
    private void getBannerFood(){
        Intent intent=new Intent(context, SmartFoodActivity.class);
        intent.putExtra(EXTRA_KPI, this.context.getString(R.string.action_show_header_food_listing));

        LandingHeaderAction action=new LandingHeaderAction(null, null, intent,false,true);
        final Tile bannerTile = new TileGenericBanner(context, R.drawable.banner_eat_now,action);
        listTiles.set(posTileBannerFood, bannerTile.getTileView());
        recievedEvents.put(BANNER_FOOD_TAG,true);
        checkEvents();
    }

    /**
     * Same pattern as the food banner, opening SmartTransportActivity with its own drawable and
     * KPI string.
     */
    private void getBannerTransport(){
        Intent intent=new Intent(context, SmartTransportActivity.class);
        intent.putExtra(EXTRA_KPI, this.context.getString(R.string.action_show_header_transport_listing));

        LandingHeaderAction action=new LandingHeaderAction(null, null, intent,false,false);
        final Tile bannerTile = new TileGenericBanner(context, R.drawable.banner_leaving_now,action);
        listTiles.set(posTileBannerTransoport, bannerTile.getTileView());
        recievedEvents.put(BANNER_TRANSPORT_TAG,true);
        checkEvents();
    }

    /**
     * Inflated without a parent; only used by the offline branches, at the last slot of each
     * layout.
     */
    private void getTileNoConnection(){
        View newCard = View.inflate(context, R.layout.card_type_landing_no_connection, null);
        listTiles.set(posTileNoConnection, newCard);
        recievedEvents.put(NO_CONNECTION_TAG,true);
        checkEvents();
    }

    /**
     * Only the inner card_no_logued_text view reacts to clicks, and it posts
     * UIThreadOnClickEventSigninBanner for a subscriber to handle sign-in.
     */
    private void getTileSignIn(){
        View newCard = View.inflate(context, R.layout.card_principal_no_logued_container, null);
        View clickableContent = newCard.findViewById(R.id.card_no_logued_text);
        clickableContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                EventBus.getDefault().post(new UIThreadOnClickEventSigninBanner());

            }
        });
        listTiles.set(posTileSignin, newCard);
        recievedEvents.put(SIGNIN_TAG,true);
        checkEvents();
    }

}
