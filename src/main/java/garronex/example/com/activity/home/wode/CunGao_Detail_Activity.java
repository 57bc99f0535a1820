/*
 * Shows the web preview of one of the user's articles and offers the action that fits the mode
 * passed in the intent: publish a draft, recall an article under review, or show why it was
 * returned. onCreate reads the extras, then initView wires the bottom button and the edit area to
 * the mode, and data loads the preview page. Publish and recall each post the article id in an
 * AsyncTask. On success they refresh whichever related screens have a non-null static instance.
 * Recall then closes the screen at once, while publish first shows a success dialog whose button
 * closes it.
 */
package garronex.example.com.activity.home.wode;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.activity.home.fabiaowenzhang.FBWZ_Activity;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.entity.Brick;
import garronex.example.com.fragment.WoDe_Fragment;
import garronex.example.com.guard.GuardServer;
import garronex.example.com.guard.GuardServerImpl;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.Giraffe_AlertDialog;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.Utils;
import garronex.example.com.utils.zSugar;

import java.util.HashMap;
import java.util.Map;

public class CunGao_Detail_Activity extends Activity_Father {

    private WebView web_html;
    /**
     * Loading overlay over the preview. It is hidden once the page reports 100 percent progress.
     */
    private LinearLayout i_jiazai;

