/*
 * Shows the pickup screen for one order: the shop name, a button that hands the order to the
 * activity's QR screen, and an NFC indicator whose icon, label and tap action are reset by each
 * NFC state callback. A value received through setValueOfNFC is compared with the order's shop ID.
 * On a match, the order is recalled through the engine, and pRecallOrder either logs an analytics
 * event and opens the order screen or shows the invalid-scan dialog. The order is read from the
 * arguments in onResume, so the click handlers and setValueOfNFC rely on onResume having run
 * first. The state handlers share alertDialog and dismiss the previous alert before storing a new
 * one.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment;

import talmeria.core.order.ProcessRecallOrderCallback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mwc.common.fragment.IBackAwareFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Order;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.BuiltDialogFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.DorviTorHandler;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.UIUtils;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.GenericStateNFCFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;

public class ScanQRAndNFCFragment extends GenericStateNFCFragment implements IBackAwareFragment {
  /**
   * Key under which the serialized Order must be placed in the fragment arguments; onResume casts
   * whatever is stored there.
   */
  public static final String PARAM_ORDER = "ScanQRAndNFCFragment.PARAM_ORDER";

  private ImageView nfcState;
  private LinearLayout nfcStateLayout;
  private TextView messageNFC;
  private AlertDialog alertDialog;

  private TextView shopName;
  private View scanQR;

  private Order order;
  private String value;

  /**
   * Receives the outcome of the recall started in setValueOfNFC. On success the analytics label
   * joins name and ID, e.g. shop "Cafe" with ID 12 gives "Cafe/12".
   */
  private ProcessRecallOrderCallback pRecallOrder = new ProcessRecallOrderCallback() {
    @Override
    public void onRecallOK() {
      GoogleAnalitycsHelper.sendEvent("F6. Food", "Food - Pickup NFC Tag", order.getShop().getShopName() + "/" + String.valueOf(order.getShop().getShopID()), AnalitycsApplication
          .getInstance(getActivity()));
      ((SmartFoodActivity) getActivity()).openMyOrderFragment();
    }

    @Override
    public void onRecallNOK() {
      showInvalidScanDialog();
    }
  };

  @Override
  public void onResume() {
    super.onResume();

    GoogleAnalitycsHelper.sendTracker("Food - Pickup Info", AnalitycsApplication.getInstance(getActivity()));

    // Read again on every resume, so order stays null until the first onResume.
    order = (Order) getArguments().getSerializable(PARAM_ORDER);

    // Locale.ENGLISH makes the upper-casing independent of the device locale, where rules such as
    // Turkish dotted and dotless i would change letters.
    shopName.setText(order.getShop().getShopName().toUpperCase(Locale.ENGLISH));
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.mwc_smartfood_order_qr_and_nfc;
  }

  @Override
  protected void attachViewsById(View view) {
    this.shopName = (TextView) view.findViewById(R.id.mwc_smartfood_order_qr_and_nfc_shop_name);
    this.scanQR = view.findViewById(R.id.mwc_smartfood_pickup_qr_scan_layout);
    this.nfcState = (ImageView) view.findViewById(R.id.mwc_smartfood_connect_change_state);
    this.nfcStateLayout = (LinearLayout) view.findViewById(R.id.mwc_smartfood_nfc_indicator_layout_bt);
    this.messageNFC = (TextView) view.findViewById(R.id.mwc_smartfood_connect_change_state_text_big);
  }

  @Override
  protected void setViewsListeners() {
    this.scanQR.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((SmartFoodActivity) getActivity()).openQRFragment(order);
      }
    });
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }


  @Override
  protected void onNFCNonexistent() {
    // With no NFC hardware only the label and the KO icon change; no tap action is installed here.
    messageNFC.setText(getString(R.string.mwc_registration_badge_page_nfc_disabled_title));
    nfcState.setImageResource(R.drawable.mwc_smartfood_nfc_state_ko);
  }

  @Override
  protected void onNFCDisabled() {
    // Tapping opens a yes/no NFC prompt; any alert still open is dismissed first so only the
    // newest is kept in alertDialog.
    nfcStateLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (alertDialog != null) {
          alertDialog.dismiss();
          alertDialog = null;
        }
        alertDialog = UIUtils.showYesNoConfirmNFC(getActivity(), getString(R.string.mwc_registration_badge_page_nfc_disabled_title),
            getString(R.string.mwc_registration_badge_page_nfc_disabled_message));
      }
    });

    messageNFC.setText(getString(R.string.mwc_smartfood_tap_to_connect_enable));
    nfcState.setImageResource(R.drawable.mwc_smartfood_nfc_state_ko);
  }

  @Override
  protected void onNFCEnabled() {
    // A prompt left open from a disabled or unknown state no longer applies once NFC is on, so it
    // is closed here.
    if (alertDialog != null) {
      alertDialog.dismiss();
      alertDialog = null;
    }
    nfcStateLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (alertDialog != null) {
          alertDialog.dismiss();
          alertDialog = null;
        }
        alertDialog = UIUtils.showAlert(getActivity(), getString(R.string.mwc_registration_badge_page_nfc_enabled_title),
            getString(R.string.mwc_registration_badge_page_nfc_enabled_message));
      }
    });

    messageNFC.setText(getString(R.string.mwc_smartfood_nfc_pick_up_tag_label));
    nfcState.setImageResource(R.drawable.mwc_smartfood_nfc_state_ok);
  }

  @Override
  protected void onNFCBeamNotEnabled() {
    // Beam being off is handled exactly like NFC being off, with the same prompt, label and KO
    // icon.
    onNFCDisabled();
  }

  @Override
  protected void onNFCEnabledButBeamNotDetectable() {

    // Uses the same pick-up label as the enabled state but the unknown icon, and the tap prompt
    // offers the unknown-state text.
    if (alertDialog != null) {
      alertDialog.dismiss();
      alertDialog = null;
    }
    nfcStateLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (alertDialog != null) {
          alertDialog.dismiss();
          alertDialog = null;
        }
        alertDialog = UIUtils.showYesNoConfirmNFC(getActivity(), getString(R.string.mwc_registration_badge_page_nfc_unknown_title),
            getString(R.string.mwc_registration_badge_page_nfc_disabled_message_unknown));
      }
    });

    messageNFC.setText(getString(R.string.mwc_smartfood_nfc_pick_up_tag_label));
    nfcState.setImageResource(R.drawable.mwc_smartfood_nfc_state_unknown);
  }


  public void setValueOfNFC(String v) {
    value = v;
    // -1 is the fallback when parsing fails: "abc" leaves id at -1, so the check below rejects it
    // unless the shop ID is itself -1.
    int id = -1;
    try {
      id = Integer.parseInt(value);
    } catch (NumberFormatException e) {
      //If has not good format, we have the default error code
    }

    // Example: shop ID 12 accepts "12" and also "012", which parses to 12; "12a" and "" both fall
    // back to -1 and show the error.
    if (order.getShop().getShopID() != id) {
      showInvalidScanDialog();
    } else {
      // The username is set on the order business object before the recall request for this shop
      // and order ID is sent.
      SmartFoodFrontController.getInstance().getOrderBO().setUsername(getActivity());
      DorviTorHandler.getEngine().processRecallOrder(order.getShop().getShopID(), order.getDorviTorOrderId(), pRecallOrder);
    }
  }


  /**
   * Used both for a shop ID mismatch and for a recall that reports failure.
   */
  private void showInvalidScanDialog() {
    // DialogFragment.show() will take care of adding the fragment
    // in a transaction.  We also want to remove any currently showing
    // dialog, so make our own transaction and take care of that here.
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    // Any earlier invalid-scan dialog is removed in the same transaction, so repeated failures
    // leave only one dialog.
    Fragment prev = getFragmentManager().findFragmentByTag("invalidScanDialog");
    if (prev != null) {
      ft.remove(prev);
    }

    DialogFragment newFragment = BuiltDialogFragment.of(new BuiltDialogFragment.DialogBuilder() {
      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.mwc_registration_error_common_title).setMessage(R.string.mwc_smartfood_error_scan_unsuccessful_message)
            .setPositiveButton(R.string.mwc_registration_button_ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
              }
            }).create();
      }
    });

    // show() adds the new dialog under the same tag and commits the transaction that also holds
    // the removal.
    newFragment.show(ft, "invalidScanDialog");
  }
}
