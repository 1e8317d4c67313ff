/*
 * UI helpers: image loading through AQuery backed by ImagesCache, dp/px conversion, visibility
 * toggles, and formatting of names, job titles, hall icons and two-digit numbers. The image
 * methods first try a cached bitmap as a preset, then a callback whose result ImagesCache already
 * holds, and finally let AQuery download the URL with a fallback resource. Both option builders
 * turn off memory caching, set a fixed animation value and pass Float.MAX_VALUE as the ratio.
 * Instance methods share the context and the single AQuery created in the constructor.
 */
package net.norlanex.mwc15.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;

import java.io.File;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.utils.ui.imagecache.ImagesCache;

public class UiUtils {

    /**
     * Set only by the two-argument constructor, from a drawable resource; it stays null otherwise.
     */
    Bitmap preset = null;
    Context context;
    /**
     * One AQuery per instance, reused for every image load and cache lookup.
     */
    private final AQuery aQuery;

    public UiUtils(Context context) {
        this.context = context;
        aQuery = new AQuery(context);
    }

    public UiUtils(Context context, int idFallback) {
        this.context = context;
        this.preset = BitmapFactory.decodeResource(context.getResources(),
                        idFallback);
        aQuery = new AQuery(context);
    }

    /**
     * Downloads an image into AQuery's file cache by loading it into a throwaway ImageView, with
     * memory cache off, file cache on, and target width and fallback set to 0. Exceptions thrown
     * while starting the request are logged; the callback only logs and sets the bitmap.
     */
    public static void forceCache(Context context, String Url) {
        ImageView holder = new ImageView(context);
        try {
            AQuery aq = new AQuery(context);
            aq.id(holder).image(Url, false, true, 0, 0,
                            new BitmapAjaxCallback() {
                                @Override
                                public void callback(String url, ImageView iv,
                                                Bitmap bm, AjaxStatus status) {
                                    Log.d("IMAGE", "Downloaded!");
                                    iv.setImageBitmap(bm);
                                }
                            });
        } catch (Exception e) {
            Log.e("LOGIN", "error in preload image " + e.getLocalizedMessage());
        }
    }

