package net.norlanex.mwc15.services.exhibitors;

import android.content.Context;

import net.norlanex.mwc15.services.exhibitors.exceptions.UnInitializedException;

public interface GetExhibitorDetailService {
    // Implementations that don't need a context may leave this method empty
    void setContext(Context context);

    void getExhibitorDetail(long exhibitorId) throws UnInitializedException;
    /**
     * Unlike getExhibitorDetail, the note methods take a boxed Long and declare no checked
     * exception.
     */
    void getNote(Long exhibitorId);
    void setNote(Long exhibitorId, String note);
}
