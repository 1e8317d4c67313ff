/*
 * Static helpers that return descriptive strings about the app and device: the installed version
 * name, the Android release, the manufacturer and model, and the first non-loopback IP address.
 * Each helper is independent and keeps no state.
 */
package net.norlanex.mwc15.utils.systeminfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import net.norlanex.mwc15.R;

public class GetSystemInfo {
	private static final String TAG = "GET_SYSTEM_INFO";

	/**
	 * Reads versionName for this app's own package; if the package lookup fails, it falls back to
	 * the APP_VERSION_CONSTANT string resource.
	 */
	public static String getAppVersion(Context context){
		PackageManager manager = context.getPackageManager();
		String version;
		try {
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG,"Could not get app version name", e);
			version = context.getString(R.string.APP_VERSION_CONSTANT);
		}
		
		return version;
	}

	public static String getAndroidVersion(Context context) {
		// Release 5.0, for example, yields "Android 5.0".
		String androidVersion = "Android " + Build.VERSION.RELEASE;
		return androidVersion;
	}

	public static String getDeviceType(Context context) {
		// Joined with a single space, for example manufacturer "X" and model "Y" give "X Y".
		String deviceType = Build.MANUFACTURER
				+ " "  + Build.MODEL;

		return deviceType;

	}
	
	/**
	 * Walks the interfaces and their addresses in enumeration order and returns the first
	 * non-loopback address, which may be IPv6 or link-local; returns an empty string when none is
	 * found or the enumeration throws SocketException.
	 */
	public static String getLocalIpAddress() {
	    try {
	        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	        while (en.hasMoreElements()) {
	            NetworkInterface intf = en.nextElement();
	            Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
	            while (enumIpAddr.hasMoreElements()) {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) {
	                    return inetAddress.getHostAddress();
	                }
	            }
	        }
	    } catch (SocketException ex) {
	        Log.e(TAG, ex.toString());
	    }
	    return "";
	}
	
	
}
