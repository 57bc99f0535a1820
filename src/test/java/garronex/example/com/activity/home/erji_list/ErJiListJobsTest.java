/*
 * Tests the home page's channel grids, the sub-channel grid screen SY_pindao_list_Activity, the
 * article list ErJi_List_Activity and Search_Activity against articles held in StubServer's store.
 * Expected values are computed from the store: published() keeps articles with status "3",
 * optionally of one sub-channel, whose title has the word, newest first. Paging is driven with
 * scrollToEnd and refresh with pullToRefresh, with counts checked against the first page of 8
 * rows. Several tests hold replies back with slow() to check that screens open without waiting and
 * that adapters change only when the main looper runs.
 */
package garronex.example.com.activity.home.erji_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.home.Home_Activity;
import garronex.example.com.activity.home.common.Login_Activity;
import garronex.example.com.activity.home.sanji_detail.SanJI_Detail_Activity;
import stubserver.Store;
import stubserver.StubServer;

/** Jobs 7-9: a channel's sub-channel grid, a sub-channel's article list, search. */
public class ErJiListJobsTest extends AppTestBase {

    /** The grid of channel row {@code row} on the home page. */
    private static GridView homeGrid(Home_Activity home, int row) {
        // ListView.getChildAt counts laid-out child views, not adapter positions, so only rows on
        // screen can be reached.
        ListView channels = (ListView) home.findViewById(R.id.listview_sy);
        return (GridView) channels.getChildAt(row).findViewById(R.id.gview_zhibu);
    }

    private static void itemClick(GridView grid, int position) {
        // performItemClick takes the child view, its position and an id; the position doubles as
        // the id. The idle runs anything the click posted.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String firstTitle(RecyclerView list) {
        // Scrolling to the top and letting layout run first makes child 0 item 0, not whichever
        // row was last on screen.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_username)).getText().toString();
    }

    /** Published articles of the backend, newest first, whose title contains the word. */
    private static List<Store.Article> published(String sub, String word) {
        List<Store.Article> out = new ArrayList<>();
        for (Store.Article a : StubServer.store().d.articles) {
            // With word "" every title matches, since contains("") is true. A null sub keeps
            // articles of every sub-channel.
            if ("3".equals(a.status) && (sub == null || a.sub.equals(sub)) && a.title.contains(word)) out.add(a);
        }
        // b before a sorts newest first. The times are compared as strings, so this relies on the
        // time text sorting in date order.
        out.sort((a, b) -> b.time.compareTo(a.time));
        return out;
    }

    @Test
    public void channelMoreOpensSubChannelGridThatOpensAList() {
        Home_Activity home = launchHome();
        ListView channels = (ListView) home.findViewById(R.id.listview_sy);
        // The more link on row 1 of the home channel list.
        channels.getChildAt(1).findViewById(R.id.ll_pindao_more).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(SY_pindao_list_Activity.class.getName(), more.getComponent().getClassName());

        SY_pindao_list_Activity pindao = Robolectric.buildActivity(SY_pindao_list_Activity.class, more).setup().get();
        assertEquals("学习园地", ((TextView) pindao.findViewById(R.id.tv_houlianpi)).getText().toString());
        GridView grid = (GridView) pindao.findViewById(R.id.gview_pindao);
        // Waits until the grid holds as many items as channel 2 has sub-channels in the store.
        waitUntil(() -> grid.getAdapter().getCount() == StubServer.store().channel("2").sub.size());
        assertTrue(shows(grid, "理论学习"));
        assertTrue(shows(grid, "视频课堂"));

        itemClick(grid, 1);
        Intent list = shadowOf(pindao).getNextStartedActivity();
        assertEquals(ErJi_List_Activity.class.getName(), list.getComponent().getClassName());
        // The extras carry the sub-channel's name, its id and its comment, like and praise flags
        // as strings; for 22, praise is false.
        assertEquals("视频课堂", list.getStringExtra("wztitle"));
        assertEquals("22", list.getStringExtra("channelid"));
        assertEquals("true", list.getStringExtra("comment"));
        assertEquals("true", list.getStringExtra("like"));
        assertEquals("false", list.getStringExtra("praise"));
    }

