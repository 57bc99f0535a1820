/*
 * Hosts the study page fragment inside a launched Home_Activity and checks its WebView. The tests
 * cover the URL it loads, that mixed content is refused, that links from the served page open in
 * the same WebView, and the offline retry. host() adds the fragment with commitNow, so its view
 * exists as soon as the call returns.
 */
package garronex.example.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.home.Home_Activity;
import garronex.example.com.config.sourceConfig;

/** Job 23: the study page fragment (LearnCenter_Fragment, sourceConfig.study), hosted in the app's activity. */
public class LearnCenterFragmentTest extends AppTestBase {

    /**
     * The full URL the fragment is expected to load: the test base URL plus the study path.
     */
    private static final String STUDY = sourceConfig.URLAll_test + sourceConfig.study;

    /** Adds the fragment to the app's main activity, as a caller would. */
    private static View host(Home_Activity home) {
        LearnCenter_Fragment fragment = new LearnCenter_Fragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void studyPageLoadsAndKeepsLinksInside() throws Exception {
        View page = host(launchHome());
        WebView web = page.findViewById(R.id.webview);
        assertTrue(shows(page, "学习中心"));
        assertEquals(View.GONE, page.findViewById(R.id.iv_back).getVisibility());
        assertEquals(STUDY, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        String html;
        // The page is fetched straight from the test server so the test can take a real link out
        // of its HTML.
        try (InputStream in = new URL(STUDY).openStream()) {
            // The \A delimiter makes the Scanner return the whole stream as one token.
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(html, html.contains("<h1>学习中心</h1>"));

        // Progress is driven by hand through the chrome client, and at 100 the loading view is
        // hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, page.findViewById(R.id.i_jiazai).getVisibility());
        // Keeps only the first href in the page. The lazy .*? stops at the first anchor, and the
        // greedy tail drops everything after the captured value.
        String link = html.replaceAll("(?s).*?<a href=\"([^\"]+)\".*", "$1");
        assertTrue(link, link.startsWith(sourceConfig.URLAll_test + "h5/article/"));
        // Returning true means the client handled the link itself. The last loaded URL then shows
        // it was loaded in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsRetryThatLoadsOnceOnline() {
        Home_Activity home = launchHome();
        // The value offline returns is handed back to network() later to go online again.
        NetworkInfo online = offline();
        View page = host(home);
        WebView web = page.findViewById(R.id.webview);
        assertEquals(context().getString(R.string.z_internet_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_mess).getVisibility());
        // Offline, no URL is loaded at all, and the no_mess retry view shows instead.
        assertNull(shadowOf(web).getLastLoadedUrl());

        network(online);
        // Tapping retry once online hides that view, shows the loading view and loads the study
        // URL.
        page.findViewById(R.id.no_mess).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.no_mess).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.i_jiazai).getVisibility());
        assertEquals(STUDY, shadowOf(web).getLastLoadedUrl());
    }
}
