package garronex.example.com.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.home.Home_Activity;
import garronex.example.com.utils.check_header_pic.PreviewActivity;
import garronex.example.com.utils.check_header_pic.SDPathUtils;
import stubserver.StubServer;

/** Job 14: my profile from `webuserinfo`, and a new avatar from the gallery or camera through PreviewActivity. */
public class WoDeJobsTest extends AppTestBase {

    /**
     * Launches the app as the launcher does, then taps the "我的" tab. The login keys in place at
     * the tap decide what the tab shows.
     */
    public static Home_Activity launchOnMyTab(boolean loggedIn) {
        Home_Activity home = launchHome();
        if (loggedIn) loggedIn();
        ((android.view.ViewGroup) home.findViewById(R.id.home_radioGroup)).getChildAt(4).performClick();
        waitUntil(() -> WoDe_Fragment.instance != null && WoDe_Fragment.instance.getView() != null
                && WoDe_Fragment.instance.getActivity() == home);
        return home;
    }

    static View view(int id) {
        return WoDe_Fragment.instance.getView().findViewById(id);
    }

    static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the avatar and picks a row of the bottom sheet. */
    private static void avatarSheet(int button) {
        view(R.id.mAccount).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(button).performClick();
        assertTrue(!sheet.isShowing());
    }

    /** A real picture in the device's Pictures folder, as the gallery or camera leaves one. */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/img/head2.png"), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Whether the header shows a picture Picasso drew whose middle is mostly blue (else red). */
    private static boolean showsPicture(ImageView v, boolean blue) {
        Drawable d = v.getDrawable();
        if (d == null || !d.getClass().getSimpleName().equals("PicassoDrawable")) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return blue ? Color.blue(c) > Color.red(c) : Color.red(c) > Color.blue(c);
    }

    /** Lets the clock run, so that Picasso hands its results over, until the header shows the picture. */
    private static void waitForPicture(ImageView v, boolean blue) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return showsPicture(v, blue);
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileThenNewAvatarFromTheGalleryStaysInTheHeader() throws Exception {
        Home_Activity home = launchOnMyTab(true);

        assertEquals("张伟", text(R.id.tv_wo_name));
        assertEquals("第一党支部", text(R.id.tv_wo_zhibu));
        assertEquals("公开文章2篇", text(R.id.tv_wo_wenzhang));
        assertEquals("5", text(R.id.tv_num_wdwz));
        assertEquals("2", text(R.id.tv_num_wdpl));
        assertEquals("1", text(R.id.tv_num_wdzd));
        assertEquals("1", text(R.id.tv_num_wxhd));
        // the avatar the backend holds: head1.png, red
        ImageView avatar = (ImageView) view(R.id.mAccount);
        waitForPicture(avatar, false);

        avatarSheet(R.id.btn_to_photo);
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // head2.png, blue
        File chosen = picture(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png"));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));

        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(chosen), crop.getData());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, crop).setup().get();
        preview.findViewById(R.id.btn_queding).performClick();
        waitUntil(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // the backend holds the picked picture as this user's avatar, which webuserinfo answers
        String img = StubServer.store().user(USER1).img;
        assertTrue(img, img.startsWith(StubServer.BASE + "img/up_"));
        assertArrayEquals(shadowOf(preview).getResultIntent().getByteArrayExtra("bitmap"),
                StubServer.store().d.uploads.get(img.substring((StubServer.BASE + "img/").length())));
        shadowOf(home).receiveResult(crop, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        // saved into the picture cache and shown in the header, where it stays after the reload
        assertEquals(1, new File(SDPathUtils.getCachePath()).listFiles((d, n) -> n.endsWith(".JPEG")).length);
        waitForPicture(avatar, true);
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle(500);
        assertTrue(showsPicture(avatar, true));
        assertEquals("张伟", text(R.id.tv_wo_name));
    }

    @Test
    public void aSlowProfileReplyFreezesNeitherTheTabNorAPull() {
        Home_Activity home = launchHome();
        loggedIn();
        slow("webuserinfo", 3000);
        quickly(() -> ((android.view.ViewGroup) home.findViewById(R.id.home_radioGroup)).getChildAt(4).performClick());
        waitUntil(() -> "张伟".equals(text(R.id.tv_wo_name)));

        StubServer.store().user(USER1).name = "张伟伟";
        quickly(() -> drag(view(R.id.ES_wo_scrollView), 600));
        waitUntil(() -> "张伟伟".equals(text(R.id.tv_wo_name)));
    }

    @Test
    public void cameraShotGoesToTheCropScreenAndACancelledCameraDoesNot() throws Exception {
        Home_Activity home = launchOnMyTab(true);

        avatarSheet(R.id.btn_to_camera);
        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the camera writes its shot into the file it was given and answers OK without data
        File temp = picture(new File(SDPathUtils.getCachePath(), "temp.jpg"));
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(temp), crop.getData());

        avatarSheet(R.id.btn_to_camera);
        capture = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals("取消相机", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
