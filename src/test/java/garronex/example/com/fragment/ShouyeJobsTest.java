package garronex.example.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.guanggao.GuangGaoActivity;
import garronex.example.com.activity.home.Home_Activity;
import garronex.example.com.activity.home.HomeJobsTest;
import garronex.example.com.activity.home.common.Login_Activity;
import garronex.example.com.activity.home.lunhuantu.CycleViewPager;
import garronex.example.com.activity.home.sanji_detail.SanJI_Detail_Activity;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.view.pullrefreshview.PullToRefreshScrollView;
import stubserver.StubServer;

/** Jobs 5 and 6: the home page from `home`, and the banner, ticker and ad taps. */
public class ShouyeJobsTest extends AppTestBase {

    /** A finger drag from the top of the home page 600 px down, as a pull-to-refresh. */
    private static void pullDown(Home_Activity home) {
        drag(home.findViewById(R.id.ES_sy_scrollView), 600);
    }

    /** The user scrolls the home page down to its end, where the ad is. */
    private static View scrolledToAd(Home_Activity home) {
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) home.findViewById(R.id.ES_sy_scrollView);
        ScrollView page = scroll.getRefreshableView();
        page.scrollTo(0, page.getChildAt(0).getHeight() - page.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.guanggao);
    }

    private static void tick() {
        Shouye_Fragment.instance.handler.sendEmptyMessage(199);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewPager banner(Home_Activity home) {
        CycleViewPager cycle = (CycleViewPager) home.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        return (ViewPager) cycle.getView().findViewById(R.id.cycle_view_pager);
    }

    @Test
    public void homePageShowsNoticesBannerChannelsAndAdAndRefreshes() {
        loggedIn();
        Home_Activity home = launchHome();

        // channel rows with their sub-channel grids
        ListView channels = (ListView) home.findViewById(R.id.listview_sy);
        assertEquals(3, channels.getAdapter().getCount());
        for (String text : new String[]{"时政要闻", "党建动态", "政策解读", "学习园地", "理论学习", "视频课堂", "支部风采", "先锋人物"}) {
            assertTrue(text, shows(channels, text));
        }
        // banner: the three headline articles, padded with a copy at each end
        assertEquals(5, banner(home).getAdapter().getCount());
        assertEquals(1, banner(home).getCurrentItem());
        // the notice ticker shows the notices in turn
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_tongzhitongbao).getVisibility());
        tick();
        View ticker = home.findViewById(R.id.tv_auto_roll);
        assertTrue(texts(ticker).toString(), shows(ticker, "全面从严治党永远在路上") || shows(ticker, "基层党组织建设提质增效"));
        // the ad
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_guangao).getVisibility());

        // pull-down refresh reloads from the backend: a renamed channel, and no ad once it holds none
        StubServer.store().channel("3").name = "支部风采录";
        StubServer.store().d.activity = null;
        pullDown(home);
        waitUntil(() -> shows(channels, "支部风采录"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_guangao).getVisibility());

        // a pull right after another one is refused (the second drag follows as soon as the
        // first reload has answered, before its header is put away by the looper)
        ShadowToast.reset();
        pullDown(home);
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) home.findViewById(R.id.ES_sy_scrollView);
        scroll.onPullDownRefreshComplete();
        pullDown(home);
        assertEquals("亲,您刷新的次数过于频繁哦~", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loggedOutUserGetsNoNoticesEvenAfterTheyWereShown() {
        loggedIn();
        Home_Activity home = launchHome();
        View notices = home.findViewById(R.id.ll_tongzhitongbao);
        assertEquals(View.VISIBLE, notices.getVisibility());

        // logging out blanks the user id; the next refresh hides the notices, and the ticker
        // keeps them hidden
        new ZhangZhen_Impl().sugar_setSharedPreferencesEditor(context(), "login_useridzz", java.util.Arrays.asList(""));
        pullDown(home);
        waitUntil(() -> notices.getVisibility() == View.GONE);
        tick();
        tick();
        assertEquals(View.GONE, notices.getVisibility());
    }

    @Test
    public void bannerTickerAndAdOpenTheirScreens() {
        loggedIn();
        Home_Activity home = launchHome();

        // the first banner picture is the newest headline, article 101 (sub-channel 11: all allowed)
        HomeJobsTest.tapOn(home, banner(home));
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(SanJI_Detail_Activity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("articleid"));
        assertEquals("true", article.getStringExtra("comment"));
        assertEquals("true", article.getStringExtra("like"));
        assertEquals("true", article.getStringExtra("praise"));
        SanJI_Detail_Activity detail = Robolectric.buildActivity(SanJI_Detail_Activity.class, article).setup().get();
        waitUntil(() -> (StubServer.BASE + "h5/article/101").equals(
                shadowOf((WebView) detail.findViewById(R.id.wb_sanji_detail)).getLastLoadedUrl()));

        // the ticker opens the notice it shows
        tick();
        String shown = texts(home.findViewById(R.id.tv_auto_roll)).get(0);
        HomeJobsTest.tapOn(home, home.findViewById(R.id.tv_auto_roll));
        Intent notice = shadowOf(home).getNextStartedActivity();
        assertEquals(SanJI_Detail_Activity.class.getName(), notice.getComponent().getClassName());
        assertEquals(shown, StubServer.store().article(notice.getStringExtra("articleid")).title);
        assertEquals("true", notice.getStringExtra("comment"));

        // the ad opens its page
        HomeJobsTest.tapOn(home, scrolledToAd(home));
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(GuangGaoActivity.class.getName(), ad.getComponent().getClassName());
        GuangGaoActivity page = Robolectric.buildActivity(GuangGaoActivity.class, ad).setup().get();
        assertEquals(StubServer.BASE + "activity",
                shadowOf((WebView) page.findViewById(R.id.web_guanggao)).getLastLoadedUrl());
    }

    @Test
    public void loggedOutBannerOfLoginOnlyArticleAndAdAskForLogin() {
        Home_Activity home = launchHome();
        // the third banner picture is article 122 of the login-only sub-channel 21
        banner(home).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        HomeJobsTest.tapOn(home, banner(home));
        assertEquals("去登录", ShadowToast.getTextOfLatestToast());
        // article 101 is open to everyone
        banner(home).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        HomeJobsTest.tapOn(home, banner(home));
        assertEquals("101", shadowOf(home).getNextStartedActivity().getStringExtra("articleid"));

        HomeJobsTest.tapOn(home, scrolledToAd(home));
        assertEquals(Login_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homePageLoadsAndRefreshesWithoutWaitingForTheServer() {
        launchHome(); // a first launch, so the timed one below measures no first-run loading
        slow("home", 3000);
        Home_Activity home = quickly(() -> startHome());
        ListView channels = (ListView) home.findViewById(R.id.listview_sy);
        waitUntil(() -> shows(channels, "时政要闻"));

        StubServer.store().channel("3").name = "支部风采录";
        quickly(() -> pullDown(home));
        waitUntil(() -> shows(channels, "支部风采录"));
    }

    @Test
    public void leavingBeforeTheHomePageLoadedDoesNotCrash() {
        slow("home", 2000);
        Home_Activity home = startHome();
        Shouye_Fragment page = Shouye_Fragment.instance;
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnDestroy(home);
        assertNull(page.getActivity());
        settle(3000);
    }
}
