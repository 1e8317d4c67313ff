package net.norlanex.mwc15.mapping.mwc.smartfood.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Utility class for user interface purposes
 */
public class UIUtils {

    /**
     * Shows an informative message to the user as an ALERT
     * 
     * @param context
     *            current Operative System context
     * @param title
     *            title of the alert
     * @param message
     *            message to be shown
     * @return The reference to the Alert
     */
    public static AlertDialog showAlert(Context context, String title,
            String message) {
        return showAlert(context, title, message, null);
    }

    /**
     * Shows a custom message to the user as an ALERT and allows you to provide
     * an action associated with the OK button.
     * 
     * @param context
     *            current Operative System context
     * @param title
     *            title of the alert
     * @param message
     *            message to be shown
     * @param dialogClickListener
     *            listener that will be called when the user presses the OK
     *            button. Pass null if you don't need any action. The positive
     *            button will be automatically the dismiss() action.
     * @return The reference to the Alert
     */
    public static AlertDialog showAlert(
            Context context,
            String title,
            String message,
            DialogInterface.OnClickListener dialogClickListener) {
        return showAlert(context, title, message, dialogClickListener, null);
    }

    /**
     * Shows a custom message to the user as an ALERT and allows you to provide
     * a custom action associated with the OK button.
     * 
     * @param context
     *            current Operative System context
     * @param title
     *            title of the alert
     * @param message
     *            message to be shown
     * @param dialogClickListener
     *            listener that will be called when the user presses the OK
     *            button. Pass null if you don't need any action. The positive
     *            button will be automatically the dismiss() action.
     * @param okButtonText
     *            text for the OK button. Pass null to use the default OK text
     * @return The reference to the Alert
     */
    public static AlertDialog showAlert(
            Context context,
            String title,
            String message,
            DialogInterface.OnClickListener dialogClickListener,
            final String okButtonText) {

        String text;
        DialogInterface.OnClickListener baseDialogClickListener;

        // A null listener becomes one that only dismisses, so the OK button always closes the
        // dialog.
        if (dialogClickListener == null) {
            baseDialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        } else {
            baseDialogClickListener = dialogClickListener;
        }
        // Null falls back to the literal "OK", not a string resource.
        if (okButtonText == null) {
            text = "OK";
        } else {
            text = okButtonText;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // Not cancelable: back presses and outside touches are ignored, leaving the positive
        // button as the only way out. The dialog is already shown when returned.
        return alertDialogBuilder.setTitle(title)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(text, baseDialogClickListener).show();
    }

    /**
     * Shows a message to the user as a TOAST
     * 
     * @param context
     *            current Operative System context
     * @param message
     *            the message to be shown
     * @param longTime
     *            if True, a more time will be used to show the message before
     *            going out. If False, only a small time will be used.
     */
    public static void showToast(Context context, String message,
            boolean longTime) {
        Toast.makeText(context, message,
                longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens a URL in an external browser
     * 
     * @param context
     *            current Operative System context
     * @param urlToOpen
     *            the URL to be opened
     */
    public static void openURLInExternalBrowser(Context context,
            String urlToOpen) {
        if (!(urlToOpen.startsWith("http://") || urlToOpen
                .startsWith("https://"))) {
            urlToOpen = "http://" + urlToOpen;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(urlToOpen));
        // The handling app is chosen by the system through ACTION_VIEW; if none handles the URI,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(browserIntent);
    }

    /**
     * Opens this application's page through a market:// link.
     * 
     * @param context
     *            current Operative System context
     */
    public static void openMarketLink(Context context) {
        // Built from the running package name, so every build points to its own store page.
        Uri marketUri = Uri.parse("market://details?id="
                + context.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        context.startActivity(marketIntent);
    }

    /**
     * Asks the user to open wireless settings to switch NFC on; returns the shown dialog.
     */
    public static AlertDialog showYesNoConfirmNFC(final Context context,
            String title, String message) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Leaves the app for the system wireless settings screen.
                    context.startActivity(new Intent(
                            Settings.ACTION_WIRELESS_SETTINGS));
                    break;

                // Nothing to do; the button press itself closes the dialog.
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
                }
            }
        };

        String textPositiveButton = "pos";
        String textNegativeButton = "neg";

        return showYesNoConfirm(context, dialogClickListener, title, message,
                textPositiveButton, textNegativeButton);

    }

