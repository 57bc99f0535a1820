/*
 * Drives the new-post screen the way a user reaches it: the forum tab's post button starts
 * FaBuTieZiActivity, which the test builds from the captured intent. The helpers pick a channel
 * from the list panel, answer the image picker with a real copied picture, and publish after
 * clearing old toasts. Tests then check the stub server's store for the new post and its uploaded
 * bytes. They also cover the order of the validation toasts, a retry after a refusal, a
 * permanently refused camera permission, failing post, upload and channel requests.
 */
package luntan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.Store;
import stubserver.StubServer;

/** Job 28: a new post with a channel, a picture through the picker, a link. */
public class FaBuTieZiJobTest extends AppTestBase {

    /** The new-post screen as the forum tab's "发帖" opens it. */
    static FaBuTieZiActivity openNewPost() {
        // Going through the forum tab means the screen opens in the state the app gives it there.
        // failedChannelListToasts covers the other case by clearing
        // LunTan_Shouye_Fragment.instance and building the screen without an intent.
        LunTan_Shouye_Fragment forum = ForumJobsTest.openForum();
        forum.getView().findViewById(R.id.btn_biubiu).performClick();
        Intent intent = shadowOf(forum.getActivity()).getNextStartedActivity();
        return Robolectric.buildActivity(FaBuTieZiActivity.class, intent).setup().get();
    }

    static void chooseChannel(FaBuTieZiActivity a, int position) {
        // Opens the channel panel before its list is clicked.
        a.findViewById(R.id.tv_xuanzepindao).performClick();
        ListView channels = a.findViewById(R.id.lv_pindaoliebiao);
        // The row view comes straight from the adapter, so the click does not depend on the
        // ListView having laid out children. The position doubles as the id.
        channels.performItemClick(channels.getAdapter().getView(position, null, channels), position, position);
    }

