/*
 * Binds a list of ExhibitorHome objects to recycled list rows showing name, icon, stand text, a
 * notes marker and a favourite star. Tapping a row opens ExhibitorDetailActivity with the
 * exhibitor id. Tapping the star checks the StateMachine sign-in state: signed-out users get a
 * login dialog, and signed-in users go through toogleIcon. toogleIcon asks the shared
 * GetExhibitorsHomeFactory to toggle, and only if that call succeeds does setFavExhibitor flip the
 * local flag, redraw and send an analytics event. The Activity used for navigation and dialogs is
 * held in a static field, so it is shared by every instance.
 */
package net.norlanex.mwc15.exhibitors.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorDetailActivity;
import net.norlanex.mwc15.exhibitors.activities.ExhibitorsListActivity;
import net.norlanex.mwc15.fragmentdialogutils.NotSignedInDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.services.exhibitors.GetExhibitorsHomeFactory;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;
import net.norlanex.mwc15.statemachine.StateMachine;
import net.norlanex.mwc15.utils.commonutils.States;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class AllExhibitorsAdapter extends BaseAdapter {
    private static ListView exhibitorsList = null;
    /**
     * Static, so each new adapter's constructor replaces this value for every existing instance as
     * well; row taps and goToLogin both use whichever Activity was stored last.
     */
    private static Activity activity = null;
    /**
     * getCount and getItem read this list directly, so changes made to it by callers appear only
     * after notifyDataSetChanged.
     */
    public List<ExhibitorHome> items;
    private Context context = null;
    private final UiUtils uiUtils;
    /**
     * Overwritten at the start of each getView call, so it holds the row bound last; the click
     * listeners use getItem(position) instead of this field.
     */
    private ExhibitorHome exhibitorHome;


    public AllExhibitorsAdapter(Context context, List<ExhibitorHome> data, ListView exhibitorsListIn, Activity activityIn) {
        super();
        this.context = context;
        this.items = data;
        this.exhibitorsList = exhibitorsListIn;
        this.activity = activityIn;
        uiUtils = new UiUtils(context);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ExhibitorHome getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        this.exhibitorHome = getItem(position);
        ViewHolder holder;
        // A null view means no recycled row is available, so a new one is inflated and its child
        // lookups are cached in a ViewHolder stored as the tag.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.exhibitor_container_row, null);
            holder = new ViewHolder();

            holder.clickableLayoutExhibitor = (RelativeLayout) v.findViewById(R.id.clickable_layout);

            holder.exhibitorName = (TextView) v.findViewById(R.id.card_row_company_name);
            holder.exhibitorIconUrl = (ImageView) v.findViewById(R.id.card_row_icon_company);
            holder.iconProgress = (ProgressBar) v.findViewById(R.id.card_row_icon_progress);
            holder.location = (TextView) v.findViewById(R.id.card_stand_location_hall);
            holder.notesIcon = (ImageView) v.findViewById(R.id.notes_icon);
            holder.favIcon = (ImageView) v.findViewById(R.id.fav_image);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Listeners are set again on every bind, because a recycled row would otherwise keep a
        // listener that captured an older position.
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than SIGNED, not only a signed-out one, opens the login dialog.
                if (!StateMachine.getInstance().getSignedState().equals(States.StateSigned.SIGNED)) {
                    goToLogin();
                } else {
                    toogleIcon(position);
                }
            }
        });

        holder.clickableLayoutExhibitor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(context, ExhibitorDetailActivity.class);
                myIntent.putExtra("idExhibitor", getItem(position).getId());
                // The detail screen is started from the static Activity rather than from the
                // adapter's Context.
                AllExhibitorsAdapter.activity.startActivity(myIntent);
            }
        });

        holder.exhibitorName.setText(exhibitorHome.getExhibitorName());

        // Only featured exhibitors load their remote company icon; all others show the local
        // thumb_exhibitor drawable.
        if (exhibitorHome.isFeature()) {
            uiUtils.setImage(exhibitorHome.getUrlCompanyIcon(), holder.exhibitorIconUrl, holder.iconProgress, 0f, false, R.drawable.thumb_exhibitor);
        } else {
            holder.exhibitorIconUrl.setImageDrawable(context.getResources().getDrawable(R.drawable.thumb_exhibitor));
        }

        // Several stands show a count; for example "3A10,5B20" gives "2 " plus stands_at_mwc. One
        // stand shows the raw situation text. With no locations, nostands_at_mwc is shown and the id is logged.
        if (exhibitorHome.getLocations().size() > 0) {
            // When the first location is null, no location text is written for this row.
            if (exhibitorHome.getLocations().get(0) != null) {
                // The situation holds a comma-separated list of stands
                String[] cuantityStands = exhibitorHome.getLocations().get(0).getSituation().split(",");
                if (cuantityStands != null) {
                    if (cuantityStands.length > 1) {

                        holder.location.setText(cuantityStands.length + " " + context.getResources().getString((R.string.stands_at_mwc)));
                    } else {
                        holder.location.setText(exhibitorHome.getLocations().get(0).getSituation());
                    }
                } else if (exhibitorHome.getLocations().size() == 0) {
                    holder.location.setText(context.getResources().getString((R.string.nostands_at_mwc)));
                }
            }
        } else {
            holder.location.setText(context.getResources().getString((R.string.nostands_at_mwc)));
            // The id of an exhibitor with no locations is logged at debug level.
            Log.d("Exhibitor id", Long.toString(exhibitorHome.getId()));
        }

        if (exhibitorHome.isHasNotes()) {
            holder.notesIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // between exhibitors.
            holder.notesIcon.setVisibility(View.INVISIBLE);
        }

        // The star drawable always follows the in-memory isFavourite flag, which setFavExhibitor
        // flips.
        if (getItem(position).isFavourite()) {
            holder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav_on));
        } else {
            holder.favIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_fav_off));
        }

        return v;
    }

    /**
     * Caches the child views of one row so recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout clickableLayoutExhibitor;
        TextView exhibitorName;
        ImageView exhibitorIconUrl;
        ProgressBar iconProgress;
        TextView location;
        ImageView notesIcon;
        ImageView favIcon;
    }

    /**
     * Flips the item's favourite flag and picks the analytics label from the new state: turning it
     * on sends label_click_on, and turning it off sends label_click_off. notifyDataSetChanged
     * makes the list rebind so the star drawable updates. The event action is exh_list followed
     * directly by action_exh_fav_button.
     */
    private void setFavExhibitor(int position) {
        String label = "";
        if (getItem(position).isFavourite()) {
            getItem(position).setFavourite(false);
            label = context.getString(R.string.label_click_off);
        } else {
            getItem(position).setFavourite(true);
            label = context.getString(R.string.label_click_on);
        }
        this.notifyDataSetChanged();

        GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_exhibitors)
                , context.getString(R.string.exh_list) + context.getString(R.string.action_exh_fav_button)
                , label
                , AnalitycsApplication.getInstance(context));
    }

    /**
     * Calls the shared factory's toggle first. When that call throws, the exception is printed and
     * the local flag and the analytics event stay as they are.
     */
    private void toogleIcon(int position) {
        try {
            Log.d("toggleicon", String.valueOf(position));
            // The factory is a shared singleton, so it is handed this adapter's Context before the
            // toggle call.
            GetExhibitorsHomeFactory.getInstance().setContext(context);
            GetExhibitorsHomeFactory.getInstance().toggleFavourite(getItem(position).getId());

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Reached only when toggleFavourite returned without throwing.
        setFavExhibitor(position);
    }

    /**
     * Builds a NotSignedInDialog for the static Activity, passing an intent for
     * ExhibitorsListActivity, and shows it.
     */
    private void goToLogin() {
        Intent finishActivityIntent = new Intent(context, ExhibitorsListActivity.class);
        NotSignedInDialog loginDialog = new NotSignedInDialog(activity, finishActivityIntent);
        loginDialog.loginDialog();
    }
}