    /**
     * One listener serves both buttons and must tell them apart by which. Unlike showAlert, this
     * dialog stays cancelable, so the listener may never be called.
     */
    public static AlertDialog showYesNoConfirm(Context context,
            DialogInterface.OnClickListener listener, String title,
            String message, String textPositiveButton,
            String textNegativeButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        return builder.setTitle(title).setMessage(message)
                .setPositiveButton(textPositiveButton, listener)
                .setNegativeButton(textNegativeButton, listener).show();
    }

    /**
     * 
     * @param context
     * @param text
     *            SpannableString in which the replacements will be made.
     * @param textToReplace
     *            Text to find so it will be replaced.
     * @param drawableResId
     *            Identifier of the drawable to put instead.
     * @return The SpannableString with the desired replacement.
     */
    public static SpannableString replaceFirstTextWithDrawable(Context context,
            SpannableString text, String textToReplace, int drawableResId) {
        // Only the first match gets the image; the SpannableString is changed in place and the
        // same instance returned. If textToReplace is absent, indexOf gives -1 and text comes back
        // unchanged.
        ImageSpan imageSpan = new ImageSpan(context, drawableResId,
                ImageSpan.ALIGN_BASELINE);
        String textString = text.toString();
        int textToReplaceStartPosition = textString.indexOf(textToReplace);
        // E.g. "Tap X here" with "X": start 4, end 5, so the image covers exactly one character.
        int textToReplaceEndPosition = textToReplaceStartPosition
                + textToReplace.length();
        if (textToReplaceStartPosition >= 0
                && textToReplaceEndPosition <= textString.length()) {
            text.setSpan(imageSpan, textToReplaceStartPosition,
                    textToReplaceEndPosition, 0);
        }

        return text;
    }

    /**
     * Compares two bitmaps for equality
     * 
     * @param bitmap1
     *            The Bitmap to compare against
     * @param bitmap2
     *            The Bitmap to compare
     * @return false if different, true if same
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static boolean areBitmapsTheSame(Bitmap bitmap1, Bitmap bitmap2) {
        boolean result = false;
        // Two nulls count as equal; exactly one null counts as different.
        if (bitmap1 == null && bitmap2 == null) {
            result = true;
        } else if (bitmap1 == null || bitmap2 == null) {
            result = false;
        } else {
            // sameAs exists from API 12; older devices fall back to a manual check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                result = bitmap1.sameAs(bitmap2);
            } else {
                // Cheap checks first, so pixel arrays are only read when config and size match.
                if (bitmap1.getConfig() != bitmap2.getConfig()) {
                    result = false;
                } else if (bitmap1.getWidth() != bitmap2.getWidth()) {
                    result = false;
                } else if (bitmap1.getHeight() != bitmap2.getHeight()) {
                    result = false;
                } else {
                    int w = bitmap1.getWidth();
                    int h = bitmap1.getHeight();
                    // Allocates two full copies, e.g. 1000 x 1000 pixels means two arrays of one
                    // million ints, about 4 MB each.
                    int[] pixels1 = new int[w * h];
                    int[] pixels2 = new int[w * h];
                    bitmap1.getPixels(pixels1, 0, w, 0, 0, w, h);
                    bitmap2.getPixels(pixels2, 0, w, 0, 0, w, h);

                    if (bitmap1.getConfig() == Bitmap.Config.ALPHA_8) {
                        // GL_ALPHA color format, so clear the color values
                        // pixels
                        // before comparison... they're not used, although they
                        // ARE returned by getPixels
                        for (int i = 0; i < w * h; i++) {
                            // The mask keeps only the top byte of each ARGB int, the alpha;
                            // returns on the first mismatch.
                            if ((pixels1[i] & 0xff000000) != (pixels2[i] & 0xff000000)) {
                                return false;
                            }
                        }
                        result = true;
                    } else {
                        result = Arrays.equals(pixels1, pixels2);
                    }
                }
            }
        }
        return result;
    }
}