    /** Taps the add tile and answers the picker with one real picture. */
    static void pickPicture(FaBuTieZiActivity a) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // The picker only returns paths, so a real file has to exist first. REPLACE_EXISTING lets
        // the copy overwrite a leftover file from an earlier call.
        Files.copy(new File("stubs/server/img/pic1.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        GridView grid = a.findViewById(R.id.gv_pic);
        // Tile 0 is the one tapped to add a picture. The next line expects the tap to start
        // MultiImageSelectorActivity for a result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent toPicker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), toPicker.getComponent().getClassName());
        // The chosen paths travel as a string list under select_result.
        Intent result = new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Arrays.asList(picture.getAbsolutePath())));
        shadowOf(a).receiveResult(toPicker, Activity.RESULT_OK, result);
        // Once the result is handled, the grid holds two tiles.
        assertEquals(2, grid.getAdapter().getCount());
    }

    static void publish(FaBuTieZiActivity a) {
        // Toasts are cleared first, so a check after publishing sees only a toast raised by this
        // tap.
        ShadowToast.reset();
        a.findViewById(R.id.btn_biubiu).performClick();
    }

    static Store.Post lastPost() {
        // The newest post is the last one appended to the store's list.
        return StubServer.store().d.posts.get(StubServer.store().d.posts.size() - 1);
    }

    @Test
    public void newPostWithChannelPictureAndLinkIsPublished() throws Exception {
        FaBuTieZiActivity a = openNewPost();
        ListView channels = a.findViewById(R.id.lv_pindaoliebiao);
        // The forum tab shows four channels, while this panel lists three.
        assertEquals(3, channels.getAdapter().getCount()); // the hot channel cannot be posted to
        chooseChannel(a, 1);
        // Position 1 is shown on the chooser with a trailing " >".
        assertEquals("学习心得 >", text(a, R.id.tv_xuanzepindao));
        // Choosing a channel hides the channel panel.
        assertFalse(a.findViewById(R.id.ll_pindao).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.ed_fbneirong)).setText("  我的第一篇学习心得  ");
        pickPicture(a);
        ((CheckBox) a.findViewById(R.id.cb_jialianjie)).setChecked(true);
        ((EditText) a.findViewById(R.id.rd_ljwz)).setText("党建网");
        ((EditText) a.findViewById(R.id.rd_ljdz)).setText("http://example.org/dj");

        // Recorded before publishing, so the count check below proves exactly one post was added.
        int posts = StubServer.store().d.posts.size();
        publish(a);
        waitUntil(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(posts + 1, StubServer.store().d.posts.size());
        Store.Post p = lastPost();
        // The leading and trailing spaces typed into the text are gone from the stored content,
        // and position 1 of the panel is stored as list 3.
        assertEquals(Arrays.asList(FORUM1, "3", "我的第一篇学习心得", "党建网", "http://example.org/dj"),
                Arrays.asList(p.user, "" + p.list, p.content, p.url_info, p.url));
        assertEquals(1, p.images.size());
        // The stored image URL ends in img/ followed by a name. That name keys the uploaded bytes,
        // which must equal the source picture byte for byte.
        String stored = p.images.get(0).substring(p.images.get(0).lastIndexOf("img/") + 4);
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/server/img/pic1.png").toPath()),
                StubServer.store().d.uploads.get(stored)));
    }

    @Test
    public void publishNeedsChannelTextAndAWholeLink() {
        FaBuTieZiActivity a = openNewPost();
        int posts = StubServer.store().d.posts.size();
        publish(a);
        assertEquals("请选择频道", ShadowToast.getTextOfLatestToast());
        chooseChannel(a, 0);
        ((EditText) a.findViewById(R.id.ed_fbneirong)).setText("   ");
        // Text made only of spaces counts as no text.
        publish(a);
        assertEquals("文字数量错误，请检查", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_fbneirong)).setText("内容");
        ((CheckBox) a.findViewById(R.id.cb_jialianjie)).setChecked(true);
        ((EditText) a.findViewById(R.id.rd_ljdz)).setText("http://example.org");
        publish(a);
        assertEquals("连接标题，连接地址，必填", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.rd_ljwz)).setText("标题");
        ((EditText) a.findViewById(R.id.rd_ljdz)).setText("example.org");
        publish(a);
        assertEquals("连接地址格式不正确", ShadowToast.getTextOfLatestToast());
        // The settle gives any stray request time to land before the checks that the screen is
        // still open and nothing was posted.
        settle(300);
        assertFalse(a.isFinishing());
        assertEquals(posts, StubServer.store().d.posts.size());
    }

    /** A refused post stays on screen; publishing again must send the pictures once, not twice. */
    @Test
    public void retryAfterARefusedPostSendsThePicturesOnce() throws Exception {
        FaBuTieZiActivity a = openNewPost();
        chooseChannel(a, 0);
        ((EditText) a.findViewById(R.id.ed_fbneirong)).setText("再试一次");
        pickPicture(a);
        // Clearing the user's forum record in the store makes the next publish be refused; the
        // record is kept so it can be restored.
        Store.User user = StubServer.store().user(USER1);
        Store.Forum forum = user.forum;
        user.forum = null;
        publish(a);
        waitUntil(() -> "请先开通论坛".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // After the refusal, the loading overlay must be hidden again.
        assertTrue(a.findViewById(R.id.ll_jiazaizhong).getVisibility() != View.VISIBLE);

        // The same form is published again once the forum record is back. The stored post must
        // hold exactly one image, even though publish ran twice with the same picked picture.
        user.forum = forum;
        publish(a);
        waitUntil(a::isFinishing);
        assertEquals("再试一次", lastPost().content);
        assertEquals(1, lastPost().images.size());
    }

    /** A camera permission refused for good sends the user to this app's settings page. */
    @Test
    public void cameraRefusedForGoodOpensTheAppSettings() {
        FaBuTieZiActivity a = openNewPost();
        // With CAMERA denied, tapping the add tile asks for the permission instead of opening the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        GridView grid = a.findViewById(R.id.gv_pic);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Android's permission screen answers: refused, and not to be asked again.
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // The request goes through a fragment tagged RxPermissionsStandIn. Calling its result
        // method directly with a denial plays the user's answer.
        android.app.Fragment asker = a.getFragmentManager().findFragmentByTag("RxPermissionsStandIn");
        asker.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        settle(100);

        // The denial leads to a dialog. Its positive button opens this app's page in system
        // settings, addressed by a package: URI built from the package name.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("设置权限", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", a.getPackageName(), null), settings.getData());
    }

    /** A failed post, or pictures that all fail to upload, show the network toast and keep the form. */
    @Test
    public void failedPostOrUploadToastsAndKeepsTheForm() throws Exception {
        // Both the post request and the image upload fail from the start. The first publish,
        // without a picture, meets the post failure; the second, after a picture is picked, meets
        // the upload failure.
        failing(sourceConfig.add_lt);
        failing("upload_img");
        FaBuTieZiActivity a = openNewPost();
        String unstable = a.getString(R.string.internet_buhaoshi);
        int posts = StubServer.store().d.posts.size();
        chooseChannel(a, 0);
        ((EditText) a.findViewById(R.id.ed_fbneirong)).setText("内容");
        publish(a);
        waitUntil(() -> unstable.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The loading overlay must not stay up after a failure.
        assertTrue(a.findViewById(R.id.ll_jiazaizhong).getVisibility() != View.VISIBLE);

        pickPicture(a);
        publish(a);
        waitUntil(() -> unstable.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.ll_jiazaizhong).getVisibility() != View.VISIBLE);
        // Neither attempt adds a post to the store.
        assertEquals(posts, StubServer.store().d.posts.size());
    }

    /** Opened with no channel list at hand, a failed channel request shows the network toast. */
    @Test
    public void failedChannelListToasts() {
        // The channel list request fails, and clearing LunTan_Shouye_Fragment.instance leaves the
        // screen with no list from the forum tab, so it has to request one itself.
        failing(sourceConfig.index_list);
        forumLoggedIn();
        LunTan_Shouye_Fragment.instance = null;
        // Built without an intent, unlike openNewPost.
        FaBuTieZiActivity a = Robolectric.buildActivity(FaBuTieZiActivity.class).setup().get();
        waitUntil(() -> a.getString(R.string.internet_buhaoshi).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the channel panel is empty and the screen stays open.
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_pindaoliebiao)).getAdapter().getCount());
        assertFalse(a.isFinishing());
    }
}
