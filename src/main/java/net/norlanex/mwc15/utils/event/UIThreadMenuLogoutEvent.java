/*
 * Event carrying a Context and a goLanding flag for its receiver. Both values are set in the
 * constructor and can be replaced through the setters, and the fixed serialVersionUID keeps the
 * serialized class identity stable.
 */
package net.norlanex.mwc15.utils.event;

import android.content.Context;

import java.io.Serializable;

public class UIThreadMenuLogoutEvent implements Serializable {

	private static final long serialVersionUID = 2446734019125638566L;

	private Context context;
    private boolean goLanding;

	public UIThreadMenuLogoutEvent(Context context, boolean goLanding) {
		super();
		this.context = context;
        this.goLanding = goLanding;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

    public boolean isGoLanding() {
        return goLanding;
    }

    public void setGoLanding(boolean goLanding) {
        this.goLanding = goLanding;
    }
}
