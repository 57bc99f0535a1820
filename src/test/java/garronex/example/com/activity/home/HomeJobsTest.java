/*
 * Drives Home_Activity under Robolectric against StubServer's store to check the launch, the
 * five-tab bar, the gates over the quiz and forum tabs, and leaving with two back presses. Tests
 * reach the pager and the CustomRadioGroup through pager() and tabs(). They send taps with
 * tapOn(), which goes through the window's decor view, so a view lying on top of a tab, such as a
 * gate, receives the touch instead of the tab. Login state comes from loggedIn() and
 * forumLoggedIn(), or from preferences written through ZhangZhen_Impl, and network failure from
 * offline(). The tests then read toasts, started intents, dialogs and the pager position.
 */
package garronex.example.com.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.home.common.Login_Activity;
import garronex.example.com.activity.home.daohang.CustomRadioGroup;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import luntan.activity.KaiTongActivity;
import stubserver.StubServer;

/** Jobs 1-4: the launch, the tab bar, the forum and quiz gates, leaving with two backs. */
public class HomeJobsTest extends AppTestBase {

    /**
     * Looked up on every call, so a test always reads the pager of the activity it passes in.
     */
    private static ViewPager pager(Home_Activity home) {
        return (ViewPager) home.findViewById(R.id.ViewPager_main);
    }

    private static CustomRadioGroup tabs(Home_Activity home) {
        return (CustomRadioGroup) home.findViewById(R.id.home_radioGroup);
    }

