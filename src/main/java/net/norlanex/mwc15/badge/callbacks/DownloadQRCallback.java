/*
 * Handles a request whose reply is decoded as a Bitmap and reports the outcome on the default
 * EventBus. A status below 400 with a non-null image starts a background save of the image and
 * immediately posts the image itself. Any other status, or a null image, posts a REST error event
 * that carries the status code as a string. The constructor sets a JSON content type, a user-uuid
 * header from the UserInfo singleton and the SSL socket factory from CreateParams. The context is
 * kept so the background task can open the app's private file.
 */
package net.norlanex.mwc15.badge.callbacks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import de.greenrobot.event.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;

import net.norlanex.mwc15.badge.events.UIThreadQRImageErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadQRImageEvent;
import net.norlanex.mwc15.badge.events.UIThreadRestPostErrorEvent;
import net.norlanex.mwc15.loginregistration.restobjects.BonaRestStatusErrorDAO;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.json.JSONObject;

public class DownloadQRCallback extends AjaxCallback<Bitmap> {

    private JSONObject postObject;
    private Context context;

    /**
     * Headers and the socket factory are set here, so every request using this callback carries
     * them.
     */
    public DownloadQRCallback(Context context, JSONObject postObject) {
        super();
        this.header("Content-Type", "application/json");
        this.header("user-uuid", UserInfo.getInstance().getUuidHeader());

        this.postObject = postObject;
        this.context = context;

        setSSF(CreateParams.getSSL());
    }

    @Override
    public void callback(String url, Bitmap response, AjaxStatus status) {

        // Success needs both a status under 400 and a decoded bitmap. For example, 200 with an
        // image saves and posts it, while 404, or 200 with a null image, both go to the error
        // branch.
        if (status.getCode() < 400 && response != null) {
            if (response == null) {
                EventBus.getDefault().post(new UIThreadQRImageErrorEvent());
            } else {
                // The save runs as an AsyncTask so JPEG compression and file output stay off the
                // calling thread. The event is posted without waiting, so a subscriber can get the
                // image before the file is written.
                new SaveImageQR().execute(response);
                EventBus.getDefault().post(new UIThreadQRImageEvent(response));
            }
        } else {
            // The numeric code is turned into text for the error object; a status of 500 becomes
            // "500".
            BonaRestStatusErrorDAO statusErrorDAO = new BonaRestStatusErrorDAO(String.valueOf(status.getCode()));
            UIThreadRestPostErrorEvent errorEvent = new UIThreadRestPostErrorEvent(statusErrorDAO);

            EventBus.getDefault().post(errorEvent);
        }
    }

    /**
     * Writes one bitmap as a JPEG at quality 100 into the private file "qrimage". MODE_PRIVATE
     * replaces any earlier content, so only the latest image is kept.
     */
    private class SaveImageQR extends AsyncTask<Bitmap, Void, Void> {

        @Override
        protected Void doInBackground(Bitmap... params) {
            // Only the first bitmap passed to execute is written; others are ignored.
            Bitmap bitmap = params[0];

            FileOutputStream out = null;
            try {
                out = context.openFileOutput("qrimage", Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so it is released even when compression throws;
                // it stays null if opening failed.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

    }

}
