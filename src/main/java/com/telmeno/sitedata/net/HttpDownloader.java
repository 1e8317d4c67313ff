/*
 * Fetches a URL with the Apache HTTP client and streams the body into destPath plus ".part",
 * renaming that over destPath only after the whole body has been written. fetchResponse builds a
 * new client for each call and returns null on I/O or URI errors, which downloadFile turns into a
 * null result. isNetworkAvailable is a separate check on the device's active connection.
 */
package com.telmeno.sitedata.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public final class HttpDownloader {
	public static String SUCCESS = "success";

	/**
	 * Returns SUCCESS, a trimmed status text taken from the first chunk, or null when there is no
	 * response, the body is empty, an I/O error occurs, or the .part file cannot be renamed.
	 */
	public static String downloadFile(String url, String destPath) {
		String result = null;
		File partFile = new File(destPath + ".part");
		// The HTTP status code is never read; only the body decides the outcome.
		HttpResponse response = fetchResponse(url);
		if (response != null) {
			HttpEntity entity = response.getEntity();
			InputStream input = null;
			OutputStream output = null;
			try {
				input = entity.getContent();
				byte[] buffer = new byte[1024];
				int read;
				for (int i = 0; (read = input.read(buffer)) > 0; i++) {
					// Status text is looked for only while i is 0, in the first read of up to 1024
					// bytes; later chunks are written whatever they contain. A body starting "In
					// progress" is handed back as trimmed text and nothing is written.
					String chunk = new String(buffer, "UTF-8");
					// A first chunk that reads like an error or status text is returned instead of being saved
					if ((i == 0)
							&& ((chunk.toLowerCase().contains("html"))
									|| (chunk.toLowerCase().contains("no pdb"))
									|| (chunk.toLowerCase().contains("in queue"))
									|| (chunk.toLowerCase()
											.contains("in progress")) || (chunk
										.toLowerCase().contains("failure")))) {
						result = chunk.trim();
						break;
					} else {
						if (output == null) {
							// The .part file is opened only once there is data to write, so a body
							// whose first chunk is status text creates no file.
							output = new FileOutputStream(partFile);
						}
						output.write(buffer, 0, read);
					}
				}
				if (output != null) {
					output.close();
					// If the stream fails partway, the exception skips this rename, leaving the
					// old destPath file untouched and a partial .part file behind.
					result = partFile.renameTo(new File(destPath)) ? SUCCESS : null;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();

			} finally {
				try {
					// Runs even after the close above; closing a FileOutputStream a second time
					// has no effect.
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private static HttpResponse fetchResponse(String url) {
		HttpResponse response = null;
		try {
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// https on port 443, and http (a site-data server on this machine) on port 80, unless the
			// URL names another port.
			schemeRegistry.register(new Scheme("https",
					socketFactory, 443));
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

			SingleClientConnManager connManager = new SingleClientConnManager(
					null, schemeRegistry);

			// A new client and connection manager for every request; none is reused between
			// downloads.
			DefaultHttpClient httpClient = new DefaultHttpClient(
					connManager, null);

			HttpGet httpGet = new HttpGet();
			httpGet.setURI(new URI(url));
			response = httpClient.execute(httpGet);
		} catch (IOException e) {
			e.printStackTrace();

		} catch (URISyntaxException e) {
			e.printStackTrace();

		}

		return response;
	}

	/**
	 * False when there is no active network or when it is not connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
