/*
 * Shows the user's badge confirmation screen with registration code, full name, pass type and a QR
 * image. onCreate takes the shared UserInfo and onAttach builds the BadgeRestService, and both run
 * before onCreateView. onCreateView binds the views and then calls initData. That may request the
 * QR from the service, and the image comes back later through the QRImage event handler. A profile
 * broadcast event re-runs initData, and an info-button event swaps InfoFragment into this
 * fragment's own root container.
 */
package net.norlanex.mwc15.badge.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.badge.events.UIThreadInfoButtonClickEvent;
import net.norlanex.mwc15.badge.events.UIThreadQRImageEvent;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.loginregistration.events.UIThreadProfileBroadcastEvent;
import net.norlanex.mwc15.loginregistration.restservices.BadgeRestService;
import net.norlanex.mwc15.utils.commonutils.ConnectionUtils;
import net.norlanex.mwc15.utils.customviews.CustomFontTextView;
import net.norlanex.mwc15.utils.fragments.BusFragment;
import net.norlanex.mwc15.utils.singletones.UserInfo;
import net.norlanex.mwc15.utils.ui.UiUtils;

public class FinalconfFragment extends BusFragment {

    /**
     * Shared UserInfo singleton; it is re-fetched when a profile broadcast arrives, so it always
     * points at the latest instance.
     */
    private UserInfo userInfo;
    private View rootView;
    private ImageView badgeFinalConfImageQr;
    private CustomFontTextView badgeFinalConfTextRegistrationID;
    private CustomFontTextView badgeFinalConfTextName;
    private CustomFontTextView badgeFinalConfTextPassType;

    private ImageButton info;
    private UiUtils uiUtils;
    private ProgressBar progressBarImage;
    private ImageButton infoButton;
    /**
     * Created in onAttach, which the fragment lifecycle runs before onCreateView, so it is
     * non-null by the time initData calls retrieveUserQR.
     */
    private BadgeRestService restService;

    public static FinalconfFragment newInstance() {
        return new FinalconfFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = UserInfo.getInstance();
        // When the shared instance has not been filled yet, the context-taking overload of
        // getInstance is used instead.
        if(!userInfo.isInitialized()){
            userInfo = UserInfo.getInstance(getActivity());
        }
        uiUtils = new UiUtils(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        restService = new BadgeRestService(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.badge_fragment_final_conf, container, false);

        // Must run before initData, because both loadQRImage and setData write into the views
        // found here.
        findViews(rootView);

        initData();

        return rootView;
    }

    /**
     * Because the || short-circuits, the stored QR is only read when the device is offline.
     * Online, no stored image is shown and a fast-track user gets a fresh download. Offline, a
     * download is requested only if no stored image could be shown. Users without fast track never
     * trigger a request, and when online they see no stored image either.
     */
    private void initData(){
        //if the user is online or has no stored QR, and has fast track, download the QR
        if((ConnectionUtils.isOnline(getActivity())||!loadQRImage()) && userInfo.isFastTrack())

            restService.retrieveUserQR(userInfo);

        // Runs whether or not a download was requested, since the QR request completes later
        // through the QRImage event.
        setData();
    }

    //Load QR Image from local storage
    private boolean loadQRImage(){
        boolean loaded = false;
        FileInputStream fi = null;
        // Returns true only when the private file "qrimage" exists and decodes to a bitmap. A
        // missing file throws and is logged, and an undecodable file gives a null bitmap; both
        // return false and leave the progress bar visible.
        try {
            File filePath = getActivity().getFileStreamPath("qrimage");
            fi = new FileInputStream(filePath);

            Bitmap qrImage = BitmapFactory.decodeStream(fi);
            if(qrImage!= null){
                progressBarImage.setVisibility(View.INVISIBLE);
                badgeFinalConfImageQr.setImageBitmap(qrImage);
                loaded = true;
            }
        } catch (Exception ex) {
            Log.e("getThumbnail() on internal storage", ex.getMessage());
        } finally {
            // Closing happens in finally so the stream is released even when decoding fails; a
            // close error is ignored because the result is already decided.
            if (fi != null) {
                try {
                    fi.close();
                } catch (Exception ignored) {
                }
            }
        }
        return loaded;
    }

    private void setData(){
        badgeFinalConfTextRegistrationID.setText(userInfo.getLocalizador());
        badgeFinalConfTextName.setText(userInfo.getFirstNames() + " " + userInfo.getLastNames());
        // fillUserInfo always sets a pass type (Visitor by default), so a UserInfo filled by it
        // gives a non-null value here.
        badgeFinalConfTextPassType.setText(userInfo.getPassType().toString());
    }

    /**
     * Called by Login process
     * */
    public void onEventMainThread(UIThreadProfileBroadcastEvent event) {
        Log.d("LOGIN", "login in FinalConf");
        // The login may have replaced the singleton's contents, so it is re-read before the texts
        // are refreshed and the QR decision is taken again.
        userInfo = UserInfo.getInstance();
        initData();
    }

    /**
     * Called by Download QR process
     * */
    public void onEventMainThread(UIThreadQRImageEvent event) {
        final Bitmap image = event.getImage();
        // A null image leaves the spinner running and keeps any image already shown.
        if(image!=null) {
            progressBarImage.setVisibility(View.INVISIBLE);
            badgeFinalConfImageQr.setImageBitmap(image);
        }
    }

    public void onEventMainThread(UIThreadInfoButtonClickEvent event){

        // The analytics hit is sent before the screen is swapped.
        GoogleAnalitycsHelper.sendTracker("myb_final_web","", AnalitycsApplication.getInstance(getActivity()));

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The replacement target lies inside this fragment's own layout, and no back-stack entry
        // is added, so Back does not restore this view; the tag lets the InfoFragment be found
        // later.
        ft.replace(R.id.badge_final_conf_rootview,  new InfoFragment(), "NewFragmentTag");
        ft.commit();
    }

    private void findViews(View rootView){

        badgeFinalConfImageQr = (ImageView) rootView.findViewById(R.id.badge_final_conf_image_qr);

        badgeFinalConfTextRegistrationID = (CustomFontTextView) rootView.findViewById(R.id.badge_final_conf_text_registrationID);
        badgeFinalConfTextName = (CustomFontTextView) rootView.findViewById(R.id.badge_final_conf_text_name);
        badgeFinalConfTextPassType = (CustomFontTextView) rootView.findViewById(R.id.badge_final_conf_text_pass_type);

        // The spinner is hidden by whichever comes first: a stored QR in loadQRImage or a non-null
        // downloaded one.
        progressBarImage = (ProgressBar) rootView.findViewById(R.id.badge_final_conf_qr_progress);
    }
}
