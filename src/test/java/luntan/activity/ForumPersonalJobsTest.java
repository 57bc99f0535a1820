/*
 * Robolectric tests that drive the forum's personal screens (my forum centre, the screens its
 * entries open, and a member's page) against the stub backend, then check the shown texts, toasts,
 * list sizes and the stub's store. Most tests start from centre() and move on with tap() or
 * follow(), each of which builds the next screen from the intent the previous one recorded, so
 * extras such as tz_id or str_id travel as the app sends them. Before acting, tests change the
 * shared stub state with offline(), failing(), slow() or answers(), and add posts or replies
 * straight into StubServer.store(). Because toasts and started intents are read as the latest or
 * next one, several tests call ShadowToast.reset() before an action, so that a wait only passes on
 * the toast that action raises.
 */
package luntan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import stubserver.Store;
import stubserver.StubServer;

/** Jobs 29-35: my forum centre and the screens its entries open, and a member's page. */
public class ForumPersonalJobsTest extends AppTestBase {

    /** My forum centre as the forum tab's "我的论坛" button opens it (no extras), once loaded. */
    private static GeRenZhongXinActivity centre() {
        // Logging in must come before setup(), which runs the activity through its creation, so
        // the centre is built for the forum user.
        forumLoggedIn();
        GeRenZhongXinActivity a = Robolectric.buildActivity(GeRenZhongXinActivity.class).setup().get();
        // A non-empty nickname is the sign that the centre's load has come back, so callers can
        // assert on the loaded fields.
        waitUntil(() -> ((TextView) a.findViewById(R.id.tv_nicheng)).getText().length() > 0);
        return a;
    }

