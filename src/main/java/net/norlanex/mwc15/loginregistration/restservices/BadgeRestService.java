/*
 * Sends badge requests to the visitor service with AQuery: it gets a token, uploads a compressed
 * Base64 photo and downloads a QR image. Each request carries basic auth built from string
 * resources, and its response goes to a callback object. When the device is offline, no request is
 * made and a UI error event is posted on EventBus instead. The instance registers itself with
 * EventBus, so failures come back through onEventAsync on a background thread. There, failures are
 * counted per URL in networkErrors. The call is retried until the RETRIES limit, and only the
 * token endpoint is actually resent or reported.
 */
package net.norlanex.mwc15.loginregistration.restservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.androidquery.AQuery;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.callbacks.DownloadQRCallback;
import net.norlanex.mwc15.badge.callbacks.UploadPhotoCallback;
import net.norlanex.mwc15.badge.events.AsyncBadgeRestErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadQRImageErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadTokenErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadUploadPhotoErrorEvent;
import net.norlanex.mwc15.loginregistration.callbacks.TokenCallback;
import net.norlanex.mwc15.networking.restservices.objects.BonaErrorDAO;
import net.norlanex.mwc15.utils.basicauth.BasicHandle;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.photochoser.util.BitmapUtils;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BadgeRestService {

    private Context context;
    private AQuery aq;
    private final BasicHandle restAuth;
    /**
     * Byte budget passed to BitmapUtils.compressBitmap before Base64 encoding. An image of exactly
     * 360000 bytes encodes to 480000 characters, because every 3 bytes become 4 characters.
     */
    public static final int MAX_BYTES_PHOTO = 360000;
    /**
     * Failure count keyed by full endpoint URL. Only postUserToken and retrieveUserQR seed entries
     * with 0, so onEventAsync ignores failures for any other URL, including the photo upload URL.
     * Every access sits in a synchronized block because onEventAsync runs off the calling thread.
     */
    private HashMap<String, Integer> networkErrors = new HashMap<>();

    public BadgeRestService(Context context) {

        this.context = context;
        this.aq = new AQuery(this.context);

        // The same credentials are attached to every aq.post in this class through aq.auth.
        this.restAuth = new BasicHandle(context.getString(R.string.USER),
                context.getString(R.string.PASSWORD));

        // Without this registration, onEventAsync never receives AsyncBadgeRestErrorEvent. Nothing
        // in this class unregisters the instance.
        EventBus.getDefault().register(this);
    }

    /**
     * Posts tokenObject to the token endpoint of event 1 and parses the reply as JSON for
     * TokenCallback. onEventAsync also calls this method again, through retryRestService, when a
     * token failure is retried.
     */
    public void postUserToken(JSONObject tokenObject) {

        if (ConnectionUtils.isOnline(context)) {

            String tokenUrl = context.getString(R.string.VISITOR_URL_BASE)
                    .concat(Integer.toString(1))// fixed event id
                    .concat(context.getString(R.string.GETTOKEN_ENDPOINT));

            // The counter is seeded only when it is absent, so a retry keeps the running count
            // instead of resetting it to 0.
            synchronized (networkErrors) {
                Integer errors = networkErrors.get(tokenUrl);
                if (errors == null) {
                    networkErrors.put(tokenUrl, 0);
                }
            }

            aq.auth(restAuth).post(tokenUrl, tokenObject,
                    JSONObject.class, new TokenCallback(tokenObject));
        } else {
            // The empty BonaErrorDAO still lets UI subscribers receive a token error event even
            // though no request was made.
            BonaErrorDAO bonaErrorDAO = new BonaErrorDAO();
            EventBus.getDefault().post(new UIThreadTokenErrorEvent(bonaErrorDAO));
        }
    }

    /**
     * Compresses the bitmap, Base64-encodes it without line breaks and posts it with the user's
     * login and password to the photo endpoint of event 1. The URL is not seeded in networkErrors,
     * so a later failure event for it is neither counted nor retried.
     */
    public void uploadPhoto(Bitmap newBitmap, UserInfo userInfo) {
        if (ConnectionUtils.isOnline(context)) {
            // POST photo (payload: login, password, typeFormat, photoBase64, deviceMetadata)
            String url = context.getString(R.string.VISITOR_URL_BASE)
                    .concat(Integer.toString(1))
                    .concat(context.getString(R.string.UPLOAD_PHOTO_ENDPOINT));
            try {
                byte[] imageBytes = BitmapUtils.compressBitmap(newBitmap, MAX_BYTES_PHOTO);
                String encodedImageBytes = new String(Base64.encode(imageBytes, Base64.NO_WRAP));
                Log.d("UPLOAD", "Size:" + encodedImageBytes.length());
                JSONObject uploadPhotoObject = createUploadPhotoToObject(userInfo.getLogin(), userInfo.getPassword(), encodedImageBytes);
                aq.auth(restAuth).post(url, uploadPhotoObject,
                        JSONObject.class, new UploadPhotoCallback(uploadPhotoObject));
            } catch (Exception e) {
                Log.e("UPLOAD", "Error:" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            BonaErrorDAO bonaErrorDAO = new BonaErrorDAO();
            UIThreadUploadPhotoErrorEvent errorEvent = new UIThreadUploadPhotoErrorEvent(bonaErrorDAO);
            EventBus.getDefault().post(errorEvent);
        }
    }

    /**
     * org.json putOpt skips a pair whose value is null, so a null login produces an object with no
     * "login" key rather than a null entry. A JSONException leaves the object partly filled, and
     * it is still returned.
     */
    private JSONObject createQRToObject(String login, Integer width, Integer height) {

        JSONObject qrObject = new JSONObject();

        try {
            qrObject.putOpt("login", login);
            qrObject.putOpt("width", width);
            qrObject.putOpt("height", height);
            qrObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return qrObject;
    }

    /**
     * Follows the same putOpt pattern as createQRToObject but adds the password and the Base64
     * photo. The format is always declared as image/jpeg.
     */
    private JSONObject createUploadPhotoToObject(String login, String password, String photoBase64) {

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


    /**
     * Requests the user's QR code from the QR endpoint of event 1 and seeds that URL's failure
     * counter. A failure therefore reaches onEventAsync, where it is counted but never resent or
     * reported, because retryRestService and notifyError only match the token endpoint.
     */
    public void retrieveUserQR(UserInfo userData) {
        if (ConnectionUtils.isOnline(context)) {

            String url = context.getString(R.string.VISITOR_URL_BASE)
                    .concat(Integer.toString(1))// fixed event id
                    .concat(context.getString(R.string.QR_ENDPOINT));

            synchronized (networkErrors) {
                Integer errors = networkErrors.get(url);
                if (errors == null) {
                    networkErrors.put(url, 0);
                }
            }
            // The QR image is always requested at a fixed size of 100 by 100.
            JSONObject qrObject = createQRToObject(userData.getLogin(), 100, 100);

            // Asking for Bitmap.class makes AQuery decode the response as an image for
            // DownloadQRCallback. That callback also gets the context and the request body.
            AQuery authAQ = aq.auth(restAuth);
            authAQ.post(url, qrObject,
                    Bitmap.class, new DownloadQRCallback(this.context, qrObject));

        } else {
            // Unlike the other offline paths, this error event carries no BonaErrorDAO.
            EventBus.getDefault().post(new UIThreadQRImageErrorEvent());
        }
    }

    /**
     * Increments the failure count for the event's URL and either retries or resets the count and
     * reports. If RETRIES were 3, the first failure moves 0 to 1 (1 < 3, retry), the second moves
     * it to 2 (retry), and the third reaches 3, so the count resets to 0 and notifyError runs. The
     * retry runs before the new count is stored. postUserToken does not overwrite the entry
     * because it already exists.
     */
    public void onEventAsync(AsyncBadgeRestErrorEvent event) {
        Log.v("BadgeRestServices", "event:" + event);
        synchronized (networkErrors) {
            Log.v("BadgeRestServices", "networkErrors:" + networkErrors);
            if (networkErrors.get(event.getEndPointUrl()) != null) {
                int errors = networkErrors.get(event.getEndPointUrl());
                errors++;
                if (errors < context.getResources().getInteger(R.integer.RETRIES)) {
                    retryRestService(event.getEndPointUrl(), event.getPostObject());
                    networkErrors.put(event.getEndPointUrl(), errors);
                } else {
                    networkErrors.put(event.getEndPointUrl(), 0);
                    notifyError(event.getEndPointUrl());
                }
            }
        }
    }

    /**
     * Matches by substring on the endpoint resource. Only the token endpoint posts a UI error;
     * other URLs produce nothing.
     */
    private void notifyError(String endPointUrl) {
        if (endPointUrl.contains(context.getString(R.string.GETTOKEN_ENDPOINT))) {
            EventBus.getDefault().post(new UIThreadTokenErrorEvent(null));
        }
    }

    /**
     * Only token URLs are resent, by rebuilding the request from the same postObject; other URLs
     * are silently ignored.
     */
    public void retryRestService(String endPointUrl, JSONObject postObject) {
        if (endPointUrl.contains(context.getString(R.string.GETTOKEN_ENDPOINT))) {
            postUserToken(postObject);
        }
    }
}
