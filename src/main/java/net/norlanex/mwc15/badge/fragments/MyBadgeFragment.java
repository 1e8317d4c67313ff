/*
 * Shows the stored user's badge and lets the user replace the photo. onCreateView binds the views
 * and fills them from UserInfo through setData, which each event handler calls again, so the
 * screen follows that singleton. A tap on the photo runs PhotoChooser: pick, crop to a square of
 * PHOTO_SIZE_DP, scale, show at once and upload. The upload events then store the new url or
 * report the error. The toolbar's refresh signs in again with createLoginObject.
 */
package net.norlanex.mwc15.badge.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.activities.BadgeHelpActivity;
import net.norlanex.mwc15.badge.events.UIThreadRefreshButtonClickEvent;
import net.norlanex.mwc15.badge.events.UIThreadRestPostErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadUploadPhotoErrorEvent;
import net.norlanex.mwc15.badge.events.UIThreadUploadPhotoEvent;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.loginregistration.events.UIThreadProfileBroadcastEvent;
import net.norlanex.mwc15.loginregistration.restservices.BadgeRestService;
import net.norlanex.mwc15.loginregistration.restservices.LoginRestService;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.fragments.BusFragment;
import net.norlanex.mwc15.utils.photochoser.GenericException;
import net.norlanex.mwc15.utils.photochoser.PhotoChooser;
import net.norlanex.mwc15.utils.photochoser.PhotoChooserReceiver;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "my badge" tab: the user's badge (photo, name, job and company, pass type), the photo upload
 * (locked once the photo is validated), the refresh asked for by the toolbar, and the badge help.
 */
public class MyBadgeFragment extends BusFragment implements View.OnClickListener, PhotoChooserReceiver {

    /**
     * Side of the square photo in dp, converted to pixels by uiUtils.dpToPx for both the crop and
     * the scale.
     */
    private static final int PHOTO_SIZE_DP = 100;

    private ImageView photo;
    private ProgressBar photoProgress;
    private TextView name;
    private TextView jobAndCompany;
    private TextView passType;
    private PhotoChooser photoChooser;
    private UiUtils uiUtils;

    public static MyBadgeFragment newInstance() {
        return new MyBadgeFragment();
    }

