/*
 * Runs a PayPal checkout inside a dialog's WebView and shows one of six layouts for the current
 * state. On each resume it registers two local broadcast receivers, then does one of three things.
 * If the arguments ask for a retry, it starts ProcessPaymentIntentService once with data stored in
 * the cart. If no token is held yet, it starts RetrieveTokenIntentService. If a token is already
 * held, it starts nothing. The token broadcast loads the checkout page, and when that page
 * navigates to a URL containing the response marker, the WebViewClient parses PayerID and token
 * and starts ProcessPaymentIntentService. Receivers are unregistered in onPause, so broadcasts
 * sent while paused do not reach this fragment.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Order;
import net.norlanex.mwc15.mapping.mwc.smartfood.service.ProcessPaymentIntentService;
import net.norlanex.mwc15.mapping.mwc.smartfood.service.RetrieveTokenIntentService;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class PayPalPaymentFragment extends DialogFragment {

    /**
     * Used both as a substring test on the raw URL and as the exact query parameter name matched
     * when parsing.
     */
    private static String PAYER_ID = "PayerID";
    private static String TOKEN = "token";
    /**
     * Compared against the lowercased URL, so this marker matches without regard to case and must
     * itself stay lowercase.
     */
    private static String BONA_RESPONSE_URL = "utech";
    WebView webView;
    /**
     * Stays null until a successful token broadcast arrives; onResume treats a non-null value as
     * meaning the checkout is already under way and does not fetch a new token.
     */
    String  token    = null;
    /**
     * Set together with historyId from the token broadcast and forwarded unchanged in the payment
     * intent built when PayPal redirects back.
     */
    Integer orderId;
    Integer historyId;

    private View loadingLayout;
    private View loadedLayout;
    private View errorLayout;
    private View paypalErrorLayout;
    private View confirmErrorLayout;
    private View preorderDisabledErrorLayout;

    /**
     * Maps the token service's result code to a layout: 0 shows the checkout, 1 the generic error,
     * 3 the preorder-disabled error, and any other value the PayPal error. Because Bundle.getInt
     * returns 0 for a missing key, an intent without the result extra takes the success branch.
     */
    private BroadcastReceiver retrieveTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle intentExtras = intent.getExtras();
            int result = intentExtras.getInt("es.gardevan.mwc.smartfood.service.RetrieveTokenIntentService.PARAM_RESULT");
            if (result == 0) {
                loadingLayout.setVisibility(View.GONE);
                loadedLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                paypalErrorLayout.setVisibility(View.GONE);
                confirmErrorLayout.setVisibility(View.GONE);
                preorderDisabledErrorLayout.setVisibility(View.GONE);
                token    = intentExtras.getString("es.gardevan.mwc.smartfood.service.RetrieveTokenIntentService.PARAM_TOKEN");
                orderId  = intentExtras.getInt("es.gardevan.mwc.smartfood.service.RetrieveTokenIntentService.PARAM_ORDER_ID");
                historyId= intentExtras.getInt("es.gardevan.mwc.smartfood.service.RetrieveTokenIntentService.PARAM_HISTORY_ID");

                // The token is appended directly to the string resource, so that resource must end
                // exactly where the token value belongs.
                webView.loadUrl(getString(R.string.paypal_checkout_url) + token );

            }else if (result == 1) {
                loadingLayout.setVisibility(View.GONE);
                loadedLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                paypalErrorLayout.setVisibility(View.GONE);
                confirmErrorLayout.setVisibility(View.GONE);
                preorderDisabledErrorLayout.setVisibility(View.GONE);
            } else if (result == 3){
                loadingLayout.setVisibility(View.GONE);
                loadedLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                paypalErrorLayout.setVisibility(View.GONE);
                confirmErrorLayout.setVisibility(View.GONE);
                preorderDisabledErrorLayout.setVisibility(View.VISIBLE);
            }  else {
                loadingLayout.setVisibility(View.GONE);
                loadedLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                paypalErrorLayout.setVisibility(View.VISIBLE);
                confirmErrorLayout.setVisibility(View.GONE);
                preorderDisabledErrorLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Handles the payment service's result. 0 closes the cart and dismisses this dialog. 1 shows
     * the PayPal error, and any other code the confirm error. Both failure branches announce a
     * cart update so other screens can reload the cart.
     */
    private BroadcastReceiver paymentFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle intentExtras = intent.getExtras();
            int result = intentExtras.getInt("es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_RESULT");
            if (result == 0) {
                loadingLayout.setVisibility(View.GONE);
                loadedLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                paypalErrorLayout.setVisibility(View.GONE);
                confirmErrorLayout.setVisibility(View.GONE);
                preorderDisabledErrorLayout.setVisibility(View.GONE);
                ((SmartFoodActivity) getActivity()).closeCartFragment();
                PayPalPaymentFragment.this.dismiss();

            }else if (result == 1) {
                loadingLayout.setVisibility(View.GONE);
                loadedLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                paypalErrorLayout.setVisibility(View.VISIBLE);
                confirmErrorLayout.setVisibility(View.GONE);
                preorderDisabledErrorLayout.setVisibility(View.GONE);
                // sendBroadcastSync runs the matching receivers before returning, so listeners see
                // the cart update before this handler finishes.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(new Intent("es.gardevan.mwc.smartfood.view.fragment.BROADCAST_CART_UPDATED"));
            } else {
                loadingLayout.setVisibility(View.GONE);
                loadedLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                paypalErrorLayout.setVisibility(View.GONE);
                confirmErrorLayout.setVisibility(View.VISIBLE);
                preorderDisabledErrorLayout.setVisibility(View.GONE);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(new Intent("es.gardevan.mwc.smartfood.view.fragment.BROADCAST_CART_UPDATED"));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title bar and applies the app's dialog theme before any view is
        // created.
        setStyle(STYLE_NO_TITLE, R.style.MyRegistrationTheme_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainLayout = inflater.inflate(R.layout.mwc_smartfood_paypal_payment, container, false);
        // All view fields are bound here before configureWebView and before any receiver can fire,
        // because both touch them without null checks.
        webView = (WebView) mainLayout.findViewById(R.id.mwc_smartfood_paypal_webview);
        loadingLayout = mainLayout.findViewById(R.id.mwc_smartfood_paypal_loading_layout);
        loadedLayout = mainLayout.findViewById(R.id.mwc_smartfood_paypal_loaded_layout);
        errorLayout = mainLayout.findViewById(R.id.mwc_smartfood_paypal_error_layout);
        paypalErrorLayout = mainLayout.findViewById(R.id.mwc_smartfood_paypal_paypal_error_layout);
        confirmErrorLayout = mainLayout.findViewById(R.id.mwc_smartfood_paypal_confirm_error_layout);
        preorderDisabledErrorLayout = mainLayout.findViewById(R.id.mwc_smartfood_preorder_disabled_error_layout);
        configureWebView();
        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration happens before any service is started below, so a fast result broadcast
        // cannot arrive before a receiver is listening.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(retrieveTokenReceiver,
                new IntentFilter("es.gardevan.mwc.smartfood.service.RetrieveTokenIntentService.TASK_RETRIEVE_TOKEN_FINISHED"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(paymentFinishedReceiver,
                new IntentFilter("es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.TASK_PROCESS_PAYMENT_FINISHED"));

        // The retry flag takes priority over a held token. For example, on the first resume with
        // retryPayment true the payment service starts. After a pause, the next resume finds
        // retryPaymentStarted set and starts nothing, leaving the current layout as it was.
        if ((getArguments() != null && getArguments().getBoolean("retryPayment")) || token != null) {
            if (getArguments() != null && getArguments().getBoolean("retryPayment") && !getArguments().getBoolean("retryPaymentStarted")) {
                // Marked in the arguments bundle before starting the service, so the flag persists
                // with the fragment and the retry is issued only once.
                getArguments().putBoolean("retryPaymentStarted", true);
                // The retry uses the order id, history id, token and payer id saved on the cart
                // rather than the fields of this fragment, which may be unset after the dialog is
                // recreated.
                Order cart = SmartFoodFrontController.getInstance().getCartBO().getCart(getActivity());
                boolean retryOnlyDorviTor;
                // PARAM_ONLY_DORVITOR is true exactly when the cart holds no PayPal token, whether
                // null or "".
                if (cart.getPaypalToken() == null || cart.getPaypalToken().equals("")) {
                    retryOnlyDorviTor = true;
                } else {
                    retryOnlyDorviTor = false;
                }
                Intent intent = new Intent(getActivity(), ProcessPaymentIntentService.class);
                intent.putExtra("es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_ORDER_ID", cart.getDorviTorOrderId());
                intent.putExtra("es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_HISTORY_ID", cart.getDorviTorHistoryId());
                intent.putExtra("es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_TOKEN", cart.getPaypalToken());
                intent.putExtra("es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_PAYER_ID", cart.getPaypalPayerId());
                intent.putExtra("es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_ONLY_DORVITOR", retryOnlyDorviTor);
                getActivity().startService(intent);
            }
        } else {
            // First run with no token: shows the spinner and starts the token service with no
            // extras; its answer comes back through retrieveTokenReceiver.
            loadingLayout.setVisibility(View.VISIBLE);
            loadedLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            paypalErrorLayout.setVisibility(View.GONE);
            confirmErrorLayout.setVisibility(View.GONE);
            preorderDisabledErrorLayout.setVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), RetrieveTokenIntentService.class);
            getActivity().startService(intent);
        }

        // Runs on every resume so that sizes follow the current display metrics, for example after
        // rotation.
        recalculateSizes();
    }

    private void recalculateSizes() {
        // On older versions, size the layouts explicitly to the screen minus a 16dp margin
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Example: a 480px-wide screen at density 1.5 gives 16dp = 24px, so realWidth is 456.0
            // and intValue truncates any fraction.
            Float realWidth = getResources().getDisplayMetrics().widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            Float realHeight = getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

            // LinearLayout.LayoutParams assumes these layouts sit directly inside a LinearLayout
            // in the inflated view.
            loadingLayout.setLayoutParams(new LinearLayout.LayoutParams(realWidth.intValue(), realHeight.intValue()));
            loadedLayout.setLayoutParams(new LinearLayout.LayoutParams(realWidth.intValue(), realHeight.intValue()));
            errorLayout.setLayoutParams(new LinearLayout.LayoutParams(realWidth.intValue(), realHeight.intValue()));
            paypalErrorLayout.setLayoutParams(new LinearLayout.LayoutParams(realWidth.intValue(), realHeight.intValue()));
            confirmErrorLayout.setLayoutParams(new LinearLayout.LayoutParams(realWidth.intValue(), realHeight.intValue()));
            preorderDisabledErrorLayout.setLayoutParams(new LinearLayout.LayoutParams(realWidth.intValue(), realHeight.intValue()));
        }
    }

    @Override
    public void onPause() {
        // Mirrors the registration in onResume so each resume adds exactly one registration per
        // receiver and none outlive the visible dialog.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(retrieveTokenReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(paymentFinishedReceiver);
        super.onPause();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {

        // JavaScript, DOM storage and window opening are enabled so the hosted checkout page can
        // run its scripts and popups inside this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                // Returning true stops the WebView from loading the URL. Only URLs without the
                // response marker return false and load normally, so the marker page itself is
                // never fetched.
                boolean result = true;
                if (newUrl.toLowerCase().contains(BONA_RESPONSE_URL)) {
                    // These checks are case-sensitive and also match substrings, unlike the marker
                    // test. A URL can pass here yet lack an exactly named parameter, which then
                    // stays as an empty string.
                    if (newUrl.contains(PAYER_ID) && newUrl.contains(TOKEN)) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadedLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        String payerId = "";
                        String resultToken = "";
                        try {
                            // Example: a marker URL whose query is token=T1&PayerID=P9 yields
                            // resultToken T1 and payerId P9. If a name appears twice, the later
                            // value wins.
                            List<NameValuePair> params = URLEncodedUtils.parse(new URI(newUrl), "UTF-8");
                            for (NameValuePair pair : params) {
                                if (pair.getName().equals(PAYER_ID)) {
                                    payerId = pair.getValue();
                                } else if (pair.getName().equals(TOKEN)) {
                                    resultToken = pair.getValue();
                                }
                            }
                            // Unlike the retry path in onResume, this intent carries no
                            // PARAM_ONLY_DORVITOR extra, and it takes the ids from the fields set
                            // by the token broadcast.
                            Intent intent = new Intent(getActivity(), ProcessPaymentIntentService.class);
                            intent.putExtra("es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_TOKEN", resultToken);
                            intent.putExtra("es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_PAYER_ID", payerId);
                            intent.putExtra("es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_HISTORY_ID", historyId);
                            intent.putExtra("es.gardevan.mwc.smartfood.service.ProcessPaymentIntentService.PARAM_ORDER_ID", orderId);
                            getActivity().startService(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //Canceled
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadedLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        paypalErrorLayout.setVisibility(View.GONE);
                        confirmErrorLayout.setVisibility(View.GONE);
                        preorderDisabledErrorLayout.setVisibility(View.GONE);
                        PayPalPaymentFragment.this.dismiss();
                    }

                } else {
                    result = false;
                }
                return result;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Errors on marker URLs are ignored because those navigations are intercepted
                // above; any other load failure shows the PayPal error layout.
                if (!failingUrl.toLowerCase().contains(BONA_RESPONSE_URL)) {
                    loadingLayout.setVisibility(View.GONE);
                    loadedLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    paypalErrorLayout.setVisibility(View.VISIBLE);
                    confirmErrorLayout.setVisibility(View.GONE);
                    preorderDisabledErrorLayout.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();
                return true;
            }
        });
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Keeps the WebView from storing form entries typed into the checkout page.
        webView.getSettings().setSaveFormData(false);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requesting focus on touch down or up lets text fields in the page receive the
                // keyboard. Returning false leaves the event for the WebView to handle as usual.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }
}
