package garronex.example.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import garronex.example.com.activity.home.Home_Activity;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.fragment.Shouye_Fragment;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import stubserver.StubServer;

/**
 * Base of the job tests: starts the stand-in backend in this JVM with its seed data, and helps to
 * wait for the app's background calls and to read what a screen shows.
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {

    /**
     * Robolectric's runner, with the stand-in backend loaded once for the JVM: a test in another
     * sandbox (another graphics mode) reaches the same server and store.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("stubserver").build();
        }
    }

    /** The seeded users (stubs/server/seed.json). */
    protected static final String USER1 = "1001", PHONE1 = "13800000001", CARD1 = "110101199001011234";
    protected static final String FORUM1 = "2001", FORUM2 = "2002";

    @Before
    public void startBackend() {
        StubServer.start();
        StubServer.reset();
        // Robolectric gives each test a new external storage folder; the app reads it once.
        sourceConfig.PATH1 = Environment.getExternalStorageDirectory().getPath() + "/garronex/";
        // The screens are in touch mode, as after the user's first tap (otherwise the first
        // focusable view takes the focus: the home page scrolls down to it, and a list scrolls
        // back to it on its own after a drag).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // FileProvider keeps the folders it resolved in the first test.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the app as the launcher does, with the permissions granted, and waits for the home
     * page. The notice ticker's thread is kept from running: under Robolectric its
     * SystemClock.sleep(3000) does not wait but moves the clock on, so it would post ticks without
     * pause and flood the main looper. Tests that need a tick send its message 199 to the
     * fragment's handler, as that thread does.
     */
    protected static Home_Activity launchHome() {
        final Home_Activity home = startHome();
        waitUntil(() -> shows(home.findViewById(R.id.ViewPager_main), "时政要闻"));
        return home;
    }

    /** Home_Activity started as the launcher starts it, before its first replies are shown. */
    protected static Home_Activity startHome() {
        return startHome(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Home_Activity started as the launcher starts it, with only the permissions granted. */
    protected static Home_Activity startHome(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(Home_Activity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<Home_Activity> controller = Robolectric.buildActivity(Home_Activity.class, launcher).create();
        final Home_Activity home = controller.get();
        home.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                if (!(f instanceof Shouye_Fragment)) return;
                try {
                    Field running = Shouye_Fragment.class.getDeclaredField("isRunning");
                    running.setAccessible(true);
                    running.setBoolean(f, false);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }, false);
        controller.start().postCreate(null).resume().visible();
        return home;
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

    /**
     * Runs the user's step and checks that it returns at once (in under 1.5 s), as a step that
     * leaves its request to a background task does while the backend is slow.
     */
    protected static <T> T quickly(Supplier<T> step) {
        long start = System.currentTimeMillis();
        T result = step.get();
        assertTrue("the step waited for the backend", System.currentTimeMillis() - start < 1500);
        return result;
    }

    protected static void quickly(Runnable step) {
        quickly(() -> {
            step.run();
            return null;
        });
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

    /**
     * Until the test ends, the backend fails each request whose path (after the base address)
     * starts with path: status 500 and no body, as a server in trouble answers.
     */
    protected static void failing(String path) {
        backend(path, 0, 500, "");
    }

    /** Until the test ends, the backend answers each request whose path starts with path after ms. */
    protected static void slow(String path, long ms) {
        backend(path, ms, 0, null);
    }

    /** Until the test ends, the backend answers each request whose path starts with path with body. */
    public static void answers(String path, String body) {
        backend(path, 0, 200, body);
    }

    /** The latest call for a path wins; status 0 passes the request on after ms. */
    private static void backend(String path, long ms, int status, String body) {
        StubServer.root.getFilters().add(0, new Filter() {
            @Override
            public void doFilter(HttpExchange ex, Chain chain) throws IOException {
                if (!ex.getRequestURI().getPath().startsWith("/" + path)) {
                    chain.doFilter(ex);
                    return;
                }
                try { Thread.sleep(ms); } catch (InterruptedException e) { throw new IOException(e); }
                if (status == 0) {
                    chain.doFilter(ex);
                    return;
                }
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }

            @Override
            public String description() {
                return path;
            }
        });
    }

    @After
    public void backendAnswersAgain() {
        StubServer.root.getFilters().clear();
    }

    /** The device loses its network; returns the network it had, for network() to give back. */
    protected static NetworkInfo offline() {
        NetworkInfo had = connectivity().getActiveNetworkInfo();
        network(null);
        return had;
    }

    protected static void network(NetworkInfo info) {
        shadowOf(connectivity()).setActiveNetworkInfo(info);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * A slow finger drag on the view by dy px (negative: towards its end), from near the edge it
     * moves away from, ending without a fling.
     */
    protected static void drag(View v, float dy) {
        float x = v.getWidth() / 2f, y = dy < 0 ? v.getHeight() - 20 : 20;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 3300, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user scrolls to the end of the list and lets go there. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, -60);
    }

    /**
     * The user pulls the list down from its top. The layout starts its spinner; the spinner's
     * animation would then call the refresh listener when it ends, which Robolectric's animation
     * runner does not do, so the listener is called here as that end does. As a user does, it
     * first waits for the spinner of a load still running (a scroll that stopped at the list's end
     * starts one) to go away.
     */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        waitUntil(() -> !layout.isRefreshing());
        drag(layout, 400);
        assertTrue(layout.isRefreshing());
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on the screen, once one shows. */
    protected static Dialog dialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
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
