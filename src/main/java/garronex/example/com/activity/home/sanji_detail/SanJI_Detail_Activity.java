/*
 * Shows one article in a WebView and lets a user like, praise, comment on and share it, posting
 * each action in an AsyncTask. onCreate reads the article id and three login-gate flags from the
 * intent, builds the views, and, if the network checks pass, runs LoadTask_detail. That result
 * loads the page, arms the share icon and sets the like and praise counts and their tap listeners.
 * Those listeners store the action in status and status2, which LoadTask_praise_and_like copies
 * when created. Leaving by the back arrow or key posts recordid, set only by the detail load,
 * through LoadTask_outdetail.
 */
package garronex.example.com.activity.home.sanji_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.activity.home.Home_Activity;
import garronex.example.com.activity.home.common.Login_Activity;
import garronex.example.com.config.Get_User_Id;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.entity.Brick;
import garronex.example.com.fragment.WoDe_Fragment;
import garronex.example.com.guard.GuardServer;
import garronex.example.com.guard.GuardServerImpl;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.SugarConfig;
import garronex.example.com.utils.Utils;
import garronex.example.com.utils.zSugar;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields below are shared between the UI listeners and the four AsyncTask inner classes; the
 * tasks read some of them on a background thread, and every write shown here happens on the main
 * thread.
 */
public class SanJI_Detail_Activity extends Activity_Father {

    public ZhangZhen_ zz_ = new ZhangZhen_Impl();

    //喜欢和点赞的图标
    private ImageView iv_xihuan;
    private ImageView iv_dianzan;

    // 用于提示正在加载
    private LinearLayout ll_jiazai;

    //WebView
    private WebView wb_sanji_detail;
    //喜欢和点赞的图层
    private FrameLayout fl_xihuan;
    private FrameLayout fl_dianzan;
    //喜欢和点赞的提示数字
    private TextView tv_xihuan;
    private TextView tv_dianzan;
    //返回上级页面的箭头图标
    private ImageView iv_back;
    //分享图标
    private ImageView iv_right;
    //评论
    private LinearLayout ll_pl;
    //发表评论的弹出页面
    private FrameLayout ll_pl_layout;
    //发表评论按钮
    private Button btn_fabiao;
    //要发表的评论内容
    private EditText et_pl_content;
    /**
     * Set only after the WebView's onPause was actually invoked, so onResume resumes the WebView
     * only when a matching pause went through.
     */
    private boolean isOnPause;


    // 喜欢和点赞的点击次数
    int count_xihuan = 0;
    /**
     * Tap counters for the like and praise areas; only their parity matters. They start at 0, rise
     * by one per handled tap and are never reset, so even and odd taps alternate between the two
     * requests.
     */
    int count_dianzan = 0;
    // 从上一个页面传过来的参数
    private String articleid = "";
    /**
     * Compared with the string "false" in the tap listeners: with no user id, the value "false"
     * sends the tap to Login_Activity.
     */
    private String comment = "";
    private String like = "";
    private String praise = "";
    //    传递给点赞和喜欢功能的参数
    private String status = "";
    /**
     * Both are written by the like and praise tap listeners just before each new
     * LoadTask_praise_and_like, which copies them in its field initializer.
     */
    private String status2 = "";
    /**
     * Empty until LoadTask_detail succeeds, so leaving before that posts an empty recordid.
     */
    private String recordid = "";
    /**
     * Read from the intent only when the back arrow is tapped; the value "jpush" makes that tap
     * also start Home_Activity when Home_Activity.instance is null.
     */
    private String jpush = "";

