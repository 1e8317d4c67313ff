package net.norlanex.mwc15.servicesimplementations.agendaItems.provider;

import android.content.Context;

/**
 * Holds an AgendaItemOpenHelper; no database is opened until the helper is asked for one.
 */
public class AgendaItemDatabase {

    private final AgendaItemOpenHelper agendaItemOpenHelper;

    public AgendaItemDatabase(Context context) {
        agendaItemOpenHelper = new AgendaItemOpenHelper(context);
    }
}
