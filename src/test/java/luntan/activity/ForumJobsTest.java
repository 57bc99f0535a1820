/*
 * Exercises the forum side of the app against the stub server: opening a forum account through
 * KaiTongActivity, the forum tab with its channel grid and its latest and hot lists, a channel's
 * paged post list, and a post page with votes, favourites, comments and an author link. Helpers
 * build each screen the way the app reaches it. openForum logs in the forum user and taps the home
 * gate; openChannel and openFirstLatestPost tap further from there and build the started activity
 * from the captured intent. Several tests seed extra posts into the shared Store, or make a
 * backend path fail or go slow, before polling for counts or toasts.
 */
package luntan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.home.Home_Activity;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import luntan.Canshu;
import stubserver.Store;
import stubserver.StubServer;

/** Jobs 24-27: opening a forum account, the forum tab, a channel's posts, a post. */
public class ForumJobsTest extends AppTestBase {

    /** The forum tab of a launched app, reached through its gate by the seeded forum user 2001. */
    static LunTan_Shouye_Fragment openForum() {
        // The forum login goes in first, so the gate tap below leads into the tab rather than
        // starting KaiTongActivity as in the account test.
        forumLoggedIn();
        Home_Activity home = launchHome();
        home.findViewById(R.id.tv_gunduzi).performClick();
        // The fragment and then its view appear after the tap, so both are polled.
        waitUntil(() -> forumTab(home) != null && forumTab(home).getView() != null);
        LunTan_Shouye_Fragment forum = forumTab(home);
        // Four grid children mean the channel list has arrived and been laid out. Callers then
        // click children by index.
        waitUntil(() -> ((GridView) forum.getView().findViewById(R.id.gv_pindao)).getChildCount() == 4);
        return forum;
    }

    static LunTan_Shouye_Fragment forumTab(Home_Activity home) {
        // Finds the tab by type among the activity's support fragments; it returns null until the
        // tab exists.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof LunTan_Shouye_Fragment) return (LunTan_Shouye_Fragment) f;
        return null;
    }

