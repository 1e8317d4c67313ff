/*
 * Lists visitor contacts in a RecyclerView, each row showing a visitor's name, job and company,
 * photo, and icons for LinkedIn, notes and contact status. Tapping a row opens the visitor's
 * public profile. Tapping the contact icon toggles the visitor's contact state through
 * GetVisitorsHomeFactory, in some cases only after RequestLinkedinRelationDialog has asked whether
 * to send a LinkedIn request. The adapter shares its contact list with the caller and grows it in
 * place as further pages arrive.
 */
package net.norlanex.mwc15.networking.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.fragmentdialogutils.RequestLinkedinRelationDialog;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.networking.activities.PublicProfileVisitorActivity;
import net.norlanex.mwc15.networking.activities.VisitorListActivity;
import net.norlanex.mwc15.networking.models.ContactViewHolder;
import net.norlanex.mwc15.services.visitor.GetVisitorsHomeFactory;
import net.norlanex.mwc15.services.visitor.objects.VisitorContact;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

/**
 * A custom adapter to use with the RecyclerView widget.
 */
public class NetworkingContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {

    /**
     * A list of VisitorContact objects.
     */
    private final List<VisitorContact> contacts;
    /**
     * The activity used for resources and strings, starting the profile screen and showing the
     * dialog fragment.
     */
    private final Activity activity;
    /**
     * List type given by the caller, compared with VisitorListActivity.INTENT_FOR_EXPAND to decide
     * whether the LinkedIn dialog may appear.
     */
    private final int mType;
    private final UiUtils uiUtils;
    private UserInfo userInfo;

    /**
     * Adapter constructor. Here we get the list we want to show as well as the
     * context which is needed in order to create the layout for each row.
     *
     * @param context
     *            A context in which the list is shown.
     * @param items
     *            The list of items that we want to show.
     */
    public NetworkingContactAdapter(final Activity context, final List<VisitorContact> items, int mType){
        this.mType = mType;
        this.contacts = items;
        this.activity = context;
        // This UiUtils instance is built with the contact placeholder drawable.
        this.uiUtils = new UiUtils(context, R.drawable.thumb_contact);
        this.userInfo = UserInfo.getInstance(context);
    }

    /**
     * Appends a further page to the same list object; this method does not notify the adapter, so
     * the caller has to for RecyclerView to show the new rows.
     */
    public void addVisitorContacts(List<VisitorContact> nextPaginatedContacts){
        contacts.addAll(nextPaginatedContacts);
    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.networking_contacts_row, viewGroup, false);
        ContactViewHolder rcv = new ContactViewHolder(v);

