package net.norlanex.mwc15.mapping.mwc.smartfood.view.fragment;

import talmeria.core.order.ProcessRecallOrderCallback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.googleAnalitycs.application.AnalitycsApplication;
import net.norlanex.mwc15.googleAnalitycs.helpers.GoogleAnalitycsHelper;
import net.norlanex.mwc15.mapping.mappingcore.advancedmap.controller.FrontController;
import net.norlanex.mwc15.mapping.mwc.common.fragment.IBackAwareFragment;
import net.norlanex.mwc15.mapping.mwc.common.fragment.NewGenericFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.controller.SmartFoodFrontController;
import net.norlanex.mwc15.mapping.mwc.smartfood.model.Order;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.BuiltDialogFragment;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.DorviTorHandler;
import net.norlanex.mwc15.mapping.mwc.smartfood.util.CameraPreview;
import net.norlanex.mwc15.mapping.mwc.smartfood.view.activity.SmartFoodActivity;
import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Scans a QR code with the camera through zbar, or takes a typed code. The camera is opened in
 * onResume and released in onPause.
 */
public class ScanQRFragment extends NewGenericFragment implements IBackAwareFragment {

  public static final int RESULT_FINISH = 0;

  private Order order;

  private ProcessRecallOrderCallback pRecallOrder = new ProcessRecallOrderCallback() {
    @Override
    public void onRecallOK() {
      GoogleAnalitycsHelper.sendEvent("F6. Food", "Food - Pickup QR", order.getShop().getShopName() + "/" + String.valueOf(order.getShop().getShopID()), AnalitycsApplication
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

    GoogleAnalitycsHelper.sendTracker("Food - QR Scan", AnalitycsApplication.getInstance(getActivity()));

    // The key is this class's own PARAM_ORDER ("order"), not the constant of the NFC fragment.
    order = (Order) getArguments().getSerializable(PARAM_ORDER);

    title.setText(order.getShop().getShopName().toUpperCase());

    // initializing flags
    previewing = true;
    barcodeScanned = false;

    // The device flags must be set before the camera check below reads them.
    setDangerousDeviceBoolean();
    setBlackListed();

    // setting up the auto focus parameters
    autoFocusHandler = new Handler();

    try {
      mCamera = getCameraInstance();
    } catch (Exception e) {
      mCamera = null;
    }

    // A scanner is only created with a camera on a device that is neither non-rotative nor
    // blacklisted. A non-rotative device gets no scanner and no dialog, so only manual entry works
    // there.
    if (mCamera != null && !isNonRotativeDevice && !isBlackListed) {
      // configuring the Zbar scanner and initializing the camera
      scanner = new ImageScanner();
      // Symbol type 0 applies the setting to all symbologies. A density of 3 scans every third row
      // and column.
      scanner.setConfig(0, Config.X_DENSITY, 3);
      scanner.setConfig(0, Config.Y_DENSITY, 3);
      initializeCamera();
    } else if (isBlackListed) {
      showBlackListDialog();
    }
  }

  private void initializeCamera() {

    // Initializing dialog is not necessary on nonDangerousDevices
    if (isDangerousDevice) {
      // On listed devices a non-cancelable loader is shown. initCam runs on the UI thread after a
      // 2 s background wait, unless the camera it was started for has been released meanwhile.
      final Camera camera = mCamera;
      final ProgressDialog cameraLoader = ProgressDialog.show(getActivity(), "Loading", "Preparing camera", true, false);
      AsyncTask<Void, Void, Void> at = new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
          try {
            Thread.sleep(2000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          return null;
        }

        @Override
        protected void onPostExecute(Void result) {
          if (camera == mCamera) {
            initCam();
          }
          if (cameraLoader != null && cameraLoader.isShowing()) {
            cameraLoader.dismiss();
          }
        }
      };
      at.execute();
    } else {
      // doing it without showing the dialog
      initCam();
    }
  }

  private void initCam() {

    Camera.Parameters parameters = mCamera.getParameters();

    int width = getResources().getDimensionPixelSize(R.dimen.mwc_smartfood_qr_scanner_width);
    int height = getResources().getDimensionPixelSize(R.dimen.mwc_smartfood_qr_scanner_height);

    size = getBestPreviewSize(width, height, parameters);
    parameters.setPreviewSize(size.width, size.height);

    // Preview sizes are landscape, so the height is scaled by width/height. Example: width 600
    // with 640x480 gives 800, which exceeds 600, so the layout becomes 450x600. With 480x640 it
    // gives 450, so the layout is 600x450.
    int newHeight = Float.valueOf(width * ((float) size.width / size.height)).intValue();

    // if the preview is horizontal we have to change the height and the width for result in the layout
    if (newHeight > width) {
      newHeight = width;
      width = Float.valueOf(newHeight / ((float) size.width / size.height)).intValue();
    }

    preview.setLayoutParams(new LinearLayout.LayoutParams(width, newHeight));

    mCamera.setParameters(parameters);

    //If camera is not supported focus mode, do the same as the black list. A message is shown saying that the device is not compatible
    String autoFocusMode = mCamera.getParameters().getFocusMode();
    // A null, fixed, infinity or EDOF focus mode is treated as blacklisted. That flag also makes
    // preview frames and reactiveCamera do nothing.
    if (autoFocusMode == null || autoFocusMode.equals(android.hardware.Camera.Parameters.FOCUS_MODE_FIXED) || autoFocusMode.equals(android.hardware.Camera.Parameters.FOCUS_MODE_INFINITY) || autoFocusMode
        .equals
            (android.hardware.Camera.Parameters.FOCUS_MODE_EDOF)) {
      isBlackListed = true;
      showBlackListDialog();
    } else {
      // creating the camera
      mPreview = new CameraPreview(getActivity(), mCamera, previewCb, autoFocusCB);
      // Index 0 places the preview behind the other children of the container.
      preview.addView(mPreview, 0);

      // camera started
      previewing = true;
    }
  }

  /**
   * Chooses the preview size whose aspect ratio is closest to the given width and height
   *
   * @param width
   * @param height
   * @param parameters of the camera
   * @return size of the camera
   */
  Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
    // The first size with the smallest ratio difference wins, because ties do not replace it.
    // Example: 600x800 gives 0.75, so 640x480 (diff 0.58) beats 1280x720 (diff 1.03). The result
    // is null if the list is empty.
    Camera.Size result = null;
    float dr = Float.MAX_VALUE;

    float ratio = ((float) width / (float) height);

    for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
      float r = ((float) size.width / (float) size.height);
      if (Math.abs(r - ratio) < dr) {
        dr = Math.abs(r - ratio);
        result = size;
      }
    }
    return (result);
  }

