/*
 * Lets an Activity or support Fragment pick an image from the gallery or from any installed camera
 * app, optionally crop it, and hands each result to a PhotoChooserReceiver. chooseImage starts a
 * chooser under CHOOSE_IMAGE. The host must forward its own onActivityResult to this class, which
 * resolves a URI and passes it to the receiver. cropImage starts the crop action under PIC_CROP;
 * the matching result decodes the cropped file, hands over the bitmap and deletes both temp files.
 * Camera output, document-provider copies and crop output all use fixed file names in the external
 * storage root, so each new pick overwrites the previous one.
 */
package net.norlanex.mwc15.utils.photochoser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoChooser {
	/**
	 * Request code for the source chooser; the host's result callback receives it and must pass
	 * the result on to onActivityResult here.
	 */
	public final static int CHOOSE_IMAGE = 2222;
	/**
	 * Request code for the crop action; onActivityResult reads the cropped file when it sees this
	 * code.
	 */
	private final static int PIC_CROP = 2223;
	/**
	 * Fixed name in the external storage root for camera output and document copies; the crop
	 * output uses the same name with a cropped_ prefix.
	 */
	private static final String TEMP_PHOTO = "temp_photo.jpg";
	private static final String TAG = "PhotoChooser";

	private Context context;
	private Fragment fragment = null;
	/**
	 * Each constructor sets just one of fragment and activity; when launching activities the
	 * fragment is checked first.
	 */
	private Activity activity = null;
	private PhotoChooserReceiver bmObtainer;

	/**
	 * PhotoChooser for Activities
	 * 
	 * @param activity
	 * @param bmObtainer
	 */
	public PhotoChooser(Activity activity, PhotoChooserReceiver bmObtainer) {
		this.activity = activity;
		this.bmObtainer = bmObtainer;
		context = activity;
	}

	/**
	 * PhotoChooser for Android Fragments
	 * 
	 * @param fragment
	 * @param bmObtainer
	 */
	public PhotoChooser(Fragment fragment, PhotoChooserReceiver bmObtainer) {
		this.fragment = fragment;
		this.bmObtainer = bmObtainer;
		// getActivity returns null while the fragment is detached, so construct this after
		// attachment, because chooseImage needs the context.
		context = fragment.getActivity();
	}

	/**
	 * Builds one explicit capture intent for each camera activity, each told to write to the temp
	 * file, and offers them as extra choices next to a gallery pick; the result returns to the
	 * host under CHOOSE_IMAGE.
	 */
	public void chooseImage() {
		List<Intent> cameraIntents = new ArrayList<Intent>();

		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file instead of returning it in the result,
		// which is why onActivityResult reads the file when no URI comes back.
		captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getBitmapExternalUri());

		final PackageManager packageManager = context.getPackageManager();
		final List<ResolveInfo> listCam = packageManager.queryIntentActivities(
				captureIntent, 0);
		for (ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			// Copies the base intent so each entry keeps the output extra but targets a single
			// component.
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);
			cameraIntents.add(intent);
		}
		final Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		final Intent chooserIntent = Intent.createChooser(galleryIntent,
				"Select Source");
		// The camera intents appear in the chooser next to the apps that handle the gallery
		// intent.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[] {}));
		if (fragment != null)
			fragment.startActivityForResult(chooserIntent, CHOOSE_IMAGE);
		else if (activity != null)
			activity.startActivityForResult(chooserIntent, CHOOSE_IMAGE);

	}

	/**
	 * Scales so the longer side matches its bound and keeps the aspect ratio: a 4000x3000 bitmap
	 * with width 800 gives ratio 0.2 and 800x600, and a 3000x4000 bitmap with height 600 gives
	 * 0.15 and 450x600. The other bound is not consulted, so the result can exceed it.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		float ratio;
		if (bitmap.getWidth() >= bitmap.getHeight())
			ratio = (float) width / bitmap.getWidth();
		else
			ratio = (float) height / bitmap.getHeight();

		int w = Math.round(bitmap.getWidth() * ratio);
		int h = Math.round(bitmap.getHeight() * ratio);
		Bitmap scaledPhoto = Bitmap.createScaledBitmap(bitmap, w, h, true);

		return scaledPhoto;
	}

	/**
	 * Must be called from the host's onActivityResult. A cancelled result is reported whatever the
	 * request code; any other request code does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_CANCELED) {
			bmObtainer.onChoosePhotoCancelled();

		} else if (requestCode == CHOOSE_IMAGE) {
			boolean isBitmapFromCamera = false;

			// A null data intent, or one without a URI, is taken to mean the camera wrote to the temp
			// file.
			if (data == null || data.getData() == null) {
				isBitmapFromCamera = true;
			}

			Uri uri;

			if (isBitmapFromCamera) {
				uri = getBitmapExternalUri();

			} else {

				uri = data.getData();

				// Images from the media documents provider are decoded and rewritten as PNG into
				// the temp file, so the receiver gets a file URI. If decoding or writing throws an
				// I/O error, the original content URI is passed on instead.
				if (uri.toString().contains(
						"com.android.providers.media.documents")) {
					Bitmap bit;
					try {
						bit = MediaStore.Images.Media.getBitmap(getContext()
								.getContentResolver(), uri);
						FileOutputStream out = new FileOutputStream(
								getBitmapExternalUri().getPath());
						bit.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						uri = getBitmapExternalUri();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			sendToObserver(uri);

		}

		else if (requestCode == PIC_CROP) {
			// Reads the file that the crop activity was told to write; decodeFile gives null if
			// the file is missing or unreadable, and that null reaches the receiver.
			Bitmap croppedbitmap = BitmapFactory
					.decodeFile(getBitmapTemporaryExternalUri().getPath());

			bmObtainer.doSthWithCroppedBitmap(croppedbitmap);

			// Deletion happens after the callback returns, so both temp files can still be read
			// during it.
			deleteExternalStoragePublicPicture();

		}
	}

	/**
	 * Asks an external app, through the crop action, to crop picUri to outputX by outputY at the
	 * given aspect ratio and to write to the cropped temp file; the result comes back under
	 * PIC_CROP. Any failure to start, including the case where no app matches, is logged and
	 * rethrown as GenericException.
	 */
	public void cropImage(Uri picUri, int outputX, int outputY, int aspectX,
			int aspectY) throws GenericException {

		// call the standard crop action intent (the user device may not
		// support it)
		Intent cropIntent = new Intent("com.android.camera.action.CROP");

		// indicate image type and Uri
		cropIntent.setDataAndType(picUri, "image/*");
		// set crop properties
		cropIntent.putExtra("crop", "true");
		// indicate output X and Y
		cropIntent.putExtra("outputX", outputX);
		cropIntent.putExtra("outputY", outputY);

		// indicate aspect ratio
		cropIntent.putExtra("aspectX", aspectX);
		cropIntent.putExtra("aspectY", aspectY);

		cropIntent.putExtra("scale", true);
		// write the cropped image to the temporary file
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				getBitmapTemporaryExternalUri());
		// Keeps the bitmap out of the result intent; onActivityResult reads the output file
		// instead.
		cropIntent.putExtra("return-data", false);
		try {
			if (fragment != null)
				fragment.startActivityForResult(cropIntent, PIC_CROP);
			else if (activity != null)
				activity.startActivityForResult(cropIntent, PIC_CROP);
		}
		// respond to users whose devices do not support the crop action
		catch (ActivityNotFoundException e) {
			Log.w(TAG, "Could not find application to crop Image", e);
			GenericException ex = new GenericException(e);
			throw ex;

		}

		catch (Exception e) {
			Log.w(TAG, "Error launching application to Crop", e);
			GenericException ex = new GenericException(e);
			throw ex;
		}
	}

	/**
	 * Writes the bitmap as JPEG into app-private storage under imgName, with mode 0 replacing any
	 * existing file; a failure to open the file is only logged.
	 */
	public void saveBmtoInternalMemory(Bitmap bitmap, String imgName) {
		try {
			FileOutputStream fout = context.openFileOutput(imgName, 0);
			saveBitmapInFileStream(bitmap, fout);
		} catch (FileNotFoundException e) {
			Log.w(TAG, "Could not save bitmap in internal memory", e);
			e.printStackTrace();
		}

	}

	/**
	 * Writes the bitmap as JPEG to the external storage root; a failure to open the file
	 * propagates to the caller.
	 */
	public void saveBitmapInExternalMemory(Bitmap bitmap, String fileName)
			throws FileNotFoundException {
		File file = new File(getExternalStorageDir(), fileName);
		FileOutputStream fout = new FileOutputStream(file);
		saveBitmapInFileStream(bitmap, fout);
	}

	/**
	 * Rebuilt on each call from the same directory and name, so it gives the same URI before and
	 * after the chooser round trip.
	 */
	private Uri getBitmapExternalUri() {
		File file = new File(getExternalStorageDir(), TEMP_PHOTO);
		Uri myUri = Uri.fromFile(file);
		return myUri;
	}

	private Uri getBitmapTemporaryExternalUri() {
		File file = new File(getExternalStorageDir(), "cropped_" + TEMP_PHOTO);
		Uri myUri = Uri.fromFile(file);
		return myUri;
	}

	private void sendToObserver(Uri imageUri) {
		bmObtainer.doSthWithImageUri(imageUri);

	}

	/**
	 * Root of shared external storage, not an app-specific folder.
	 */
	private static File getExternalStorageDir() {
		File f = Environment.getExternalStorageDirectory();
		return f;
	}

	private void deleteExternalStoragePublicPicture() {
		// Delete the temporary photo and its cropped copy from the
		// external storage directory.
		File path = getExternalStorageDir();
		File file = new File(path, TEMP_PHOTO);
		File fileCropped = new File(path, "cropped_" + TEMP_PHOTO);

		file.delete();
		fileCropped.delete();
	}

	/**
	 * Compresses at full JPEG quality and closes the stream on every path; a failure to close is
	 * logged, while errors from compress propagate.
	 */
	private void saveBitmapInFileStream(Bitmap bitmap, FileOutputStream fout) {
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
		} finally {
			try {
				fout.close();
			} catch (IOException e) {
				Log.w(TAG, "Could not close bitmap file stream", e);
			}
		}

	}

	public Context getContext() {
		return context;
	}

	/**
	 * Static JPEG save to the external root that needs no instance; unlike
	 * saveBitmapInExternalMemory, I/O errors are logged rather than thrown.
	 */
	public static void saveImage(Bitmap finalBitmap, String name) {
		File myDir = PhotoChooser.getExternalStorageDir();
		File file = new File(myDir, name);
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					out);
			out.close();
		} catch (IOException e) {
			Log.w(TAG, "could not save image un external memory", e);
		}
	}

}