    // 喜欢和点赞数量 从模板类中获取
    int likeCount;
    /**
     * Server counts parsed once from the detail response and never changed afterward; each tap
     * shows a number relative to them, not to the label's current text.
     */
    int praiseCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sanji_detail);
        // getStringExtra returns null for any missing extra, replacing the empty-string defaults
        // above.
        articleid = getIntent().getStringExtra("articleid");
        comment = getIntent().getStringExtra("comment");
        like = getIntent().getStringExtra("like");
        praise = getIntent().getStringExtra("praise");

        // initView must run before the task starts, because the task's onPostExecute writes to the
        // views it looks up.
        initView();

        // Two checks in turn: sugar_getAPNType returning -1 gives one message, and neither Wi-Fi
        // nor mobile being connected gives another; only when both pass is the detail requested.
        // Most network actions below use the same pair, while the share icon uses only the first.
        if (zz_.sugar_getAPNType(this) == -1) {
            zSugar.toast(this, getResources().getString(R.string.z_internet_error));
        } else {
            if (!Utils.isWifiConnected(this) && !Utils.isMobileConnected(this)) {
                zSugar.toast(this, getResources().getString(R.string.internet_buhaoshi));
            } else {
                // Without a successful run of this task the share icon and the like and praise
                // areas get no listeners and recordid stays empty.
                LoadTask_detail loadTask = new LoadTask_detail();
                loadTask.execute();
            }
        }
    }

    // 初始化所有的 view
    @SuppressLint("JavascriptInterface")
    private void initView() {
        //用于提示正在加载
        ll_jiazai = (LinearLayout) findViewById(R.id.ll_jiazai);
        // An empty listener makes the loading overlay clickable, so while it is shown it consumes
        // taps instead of passing them to the views beneath it.
        ll_jiazai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //WebView
        wb_sanji_detail = (WebView) findViewById(R.id.wb_sanji_detail);
        //WebView 数据加载方式
        WebSettings settings = wb_sanji_detail.getSettings();
        // JavaScript must stay enabled for the javascript:addcomment call that LoadTask_addcomment
        // makes after a comment is posted.
        settings.setJavaScriptEnabled(true);
        //设置webview是否可访问文件数据 true为支持 false为不支持  默认false
        settings.setAllowFileAccess(true);
        //设置webview打开多窗口 true为支持 false不支持  默认false
        settings.setSupportMultipleWindows(true);
        //启用DOM存储
        settings.setDomStorageEnabled(true);
        //5.0以上版本不允许https页面加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //本站的url在当前WebView中加载，其他网页交给浏览器打开（页面能调用下面的android接口）
        wb_sanji_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both cases stops the WebView from loading the URL by itself:
                // URLs beginning with sourceConfig.URLAll_test are loaded here explicitly, and any
                // other URL is handed to whatever app handles ACTION_VIEW.
                if (url.startsWith(sourceConfig.URLAll_test)) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }
        });
        //Android与Javascript互调用
        wb_sanji_detail.addJavascriptInterface(this, "android");

        //返回上级页面的箭头图标
        iv_back = (ImageView) findViewById(R.id.iv_back);
        //分享图标
        iv_right = (ImageView) findViewById(R.id.iv_right);


        // With no network the page closes at once with animation 1; otherwise LoadTask_outdetail
        // posts recordid and closes the page in its onPostExecute.
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zz_.sugar_getAPNType(SanJI_Detail_Activity.this) == -1) {
                    zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                    SanJI_Detail_Activity.this.finish();
                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(1);
                    SanJI_Detail_Activity.this.overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                } else {
                    if (!Utils.isWifiConnected(SanJI_Detail_Activity.this) && !Utils.isMobileConnected(SanJI_Detail_Activity.this)) {
                        zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                        SanJI_Detail_Activity.this.finish();
                        SugarConfig.animEntity animEntity = SugarConfig.getAnim(1);
                        SanJI_Detail_Activity.this.overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                    } else {
                        LoadTask_outdetail loadTask = new LoadTask_outdetail();
                        loadTask.execute();
                    }
                }
                // Runs after the leave handling above whichever branch it took, so Home_Activity
                // may start while this page is closing. If the jpush extra is absent,
                // getStringExtra returns null, equals throws, and the catch only prints it, so no
                // Home_Activity starts.
                try {
                    jpush = getIntent().getStringExtra("jpush");
                    if (jpush.equals("jpush")) {
                        if (Home_Activity.instance != null) {
                            //已经创建
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(SanJI_Detail_Activity.this, Home_Activity.class);
                        startActivity(intent);
                        // Animation 0 is used when opening another screen and animation 1 when
                        // this page closes, throughout this class.
                        SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                        overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ll_pl = (LinearLayout) findViewById(R.id.ll_pl);
        /** 发表评论的弹出页面 */
        et_pl_content = (EditText) findViewById(R.id.et_pl_content);
        ll_pl_layout = (FrameLayout) findViewById(R.id.ll_pl_layout);
        // Tapping the comment overlay itself hides it and the soft keyboard without posting; the
        // typed text stays in the field.
        ll_pl_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_pl_layout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_pl_content.getWindowToken(), 0);
            }
        });
        //发表评论按钮
        btn_fabiao = (Button) findViewById(R.id.btn_fabiao);
        // ll_pl 评论
        ll_pl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no user id, only comment equal to "false" opens Login_Activity for request
                // code 0, and any other value makes the tap do nothing. With a user id, the
                // overlay opens with focus on the input field.
                if (zz_.sugar_getAPNType(SanJI_Detail_Activity.this) == -1) {
                    zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                } else {
                    if (!Utils.isWifiConnected(SanJI_Detail_Activity.this) && !Utils.isMobileConnected(SanJI_Detail_Activity.this)) {
                        zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                    } else {
                        if (Get_User_Id.get_User_id(SanJI_Detail_Activity.this).equals("")) {
                            if (comment.equals("false")) {
                                Intent intent = new Intent();
                                intent.setClass(SanJI_Detail_Activity.this, Login_Activity.class);
                                startActivityForResult(intent, 0);
                                SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                                SanJI_Detail_Activity.this.overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                            }
                        } else {
                            ll_pl_layout.setVisibility(View.VISIBLE);
                            et_pl_content.setFocusable(true);
                            et_pl_content.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) et_pl_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // toggleSoftInput flips the keyboard's current state rather than
                            // forcing it shown.
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            // The submit listener is set again on each open of the overlay,
                            // replacing the previous one, so only one is ever attached.
                            btn_fabiao.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Text of only spaces counts as empty; a non-empty comment is
                                    // sent untrimmed, because LoadTask_addcomment reads the raw
                                    // field text.
                                    if (et_pl_content.getText().toString().trim().equals("")) {
                                        zSugar.toast(SanJI_Detail_Activity.this, "评论内容为空");
                                    } else {
                                        if (zz_.sugar_getAPNType(SanJI_Detail_Activity.this) == -1) {
                                            zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                                        } else {
                                            if (!Utils.isWifiConnected(SanJI_Detail_Activity.this) && !Utils.isMobileConnected(SanJI_Detail_Activity.this)) {
                                                zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                                            } else {
                                                LoadTask_addcomment loadTask = new LoadTask_addcomment();
                                                loadTask.execute();
                                            }
                                        }
                                        // The overlay and keyboard close after any non-empty
                                        // submit, even when a network check failed and nothing was
                                        // sent; the text is cleared only after a successful post.
                                        ll_pl_layout.setVisibility(View.GONE);
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(et_pl_content.getWindowToken(), 0);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });


        //喜欢和点赞的图层
        fl_xihuan = (FrameLayout) findViewById(R.id.fl_xihuan);
        //喜欢和点赞的图标
        iv_xihuan = (ImageView) findViewById(R.id.iv_xihuan);
        // Default icons until LoadTask_detail sets them from is_like and is_praise.
        iv_xihuan.setBackgroundResource(R.mipmap.xh);
        //喜欢和点赞的提示数字
        tv_xihuan = (TextView) findViewById(R.id.tv_xihuan);

        fl_dianzan = (FrameLayout) findViewById(R.id.fl_dianzan);
        //喜欢和点赞的图标
        iv_dianzan = (ImageView) findViewById(R.id.iv_dianzan);
        iv_dianzan.setBackgroundResource(R.mipmap.dz);
        //喜欢和点赞的提示数字
        tv_dianzan = (TextView) findViewById(R.id.tv_dianzan);
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (wb_sanji_detail != null) {
                // WebView.onPause is called through reflection; if the call throws, the catch
                // prints it and isOnPause stays false, so onResume skips the matching resume.
                wb_sanji_detail.getClass().getMethod("onPause").invoke(wb_sanji_detail, (Object[]) null);
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isOnPause) {
                if (wb_sanji_detail != null) {
                    // isOnPause is cleared even when the WebView is null, so each recorded pause
                    // is answered by at most one resume.
                    wb_sanji_detail.getClass().getMethod("onResume").invoke(wb_sanji_detail, (Object[]) null);
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled: the network checks and LoadTask_outdetail are the same as
        // for the back arrow, the jpush step is not done here, and the event still goes on to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (zz_.sugar_getAPNType(SanJI_Detail_Activity.this) == -1) {
                zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                SanJI_Detail_Activity.this.finish();
                SugarConfig.animEntity animEntity = SugarConfig.getAnim(1);
                SanJI_Detail_Activity.this.overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
            } else {
                if (!Utils.isWifiConnected(SanJI_Detail_Activity.this) && !Utils.isMobileConnected(SanJI_Detail_Activity.this)) {
                    zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                    SanJI_Detail_Activity.this.finish();
                    SugarConfig.animEntity animEntity = SugarConfig.getAnim(1);
                    SanJI_Detail_Activity.this.overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                } else {
                    LoadTask_outdetail loadTask = new LoadTask_outdetail();
                    loadTask.execute();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取详情
     */
    public class LoadTask_detail extends AsyncTask<String, Void, Brick> {

        @Override
        protected Brick doInBackground(String... params) {
            // Posts webuserid and articleid. An empty response becomes a Brick of type 1, which
            // onPostExecute reports as a failed load, while an exception leaves brick null, which
            // it reports as a network problem.
            String url = sourceConfig.URLAll_test + sourceConfig.detail;
            Brick brick = null;

            try {
                GuardServer guardServer = new GuardServerImpl();
                Map<String, String> map = new HashMap<>();
                map.put("webuserid", Get_User_Id.get_User_id(SanJI_Detail_Activity.this));
                map.put("articleid", articleid);
                String result = zz_.sugar_HttpPost1(url, map);
                if (result.length() == 0) {
                    brick = new Brick();
                    brick.setType(1);
                } else {
                    brick = guardServer.wql_json_detail(result);
                }
                zSugar.log(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return brick;
        }

        /**
         * Runs on the main thread: null gives the network message, type 1 the failure message, and
         * any other type fills the page. The share listener, recordid, the counts and the like and
         * praise listeners are set only on this path.
         */
        @Override
        protected void onPostExecute(final Brick brick) {
            super.onPostExecute(brick);
            if (brick == null) {
                zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                return;
            }
            if (brick.getType() != 1) {
                // The share icon gets its listener only after a successful load; it checks only
                // sugar_getAPNType and fills OnekeyShare with image2 as title, image3 as text,
                // image1 as image and article_h5 as link.
                iv_right.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (zz_.sugar_getAPNType(SanJI_Detail_Activity.this) == -1) {
                            zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                        } else {
                            OnekeyShare oks = new OnekeyShare();
                            oks.disableSSOWhenAuthorize();
                            oks.setTitle(brick.getImage2());
                            oks.setTitleUrl("http://sharesdk.cn");
                            oks.setText(brick.getImage3());
                            oks.setImageUrl(brick.getImage1());
                            oks.setUrl(brick.getArticle_h5());
                            oks.setComment("我是测试评论文本");
                            oks.setSite(getString(R.string.app_name));
                            oks.setSiteUrl("http://sharesdk.cn");
                            // 启动分享GUI
                            oks.show(SanJI_Detail_Activity.this);
                        }
                    }
                });

                // The chrome client hides the loading overlay when progress reaches 100 and
                // otherwise leaves it shown.
                wb_sanji_detail.loadUrl(brick.getArticle_h5());
                wb_sanji_detail.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        if (newProgress == 100) {
                            ll_jiazai.setVisibility(View.GONE);
                        }
                    }
                });

                //模板数据存储
                recordid = brick.getRecordid();

                //喜欢赋值
                likeCount = Integer.valueOf(brick.getLike_num());
                // A count of zero or below hides the number instead of showing it.
                if (likeCount <= 0) {
                    tv_xihuan.setVisibility(View.GONE);
                } else {
                    tv_xihuan.setVisibility(View.VISIBLE);
                    tv_xihuan.setText(likeCount + "");
                }
                // is_like "0" means not yet liked: the icon starts as xh and taps alternate like
                // on even counts and unlike on odd counts. Example: likeCount 5 shows 6 after the
                // first tap, 5 after the second and 6 after the third.
                if (brick.getIs_like().equals("0")) {
                    iv_xihuan.setBackgroundResource(R.mipmap.xh);
                    fl_xihuan.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (zz_.sugar_getAPNType(SanJI_Detail_Activity.this) == -1) {
                                zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                            } else {
                                if (!Utils.isWifiConnected(SanJI_Detail_Activity.this) && !Utils.isMobileConnected(SanJI_Detail_Activity.this)) {
                                    zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                                } else {
                                    // With no user id, like "false" leads to Login_Activity and
                                    // any other value makes the tap do nothing; count_xihuan is
                                    // not advanced in either case.
                                    if (Get_User_Id.get_User_id(SanJI_Detail_Activity.this).equals("")) {
                                        if (like.equals("false")) {
                                            Intent intent = new Intent();
                                            intent.setClass(SanJI_Detail_Activity.this, Login_Activity.class);
                                            startActivityForResult(intent, 0);
                                            SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                                            SanJI_Detail_Activity.this.overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                                        }
                                    } else {
                                        // The number is recomputed from likeCount on every tap,
                                        // not from the label, so it only ever shows likeCount or
                                        // likeCount plus one in this layout.
                                        if (count_xihuan % 2 == 0) {
                                            iv_xihuan.setBackgroundResource(R.mipmap.wo_wxhd);
                                            tv_xihuan.setVisibility(View.VISIBLE);
                                            tv_xihuan.setText((likeCount + 1) + "");
                                            status = "xihuan";
                                            status2 = "yes";
                                            LoadTask_praise_and_like loadTask = new LoadTask_praise_and_like();
                                            loadTask.execute();
                                        } else {
                                            iv_xihuan.setBackgroundResource(R.mipmap.xh);
                                            if (likeCount <= 0) {
                                                tv_xihuan.setVisibility(View.GONE);
                                            } else {
                                                tv_xihuan.setVisibility(View.VISIBLE);
                                                tv_xihuan.setText(likeCount + "");
                                            }
                                            status = "xihuan";
                                            status2 = "no";
                                            LoadTask_praise_and_like loadTask = new LoadTask_praise_and_like();
                                            loadTask.execute();
                                        }
                                        count_xihuan++;
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // Already liked: taps alternate unlike on even counts and like on odd counts.
                    // Example: likeCount 5 shows 4, then 5, then 4; likeCount 1 shows 0 on an
                    // unlike rather than hiding it, since only a likeCount of zero or below hides
                    // it.
                    iv_xihuan.setBackgroundResource(R.mipmap.wo_wxhd);
                    fl_xihuan.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (zz_.sugar_getAPNType(SanJI_Detail_Activity.this) == -1) {
                                zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                            } else {
                                if (!Utils.isWifiConnected(SanJI_Detail_Activity.this) && !Utils.isMobileConnected(SanJI_Detail_Activity.this)) {
                                    zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                                } else {
                                    // Here the login check is a single condition, so with no user
                                    // id and like not "false" the tap goes on to the toggle and
                                    // posts with an empty webuserid.
                                    if (Get_User_Id.get_User_id(SanJI_Detail_Activity.this).equals("") && like.equals("false")) {
                                        Intent intent = new Intent();
                                        intent.setClass(SanJI_Detail_Activity.this, Login_Activity.class);
                                        startActivityForResult(intent, 0);
                                        SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                                        SanJI_Detail_Activity.this.overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                                    } else {
                                        if (count_xihuan % 2 == 0) {
                                            iv_xihuan.setBackgroundResource(R.mipmap.xh);
                                            if (likeCount <= 0) {
                                                tv_xihuan.setVisibility(View.GONE);
                                            } else {
                                                tv_xihuan.setVisibility(View.VISIBLE);
                                                tv_xihuan.setText((likeCount - 1) + "");
                                            }
                                            status = "xihuan";
                                            status2 = "no";
                                            LoadTask_praise_and_like loadTask = new LoadTask_praise_and_like();
                                            loadTask.execute();
                                        } else {
                                            iv_xihuan.setBackgroundResource(R.mipmap.wo_wxhd);
                                            // The odd-count branch returns to the server's state:
                                            // icon wo_wxhd, the number likeCount, and status2
                                            // "yes", which is posted as status 1.
                                            tv_xihuan.setVisibility(View.VISIBLE);
                                            tv_xihuan.setText(likeCount + "");
                                            status = "xihuan";
                                            status2 = "yes";
                                            LoadTask_praise_and_like loadTask = new LoadTask_praise_and_like();
                                            loadTask.execute();
                                        }
                                        count_xihuan++;
                                    }
                                }
                            }
                        }
                    });


                }

                //点赞赋值

                praiseCount = Integer.valueOf(brick.getPraise_num());
                if (praiseCount <= 0) {
                    tv_dianzan.setVisibility(View.GONE);
                } else {
                    tv_dianzan.setVisibility(View.VISIBLE);
                    tv_dianzan.setText(praiseCount + "");
                }
                if (brick.getIs_praise().equals("0")) {
                    iv_dianzan.setBackgroundResource(R.mipmap.dz);
                    fl_dianzan.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (zz_.sugar_getAPNType(SanJI_Detail_Activity.this) == -1) {
                                zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                            } else {
                                if (!Utils.isWifiConnected(SanJI_Detail_Activity.this) && !Utils.isMobileConnected(SanJI_Detail_Activity.this)) {
                                    zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                                } else {
                                    // Both praise listeners use the single-condition login check,
                                    // so with no user id and praise not "false" the tap toggles
                                    // and posts.
                                    if (Get_User_Id.get_User_id(SanJI_Detail_Activity.this).equals("") && praise.equals("false")) {
                                        Intent intent = new Intent();
                                        intent.setClass(SanJI_Detail_Activity.this, Login_Activity.class);
                                        startActivityForResult(intent, 0);
                                        SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                                        SanJI_Detail_Activity.this.overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                                    } else {
                                        // Example: praiseCount 0, not yet praised: the first tap
                                        // shows 1, and the second hides the number again because
                                        // zero or below is hidden.
                                        if (count_dianzan % 2 == 0) {
                                            iv_dianzan.setBackgroundResource(R.mipmap.wo_wdzd);
                                            tv_dianzan.setVisibility(View.VISIBLE);
                                            tv_dianzan.setText((praiseCount + 1) + "");
                                            status = "dianzan";
                                            status2 = "yes";
                                            LoadTask_praise_and_like loadTask = new LoadTask_praise_and_like();
                                            loadTask.execute();
                                        } else {
                                            iv_dianzan.setBackgroundResource(R.mipmap.dz);
                                            if (praiseCount <= 0) {
                                                tv_dianzan.setVisibility(View.GONE);
                                            } else {
                                                tv_dianzan.setVisibility(View.VISIBLE);
                                                tv_dianzan.setText(praiseCount + "");
                                            }
                                            status = "dianzan";
                                            status2 = "no";
                                            LoadTask_praise_and_like loadTask = new LoadTask_praise_and_like();
                                            loadTask.execute();
                                        }
                                        count_dianzan++;
                                    }
                                }
                            }
                        }
                    });
                } else {
                    iv_dianzan.setBackgroundResource(R.mipmap.wo_wdzd);
                    fl_dianzan.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (zz_.sugar_getAPNType(SanJI_Detail_Activity.this) == -1) {
                                zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.z_internet_error));
                            } else {
                                if (!Utils.isWifiConnected(SanJI_Detail_Activity.this) && !Utils.isMobileConnected(SanJI_Detail_Activity.this)) {
                                    zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                                } else {
                                    if (Get_User_Id.get_User_id(SanJI_Detail_Activity.this).equals("") && praise.equals("false")) {
                                        Intent intent = new Intent();
                                        intent.setClass(SanJI_Detail_Activity.this, Login_Activity.class);
                                        startActivityForResult(intent, 0);
                                        SugarConfig.animEntity animEntity = SugarConfig.getAnim(0);
                                        SanJI_Detail_Activity.this.overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
                                    } else {
                                        // Already praised, even counts unpraise. Example:
                                        // praiseCount 2 shows 1, then 2; praiseCount 0 hides the
                                        // number on an unpraise tap.
                                        if (count_dianzan % 2 == 0) {
                                            iv_dianzan.setBackgroundResource(R.mipmap.dz);
                                            if (praiseCount <= 0) {
                                                tv_dianzan.setVisibility(View.GONE);
                                            } else {
                                                tv_dianzan.setVisibility(View.VISIBLE);
                                                tv_dianzan.setText((praiseCount - 1) + "");
                                            }
                                            status = "dianzan";
                                            status2 = "no";
                                            LoadTask_praise_and_like loadTask = new LoadTask_praise_and_like();
                                            loadTask.execute();
                                        } else {
                                            iv_dianzan.setBackgroundResource(R.mipmap.wo_wdzd);
                                            tv_dianzan.setVisibility(View.VISIBLE);
                                            tv_dianzan.setText(praiseCount + "");
                                            status = "dianzan";
                                            status2 = "yes";
                                            LoadTask_praise_and_like loadTask = new LoadTask_praise_and_like();
                                            loadTask.execute();
                                        }
                                        count_dianzan++;
                                    }
                                }
                            }
                        }
                    });

                }
            } else {
                // Type 1 covers the empty response built in doInBackground and any response the
                // parser marks as type 1; in both cases the share icon and the like and praise
                // areas stay without listeners.
                zSugar.toast(SanJI_Detail_Activity.this, "获取数据失败，请稍后重试");
            }
        }
    }

    /**
     * 发表评论
     */
    public class LoadTask_addcomment extends AsyncTask<String, Void, Brick> {
        // Read when the tap creates the task, as the page's fields may change before it runs.
        String content = et_pl_content.getText().toString();

        @Override
        protected Brick doInBackground(String... params) {
            // Posts webuserid, articleid and the content captured when the task was created; the
            // empty-response and exception cases map to type 1 and null as in LoadTask_detail.
            String url = sourceConfig.URLAll_test + sourceConfig.addcomment;
            Brick brick = null;

            try {
                GuardServer guardServer = new GuardServerImpl();
                Map<String, String> map = new HashMap<>();
                map.put("webuserid", Get_User_Id.get_User_id(SanJI_Detail_Activity.this));
                map.put("articleid", articleid);
                map.put("content", content);
                String result = zz_.sugar_HttpPost1(url, map);
                if (result.length() == 0) {
                    brick = new Brick();
                    brick.setType(1);
                } else {
                    brick = guardServer.wql_json_addcomment(result);
                }
                zSugar.log(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return brick;
        }

        @Override
        protected void onPostExecute(Brick brick) {
            super.onPostExecute(brick);
            if (brick == null) {
                zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                return;
            }
            if (brick.getType() != 1) {
                // Calls the page's addcomment script function with wo_img from the response,
                // passed as a single-quoted string literal; this depends on JavaScript being
                // enabled in initView.
                wb_sanji_detail.loadUrl("javascript:addcomment('" + brick.getWo_img() + "')");
                // The fragment is refreshed through its static instance only when one exists.
                if (WoDe_Fragment.instance != null) {
                    WoDe_Fragment.instance.shuaxin_a();
                }
                // Cleared only on success, so a failed comment keeps its text for another attempt.
                et_pl_content.setText("");
            } else {
                zSugar.toast(SanJI_Detail_Activity.this, "此次评论失败，请稍后重试");
            }
        }
    }

    /**
     * 退出
     */
    public class LoadTask_outdetail extends AsyncTask<String, Void, Brick> {

        @Override
        protected Brick doInBackground(String... params) {
            // Only recordid is posted; no user id goes with the leave request.
            String url = sourceConfig.URLAll_test + sourceConfig.outdetail;
            Brick brick = null;

            try {
                GuardServer guardServer = new GuardServerImpl();
                Map<String, String> map = new HashMap<>();
                map.put("recordid", recordid);
                String result = zz_.sugar_HttpPost1(url, map);
                if (result.length() == 0) {
                    brick = new Brick();
                    brick.setType(1);
                } else {
                    brick = guardServer.wql_json_logout(result);
                }
                zSugar.log(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return brick;
        }

        @Override
        protected void onPostExecute(Brick brick) {
            super.onPostExecute(brick);
            if (brick == null) {
                // The leave record was not sent; the page closes all the same.
                zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
            } else {
                brick.getType();
            }
            // For the back arrow, the page stays open until this post completes or fails, since
            // this is where it closes.
            finish();
            SugarConfig.animEntity animEntity = SugarConfig.getAnim(1);
            overridePendingTransition(animEntity.getOne(), animEntity.getTwo());
        }
    }

    /**
     * 点赞和喜欢
     */
    public class LoadTask_praise_and_like extends AsyncTask<String, Void, Brick> {
        // Read when the tap creates the task, as a later tap may change them before it runs.
        String status = SanJI_Detail_Activity.this.status, status2 = SanJI_Detail_Activity.this.status2;

        @Override
        protected Brick doInBackground(String... params) {
            String url = null;
            // Any status other than "xihuan" goes to the praise endpoint; status2 "yes" becomes
            // status "1" and any other value "0".
            if (status.equals("xihuan")) {
                url = sourceConfig.URLAll_test + sourceConfig.like;
            } else {
                url = sourceConfig.URLAll_test + sourceConfig.praise;
            }

            Brick brick = null;

            try {
                GuardServer guardServer = new GuardServerImpl();
                Map<String, String> map = new HashMap<>();
                map.put("webuserid", Get_User_Id.get_User_id(SanJI_Detail_Activity.this));
                map.put("articleid", articleid);

                if (status2.equals("yes")) {
                    map.put("status", "1");
                } else {
                    map.put("status", "0");
                }

                String result = zz_.sugar_HttpPost1(url, map);
                if (result.length() == 0) {
                    brick = new Brick();
                    brick.setType(1);
                } else {
                    // Like and praise responses are both parsed with wql_json_register; an empty
                    // response becomes type 1 and an exception leaves brick null.
                    brick = guardServer.wql_json_register(result);
                }
                zSugar.log(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return brick;
        }

        @Override
        protected void onPostExecute(Brick brick) {
            super.onPostExecute(brick);
            if (brick == null) {
                zSugar.toast(SanJI_Detail_Activity.this, getResources().getString(R.string.internet_buhaoshi));
                return;
            }
            // The tapped icon and number were already changed before the post and stay that way
            // whatever the result; on failure only a message is shown.
            if (brick.getType() != 1) {
                // On success the WoDe_Fragment instance, if one exists, is refreshed, and the
                // server's msg is shown.
                if (WoDe_Fragment.instance != null) {
                    WoDe_Fragment.instance.shuaxin_a();
                }
                zSugar.toast(SanJI_Detail_Activity.this, brick.getMsg());
            } else {
                zSugar.toast(SanJI_Detail_Activity.this, "此次操作失败，请稍后重试");
            }
        }
    }
}
