/*
 * Drives the article editor activity under Robolectric through three journeys: saving a new
 * article as a draft, editing a returned article where each menu or back choice loads savecontent
 * with its own status, and starting offline, then loading after a tap on the retry view.
 * Robolectric's WebView runs no page script, so pageSaves replays the page's side of a save: it
 * posts the form to the stub server, then calls the bridge's saveBack. Each test checks which page
 * or script the activity chose from the shadow WebView's last loaded URL, and checks what was
 * saved in the stub store.
 */
package garronex.example.com.activity.home.fabiaowenzhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import stubserver.Store;
import stubserver.StubServer;

/** Job 17: writing or editing an article in the editor page (FBWZ_Activity) and its window.app.saveBack(). */
public class WriteArticleJobsTest extends AppTestBase {

    /**
     * The Robolectric shadow records each URL the activity asks the WebView to load and each
     * JavaScript interface it registers, without running any page.
     */
    private static ShadowWebView web(FBWZ_Activity editor) {
        return shadowOf((WebView) editor.findViewById(R.id.webview));
    }

    /** What the editor page's savecontent(status) does: post the form to savearticle, then call window.app.saveBack() on the JavaBridge thread. */
    private static void pageSaves(FBWZ_Activity editor, String articleId, String status, String title) throws Exception {
        // New and existing articles send the same fields: the first test passes an empty id for a
        // new article, and the second passes 155.
        Map<String, String> form = new HashMap<>();
        form.put("id", articleId);
        form.put("webuserid", USER1);
        form.put("status", status);
        form.put("title", title);
        form.put("content", title + "的正文。");
        // The post goes over HTTP to the stub server's savearticle endpoint; if the reply lacks
        // the success text, the assertion fails with the whole reply as its message.
        String reply = new ZhangZhen_Impl().sugar_HttpPost1(sourceConfig.URLAll_test + "savearticle", form);
        assertTrue(reply, reply.contains("保存成功"));
        // saveBack is found by reflection on whatever object the activity registered under the
        // name "app", so the test needs no compile-time type for the bridge class.
        Object app = web(editor).getJavascriptInterface("app");
        Method saveBack = app.getClass().getMethod("saveBack");
        // A WebView calls @JavascriptInterface methods on a background thread, so saveBack runs on
        // its own thread here rather than on the test's main thread, as it would on a device.
        Thread bridge = new Thread(() -> {
            try {
                saveBack.invoke(app);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, "JavaBridge");
        // An exception on the bridge thread, including the AssertionError that wraps a reflection
        // failure, would otherwise be lost; the handler stores it in this one-slot array, and
        // after join it is rethrown on the test thread.
        Throwable[] failed = new Throwable[1];
        bridge.setUncaughtExceptionHandler((t, e) -> failed[0] = e);
        bridge.start();
        bridge.join();
        if (failed[0] != null) throw new AssertionError("saveBack failed on the bridge thread", failed[0]);
    }

    @Test
    public void aNewArticleIsSavedAsDraftThroughTheEditorPage() throws Exception {
        loggedIn();
        // flag "123" opens the editor for a new article, which the title and the newarticle URL
        // with the user id confirm.
        FBWZ_Activity editor = Robolectric.buildActivity(FBWZ_Activity.class, new Intent().putExtra("flag", "123")).setup().get();
        assertEquals("发表文章", editor.tv_houlianpi.getText().toString());
        assertEquals(sourceConfig.URLAll_test + "newarticle/" + USER1, web(editor).getLastLoadedUrl());

        // The right-hand icon opens the pop-up menu; its second entry, ll_two, asks for
        // confirmation before saving a draft.
        editor.iv_right2.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_pop).getVisibility());
        editor.findViewById(R.id.ll_two).performClick();
        Dialog ask = dialog();
        assertEquals("确定存为稿件?", text(ask, R.id.giraffe_message));
        ask.findViewById(R.id.giraffe_positive).performClick();
        // Confirming posts nothing itself: the activity loads savecontent('1') into the page, and
        // 1 is the status the saved article is checked for at the end.
        assertEquals("javascript:savecontent('1')", web(editor).getLastLoadedUrl());

        pageSaves(editor, "", "1", "新的学习心得");
        Dialog done = dialog();
        assertEquals("操作成功！", text(done, R.id.giraffe_title));
        assertEquals("可到“我的”-“我的文章”中查看。", text(done, R.id.giraffe_message));
        // Confirming the success dialog finishes the editor.
        done.findViewById(R.id.giraffe_positive).performClick();
        assertTrue(editor.isFinishing());
        // The newest article is read as the last in the store's list, so this check relies on a
        // save with an empty id appending a new entry.
        Store.Article saved = StubServer.store().d.articles.get(StubServer.store().d.articles.size() - 1);
        assertEquals("新的学习心得", saved.title);
        assertEquals(USER1, saved.webuser);
        assertEquals("1", saved.status);
    }

