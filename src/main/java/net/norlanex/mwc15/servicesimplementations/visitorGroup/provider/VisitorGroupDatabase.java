/*
 * Holds a VisitorGroupOpenHelper built from the given context and exposes no other operations.
 */
package net.norlanex.mwc15.servicesimplementations.visitorGroup.provider;

import android.content.Context;

public class VisitorGroupDatabase {

    private final VisitorGroupOpenHelper visitorGroupOpenHelper;

    public VisitorGroupDatabase(final Context context) {
        visitorGroupOpenHelper = new VisitorGroupOpenHelper(context);
    }

}
