/*
 * A list row that inflates a contact-card layout into itself, fills it from one VisitorContact and
 * reports taps on the default EventBus. The constructor stores the contact and the isContact flag
 * before calling init, because init ends in setData, which reads them. Row taps post one of two
 * events, picked by isContact. Taps on the fav icon toggle the contact through the
 * GetVisitorsHomeFactory singleton, flip the flag on the VisitorContact and redraw the icon. The
 * VisitorContact is changed in place, so any other holder of the same instance sees the new
 * contact state.
 */
package net.norlanex.mwc15.cards.views.networking;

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
import net.norlanex.mwc15.cards.events.UIThreadOnClickExpandNetworkEvent;
import net.norlanex.mwc15.cards.events.UIThreadOnClickMyContactsNetworkEvent;
import net.norlanex.mwc15.services.visitor.GetVisitorsHomeFactory;
import net.norlanex.mwc15.services.visitor.objects.VisitorContact;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class CardVisitorMyContactView extends RelativeLayout implements View.OnClickListener{
	
	private UiUtils uiUtils;
	private RelativeLayout clickableLayoutVisitor;
	private RelativeLayout rootView;
    private TextView visitorName;
    private ImageView visitorIconUrl;
    private ImageView linkedin;
    private TextView jobTitle;
    private LinearLayout divider;
	private ProgressBar iconProgress;

	
	private boolean isContact;
	private ImageView notesIcon;
	private ImageView favIcon;
	
	private Context context;

	
	private final VisitorContact visitorContact;
	
	/**
	 * last hides the divider, and enabled only sets the clickable row's enabled state; the fav
	 * icon keeps taking taps either way.
	 */
	public CardVisitorMyContactView(Context context, VisitorContact visitorContact, boolean last, boolean enabled, boolean isContact) {
		super(context);
		this.isContact = isContact;
		this.context = context;
		this.visitorContact = visitorContact;
        init(context, last, enabled);


	}
	
	/**
	 * Only the clickable row changes state, because super.setEnabled is not called, so the view
	 * itself and the fav icon stay as they were.
	 */
	@Override
	    public void setEnabled(boolean enabled) {
	        clickableLayoutVisitor.setEnabled(enabled);
	    }
	
	private void init(Context context, boolean lastItem, boolean enabled){
		uiUtils = new UiUtils(context);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as root, inflate attaches the layout to this view and returns this, so
		// rootView is this same object cast to RelativeLayout.
		rootView = (RelativeLayout) layoutInflater.inflate(R.layout.networking_contact_row_card, this);  
		
		//Views
		clickableLayoutVisitor = (RelativeLayout) rootView.findViewById(R.id.clickable_layout_visitor);
		visitorName = (TextView) rootView.findViewById(R.id.row_visitor_name);
		visitorIconUrl = (ImageView) rootView.findViewById(R.id.row_visitor_photo);
		iconProgress = (ProgressBar) rootView.findViewById(R.id.visitor_row_photo_progress);
		linkedin = (ImageView) rootView.findViewById(R.id.visitor_linkedin_badge_image);
		jobTitle= (TextView) rootView.findViewById(R.id.row_visitor_job_title);
		divider = (LinearLayout) rootView.findViewById(R.id.divider_visitors);
		notesIcon = (ImageView) rootView.findViewById(R.id.notes_icon_session_visitor);
		
		favIcon = (ImageView) rootView.findViewById(R.id.fav_image_session_visitor);
		favIcon.setOnClickListener(this);
		
		
		// INVISIBLE rather than GONE keeps the divider's space in the layout while hiding it on
		// the last row.
		if(lastItem) {
            divider.setVisibility(INVISIBLE);
        }

		clickableLayoutVisitor.setOnClickListener(this);
		clickableLayoutVisitor.setEnabled(enabled);
		// setData must run after every lookup above, since it writes into those views.
		setData();
	}
	
	private void setData() {
		
		// The badge shows when either the LinkedIn flag is set or a LinkedIn id is non-null;
		// INVISIBLE keeps its slot so the row layout does not shift.
		if(visitorContact.isHasLinkedin() || visitorContact.getVisitor().getIdLinkedIn() != null){
			linkedin.setVisibility(VISIBLE);
		}else{
			linkedin.setVisibility(INVISIBLE);
		}

		//Setting visitor name...
        visitorName.setText(UiUtils.getCompletName(visitorContact.getVisitor().getFirstNames(), visitorContact.getVisitor().getLastNames()));

        //Setting visitor icon...
		uiUtils.setImage(visitorContact.getVisitor().getPhotoUrl(), visitorIconUrl, iconProgress, 0, false, R.drawable.thumb_contact);

        //Setting job title & company
		jobTitle.setText(UiUtils.getJobAndCompany(context, visitorContact.getVisitor().getJobTitle(), visitorContact.getVisitor().getCompanyName()));
		
		// Both icons are drawn from the current flags on visitorContact, and setImageIconFav is
		// called again after each toggle.
		setImageIconFav();
		setImageIconNotes();

    }
	
	@Override
	public void onClick(View view) {
		// Both events carry the same VisitorContact instance, and the view's isContact field, not
		// the contact's own flag, decides which one is posted.
		if(view.getId() == R.id.clickable_layout_visitor) {
			if(isContact){
				EventBus.getDefault().post(new UIThreadOnClickMyContactsNetworkEvent(visitorContact));

			}else{
				EventBus.getDefault().post(new UIThreadOnClickExpandNetworkEvent(visitorContact));

			}
        } else if(view.getId() == R.id.fav_image_session_visitor) {
        	toogleIcon();
        }
		
	}
	
	/**
	 * The singleton gets this context before toggleContact runs. The local flag is flipped only if
	 * toggleContact returns without throwing; on an exception the trace is printed and the icon is
	 * redrawn from the unchanged flag, since the redraw sits after the try.
	 */
	private void toogleIcon(){
		try{
			GetVisitorsHomeFactory.getInstance().setContext(context);
			GetVisitorsHomeFactory.getInstance().toggleContact(visitorContact.getVisitor());
			setFavContact();
		}catch(Exception e){
			e.printStackTrace();
		}
		setImageIconFav();
	}
	
	/**
	 * Flips visitorContact's contact flag, the same as setContact(!isContact()); the view's
	 * isContact field, which picks the row-tap event, stays unchanged.
	 */
	private void setFavContact(){
		if(visitorContact.isContact()){
			visitorContact.setContact(false);
		}else{
			visitorContact.setContact(true);
		}
	}
	
	/**
	 * Picks the on or off drawable from visitorContact.isContact(), not from the view's isContact
	 * field.
	 */
	private void setImageIconFav(){
		if(visitorContact.isContact()){
			favIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_on));
		}else{
			favIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_off));
		}
	}
	
	/**
	 * Shown only when the contact has notes; this runs once from setData and is not refreshed
	 * later by this view.
	 */
	private void setImageIconNotes(){
		if(visitorContact.isHasNotes()){
			notesIcon.setVisibility(VISIBLE);
		}else{
			notesIcon.setVisibility(INVISIBLE);

		}
	}

}
