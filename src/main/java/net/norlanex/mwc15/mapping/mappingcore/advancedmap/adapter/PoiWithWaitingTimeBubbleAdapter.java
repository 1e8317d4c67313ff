/*
 * Builds and fills a map info bubble that shows either an exhibitor or a point of interest, with
 * the point's current waiting time and trend. getView inflates the layout, caches its sub-views in
 * fields and wires the close and route buttons. onDataChanged must run after getView because it
 * uses those fields. It looks up the Poi first among the map markers and then among the last
 * waiting-time results, picks which sub-layout is visible, and sets what a tap on the bubble
 * opens. openPoi starts the food or transport screen for a Poi, and hideExtended hides the bubble
 * now and again 100 ms later.
 */
package net.norlanex.mwc15.mapping.mappingcore.advancedmap.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorDetailActivity;
import net.norlanex.mwc15.mapping.mappingcore.VisioSample.Blocks.VgMyBubbleView;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapFragment;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.AdvancedMapMarker;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.bean.Poi;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.services.LoadWaitingTimesIntentService;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import net.norlanex.mwc15.mapping.mwc.smarttransport.view.activity.SmartTransportActivity;

public class PoiWithWaitingTimeBubbleAdapter extends AdvancedMapBubbleAdapter {

    protected TextView exhibitorTitle;
    protected TextView poiTitle;

    protected TextView poiWaitingTime;
    protected ImageView poiWaitingTrend;

    /**
     * Each onDataChanged call makes exactly one of exhibitorLayout and poiLayout visible,
     * depending on whether a Poi was found and whether it has published data.
     */
    protected View exhibitorLayout;
    protected View poiLayout;
    protected View poiWaitingTimeLayout;
    protected View exhibitorDetailIcon;

    /**
     * Only the two From buttons are read again later, when onDataChanged toggles them by the
     * user's position.
     */
    private View buttonExhibitorRouteFrom = null;
    private View buttonPoiRouteFrom = null;
    private View buttonExhibitorRouteTo = null;
    private View buttonPoiRouteTo = null;

    public PoiWithWaitingTimeBubbleAdapter(Context context) {
        super(context);
    }

    public PoiWithWaitingTimeBubbleAdapter(Context context, VgMyBubbleView myBubbleView) {
        super(context, myBubbleView);

    }

