/*
 * Drives the forum profile edit screen end to end under Robolectric. edit() logs into the forum,
 * opens the centre, waits for its nickname to load, clicks the "编辑资料" label and builds
 * XIuGaiXinXin from the intent the centre started. The tests then change the form and press "保存".
 * Avatar picks are routed by hand: the gallery or camera result is handed to the edit screen, the
 * preview is run, and the preview's result is handed back. Each test checks toasts, whether the
 * screen finished, and the forum record held by the stub server; the shared centre field lets the
 * first test also see the centre reload.
 */
package luntan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import stubserver.Store;
import stubserver.StubServer;

/** Job 36: editing the forum profile (nickname, sex, signature, avatar) from my forum centre. */
public class XiuGaiXinXinJobTest extends AppTestBase {

    /**
     * Set by each edit() call and read again at the end of the gallery test, which waits for this
     * centre to show the saved nickname.
     */
    private GeRenZhongXinActivity centre;

    /** My forum centre loaded, then its "编辑资料" tapped: the edit screen with the centre's extras. */
    private XIuGaiXinXin edit() {
        forumLoggedIn();
        // sourceConfig takes the external storage folder once per JVM; Robolectric gives each test its own
        sourceConfig.PATH1 = Environment.getExternalStorageDirectory().getPath() + "/garronex/";
        // Granted before any activity starts, so the app's permission checks for storage and
        // camera already see them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        centre = Robolectric.buildActivity(GeRenZhongXinActivity.class).setup().get();
        // Waits until the centre shows a nickname, so the edit screen is opened only once the
        // centre holds the loaded profile it passes on.
        waitUntil(() -> ((TextView) centre.findViewById(R.id.tv_nicheng)).getText().length() > 0);
        byText(centre.getWindow().getDecorView(), "编辑资料").performClick();
        // getNextStartedActivity takes the intent off the queue; the clear that follows drops
        // anything else queued, so later checks on the centre see only activities started after
        // this point.
        Intent next = shadowOf(centre).getNextStartedActivity();
        shadowOf(centre).clearNextStartedActivities();
        assertEquals(XIuGaiXinXin.class.getName(), next.getComponent().getClassName());
        // Builds the edit screen with the exact intent the centre started, so it gets the same
        // extras it would get on a device.
        return Robolectric.buildActivity(XIuGaiXinXin.class, next).setup().get();
    }

