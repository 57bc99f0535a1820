/*
 * Exercises the article detail activity under Robolectric against the stub server: loading the
 * page and its like and praise counts, posting a comment, toggling like and praise, sharing, and
 * closing the reading record on leaving. Other tests cover a blank comment, a logged-out user in a
 * sub-channel that needs a login, Back while offline, slow and failing calls, quick repeated taps,
 * and how the page's WebViewClient routes links. Every test builds the activity with open, and tap
 * follows each click by draining the main looper, so results already posted back are applied
 * before the next assertion.
 */
package garronex.example.com.activity.home.sanji_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.home.common.Login_Activity;
import stubserver.Store;
import stubserver.StubServer;

/** Job 10: the article, with comment, like, praise, share and the leave record. */
public class SanJIDetailJobsTest extends AppTestBase {

    /** The article as ErJi_List_Activity opens it: its id and the sub-channel's flags. */
    private static SanJI_Detail_Activity open(String articleId, String comment, String like, String praise) {
        // The three flags travel as the strings "true" or "false", not as booleans; the second
        // test passes "false" for comment and like to require a login.
        Intent intent = new Intent(context(), SanJI_Detail_Activity.class).putExtra("articleid", articleId)
                .putExtra("comment", comment).putExtra("like", like).putExtra("praise", praise);
        return Robolectric.buildActivity(SanJI_Detail_Activity.class, intent).setup().get();
    }