    static RecyclerView list(View root) {
        return root.findViewById(R.id.address_recycler);
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Adds n published posts of channel no by forum user 2002, older than the seeded ones. */
    static void addPosts(int n, int no) {
        Store s = StubServer.store();
        // The store's lock is held while the posts are appended.
        synchronized (s) {
            for (int i = 0; i < n; i++) {
                Store.Post p = new Store.Post();
                p.id = s.newId();
                p.user = FORUM2;
                p.list = no;
                p.content = "补充帖子" + i;
                // The day field counts down from 28 by one per post, so post 0 is the newest of
                // the batch. The largest batch here, 25, reaches day 4.
                p.add_time = String.format("2024-04-%02d 08:00", 28 - i);
                s.d.posts.add(p);
            }
        }
    }

    /** Taps the forum tab's channel at index, which opens channel no, and waits for its first 10 posts. */
    static LunTanLieBiaoActivty openChannel(int index, String no) {
        LunTan_Shouye_Fragment forum = openForum();
        GridView channels = forum.getView().findViewById(R.id.gv_pindao);
        // The grid child at index is clicked, with the index also used as the id. Index 0 opens
        // channel "1" and index 1 opens "2", as the tests below pass.
        channels.performItemClick(channels.getChildAt(index), index, index);
        Intent toChannel = shadowOf(forum.getActivity()).getNextStartedActivity();
        assertEquals(no, toChannel.getStringExtra("no"));
        LunTanLieBiaoActivty channel = Robolectric.buildActivity(LunTanLieBiaoActivty.class, toChannel).setup().get();
        RecyclerView posts = list(channel.getWindow().getDecorView());
        // Waits for a full first page of 10 plus at least one bound row, so callers can read rows
        // and scroll at once.
        waitUntil(() -> count(posts) == 10 && posts.getChildCount() > 0);
        return channel;
    }

    // ---- job 24: open a forum account ----

    @Test
    public void openingAForumAccountLetsTheUserIntoTheForumTab() {
        // Only the app login of user 1003 is stored, with no forum keys, so the gate sends this
        // user to open an account.
        ZhangZhen_Impl zz = new ZhangZhen_Impl();
        zz.sugar_setSharedPreferencesEditor(context(), "login_useridzz", Arrays.asList("1003"));
        zz.sugar_setSharedPreferencesEditor(context(), "login_useridcard", Arrays.asList("110101199303033456"));
        zz.sugar_setSharedPreferencesEditor(context(), "yonghuming", Arrays.asList("13800000003"));
        Home_Activity home = launchHome();
        ViewPager pager = home.findViewById(R.id.ViewPager_main);

        home.findViewById(R.id.tv_gunduzi).performClick();
        // The test polls for the started activity rather than taking it right after the tap.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent toKaiTong = shadowOf(home).getNextStartedActivity();
        assertEquals(KaiTongActivity.class.getName(), toKaiTong.getComponent().getClassName());
        // While the account is missing, the pager stays on page 0.
        assertEquals(0, pager.getCurrentItem());

        KaiTongActivity kaiTong = Robolectric.buildActivity(KaiTongActivity.class, toKaiTong).setup().get();
        ((EditText) kaiTong.findViewById(R.id.ed_nicheng)).setText("先锋小王");
        kaiTong.findViewById(R.id.btn_kaitong).performClick();
        waitUntil(kaiTong::isFinishing);

        // The new forum record carries the typed nickname. Its id, level "1", nickname and the
        // per-user value "0" are then readable through Canshu.
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        Store.Forum forum = StubServer.store().user("1003").forum;
        assertEquals("先锋小王", forum.nick);
        assertEquals(forum.id, Canshu.get_luntanID(home));
        assertEquals("1", Canshu.get_luntanDj(home));
        assertEquals("先锋小王", Canshu.get_luntanNicheng(home));
        assertEquals("0", Canshu.get_yonghu_kt_id(home, "1003"));

        // With the account open, the same gate switches the pager to page 3 and starts no screen.
        home.findViewById(R.id.tv_gunduzi).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void openingAForumAccountNeedsANickname() {
        // Only the app login is set, and the nickname field is left empty.
        loggedIn();
        KaiTongActivity kaiTong = Robolectric.buildActivity(KaiTongActivity.class,
                new Intent(context(), KaiTongActivity.class)).setup().get();
        kaiTong.findViewById(R.id.btn_kaitong).performClick();
        // The settle gives any reply time to arrive before the checks that the nickname toast
        // shows and the screen stays open.
        settle(300);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        assertTrue(!kaiTong.isFinishing());
    }

    // ---- job 25: the forum tab ----

    @Test
    public void forumTabShowsChannelsLatestAndHotPostsAndItsEntries() {
        LunTan_Shouye_Fragment forum = openForum();
        Home_Activity home = (Home_Activity) forum.getActivity();
        View root = forum.getView();
        GridView channels = root.findViewById(R.id.gv_pindao);
        // The grid lists the hot channel first, which the new-post panel leaves out.
        assertEquals(Arrays.asList("热门", "党建交流", "学习心得", "支部生活"),
                Arrays.asList(texts(channels).toArray()));

        // The latest list lives in the child fragment tagged zuixin. The one tagged remen is
        // waited for only after tv_remen is tapped.
        RecyclerView latest = list(forum.getChildFragmentManager().findFragmentByTag("zuixin").getView());
        waitUntil(() -> count(latest) == 10 && latest.getChildCount() > 0);
        assertTrue(texts(latest.getChildAt(0)).containsAll(Arrays.asList("春风十里", "支部组织生活会的一点体会。", "学习心得")));

        root.findViewById(R.id.tv_remen).performClick();
        waitUntil(() -> forum.getChildFragmentManager().findFragmentByTag("remen") != null
                && forum.getChildFragmentManager().findFragmentByTag("remen").getView() != null);
        RecyclerView hot = list(forum.getChildFragmentManager().findFragmentByTag("remen").getView());
        waitUntil(() -> count(hot) == 10 && hot.getChildCount() > 0);
        assertTrue(texts(hot.getChildAt(0)).containsAll(Arrays.asList("红星闪闪", "大家好，分享一下本周的学习计划。")));
        // Showing the hot list hides the latest fragment instead of removing it.
        assertTrue(forum.getChildFragmentManager().findFragmentByTag("zuixin").isHidden());

        ((Button) root.findViewById(R.id.btn_biubiu)).performClick();
        // Both buttons only start screens, and each started intent is checked by class name.
        assertEquals(FaBuTieZiActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        ((Button) root.findViewById(R.id.btn_dadada)).performClick();
        assertEquals(GeRenZhongXinActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The latest list reinitialises at each show; one swipe to its end must load the next page once. */
    @Test
    public void latestListLoadsOnePageAfterBeingShownAgain() {
        // With pages of 10, the seeded posts plus 20 added ones fill more than two pages. A final
        // count of exactly 20 therefore means one further page and no more.
        addPosts(20, 3);
        LunTan_Shouye_Fragment forum = openForum();
        View root = forum.getView();
        // Tapping hot and then latest shows the latest fragment a second time before the scroll.
        root.findViewById(R.id.tv_remen).performClick();
        waitUntil(() -> forum.getChildFragmentManager().findFragmentByTag("remen") != null);
        root.findViewById(R.id.tv_zuixin).performClick();
        RecyclerView latest = list(forum.getChildFragmentManager().findFragmentByTag("zuixin").getView());
        waitUntil(() -> count(latest) == 10 && latest.getChildCount() > 0);
        // Lets the load from the second showing finish, so it is not mistaken for the next page.
        settle(300);

        scrollToEnd(latest);
        waitUntil(() -> count(latest) >= 20);
        // Waiting for at least 20 and then settling gives a duplicate page time to arrive, and
        // exactly 20 must remain.
        settle(500);
        assertEquals(20, count(latest));
    }

    // ---- job 26: a channel's posts ----

    @Test
    public void channelListsItsPostsPagesAndRefreshes() throws Exception {
        // After seven posts are added, the test expects channel 2 to hold 12 posts: a first page
        // of 10 and a second of 2.
        addPosts(7, 2);
        LunTanLieBiaoActivty channel = openChannel(1, "2");
        RecyclerView posts = list(channel.getWindow().getDecorView());
        assertTrue(texts(posts.getChildAt(0)).containsAll(Arrays.asList("红星闪闪", "大家好，分享一下本周的学习计划。", "党建交流")));

        scrollToEnd(posts);
        waitUntil(() -> count(posts) == 12);
        // Scrolling to position 11 and idling lets the RecyclerView bind the last row. It must be
        // 补充帖子6, whose day field is the lowest of the batch.
        posts.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(posts.getChildAt(posts.getChildCount() - 1)).contains("补充帖子6"));

        posts.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The added post gets a later timestamp than any other, so it sorts to the top after the
        // refresh.
        addPosts(1, 2);
        Store.Post added = StubServer.store().d.posts.get(StubServer.store().d.posts.size() - 1);
        added.content = "刚发的帖子";
        added.add_time = "2024-05-22 08:00";
        pullToRefresh(channel.findViewById(R.id.address_swipe_refresh));
        // The refresh replaces the 12 rows with a fresh first page of 10.
        waitUntil(() -> count(posts) == 10 && texts(posts.getChildAt(0)).contains("刚发的帖子"));
    }

    @Test
    public void hotChannelListsTheHottestPostsOnOnePage() {
        // Index 0 opens channel "1", the hot list.
        RecyclerView posts = list(openChannel(0, "1").getWindow().getDecorView());
        assertTrue(texts(posts.getChildAt(0)).contains("大家好，分享一下本周的学习计划。"));
        // Scrolling to the end and settling loads nothing more: the hot list stays at one page of
        // 10.
        scrollToEnd(posts);
        settle(500);
        assertEquals(10, count(posts));
    }

    @Test
    public void offlineTheForumEntriesAndRowsOpenNothing() {
        LunTan_Shouye_Fragment forum = openForum();
        RecyclerView latest = list(forum.getChildFragmentManager().findFragmentByTag("zuixin").getView());
        waitUntil(() -> latest.getChildCount() > 0);
        // offline() runs only after rows are on screen, so both taps below meet the offline state
        // while content is present.
        offline();
        GridView channels = forum.getView().findViewById(R.id.gv_pindao);
        channels.performItemClick(channels.getChildAt(2), 2, 2);
        assertEquals("无网络请重试", ShadowToast.getTextOfLatestToast());
        // Toasts are cleared between the two taps, so the second check cannot be met by the first
        // toast.
        ShadowToast.reset();
        latest.getChildAt(0).performClick();
        assertEquals("无网络请重试", ShadowToast.getTextOfLatestToast());
        // Neither tap starts a screen.
        assertNull(shadowOf(forum.getActivity()).getNextStartedActivity());
    }

    // ---- jobs 25 and 26: a failed load of a post list ----

    /** A reply that says the load failed and holds no list. */
    public static final String NO_LIST = "{\"code\":\"0\",\"message\":\"失败\",\"data\":{\"status\":\"0\",\"msg\":\"失败\"}}";

    /** The user pulls the list down and its load fails: the spinner stops and a toast says so. */
    public static void pullFails(SwipeRefreshLayout swipe) {
        ShadowToast.reset();
        pullToRefresh(swipe);
        // Waits for the spinner to stop before reading the toast, so the failed reply has been
        // handled by then.
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(context().getString(R.string.internet_buhaoshi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void latestAndHotListsStopTheSpinnerAndToastWhenALoadFails() {
        LunTan_Shouye_Fragment forum = openForum();
        View latest = forum.getChildFragmentManager().findFragmentByTag("zuixin").getView();
        waitUntil(() -> count(list(latest)) == 10);
        // The failure is set up only after the first page is in, so the pull fails rather than the
        // first load, and the 10 rows must stay.
        failing("new_list");
        pullFails(latest.findViewById(R.id.address_swipe_refresh));
        assertEquals(10, count(list(latest)));

        forum.getView().findViewById(R.id.tv_remen).performClick();
        waitUntil(() -> forum.getChildFragmentManager().findFragmentByTag("remen") != null
                && forum.getChildFragmentManager().findFragmentByTag("remen").getView() != null);
        View hot = forum.getChildFragmentManager().findFragmentByTag("remen").getView();
        waitUntil(() -> count(list(hot)) == 10);
        // The hot list gets the same treatment through its own path.
        failing("hot_list");
        pullFails(hot.findViewById(R.id.address_swipe_refresh));
        assertEquals(10, count(list(hot)));
    }

    @Test
    public void channelKeepsItsPostsWhenARefreshFailsOrHasNoList() {
        addPosts(5, 2);
        LunTanLieBiaoActivty channel = openChannel(1, "2");
        RecyclerView posts = list(channel.getWindow().getDecorView());
        failing("new_list");
        pullFails(channel.findViewById(R.id.address_swipe_refresh));
        // For the second pull, new_list is answered with NO_LIST instead of failing outright. The
        // test expects the same toast and the 10 rows kept.
        backendAnswersAgain();
        answers("new_list", NO_LIST);
        pullFails(channel.findViewById(R.id.address_swipe_refresh));
        settle(100);
        assertEquals(10, count(posts));
    }

    /** A second stop at the end while the next page loads asks for nothing more. */
    @Test
    public void channelLoadsOnePageForTwoStopsAtTheEnd() {
        // 25 added posts leave enough for a third page. Slowing new_list keeps the second page in
        // flight while the second scroll reaches the end.
        addPosts(25, 2);
        RecyclerView posts = list(openChannel(1, "2").getWindow().getDecorView());
        slow("new_list", 1000);
        scrollToEnd(posts);
        scrollToEnd(posts);
        waitUntil(() -> count(posts) >= 20);
        // The settle outlasts the slowed reply, so a second request would have landed, yet the
        // count must stay at 20.
        settle(1500);
        assertEquals(20, count(posts));
    }

    // ---- job 27: a post ----

    static TieZiXiangXiActivity openFirstLatestPost() {
        LunTan_Shouye_Fragment forum = openForum();
        RecyclerView latest = list(forum.getChildFragmentManager().findFragmentByTag("zuixin").getView());
        waitUntil(() -> latest.getChildCount() > 0);
        latest.getChildAt(0).performClick();
        Intent toPost = shadowOf(forum.getActivity()).getNextStartedActivity();
        // The first latest row must open post 3002, passed as tz_id.
        assertEquals("3002", toPost.getStringExtra("tz_id"));
        return Robolectric.buildActivity(TieZiXiangXiActivity.class, toPost).setup().get();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void tapAndWait(Activity a, int id, String toast) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Searches depth first for the first Button below g and returns null when there is none. On
     * the branch that holds one, the recursive call runs twice: once to test and once to return
     * it.
     */
    static Button sendButton(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof Button) return (Button) v;
            if (v instanceof ViewGroup && sendButton((ViewGroup) v) != null) return sendButton((ViewGroup) v);
        }
        return null;
    }

    @Test
    public void postPageVotesFavouritesCommentsAndOpensTheAuthor() {
        TieZiXiangXiActivity post = openFirstLatestPost();
        WebView web = post.findViewById(R.id.web_html);
        // The page is loaded into the WebView from lt/show/<id>.html under URLAll_test2. The
        // failure test below shows this happens only when lt_xx succeeds.
        waitUntil(() -> (sourceConfig.URLAll_test2 + "lt/show/3002.html").equals(shadowOf(web).getLastLoadedUrl()));
        // At the start, iv_dingh, iv_caipt and iv_sch are visible; each tap below swaps one of
        // these pairs.
        assertTrue(shown(post, R.id.iv_dingh) && shown(post, R.id.iv_caipt) && shown(post, R.id.iv_sch));

        // A down vote swaps both vote pairs, and the up vote after it swaps them back.
        tapAndWait(post, R.id.iv_caipt, "踩成功");
        assertTrue(shown(post, R.id.iv_caih) && shown(post, R.id.iv_dingpt));
        tapAndWait(post, R.id.iv_dingpt, "顶成功");
        assertTrue(shown(post, R.id.iv_dingh) && shown(post, R.id.iv_caipt));
        // Afterwards FORUM1 is in ups and not in downs, so the up vote also removed the earlier
        // down vote.
        assertTrue(Store.has(StubServer.store().d.ups, FORUM1, "3002") && !Store.has(StubServer.store().d.downs, FORUM1, "3002"));
        // The favourite toggles both ways, and the store entry follows the visible icon.
        tapAndWait(post, R.id.iv_sch, "已取消收藏");
        assertTrue(shown(post, R.id.iv_scpt) && !Store.has(StubServer.store().d.favs, FORUM1, "3002"));
        tapAndWait(post, R.id.iv_scpt, "收藏成功");
        assertTrue(shown(post, R.id.iv_sch) && Store.has(StubServer.store().d.favs, FORUM1, "3002"));

        post.findViewById(R.id.tv_plquyu).performClick();
        assertTrue(shown(post, R.id.ll_plquyu));
        ((EditText) post.findViewById(R.id.et_pl_content)).setText("写得真好");
        ShadowToast.reset();
        // Toasts are cleared before sending, so the wait matches this comment's reply.
        sendButton((ViewGroup) post.findViewById(R.id.ll_plquyu)).performClick();
        waitUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // On success the comment panel closes, and the store's newest reply holds this post, this
        // user and the typed text.
        assertTrue(!shown(post, R.id.ll_plquyu));
        Store.Reply last = StubServer.store().d.replies.get(StubServer.store().d.replies.size() - 1);
        assertEquals(Arrays.asList("3002", FORUM1, "写得真好"), Arrays.asList(last.post, last.user, last.content));

        // The page's script bridge is registered as jsFunction. Calling grzy directly stands for a
        // tap on an author name inside the HTML; another user's id opens GeRenZhuYeActivity with
        // renid.
        Object bridge = shadowOf(web).getJavascriptInterface("jsFunction");
        ((TieZiXiangXiActivity.JavaScriptInterface) bridge).grzy(FORUM2);
        Intent toAuthor = shadowOf(post).getNextStartedActivity();
        assertEquals(GeRenZhuYeActivity.class.getName(), toAuthor.getComponent().getClassName());
        assertEquals(FORUM2, toAuthor.getStringExtra("renid"));
    }

    @Test
    public void emptyCommentIsNotSent() {
        TieZiXiangXiActivity post = openFirstLatestPost();
        int replies = StubServer.store().d.replies.size();
        post.findViewById(R.id.tv_plquyu).performClick();
        sendButton((ViewGroup) post.findViewById(R.id.ll_plquyu)).performClick();
        settle(300);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(replies, StubServer.store().d.replies.size());
    }

    /** A post not yet published shows only its page; the author link on one's own name opens nothing. */
    @Test
    public void pendingPostHasNoBarAndOwnNameIsNoLink() {
        forumLoggedIn();
        // Post 3014 is opened directly by tz_id, without going through the forum tab.
        Intent intent = new Intent(context(), TieZiXiangXiActivity.class).putExtra("tz_id", "3014");
        TieZiXiangXiActivity post = Robolectric.buildActivity(TieZiXiangXiActivity.class, intent).setup().get();
        WebView web = post.findViewById(R.id.web_html);
        waitUntil(() -> (sourceConfig.URLAll_test2 + "lt/show/3014.html").equals(shadowOf(web).getLastLoadedUrl()));
        // Both the bottom bar and tv_dop stay hidden.
        assertTrue(!shown(post, R.id.ll_dibu) && !shown(post, R.id.tv_dop));

        ((TieZiXiangXiActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("jsFunction")).grzy(FORUM1);
        settle(100);
        assertEquals("这个是你自己", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(post).getNextStartedActivity());
    }

    /** A failed load, vote or comment shows the network toast and leaves the post page as it was. */
    @Test
    public void postPageFailuresToastAndKeepThePage() {
        // The detail, vote and send paths all fail from the start, and each step below meets one
        // of them.
        failing(sourceConfig.lt_xx);
        failing(sourceConfig.lt_up);
        failing(sourceConfig.send);
        TieZiXiangXiActivity post = openFirstLatestPost();
        String unstable = post.getString(R.string.internet_buhaoshi);
        waitUntil(() -> unstable.equals(ShadowToast.getTextOfLatestToast()));
        // When the detail load fails, no URL reaches the WebView.
        assertNull(shadowOf((WebView) post.findViewById(R.id.web_html)).getLastLoadedUrl());

        tapAndWait(post, R.id.iv_dingpt, unstable);
        // The failed up vote leaves the vote icons unchanged.
        assertTrue(shown(post, R.id.iv_dingpt) && !shown(post, R.id.iv_dingh));

        post.findViewById(R.id.tv_plquyu).performClick();
        ((EditText) post.findViewById(R.id.et_pl_content)).setText("写得真好");
        ShadowToast.reset();
        sendButton((ViewGroup) post.findViewById(R.id.ll_plquyu)).performClick();
        waitUntil(() -> unstable.equals(ShadowToast.getTextOfLatestToast()));
        // The comment panel stays open and the page keeps running.
        assertTrue(shown(post, R.id.ll_plquyu) && !post.isFinishing());
    }
}
