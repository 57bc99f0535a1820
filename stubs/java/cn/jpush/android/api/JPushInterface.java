/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface). The SDK is shipped by
 * JiGuang as a jar/aar from its own site; no registry this build can use serves it (Maven Central
 * only has the server-side REST client). Only the calls the app makes are here. There is no push
 * server behind it: it just remembers whether the user has switched push off, in SharedPreferences.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_STOPPED = "push_stopped";

    /**
     * Starts the push service. With no push server there is nothing to connect to; the stopped
     * state kept by stopPush/resumePush survives on its own.
     */
    public static void init(Context context) {
    }

    /**
     * The user turned push off: remember it.
     */
    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    /**
     * The user turned push back on: remember it.
     */
    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    /**
     * Whether the user has switched push off.
     */
    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
