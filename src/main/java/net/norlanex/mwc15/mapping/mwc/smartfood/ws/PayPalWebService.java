/*
 * Posts PayPal token and payment requests as JSON to the backend and turns the replies into
 * PayPalResponse objects. Each public call builds device metadata through CreateParams and wraps
 * it with the caller's request in a PayPalPaymentTO. It then posts that to an event-specific URL
 * through postToUrl with Basic authentication, and reads the RestResponse success flag to choose
 * how to parse the body. The HttpClient and Gson are built once per instance and shared by both
 * calls. Any failure is logged and comes back to the caller as null.
 */
package net.norlanex.mwc15.mapping.mwc.smartfood.ws;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import net.norlanex.mwc15.R;
import net.norlanex.mwc15.utils.bonaparams.CreateParams;
import net.norlanex.mwc15.utils.singletones.UserInfo;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PayPalWebService {
	protected HttpClient client;
	protected Gson gson = new Gson();

	/**
	 * Builds the one client used by every request; the thread-safe connection manager lets several
	 * threads share it.
	 */
	public PayPalWebService() {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// getSSL returns null if the factory cannot be set up, and that null is registered here
		// for port 443.
		schemeRegistry.register(new Scheme("https", getSSL(), 443));
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(new BasicHttpParams(), schemeRegistry), new BasicHttpParams());
		HttpParams httpParameters = client.getParams();
		// Both the connect and the read timeout are 90000 ms, so a stalled call can block its
		// thread for up to 90 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 90000);
		HttpConnectionParams.setSoTimeout(httpParameters, 90000);
	}

	/**
	 * Copies the keys one by one; a missing key throws, and the remaining fields keep their
	 * defaults. For example, if "deviceType" is absent, appVersion, bonaEventId and deviceId are
	 * set, while deviceType, operatingSystem and ip stay null, and the partly filled object is
	 * still returned.
	 */
	private DeviceMetadata jsonToDeviceMetadta(JSONObject json) {
		DeviceMetadata metadata = new DeviceMetadata();
		try {
			String aux = json.getString("appVersion");
			metadata.appVersion = aux;
			metadata.bonaEventId = json.getInt("bonaEventId");
			metadata.deviceId = json.getString("deviceId");
			metadata.deviceType = json.getString("deviceType");
			metadata.operatingSystem = json.getString("operatingSystem");
			metadata.ip = json.getString("ip");
		} catch (Exception e) {
			Log.e("PAYPAL", "Error processing device metadata", e);
		}
		return metadata;
	}

	/**
	 * Never throws; the result is null when the post fails, the backend reports success false, or
	 * parsing fails.
	 */
	public PayPalResponse getPayPalToken(Context context, PayPalRequest wsRequest) {
		PayPalResponse payPalResponse = null;
		try {
			JSONObject metaJson = CreateParams.createDeviceMetadataObject(context);
			PayPalPaymentTO tx = new PayPalPaymentTO();
			tx.deviceMetadata = jsonToDeviceMetadta(metaJson);
			tx.payment = wsRequest;
			String baseUrl = context.getResources().getString(R.string.URL_BASE);
			// The event id comes from the UserInfo singleton, so with id 42 the path ends in
			// "/visitor/v1/android/42/paypal/payment/token".
			String ws = baseUrl +  String.format("/visitor/v1/android/%d/paypal/payment/token", UserInfo.getInstance().getBonaEventId());
			String response = postToUrl(ws, gson.toJson(tx), context.getResources().getString(R.string.USER), context.getResources().getString(R.string.PASSWORD));
			// This first parse uses the raw type only to read the success flag; responseData is
			// then parsed again with the concrete type chosen below.
			RestResponse<Object> parsed = gson.fromJson(response, RestResponse.class);
			if (parsed.success) {
				Type type = new TypeToken<RestResponse<PayPalResponse>>() {}.getType();
				RestResponse<PayPalResponse> paypal = gson.fromJson(response, type);
				payPalResponse = paypal.responseData;
			} else {
				// On failure, responseData is expected to hold a RestError, and only its class
				// name and message are logged.
				Type type = new TypeToken<RestResponse<RestError>>() {}.getType();
				RestResponse<RestError>paypalError = gson.fromJson(response, type);
				Log.e("PAYPAL", paypalError.responseData.exceptionClassName + ": " + paypalError.responseData.message);
			}
		} catch (Exception e) {
			Log.e("PAYPAL", "Error getting token", e);
			payPalResponse = null;
		}
		return payPalResponse;
	}

	/**
	 * Same flow as getPayPalToken, differing only in the path, which ends in "process" instead of
	 * "token".
	 */
	public PayPalResponse processPayPalPayment(Context context, PayPalRequest wsRequest) {
		PayPalResponse payPalResponse = null;
		try {
			JSONObject metaJson = CreateParams.createDeviceMetadataObject(context);
			PayPalPaymentTO tx = new PayPalPaymentTO();
			tx.deviceMetadata = jsonToDeviceMetadta(metaJson);
			tx.payment = wsRequest;
			String baseUrl = context.getResources().getString(R.string.URL_BASE);
			String ws = baseUrl +  String.format("/visitor/v1/android/%d/paypal/payment/process", UserInfo.getInstance().getBonaEventId());
			String response = postToUrl(ws, gson.toJson(tx), context.getResources().getString(R.string.USER), context.getResources().getString(R.string.PASSWORD));
			RestResponse<Object> parsed = gson.fromJson(response, RestResponse.class);
			if (parsed.success) {
				Type type = new TypeToken<RestResponse<PayPalResponse>>() {}.getType();
				RestResponse<PayPalResponse> paypal = gson.fromJson(response, type);
				payPalResponse = paypal.responseData;
			} else {
				Type type = new TypeToken<RestResponse<RestError>>() {}.getType();
				RestResponse<RestError>paypalError = gson.fromJson(response, type);
				Log.e("PAYPAL", paypalError.responseData.exceptionClassName + ": " + paypalError.responseData.message);
			}
		} catch (Exception e) {
			Log.e("PAYPAL", "Error processing payment", e);
			payPalResponse = null;
		}
		return payPalResponse;
	}

	/**
	 * Uses the default SSL factory and swaps in browser-compatible hostname checking.
	 */
	public static SSLSocketFactory getSSL() {
		SSLSocketFactory sf = null;
		try {
			sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			Log.d("Exception cert", e.getMessage());
		}
		return sf;
	}

	/**
	 * Returns the body only for status 200 or 202; any other status, or a missing body, throws to
	 * the caller.
	 */
	private String postToUrl(String url, String postData, String user, String password) throws Exception {
		HttpPost httppost = new HttpPost(url);
		try {
			String credentials = user + ":" + password;
			// NO_WRAP keeps the encoded value on one line, because a line break inside a header
			// value would split the header.
			String base64EncodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
			httppost.addHeader("Authorization", "Basic " + base64EncodedCredentials);
			httppost.setHeader("Content-Type","application/json; charset=utf-8");
			StringEntity entity = new StringEntity(postData, "UTF-8");
			httppost.setEntity(entity);
			HttpResponse response = client.execute(httppost);
			// Get hold of the response entity
			StatusLine status = response.getStatusLine();
			int statusCode = status.getStatusCode();
			if (statusCode == 200 || statusCode == 202) {
				HttpEntity e = response.getEntity();
				if(e == null) {
					throw new Exception("Entity was null");
				}
				Log.d("HTTP", "Response content length: " + e.getContentLength());
				String responseText = EntityUtils.toString(e, "UTF-8");
				return responseText;
			} else {
				// The error body is consumed so that the pooled connection is released before the
				// exception is thrown.
				HttpEntity errorEntity = response.getEntity();
				if (errorEntity != null) {
					errorEntity.consumeContent();
				}
				throw new Exception("statusCode = " + statusCode);
			}
		} catch (Exception e) {
			throw e;
		}
	}

}