        return rcv;

    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, int position) {
        // The contact is final so the click listeners below keep the contact bound at this moment,
        // even after the row is recycled.
        final VisitorContact contact = this.contacts.get(position);
        holder.contactName.setText(UiUtils.getCompletName(contact.getVisitor().getFirstNames(), contact.getVisitor().getLastNames()));
        holder.jobTitleCompany.setText(UiUtils.getJobAndCompany(activity, contact.getVisitor().getJobTitle(), contact.getVisitor().getCompanyName()));
        this.uiUtils.setImage(contact.getVisitor().getPhotoUrl(), holder.contactPhoto, holder.progressBar, 0, false, R.drawable.thumb_contact);


        // The LinkedIn icon shows when either the contact flag or the visitor's LinkedIn id
        // indicates a link; INVISIBLE keeps its space in the row layout.
        if(!contact.isHasLinkedin() && contact.getVisitor().getIdLinkedIn() == null){//Hidden when there is no LinkedIn.
            holder.linkedin.setVisibility(View.INVISIBLE);
        }
        else{
            holder.linkedin.setVisibility(View.VISIBLE);
        }

        if(contact.isContact()){
            holder.favIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_contact_on));
        }
        else{
            holder.favIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_contact_off));
        }

        if(contact.isHasNotes()){
            holder.notesIcon.setVisibility(View.VISIBLE);
        }
        else{//Hidden when there are no notes.
            holder.notesIcon.setVisibility(View.INVISIBLE);
        }


        holder.clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(activity, PublicProfileVisitorActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing profile activity back to the top
                // instead of stacking another; the whole VisitorContact is passed as the extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("visitor", contact);
                activity.startActivity(intent);
            }
        });


        // The icon is disabled only when networking is off for the user and the visitor is not yet
        // a contact. For example, with networking off, an existing contact keeps an enabled icon
        // so it can still be removed.
        holder.favIcon.setEnabled( !userInfo.isNetworkingEnabled() && !contact.isContact() ? false : true);
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //With a LinkedIn token, a LinkedIn contact not yet added in list type 1003 asks first for a relation request.
                if(userInfo.getTokenLinkedIn() != null && !userInfo.getTokenLinkedIn().equals("")){
                    if(contact.isHasLinkedin()){
                        if(mType == VisitorListActivity.INTENT_FOR_EXPAND){
                            if(!contact.isContact()){
                                handleLinkedinHandshake(holder, contact);
                            }
                            else{
                                toggleIcon(holder, contact, false);
                            }
                        }
                        else{
                            toggleIcon(holder, contact, false);
                        }
                    }
                    else{
                        toggleIcon(holder, contact, false);
                    }
                }
                else{
                    toggleIcon(holder, contact, false);
                }

            }
        });

    }

    /**
     * Shows the relation dialog; the toggle waits for the dialog's callback, and the user's answer
     * decides whether a LinkedIn request goes with the contact change.
     */
    private void handleLinkedinHandshake(final ContactViewHolder holder, final VisitorContact contact) {
        RequestLinkedinRelationDialog newFragment = new RequestLinkedinRelationDialog();
        newFragment.setContext(activity);
        newFragment.setCallback(new RequestLinkedinRelationDialog.LinkedInRequestCallback() {
            @Override
            public void onUserSelection(boolean shouldCreateLinkedinRequest) {
                toggleIcon(holder, contact, shouldCreateLinkedinRequest);
            }

        });
        newFragment.show(activity.getFragmentManager(), "Dialog Fragment");
    }

    private void toggleIcon(ContactViewHolder holder, VisitorContact contact, boolean shouldCreateLinkedinRequest){

        try {
            // The factory singleton is given the current activity before each toggle call.
            GetVisitorsHomeFactory.getInstance().setContext(activity);
            GetVisitorsHomeFactory.getInstance().toggleContact(contact.getVisitor(), shouldCreateLinkedinRequest);
            // The local flag is flipped only after toggleContact returns; if that call throws,
            // flag and icon stay as they were and the exception is only printed.
            contact.setContact(!contact.isContact());
            if(contact.isContact()){
                holder.favIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_contact_on));
                // Adding and removing send the same analytics category and action, and only the
                // label tells on from off.
                GoogleAnalitycsHelper.sendEvent(activity.getString(R.string.category_networking), activity.getString(R.string.action_nwk_detail_add_contact), activity.getString(R.string.label_click_on),
                        AnalitycsApplication.getInstance(activity));
            }
            else{
                holder.favIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_contact_off));
                // After a removal the enable rule is applied again, so with networking off the
                // icon is disabled and the visitor cannot be re-added from this row.
                holder.favIcon.setEnabled( !userInfo.isNetworkingEnabled() && !contact.isContact() ? false : true);
                GoogleAnalitycsHelper.sendEvent(activity.getString(R.string.category_networking), activity.getString(R.string.action_nwk_detail_add_contact), activity.getString(R.string.label_click_off),
                        AnalitycsApplication.getInstance(activity));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public long getItemId(int position){
        // Item ids are the visitor's id rather than the position.
        return this.contacts.get(position).getVisitor().getId();
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, including pages added through addVisitorContacts.
        return this.contacts.size();
    }

}
