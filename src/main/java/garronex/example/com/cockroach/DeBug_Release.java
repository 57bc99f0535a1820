package garronex.example.com.cockroach;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DeBug_Release {

	/** True when the installed apk is a debug build (android:debuggable). */
	public static boolean isApkDebugable(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
