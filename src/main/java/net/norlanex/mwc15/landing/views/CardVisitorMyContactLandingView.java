/*
 * Builds one contact row for the landing networking card as a self-inflating RelativeLayout around
 * a VisitorContact. init inflates the row layout into this view, finds its children, wires the
 * favourite icon and then calls setData. setData either fills name, photo, job and company,
 * LinkedIn badge, favourite and notes icons from the contact's visitor or, when there is no
 * visitor, hides everything and disables the row. A row tap posts the whole VisitorContact on the
 * default EventBus, while a tap on the favourite icon toggles the contact through the shared
 * GetVisitorsHomeFactory instance and flips the local isContact flag the icon is drawn from.
 */
package net.norlanex.mwc15.landing.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.cards.events.UIThreadOnClickLandingExpandNetworkEvent;
import net.norlanex.mwc15.services.visitor.GetVisitorsHomeFactory;
import net.norlanex.mwc15.services.visitor.objects.VisitorContact;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class CardVisitorMyContactLandingView extends RelativeLayout implements View.OnClickListener{

    private ImageView visitorIconUrl;
    private TextView visitorName;
    private RelativeLayout rootView;
    private RelativeLayout clickableLayoutVisitor;
    private UiUtils uiUtils;
    private ProgressBar iconProgress;
    private Context context;
    private final VisitorContact visitorContact;
    private TextView jobTitle;
    private ImageView favIcon;
    private LinearLayout divider;
    private ImageView notesIcon;
    private ImageView visitorLinkedinBadgeImage;

    public CardVisitorMyContactLandingView(Context context, VisitorContact visitorContact, boolean lastItem) {
        super(context);
        this.context = context;
        this.visitorContact = visitorContact;
        init(context, lastItem);
    }

    private void init(final Context context, boolean lastItem) {
        uiUtils = new UiUtils(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (RelativeLayout) inflater.inflate(R.layout.landing_networking_contact_row_card, this);
        clickableLayoutVisitor = (RelativeLayout) rootView.findViewById(R.id.clickable_layout_visitor);
        visitorName = (TextView) rootView.findViewById(R.id.row_visitor_name);
        visitorIconUrl = (ImageView) rootView.findViewById(R.id.row_visitor_photo);
        iconProgress = (ProgressBar) rootView.findViewById(R.id.visitor_row_photo_progress);
        jobTitle = (TextView) rootView.findViewById(R.id.row_visitor_job_title);
        divider = (LinearLayout) rootView.findViewById(R.id.divider_visitors);
        notesIcon = (ImageView) rootView.findViewById(R.id.notes_icon_session_visitor);
        favIcon = (ImageView) rootView.findViewById(R.id.fav_image_session_visitor);
        // The favourite icon gets its listener even for an empty row; setData then makes it
        // INVISIBLE there, and invisible views receive no taps.
        favIcon.setOnClickListener(this);
        visitorLinkedinBadgeImage = (ImageView) rootView.findViewById(R.id.visitor_linkedin_badge_image);
        if (lastItem) divider.setVisibility(INVISIBLE);
        setData(rootView);
    }

    private void setData(ViewGroup rootView) {
        // Both the contact and its visitor must be present for the row to be filled; the row's own
        // click listener is registered only in that case, so an empty row never posts an event.
        if (visitorContact != null && visitorContact.getVisitor() != null) {
            clickableLayoutVisitor.setOnClickListener(this);
            visitorName.setText(UiUtils.getCompletName(visitorContact.getVisitor().getFirstNames(), visitorContact.getVisitor().getLastNames()));
            uiUtils.setImage(visitorContact.getVisitor().getPhotoUrl(), visitorIconUrl, iconProgress, 0, false, R.drawable.thumb_contact);
            jobTitle.setText(UiUtils.getJobAndCompany(context, visitorContact.getVisitor().getJobTitle(), visitorContact.getVisitor().getCompanyName()));
            // The badge shows only when the visitor has a LinkedIn id; INVISIBLE keeps its space
            // so the rest of the row does not shift.
            visitorLinkedinBadgeImage.setVisibility((visitorContact.getVisitor().getIdLinkedIn() == null) ? INVISIBLE : VISIBLE);

            setImageIconFav();
            setImageIconNotes();
        } else {
            visitorName.setVisibility(INVISIBLE);
            visitorIconUrl.setVisibility(INVISIBLE);
            jobTitle.setVisibility(INVISIBLE);
            favIcon.setVisibility(INVISIBLE);
            notesIcon.setVisibility(INVISIBLE);
            divider.setVisibility(INVISIBLE);
            visitorLinkedinBadgeImage.setVisibility(INVISIBLE);
            // With no listener set in this branch, disabling the row and making it non-clickable
            // also stops it from showing press feedback.
            clickableLayoutVisitor.setEnabled(false);
            clickableLayoutVisitor.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clickable_layout_visitor){
            // The event carries the VisitorContact object itself, so a subscriber sees the same
            // instance whose isContact flag this row changes.
            EventBus.getDefault().post(new UIThreadOnClickLandingExpandNetworkEvent(visitorContact));
        } else if (v.getId() == R.id.fav_image_session_visitor) {
            toogleIcon();
        }
    }


    private void toogleIcon() {
            // The factory is a shared instance, so it is given this view's context before each
            // toggle. The local flag is flipped only after toggleContact returns; if it throws,
            // the exception is printed and the flag stays as it was.
            try {
                GetVisitorsHomeFactory.getInstance().setContext(context);
                GetVisitorsHomeFactory.getInstance().toggleContact(visitorContact.getVisitor());
                setFavContact();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The icon is read back from this visitorContact, whose flag follows the toggle.
            setImageIconFav();
    }

    /**
     * Inverts isContact on the VisitorContact this row was built with, so a contact marked true
     * becomes false and the reverse.
     */
    private void setFavContact() {
        if (visitorContact.isContact()) {
            visitorContact.setContact(false);
        } else {
            visitorContact.setContact(true);
        }
    }

    private void setImageIconFav() {
        if (visitorContact.isContact()) {
            favIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_on));
        } else {
            favIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_off));
        }
    }

    private void setImageIconNotes() {
        // The notes flag only shows or hides the icon; INVISIBLE keeps its slot in the layout
        // either way.
        if (visitorContact.isHasNotes()) {
            notesIcon.setVisibility(VISIBLE);
        } else {
            notesIcon.setVisibility(INVISIBLE);
        }
    }
}
