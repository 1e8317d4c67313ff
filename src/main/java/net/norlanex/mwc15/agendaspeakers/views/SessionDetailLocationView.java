/*
 * Inflates one location row of a session detail into itself, showing the location text and a hall
 * image that UiUtils sets from the hall id. Tapping the row posts a
 * UIThreadOnClickEventLocationSession for this location on the default EventBus, but only when the
 * location text contains "CC1" or the hall image is visible. Passing lastItem hides the row's
 * divider.
 */
package net.norlanex.mwc15.agendaspeakers.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.agendaspeakers.events.UIThreadOnClickEventLocationSession;
import net.norlanex.mwc15.services.sessions.objects.SessionLocation;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class SessionDetailLocationView extends LinearLayout {
    private LinearLayout sessionLocationContainer;
    private final SessionLocation standSituation;
    private final UiUtils uiUitils;
    private Context context;
    private ImageView hallView;
    private LinearLayout sessionLocationContainerToMap;
    private LinearLayout divider;

    public SessionDetailLocationView(Context context, final SessionLocation standSituation, boolean lastItem) {
        super(context);
        this.context = context;
        uiUitils = new UiUtils(context);
        this.standSituation = standSituation;
        initStantdSituation(context, standSituation, lastItem);
    }

    private void initStantdSituation(Context context, final SessionLocation standSituation, boolean lastItem) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout to it and returns this view, so the
        // container field refers to this LinearLayout itself.
        sessionLocationContainer = (LinearLayout) inflater.inflate(R.layout.session_detail_row_location, this);
        sessionLocationContainerToMap = (LinearLayout) sessionLocationContainer.findViewById(R.id.session_location_container_to_map);
        ImageView view = (ImageView) sessionLocationContainer.findViewById(R.id.session_detail_iconLocation);
        hallView = (ImageView) sessionLocationContainer.findViewById(R.id.image_view_inicialStand);
        // The click check below reads hallView's visibility, so it depends on the state
        // setImageHall leaves the image in.
        uiUitils.setImageHall(standSituation.getIdHall(), hallView);

        sessionLocationContainerToMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A location whose text contains "CC1" posts even when the hall image is hidden.
                // Any other location posts only while the hall image is visible, and otherwise the
                // tap does nothing.
                if (standSituation.getSituation().contains("CC1") || (hallView != null && hallView.getVisibility() == VISIBLE)) {
                    EventBus.getDefault().post(new UIThreadOnClickEventLocationSession(standSituation));
                }
            }
        });
        divider = (LinearLayout) sessionLocationContainer.findViewById(R.id.location_divider);
        // GONE removes the divider's space as well, so the last row ends flush.
        if (lastItem) {
            divider.setVisibility(GONE);
        }
        TextView hallTxt = (TextView) sessionLocationContainer.findViewById(R.id.session_detail_locations_layout_stand_text);
        hallTxt.setText(standSituation.getSituation());

    }

}
