/*
 * Turns request parameters into a query string or JSON body and pulls results out of JSON response
 * bytes. GET requests get URL-encoded key=value pairs, and every other method gets a JSON object.
 * Responses are read from a "result" or "data" object. Failures go only to the logger obtained at
 * construction and come back as null or partial results rather than exceptions.
 */
package unnamed;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient extends BaseSerializer {

    public static boolean enabled = true;
    private Logger logger;
    private Context mContext;

    public ApiClient(Context context) {
        this.mContext = context;
        logger = LoggerFactory.getInstance().getLogger(context);
    }

    /**
     * For GET, each key and value is URL-encoded as UTF-8 and the pairs are joined with "&" in the
     * map's iteration order, so {q: "a b", n: "1"} can become "q=a+b&n=1". Keys and values must be
     * Strings, or the cast throws ClassCastException.
     */
    @Override
    public String serialize(Map<String, Object> params, HttpMethod method) {

        StringBuilder postBody = new StringBuilder();
        Object[] keys = params.keySet().toArray();
        if(method == HttpMethod.GET){
            for (int i = 0; i < params.size(); i++) {

                // if there is another param in the map, we add the & char as a seperator between the params
                if (i > 0)
                    postBody.append("&");

                try {
                    // the param Name is converted to UTF-8 for special chars
                    logger.debug(URLEncoder.encode((String) keys[i], "UTF-8") + "=" + URLEncoder.encode((String) params.get(keys[i]), "UTF-8"));
                    // the param name is appended to the request body followed by value
                    postBody.append(URLEncoder.encode((String) keys[i], "UTF-8") + "=" + URLEncoder.encode((String) params.get(keys[i]), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    logger.debug("UnsupportedEncodingException"+e);
                }
            }

        }else {
            // the param is converted to json string
            postBody.append(new JSONObject(params).toString());

        }
        logger.debug("value "+postBody.toString());
        return postBody.toString();
    }

    /**
     * Returns a one-element list built from result.errno and result.errstr, with "" when errstr is
     * absent. Any JSON failure gives null, not an empty list; this includes text that is not JSON,
     * a missing "result" and a non-numeric errno.
     */
    @Override
    public List<ParsedEntry> parseEntries(byte[] data) {
        String jsonString = new String(data);
        List<ParsedEntry> parsedEntries = null;
        try {
            // new JSON object is created from json string
            JSONObject jsonObject = new JSONObject(jsonString);
            parsedEntries = new ArrayList<>();

            // value added to parsedEntries
            parsedEntries.add(
                    new ParsedEntry(jsonObject.getJSONObject("result")
                            .getInt("errno"),
                            jsonObject.getJSONObject("result")
                                    .optString("errstr"))
            );
            logger.debug("code received " + parsedEntries.get(0).getId());

        } catch (JSONException e) {
            logger.debug("JSONException " + e);
            parsedEntries = null;
        }
        return parsedEntries;
    }

    /**
     * Yields the "data" JSONObject, or null when the bytes are not JSON or hold no object under
     * "data".
     */
    @Override
    public Object deserialize(byte[] response) {
        String jsonString = new String(response);

        JSONObject jsonObject = null;
        try {
            JSONObject jsonObject_temp = new JSONObject(jsonString);
            logger.debug("GET DATA RESPONSE : "+jsonObject_temp.getJSONObject("data").toString());
            jsonObject = jsonObject_temp.getJSONObject("data");
        } catch (JSONException e) {
            logger.debug("JSONException "+e);
        }

        // object returned from function
        return jsonObject;
    }

    /**
     * allow3G is never read; the answer depends only on HttpEngineFactory and the stored Context.
     */
    @Override
    public boolean checkNetwork(boolean allow3G) {
        return HttpEngineFactory.isAvailable(mContext);
    }

}
