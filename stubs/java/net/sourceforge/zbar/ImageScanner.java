/*
 * Stand-in for ZBar's Android API (net.sourceforge.zbar, native libzbarjni, served by no registry):
 * the scanner. Decoding is handed on to ZXing core, which reads the frame's luminance and finds the
 * codes in it; their ZXing formats are given back as ZBar symbol types.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {

    private List<Symbol> results = new ArrayList<Symbol>();

    /**
     * The densities tune how many lines ZBar's own scanner samples; ZXing's reader samples the
     * image itself, so they change nothing here.
     */
    public void setConfig(int symbol, int config, int value) {
    }

    /**
     * Scans a Y800 (luminance) image; returns the number of codes found, 0 when none, -1 when the
     * image is not one this scanner reads.
     */
    public int scanImage(Image image) {
        results = new ArrayList<Symbol>();
        if (image.data == null || !("Y800".equals(image.format) || "GREY".equals(image.format))
                || image.data.length < image.width * image.height) {
            return -1;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
                int type = type(result.getBarcodeFormat());
                if (type != 0) {
                    results.add(new Symbol(type, result.getText()));
                }
            }
        } catch (NotFoundException e) {
            // nothing readable in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return new SymbolSet(results);
    }

    /** ZBar's symbol type of a ZXing format; 0 for the formats ZBar does not read. */
    private static int type(BarcodeFormat format) {
        switch (format) {
            case QR_CODE: return Symbol.QRCODE;
            case EAN_8: return Symbol.EAN8;
            case EAN_13: return Symbol.EAN13;
            case UPC_A: return Symbol.UPCA;
            case UPC_E: return Symbol.UPCE;
            case ITF: return Symbol.I25;
            case CODABAR: return Symbol.CODABAR;
            case CODE_39: return Symbol.CODE39;
            case CODE_93: return Symbol.CODE93;
            case CODE_128: return Symbol.CODE128;
            case PDF_417: return Symbol.PDF417;
            default: return 0;
        }
    }
}
