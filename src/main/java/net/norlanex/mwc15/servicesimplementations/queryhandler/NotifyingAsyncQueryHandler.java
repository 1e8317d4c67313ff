package net.norlanex.mwc15.servicesimplementations.queryhandler;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

/**
 * An AsyncQueryHandler that hands each finished query to its listener.
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {

    /** Gets the cursor of a query started with startQuery. */
    public interface AsyncQueryListener {
        void onQueryComplete(int token, Object cookie, Cursor cursor);
    }

    private final AsyncQueryListener listener;

    public NotifyingAsyncQueryHandler(Context context, AsyncQueryListener listener) {
        super(context.getContentResolver());
        this.listener = listener;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        listener.onQueryComplete(token, cookie, cursor);
    }
}
