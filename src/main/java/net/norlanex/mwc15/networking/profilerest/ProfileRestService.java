/*
 * Sends get-profile and save-profile requests through AQuery with basic auth, and keeps a failure
 * count for each URL. On each AsyncUserProfileRestErrorEvent it retries until the RETRIES limit is
 * reached, then posts a UI error event. When offline, a get falls back to AQuery's cached file for
 * the URL, which goes through ManageUserProfileResponse. An offline save posts an error at once.
 * It also uploads a compressed, base64-encoded JPEG photo.
 */
package net.norlanex.mwc15.networking.profilerest;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.callbacks.UploadPhotoCallback;
import net.norlanex.mwc15.badge.saveinfo.SaveUserInfo;
import net.norlanex.mwc15.loginregistration.restobjects.LoginResponseDataDAO;
import net.norlanex.mwc15.loginregistration.restservices.BadgeRestService;
import net.norlanex.mwc15.networking.restservices.events.AsyncUserProfileRestErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadSaveUserProfileErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadUserProfileErrorEvent;
import net.norlanex.mwc15.utils.basicauth.BasicHandle;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.photochoser.util.BitmapUtils;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRestService {

    private Context context;
    private AQuery aq;
    private final BasicHandle restAuth;
    /**
     * Failure counts are keyed by the full request URL, so a get for each visitor has its own
     * count.
     */
    private HashMap<String, Integer> networkErrors = new HashMap<>();

    /**
     * Constructor. Save the Service context and initiate variables.
     *
     * @param context Context
     */
    public ProfileRestService(Context context) {
        this.context = context;
        aq = new AQuery(context);
        restAuth = new BasicHandle(context.getString(R.string.USER), context.getString(R.string.PASSWORD));
        // Registering lets EventBus deliver AsyncUserProfileRestErrorEvent to onEventAsync on a
        // background thread. Every registered instance receives each such event.
        EventBus.getDefault().register(this);
    }



    public void getUserProfile(JSONObject paramsObject) {
        // The URL is the profile base, then the event ID, then the get endpoint, then the visitor
        // ID. A missing "visitorId" adds an empty string, because optString returns "" by default.
        String profileUrl = context.getString(R.string.PROFILE_BASE_URL)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.GET_USER_PROFILE_ENDPOINT))
                .concat(paramsObject.optString("visitorId"));
        if (ConnectionUtils.isOnline(context)) {
            // Initializate counter error for this ACTION service call
            Integer errors = networkErrors.get(profileUrl);
            // The counter is created only if absent and is reset only when the error is reported,
            // so repeated calls to the same URL share one count until then.
            if (errors == null) {
                networkErrors.put(profileUrl, 0);
            }
            // The callback keeps paramsObject so that a failed reply can be retried with the same
            // request.
            aq.auth(restAuth).ajax(profileUrl, JSONObject.class, new UserProfileCallback(paramsObject, context));
        } else {
            // No connection. Cache if available and notify error.
            getCache(profileUrl, paramsObject);
        }
    }



    /**
     * Builds the save request from the stored user info serialised by Gson. A JSONException is
     * only logged, and no request is sent.
     */
    public void saveUserInfo() {
        Gson gson = new Gson();

        try {
            LoginResponseDataDAO dao = SaveUserInfo.transformToLoginDao();
            JSONObject paramsObject = new JSONObject(gson.toJson(dao));
            saveUserProfile(paramsObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void saveUserProfile(JSONObject paramsObject) {

        /**build the URL*/
        String saveProfileUrl = context.getString(R.string.PROFILE_BASE_URL)
                .concat(Integer.toString(UserInfo.getInstance(context).getBonaEventId()))
                .concat(context.getString(R.string.SAVE_USER_PROFILE_ENDPOINT));


        if (ConnectionUtils.isOnline(context)) {
            // Initializate counter error for this ACTION service call
            Integer errors = networkErrors.get(saveProfileUrl);
            if (errors == null) {
                networkErrors.put(saveProfileUrl, 0);
            }
            // The same params object is the POST body and is also kept in the callback for
            // retries.
            aq.auth(restAuth).post(saveProfileUrl, paramsObject, JSONObject.class, new UserProfileCallback(paramsObject, context));
        } else {
            // No connection. Notify error.
            EventBus.getDefault().post(new UIThreadSaveUserProfileErrorEvent(null));
        }
    }



    /**
     * URLs matching neither endpoint post no event.
     */
    private void notifyError(String url) {
        if (url.contains(context.getString(R.string.GET_USER_PROFILE_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadUserProfileErrorEvent(null));
        }else if(url.contains(context.getString(R.string.SAVE_USER_PROFILE_ENDPOINT))){
            EventBus.getDefault().post(new UIThreadSaveUserProfileErrorEvent(null));
        }
    }



    /**
     * A retry reruns the whole request method, so connectivity is checked again. An offline get
     * retry reads the cache instead of the network.
     */
    public void retryRestService(String url, JSONObject postObject) {
        if (url.contains(context.getString(R.string.GET_USER_PROFILE_ENDPOINT))) {
            getUserProfile(postObject);
        }else if(url.contains(context.getString(R.string.SAVE_USER_PROFILE_ENDPOINT))){
            saveUserProfile(postObject);
        }
    }

    /**
     * Method for retrieve cached information.
     *
     * @param url url
     */
    private void getCache(String url, JSONObject paramsObject) {
        // Get Cache
        String cachedJson = readCache(url);
        JSONObject response = null;
        // With no cached file, or a file that is not valid JSON, the response stays null and
        // ManageUserProfileResponse treats it as a failure.
        if (cachedJson != null) {
            try {
                response = new JSONObject(cachedJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Manage response data
        ManageUserProfileResponse.manageResponse(response, context, url, new AjaxStatus(), paramsObject);
    }


    /**
     * Method for reading the content from the file
     *
     * @return content of the file
     */
    private String readCache(String url) {
        // Get cached file
        File file = aq.getCachedFile(url);
        String sResponse = null;
        if (file != null) {
            // Read file
            StringBuilder sb = new StringBuilder();
            BufferedReader br = null;
            try {

                br = new BufferedReader(new FileReader(file));

                String sCurrentLine;

                // readLine drops line breaks, so lines are joined with no separator. After an
                // IOException, whatever was read before it is still returned.
                while ((sCurrentLine = br.readLine()) != null) {
                    sb.append(sCurrentLine);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) br.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            // Get data from file
            sResponse = sb.toString();

        }

        return sResponse;

    }

    public void onEventAsync(AsyncUserProfileRestErrorEvent event) {
        // Unboxing needs a count for this URL. getUserProfile and saveUserProfile create one only
        // on their online path.
        int errors = networkErrors.get(event.getEndPointUrl());
        errors++;
        // Example with RETRIES of 3: the first failure takes the count 0 to 1 and retries, the
        // second 1 to 2 and retries, and the third reaches 3, resets the count to 0 and posts the
        // UI error.
        if (errors < context.getResources().getInteger(R.integer.RETRIES)) {
            retryRestService(event.getEndPointUrl(), event.getPostObject());
            networkErrors.put(event.getEndPointUrl(), errors);
        } else {
            networkErrors.put(event.getEndPointUrl(), 0);
            notifyError(event.getEndPointUrl());
        }
    }



    public void uploadPhoto(Bitmap newBitmap, UserInfo userInfo){
        // When offline the upload is skipped entirely and no event is posted.
        if (ConnectionUtils.isOnline(context)) {

            String url = context.getString(R.string.VISITOR_URL_BASE)
                    .concat(Integer.toString(1))
                    .concat(context.getString(R.string.UPLOAD_PHOTO_ENDPOINT));

            try {
                byte[] imageBytes = BitmapUtils.compressBitmap(newBitmap, BadgeRestService.MAX_BYTES_PHOTO);

                // NO_WRAP keeps the base64 text on one line, with no newlines, inside the JSON
                // string value.
                String encodedImageBytes = new String(Base64.encode(imageBytes, Base64.NO_WRAP));

                JSONObject uploadPhotoObject = createUploadPhotoToObject(userInfo.getLogin(), userInfo.getPassword(), encodedImageBytes);
                aq.auth(restAuth).post(url,
                        uploadPhotoObject,
                        JSONObject.class,
                        new UploadPhotoCallback(uploadPhotoObject));

            }catch (Exception e){
                Log.e("UPLOAD", "Error:" + e.getMessage());
                e.printStackTrace();
            }

        }
    }

    /**
     * Creates a JSON Object in order to upload a photo
     * @param photoBase64 photo in base64
     */
    private JSONObject createUploadPhotoToObject(String login, String password, String photoBase64) {

        // putOpt skips null values, so a null login or password leaves that key out of the body.
        JSONObject createUploadPhotoObject = new JSONObject();
        try {
            createUploadPhotoObject.putOpt("login", login);
            createUploadPhotoObject.putOpt("password", password);
            createUploadPhotoObject.putOpt("typeFormat", "image/jpeg");
            createUploadPhotoObject.putOpt("photoBase64", photoBase64);
            createUploadPhotoObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createUploadPhotoObject;
    }



}
