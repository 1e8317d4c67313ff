/*
 * Reads, prepares and drops images by URL through one AQuery bound to the Context given at
 * construction.
 */
package net.norlanex.mwc15.utils.ui.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;

import java.util.ArrayList;

public class ImagesCache {

	private AQuery aquery;

	public ImagesCache(Context context) {
		aquery = new AQuery(context);
	}

	public Bitmap getImageFromCache(String url) {
		Bitmap bitmap = aquery.getCachedImage(url);
		return bitmap;
	}

	/**
	 * Only builds a callback that holds the URL; no download starts until the caller runs it.
	 */
	public BitmapAjaxCallback getImageFromNet(String url) {
		BitmapAjaxCallback callback = new BitmapAjaxCallback();
		callback.url(url);
		return callback;
	}

	public void removeImageCache(ArrayList<String> urls) {
		for (String url : urls) {
			aquery.invalidate(url);
		}
		// After each URL is invalidated, empties BitmapAjaxCallback's whole cache, including URLs
		// not in the list.
		BitmapAjaxCallback.clearCache();
	}
}
