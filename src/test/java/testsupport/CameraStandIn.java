package testsupport;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

/**
 * Stands in for what the device camera sees (Robolectric's camera gives no picture): a preview
 * frame (NV21, whose first plane is the Y800 luminance) of a QR code held in front of the lens,
 * dark modules on a light background, centred in the frame.
 */
public final class CameraStandIn {

    private CameraStandIn() {
    }

    public static byte[] frameShowingQr(String text, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 200);
        try {
            int side = Math.min(width, height) * 3 / 4;
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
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