    /**
     * Converts using the horizontal physical dpi (xdpi) rather than the logical density factor.
     * Example: xdpi 320 over the default 160 gives factor 2, so 100 px becomes 50 dp.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = context.getResources()
                        .getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Inverse of pxToDp with the same xdpi factor: at xdpi 320, 16 dp becomes 32 px. The static
     * overload below does the same without an instance.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources()
                        .getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources()
                        .getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Loads url into imageView, choosing among three sources in order and passing the fallback
     * resource to AQuery only on the last one. A null url shows the fallback drawable directly and
     * hides the progress bar. An OutOfMemoryError is logged and any preset decoded so far is
     * recycled.
     */
    public void setImage(String url, ImageView imageView, ProgressBar progress,
            float rounderSize, boolean isBanner, int fallback) {
        ImagesCache imagesCache = new ImagesCache(context);
        // This local shadows the field of the same name.
        Bitmap preset = null;
        if (url != null) {
            try {
                preset = imagesCache.getImageFromCache(url);
                if (preset != null) {
                    // The cached bitmap shows at once as the preset while AQuery loads url; no
                    // fallback resource is passed on this path.
                    aQuery.id(imageView)
                                    .progress(progress)
                                    .image(url,
                                                    getImageOptions(
                                                                    rounderSize,
                                                                    0, preset,
                                                                    isBanner, true));
                } else {
                    BitmapAjaxCallback cb = imagesCache.getImageFromNet(url);
                    // cb must be non-null because getResult is called on it; a non-null result
                    // means the bitmap is ready, and the callback itself goes to AQuery.
                    if (cb.getResult() != null)
                        aQuery.id(imageView)
                                        .progress(progress)
                                        .image(getCbOptions(cb, rounderSize, 0, null));
                    else
                        aQuery.id(imageView)
                            .progress(progress)
                            .image(url,
                                    getImageOptions(rounderSize,
                                                    fallback, null, isBanner, true));
                }
            } catch (OutOfMemoryError e) {
                Log.e("UIUTILS", "OutOfMemory error");
                if (preset != null)
                    preset.recycle();
            }
        } else {
            try {
                preset = BitmapFactory.decodeResource(context.getResources(),
                                fallback);
                imageView.setImageBitmap(preset);
            } catch (OutOfMemoryError e) {
                Log.e("UIUTILS", "OutOfMemory error");
                if (preset != null)
                    preset.recycle();

            } finally {
                // Runs whether or not decoding failed, so the progress bar is hidden on every
                // null-url path; progress must therefore be non-null here.
                progress.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns true only for an active, connected network; any exception, such as a missing
     * network-state permission, yields false.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * Removes AQuery's file-cache entry for url if one exists.
     */
    public void deleteCahceForUrl(String url) {
        File file = aQuery.getCachedFile(url);
        if (file != null)
            file.delete();
    }

    /**
     * Uses the same source selection as setImage, but when online it first deletes AQuery's cached
     * file for url, so that file is not served again; offline the cached file is kept. Unlike
     * setImage, it has no null-url branch and no OutOfMemoryError handling.
     */
    public void setImageRefreshCache(String url, ImageView imageView,
            ProgressBar progress, float rounderSize, boolean isBanner,
            int fallback) {
        ImagesCache imagesCache = new ImagesCache(context);
        if (isOnline()) {
            File file = aQuery.getCachedFile(url);
            if (file != null)
                file.delete();
        }
        Bitmap preset = imagesCache.getImageFromCache(url);
        if (preset != null) {
            aQuery.id(imageView)
                            .progress(progress)
                            .image(url,
                                            getImageOptions(rounderSize, 0,
                                                            preset, isBanner, true));
        } else {
            BitmapAjaxCallback cb = imagesCache.getImageFromNet(url);
            if (cb.getResult() != null)
                aQuery.id(imageView).progress(progress)
                                .image(getCbOptions(cb, rounderSize, 0, null));
            else
                aQuery.id(imageView)
                    .progress(progress)
                    .image(url,
                                    getImageOptions(rounderSize,
                                                    fallback, null, isBanner, true));

        }
    }

    /**
     * Configures the callback in place and returns it: rounding, memory cache off, file cache on,
     * and a target width taken from the dimension resource's pixel value, rounded and passed
     * through dpToPx, plus the fallback and preset as given.
     */
    private BitmapAjaxCallback getCbOptions(BitmapAjaxCallback cb,
            float rounderSize, int fallback, Bitmap preset) {
        cb.animation(-1)
                        .round(Math.round(rounderSize))
                        .memCache(false)
                        .fileCache(true)
                        .targetWidth(
                                        dpToPx(Math.round(context.getResources()
                                                        .getDimension(R.dimen.target_width_image_aquery))))
                        .fallback(fallback).preset(preset).animation(-1)
                        .ratio(Float.MAX_VALUE);
        return cb;
    }

    /**
     * Non-banner images get the radius through pxToDp and a target width, while banners get the
     * radius through dpToPx and keep the default target width. At xdpi 320 a radius of 10 becomes
     * 5 for non-banners and 20 for banners.
     */
    private ImageOptions getImageOptions(float rounderSize,
            int fallback, Bitmap preset, boolean isBanner, boolean isFileCache) {
        ImageOptions options = new ImageOptions();
        options.memCache = false;
        options.fileCache = isFileCache;
        if (!isBanner) {
            options.round = pxToDp(Math.round(rounderSize));
            options.targetWidth = dpToPx(Math.round(context.getResources().getDimension(R.dimen.target_width_image_aquery)));
        } else {
            options.round = dpToPx(Math.round(rounderSize));
        }
        options.fallback = fallback;
        options.preset = preset;
        options.animation = -1;
        options.ratio = Float.MAX_VALUE;

        return options;
    }

    /**
     * Hides v for a null or empty s and otherwise sets the text; it never sets VISIBLE, so a view
     * hidden by an earlier call stays hidden.
     */
    public void setVisibleTextView(TextView v, String s) {

        if (s == null || s.equalsIgnoreCase("")) {
            v.setVisibility(View.GONE);
        } else {
            v.setText(s);
        }

    }

    /**
     * Toggles visibility on whether s is empty; s must be non-null, unlike in setVisibleTextView.
     */
    public void setVisibleView(View v, String s) {

        if (s.equalsIgnoreCase("")) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sums getTop up the parent chain until the parent is the root view, giving the offset from
     * the root's top. Example: top 10 inside a parent at top 40 whose parent is the root gives 50.
     * Every ancestor below the root must be a View, or the cast fails.
     */
    public int getRelativeTop(View myView) {

        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop()
                            + getRelativeTop((View) myView.getParent());
    }

    public String getTextForTextView(String s) {

        if (s == null) {
            return "";
        }
        return s;
    }

    /**
     * Starting at index 1, paints every second visible child white (the 2nd, 4th and so on);
     * hidden children are skipped and do not shift the alternation, and all other children keep
     * their background.
     */
    public void changeColorBackgroundChildLinearLayout(LinearLayout bottomLayout) {
        boolean drawGrey = false;
        for (int i = 1; i < bottomLayout.getChildCount(); i++) {
            if (bottomLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                if (drawGrey) {
                    drawGrey = false;
                    bottomLayout.getChildAt(i).setBackgroundColor(
                                    context.getResources().getColor(R.color.white));
                } else {
                    drawGrey = true;
                }
            }
        }
    }

    /**
     * Zero-pads single digits: 7 gives "07" and 12 gives "12"; negative values also get the
     * prefix, so -3 gives "0-3".
     */
    public String getTextNumberFromInt(int s) {

        if (s < 10) {
            return "0" + s;
        } else {

            return String.valueOf(s);
        }
    }

    /**
     * With both values present it returns the job title, R.string.at, then the company in bold;
     * with only the job title it returns the title; with only the company it returns the company
     * in bold; with neither it returns an empty result. The inputs are not escaped, so any markup
     * in them is interpreted by Html.fromHtml.
     */
    public static Spanned getJobAndCompany(Context context, String jobtitle,
            String companyName) {
        if ((jobtitle != null && !jobtitle.isEmpty())
                || (companyName != null && !companyName.isEmpty())) {

            if (jobtitle != null && !jobtitle.isEmpty()) {
                if (companyName != null && !companyName.isEmpty())
                    jobtitle = jobtitle.concat(" ").concat(
                                    context.getString(R.string.at)
                                                    .concat(" ")
                                                    .concat("<b>"
                                                                    .concat(companyName)
                                                                    .concat("</b>")));
                return Html.fromHtml(jobtitle);
            } else
                return Html.fromHtml("<b>"
                                .concat(companyName)
                                .concat("</b>"));
        } else
            return Html.fromHtml("");
    }

    /**
     * Maps hall identifiers to drawables, ignoring case; an unknown value makes the view
     * INVISIBLE, and a known one does not reset visibility. idHall must be non-null.
     */
    public void setImageHall(String idHall, ImageView hallView) {

        if (idHall.equalsIgnoreCase("1")) {
            hallView.setImageResource(R.drawable.ic_hall1);
        } else if (idHall.equalsIgnoreCase("2")) {
            hallView.setImageResource(R.drawable.ic_hall2);
        } else if (idHall.equalsIgnoreCase("3")) {
            hallView.setImageResource(R.drawable.ic_hall3);
        } else if (idHall.equalsIgnoreCase("3 Zone")) {
            hallView.setImageResource(R.drawable.ic_hall3a);
        } else if (idHall.equalsIgnoreCase("3 Artist")) {
            hallView.setImageResource(R.drawable.ic_rambla);
        } else if (idHall.equalsIgnoreCase("4")) {
            hallView.setImageResource(R.drawable.ic_hall4);
        } else if (idHall.equalsIgnoreCase("5")) {
            hallView.setImageResource(R.drawable.ic_hall5);
        } else if (idHall.equalsIgnoreCase("6")) {
            hallView.setImageResource(R.drawable.ic_hall6);
        } else if (idHall.equalsIgnoreCase("7")) {
            hallView.setImageResource(R.drawable.ic_hall7);
        } else if (idHall.equalsIgnoreCase("8.0")) {
            hallView.setImageResource(R.drawable.ic_hall8_0);
        } else if (idHall.equalsIgnoreCase("8.1")) {
            hallView.setImageResource(R.drawable.ic_hall8_1);
        } else if (idHall.equalsIgnoreCase("Congress")) {
            hallView.setImageResource(R.drawable.ic_hallcs);
        } else if (idHall.equalsIgnoreCase("M8")) {
            hallView.setImageResource(R.drawable.ic_hallm8);
        } else {
            hallView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Joins first and last name with a space when both are non-empty, otherwise returns whichever
     * one is non-empty, or "" when neither is. Example: first "" and last "B" gives "B".
     */
    public static String getCompletName(String firstName, String lastName) {

        if ((firstName != null && !firstName.isEmpty())
                        || (lastName != null && !lastName.isEmpty())) {
            if (lastName != null && !lastName.isEmpty()) {
                if (firstName != null && !firstName.isEmpty()) {
                    return firstName.concat(" ").concat(lastName);
                } else
                    return lastName;

            } else
                return firstName;

        } else
            return "";
    }
}
