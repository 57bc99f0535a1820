/*
 * Exercises the settings screen under Robolectric: the push toggle, the update check and download,
 * the about page, and logout under normal, slow and missing network. Most tests build a fresh
 * SheZhi_Activity through settings(), and building a new instance is how the tests check that a
 * setting was stored. The update and logout tests change the stub server's data or timing before
 * the click, then wait on a toast or on the activity finishing, because those results arrive
 * asynchronously. Logout is checked from the user's side: the login keys read back empty, the old
 * home screen finishes and home is started again.
 */
package garronex.example.com.activity.home.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.home.Home_Activity;
import garronex.example.com.config.Get_User_Id;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.fragment.WoDeJobsTest;
import garronex.example.com.fragment.WoDe_Fragment;
import luntan.Canshu;
import stubserver.StubServer;

/** Job 13: settings (SheZhi_Activity): push switch, update check (Set_GX), about us, logout. */
public class SettingsJobsTest extends AppTestBase {

    private static SheZhi_Activity settings() {
        return Robolectric.buildActivity(SheZhi_Activity.class).setup().get();
    }

    @Test
    public void pushSwitchStopsAndResumesPushAndKeepsItsPosition() {
        // Each settings() call builds a new activity, so the toggle read here shows the stored
        // state, not the previous view's.
        ToggleButton push = settings().findViewById(R.id.tb_open_close);
        assertFalse(push.isChecked());
        // Checked means push refused. Clicking the unchecked toggle shows the refusal toast, and
        // the next instance opens with the toggle checked.
        push.performClick();
        assertEquals("已拒绝接收推送消息", ShadowToast.getTextOfLatestToast());
        // the user goes back and opens the settings again: push is still off
        push = settings().findViewById(R.id.tb_open_close);
        assertTrue(push.isChecked());
        push.performClick();
        assertEquals("允许接收推送消息", ShadowToast.getTextOfLatestToast());
        // The second click restores push, so a third instance opens unchecked.
        assertFalse(settings().<ToggleButton>findViewById(R.id.tb_open_close).isChecked());
    }

    @Test
    public void updateCheckSaysLatestThenDownloadsANewerVersionWithProgress() throws Exception {
        // Write permission is granted up front so the download can save the apk under
        // sourceConfig.PATH1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SheZhi_Activity s = settings();
        s.findViewById(R.id.rl_bbgx).performClick();
        // With the stub's version unchanged, the first check only toasts and shows no dialog.
        waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Raising both the version name and the code makes the next check find a newer version.
        // The offer dialog shows the name, 2.0.
        StubServer.store().d.version.version = "2.0";
        StubServer.store().d.version.code = "2";
        s.findViewById(R.id.rl_bbgx).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(shows(offer.getWindow().getDecorView(), "发现新版本 2.0"));
        // what the settings screen's update host shows while the download runs
        FrameLayout host = s.findViewById(R.id.start_imageView1);
        List<String> shown = new ArrayList<>();
        host.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.addAll(texts(child));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                shown.addAll(texts(child));
            }
        });
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the dialog's positive button starts the download, and the finish toast marks
        // its end.
        waitUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("正在下载 0%", "正在下载 100%"), shown);
        // No child is left, so the progress view was removed when the download ended.
        assertEquals(0, host.getChildCount());
        File apk = new File(sourceConfig.PATH1, "app.apk");
        // The saved file must hold exactly the text the stub server sends, read back as UTF-8.
        assertEquals("stand-in apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // Finishing the download starts no activity.
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void aboutUsShowsTheAboutPage() {
        SheZhi_Activity s = settings();
        s.findViewById(R.id.rl_gywm).performClick();
        Intent started = shadowOf(s).getNextStartedActivity();
        assertEquals(GuanYuWoMen_Activity.class.getName(), started.getComponent().getClassName());
        GuanYuWoMen_Activity about = Robolectric.buildActivity(GuanYuWoMen_Activity.class, started).setup().get();
        assertTrue(shows(about.getWindow().getDecorView(), "关于我们"));
        ShadowWebView web = shadowOf((android.webkit.WebView) about.findViewById(R.id.web_html));
        // The about page loads the abouts path of the test base URL into its WebView.
        assertEquals(sourceConfig.URLAll_test + "abouts", web.getLastLoadedUrl());
    }

    @Test
    public void logoutBlanksTheLoginKeysAndOpensHomeAgain() {
        // Logout is reached the way a user reaches it, from the my tab of a running home screen,
        // so the test can check that this home instance finishes.
        Home_Activity home = WoDeJobsTest.launchOnMyTab(true);
        WoDe_Fragment.instance.getView().findViewById(R.id.ll_shezhi).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        SheZhi_Activity s = Robolectric.buildActivity(SheZhi_Activity.class, started).setup().get();
        View logout = s.findViewById(R.id.btn_tuichu);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // The logout reply arrives asynchronously, and the settings screen finishing shows that it
        // was handled.
        waitUntil(s::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // All four login keys read back as empty strings, not null.
        assertEquals("", Get_User_Id.get_User_id(s));
        assertEquals("", Canshu.get_User_card(s));
        assertEquals("", Canshu.get_yonghuming(s));
        assertEquals("", Canshu.get_luntanID(s));
        assertTrue(home.isFinishing());
        // The fragment still held in WoDe_Fragment.instance now shows its go-to-login row.
        assertEquals(View.VISIBLE, WoDe_Fragment.instance.getView().findViewById(R.id.ll_qu_denglu).getVisibility());
        assertEquals(Home_Activity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutOnASlowNetworkKeepsTheScreenResponsive() {
        Home_Activity home = WoDeJobsTest.launchOnMyTab(true);
        SheZhi_Activity s = Robolectric.buildActivity(SheZhi_Activity.class).setup().get();
        // The logout reply is slowed to 3000 ms and the click runs inside quickly, which checks
        // that the screen stays responsive. The finish and the toast still follow once the reply
        // lands.
        slow("logout", 3000);
        quickly(() -> s.findViewById(R.id.btn_tuichu).performClick());
        waitUntil(s::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutWithoutNetworkOnlyToasts() {
        loggedIn();
        SheZhi_Activity s = settings();
        // Going offline after the screen is built means only the logout click meets the missing
        // network.
        offline();
        s.findViewById(R.id.btn_tuichu).performClick();
        assertEquals(s.getString(R.string.z_internet_error), ShadowToast.getTextOfLatestToast());
        // Nothing finishes, and the stored user id is still USER1.
        assertFalse(s.isFinishing());
        assertEquals(USER1, Get_User_Id.get_User_id(s));
    }
}
