/*
 * Builds the home landing card for sessions. It inflates the card layout, sets the title from the
 * card bean, adds one row view per session up to four, and wires the show-all button to this tile.
 * Clicking that button only posts an event on the default EventBus, so any reaction to it belongs
 * to the subscribers.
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
import net.norlanex.mwc15.cards.beans.agenda.CardTodaySessionsHome;
import net.norlanex.mwc15.cards.events.UIThreadOnClickEventLandingSessionsBtnMore;
import net.norlanex.mwc15.landing.views.CardAgendaSessionsDaysHomeLandingView;
import net.norlanex.mwc15.services.sessions.objects.SessionHome;

/**
 *
 * Define el cuadro del Home Landing con la agenda de sesiones
 *
 */
public class TileAgendaSessions extends Tile implements View.OnClickListener {

    /**
     * Upper bound on the session rows drawn; sessions past this index are never shown.
     */
    private final int MAX_SESSIONS = 4;
    private CardTodaySessionsHome card;
    /**
     * Passed unchanged to every row view; the tile itself never reads it.
     */
    private boolean loged = false;

    public TileAgendaSessions(Context context, CardTodaySessionsHome card, boolean loged) {
        super(context);
        this.card = card;
        this.loged = loged;
    }

    @Override
    public View getTileView() {
        // Each call inflates and fills a fresh view tree from the same card bean.
        return createSessionsView(card);
    }

    private View createSessionsView(CardTodaySessionsHome card) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the caller must attach the returned card.
        CardView cardSessionsLayout = (CardView) layoutInflater.inflate(R.layout.card_type_landing_sessions, null);
        LinearLayout sessionsContainers = (LinearLayout) cardSessionsLayout.findViewById(R.id.principal_card_container);
        TextView sessionTitle = (TextView) cardSessionsLayout.findViewById(R.id.card_session_title);
        sessionTitle.setText(card.getTitle());
        TextView showMore = (TextView) cardSessionsLayout.findViewById(R.id.card_session_btton_show_all);
        showMore.setOnClickListener(this);

        // With an empty list no rows are added, and the card shows only its title and the show-all
        // button.
        for (int i = 0; i < card.getSessionHomeArrayList().size(); i++) {
            if (i < MAX_SESSIONS) {
                SessionHome sessionHome = card.getSessionHomeArrayList().get(i);
                // A row gets true only when it is the last row shown.
                if (i == Math.min(card.getSessionHomeArrayList().size(), MAX_SESSIONS) - 1) {
                    sessionsContainers.addView(new CardAgendaSessionsDaysHomeLandingView(context, sessionHome, true, loged));
                } else {
                    sessionsContainers.addView(new CardAgendaSessionsDaysHomeLandingView(context, sessionHome, false, loged));
                }
            } else {
                // Indexes from MAX_SESSIONS on add nothing, so the loop stops at the first of
                // them.
                break;
            }

        }
        return cardSessionsLayout;
    }

    @Override
    public void onClick(View v) {
        // Only the show-all button is registered with this listener, so clicks from any other id
        // are ignored.
        if (v.getId() == R.id.card_session_btton_show_all) {
            EventBus.getDefault().post(new UIThreadOnClickEventLandingSessionsBtnMore());
        }
    }
}
