package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

/**
 * Stands in for the device camera's picture, which Robolectric's camera does not give: the preview
 * surface comes up (as the window brings it up), and the camera delivers a preview frame (NV21,
 * whose first plane is the Y800 luminance) of a QR code (or a code of another format) held in
 * front of the lens.
 */
public final class CameraStandIn {

    private CameraStandIn() {
    }

    /** Brings the preview's surface up and has the camera deliver one frame showing the QR code. */
    public static void showQr(SurfaceView preview, Camera camera, String text) {
        showQr(preview, camera, BarcodeFormat.QR_CODE, text);
    }

    /** As showQr, with a code of the given format. */
    public static void showQr(SurfaceView preview, Camera camera, BarcodeFormat format, String text) {
        SurfaceHolder holder = preview.getHolder();
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, size.width, size.height);
        }
        shadowOf(camera).invokePreviewCallback(frameShowingQr(format, text, size.width, size.height));
    }

    public static byte[] frameShowingQr(BarcodeFormat format, String text, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 200);
        try {
            int side = Math.min(width, height) * 3 / 4;
            BitMatrix qr = new MultiFormatWriter().encode(text, format, side, side);
            int left = (width - side) / 2, top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    frame[(top + y) * width + left + x] = (byte) (qr.get(x, y) ? 20 : 235);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return frame;
    }
}