    @Test
    public void loginOnlySubChannelSendsLoggedOutUserToLogin() {
        Home_Activity home = launchHome();
        // Item 0 of row 1 is login-only. Logged out, it opens Login_Activity both from the home
        // grid and from the channel screen.
        itemClick(homeGrid(home, 1), 0);
        assertEquals(Login_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Intent more = new Intent(home, SY_pindao_list_Activity.class)
                .putExtra("subchannel_name", "学习园地").putExtra("subchannel_id", "2");
        SY_pindao_list_Activity pindao = Robolectric.buildActivity(SY_pindao_list_Activity.class, more).setup().get();
        waitUntil(() -> ((GridView) pindao.findViewById(R.id.gview_pindao)).getAdapter().getCount() > 0);
        itemClick((GridView) pindao.findViewById(R.id.gview_pindao), 0);
        assertEquals(Login_Activity.class.getName(), shadowOf(pindao).getNextStartedActivity().getComponent().getClassName());

        // logged in, the same item opens its list
        loggedIn();
        itemClick((GridView) pindao.findViewById(R.id.gview_pindao), 0);
        assertEquals("21", shadowOf(pindao).getNextStartedActivity().getStringExtra("channelid"));
    }

    @Test
    public void subChannelListPagesSortsRefreshesAndOpensArticles() {
        Home_Activity home = launchHome();
        itemClick(homeGrid(home, 0), 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ErJi_List_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("channelid"));

        // Taken before the activity loads, to hold the expected rows of sub-channel 11.
        List<Store.Article> all = published("11", "");
        ErJi_List_Activity erji = Robolectric.buildActivity(ErJi_List_Activity.class, open).setup().get();
        assertEquals("党建动态", ((TextView) erji.findViewById(R.id.tv_houlianpi)).getText().toString());
        RecyclerView list = (RecyclerView) erji.findViewById(R.id.cungao_recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        View row = list.getChildAt(0);
        Store.Article newest = all.get(0);
        assertTrue(shows(row, newest.title));
        // The meta line joins the first 10 characters of time, a ▪, 阅读 and the read count.
        assertTrue(shows(row, newest.time.substring(0, 10) + "▪阅读" + newest.read_num));
        assertTrue(shows(row, newest.author));

        // paging: the rest of the channel, then nothing more
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == all.size());
        // The toast is cleared so the wait below only sees the toast from the second, empty page
        // request.
        ShadowToast.reset();
        scrollToEnd(list);
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(all.size(), list.getAdapter().getItemCount());

        // the four sort orders, each reloading page 1
        Store.Article mostRead = all.get(4), mostPraised = all.get(2);
        mostRead.read_num = 500;
        for (String who : new String[]{"1001", "1002", "1003"}) Store.add(StubServer.store().d.praises, who, mostPraised.id);
        int[] rows = {R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_moren};
        String[] firsts = {all.get(all.size() - 1).title, mostRead.title, mostPraised.title, newest.title};
        for (int i = 0; i < rows.length; i++) {
            // iv_right2 opens the sort popup. Picking a row hides it and paints that row opaque
            // E5E5E5.
            erji.iv_right2.performClick();
            assertEquals(View.VISIBLE, erji.findViewById(R.id.ll_pop).getVisibility());
            erji.findViewById(rows[i]).performClick();
            assertEquals(View.GONE, erji.findViewById(R.id.ll_pop).getVisibility());
            assertEquals(0xFFE5E5E5, ((ColorDrawable) erji.findViewById(rows[i]).getBackground()).getColor());
            String first = firsts[i];
            // first is copied to a final local for the lambda. The wait needs both 8 rows and the
            // expected top title, since each sort reloads page 1.
            waitUntil(() -> list.getAdapter().getItemCount() == 8 && first.equals(firstTitle(list)));
        }

        // pull-down refresh reloads page 1 after paging
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == all.size());
        // SwipeRefreshLayout only starts a pull when its child cannot scroll up, so the list goes
        // back to the top first.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullToRefresh((SwipeRefreshLayout) erji.findViewById(R.id.cungao_swipe_refresh));
        waitUntil(() -> list.getAdapter().getItemCount() == 8);

        // the search icon, and a tap on an article
        erji.iv_right1.performClick();
        assertEquals(Search_Activity.class.getName(), shadowOf(erji).getNextStartedActivity().getComponent().getClassName());
        settle(850); // a second tap within 800 ms is dropped as a double tap
        list.getChildAt(0).performClick();
        Intent article = shadowOf(erji).getNextStartedActivity();
        assertEquals(SanJI_Detail_Activity.class.getName(), article.getComponent().getClassName());
        // The article intent carries the article's id and the list's three flags.
        assertEquals(newest.id, article.getStringExtra("articleid"));
        assertEquals("true", article.getStringExtra("comment"));
        assertEquals("true", article.getStringExtra("like"));
        assertEquals("true", article.getStringExtra("praise"));
    }

