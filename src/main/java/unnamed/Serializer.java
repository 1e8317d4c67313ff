/*
 * Shared serializer, null until setInstance runs. ApiRequest uses serialize for a GET's query
 * string and for the body of every other method. Subclasses also decode responses and parse
 * entries.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public abstract class Serializer {
    private static Serializer instance;

    public Serializer(){}

    public abstract Object deserialize(byte[] data);
    public abstract boolean checkNetwork(boolean allow3G);
    public abstract String serialize(Map<String, Object> params, HttpMethod method);

    public static void setInstance(Serializer serializer) {
        instance = serializer;
    }

    public static Serializer getInstance() {
        return instance;
    }

    public abstract List<ParsedEntry> parseEntries(byte[] data);

}