    /** Taps the view and builds the screen it started, with the intent it was started with. */
    private static <T extends Activity> T tap(Activity from, int id, Class<T> cls) {
        // Only a click that starts an activity can be followed; the next-started intent is taken
        // from the screen that was tapped.
        from.findViewById(id).performClick();
        return follow(from, cls);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns. If nothing was started it returns
        // null, and the next line then throws rather than failing an assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands the app's own extras to the new screen.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The list once the backend's rows are in. */
    private static RecyclerView loaded(Activity a, int rows) {
        RecyclerView rv = a.findViewById(R.id.address_recycler);
        // Both the adapter count and the laid-out children are awaited, so row() has views to
        // read. The child check is dropped for rows == 0, because an empty list lays out nothing;
        // loaded(favs, 1) waits for a count of 1 and at least one child.
        waitUntil(() -> rv.getAdapter().getItemCount() == rows && (rows == 0 || rv.getChildCount() > 0));
        return rv;
    }

    private static List<String> row(RecyclerView rv, int i) {
        // getChildAt indexes laid-out child views, not adapter positions, so row(rv, 0) is
        // position 0 only while the list has not been scrolled.
        return texts(rv.getChildAt(i));
    }

    // ---- job 29: my forum centre ----

    @Test
    public void centreShowsMyCountsPointsAndLevel() {
        GeRenZhongXinActivity a = centre();
        assertEquals("红星闪闪", text(a, R.id.tv_nicheng));
        // 105 is the total the points record later shows as its two entries, +100 and +5.
        assertEquals("105积分", text(a, R.id.tv_jifen));
        assertEquals("0", text(a, R.id.tv_gzliang));
        assertEquals("1", text(a, R.id.tv_fsliang));
        assertEquals("8", text(a, R.id.tv_ftliang));
        assertEquals("收藏的帖子（1）", text(a, R.id.tv_sctz));
        assertEquals("赞的帖子（1）", text(a, R.id.tv_zdtz));
        assertEquals("踩的帖子（0）", text(a, R.id.tv_cdtz));
        assertEquals("回复的帖子（2）", text(a, R.id.tv_hfdtz));
        assertEquals("浏览记录（1）", text(a, R.id.tv_lljl));
    }

    @Test
    public void centreOfflineToastsAndOpensNothing() {
        // Going offline after the login but before the build makes the centre's first load fail.
        forumLoggedIn();
        offline();
        GeRenZhongXinActivity a = Robolectric.buildActivity(GeRenZhongXinActivity.class).setup().get();
        waitUntil(() -> a.getString(R.string.z_internet_error).equals(ShadowToast.getTextOfLatestToast()));
        // Even after the failed load, a tap on an entry checks the network again: it only toasts
        // and starts nothing.
        a.findViewById(R.id.ll_shoucan).performClick();
        assertEquals("无网络请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // ---- job 30: a member's page ----

    /** Member 2002's page, opened by forum user 2001 as GuanZhuYuFenSiActivity and the post page's author link open it. */
    private static GeRenZhuYeActivity memberPage() {
        forumLoggedIn();
        // The member's id reaches this screen through the "renid" extra.
        GeRenZhuYeActivity a = Robolectric.buildActivity(GeRenZhuYeActivity.class,
                new Intent(context(), GeRenZhuYeActivity.class).putExtra("renid", FORUM2)).setup().get();
        waitUntil(() -> a.tv_wo_name.getText().length() > 0);
        return a;
    }

    @Test
    public void memberPageShowsProfileBothTabsAndFollows() {
        GeRenZhuYeActivity a = memberPage();
        assertEquals("春风十里", a.tv_wo_name.getText().toString());
        assertEquals("个人简介:学而不厌，诲人不倦", a.tv_wo_wenzhang.getText().toString());
        assertEquals("关注1|粉丝0", a.tv_wo_zhibu.getText().toString());
        assertEquals(View.VISIBLE, a.btn_guanzhu.getVisibility());

        // tab 1: her posts, newest first, with day of month, month and time
        ShadowTabHost tabs = Shadow.extract(a.tabHost);
        // Tag "1" is the posts tab, which is the current tab when no "Tag" extra is given.
        assertEquals("1", a.tabHost.getCurrentTabTag());
        GeRenZhuYeLiebiao_Activity posts = tabContent(tabs.getCurrentTabSpec(), GeRenZhuYeLiebiao_Activity.class);
        RecyclerView rv = loaded(posts, 7);
        // Row 1 shows the day of month "21", the month "五月" and the time "9:30" split out of the
        // post's time.
        assertTrue(row(rv, 1).toString(), row(rv, 1).containsAll(List.of("21", "五月", "9:30", "学习心得", "支部组织生活会的一点体会。")));
        rv.getChildAt(1).performClick();
        // Clicking a post row starts the post page with the post's id in "tz_id".
        assertEquals("3002", shadowOf(posts).getNextStartedActivity().getStringExtra("tz_id"));

        // tab 2: the posts she replied to
        a.findViewById(R.id.wBtn).performClick();
        assertEquals("2", a.tabHost.getCurrentTabTag());
        GeRenZhuYeLiebiao_Activity_Ht replied = tabContent(tabs.getCurrentTabSpec(), GeRenZhuYeLiebiao_Activity_Ht.class);
        rv = loaded(replied, 1);
        assertTrue(row(rv, 0).toString(), row(rv, 0).containsAll(List.of("21", "五月", "8:30", "大家好，分享一下本周的学习计划。")));

        // follow, then unfollow
        a.btn_guanzhu.performClick();
        waitUntil(() -> a.btn_yijingguanzhu.getVisibility() == View.VISIBLE);
        assertTrue(Store.has(StubServer.store().d.follows, FORUM1, FORUM2));
        a.btn_yijingguanzhu.performClick();
        waitUntil(() -> a.btn_guanzhu.getVisibility() == View.VISIBLE);
        assertFalse(Store.has(StubServer.store().d.follows, FORUM1, FORUM2));
    }

    /** The tab's content as the TabHost's LocalActivityManager starts it (Robolectric's TabHost only keeps the intent). */
    private static <T extends Activity> T tabContent(TabHost.TabSpec spec, Class<T> cls) {
        // The tab's intent is read from the shadow and checked to name the expected class before
        // that activity is built by hand.
        Intent content = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
        assertEquals(cls.getName(), content.getComponent().getClassName());
        return Robolectric.buildActivity(cls, content).setup().get();
    }

    @Test
    public void memberPageFollowOfflineToastsAndChangesNothing() {
        GeRenZhuYeActivity a = memberPage();
        // Going offline after the page has loaded tests only the follow request.
        offline();
        a.btn_guanzhu.performClick();
        // The follow is not expected to change anything, so a fixed settle is used instead of
        // waiting for a change.
        settle(300);
        assertEquals("无网络请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.btn_guanzhu.getVisibility());
        assertFalse(Store.has(StubServer.store().d.follows, FORUM1, FORUM2));
    }

    // ---- job 31: follows and fans ----

    @Test
    public void followsAndFansListsOpenTheMembersPage() {
        GeRenZhongXinActivity c = centre();
        GuanZhuYuFenSiActivity follows = tap(c, R.id.ll_guanzhu, GuanZhuYuFenSiActivity.class);
        assertEquals("我的关注", follows.tv_houlianpi.getText().toString());
        // An empty follows list shows the zanwushuju placeholder instead of rows.
        waitUntil(() -> follows.findViewById(R.id.zanwushuju).getVisibility() == View.VISIBLE);
        assertEquals(0, follows.recyclerview.getAdapter().getItemCount());

        GuanZhuYuFenSiActivity fans = tap(c, R.id.ll_fensi, GuanZhuYuFenSiActivity.class);
        assertEquals("我的粉丝", fans.tv_houlianpi.getText().toString());
        RecyclerView rv = loaded(fans, 1);
        // A fan row holds exactly the member's name and self-introduction, in that order.
        assertEquals("[春风十里, 学而不厌，诲人不倦]", row(rv, 0).toString());
        rv.getChildAt(0).performClick();
        // Clicking the fan row opens that member's page.
        GeRenZhuYeActivity member = follow(fans, GeRenZhuYeActivity.class);
        waitUntil(() -> member.tv_wo_name.getText().length() > 0);
        assertEquals("春风十里", member.tv_wo_name.getText().toString());
    }

    // ---- jobs 33 and 32: my level, and from it the points record ----

    @Test
    public void levelPageLoadsMyLevelAndOpensPointsRecord() {
        GeRenZhongXinActivity c = centre();
        WoDeDengJiActivity level = tap(c, R.id.iv_wodedengji, WoDeDengJiActivity.class);
        // The level page is a WebView whose URL is built as BASE + "h5_mylv/" + the user's id +
        // "/".
        assertEquals(StubServer.BASE + "h5_mylv/" + FORUM1 + "/",
                shadowOf((WebView) level.findViewById(R.id.web_html)).getLastLoadedUrl());

        // The points record is opened from the level page's right-hand icon, not from the centre.
        JiFenJiLuActivity points = tap(level, R.id.iv_right2, JiFenJiLuActivity.class);
        RecyclerView rv = loaded(points, 2);
        assertEquals("105", text(points, R.id.tv_dqjf));
        // Entries are newest first: the +5 post reward of 2024-05-21 comes before the +100 sign-up
        // reward of 2024-05-01.
        assertEquals("[发帖奖励, 2024-05-21 08:30, +5]", row(rv, 0).toString());
        assertEquals("[注册奖励, 2024-05-01 08:00, +100]", row(rv, 1).toString());
    }

    // ---- job 34: my favourites, ups, downs, replies, history ----

    @Test
    public void favouritesListOpensThePost() {
        GeRenZhongXinActivity c = centre();
        WoDeGeZhongTieZiActivity favs = tap(c, R.id.ll_shoucan, WoDeGeZhongTieZiActivity.class);
        assertEquals("我的收藏", favs.tv_houlianpi.getText().toString());
        RecyclerView rv = loaded(favs, 1);
        assertTrue(row(rv, 0).toString(), row(rv, 0).containsAll(List.of("春风十里", "学习心得", "支部组织生活会的一点体会。")));
        rv.getChildAt(0).performClick();
        // The favourite row opens the post page with the favourite's post id.
        assertEquals("3002", follow(favs, TieZiXiangXiActivity.class).getIntent().getStringExtra("tz_id"));
    }

    // ---- job 35: my published posts with delete ----

    @Test
    public void myPostsShowTheirStatusAndDeleteOne() {
        GeRenZhongXinActivity c = centre();
        WoFaBuDeTieZiActivity mine = tap(c, R.id.ll_tiezi, WoFaBuDeTieZiActivity.class);
        assertEquals("我发布的帖子", mine.tv_houlianpi.getText().toString());
        RecyclerView rv = loaded(mine, 8);
        // The pending post (待审核) is row 0, ahead of the published ones.
        assertTrue(row(rv, 0).toString(), row(rv, 0).containsAll(List.of("待审核", "待审核的帖子：学习小结。")));
        assertTrue(row(rv, 1).toString(), row(rv, 1).containsAll(List.of("已发布", "大家好，分享一下本周的学习计划。")));

        // Deleting row 0 removes post 3014 from the store and drops the count from 8 to 7.
        rv.getChildAt(0).findViewById(R.id.iv_delete_).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 7);
        assertNull(StubServer.store().post("3014"));
        // The settle lets the rows rebind, so row 0 now shows what was row 1.
        settle(100);
        assertTrue(row(rv, 0).toString(), row(rv, 0).contains("大家好，分享一下本周的学习计划。"));
    }

    @Test
    public void myPostsAppendTheNextPageWhenScrolledToTheEnd() {
        // Adds five of my posts, 3901 to 3905, dated 2024-04-01 to 2024-04-05. My 8 posts become
        // 13; the first page shows 10 and the next page adds the remaining 3.
        for (int i = 1; i <= 5; i++) {
            Store.Post p = new Store.Post();
            p.id = "390" + i;
            p.user = FORUM1;
            p.list = 2;
            p.content = "旧帖" + i;
            p.add_time = "2024-04-0" + i + " 10:00";
            StubServer.store().d.posts.add(p);
        }
        WoFaBuDeTieZiActivity mine = tap(centre(), R.id.ll_tiezi, WoFaBuDeTieZiActivity.class);
        RecyclerView rv = loaded(mine, 10);
        rv.smoothScrollToPosition(9);
        // Advancing the main looper by three seconds lets the smooth scroll reach the end and
        // trigger the next page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);
        // Scrolling to position 12 lays out the oldest post, 旧帖1, so its text can be found.
        rv.scrollToPosition(12);
        settle(100);
        assertTrue(texts(rv).toString(), texts(rv).contains("旧帖1"));
    }

    // ---- jobs 30, 32, 34 and 35: a failed load, a failed delete, paging, rows ----

    /** Each list of these jobs, once loaded, pulled down while the backend fails and then while it answers without a list. */
    @Test
    public void listsStopTheSpinnerAndToastWhenALoadFails() {
        GeRenZhongXinActivity c = centre();
        // The points record, reached through the level page, is the first list; lists() adds the
        // other four.
        List<Activity> lists = lists(c, tap(tap(c, R.id.iv_wodedengji, WoDeDengJiActivity.class), R.id.iv_right2, JiFenJiLuActivity.class));
        // The list requests first fail outright and then answer with ForumJobsTest.NO_LIST, and
        // each pull-down is checked under both cases.
        failing("list_");
        pullEach(lists);
        backendAnswersAgain();
        answers("list_", ForumJobsTest.NO_LIST);
        pullEach(lists);
    }

    private static void pullEach(List<Activity> lists) {
        for (Activity a : lists) {
            RecyclerView rv = a.findViewById(R.id.address_recycler);
            // The count is taken before the pull, and a failed pull must leave it unchanged.
            int rows = rv.getAdapter().getItemCount();
            ForumJobsTest.pullFails(a.findViewById(R.id.address_swipe_refresh));
            settle(100);
            assertEquals(a.getClass().getSimpleName(), rows, rv.getAdapter().getItemCount());
        }
    }

    /** A load-more that fails keeps its page: the next stop at the end loads that page. */
    @Test
    public void myPostsLoadAFailedPageAtTheNextStop() {
        ForumJobsTest.addPosts(5, 2);
        // Moving the added posts to FORUM1 makes my list 8 + 5 = 13 posts: a first page of 10,
        // with 3 left for the next page.
        for (Store.Post p : StubServer.store().d.posts) if (p.content.startsWith("补充帖子")) p.user = FORUM1;
        WoFaBuDeTieZiActivity mine = tap(centre(), R.id.ll_tiezi, WoFaBuDeTieZiActivity.class);
        RecyclerView rv = loaded(mine, 10);
        SwipeRefreshLayout swipe = mine.findViewById(R.id.address_swipe_refresh);
        failing("list_my");
        scrollToEnd(rv);
        // The spinner must stop and the toast must show even though the load-more failed.
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(mine.getString(R.string.internet_buhaoshi), ShadowToast.getTextOfLatestToast());
        backendAnswersAgain();
        scrollToEnd(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);
        // After the wait, the settle and the second assertion make sure the same page was not
        // added twice, which would give more than 13.
        settle(300);
        assertEquals(13, rv.getAdapter().getItemCount());
    }

    @Test
    public void myPostsDeleteThatFailsToastsAndKeepsThePost() {
        WoFaBuDeTieZiActivity mine = tap(centre(), R.id.ll_tiezi, WoFaBuDeTieZiActivity.class);
        RecyclerView rv = loaded(mine, 8);
        // The delete first fails outright and then gets a code "0" answer. Both end in the same
        // network toast, with all 8 rows and post 3014 kept.
        failing("del_my");
        rv.getChildAt(0).findViewById(R.id.iv_delete_).performClick();
        waitUntil(() -> mine.getString(R.string.internet_buhaoshi).equals(ShadowToast.getTextOfLatestToast()));
        backendAnswersAgain();
        // Without the reset, the second wait would already be met by the toast from the first
        // delete.
        ShadowToast.reset();
        answers("del_my", "{\"code\":\"0\",\"message\":\"删除失败\"}");
        rv.getChildAt(0).findViewById(R.id.iv_delete_).performClick();
        waitUntil(() -> mine.getString(R.string.internet_buhaoshi).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, rv.getAdapter().getItemCount());
        assertNotNull(StubServer.store().post("3014"));
    }

    /** A second stop at the end while the next page loads asks for nothing more. */
    @Test
    public void memberPostsLoadOnePageForTwoStopsAtTheEnd() {
        // With 25 extra posts, the member's list shows a first page of 10 and has more pages to
        // load.
        ForumJobsTest.addPosts(25, 2);
        GeRenZhuYeLiebiao_Activity posts = Robolectric.buildActivity(GeRenZhuYeLiebiao_Activity.class,
                new Intent().putExtra("str_id", FORUM2)).setup().get();
        RecyclerView rv = loaded(posts, 10);
        // Slowing the request for a second keeps the first load-more in flight while the second
        // stop at the end happens.
        slow("list_my", 1000);
        scrollToEnd(rv);
        scrollToEnd(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() >= 20);
        settle(1500);
        // Two stops at the end add a single page: 10 + 10 = 20, and after 1.5 s the count is still
        // 20.
        assertEquals(20, rv.getAdapter().getItemCount());
    }

    /** A post whose time has no time of day still shows in both lists of the member's page. */
    @Test
    public void memberPageListsShowAPostWithOnlyADate() {
        ForumJobsTest.addPosts(1, 2);
        Store.Post p = StubServer.store().d.posts.get(StubServer.store().d.posts.size() - 1);
        // A time with a date and no time of day; the rows are then expected to show the whole date
        // "2024-05-22".
        p.add_time = "2024-05-22";
        p.content = "只有日期的帖子";
        Store.Reply r = new Store.Reply();
        r.id = StubServer.store().newId();
        r.post = p.id;
        // A reply by FORUM2 puts the same post into the member's replies list, so both lists are
        // checked with it.
        r.user = FORUM2;
        r.content = "顶";
        r.add_time = "2024-05-22 10:00";
        StubServer.store().d.replies.add(r);
        Intent member = new Intent().putExtra("str_id", FORUM2);
        for (Class<? extends Activity> cls : List.of(GeRenZhuYeLiebiao_Activity.class, GeRenZhuYeLiebiao_Activity_Ht.class)) {
            RecyclerView rv = Robolectric.buildActivity(cls, member).setup().get().findViewById(R.id.address_recycler);
            waitUntil(() -> rv.getChildCount() > 0);
            assertTrue(row(rv, 0).toString(), row(rv, 0).containsAll(List.of("2024-05-22", "只有日期的帖子")));
        }
    }

    // ---- the list rows of jobs 30, 31, 34 and 35 check the network before opening anything ----

    /** The first list, then the centre's favourites and posts and the member page's two lists, with their rows in. */
    private static List<Activity> lists(GeRenZhongXinActivity c, Activity first) {
        // The member lists take the member's id as "str_id", unlike the member page's "renid".
        Intent member = new Intent().putExtra("str_id", FORUM2);
        List<Activity> lists = List.of(first,
                tap(c, R.id.ll_shoucan, WoDeGeZhongTieZiActivity.class),
                tap(c, R.id.ll_tiezi, WoFaBuDeTieZiActivity.class),
                Robolectric.buildActivity(GeRenZhuYeLiebiao_Activity.class, member).setup().get(),
                Robolectric.buildActivity(GeRenZhuYeLiebiao_Activity_Ht.class, member).setup().get());
        for (Activity a : lists) {
            RecyclerView rv = a.findViewById(R.id.address_recycler);
            // Each list must have laid-out rows, because callers click or pull on them.
            waitUntil(() -> rv.getChildCount() > 0);
        }
        return lists;
    }

    @Test
    public void listRowsOfflineToastAndOpenNothing() {
        GeRenZhongXinActivity c = centre();
        List<Activity> lists = lists(c, tap(c, R.id.ll_fensi, GuanZhuYuFenSiActivity.class));
        offline();
        for (Activity a : lists) {
            // Resetting for each list makes each assertion read the toast that list's click
            // raised.
            ShadowToast.reset();
            ((RecyclerView) a.findViewById(R.id.address_recycler)).getChildAt(0).performClick();
            assertEquals(a.getClass().getSimpleName(), "无网络请重试", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    /** A failed load of my forum centre shows the network toast; "编辑资料" then opens nothing. */
    @Test
    public void centreFailingToLoadToastsAndOpensNoEditScreen() {
        // The failure is set before the login and the build, so the centre's first load fails.
        failing(sourceConfig.own_info);
        forumLoggedIn();
        GeRenZhongXinActivity a = Robolectric.buildActivity(GeRenZhongXinActivity.class).setup().get();
        String unstable = a.getString(R.string.internet_buhaoshi);
        waitUntil(() -> unstable.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // The edit handler is called directly with a null view, as a click would call it; after
        // the failed load it only toasts.
        a.xiugaixinxi(null);
        assertEquals(unstable, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** A failed member page load or follow shows the network toast and keeps the follow button. */
    @Test
    public void memberPageFailuresToastAndKeepTheFollowButton() {
        // Both the member page load and the follow request fail.
        failing(sourceConfig.grzy);
        failing("lt_gz");
        forumLoggedIn();
        GeRenZhuYeActivity a = Robolectric.buildActivity(GeRenZhuYeActivity.class,
                new Intent(context(), GeRenZhuYeActivity.class).putExtra("renid", FORUM2)).setup().get();
        String unstable = a.getString(R.string.internet_buhaoshi);
        waitUntil(() -> unstable.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        a.btn_guanzhu.performClick();
        waitUntil(() -> unstable.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.btn_guanzhu.getVisibility());
        // After the failed follow, the followed button stays hidden and the follow button stays
        // visible.
        assertEquals(View.GONE, a.btn_yijingguanzhu.getVisibility());
        assertFalse(Store.has(StubServer.store().d.follows, FORUM1, FORUM2));
    }

    /** Opened on the replies tab (Tag 1), the member page goes back to the posts tab on its button. */
    @Test
    public void memberPageOpenedOnRepliesReturnsToPosts() {
        forumLoggedIn();
        // "Tag" 1 opens the page on the replies tab, whose tag is "2".
        GeRenZhuYeActivity a = Robolectric.buildActivity(GeRenZhuYeActivity.class, new Intent(context(),
                GeRenZhuYeActivity.class).putExtra("renid", FORUM2).putExtra("Tag", 1)).setup().get();
        assertEquals("2", a.tabHost.getCurrentTabTag());
        a.findViewById(R.id.qBtn).performClick();
        assertEquals("1", a.tabHost.getCurrentTabTag());
        // The load is awaited so that it ends before the test does.
        waitUntil(() -> a.tv_wo_name.getText().length() > 0);
    }
}