  @Override
  protected int getLayoutResourceId() {
    return R.layout.mwc_smartfood_order_qr_scanner;
  }

  @Override
  protected void attachViewsById(View view) {
    preview = (ViewGroup) view.findViewById(R.id.mwc_smartfood_camera_scanner_preview);
    title = (TextView) view.findViewById(R.id.mwc_smartfood_order_qr_shop_name);
    manualButton = (Button) view.findViewById(R.id.mwc_smartfood_pickup_qr_manual_button);
    manualText = (EditText) view.findViewById(R.id.mwc_smartfood_pickup_qr_manual_input);
  }

  @Override
  protected void setViewsListeners() {
    manualButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String code = manualText.getText().toString();
        returnCode(code);
      }
    });

  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  @Override
  public void onPause() {
    // The camera is released before super.onPause, and onResume opens it again.
    releaseCamera();
    super.onPause();
  }

  /**
   * A safe way to get an instance of the Camera object.
   */
  public static Camera getCameraInstance() {
    Camera c = null;
    try {
      c = Camera.open(); // attempt to get a Camera instance
    } catch (Exception e) {
      // Camera is not available (in use or does not exist)
      Log.i("CAMERA", ("Open Failed"));
    }
    return c; // returns null if camera is unavailable
  }

  /**
   * When this function returns, mCamera will be null.
   */
  protected void releaseCamera() {
    // mCamera is set to null again after the catch, so the field is cleared even if a release step
    // throws.
    if (mCamera != null) {
      stopCamera();
      // Release the Camera because we don't need it when paused
      // and other activities might need to use it.

      try {
        mCamera.stopPreview();
        mCamera.setPreviewCallback(null);
        mCamera.release();
        mCamera = null;
        preview.removeView(mPreview);
      } catch (Exception e) {
        Log.i("CAMERA", ("Release Failed"));
      }

      mCamera = null;
    }
  }

  /**
   * Stop the camera preview and the auto focus
   */
  protected void stopCamera() {
    // previewing is cleared first, so pending autofocus runs and preview frames stop acting.
    previewing = false;
    // stopping the camera
    try {
      mCamera.autoFocus(null);
      mCamera.cancelAutoFocus();
      mCamera.stopPreview();
      mCamera.setPreviewCallback(null);
      mPreview.getHolder().removeCallback(mPreview);
    } catch (Exception e) {
      Log.i("CAMERA", ("Stop Failed"));
    }
  }

  /**
   * Camera start again
   */
  protected void reactiveCamera() {
    // previewing is set even when the camera is absent or blacklisted.
    previewing = true;
    if (mCamera != null && !isBlackListed) {
      try {
        mCamera.setPreviewCallback(previewCb);
        mCamera.startPreview();
        mCamera.autoFocus(autoFocusCB);
      } catch (Exception e) {
        Log.i("CAMERA", ("Release Failed"));
      }
    }
  }

  /**
   * Mimic continuous auto-focusing
   */
  Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
    // Each finished focus schedules another one 1000 ms later. The loop stops once previewing is
    // false or mCamera is null.
    public void onAutoFocus(boolean success, Camera camera) {
      if (camera != null) {
        autoFocusHandler.postDelayed(doAutoFocus, 1000);
      }
    }
  };

  /**
   * Make sure that what we are reading is valid
   *
   * @param codeType
   * @return
   */
  private boolean checkCode(int codeType) {
    // Accepted zbar symbol types come from the scan_types resource array.
    int[] types = getResources().getIntArray(R.array.scan_types);
    boolean result = false;

    for (int m : types) {
      if (m == codeType) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Checks the scanned code against the order's shop and recalls the order
   *
   * @param code
   */
  public void returnCode(String code) {

    // This uses the same parse rule as the NFC tag: unparsable text stays -1.
    int id = -1;
    try {
      id = Integer.parseInt(code);
    } catch (NumberFormatException e) {
      //If has not good format, we have the default error code
    }

    if (order.getShop().getShopID() != id) {
      showInvalidScanDialog();
    } else {
      // The camera stops before the recall, so no later frame can call returnCode while the
      // request is pending.
      stopCamera();
      SmartFoodFrontController.getInstance().getOrderBO().setUsername(getActivity());
      DorviTorHandler.getEngine().processRecallOrder(order.getShop().getShopID(), order.getDorviTorOrderId(), pRecallOrder);
    }
  }

  private Runnable doAutoFocus = new Runnable() {
    public void run() {
      if (previewing && mCamera != null) {
        try {
          mCamera.autoFocus(autoFocusCB);
        } catch (Exception e) {
          Log.i("CAMERA", ("Release Failed"));
        }
      }
    }
  };

  // Scans each preview frame and returns the first code of a valid type
  Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
    public void onPreviewFrame(byte[] data, Camera camera) {


      if (camera != null && size != null && scanner != null && !isBlackListed) {
        // Y800 is 8-bit grayscale, so zbar reads the luminance plane at the start of the frame.
        // size must equal the preview size set in initCam.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        int result = scanner.scanImage(barcode);

        // Clearing previewing lets only the first accepted code act. If no symbol has an accepted
        // type, scanning goes on with the next frames.
        if (result != 0 && previewing) {
          SymbolSet syms = scanner.getResults();

          for (Symbol sym : syms) {
            barcodeScanned = true;

            if (checkCode(sym.getType())) {
              previewing = false;
              returnCode(sym.getData());
              break;
            }
          }
        }
      }
    }
  };

  /**
   * Displays an alert saying that the device is not compatible with the scanner.
   */
  public void showBlackListDialog() {
    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
    alert.setTitle(getResources().getString(R.string.mwc_smartfood_qr_page_blacklist_title));
    alert.setMessage(getResources().getString(R.string.mwc_smartfood_qr_page_blacklist_message));
    alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
      }
    });
    alert.show();
  }

  private void showInvalidScanDialog() {
    // DialogFragment.show() will take care of adding the fragment
    // in a transaction.  We also want to remove any currently showing
    // dialog, so make our own transaction and take care of that here.
    FragmentTransaction ft = getFragmentManager().beginTransaction();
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
                // Closing the error restarts the preview and the autofocus loop for another
                // attempt.
                reactiveCamera();
              }
            }).create();
      }
    });

    newFragment.show(ft, "invalidScanDialog");
  }

  protected ImageScanner scanner;

  // Preview
  protected CameraPreview mPreview;
  protected ViewGroup preview;
  protected Handler autoFocusHandler;

  // Scanner view
  private Camera.Size size;
  protected boolean previewing;
  protected boolean barcodeScanned;
  protected Camera mCamera;

  // Views
  TextView title;
  Button manualButton;
  EditText manualText;

  // Native library
  static {
    // This is loaded once when the class initializes, before any ImageScanner is created.
    System.loadLibrary("iconv");
  }

  // Scanner constants
  public static final String SCANNER_TITLE = "scanner_title";
  public static final String SCANNER_OK = "scannerOK";
  public static final String RETURN_CLASS = "return_class";

  // Item passed to the Scanner
  public static final String PARAM_ORDER = "order";


  private void setDangerousDeviceBoolean() {
    String currentdevice = FrontController.getInstance().getConfigurationBO().getDeviceType(getActivity());

    String[] listOfDangerousDevices = getResources().getStringArray(R.array.list_of_dangerous_devices);

    isDangerousDevice = false;

    for (String device : listOfDangerousDevices) {
      // Device names match here without regard to case. The blacklist below uses exact equals.
      if (device.equalsIgnoreCase(currentdevice)) {
        isDangerousDevice = true;
        break;
      }
    }

    String[] listOfNonRotationDevices = getResources().getStringArray(R.array.list_of_non_rotative_devices);

    isNonRotativeDevice = false;

    for (String device : listOfNonRotationDevices) {
      if (device.equalsIgnoreCase(currentdevice)) {
        isNonRotativeDevice = true;
        break;
      }
    }
  }

  /**
   * Check the black list and, if a device is listed, it will be set the boolean
   */
  private void setBlackListed() {
    String currentdevice = FrontController.getInstance().getConfigurationBO().getDeviceType(getActivity());

    String[] blackList = getResources().getStringArray(R.array.camera_blacklist);
    isBlackListed = false;
    for (String device : blackList) {
      if (device.equals(currentdevice)) {
        isBlackListed = true;
        break;
      }
    }
  }

  /**
   * These flags are recomputed on every resume.
   */
  public boolean isNonRotativeDevice;
  public boolean isDangerousDevice;
  public boolean isBlackListed;
}
