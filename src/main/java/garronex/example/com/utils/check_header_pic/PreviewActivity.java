/*
 * Lets the user confirm a picked image as their avatar. onCreate decodes a size-capped bitmap from
 * the intent's Uri and shows it. The confirm tap compresses it to JPEG and hands the bytes to
 * LoadShangChuan, which writes them to a cache file and posts them with the user id. Only a reply
 * carrying an image url leads to shangchuan_ok and the result; otherwise the button is enabled
 * again for another try. shangchuan_url, shangchuan_ok and the other protected steps can be
 * overridden by subclasses.
 */
package garronex.example.com.utils.check_header_pic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.config.Get_User_Id;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.utils.zSugar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import luntan.entity.ShangChuanTuPian;
import luntan.util.GsonUtil;

/**
 * 头像预览：显示 intent data 里的图片，点确定后先把 JPEG 上传为登录用户的头像（uploadheadimg），
 * 再把字节放进 "bitmap" 以 RESULT_OK 返回 (WoDe_Fragment 请求码 3)。
 */
public class PreviewActivity extends Activity_Father {

    /** 预览图的最长边不超过这个像素数，返回的字节也就不会太大 */
    private static final int MAX_BIAN = 640;

    protected Bitmap bitmap;
    protected Button btn_queding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        houtui("预览");

        ImageView iv_preview = (ImageView) findViewById(R.id.iv_preview);
        btn_queding = (Button) findViewById(R.id.btn_queding);
        // A null or unreadable Uri gives null, and the screen closes with a toast before the
        // button gets a listener.
        bitmap = jiema(getIntent().getData());
        if (bitmap == null) {
            zSugar.toast(this, "图片读取失败");
            finish();
            return;
        }
        iv_preview.setImageBitmap(bitmap);
        btn_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is compressed at tap time, so the uploaded bytes and the returned
                // bytes are the same JPEG.
                queding(yasuo(bitmap));
            }
        });
    }

    /**
     * 确定：上传成功后返回图片字节
     */
    protected void queding(byte[] bytes) {
        // Disabled so repeated taps cannot start parallel uploads; onPostExecute enables it again
        // only on failure.
        btn_queding.setEnabled(false);
        new LoadShangChuan().execute(bytes);
    }

    /** 上传地址 */
    protected String shangchuan_url() {
        return sourceConfig.URLAll_test + sourceConfig.uploadheadimg;
    }

    /** 上传成功，imgUrl 是服务器上图片的地址 */
    protected void shangchuan_ok(String imgUrl) {
    }

    /**
     * 上传头像
     */
    public class LoadShangChuan extends AsyncTask<byte[], Void, String> {
        private byte[] bytes;

        @Override
        protected String doInBackground(byte[]... params) {
            // Kept on the task so onPostExecute returns exactly the bytes that were uploaded.
            bytes = params[0];
            String imgUrl = "";
            try {
                // Uses the same file name every time, so each upload overwrites the previous cache
                // file.
                File file = new File(SDPathUtils.getCachePath(), "touxiang.jpg");
                FileOutputStream out = new FileOutputStream(file);
                out.write(bytes);
                out.close();

                Map<String, String> map = new HashMap<String, String>();
                // The user id from Get_User_Id goes as the text field webuserid, and the image
                // goes as the file field file.
                map.put("webuserid", Get_User_Id.get_User_id(PreviewActivity.this));
                Map<String, File> files = new HashMap<String, File>();
                files.put("file", file);
                String re = UploadUtil.post(shangchuan_url(), map, files);
                zSugar.log(re);
                ShangChuanTuPian shangChuanTuPian = GsonUtil.parseJsonWithGson(re, ShangChuanTuPian.class);
                // Any failure here (writing, network, a non-200 reply, unparsable or incomplete
                // JSON) is caught below and leaves imgUrl empty.
                imgUrl = shangChuanTuPian.getData().getUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imgUrl;
        }

        @Override
        protected void onPostExecute(String imgUrl) {
            super.onPostExecute(imgUrl);
            if (imgUrl == null || imgUrl.equals("")) {
                zSugar.toast(PreviewActivity.this, "头像上传失败，请重试");
                btn_queding.setEnabled(true);
                return;
            }
            shangchuan_ok(imgUrl);
            fanhui(bytes);
        }
    }

    protected void fanhui(byte[] bytes) {
        Intent intent = new Intent();
        intent.putExtra("bitmap", bytes);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected byte[] yasuo(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    /**
     * 按比例缩小解码 uri 指向的图片，读不到返回 null
     */
    protected Bitmap jiema(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Halves until both edges fit: 3000x2000 tries 1, 2 and 4, then stops at 8, giving
            // 375x250.
            while (options.outWidth / sample > MAX_BIAN || options.outHeight / sample > MAX_BIAN) {
                sample *= 2;
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bm = BitmapFactory.decodeStream(in, null, options2);
            in.close();
            return bm;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
