package net.norlanex.mwc15.utils.photochoser.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * The bitmap as JPEG of at most maxBytes: the quality drops in steps of 10 until it fits.
	 * Throws IOException when even the lowest quality is too large.
	 */
	public static byte[] compressBitmap(Bitmap bitmap, int maxBytes) throws IOException {
		for (int quality = 100; quality > 0; quality -= 10) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			if (out.size() <= maxBytes) {
				return out.toByteArray();
			}
		}
		throw new IOException("The photo does not fit in " + maxBytes + " bytes");
	}
}
