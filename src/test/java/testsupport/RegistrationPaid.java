package testsupport;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import backend.Backend;
import backend.VisitorModule;

/**
 * Test code alone marks visitors' registrations paid on the visitor stand-in (no seed is paid): the
 * backend's payment gate then lets them sign in, and the network lists them.
 */
public final class RegistrationPaid {

    private RegistrationPaid() {
    }

    /** Marks the visitors with these logins paid; with none given, every visitor waiting to pay. */
    public static void set(Backend backend, String... logins) throws Exception {
        VisitorModule module = backend.module(VisitorModule.class);
        Method seed = VisitorModule.class.getDeclaredMethod("seed");
        seed.setAccessible(true);
        seed.invoke(module);
        Field field = VisitorModule.class.getDeclaredField("visitors");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Long, JSONObject> visitors = (Map<Long, JSONObject>) field.get(module);
        int marked = 0;
        for (JSONObject visitor : visitors.values()) {
            if (logins.length == 0 ? "PENDING".equals(visitor.getString("regStatus")) : Arrays.asList(logins).contains(visitor.getString("login"))) {
                visitor.put("regStatus", "PAID");
                marked++;
            }
        }
        if (marked < logins.length) {
            throw new AssertionError("not every one of " + Arrays.toString(logins) + " is registered");
        }
    }
}
