package garronex.example.com.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Small shared helpers: toast, log and string lookup.
 */
public class zSugar {

	private static final String TAG = "zSugar";

	/**
	 * Shows a short toast. Callers on a worker thread (AsyncTask, WebView JS bridge) are served
	 * by posting the toast to the main looper.
	 */
	public static void toast(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void log(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/** The text of a string resource. */
	public static String R_String(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