    @Test
    public void editingAReturnedArticleShowsTheCauseAndEachActionSendsItsStatus() throws Exception {
        loggedIn();
        // soho carries article id 155, flag tuihui marks a returned article, and cause is the text
        // the btn_dadada dialog must show.
        Intent fromDetail = new Intent().putExtra("soho", "155").putExtra("flag", "tuihui")
                .putExtra("cause", "内容过于简短，请补充具体事例。");
        FBWZ_Activity editor = Robolectric.buildActivity(FBWZ_Activity.class, fromDetail).setup().get();
        // An existing article loads updatearticle with its id instead of newarticle.
        assertEquals(sourceConfig.URLAll_test + "updatearticle/155", web(editor).getLastLoadedUrl());
        assertEquals(View.VISIBLE, editor.btn_dadada.getVisibility());
        editor.btn_dadada.performClick();
        Dialog cause = dialog();
        assertEquals("内容过于简短，请补充具体事例。", text(cause, R.id.giraffe_message));
        cause.findViewById(R.id.giraffe_positive).performClick();

        // back: "保存稿件" keeps it as a returned article (5)
        editor.iv_back.performClick();
        Dialog back = dialog();
        assertEquals("放弃编辑", text(back, R.id.giraffe_title));
        back.findViewById(R.id.giraffe_positive).performClick();
        // The positive button of the leave dialog loads savecontent('5') and keeps the editor
        // open; the negative button, used at the end, closes it.
        assertEquals("javascript:savecontent('5')", web(editor).getLastLoadedUrl());
        assertFalse(editor.isFinishing());

        // menu "发布": submitted for review (2)
        editor.iv_right2.performClick();
        editor.findViewById(R.id.ll_one).performClick();
        Dialog ask = dialog();
        assertEquals("确定发布此文章?", text(ask, R.id.giraffe_message));
        ask.findViewById(R.id.giraffe_positive).performClick();
        assertEquals("javascript:savecontent('2')", web(editor).getLastLoadedUrl());
        // Saving with id 155 updates the existing article in place, so its stored status becomes
        // 2.
        pageSaves(editor, "155", "2", "关于党建工作的思考（修改）");
        assertEquals("2", StubServer.store().article("155").status);
        assertEquals("操作成功！", text(dialog(), R.id.giraffe_title));

        // back: "放弃编辑" closes the editor
        editor.iv_back.performClick();
        dialog().findViewById(R.id.giraffe_negative).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void withoutNetworkTheEditorWaitsForATapToLoad() {
        loggedIn();
        // The value offline() returns is given back to network() before the retry, which brings
        // the connection back for the second load.
        NetworkInfo online = offline();
        FBWZ_Activity editor = Robolectric.buildActivity(FBWZ_Activity.class, new Intent().putExtra("flag", "123")).setup().get();
        assertEquals(editor.getString(R.string.z_internet_error), ShadowToast.getTextOfLatestToast());
        View retry = editor.findViewById(R.id.no_mess);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // A null last URL shows that the editor loaded nothing while offline.
        assertNull(web(editor).getLastLoadedUrl());

        network(online);
        // The tap hides the retry view and loads the same newarticle URL an online start would
        // load.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(sourceConfig.URLAll_test + "newarticle/" + USER1, web(editor).getLastLoadedUrl());
    }
}
