/*
 * Gson deserializer that checks the element is a JSON object and then maps it onto UserInfo with a
 * new default Gson.
 */
package net.norlanex.mwc15.utils.singletones;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class UserInfoTypeAdapter implements JsonDeserializer<UserInfo> {

    public UserInfo deserialize(final JsonElement json, final Type typeOfT,
                    final JsonDeserializationContext context)
                    throws JsonParseException {
        // fails early if the element is not a JSON object
        json.getAsJsonObject();
        // A fresh Gson has no adapters registered, so mapping does not recurse into this
        // deserializer, and the calling Gson's other adapters are not applied.
        final Gson gson = new Gson();
        final UserInfo userInfo = gson.fromJson(json, UserInfo.class);

        return userInfo;
    }
}