    /**
     * Each call inflates a new layout and replaces this.view and every cached sub-view, so
     * listeners from an earlier call stay on the old views. If any lookup or listener setup
     * throws, the method returns null and the fields may be only partly updated.
     */
    @Override
    public View getView(Activity activity, String visioGlobePlaceID) {
        try {
            this.view = activity.getLayoutInflater().inflate(
                    R.layout.mwc_common_poi_with_waiting_time_bubble, null);

            exhibitorLayout = view.findViewById(R.id.mwc_common_exhibitor_wt_bubble);
            poiLayout = view.findViewById(R.id.mwc_common_poi_wt_bubble);
            exhibitorTitle = (TextView) view
                    .findViewById(R.id.mwc_common_exhibitor_wt_bubble_title);
            poiTitle = (TextView) view
                    .findViewById(R.id.mwc_common_poi_wt_bubble_title);

            poiWaitingTimeLayout = view.findViewById(R.id.mwc_common_poi_wt_bubble_time);
            poiWaitingTime = (TextView) view.findViewById(R.id.mwc_common_poi_wt_bubble_time_text);
            poiWaitingTrend = (ImageView) view
                    .findViewById(R.id.mwc_common_poi_wt_bubble_time_evolution);

            exhibitorDetailIcon = view.findViewById(R.id.mwc_common_exhibitor_detail_icon);

            View lImageClose = view.findViewById(R.id.mwc_common_poi_wt_bubble_close);

            // Close goes through hideExtended rather than hide, so the bubble is hidden once now
            // and once more after the delay.
            lImageClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideExtended();

                }
            });



            // Each of the two sub-layouts has its own route buttons, because only one layout is
            // visible at a time. The From and To buttons differ only in the route direction they
            // pass.
            buttonExhibitorRouteFrom = view.findViewById(R.id.mwc_common_exhibitor_wt_bubble_map_icon_from);
            buttonExhibitorRouteFrom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startRoute(ROUTE_FROM);

                }
            });
            buttonPoiRouteFrom = view.findViewById(R.id.mwc_common_poi_wt_bubble_map_icon_from);
            buttonPoiRouteFrom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startRoute(ROUTE_FROM);

                }
            });
            buttonExhibitorRouteTo = view.findViewById(R.id.mwc_common_exhibitor_wt_bubble_map_icon_to);
            buttonExhibitorRouteTo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startRoute(ROUTE_TO);

                }
            });
            buttonPoiRouteTo = view.findViewById(R.id.mwc_common_poi_wt_bubble_map_icon_to);
            buttonPoiRouteTo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startRoute(ROUTE_TO);

                }
            });

            return view;
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public View onDataChanged(String visioGlobePlaceID) {
        view.setVisibility(View.VISIBLE);

        Poi poi = null;

        // First lookup: the marker whose id equals the place id and that wraps an object. The
        // wrapped object is cast to Poi.
        List<AdvancedMapMarker> all = AdvancedMapFragment.getAllMarkers(true);

        for (AdvancedMapMarker aux : all) {
            if (visioGlobePlaceID.equals(aux.getId()) && aux instanceof SimpleObjectMarker) {
                poi = (Poi) ((SimpleObjectMarker) aux).getObject();
                break;
            }
        }
        // Fallback for when no Poi was found, or the Poi has no published data. The place id is
        // parsed as an int and matched against wtSubscriptionId in the last loaded waiting-time
        // list. For example, "42" matches the Poi whose subscription id is 42. A non-numeric id
        // such as "B1" throws and is ignored. If nothing matches, poi keeps the marker's Poi,
        // which may be non-null but unpublished.
        if (poi == null || poi.getPublished() == null) {
            //No se ha encontrado el Poi correctamente o no tiene datos de waiting time,
            // lo buscamos utilizando la información que aún está cargando.
            try {
                int subscriptionId = Integer.valueOf(visioGlobePlaceID);
                if (LoadWaitingTimesIntentService.getLastPois() != null) {
                    for (Poi auxPoi : LoadWaitingTimesIntentService.getLastPois()) {
                        if (subscriptionId == auxPoi.getPointOfInterest().getWtSubscriptionId()) {
                            poi = auxPoi;
                            break;
                        }
                    }
                }
            } catch (NumberFormatException nfe) {

            }


        }


        if (poi != null) {
            //Si tiene informacion de Poi

            String title = poi.getPointOfInterest().getName();//Titulo del Poi, tiene datos aunque no haya informacion de Waiting Time
            // The title is stored before branching, so every Poi case records it, whether or not
            // waiting-time data exists.
            setLastPlaceTitle(title);

            // A Poi without published data reuses the exhibitor layout. Its time area is INVISIBLE
            // rather than GONE, so it still takes up space.
            if (poi.getPublished() == null) {

                exhibitorLayout.setVisibility(View.VISIBLE);
                poiLayout.setVisibility(View.GONE);
                exhibitorTitle.setText(title);
                poiWaitingTimeLayout.setVisibility(View.INVISIBLE);

                // The detail icon appears only for FOOD and TRANSPORT, the two types that openPoi
                // can open.
                if (poi.getPointOfInterest().getType().getCode().equals("FOOD")
                        || poi.getPointOfInterest().getType().getCode().equals("TRANSPORT")) {
                    exhibitorDetailIcon.setVisibility(View.VISIBLE);
                } else {
                    exhibitorDetailIcon.setVisibility(View.GONE);
                }
            } else {

                // A null time and -1 both mean there is no current waiting time, so the bubble
                // shows "--" with the unknown-trend icon.
                if (poi.getPublished().getTime() == null || poi.getPublished().getTime() == -1) {
                    //El POI no tiene tiempos de espera en este momento
                    exhibitorLayout.setVisibility(View.GONE);
                    poiLayout.setVisibility(View.VISIBLE);
                    poiTitle.setText(title);
                    poiWaitingTimeLayout.setVisibility(View.VISIBLE);
                    poiWaitingTime.setText("--");
                    poiWaitingTrend.setImageDrawable(context.getResources().getDrawable(
                            R.drawable.mwc_common_ic_trend_unknown));
                } else {
                    //El POI tiene tiempos de espera
                    exhibitorLayout.setVisibility(View.GONE);
                    poiLayout.setVisibility(View.VISIBLE);
                    poiTitle.setText(title);
                    poiWaitingTimeLayout.setVisibility(View.VISIBLE);
                    // A width of 1 never pads, so 7 shows as "7" and 15 as "15".
                    poiWaitingTime.setText(String.format("%01d", poi.getPublished().getTime()));
                    // Only the codes DOWN, UP and EQUAL get their own icon. Any other code falls
                    // back to the unknown-trend icon.
                    if ("DOWN".equals(poi.getPublished().getTrend().getCode())) {
                        poiWaitingTrend.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.mwc_common_ic_trend_down));
                    } else if ("UP".equals(poi.getPublished().getTrend().getCode())) {
                        poiWaitingTrend.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.mwc_common_ic_trend_up));
                    } else if ("EQUAL".equals(poi.getPublished().getTrend().getCode())) {
                        poiWaitingTrend.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.mwc_common_ic_trend_equal));
                    } else {
                        poiWaitingTrend.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.mwc_common_ic_trend_unknown));
                    }


                }

            }
            // A final copy is needed because poi is reassigned above and the anonymous listener
            // can only capture a final local.
            final Poi poiToClick = poi;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openPoi(poiToClick);

                }
            });
        } else {
            //No tiene informacion adicional de Poi establecida.
            //Se asume que es un expositor
            exhibitorLayout.setVisibility(View.VISIBLE);
            exhibitorDetailIcon.setVisibility(View.VISIBLE);
            poiLayout.setVisibility(View.GONE);

            // With no Poi, the title comes from the exhibitor lookup for this place id.
            String title = getActualExhibitorTitle(visioGlobePlaceID);
            setLastPlaceTitle(title);
            exhibitorTitle.setText(title);

            // Any failure to parse the external id, such as a non-numeric value, leaves it null,
            // and a tap on the bubble then does nothing. "1234" becomes 1234L and opens the
            // exhibitor detail with the extra "idExhibitor".
            Long externalId = null;
            try{
                externalId = Long.valueOf(getActualExhibitorExternalId(visioGlobePlaceID));
            }catch (Exception e){

            }


            final Long externalIdLong = externalId;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (externalIdLong != null) {
                        Intent intent = new Intent(PoiWithWaitingTimeBubbleAdapter.this.context,
                                ExhibitorDetailActivity.class);
                        intent.putExtra("idExhibitor", externalIdLong);
                        PoiWithWaitingTimeBubbleAdapter.this.context.startActivity(intent);

                    }


                }
            });
        }

        // This runs after both branches, so the From buttons in both layouts always match the
        // user's position, whichever layout is showing.
        if (AdvancedMapFragment.isUserInsideMap()) {
            buttonExhibitorRouteFrom.setVisibility(View.GONE);
            buttonPoiRouteFrom.setVisibility(View.GONE);
        } else {
            buttonExhibitorRouteFrom.setVisibility(View.VISIBLE);
            buttonPoiRouteFrom.setVisibility(View.VISIBLE);
        }


        // The bubble is updated in place through this.view, so callers get null here.
        return null;
    }

    /**
     * FOOD opens the food screen keyed by the Poi's foreign id. TRANSPORT opens the transport
     * screen keyed by the Poi's own id. Any other type does nothing. Exceptions outside the FOOD
     * block are logged.
     */
    protected void openPoi(Poi poi) {

        try {
            if (poi.getPointOfInterest().getType().getCode().equals("FOOD")) {

                try {
                    Intent intent = new Intent(context, SmartFoodActivity.class);
                    intent.setData(Uri.parse("mwc_activity://SmartFoodActivity"));

                    // For example, foreign id "305" becomes 305L. A non-numeric value throws into
                    // the inner catch, so no screen opens and nothing is logged.
                    long idShop = Long.valueOf(poi.getPointOfInterest().getForeignId());
                    intent.putExtra("shopId", idShop);
                    intent.putExtra("fromMaps", true);
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            } else if (poi.getPointOfInterest().getType().getCode().equals("TRANSPORT")) {

                Intent intent = new Intent(context, SmartTransportActivity.class);
                intent.setData(Uri.parse("mwc_activity://SmartTransportActivity"));
                intent.putExtra("transportId", poi
                        .getPointOfInterest().getId());
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e("ERROR", "openPoi()", e);
        }

    }

    @Override
    public int getWidth() {
        return 240;
    }

    /**
     * Hides at once, then repeats the same hide 100 ms later on the calling thread's looper. A
     * show of the bubble within that window is therefore undone.
     */
    public void hideExtended() {

        super.hide();
        view.setVisibility(View.GONE);

        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                hide();
                view.setVisibility(View.GONE);
            }
        }, 100);

    }


}
