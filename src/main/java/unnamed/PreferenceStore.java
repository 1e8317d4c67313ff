/*
 * Key-value preferences over a static map shared by every instance. Writes go to the map and then
 * call flush(), and reads call load() first. putValueAndSave and getBytes treat the stored value
 * as a handle that storeValue and loadBytes use for larger data. Subclasses supply the
 * persistence.
 */
package unnamed;

import java.util.HashMap;

public abstract class PreferenceStore {
    private static PreferenceStore instance;
    public static HashMap<String, String> values;


    public PreferenceStore() {
    }

    /**
     * Only the store id shapes the key, e.g. id 12 gives SHOP_LINKS_12 whatever date and location
     * are passed.
     */
    public static String buildShopLinkKey(int idStore, String date, String location) {
        return "SHOP_LINKS_" + idStore;
    }

    public static void setInstance(PreferenceStore pre) {
        instance = pre;
    }

    public static PreferenceStore getInstance() {
        return instance;
    }


    public void putValue(String key, String value) {
        values.put(key, value);
        this.flush();
    }

    public String getValue(String key) {
        this.load();
        return values.get(key);
    }


    public String getValueOrDefault(String key, String def) {
        this.load();
        String value = values.get(key);
        return value != null ? value : def;
    }


    public void putValueAndSave(String key, String value, Object data) {
        this.putValue(key, value);
        this.storeValue(value, data);
    }

    public byte[] getBytes(String key) {
        return this.loadBytes(this.getValue(key));
    }


    public boolean hasValue(String key) {
        return this.containsKey(this.getValue(key));
    }

    protected abstract void flush();

    protected abstract void storeValue(String value, Object data);

    protected abstract void load();

    protected abstract byte[] loadBytes(String value);

    protected abstract boolean containsKey(String value);
}
