package net.sourceforge.zbar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

import testsupport.CameraStandIn;

/**
 * ZBar's scanner as the QR pickup drives it, answered by ZXing: a camera frame read as Y800.
 */
public class ImageScannerTest {

    @Test
    public void aQrCodeInTheFrameIsFoundWithItsTypeAndText() {
        ImageScanner scanner = new ImageScanner();
        scanner.setConfig(0, Config.X_DENSITY, 3);
        Image frame = new Image(640, 480, "Y800");
        frame.setData(CameraStandIn.frameShowingQr("1", 640, 480));

        assertEquals(1, scanner.scanImage(frame));
        Symbol symbol = scanner.getResults().iterator().next();
        assertEquals(Symbol.QRCODE, symbol.getType());
        assertEquals("1", symbol.getData());
    }

    @Test
    public void aFrameWithoutACodeFindsNothing() {
        ImageScanner scanner = new ImageScanner();
        Image frame = new Image(640, 480, "Y800");
        byte[] blank = new byte[640 * 480];
        Arrays.fill(blank, (byte) 128);
        frame.setData(blank);

        assertEquals(0, scanner.scanImage(frame));
        assertEquals(0, scanner.getResults().size());
    }
}