    /**
     * Depth-first search of the view tree that returns the first TextView (buttons included) whose
     * text equals the label exactly, or null; a missing label therefore ends in a
     * NullPointerException at the caller's performClick.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * ed_nicheng is also read through this cast, which works because an editable field is a
     * TextView too.
     */
    private static TextView tv(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    @Test
    public void editNicknameSexSignatureAndAvatarFromTheGallery() {
        XIuGaiXinXin x = edit();
        // The form opens with the stored FORUM1 profile: nickname, the nan radio checked and the
        // signature, and the username field shows PHONE1.
        assertEquals("红星闪闪", tv(x, R.id.ed_nicheng).getText().toString());
        assertTrue(((RadioButton) x.findViewById(R.id.nan)).isChecked());
        assertEquals("不忘初心，牢记使命", tv(x, R.id.tv_gexingqianming).getText().toString());
        assertEquals(PHONE1, tv(x, R.id.tv_yonghuming).getText().toString());

        // avatar: tap it, choose the gallery, pick a picture, confirm it in the preview
        x.findViewById(R.id.iv_touxiang).performClick();
        // Lets the avatar dialog appear before getLatestDialog reads it.
        settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_photo).performClick();
        // The gallery button must start an ACTION_PICK for a result; nothing is really launched,
        // so the test answers it itself.
        ShadowActivity.IntentForResult pick = shadowOf(x).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        byte[] png = png();
        // Serves the PNG bytes for this content Uri, so the app can read the picked picture
        // through its ContentResolver.
        shadowOf(x.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        shadowOf(x).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

        // After the pick, the app must start the preview for a result with the picked Uri as its
        // data.
        ShadowActivity.IntentForResult zoom = shadowOf(x).getNextStartedActivityForResult();
        assertEquals(picture, zoom.intent.getData());
        LT_PreviewActivity_xiugai preview = Robolectric.buildActivity(LT_PreviewActivity_xiugai.class, zoom.intent)
                .setup().get();
        // Confirming in the preview finishes it; its result code and intent are then handed back
        // by hand, because Robolectric does not pass a result from one built activity to another.
        preview.findViewById(R.id.btn_queding).performClick();
        waitUntil(preview::isFinishing);
        shadowOf(x).receiveResult(zoom.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        tv(x, R.id.ed_nicheng).setText("红旗飘飘");
        // nv is the radio whose choice the server stores as "女".
        x.findViewById(R.id.nv).performClick();
        tv(x, R.id.tv_gexingqianming).setText("为人民服务");
        byText(x.getWindow().getDecorView(), "保存").performClick();
        // A successful save finishes the edit screen and toasts "修改成功".
        waitUntil(x::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        Store.Forum f = StubServer.store().forum(FORUM1);
        assertEquals("红旗飘飘", f.nick);
        assertEquals("女", f.sex);
        assertEquals("为人民服务", f.qm);
        // The avatar must be a newly uploaded file: with f.img = BASE + "img/up_…", the substring
        // after BASE + "img/" is "up_…", and that name must be a key in the stub server's uploads.
        assertTrue(f.img, f.img.startsWith(StubServer.BASE + "img/up_"));
        assertTrue(StubServer.store().d.uploads.containsKey(f.img.substring((StubServer.BASE + "img/").length())));
        // the centre below reloads
        waitUntil(() -> tv(centre, R.id.tv_nicheng).getText().toString().equals("红旗飘飘"));
    }

    /**
     * A 40×40 ARGB_8888 bitmap encoded as PNG; PNG is lossless, so the quality argument of 100 has
     * no effect.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void emptyNicknameIsRefusedBeforeAnythingIsSent() {
        XIuGaiXinXin x = edit();
        // Two spaces: a nickname that is only whitespace must be refused like an empty one.
        tv(x, R.id.ed_nicheng).setText("  ");
        byText(x.getWindow().getDecorView(), "保存").performClick();
        // Gives any request that was wrongly sent time to reach the server before the checks.
        settle(300);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        // The stored nickname is unchanged and the screen stays open, so nothing was sent.
        assertEquals("红星闪闪", StubServer.store().forum(FORUM1).nick);
        assertFalse(x.isFinishing());
    }

    @Test
    public void cameraShotGoesToThePreviewButACancelledCameraDoesNot() {
        XIuGaiXinXin x = edit();
        x.findViewById(R.id.iv_touxiang).performClick();
        settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(x).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // A cancelled camera only toasts "取消相机"; no preview is started.
        shadowOf(x).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消相机", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(x).getNextStartedActivityForResult());

        // A successful shot is passed on even with null result data: the preview gets a file Uri
        // ending in "/temp.jpg", so the photo is read from that file rather than from the returned
        // intent.
        shadowOf(x).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult zoom = shadowOf(x).getNextStartedActivityForResult();
        assertEquals(LT_PreviewActivity_xiugai.class.getName(), zoom.intent.getComponent().getClassName());
        assertEquals(ContentResolver.SCHEME_FILE, zoom.intent.getData().getScheme());
        assertTrue(zoom.intent.getData().getPath().endsWith("/temp.jpg"));
    }

    @Test
    public void failedSaveToastsAndKeepsTheForm() {
        // Called before edit(), so the save request fails; the form is saved unchanged and must
        // stay open after the internet_buhaoshi toast.
        failing(sourceConfig.own_info_edit);
        XIuGaiXinXin x = edit();
        byText(x.getWindow().getDecorView(), "保存").performClick();
        waitUntil(() -> x.getString(R.string.internet_buhaoshi).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(x.isFinishing());
    }
}
