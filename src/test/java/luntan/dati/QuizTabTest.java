/*
 * Checks the quiz tab of Home_Activity, reached through tv_choushabi or by moving the ViewPager.
 * Its fragment, tagged "2", loads QUIZ into a WebView. Once the page reports it has finished, the
 * app calls getidcard with CARD1 through a javascript: URL. When offline, the page shows the
 * no_mess retry view and loads nothing; a tap on it once back online starts the load. A finished
 * page from another site gets no card number.
 */
package luntan.dati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.home.HomeJobsTest;
import garronex.example.com.activity.home.Home_Activity;
import garronex.example.com.config.sourceConfig;

/** Job 22: the quiz tab (LearnCenter_DaTi_Fragment) behind its gate tv_choushabi, and getidcard with the user's card. */
public class QuizTabTest extends AppTestBase {

    /**
     * The address the WebView must load; the first test also downloads it to confirm it defines
     * getidcard.
     */
    private static final String QUIZ = sourceConfig.URLAll_test + sourceConfig.dati;

    /** The quiz tab's page (pager page 2, tag "2"). */
    private static View quizPage(Home_Activity home) {
        // Waits for both the fragment and its view, since the pager may create the page after the
        // tap has returned.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("2") != null
                && home.getSupportFragmentManager().findFragmentByTag("2").getView() != null);
        return home.getSupportFragmentManager().findFragmentByTag("2").getView();
    }

    @Test
    public void quizTabHandsTheUsersCardToTheQuizPage() throws Exception {
        loggedIn();
        Home_Activity home = launchHome();
        home.findViewById(R.id.tv_choushabi).performClick();
        // Tapping tv_choushabi must move the pager to page 2, the quiz tab.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.ViewPager_main)).getCurrentItem());
        View page = quizPage(home);
        WebView web = page.findViewById(R.id.webview);
        assertEquals(QUIZ, shadowOf(web).getLastLoadedUrl());
        // Reads the whole page as one token (the "\A" delimiter) to check that it defines
        // getidcard(no), the function the javascript: URL below calls.
        try (InputStream in = new URL(QUIZ).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("function getidcard(no)"));
        }

        // the WebView reports the page loaded
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, QUIZ);
        assertEquals(View.GONE, page.findViewById(R.id.i_jiazai).getVisibility());
        // After onPageFinished the last URL loaded must be the card call, e.g.
        // "javascript:getidcard('" + CARD1 + "')".
        assertEquals("javascript:getidcard('" + CARD1 + "')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineQuizShowsRetryThatLoadsOnceOnline() {
        loggedIn();
        Home_Activity home = launchHome();
        // offline() returns the previous connection, which network(online) restores later in the
        // test.
        NetworkInfo online = offline();

        // the gate keeps an offline user out (HomeJobsTest); swiping on still reaches the quiz tab
        ViewPager pager = home.findViewById(R.id.ViewPager_main);
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        View page = quizPage(home);
        WebView web = page.findViewById(R.id.webview);
        // Reaching the page offline toasts z_internet_error, shows no_mess and loads no URL at
        // all.
        assertEquals(home.getString(R.string.z_internet_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_mess).getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        network(online);
        // The retry tap, once online, hides no_mess, shows the i_jiazai loader and loads QUIZ.
        page.findViewById(R.id.no_mess).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.no_mess).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.i_jiazai).getVisibility());
        assertEquals(QUIZ, shadowOf(web).getLastLoadedUrl());
    }

    /** A page of another site, opened from a link on the quiz page, gets no card number. */
    @Test
    public void otherSitesPageGetsNoCard() {
        loggedIn();
        Home_Activity home = launchHome();
        home.findViewById(R.id.tv_choushabi).performClick();
        WebView web = quizPage(home).findViewById(R.id.webview);
        // A finished page at a foreign address must leave QUIZ as the last URL, which means no
        // javascript: call with the card was issued.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.org/news.html");
        assertEquals(QUIZ, shadowOf(web).getLastLoadedUrl());
    }
}