    /** A finger tap at the middle of the view, sent through the window as the screen gets it. */
    public static void tapOn(Home_Activity home, View target) {
        // getLocationInWindow fills the top-left corner in window coordinates, the same space the
        // decor view's dispatchTouchEvent works in.
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // Centre of the view: a 200x100 view at (40, 900) is tapped at (140, 950).
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = home.getWindow().getDecorView();
        // DOWN and UP share the down time t and the same point, with UP 50 ms later, so the pair
        // reads as one short tap with no movement.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click on ACTION_UP, so the main looper is run here to have click
        // handlers finish before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Bounds in window space, used to show that a gate covers exactly the same rectangle as the
     * tab under it.
     */
    private static Rect inWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    @Test
    public void launchShowsTabsRegistersVisitorMakesFoldersAndChecksForUpdate() {
        // The store answers with version 2.0 / code 2, which the launch's update check offers; the
        // dialog checked at the end must say so.
        StubServer.store().d.version.version = "2.0";
        StubServer.store().d.version.code = "2";
        Home_Activity home = launchHome();

        CustomRadioGroup tabs = tabs(home);
        String[] names = {"首页", "阅览室", "党建答题", "党员论坛", "我的"};
        // Five tabs, in the order of names, with the first checked on launch.
        assertEquals(5, tabs.getChildCount());
        for (int i = 0; i < 5; i++) assertTrue(shows(tabs.getChildAt(i), names[i]));
        assertEquals(0, tabs.getCheckedIndex());

        // tapping the reading-room tab moves the pager; swiping to "我的" moves the tab
        tapOn(home, tabs.getChildAt(1));
        assertEquals(1, pager(home).getCurrentItem());
        // setCurrentItem moves the pager alone, so the checked index following it to 4 shows the
        // pager also drives the radio group.
        pager(home).setCurrentItem(4);
        assertEquals(4, tabs.getCheckedIndex());
        // the pages stay attached: back on the home tab, its channels are still there
        tapOn(home, tabs.getChildAt(0));
        assertEquals(0, pager(home).getCurrentItem());
        assertTrue(shows(home.findViewById(R.id.listview_sy), "学习园地"));

        // the visitor id the backend handed out is stored
        String visitor = new ZhangZhen_Impl().sugar_getSharedPreferences(context(), "login_sitevisitor", 0);
        assertTrue(visitor, StubServer.store().d.visitors.containsValue(visitor));
        assertEquals("visitor", new ZhangZhen_Impl().sugar_getSharedPreferences(context(), "login_sitevisitor", 1));

        // storage granted: the folders and the cache file are made, and the newer version is offered
        assertTrue(new File(sourceConfig.PATH1 + sourceConfig.cache).isDirectory());
        // The file name is json_file with its {0} replaced by zoyoPushNews, placed inside the
        // cache folder under PATH1.
        assertTrue(new File(sourceConfig.PATH1 + sourceConfig.cache
                + sourceConfig.json_file.replace("{0}", sourceConfig.zoyoPushNews)).isFile());
        // The update dialog can come up after the launch returns, so the test waits for any dialog
        // before reading its window.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(texts(update.getWindow().getDecorView()).toString(), shows(update.getWindow().getDecorView(), "发现新版本 2.0"));
    }

    @Test
    public void launchWithoutNetworkSaysSo() {
        // offline() comes before the launch, so its first requests already fail.
        offline();
        Home_Activity home = startHome();
        settle(300);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // An empty slot 0 means no visitor id was stored, which matches the empty visitors map on
        // the server.
        assertEquals("", new ZhangZhen_Impl().sugar_getSharedPreferences(context(), "login_sitevisitor", 0));
        assertTrue(StubServer.store().d.visitors.isEmpty());
        // The channel list gets an adapter, but it holds 0 rows.
        assertEquals(0, ((ListView) home.findViewById(R.id.listview_sy)).getAdapter().getCount());
        assertEquals(5, tabs(home).getChildCount());
    }

    @Test
    public void forumGateOpensForumTabOrAccountOpening() {
        Home_Activity home = launchHome();
        // The gate lies over the tab, so tapOn hits the gate's listener rather than the radio
        // button.
        View gate = home.findViewById(R.id.tv_gunduzi);
        // the gate covers tab item 3, so a tap on "党员论坛" goes through it
        assertEquals(inWindow(tabs(home).getChildAt(3)), inWindow(gate));

        // logged in with a forum account the server knows: tab 3
        loggedIn();
        tapOn(home, tabs(home).getChildAt(3));
        // The switch to tab 3 does not happen within the tap itself, so the test waits for the
        // pager.
        waitUntil(() -> pager(home).getCurrentItem() == 3);
        assertEquals(3, tabs(home).getCheckedIndex());

        // the forum flag "0" stored after opening the forum: tab 3 without asking
        pager(home).setCurrentItem(0);
        forumLoggedIn();
        tapOn(home, tabs(home).getChildAt(3));
        // No wait here: with the stored flag the pager moves during the tap's own looper run.
        assertEquals(3, pager(home).getCurrentItem());

        // no forum account yet on the server: account opening
        pager(home).setCurrentItem(0);
        // Deleting USER1's preferences drops the stored forum flag. Nulling forum in the store
        // makes the server report no account, which leads to KaiTongActivity.
        new ZhangZhen_Impl().sugar_deleteSharedPreferences(context(), USER1);
        StubServer.store().user(USER1).forum = null;
        tapOn(home, tabs(home).getChildAt(3));
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(KaiTongActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The pager stays on 0 because the tap opened account opening instead of the forum tab.
        assertEquals(0, pager(home).getCurrentItem());
    }

    @Test
    public void quizGateOpensQuizTab() {
        Home_Activity home = launchHome();
        View gate = home.findViewById(R.id.tv_choushabi);
        assertEquals(inWindow(tabs(home).getChildAt(2)), inWindow(gate));
        loggedIn();
        tapOn(home, tabs(home).getChildAt(2));
        assertEquals(2, pager(home).getCurrentItem());
        assertEquals(2, tabs(home).getCheckedIndex());
    }

    @Test
    public void gatesSendLoggedOutToLoginAndOfflineToAToast() {
        Home_Activity home = launchHome();
        // With nobody logged in, both gates start Login_Activity. getNextStartedActivity removes
        // each intent it returns, so every assertion sees only the start that follows its own tap.
        tapOn(home, tabs(home).getChildAt(3));
        assertEquals(Login_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tapOn(home, tabs(home).getChildAt(2));
        assertEquals(Login_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // logged in but no forum user name: login again
        new ZhangZhen_Impl().sugar_setSharedPreferencesEditor(context(), "login_useridzz", java.util.Arrays.asList(USER1));
        tapOn(home, tabs(home).getChildAt(3));
        assertEquals(Login_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, pager(home).getCurrentItem());

        forumLoggedIn();
        // Logged in with a forum account but offline, both gates show the network toast instead of
        // moving the pager.
        offline();
        tapOn(home, tabs(home).getChildAt(3));
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // The toast is cleared between taps so the second assertion cannot pass on the first tap's
        // toast.
        ShadowToast.reset();
        tapOn(home, tabs(home).getChildAt(2));
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager(home).getCurrentItem());
        // The queue was emptied by the earlier reads, so null proves neither offline tap started
        // an activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        Home_Activity home = launchHome();
        // The first back only shows the press-again toast and leaves the activity running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // The second back calls System.exit. A SecurityManager whose checkExit throws turns that
        // call into an ExitCalled exception, so the test JVM keeps running and the status is
        // captured. The empty checkPermission lets every other check pass while this manager is
        // installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        Integer exit = null;
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (ExitCalled e) {
            exit = e.status;
        } finally {
            // Restored in finally whether or not exit was reached, so later tests run without the
            // exit trap.
            System.setSecurityManager(before);
        }
        assertNotNull("System.exit was not called", exit);
        // isFinishing is already true even though exit threw, which shows finish() ran before
        // System.exit(0).
        assertEquals(0, (int) exit);
        assertTrue(home.isFinishing());
    }

    /**
     * SecurityException is the type checkExit declares, so System.exit passes it up to the
     * onKeyDown call unchanged.
     */
    private static class ExitCalled extends SecurityException {
        /**
         * The status handed to System.exit, read back by the test.
         */
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    @Test
    public void launchDoesNotWaitForTheVisitorRegistration() {
        launchHome(); // a first launch, so the timed one below measures no first-run loading
        // Removing the stored visitor makes the next launch register again. slow holds that reply
        // for 3000 ms.
        new ZhangZhen_Impl().sugar_deleteSharedPreferences(context(), "login_sitevisitor");
        slow("sitevisitor/", 3000);
        // The launch runs inside quickly() while the reply is held back. The id must then still
        // arrive after startHome returns, as the waitUntil checks.
        quickly(() -> startHome());
        waitUntil(() -> !new ZhangZhen_Impl().sugar_getSharedPreferences(context(), "login_sitevisitor", 0).isEmpty());
    }

    @Test
    public void forumGateSaysSoWhenTheForumCheckFails() {
        Home_Activity home = launchHome();
        loggedIn();
        // The forum account check fails, so the gate shows internet_buhaoshi, leaves the pager on
        // 0 and starts nothing.
        failing("if_lt_user");
        tapOn(home, tabs(home).getChildAt(3));
        waitUntil(() -> context().getString(R.string.internet_buhaoshi).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, pager(home).getCurrentItem());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void refusedStorageSettingsButtonOpensTheAppsSettingsPageOnAnyDevice() {
        // a device whose settings app has the app details page, but not the stock activity
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context().getPackageName()));
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.vendor.settings";
        settingsApp.activityInfo.name = "com.vendor.settings.AppDetails";
        // The resolve info is tied to an intent equal to details, so the app's intent resolves
        // only with this action and the package: URI.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(details, settingsApp);

        // launched with storage not granted yet
        Home_Activity home = startHome(Manifest.permission.READ_PHONE_STATE);

        // the user refuses storage, then taps "确定" in the dialog that asks for it
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        // Launched with only READ_PHONE_STATE granted, the app first asks for permissions. Its
        // permission fragment, found by tag, is then handed PERMISSION_DENIED for
        // WRITE_EXTERNAL_STORAGE, as when the user refuses.
        RxPermissions.PermissionFragment asking = (RxPermissions.PermissionFragment) home.getFragmentManager().findFragmentByTag("RxPermissionsStandIn");
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // With checkActivities(true), startActivity throws ActivityNotFoundException for an intent
        // nothing resolves. The settings intent therefore has to match the vendor activity
        // registered above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click may post its work, so the looper runs before the started intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + context().getPackageName(), opened.getDataString());
    }
}
