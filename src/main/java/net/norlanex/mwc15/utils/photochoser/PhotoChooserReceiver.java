/*
 * Callbacks that PhotoChooser invokes with a chosen image URI, a cropped bitmap, or a
 * cancellation; the interface also declares onActivityResult for hosts.
 */
package net.norlanex.mwc15.utils.photochoser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public interface PhotoChooserReceiver {

	public void doSthWithCroppedBitmap(Bitmap imageBitmap);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	void doSthWithImageUri(Uri uri);

	void onChoosePhotoCancelled();
}