    /** A tap, then the looper runs what the tap's background call posts back. */
    private static void tap(SanJI_Detail_Activity detail, int id) {
        detail.findViewById(id).performClick();
        // idle runs only the tasks already queued on the main looper, so a result still on its way
        // from the server needs the waitUntil the tests add after a tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shown(SanJI_Detail_Activity detail, int id) {
        TextView v = (TextView) detail.findViewById(id);
        // A hidden count reads as the empty string, so a count view that is present but hidden
        // never passes for a number.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void articleLoadsAndTakesCommentLikePraiseShareAndLeaving() {
        loggedIn();
        Store store = StubServer.store();
        SanJI_Detail_Activity detail = open("101", "true", "true", "true");
        WebView page = (WebView) detail.findViewById(R.id.wb_sanji_detail);
        // The page load is waited for because the detail request runs off the main thread; the
        // expected URL is the stub server's h5 page for article 101.
        waitUntil(() -> (StubServer.BASE + "h5/article/101").equals(shadowOf(page).getLastLoadedUrl()));
        // counts from the backend: one like (not mine), two praises (one mine)
        assertEquals("" + Store.countWhat(store.d.likes, "101"), shown(detail, R.id.tv_xihuan));
        // The expected praise count is computed from the store's seed data in the same way as the
        // like count, not written in.
        assertEquals("" + Store.countWhat(store.d.praises, "101"), shown(detail, R.id.tv_dianzan));

        // comment: the popup, the post, and the page's addcomment() with the new comment
        tap(detail, R.id.ll_pl);
        // The comment pop-up must be showing before its text is set and btn_fabiao is tapped.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_pl_layout).getVisibility());
        ((EditText) detail.findViewById(R.id.et_pl_content)).setText("学习了，很受启发");
        tap(detail, R.id.btn_fabiao);
        // Waiting for the addcomment script shows that the post finished and the activity handed
        // the new comment back to the page.
        waitUntil(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:addcomment("));
        // The new comment is the last in the store's list; its id must appear in the script
        // alongside its text.
        Store.Comment added = store.d.comments.get(store.d.comments.size() - 1);
        assertEquals("101", added.article);
        assertEquals(USER1, added.user);
        assertEquals("学习了，很受启发", added.content);
        String js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:addcomment('") && js.contains("学习了，很受启发") && js.contains(added.id));
        // After a successful post, the pop-up is hidden again.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_pl_layout).getVisibility());

        // like: added on the backend and taken back, the count up by one and down again;
        // praise: mine is taken back, the count down by one
        tap(detail, R.id.fl_xihuan);
        // With one like from another user in the seed data, liking raises the count from 1 to 2
        // and unliking brings it back to 1, each change shown after its toast.
        waitUntil(() -> "喜欢成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Store.has(store.d.likes, USER1, "101"));
        assertEquals("2", shown(detail, R.id.tv_xihuan));
        tap(detail, R.id.fl_xihuan);
        waitUntil(() -> "已取消喜欢".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Store.has(store.d.likes, USER1, "101"));
        assertEquals("1", shown(detail, R.id.tv_xihuan));
        // The user already has one of the two praises, so this first tap takes it back and the
        // count drops from 2 to 1.
        tap(detail, R.id.fl_dianzan);
        waitUntil(() -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Store.has(store.d.praises, USER1, "101"));
        assertEquals("1", shown(detail, R.id.tv_dianzan));

        // share: the title, summary and page link go to the share chooser
        tap(detail, R.id.iv_right);
        // Sharing starts a chooser: its EXTRA_INTENT holds the send intent, whose subject is the
        // article title and whose text includes the page link.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(store.article("101").title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(StubServer.BASE + "h5/article/101"));

        // leaving closes the reading record the detail opened
        Store.Record record = store.d.records.get(store.d.records.size() - 1);
        // The record opened with the detail is the newest in the store, and its endMs stays 0
        // until the user leaves.
        assertEquals("101", record.article);
        assertEquals(0, record.endMs);
        tap(detail, R.id.iv_back);
        // The test polls the field of the stored record itself, so it sees the leave request land
        // before the activity finishes.
        waitUntil(() -> record.endMs != 0);
        waitUntil(detail::isFinishing);
    }

    @Test
    public void emptyCommentLoggedOutAndOfflineAreHandled() {
        loggedIn();
        SanJI_Detail_Activity detail = open("101", "true", "true", "true");
        // Counting first lets the later assertion show that the blank comment added nothing to the
        // store.
        int comments = StubServer.store().d.comments.size();
        tap(detail, R.id.ll_pl);
        ((EditText) detail.findViewById(R.id.et_pl_content)).setText("   ");
        tap(detail, R.id.btn_fabiao);
        // Text of only spaces is rejected like an empty comment, with a toast and no request.
        assertEquals("评论内容为空", ShadowToast.getTextOfLatestToast());
        assertEquals(comments, StubServer.store().d.comments.size());

        // logged out, in a sub-channel whose comments and likes need a login (flag "false")
        new garronex.example.com.server.impl.ZhangZhen_Impl().sugar_setSharedPreferencesEditor(context(),
                "login_useridzz", java.util.Arrays.asList(""));
        // Article 142 is opened with comment and like set to "false" and praise to "true", so only
        // comment and like need a login.
        SanJI_Detail_Activity guest = open("142", "false", "false", "true");
        waitUntil(() -> shadowOf((WebView) guest.findViewById(R.id.wb_sanji_detail)).getLastLoadedUrl() != null);
        tap(guest, R.id.ll_pl);
        // For a guest, both the comment tap and the like tap start Login_Activity instead of
        // acting.
        assertEquals(Login_Activity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        tap(guest, R.id.fl_xihuan);
        assertEquals(Login_Activity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // offline, Back still leaves, with a toast
        offline();
        // Back is sent through onKeyDown; after idling, the network-failure toast has shown and
        // the activity still finishes.
        guest.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(guest.isFinishing());
    }

    @Test
    public void articleOpensAndTakesTapsWithoutWaitingForTheServer() {
        loggedIn();
        open("102", "true", "true", "true"); // a first article, so the timed opening measures no first-run loading
        // With detail, like and outdetail given 3000 to slow, quickly wraps the opening, the like
        // tap and the back tap; the following waitUntil calls then wait for each late result.
        slow("detail", 3000);
        slow("like", 3000);
        slow("outdetail", 3000);
        SanJI_Detail_Activity detail = quickly(() -> open("101", "true", "true", "true"));
        WebView page = (WebView) detail.findViewById(R.id.wb_sanji_detail);
        waitUntil(() -> (StubServer.BASE + "h5/article/101").equals(shadowOf(page).getLastLoadedUrl()));

        quickly(() -> tap(detail, R.id.fl_xihuan));
        waitUntil(() -> "喜欢成功".equals(ShadowToast.getTextOfLatestToast()));

        quickly(() -> tap(detail, R.id.iv_back));
        waitUntil(detail::isFinishing);
    }

    @Test
    public void quickTapsWhileTheServerIsSlowEachSendTheirOwnRequest() {
        loggedIn();
        SanJI_Detail_Activity detail = open("101", "true", "true", "true");
        waitUntil(() -> shadowOf((WebView) detail.findViewById(R.id.wb_sanji_detail)).getLastLoadedUrl() != null);
        slow("like", 1000);
        // Three taps in a row while like is slow must each send a request: the like is added, my
        // praise is taken back, then the like is taken back.
        tap(detail, R.id.fl_xihuan); // like
        tap(detail, R.id.fl_dianzan); // my praise taken back
        tap(detail, R.id.fl_xihuan); // the like taken back
        // Only after the third tap's toast are both stored states checked, which shows the like
        // was added and removed and the praise removed, with none of the taps skipped.
        waitUntil(() -> "已取消喜欢".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Store.has(StubServer.store().d.praises, USER1, "101"));
        assertFalse(Store.has(StubServer.store().d.likes, USER1, "101"));
    }

    @Test
    public void failedArticleLoadSaysSo() {
        // When the detail call fails, the busy toast shows after settling, and the activity stays
        // open rather than closing.
        failing("detail");
        SanJI_Detail_Activity detail = open("101", "true", "true", "true");
        settle(300);
        assertEquals(context().getString(R.string.internet_buhaoshi), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void failedCommentLikeAndLeaveRecordSaySoAndBackStillLeaves() {
        loggedIn();
        SanJI_Detail_Activity detail = open("101", "true", "true", "true");
        waitUntil(() -> shadowOf((WebView) detail.findViewById(R.id.wb_sanji_detail)).getLastLoadedUrl() != null);
        failing("addcomment");
        failing("like");
        failing("outdetail");
        // Each failing call shows this same busy text, so ShadowToast.reset between steps keeps an
        // earlier toast from satisfying the next wait.
        String busy = context().getString(R.string.internet_buhaoshi);
        tap(detail, R.id.ll_pl);
        ((EditText) detail.findViewById(R.id.et_pl_content)).setText("学习了");
        tap(detail, R.id.btn_fabiao);
        waitUntil(() -> busy.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        tap(detail, R.id.fl_xihuan);
        waitUntil(() -> busy.equals(ShadowToast.getTextOfLatestToast()));
        // A failed like leaves the detail open; only Back, below, finishes it.
        assertFalse(detail.isFinishing());
        ShadowToast.reset();
        tap(detail, R.id.iv_back);
        waitUntil(() -> busy.equals(ShadowToast.getTextOfLatestToast()));
        // Back finishes the activity even though the leave-record call failed.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void linksToTheAppsPagesStayInsideAndOtherSitesOpenInTheBrowser() {
        SanJI_Detail_Activity detail = open("101", "true", "true", "true");
        WebView page = (WebView) detail.findViewById(R.id.wb_sanji_detail);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        // MIXED_CONTENT_NEVER_ALLOW stops an https page from loading any http resource.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        String own = StubServer.BASE + "h5/article/102";
        // A link to the app's own h5 pages returns true and is loaded into the same WebView, so it
        // becomes the last URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own));
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        // An outside link also returns true but is not loaded here: the last URL stays the app's
        // page, and an ACTION_VIEW intent with the link goes to the browser.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/news.html"));
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/news.html", browser.getDataString());
    }
}