    /**
     * The login body for the stored user: its login and password, or without a password (signed
     * in with LinkedIn) its LinkedIn id and token, as MyRegFragment asks for the site's token.
     */
    public static JSONObject createLoginObject(Context context) {
        UserInfo userInfo = UserInfo.getInstance();
        JSONObject loginObject = new JSONObject();
        try {
            loginObject.putOpt("deviceMetadata", CreateParams.createDeviceMetadataObject(context));
            // A stored password "x" sends login and password; a null or empty password sends the
            // LinkedIn id and token instead.
            if (userInfo.getPassword() != null && !userInfo.getPassword().isEmpty()) {
                // putOpt skips null values, so a missing login or LinkedIn field is simply absent
                // from the body.
                loginObject.putOpt("login", userInfo.getLogin());
                loginObject.putOpt("password", userInfo.getPassword());
            } else {
                loginObject.putOpt("idLinkedIn", userInfo.getIdLinkedIn());
                loginObject.putOpt("tokenLinkedIn", userInfo.getTokenLinkedIn());
            }
        } catch (JSONException e) {
            // A failure is only printed, so the caller gets the object with whatever was put
            // before it.
            e.printStackTrace();
        }
        return loginObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.badge_fragment_my_badge, container, false);
        photo = (ImageView) rootView.findViewById(R.id.mybadge_photo);
        photoProgress = (ProgressBar) rootView.findViewById(R.id.mybadge_photo_progress);
        name = (TextView) rootView.findViewById(R.id.mybadge_name);
        jobAndCompany = (TextView) rootView.findViewById(R.id.mybadge_job_company);
        passType = (TextView) rootView.findViewById(R.id.mybadge_pass_type);
        rootView.findViewById(R.id.mybadge_photo_container).setOnClickListener(this);
        rootView.findViewById(R.id.mybadge_help).setOnClickListener(this);
        uiUtils = new UiUtils(getActivity());
        // This fragment is both host and receiver, so picks and crops come back to
        // doSthWithImageUri and doSthWithCroppedBitmap.
        photoChooser = new PhotoChooser(this, this);
        // setData needs the views and uiUtils above, so it must run after them.
        setData();
        return rootView;
    }

    private void setData() {
        UserInfo userInfo = UserInfo.getInstance();
        name.setText(UiUtils.getCompletName(userInfo.getFirstNames(), userInfo.getLastNames()));
        jobAndCompany.setText(UiUtils.getJobAndCompany(getActivity(), userInfo.getJobTitle(), userInfo.getCompanyName()));
        // Without a pass type the label is cleared rather than keeping older text.
        passType.setText(userInfo.getPassType() != null ? userInfo.getPassType().toString() : "");
        String photoUrl = userInfo.getPhotoUrl();
        // An empty url is passed as null, the same as a missing one.
        uiUtils.setImage(photoUrl == null || photoUrl.isEmpty() ? null : photoUrl, photo, photoProgress, 0.0f, true,
                R.drawable.thumb_contact);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mybadge_help) {
            startActivity(new Intent(getActivity(), BadgeHelpActivity.class));
        } else if (v.getId() == R.id.mybadge_photo_container) {
            // Only the exact status "validated" locks the photo; any other value, or null, opens
            // the chooser.
            if ("validated".equals(UserInfo.getInstance().getPhotoValidationStatus())) {
                Toast.makeText(getActivity(), getString(R.string.photo_validated), Toast.LENGTH_SHORT).show();
            } else {
                GoogleAnalitycsHelper.sendEvent(getString(R.string.category_my_badge), getString(R.string.myb_edit_photo),
                        getString(R.string.label_click), AnalitycsApplication.getInstance(getActivity()));
                photoChooser.chooseImage();
            }
        }
    }

    /**
     * The toolbar's refresh: signs in again; BadgeActivity stores the reply and broadcasts it.
     */
    public void onEventMainThread(UIThreadRefreshButtonClickEvent event) {
        new LoginRestService(getActivity()).postUserLogin(createLoginObject(getActivity()));
    }

    public void onEventMainThread(UIThreadProfileBroadcastEvent event) {
        setData();
    }

    public void onEventMainThread(UIThreadUploadPhotoEvent event) {
        UserInfo userInfo = UserInfo.getInstance();
        // The new url is stored and persisted before redrawing, so setData shows the uploaded
        // photo from UserInfo.
        userInfo.setPhotoUrl(event.getResponseDAO().getPhotoUrl());
        userInfo.persistInPreferencesJson(getActivity());
        setData();
    }

    public void onEventMainThread(UIThreadUploadPhotoErrorEvent event) {
        Toast.makeText(getActivity(), getString(R.string.error_uploading_profile), Toast.LENGTH_SHORT).show();
        // Redrawing from UserInfo puts the stored photo back in place of the bitmap shown before
        // the failed upload.
        setData();
    }

    public void onEventMainThread(UIThreadRestPostErrorEvent event) {
        // also posted when the QR download fails, so no message here
        Log.v("UPLOAD", "Post error:" + event.getResponse().getStatus());
        // Redraws from UserInfo for the same reason as the upload error above.
        setData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so PhotoChooser can finish the pick or crop it started.
        photoChooser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doSthWithImageUri(Uri uri) {
        int size = uiUtils.dpToPx(PHOTO_SIZE_DP);
        try {
            // A 1:1 aspect with equal sides asks for a square crop; with no crop app the error is
            // only logged and the badge keeps its photo.
            photoChooser.cropImage(uri, size, size, 1, 1);
        } catch (GenericException e) {
            Log.e("PHOTO", "No crop application", e);
        }
    }

    @Override
    public void doSthWithCroppedBitmap(Bitmap imageBitmap) {
        // A null bitmap from the crop changes nothing.
        if (imageBitmap != null) {
            int size = uiUtils.dpToPx(PHOTO_SIZE_DP);
            // The crop result is scaled again to the same square, so the view and the upload both
            // use one size.
            Bitmap scaled = photoChooser.scaleBitmap(imageBitmap, size, size);
            photo.setImageBitmap(scaled);
            // The new bitmap shows at once, with the progress bar visible while the upload runs.
            photoProgress.setVisibility(View.VISIBLE);
            new BadgeRestService(getActivity()).uploadPhoto(scaled, UserInfo.getInstance());
        }
    }

    @Override
    public void onChoosePhotoCancelled() {
    }
}
