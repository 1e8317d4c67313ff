/*
 * Hands factories the application Context reached from the Context given at construction, so the
 * object returned outlives any single activity or service.
 */
package unnamed;

import android.content.Context;

public class ApplicationContextProvider extends ContextFactory {

    private Context context;

    public ApplicationContextProvider(Context context) {
        this.context = context;
    }

    @Override
    public Object createContext() {
        return context.getApplicationContext();
    }
}
