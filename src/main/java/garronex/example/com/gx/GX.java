/*
 * Checks for and downloads an app update in two chained background tasks. LoadVersion fetches the
 * version reply off the main thread. Back on the main thread, it compares the reply's numeric code
 * with the installed versionCode and, if the code is newer, asks the user; agreeing starts
 * LoadXiaZai with the reply's url. LoadXiaZai builds a progress overlay inside the given
 * FrameLayout, feeds it percentages while copying, and removes it at the end. The overlay views
 * and the saved visibility are fields of the outer GX object, so a second download started on the
 * same GX would replace them.
 */
package garronex.example.com.gx;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import garronex.example.com.config.sourceConfig;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.zSugar;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 版本更新：问服务器（version）当前版本，比本应用的 versionCode 新就弹框，同意后下载到
 * sourceConfig.PATH1，进度显示在传进来的 FrameLayout 里，下载完提示。
 * Home_Activity 启动时用（不是新版本时什么都不说）；Set_GX 在设置里用（会提示"已是最新版本"）。
 */
public class GX {
    ZhangZhen_ zz_ = new ZhangZhen_Impl();
    protected Activity activity;
    protected FrameLayout frameLayout;
    /**
     * 没有新版本（或检查失败）时是否提示
     */
    protected boolean tishi = false;

    private ProgressBar pb_xiazai;
    private TextView tv_xiazai;
    private LinearLayout ll_xiazai;
    /**
     * Visibility the FrameLayout had before the overlay, put back once the download ends.
     */
    private int yuanVisibility;

    public GX(Activity activity, FrameLayout frameLayout) {
        this.activity = activity;
        this.frameLayout = frameLayout;
    }

    /**
     * Only starts the check; the answer arrives later on the main thread, so this returns at once.
     */
    public void hello() {
        new LoadVersion().execute();
    }

    /**
     * 本应用的 versionCode
     */
    private int benDiBanBen() {
        // Returns 0 when the package info cannot be read, so any positive server code then counts
        // as newer.
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public class LoadVersion extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty when the request throws, which makes the JSON parse in onPostExecute
            // fail and take the failure path.
            String res = "";
            try {
                res = zz_.sugar_HttpGet(sourceConfig.URLAll_test + sourceConfig.version);
                zSugar.log(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Skips the reply if the screen is closing, so no dialog or toast is built for it.
            if (activity.isFinishing()) {
                return;
            }
            int code;
            final String url;
            String version;
            String msg;
            try {
                JSONObject data = new JSONObject(s).getJSONObject("data");
                // code and url are required, so a missing key or a non-numeric code throws; " 12 "
                // trims to 12. version and msg fall back to empty text.
                code = Integer.parseInt(data.getString("code").trim());
                url = data.getString("url");
                version = data.optString("version");
                msg = data.optString("msg");
            } catch (Exception e) {
                e.printStackTrace();
                if (tishi) {
                    zSugar.toast(activity, "检查更新失败，请稍后重试");
                }
                return;
            }
            // Only a strictly larger code offers the update: server 12 against installed 11 shows
            // the dialog, while 11 against 11 does not.
            if (code > benDiBanBen()) {
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 " + version)
                        .setMessage(msg)
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // url is final so this listener can read it; the download starts
                                // only from this click.
                                new LoadXiaZai().execute(url);
                            }
                        })
                        .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else if (tishi) {
                zSugar.toast(activity, "已是最新版本");
            }
        }
    }

    /**
     * 下载新版本到 PATH1，进度放进 frameLayout
     */
    public class LoadXiaZai extends AsyncTask<String, Integer, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ll_xiazai = new LinearLayout(activity);
            ll_xiazai.setOrientation(LinearLayout.VERTICAL);
            ll_xiazai.setGravity(Gravity.CENTER);
            ll_xiazai.setBackgroundColor(0xCC000000);
            // Converts 16 dp of padding to pixels, so at density 2.0 this is 32.
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            ll_xiazai.setPadding(pad, pad, pad, pad);
            pb_xiazai = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            pb_xiazai.setMax(100);
            tv_xiazai = new TextView(activity);
            tv_xiazai.setTextColor(0xFFFFFFFF);
            tv_xiazai.setText("正在下载 0%");
            ll_xiazai.addView(pb_xiazai, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ll_xiazai.addView(tv_xiazai);
            frameLayout.addView(ll_xiazai, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Saved after adding the overlay, then forced visible so the progress shows even when
            // the frame was hidden.
            yuanVisibility = frameLayout.getVisibility();
            frameLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected File doInBackground(String... strings) {
            String url = strings[0];
            // The file name is the text after the last slash, so ".../app/new.apk" gives
            // "new.apk"; a url ending in "/" gives empty text, and then update.apk is used.
            String name = url.substring(url.lastIndexOf("/") + 1);
            if (name.equals("")) {
                name = "update.apk";
            }
            HttpURLConnection conn = null;
            try {
                zz_.sugar_createfile(sourceConfig.PATH1);
                File file = new File(sourceConfig.PATH1, name);
                conn = zz_.downFileConnection(url);
                // A missing connection or any status other than 200 returns null, which
                // onPostExecute reports as a failed download.
                if (conn == null || conn.getResponseCode() != 200) {
                    return null;
                }
                // getContentLength is -1 when the server sends no length; then no progress is
                // published and the bar stays at 0.
                int total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                long done = 0;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // done is a long so done * 100 does not overflow: 5,000,000 of 10,000,000
                        // bytes gives 50.
                        publishProgress((int) (done * 100 / total));
                    }
                }
                out.close();
                in.close();
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            pb_xiazai.setProgress(values[0]);
            tv_xiazai.setText("正在下载 " + values[0] + "%");
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            // The overlay is removed and the old visibility restored on both success and failure.
            frameLayout.removeView(ll_xiazai);
            frameLayout.setVisibility(yuanVisibility);
            if (file == null) {
                zSugar.toast(activity, "下载失败，请稍后重试");
                return;
            }
            // Only reports the file saved under PATH1; nothing here opens or installs it.
            zSugar.toast(activity, "下载完成");
        }
    }
}
