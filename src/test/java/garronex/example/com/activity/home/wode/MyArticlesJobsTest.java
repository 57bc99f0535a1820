/*
 * Tests the my-articles screen, a tab activity with four tabs (drafts, pending, published,
 * returned) and their count badges, together with each tab's list activity and the preview a row
 * opens. openTab builds each list from the intent its tab holds, and tapRow clears Utils'
 * double-tap guard before every row tap. Further tests cover paging and pull-to-refresh,
 * publishing a draft, recalling a pending article, a returned article's cause and its hand-off to
 * the editor, slow and failing calls, opening on another tab, and a tap on a row a reload has just
 * replaced.
 */
package garronex.example.com.activity.home.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.home.fabiaowenzhang.FBWZ_Activity;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.utils.Utils;
import stubserver.Store;
import stubserver.StubServer;

/** Jobs 15 and 16: my articles in four tabs with their badges, and a draft, pending or returned article. */
public class MyArticlesJobsTest extends AppTestBase {

    /**
     * Lets the next tap through Utils.isFastDoubleClick, whatever an earlier test tapped: its
     * 800 ms window is read from the clock that Robolectric winds back for each test.
     */
    static void noDoubleTap() {
        try {
            // lastClickTime is a private static long, so it is reached by reflection and set with
            // a null target.
            Field last = Utils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Long.MIN_VALUE itself would make now minus it overflow to a negative value; a
            // quarter of it, about -2.3e18, keeps the difference positive and far above 800 for
            // any non-negative clock reading.
            last.setLong(null, Long.MIN_VALUE / 4);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void tapRow(RecyclerView list, int position) {
        noDoubleTap();
        // findViewHolderForAdapterPosition returns null for a row not yet laid out, so callers
        // wait for the holder before tapping.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static RecyclerView list(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static String badge(Activity a, int id) {
        // A hidden badge reads as the empty string, so a zero count shown by hiding the view is
        // never read as a number.
        TextView t = a.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    /**
     * The intent WoDeWenZhang_Activity put into the content of the tab now shown: Robolectric
     * does not run a TabActivity's embedded activities, so the test starts the list with it.
     */
    static Intent tabIntent(WoDeWenZhang_Activity mine) {
        // Shadow.extract reaches Robolectric's shadows of the tab host and of its current spec,
        // which keep the intent given as the tab's content.
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(mine.tabHost)).getCurrentTabSpec();
        return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
    }

    /** Taps the tab button and starts the list the tab shows. */
    static <T extends Activity> T openTab(WoDeWenZhang_Activity mine, int button, int index, Class<T> list) {
        mine.findViewById(button).performClick();
        // Tab tags are 1-based strings: index 0 is tag "1" and index 3 is tag "4".
        assertEquals(String.valueOf(index + 1), mine.tabHost.getCurrentTabTag());
        Intent intent = tabIntent(mine);
        // The tab's intent must name the expected list class before the list is built from it.
        assertEquals(list.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(list, intent).setup().get();
    }

    @Test
    public void myArticlesShowsTheFourListsAndTheirCountBadges() {
        loggedIn();
        WoDeWenZhang_Activity mine = Robolectric.buildActivity(WoDeWenZhang_Activity.class).setup().get();
        assertEquals("我的文章", ((TextView) mine.findViewById(R.id.tv_houlianpi)).getText().toString());
        // The badges arrive in the background, so only the drafts badge is waited for; the other
        // three are read directly and must already be set by then.
        waitUntil(() -> "1".equals(badge(mine, R.id.tv_cungao)));
        assertEquals("1", badge(mine, R.id.tv_daishenhe));
        assertEquals("2", badge(mine, R.id.tv_yifabu));
        assertEquals("1", badge(mine, R.id.tv_tuihui));

        CunGao_List draftsTab = openTab(mine, R.id.qBtn, 0, CunGao_List.class);
        RecyclerView drafts = list(draftsTab, R.id.cungao_recycler);
        // Both the count and the holder at position 0 are waited for, since the adapter can hold
        // the row before it is laid out.
        waitUntil(() -> drafts.getAdapter().getItemCount() == 1 && drafts.findViewHolderForAdapterPosition(0) != null);
        assertEquals("草稿：读书心得", rowText(drafts, 0, R.id.tv_cg_title));
        assertEquals("最后更新  2024-05-21 21:00", rowText(drafts, 0, R.id.tv_cg_time));

        DaiShenHe_List pendingTab = openTab(mine, R.id.wBtn, 1, DaiShenHe_List.class);
        RecyclerView pending = list(pendingTab, R.id.daishenhe_recycler);
        waitUntil(() -> pending.getAdapter().getItemCount() == 1 && pending.findViewHolderForAdapterPosition(0) != null);
        assertEquals("待审核：社区走访见闻", rowText(pending, 0, R.id.tv_daishenhe_title));
        assertEquals("审核中", rowText(pending, 0, R.id.tv_daishenhe_msg));

        YiFaBu_List publishedTab = openTab(mine, R.id.eBtn, 2, YiFaBu_List.class);
        RecyclerView pub = list(publishedTab, R.id.yifabu_recycler);
        waitUntil(() -> pub.getAdapter().getItemCount() == 2 && pub.findViewHolderForAdapterPosition(1) != null);
        assertEquals("我的学习体会：做合格党员", rowText(pub, 0, R.id.tv_username));
        // The published row joins the date and the read count with a separator into a single text.
        assertEquals("2024-05-09▪阅读12", rowText(pub, 0, R.id.tv_sj_yuedu));
        assertEquals("支部志愿服务活动记", rowText(pub, 1, R.id.tv_username));

        TuiHui_List returnedTab = openTab(mine, R.id.rBtn, 3, TuiHui_List.class);
        RecyclerView returned = list(returnedTab, R.id.tuihui_recycler);
        waitUntil(() -> returned.getAdapter().getItemCount() == 1 && returned.findViewHolderForAdapterPosition(0) != null);
        assertEquals("退回：关于党建工作的思考", rowText(returned, 0, R.id.tv_tuihui_title));
        assertEquals("内容过于简短，请补充具体事例。", rowText(returned, 0, R.id.tv_tuihui_cause));
    }

    @Test
    public void aListPagesAtItsEndSaysWhenThereIsNoMoreAndAPullReloadsPageOne() {
        loggedIn();
        // Nine more drafts, 901 to 909, join the seeded draft for ten in all; a single-digit i
        // keeps each time string well formed.
        for (int i = 1; i <= 9; i++) {
            Store.Article a = new Store.Article();
            a.id = "90" + i;
            a.webuser = USER1;
            a.author = "张伟";
            a.title = "草稿" + i;
            a.time = "2024-04-0" + i + " 10:00";
            a.status = "1";
            StubServer.store().d.articles.add(a);
        }
        Intent tab = new Intent().putExtra("flag", "cungao");
        CunGao_List drafts = Robolectric.buildActivity(CunGao_List.class, tab).setup().get();
        RecyclerView rows = list(drafts, R.id.cungao_recycler);
        // The first page shows 8 rows.
        waitUntil(() -> rows.getAdapter().getItemCount() == 8);

        // Dragging up to the end loads page two, bringing the 8 rows to 10; a second drag finds
        // nothing more, shows load_max and keeps 10.
        drag(rows, -2000);
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        drag(rows, -2000);
        waitUntil(() -> drafts.getString(R.string.load_max).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rows.getAdapter().getItemCount());

        // Giving draft 901 the latest time makes it the expected first row after the reload, and
        // the count drops back to the 8 of page one.
        Store.Article newest = StubServer.store().article("901");
        newest.time = "2024-06-01 10:00";
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout swipe = drafts.findViewById(R.id.cungao_swipe_refresh);
        pullToRefresh(swipe);
        waitUntil(() -> rows.getAdapter().getItemCount() == 8 && rows.findViewHolderForAdapterPosition(0) != null
                && "草稿1".equals(rowText(rows, 0, R.id.tv_cg_title)));
    }

    @Test
    public void aDraftIsPublishedFromItsPreviewAndMovesToPending() {
        loggedIn();
        // The pending list is opened first so the test can see it grow from 1 to 2 after the draft
        // is published from the preview.
        DaiShenHe_List pending = Robolectric.buildActivity(DaiShenHe_List.class, new Intent().putExtra("flag", "daishenhe")).setup().get();
        RecyclerView pendingRows = list(pending, R.id.daishenhe_recycler);
        waitUntil(() -> pendingRows.getAdapter().getItemCount() == 1);
        CunGao_List drafts = Robolectric.buildActivity(CunGao_List.class, new Intent().putExtra("flag", "cungao")).setup().get();
        RecyclerView rows = list(drafts, R.id.cungao_recycler);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        tapRow(rows, 0);
        Intent open = shadowOf(drafts).getNextStartedActivity();
        CunGao_Detail_Activity detail = Robolectric.buildActivity(CunGao_Detail_Activity.class, open).setup().get();
        assertEquals(sourceConfig.URLAll_test + "previewH5/153",
                shadowOf((WebView) detail.findViewById(R.id.wb_cungao)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bianji).getVisibility());
        assertEquals("发 布", detail.btn_biubiu.getText().toString());

        detail.btn_biubiu.performClick();
        Dialog ask = dialog();
        assertEquals("确定发布此文章?", text(ask, R.id.giraffe_message));
        ask.findViewById(R.id.giraffe_positive).performClick();
        // The success dialog replaces the confirmation dialog, so the wait is for a showing dialog
        // that is not the confirmation.
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("操作成功！", text(done, R.id.giraffe_title));
        assertEquals("2", StubServer.store().article("153").status);
        // the drafts list drops it and the pending list shows it
        waitUntil(() -> rows.getAdapter().getItemCount() == 0 && pendingRows.getAdapter().getItemCount() == 2);
        done.findViewById(R.id.giraffe_positive).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPendingArticleIsRecalled() {
        loggedIn();
        DaiShenHe_List pending = Robolectric.buildActivity(DaiShenHe_List.class, new Intent().putExtra("flag", "daishenhe")).setup().get();
        RecyclerView rows = list(pending, R.id.daishenhe_recycler);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        tapRow(rows, 0);
        Intent open = shadowOf(pending).getNextStartedActivity();
        // A pending row passes status "2", and with it the preview hides ll_bianji and labels its
        // button for recall.
        assertEquals("2", open.getStringExtra("status"));
        CunGao_Detail_Activity detail = Robolectric.buildActivity(CunGao_Detail_Activity.class, open).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.ll_bianji).getVisibility());
        assertEquals("撤 回", detail.btn_biubiu.getText().toString());

        detail.btn_biubiu.performClick();
        // A recall finishes the preview, returns article 154 to status 1 and empties the pending
        // list.
        waitUntil(detail::isFinishing);
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", StubServer.store().article("154").status);
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aReturnedArticleShowsItsCauseAndOpensTheEditor() {
        loggedIn();
        TuiHui_List returned = Robolectric.buildActivity(TuiHui_List.class, new Intent().putExtra("flag", "tuihui")).setup().get();
        RecyclerView rows = list(returned, R.id.tuihui_recycler);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        tapRow(rows, 0);
        CunGao_Detail_Activity detail = Robolectric.buildActivity(CunGao_Detail_Activity.class,
                shadowOf(returned).getNextStartedActivity()).setup().get();
        // For a returned article, the button opens the cause rather than acting on the article.
        assertEquals("退回原因", detail.btn_biubiu.getText().toString());

        detail.btn_biubiu.performClick();
        Dialog cause = dialog();
        assertEquals("内容过于简短，请补充具体事例。", text(cause, R.id.giraffe_message));
        cause.findViewById(R.id.giraffe_positive).performClick();
        assertFalse(cause.isShowing());

        // ll_bianji starts the editor with soho 155, flag tuihui and the cause, the extras the
        // editor's returned-article test begins with.
        detail.findViewById(R.id.ll_bianji).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(FBWZ_Activity.class.getName(), edit.getComponent().getClassName());
        assertEquals("155", edit.getStringExtra("soho"));
        assertEquals("tuihui", edit.getStringExtra("flag"));
        assertEquals("内容过于简短，请补充具体事例。", edit.getStringExtra("cause"));
    }

    @Test
    public void aSlowCountReplyDoesNotHoldUpMyArticles() {
        loggedIn();
        // With articlenum given 3000 to slow, quickly wraps the building, and the badge is only
        // waited for afterwards.
        slow("articlenum", 3000);
        WoDeWenZhang_Activity mine = quickly(() -> Robolectric.buildActivity(WoDeWenZhang_Activity.class).setup().get());
        waitUntil(() -> "2".equals(badge(mine, R.id.tv_yifabu)));
    }

    @Test
    public void openedOnAnotherTabTheFirstTabCanBeChosenAgain() {
        loggedIn();
        // Tag 2 opens the third tab, whose tag is "3"; tapping qBtn must still switch to the first
        // tab, tag "1".
        WoDeWenZhang_Activity mine = Robolectric.buildActivity(WoDeWenZhang_Activity.class,
                new Intent().putExtra("Tag", 2)).setup().get();
        assertEquals("3", mine.tabHost.getCurrentTabTag());
        mine.findViewById(R.id.qBtn).performClick();
        assertEquals("1", mine.tabHost.getCurrentTabTag());
    }

    /** The preview a pending article (154, under review) or a draft (153) opens from its list. */
    private static CunGao_Detail_Activity preview(boolean pending) {
        // The pending preview carries status "2", while the draft preview carries no status extra.
        Intent open = pending ? new Intent().putExtra("articleid", "154").putExtra("flag", "daishenhe").putExtra("status", "2")
                : new Intent().putExtra("articleid", "153").putExtra("flag", "cungao");
        return Robolectric.buildActivity(CunGao_Detail_Activity.class, open).setup().get();
    }

    @Test
    public void aFailedRecallOrPublishSaysSoAndKeepsThePreviewOpen() {
        loggedIn();
        // A failed recall shows the busy toast and keeps the preview open; the draft must be
        // confirmed first, and afterwards its status is still 1.
        failing("recall");
        failing("fabu");
        CunGao_Detail_Activity pending = preview(true);
        pending.btn_biubiu.performClick();
        waitUntil(() -> pending.getString(R.string.internet_buhaoshi).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pending.isFinishing());

        // The reset keeps the pending preview's toast from satisfying the draft's wait.
        ShadowToast.reset();
        CunGao_Detail_Activity draft = preview(false);
        draft.btn_biubiu.performClick();
        dialog().findViewById(R.id.giraffe_positive).performClick();
        waitUntil(() -> draft.getString(R.string.internet_buhaoshi).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(draft.isFinishing());
        assertEquals("1", StubServer.store().article("153").status);
    }

    @Test
    public void aRecallOrPublishOnASlowNetworkKeepsThePreviewResponsive() {
        loggedIn();
        // With recall and fabu given 3000 to slow, quickly wraps the recall click and the publish
        // confirmation, and the results are waited for after.
        slow("recall", 3000);
        slow("fabu", 3000);
        CunGao_Detail_Activity pending = preview(true);
        quickly(() -> pending.btn_biubiu.performClick());
        waitUntil(pending::isFinishing);
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());

        CunGao_Detail_Activity draft = preview(false);
        draft.btn_biubiu.performClick();
        Dialog ask = dialog();
        quickly(() -> ask.findViewById(R.id.giraffe_positive).performClick());
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("操作成功！", text(ShadowDialog.getLatestDialog(), R.id.giraffe_title));
    }

    @Test
    public void aRowTappedRightAfterAReloadBeforeItsLayoutIsIgnored() {
        loggedIn();
        CunGao_List drafts = Robolectric.buildActivity(CunGao_List.class, new Intent().putExtra("flag", "cungao")).setup().get();
        RecyclerView rows = list(drafts, R.id.cungao_recycler);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        SwipeRefreshLayout swipe = drafts.findViewById(R.id.cungao_swipe_refresh);
        // the reply can't come while the pull itself still runs the main looper
        slow("myarticles", 1000);
        // After the pull, the list reloads while the reply is still outstanding.
        pullToRefresh(swipe);
        // the reply is shown, and the tap comes before the list's next layout pass
        while (swipe.isRefreshing()) {
            // Running one task at a time, instead of idling the whole looper, stops as soon as
            // refreshing ends, before a layout pass can bind new rows; when nothing is queued, a
            // 20 ms sleep lets the late reply arrive.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            else try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // After the reload, the old row view is no longer bound to any adapter position.
        assertEquals(RecyclerView.NO_POSITION, rows.getChildAdapterPosition(row));
        noDoubleTap();
        // A tap on that stale row must start no activity.
        row.performClick();
        assertNull(shadowOf(drafts).getNextStartedActivity());
        settle(100);
        // Once the list has settled, a fresh tap on row 0 opens draft 153.
        tapRow(rows, 0);
        assertEquals("153", shadowOf(drafts).getNextStartedActivity().getStringExtra("articleid"));
    }
}