    /** The list as the home grid opens it for sub-channel {@code id}, once its first page is in. */
    private static RecyclerView listOf(String id, int rows) {
        // Same extras as the home grid sends, with the title set to the id; the test then waits
        // for the given row count.
        Intent open = new Intent(context(), ErJi_List_Activity.class).putExtra("wztitle", id).putExtra("channelid", id)
                .putExtra("comment", "true").putExtra("like", "true").putExtra("praise", "true");
        ErJi_List_Activity erji = Robolectric.buildActivity(ErJi_List_Activity.class, open).setup().get();
        RecyclerView list = (RecyclerView) erji.findViewById(R.id.cungao_recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    @Test
    public void articleRowsFollowTheirPictureKindAndMarkVideos() {
        // sub-channel 11 opens with a big picture (101), text only (102) and a small picture (103)
        RecyclerView list = listOf("11", 8);
        // Row 0 shows a picture and, not being a video, no video mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_wz_pic).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_is_video).getVisibility());
        // Row 1's layout has no picture view at all, so findViewById returns null.
        assertEquals(null, list.getChildAt(1).findViewById(R.id.iv_wz_pic));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_wz_pic).getVisibility());
        // The small picture is drawn shorter than the big one.
        assertTrue(list.getChildAt(2).findViewById(R.id.iv_wz_pic).getHeight()
                < list.getChildAt(0).findViewById(R.id.iv_wz_pic).getHeight());
        // the videos of sub-channel 22 carry the video mark
        RecyclerView videos = listOf("22", published("22", "").size());
        assertEquals(View.VISIBLE, videos.getChildAt(0).findViewById(R.id.iv_is_video).getVisibility());
    }

