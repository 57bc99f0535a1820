package garronex.example.com;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import garronex.example.com.config.sourceConfig;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import stubserver.StubServer;

/**
 * Base of the job tests: starts the stand-in backend in this JVM with its seed data, and helps to
 * wait for the app's background calls and to read what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The seeded users (stubs/server/seed.json). */
    protected static final String USER1 = "1001", PHONE1 = "13800000001", CARD1 = "110101199001011234";
    protected static final String FORUM1 = "2001", FORUM2 = "2002";

    @Before
    public void startBackend() {
        StubServer.start();
        StubServer.reset();
        // Robolectric gives each test a new external storage folder; the app reads it once.
        sourceConfig.PATH1 = Environment.getExternalStorageDirectory().getPath() + "/garronex/";
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores what Login_Activity stores after a login of the first seeded user. */
    protected static void loggedIn() {
        ZhangZhen_Impl zz = new ZhangZhen_Impl();
        zz.sugar_setSharedPreferencesEditor(context(), "login_useridzz", Arrays.asList(USER1));
        zz.sugar_setSharedPreferencesEditor(context(), "login_useridcard", Arrays.asList(CARD1));
        zz.sugar_setSharedPreferencesEditor(context(), "yonghuming", Arrays.asList(PHONE1));
    }

    /** Logged in, with the forum account that Login_Activity stores for the first seeded user. */
    protected static void forumLoggedIn() {
        loggedIn();
        ZhangZhen_Impl zz = new ZhangZhen_Impl();
        zz.sugar_setSharedPreferencesEditor(context(), "luntanid", Arrays.asList(FORUM1, "3", "红星闪闪"));
        zz.sugar_setSharedPreferencesEditor(context(), USER1, Arrays.asList("0"));
    }

    /** Runs the main looper until the condition holds, letting background calls finish (at most 10 s). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            SystemClock.sleep(0);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Idles the main looper, letting background work posted meanwhile run too, for about ms. */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every visible text under the view. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    protected static boolean shows(View root, String text) {
        for (String t : texts(root)) if (t.contains(text)) return true;
        return false;
    }
}
