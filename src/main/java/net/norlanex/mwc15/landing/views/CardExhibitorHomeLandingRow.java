/*
 * Builds one exhibitor row for the landing screen as a self-inflating RelativeLayout. The
 * constructor stores the exhibitor, and init inflates the row layout into this view, finds its
 * children, hides the divider on the last row, registers a tap listener on the clickable area and
 * then calls setData. setData shows the name, an icon that is loaded from a URL only for featured
 * exhibitors, and a location line chosen by how many stands the exhibitor has. Tapping the row
 * posts the exhibitor's id and name on the default EventBus.
 */
package net.norlanex.mwc15.landing.views;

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
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingExhibitor;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class CardExhibitorHomeLandingRow extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout rootView;
    private RelativeLayout clickableLayoutExhibitor;
    private ImageView exhibitorIconUrl;
    private TextView exhibitorName;
    private UiUtils uiUtils;
    private ProgressBar iconProgress;
    private TextView location;
    private LinearLayout divider;
    private Context context;
    private final ExhibitorHome exhibitorHome;
    private final boolean logued;

    public CardExhibitorHomeLandingRow(Context context, ExhibitorHome exhibitorHome, boolean lastItem, boolean logued) {
        super(context);
        this.context = context;
        this.exhibitorHome = exhibitorHome;
        this.logued = logued;
        init(context, lastItem);
    }

    private void init(Context context, boolean lastItem) {
        uiUtils = new UiUtils(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (RelativeLayout) inflater.inflate(R.layout.landing_exhibitor_row_container, this);
        clickableLayoutExhibitor = (RelativeLayout) rootView.findViewById(R.id.clickable_layout);
        exhibitorName = (TextView) rootView.findViewById(R.id.card_row_company_name);
        exhibitorIconUrl = (ImageView) rootView.findViewById(R.id.card_row_icon_company);
        iconProgress = (ProgressBar) rootView.findViewById(R.id.card_row_icon_progress);
        location = (TextView) rootView.findViewById(R.id.card_stand_location_hall);
        divider = (LinearLayout) rootView.findViewById(R.id.divider_exhibitors);
        // As in the other landing rows, INVISIBLE keeps the divider's space so the last row keeps
        // the same height.
        if (lastItem) {
            divider.setVisibility(INVISIBLE);
        }
        clickableLayoutExhibitor.setOnClickListener(this);

        setData();
    }

    private void setData() {
        exhibitorName.setText(exhibitorHome.getExhibitorName());

        // Featured exhibitors get their icon through UiUtils.setImage, which is handed the
        // progress bar and the thumb_exhibitor drawable; all others show that drawable directly
        // and start no load.
        if (exhibitorHome.isFeature()) {
            uiUtils.setImage(exhibitorHome.getUrlCompanyIcon(), exhibitorIconUrl, iconProgress, 0, false, R.drawable.thumb_exhibitor);
        } else {
            exhibitorIconUrl.setImageDrawable(getResources().getDrawable(R.drawable.thumb_exhibitor));
        }

        // The location text depends on the stand count: with 3 locations it reads "3 " followed by
        // the stands_at_mwc string, with none it shows nostands_at_mwc, and with exactly one it
        // shows that stand's situation; a single null entry leaves the text from the layout
        // unchanged.
        if(exhibitorHome.getLocations().size()>1){
            location.setText(exhibitorHome.getLocations().size() + " "+ context.getResources().getString(R.string.stands_at_mwc));
        }else if(exhibitorHome.getLocations().size()==0){
            location.setText(context.getResources().getString(R.string.nostands_at_mwc));
        }else if(exhibitorHome.getLocations().get(0) != null){
            location.setText(exhibitorHome.getLocations().get(0).getSituation());
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id selects the action; a tap on the clickable row area sends the
        // exhibitor's id and name to EventBus subscribers.
        if (v.getId() == R.id.clickable_layout) {
            EventBus.getDefault().post(new UIThreadOnClickEventLandingExhibitor(exhibitorHome.getId(), exhibitorHome.getExhibitorName()));
        } else if (v.getId() == R.id.card_row_icon_company) {
            viewMapLocation();
        }
    }

    private void viewMapLocation() {
    }
}
