/*
 * Builds the featured exhibitors card, using the partner app id and merchant id read from the
 * UserInfo singleton. It inflates the card and adds up to three exhibitor rows. The first
 * exhibitor decides the partner app block: the block is shown and wired when that exhibitor's id
 * matches the partner app id or, failing that, the merchant id; otherwise it is hidden. The
 * show-all and partner clicks become EventBus posts, and the partner block also sends Google
 * Analytics events.
 */
package net.norlanex.mwc15.landing.tiles;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.cards.beans.exhibitors.CardExhibitorsHomeDiscover;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingExhibitorBtnMore;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingPartnerApp;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.landing.views.CardExhibitorHomeLandingRow;
import net.norlanex.mwc15.services.exhibitors.objects.ExhibitorHome;
import net.norlanex.mwc15.utils.singletones.UserInfo;

/**
 * Define el cuadro del Home Landing con los exhibitores destacados
 *
 */
public class TileFeaturedExhibitors extends Tile implements View.OnClickListener {

    /**
     * Cap on exhibitor rows; the last-row check below also tests the literal index 2, which equals
     * this value minus one.
     */
    private final int MAX_EXHIBITORS = 3;
    private CardExhibitorsHomeDiscover card;
    private boolean loged = false;

    public TileFeaturedExhibitors(Context context, CardExhibitorsHomeDiscover card, boolean loged) {
        super(context);
        this.card = card;
        this.loged = loged;
    }

    @Override
    public View getTileView() {
        return createExhibitorsView(card);
    }

    private View createExhibitorsView(CardExhibitorsHomeDiscover card) {

        // Long.parseLong throws NumberFormatException for a null or non-numeric merchant id. In
        // that case parsedMerchantId stays null and the merchant comparison below is skipped.
        Long parsedMerchantId = null;
        try {
            parsedMerchantId = Long.parseLong(UserInfo.getInstance().getMerchantId());
        } catch (NumberFormatException ex) {
            // merchant id not numeric: no invited partner app
        }
        final Long merchantIdInvitedPartnerApp = parsedMerchantId;
        // Null when no temporary partner app id is set; the null checks in the loop guard both ids
        // before longValue is called.
        final Long idExhibitorPartnerAppTemp = UserInfo.getInstance().getPartnerAppTempId();

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout cardExhibitorDiscoverLayout = (LinearLayout) layoutInflater.inflate(R.layout.card_type_landing_exhibitors, null);
        LinearLayout exhibitorsContainers = (LinearLayout) cardExhibitorDiscoverLayout.findViewById(R.id.principal_card_container);
        final CardView partnerAppCardView = (CardView) cardExhibitorDiscoverLayout.findViewById(R.id.partner_app_layout_card);
        TextView showMore = (TextView) cardExhibitorDiscoverLayout.findViewById(R.id.card_exhibitor_btton_show_all);
        showMore.setOnClickListener(this);
        ExhibitorHome exhibitorHome;

        // With an empty list nothing is added, and the partner block keeps the visibility the
        // layout gives it.
        for (int i = 0; i < card.getExhibitorHomeDiscoverArrayList().size(); i++) {
            if (i < MAX_EXHIBITORS) {
                exhibitorHome = card.getExhibitorHomeDiscoverArrayList().get(i);
                // Only the first exhibitor is matched against the two ids; later exhibitors never
                // show the partner block.
                if (i == 0) {
                    // The temporary partner app id is checked first, so when it matches, the
                    // merchant id is not consulted.
                    if ((idExhibitorPartnerAppTemp != null) && (exhibitorHome.getId() == idExhibitorPartnerAppTemp.longValue())) {
                        setDataParnerApp(partnerAppCardView, exhibitorHome);
                    } else if ((merchantIdInvitedPartnerApp != null) && (exhibitorHome.getId() == merchantIdInvitedPartnerApp.longValue())) {
                        setDataParnerApp(partnerAppCardView, exhibitorHome);
                    } else {
                        // No match: hide the block and call persistInPreferencesJson on the
                        // UserInfo singleton.
                        partnerAppCardView.setVisibility(View.GONE);
                        UserInfo.getInstance().persistInPreferencesJson(context);
                    }
                }
                // A row gets true when it is the last element of the list or the third row shown.
                // Example: 5 exhibitors give false, false, true; 2 give false, true; 1 gives true.
                if (i != card.getExhibitorHomeDiscoverArrayList().size() - 1) {
                    if (i != 2) {
                        exhibitorsContainers.addView(new CardExhibitorHomeLandingRow(context, exhibitorHome, false, loged));
                    } else {
                        exhibitorsContainers.addView(new CardExhibitorHomeLandingRow(context, exhibitorHome, true, loged));
                    }
                } else {
                    exhibitorsContainers.addView(new CardExhibitorHomeLandingRow(context, exhibitorHome, true, loged));
                }
            } else {
                // Indexes from MAX_EXHIBITORS on add nothing, so the loop stops there.
                break;
            }

        }
        return cardExhibitorDiscoverLayout;
    }

    /**
     * Makes the partner block visible, shows the exhibitor name, and installs a click listener
     * that logs an analytics event and posts the exhibitor's partner app URL on the EventBus. A
     * second analytics event is sent as soon as the block is filled, once for each getTileView
     * call in which the first exhibitor matches.
     */
    private void setDataParnerApp(final CardView partnerAppCardView, final ExhibitorHome exhibitorHome) {
        partnerAppCardView.setVisibility(View.VISIBLE);
        partnerAppCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing),
                        context.getString(R.string.lnd_pac_click),
                        exhibitorHome.getExhibitorName(),
                        AnalitycsApplication.getInstance(context));
                // The listener captures exhibitorHome, so the URL is read at click time.
                EventBus.getDefault().post(new UIThreadOnClickEventLandingPartnerApp(exhibitorHome.getPartnerAppUrl()));
            }
        });


        TextView nameExhibitorPartnerApp = (TextView) partnerAppCardView.findViewById(R.id.name_exhibitor_partner_app);

        nameExhibitorPartnerApp.setText(exhibitorHome.getExhibitorName());
        GoogleAnalitycsHelper.sendEvent(context.getString(R.string.category_landing), context.getString(R.string.action_lnd_exh_item_pac), exhibitorHome.getExhibitorName(),
                AnalitycsApplication.getInstance(context));
    }

    @Override
    public void onClick(View v) {
        // Only the show-all text uses this listener; the partner block has its own.
        if (v.getId() == R.id.card_exhibitor_btton_show_all) {
            EventBus.getDefault().post(new UIThreadOnClickEventLandingExhibitorBtnMore());
        }
    }
}
