/*
 * Static helpers for network state by connection type and for debouncing taps.
 */
package garronex.example.com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	private static long lastClickTime;

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	/**
	 * False when the connectivity service is unavailable or there is no network of that type.
	 */
	private static boolean isConnected(Context context, int type) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	/**
	 * True for a second tap within 800 ms of the last accepted one, which the caller then ignores.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// lastClickTime starts at 0, so the first tap passes. After a tap accepted at 1000, one at
		// 1500 returns true and is not recorded, so a tap at 1900 is still measured from 1000 and
		// passes.
		if (time - lastClickTime < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
