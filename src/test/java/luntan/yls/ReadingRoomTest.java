/*
 * Checks the reading room tab of Home_Activity, the fragment tagged "1". Its RecyclerView lists
 * the three books held by the stub server, and tapping one opens Yls_ZhangJieLiebiaoActivity with
 * that book's chapters. An offline tap only toasts. A pull-to-refresh reloads the list from the
 * server's current books and shows zanwushuju when none are left. A failed refresh keeps the list
 * it already had. readingRoom() waits for both the adapter count and the laid-out rows, so that
 * getChildAt can be used right away.
 */
package luntan.yls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.home.Home_Activity;
import luntan.activity.ForumJobsTest;
import stubserver.StubServer;

/** Job 21: the reading room tab's books (list_yls) and a book's chapters (list_zj). */
public class ReadingRoomTest extends AppTestBase {

    /** Taps tab 1, "阅览室", and returns the tab's page once its books are in. */
    private View readingRoom(Home_Activity home, int books) {
        ((ViewGroup) home.findViewById(R.id.home_radioGroup)).getChildAt(1).performClick();
        View page = home.getSupportFragmentManager().findFragmentByTag("1").getView();
        RecyclerView list = page.findViewById(R.id.address_recycler);
        // Both counts are needed: the adapter can hold the books before the RecyclerView has laid
        // out their rows, and the tests read rows with getChildAt.
        waitUntil(() -> list.getAdapter().getItemCount() == books && list.getChildCount() == books);
        return page;
    }

    @Test
    public void tappingABookOpensItsChapters() {
        Home_Activity home = launchHome();
        View page = readingRoom(home, 3);
        assertTrue(shows(page, "阅览室"));
        RecyclerView list = page.findViewById(R.id.address_recycler);
        // Each row shows the title first and the author second.
        assertEquals(Arrays.asList("红星照耀中国", "埃德加·斯诺"), texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("论持久战", "毛泽东"), texts(list.getChildAt(1)));

        list.getChildAt(0).performClick();
        // The tap starts the chapter list on home; the test then builds that activity from the
        // same intent.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Yls_ZhangJieLiebiaoActivity.class.getName(), open.getComponent().getClassName());
        Yls_ZhangJieLiebiaoActivity chapters = Robolectric.buildActivity(Yls_ZhangJieLiebiaoActivity.class, open).setup().get();
        ListView lv = chapters.findViewById(R.id.lv_zhangjie);
        // Chapters arrive from the server after setup, so the test waits for the four chapters;
        // the adapter's items are the plain chapter strings.
        waitUntil(() -> lv.getAdapter().getCount() == 4);
        // tv_houlianpi shows the title of the book that was tapped.
        assertEquals("红星照耀中国", chapters.tv_houlianpi.getText().toString());
        assertEquals("第一章　开篇", lv.getAdapter().getItem(0));
        assertEquals("第四章　尾声", lv.getAdapter().getItem(3));
    }

    @Test
    public void offlineTapOnABookOnlyToasts() {
        Home_Activity home = launchHome();
        RecyclerView list = readingRoom(home, 3).findViewById(R.id.address_recycler);
        // Goes offline only after the list has loaded, so the row exists but the tap has no
        // network.
        offline();

        list.getChildAt(1).performClick();
        assertEquals("无网络请重试", ShadowToast.getTextOfLatestToast());
        // Nothing was started; the tap only toasts "无网络请重试".
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pullToRefreshReplacesTheListAndShowsTheEmptyView() throws Exception {
        Home_Activity home = launchHome();
        View page = readingRoom(home, 3);
        RecyclerView list = page.findViewById(R.id.address_recycler);
        SwipeRefreshLayout swipe = page.findViewById(R.id.address_swipe_refresh);
        View empty = page.findViewById(R.id.zanwushuju);
        assertEquals(View.GONE, empty.getVisibility());

        // Editing the stub server's book list changes what the next refresh returns: with the
        // first of three books removed, the list has 2 rows and "论持久战" moves to row 0.
        StubServer.store().d.books.remove(0);
        pullToRefresh(swipe);
        // Also waits for the spinner to stop, so the empty-view check runs after the refresh has
        // completed.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && !swipe.isRefreshing());
        assertEquals("论持久战", texts(list.getChildAt(0)).get(0));
        assertEquals(View.GONE, empty.getVisibility());

        // With no books left the adapter count drops to 0 and zanwushuju becomes visible.
        StubServer.store().d.books.clear();
        pullToRefresh(swipe);
        waitUntil(() -> list.getAdapter().getItemCount() == 0 && !swipe.isRefreshing());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void failedRefreshStopsTheSpinnerToastsAndKeepsTheBooks() {
        View page = readingRoom(launchHome(), 3);
        SwipeRefreshLayout swipe = page.findViewById(R.id.address_swipe_refresh);
        // Two failing refreshes in a row: first the list_yls request itself fails, then the server
        // answers with ForumJobsTest.NO_LIST. After both, the three books loaded before must still
        // be listed.
        failing("list_yls");
        ForumJobsTest.pullFails(swipe);
        backendAnswersAgain();
        answers("list_yls", ForumJobsTest.NO_LIST);
        ForumJobsTest.pullFails(swipe);
        settle(100);
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.address_recycler)).getAdapter().getItemCount());
    }
}