    /**
     * Article id from the intent. It ends the preview URL, is the only field of both POST bodies
     * and goes to the editor as soho.
     */
    private String articleid = "";
    /**
     * Mode from the intent: cungao, daishenhe or tuihui. initView calls equals on it, so a missing
     * extra throws there.
     */
    private String flag = "";
    /**
     * Reason the article was returned. The tuihui button shows it, and the editor receives it.
     */
    private String cause = "";
    /**
     * Read only in daishenhe mode, where the value 2 enables recall. It must be present in that
     * mode.
     */
    private String status = "";
    private LinearLayout ll_bianji;
    /**
     * Set in onCreate to the most recently created screen.
     */
    public static CunGao_Detail_Activity instance = null;
    /**
     * Network helper used both for the connectivity checks and for the POST requests.
     */
    public ZhangZhen_ zz_ = new ZhangZhen_Impl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cungao_detail);
        instance = this;
        houtui("");
        // getStringExtra gives null for a missing extra. A null id would then appear as the text
        // null in the preview URL.
        articleid = getIntent().getStringExtra("articleid");
        flag = getIntent().getStringExtra("flag");
        try{
            cause = getIntent().getStringExtra("cause");
            status = getIntent().getStringExtra("status");
        }catch (Exception e){
            e.printStackTrace();
        }
        // initView reads flag, status and cause, so the extras are read before it runs. data then
        // starts loading the preview.
        initView();
        data();
    }

    private void initView() {
        web_html = (WebView) findViewById(R.id.wb_cungao);
        i_jiazai = (LinearLayout)findViewById(R.id.ll_jzdj);
        // Setting a listener makes the overlay clickable, so it consumes taps instead of passing
        // them to the page while it loads.
        i_jiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ll_bianji = (LinearLayout)findViewById(R.id.ll_bianji);
        // Draft mode shows the edit area and a publish button. Publishing starts only when the
        // network type is not -1 and Wi-Fi or mobile data is connected.
        if (flag.equals("cungao")){
            ll_bianji.setVisibility(View.VISIBLE);
            // btn_biubiu comes from Activity_Father. Each mode here gives it its own label and
            // click action.
            btn_biubiu.setVisibility(View.VISIBLE);
            btn_biubiu.setText("发 布");
            btn_biubiu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (zz_.sugar_getAPNType(CunGao_Detail_Activity.this)!=-1) {
                        if (Utils.isWifiConnected(CunGao_Detail_Activity.this) || Utils.isMobileConnected(CunGao_Detail_Activity.this)) {
                            fabu();
                        } else {
                            zSugar.toast(CunGao_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                        }
                    }else{
                        zSugar.toast(CunGao_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                    }
                }
            });
        }else if (flag.equals("daishenhe")){
            ll_bianji.setVisibility(View.GONE);
            // Recall is offered only when status is 2. Any other status leaves the bottom button
            // untouched.
            if (status.equals("2")){
                btn_biubiu.setVisibility(View.VISIBLE);
                btn_biubiu.setText("撤 回");
                btn_biubiu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Recall runs only when sugar_getAPNType is not -1 and Wi-Fi or mobile
                        // data is connected. A failed type check shows z_internet_error, and a
                        // failed connection check shows internet_buhaoshi.
                        if (zz_.sugar_getAPNType(CunGao_Detail_Activity.this)!=-1) {
                            if (Utils.isWifiConnected(CunGao_Detail_Activity.this) || Utils.isMobileConnected(CunGao_Detail_Activity.this)) {
                                if (zz_.sugar_getAPNType(CunGao_Detail_Activity.this)!=-1) {
                                    if (Utils.isWifiConnected(CunGao_Detail_Activity.this) || Utils.isMobileConnected(CunGao_Detail_Activity.this)) {
                                        new LoadTask_recall().execute();
                                    } else {
                                        zSugar.toast(CunGao_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                                    }
                                }else{
                                    zSugar.toast(CunGao_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                                }
                            } else {
                                zSugar.toast(CunGao_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                            }
                        }else{
                            zSugar.toast(CunGao_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                        }
                    }
                });
            }
        }else if (flag.equals("tuihui")){
            // Returned mode shows the edit area. The button opens a dialog with the stored cause
            // and a single button that closes it, and it needs only a network type other than -1.
            ll_bianji.setVisibility(View.VISIBLE);
            btn_biubiu.setVisibility(View.VISIBLE);
            btn_biubiu.setText("退回原因");
            btn_biubiu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (zz_.sugar_getAPNType(CunGao_Detail_Activity.this)!=-1) {
                        final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(CunGao_Detail_Activity.this,
                                new Giraffe_AlertDialog.Giraffe_AlertCallback() {
                                    @Override
                                    public void setAlertTitle(TextView dialogTitle, ProgressBar galaxy) {
                                        dialogTitle.setText("退回原因");
                                        dialogTitle.setTextSize(18);
                                        dialogTitle.setTextColor(Color.WHITE);//白色
                                    }

                                    @Override
                                    public void setAlertMessage(TextView dialogMessage) {
                                        dialogMessage.setTextSize(16);
                                        dialogMessage.setTextColor(Color.WHITE);//白色
                                        dialogMessage.setText(cause);
                                    }
                                });
                        grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                            @Override
                            public void setButtonAttribute(Button btn) {
                                btn.setText("确定");
                            }
                        }, new Giraffe_AlertDialog.Giraffe_PositiveButtonCallback() {
                            @Override
                            public void setPositiveButtonClick(LinearLayout ll_all, Button button, ProgressBar galaxy) {
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        grad.dismiss();
                                    }
                                });
                            }
                        });
                    }else{
                        zSugar.toast(CunGao_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                    }
                }
            });

        }
        // This listener is set in every mode, but in daishenhe the area is GONE and cannot be
        // tapped. The editor gets the id under soho plus the mode. Every mode other than cungao is
        // sent as tuihui together with cause.
        ll_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zz_.sugar_getAPNType(CunGao_Detail_Activity.this)!=-1) {
                    Intent intent = new Intent();
                    intent.setClass(CunGao_Detail_Activity.this, FBWZ_Activity.class);
                    intent.putExtra("soho", articleid); //这个soho就是articleid
                    if (flag.equals("cungao")) {
                        intent.putExtra("flag", "cungao");
                    } else {
                        intent.putExtra("flag", "tuihui");
                        intent.putExtra("cause", cause);
                    }
                    CunGao_Detail_Activity.this.startActivity(intent);
                    //动画
                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                    overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                }else{
                    zSugar.toast(CunGao_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                }
            }
        });
    }
    //撤回
    public class LoadTask_recall extends AsyncTask<String, Void, Brick> {

        /**
         * Posts articleid to the recall endpoint and turns the reply into a Brick. An empty reply
         * becomes a Brick of type 1. A thrown exception, such as one from a null reply, leaves the
         * result null.
         */
        @Override
        protected Brick doInBackground(String... url) {
            Brick server_brick = null;
            String url_index = sourceConfig.URLAll_test+sourceConfig.recall;

            try {
                GuardServer guard = new GuardServerImpl();
                Map<String, String> map = new HashMap<String, String>();
                map.put("articleid", articleid);
                String result2 = zz_.sugar_HttpPost1(url_index, map);
                if (result2.length()==0){//返回为空
                    server_brick = new Brick();
                    server_brick.setType(1);//网络连接失败为1
                }else{
                    // Non-empty replies are parsed by wql_json_logout, the same parser the publish
                    // task uses.
                    server_brick = guard.wql_json_logout(result2);
                }
                zSugar.log(result2);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return server_brick;
        }
        @Override
        protected void onPostExecute(Brick result) {
            super.onPostExecute(result);
            // A null result means the request or the parsing threw. It is reported as a bad
            // connection.
            if (result == null) {
                zSugar.toast(CunGao_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                return;
            }
            // Type 1 marks an empty reply. Otherwise status 1 means success, and any other status
            // shows a failure toast.
            if (result.getType()!=1){
                if (result.getStatus().equals("1")){
                    zSugar.toast(CunGao_Detail_Activity.this,"撤回成功");
                    // Each related screen is refreshed only if its static instance is non-null. A
                    // screen whose instance is null is skipped.
                    if (DaiShenHe_List.instance!=null){
                        DaiShenHe_List.instance.shuathislist();
                    }
                    if (CunGao_List.instance!=null){
                        CunGao_List.instance.shuaxin();
                    }
                    if (WoDeWenZhang_Activity.instance != null) {
                        WoDeWenZhang_Activity.instance.shuaxin();
                    }
                    // The screen closes right after the success toast, using the exit animation at
                    // index 1.
                    finish();
                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(1);
                    overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                }else{
                    zSugar.toast(CunGao_Detail_Activity.this,"撤回失败");
                }
            }else{
                zSugar.toast(CunGao_Detail_Activity.this, "撤回失败，请稍后重试");
            }
        }
    }
    //发布保存修改后的文章
    public class LoadTask_fabu extends AsyncTask<String, Void, Brick> {

        /**
         * Uses the same request and Brick handling as recall, against the fabu endpoint.
         */
        @Override
        protected Brick doInBackground(String... url) {
            Brick server_brick = null;
            String url_index = sourceConfig.URLAll_test+sourceConfig.fabu;

            try {
                GuardServer guard = new GuardServerImpl();
                Map<String, String> map = new HashMap<String, String>();
                map.put("articleid", articleid);
                String result2 = zz_.sugar_HttpPost1(url_index, map);
                if (result2.length()==0){//返回为空
                    server_brick = new Brick();
                    server_brick.setType(1);//网络连接失败为1
                }else{
                    server_brick = guard.wql_json_logout(result2);
                }
                zSugar.log(result2);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return server_brick;
        }
        @Override
        protected void onPostExecute(Brick result) {
            super.onPostExecute(result);
            if (result == null) {
                zSugar.toast(CunGao_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                return;
            }
            // On success the lists refresh, and then the confirmation dialog closes the screen.
            if (result.getType()!=1){
                // On status 1, up to five screens are refreshed, each only if its static instance
                // exists, before the success dialog appears.
                if (result.getStatus().equals("1")){
                    if (CunGao_List.instance!=null){
                        CunGao_List.instance.shuaxin();
                    }
                    if (TuiHui_List.instance!=null){
                        TuiHui_List.instance.shuaxin();
                    }
                    if (DaiShenHe_List.instance!=null){
                        DaiShenHe_List.instance.shuathislist();
                    }
                    if (WoDeWenZhang_Activity.instance != null) {
                        WoDeWenZhang_Activity.instance.shuaxin();
                    }
                    if (WoDe_Fragment.instance != null) {
                        WoDe_Fragment.instance.shuaxin_a();
                    }
                    saveBack__();
                }
            }else{
                zSugar.toast(CunGao_Detail_Activity.this, "发布失败，请稍后重试");
            }
        }
    }

    /**
     * Shows the success dialog, whose single button finishes the screen with the exit animation.
     * With a network type of -1 only the z_internet_error toast appears and the screen stays open.
     */
    private void saveBack__() {
        if (zz_.sugar_getAPNType(this)!=-1) {
            final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(this,
                    new Giraffe_AlertDialog.Giraffe_AlertCallback() {
                        @Override
                        public void setAlertTitle(TextView dialogTitle, ProgressBar galaxy) {

                            dialogTitle.setText("操作成功！");
                            dialogTitle.setTextSize(18);
                            dialogTitle.setTextColor(Color.WHITE);//白色
                        }

                        @Override
                        public void setAlertMessage(TextView dialogMessage) {
                            dialogMessage.setTextSize(16);
                            dialogMessage.setTextColor(Color.WHITE);//白色

                            dialogMessage.setText("可到“我的”-“我的文章”中查看。");
                        }
                    });
            grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                @Override
                public void setButtonAttribute(Button btn) {
                    btn.setText("确定");
                }
            }, new Giraffe_AlertDialog.Giraffe_PositiveButtonCallback() {
                @Override
                public void setPositiveButtonClick(LinearLayout ll_all, Button button, ProgressBar galaxy) {
                    // The dialog hands its button to this callback, which is where the click
                    // action gets attached.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            SugarConfig.animEntity animEntity = SugarConfig.getAnim(1);
                            overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                        }
                    });
                }
            });
        }else{
            zSugar.toast(CunGao_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
        }
    }

    /**
     * Loads the preview page and configures the WebView with JavaScript and DOM storage on and
     * file access off.
     */
    private void data() {
        // The preview address joins the base URL, the previewH5 path and the article id with no
        // separator, so previewH5 must end where the id belongs.
        web_html.loadUrl(sourceConfig.URLAll_test + sourceConfig.previewH5 + articleid);
        web_html.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    //进度加载到100时，隐藏加载层
                    i_jiazai.setVisibility(View.GONE);
                }
            }
        });

        WebSettings settings = web_html.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        // MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21, so the version check is
        // needed. The mode lets a secure page load some insecure subresources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //防止在点击网页链接时，从当前应用中调出窗口从而成新窗口进行显示
        web_html.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Asks for confirmation before publishing. The confirm button dismisses the dialog and then
     * starts the publish task in the background, as recall does.
     */
    private void fabu() {
        // The dialog is built only when the network type is not -1. Otherwise a toast is shown
        // instead.
        if (zz_.sugar_getAPNType(this)!=-1) {
            final Giraffe_AlertDialog grad = new Giraffe_AlertDialog(this, new Giraffe_AlertDialog.Giraffe_AlertCallback() {
                @Override
                public void setAlertTitle(TextView dialogTitle, ProgressBar galaxy) {
                    dialogTitle.setText("发布文章");
                    dialogTitle.setTextSize(18);
                    dialogTitle.setTextColor(Color.WHITE);//白色
                }

                @Override
                public void setAlertMessage(TextView dialogMessage) {
                    dialogMessage.setTextSize(16);
                    dialogMessage.setTextColor(Color.WHITE);//白色

                    dialogMessage.setText("确定发布此文章?");
                }
            });
            grad.setPositiveButton(new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                @Override
                public void setButtonAttribute(Button btn) {
                    btn.setText("确定");
                }
            }, new Giraffe_AlertDialog.Giraffe_PositiveButtonCallback() {
                @Override
                public void setPositiveButtonClick(LinearLayout ll_all, Button button, ProgressBar galaxy) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            grad.dismiss();
                            //发布
                            new LoadTask_fabu().execute();
                        }
                    });
                }
            });
            // Cancel only closes the dialog. Nothing is sent.
            grad.setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    grad.dismiss();
                }
            }, new Giraffe_AlertDialog.Giraffe_AlertButtonCallback() {
                @Override
                public void setButtonAttribute(Button btn) {
                    btn.setText("取消");
                }
            });
        }else{
            zSugar.toast(this, getResources().getString(R.string.z_internet_error));
        }
    }

}