    @Test
    public void listWithoutNetworkSaysSo() {
        offline();
        Intent open = new Intent(context(), ErJi_List_Activity.class).putExtra("wztitle", "党建动态").putExtra("channelid", "11")
                .putExtra("comment", "true").putExtra("like", "true").putExtra("praise", "true");
        ErJi_List_Activity erji = Robolectric.buildActivity(ErJi_List_Activity.class, open).setup().get();
        settle(300);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // After the failed load the adapter is there but empty.
        assertEquals(0, ((RecyclerView) erji.findViewById(R.id.cungao_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void searchFindsPagesAndOpensArticles() {
        // Every published article with 党 in its title, in any sub-channel, newest first.
        List<Store.Article> found = published(null, "党");
        Search_Activity search = Robolectric.buildActivity(Search_Activity.class).setup().get();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.cungao_recycler);
        ((EditText) search.findViewById(R.id.et_content)).setText("党");
        search.findViewById(R.id.iv_search).performClick();
        // The adapter is only set once results arrive, so it is null-checked first.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        assertTrue(shows(list.getChildAt(0), found.get(0).title));
        assertTrue(shows(list.getChildAt(0), "发布时间：" + found.get(0).time.substring(0, 10)));

        // a second search, then paging: each scroll to the end loads the next page once
        search.findViewById(R.id.iv_search).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 16);
        // One second later the count is still 16, so one scroll to the end loaded one page, not
        // several.
        settle(1000);
        assertEquals(16, list.getAdapter().getItemCount());
        scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == found.size());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        settle(850); // a second tap within 800 ms is dropped as a double tap
        list.getChildAt(0).performClick();
        Intent article = shadowOf(search).getNextStartedActivity();
        assertEquals(SanJI_Detail_Activity.class.getName(), article.getComponent().getClassName());
        assertEquals(found.get(0).id, article.getStringExtra("articleid"));
        assertEquals("true", article.getStringExtra("comment"));
    }

    @Test
    public void searchWithoutKeywordAsksForOne() {
        Search_Activity search = Robolectric.buildActivity(Search_Activity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_content)).setText("  ");
        search.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.ll_jiazai).getVisibility());
    }

    /**
     * Waits 2 s without running the main looper, so a page that the backend answers within that
     * time (slowed to 1 s) is loaded but not yet handled on the UI thread.
     */
    private static void loadedButNotHandled() {
        // Thread.sleep does not run the Robolectric main looper, so nothing posted to it runs
        // meanwhile.
        try { Thread.sleep(2000); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    @Test
    public void listChangesOnlyWhenTheUiThreadTakesALoadedPage() {
        int all = published("11", "").size();
        RecyclerView list = listOf("11", 8);
        slow("channellist", 1000);
        scrollToEnd(list);
        loadedButNotHandled();
        // The page has arrived but the adapter still holds 8 rows; it grows only when waitUntil
        // lets the looper run.
        assertEquals(8, list.getAdapter().getItemCount());
        waitUntil(() -> list.getAdapter().getItemCount() == all);

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The list's context is the activity listOf built, which holds the refresh layout.
        pullToRefresh((SwipeRefreshLayout) ((Activity) list.getContext()).findViewById(R.id.cungao_swipe_refresh));
        loadedButNotHandled();
        // The refreshed page has arrived, yet all rows remain until the UI thread takes it and
        // drops back to 8.
        assertEquals(all, list.getAdapter().getItemCount());
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
    }

    @Test
    public void searchResultsChangeOnlyWhenTheUiThreadTakesALoadedPage() {
        Search_Activity search = Robolectric.buildActivity(Search_Activity.class).setup().get();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.cungao_recycler);
        ((EditText) search.findViewById(R.id.et_content)).setText("党");
        slow("search", 1000);
        search.findViewById(R.id.iv_search).performClick();
        loadedButNotHandled();
        // The first results have arrived, but the adapter stays empty until the looper runs.
        assertEquals(0, list.getAdapter().getItemCount());
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        scrollToEnd(list);
        loadedButNotHandled();
        assertEquals(8, list.getAdapter().getItemCount());
        waitUntil(() -> list.getAdapter().getItemCount() == 16);
    }

    @Test
    public void subChannelGridOpensWithoutWaitingAndSaysSoWhenTheReplyIsNoJson() {
        Intent more = new Intent(context(), SY_pindao_list_Activity.class)
                .putExtra("subchannel_name", "学习园地").putExtra("subchannel_id", "2");
        Robolectric.buildActivity(SY_pindao_list_Activity.class, more).setup(); // so the timed one measures no first-run loading
        slow("subchannel/", 3000);
        // quickly returns the activity built inside it, while the sub-channel reply is held 3000
        // ms.
        SY_pindao_list_Activity pindao = quickly(() -> Robolectric.buildActivity(SY_pindao_list_Activity.class, more).setup().get());
        GridView grid = (GridView) pindao.findViewById(R.id.gview_pindao);
        waitUntil(() -> grid.getAdapter().getCount() == StubServer.store().channel("2").sub.size());

        // a page in place of the reply (as a Wi-Fi login page answers)
        answers("subchannel/", "<html><body>请先登录无线网络</body></html>");
        SY_pindao_list_Activity again = Robolectric.buildActivity(SY_pindao_list_Activity.class, more).setup().get();
        settle(300);
        assertEquals(context().getString(R.string.internet_buhaoshi), ShadowToast.getTextOfLatestToast());
        // The non-JSON reply brings the internet_buhaoshi toast and hides the loading view.
        assertEquals(View.GONE, again.findViewById(R.id.ll_jiazai).getVisibility());
    }
}
