/*
 * Handles an XML reply for the latest tweet as an AQuery callback. It extracts the text, user
 * name, profile image URL and created_at, then posts a TweetDAO wrapped in a response event on the
 * default EventBus. An HTTP code of 400 or more, a null document or any exception while parsing
 * posts an error event instead. The constructor turns on the file cache with no expiry and applies
 * the SSL factory from CreateParams.
 */
package net.norlanex.mwc15.networking.restservices.callbacks;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;

import de.greenrobot.event.EventBus;

import net.norlanex.mwc15.networking.restservices.events.UIThreadLastTweetErrorEvent;
import net.norlanex.mwc15.networking.restservices.events.UIThreadLastTweetResponseEvent;
import net.norlanex.mwc15.networking.restservices.objects.TweetDAO;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;

public class LastTweetCallback extends AjaxCallback<XmlDom> {

    private Context context;

    public LastTweetCallback(Context context){

        // Enable file cache
        this.fileCache(true);
        // disable expire to avoid renewal
        this.expire(-1);

        this.context=context;

        this.setSSF(CreateParams.getSSL());


    }

    @Override
    public void callback(String url, XmlDom object, AjaxStatus status) {
        if (status.getCode() < 400 && object!= null) {
            try{
                String text=object.text("text");
                XmlDom user= object.tag("user");
                String name=user.text("name");
                String urlImage=user.text("profile_image_url");
                String timeStampS=  object.text("created_at");
                // created_at must be a plain number: a non-numeric value throws
                // NumberFormatException, which the catch turns into an error event.
                Long timestamp= Long.parseLong(timeStampS);
                TweetDAO tweet = new TweetDAO(text,name,timestamp,urlImage);
                EventBus.getDefault().post(new UIThreadLastTweetResponseEvent(tweet));

            }catch(Exception e){

                EventBus.getDefault().post(new UIThreadLastTweetErrorEvent());

            }

        } else {

            EventBus.getDefault().post(new UIThreadLastTweetErrorEvent());

        }
    }

}
