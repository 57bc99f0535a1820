/*
 * Exercises Login_Activity and FindPW_Activity against StubServer. Tests fill fields with type(),
 * click buttons, then read toasts, the stored account keys, the activity result and the password
 * kept in the store. loginFromMyTab and findPwFromSettings reach each screen the way a user does:
 * from the login row on the "我的" tab and from the password row in settings. Each checks the
 * started intent and builds the activity from it. Server delays are set with slow() and the clicks
 * wrapped in quickly(), to check the screens do not block on the reply.
 */
package garronex.example.com.activity.home.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.home.Home_Activity;
import garronex.example.com.activity.home.wode.SheZhi_Activity;
import garronex.example.com.config.Get_User_Id;
import garronex.example.com.fragment.WoDeJobsTest;
import garronex.example.com.fragment.WoDe_Fragment;
import luntan.Canshu;
import stubserver.StubServer;

/** Jobs 11 and 12: logging in (Login_Activity) and setting a new password by SMS code (FindPW_Activity). */
public class AccountJobsTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static Login_Activity loginFromMyTab(Home_Activity home) {
        // The row is only checked visible here, so the test is sure to start from the logged-out
        // tab.
        assertEquals(View.VISIBLE, WoDe_Fragment.instance.getView().findViewById(R.id.ll_qu_denglu).getVisibility());
        WoDe_Fragment.instance.getView().findViewById(R.id.ll_qu_denglu).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Login_Activity.class.getName(), started.getComponent().getClassName());
        // The login screen is built from the exact intent the tab started, so any extras the tab
        // set reach it.
        return Robolectric.buildActivity(Login_Activity.class, started).setup().get();
    }

    @Test
    public void loginFromMyTabStoresTheKeysTheAppReadsAndShowsTheProfile() {
        Home_Activity home = WoDeJobsTest.launchOnMyTab(false);
        Login_Activity login = loginFromMyTab(home);
        type(login, R.id.et_shouji, PHONE1);
        type(login, R.id.et_mima, "123456");
        login.findViewById(R.id.btn_denglu).performClick();
        // The screen finishes only after the server's reply, so the test waits for that before
        // reading the stored keys.
        waitUntil(login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The keys are read back through the app's own getters: user id, card, phone as user name,
        // and forum id, all from USER1's account.
        assertEquals(USER1, Get_User_Id.get_User_id(login));
        assertEquals(CARD1, Canshu.get_User_card(login));
        assertEquals(PHONE1, Canshu.get_yonghuming(login));
        assertEquals(FORUM1, Canshu.get_luntanID(login));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // back on the "我的" tab, which now shows the profile
        shadowOf(home).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        waitUntil(() -> shows(WoDe_Fragment.instance.getView(), "张伟"));
        assertEquals(View.GONE, WoDe_Fragment.instance.getView().findViewById(R.id.ll_qu_denglu).getVisibility());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPasswordStoringNothing() {
        // Built with no intent, to go straight to the field checks.
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        Button go = login.findViewById(R.id.btn_denglu);
        // The empty-field checks run on the click itself, so each toast can be read at once: phone
        // first, then password.
        go.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_shouji, PHONE1);
        go.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_mima, "000000");
        go.performClick();
        // A wrong password goes to the server, so the reply's toast is awaited. The screen stays
        // open and both stored keys stay empty.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", Get_User_Id.get_User_id(login));
        assertEquals("", Canshu.get_yonghuming(login));
    }

    private static FindPW_Activity findPwFromSettings() {
        SheZhi_Activity settings = Robolectric.buildActivity(SheZhi_Activity.class).setup().get();
        // Tapping the password row in settings is the way into FindPW_Activity that this test
        // uses.
        settings.findViewById(R.id.rl_xgmm).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(FindPW_Activity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FindPW_Activity.class, started).setup().get();
    }

    @Test
    public void smsCodeCountsDownAndTheCodeSetsTheNewPassword() {
        FindPW_Activity find = findPwFromSettings();
        Button send = find.findViewById(R.id.btn_hqyzm);
        type(find, R.id.et_shouji, PHONE1);
        send.performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Right after sending, the button shows a seconds countdown and ignores clicks.
        assertTrue(send.getText().toString().matches("\\d+秒"));
        assertFalse(send.isClickable());
        // idleFor moves the main looper's clock 30 s ahead, running the countdown's ticks; 29 or
        // 30 allows for where a tick falls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString().matches("(29|30)秒"));
        // Another 31 s, 61 in all, ends the countdown: the button offers a resend and is clickable
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("重新发送验证码", send.getText().toString());
        assertTrue(send.isClickable());

        type(find, R.id.et_mima1, "654321");
        type(find, R.id.et_mima2, "654321");
        // The code is taken from the store's sms_codes entry for PHONE1, filled when the send
        // request reached the server.
        type(find, R.id.et_yzm, StubServer.store().d.sms_codes.get(PHONE1));
        find.findViewById(R.id.btn_submit).performClick();
        waitUntil(find::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The store's password changed, so the server itself took the new one.
        assertEquals("654321", StubServer.store().userByPhone(PHONE1).password);
    }

    @Test
    public void findPasswordChecksEachFieldAndTheServerRefusesAWrongCode() {
        FindPW_Activity find = findPwFromSettings();
        Button send = find.findViewById(R.id.btn_hqyzm), submit = find.findViewById(R.id.btn_submit);
        // Each click stops at the first bad field, in order: phone, new password, length,
        // confirmation, match, then code. "12345" is 5 characters, too short, and the 17 digits
        // are too long.
        send.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        submit.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_shouji, PHONE1);
        submit.performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_mima1, "12345");
        submit.performClick();
        assertEquals("密码不得少于6位", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_mima1, "12345678901234567");
        submit.performClick();
        assertEquals("密码不得多于16位", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_mima1, "654321");
        submit.performClick();
        assertEquals("请确认新密码", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_mima2, "654322");
        submit.performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_mima2, "654321");
        submit.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_yzm, "000000");
        submit.performClick();
        // Only the wrong code reaches the server, so its toast is awaited.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
        // The password is still 123456 after the refused code.
        assertEquals("123456", StubServer.store().userByPhone(PHONE1).password);
    }

    @Test
    public void loginDoesNotWaitForTheServer() {
        // The login reply is held 3000 ms while the click runs inside quickly(). The stored user
        // id is then checked once the reply lands.
        slow("login", 3000);
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        type(login, R.id.et_shouji, PHONE1);
        type(login, R.id.et_mima, "123456");
        quickly(() -> login.findViewById(R.id.btn_denglu).performClick());
        waitUntil(login::isFinishing);
        assertEquals(USER1, Get_User_Id.get_User_id(login));
    }

    @Test
    public void findPasswordDoesNotWaitForTheServer() {
        // Both the send and the reset replies are held 3000 ms. Each click runs inside quickly()
        // and is followed by a wait for its outcome.
        slow("sendsmscode", 3000);
        slow("setnewpassword", 3000);
        FindPW_Activity find = findPwFromSettings();
        type(find, R.id.et_shouji, PHONE1);
        quickly(() -> find.findViewById(R.id.btn_hqyzm).performClick());
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        type(find, R.id.et_mima1, "654321");
        type(find, R.id.et_mima2, "654321");
        type(find, R.id.et_yzm, StubServer.store().d.sms_codes.get(PHONE1));
        quickly(() -> find.findViewById(R.id.btn_submit).performClick());
        waitUntil(find::isFinishing);
        assertEquals("654321", StubServer.store().userByPhone(PHONE1).password);
    }
}
