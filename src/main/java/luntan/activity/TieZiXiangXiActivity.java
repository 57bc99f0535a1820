/*
 * Shows one forum post in a WebView and lets the user vote up, vote down, bookmark, remove the
 * bookmark and comment on it. onCreate reads the post id from the launching intent, wires the
 * bottom-bar views and calls data(). data() configures the WebView, exposes a JavaScript bridge
 * named jsFunction and starts LoadJiaZai. LoadJiaZai posts the user id and post id, loads the
 * returned relative URL under sourceConfig.URLAll_test2 and sets the button pairs from the
 * returned flags. Button clicks run LoadCaoZuo keyed by the clicked view id, and fabiaopl runs
 * LoadPL; every task sends tzid and the user id from Canshu.
 */
package luntan.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.utils.zSugar;

import java.util.HashMap;
import java.util.Map;

import luntan.Canshu;
import luntan.entity.KaiTongCHengGong;
import luntan.entity.TieZiXiangXI;
import luntan.util.GsonUtil;

public class TieZiXiangXiActivity extends Activity_Father {
    private Intent intent;
    /**
     * Filled from the "tz_id" intent extra in onCreate and sent as "lt_id" by every request;
     * getStringExtra gives null when the extra is absent.
     */
    private String tzid = "";//帖子id
    private LinearLayout ll_dibu;//底部整体框
    /**
     * Each action has a pair of images: the "pt" one is shown while the action is not set, the "h"
     * one while it is. Only the dingpt, caipt, scpt and sch images get click listeners, so dingh
     * and caih do nothing when tapped.
     */
    private ImageView iv_dingpt, iv_dingh, iv_caipt, iv_caih, iv_scpt, iv_sch;//顶 踩 收藏
    private TextView tv_plquyu, tv_dop;
    private LinearLayout ll_plquyu;//评论域
    private EditText ed_plkuang;//编辑输入框

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_activity_xiangxi);
        houtui("帖子详细");

        intent = getIntent();
        tzid = intent.getStringExtra("tz_id");

        iv_dingpt = (ImageView) this.findViewById(R.id.iv_dingpt);
        iv_dingh = (ImageView) this.findViewById(R.id.iv_dingh);
        iv_caipt = (ImageView) this.findViewById(R.id.iv_caipt);
        iv_caih = (ImageView) this.findViewById(R.id.iv_caih);
        iv_scpt = (ImageView) this.findViewById(R.id.iv_scpt);
        iv_sch = (ImageView) this.findViewById(R.id.iv_sch);

        tv_plquyu = (TextView) this.findViewById(R.id.tv_plquyu);
        tv_dop = (TextView) this.findViewById(R.id.tv_dop);
        ll_plquyu = (LinearLayout) this.findViewById(R.id.ll_plquyu);
        ll_dibu = (LinearLayout) this.findViewById(R.id.ll_dibu);
        ed_plkuang = (EditText) this.findViewById(R.id.et_pl_content);//编辑输入框
        // Opening the comment panel: show it, make the edit box focusable before requesting focus
        // so the request can take effect, then toggle the soft keyboard.
        tv_plquyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_plquyu.setVisibility(View.VISIBLE);
                ed_plkuang.setFocusable(true);
                ed_plkuang.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) ed_plkuang.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // Tapping the panel container closes it and hides the keyboard through the edit box's
        // window token.
        ll_plquyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_plquyu.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ed_plkuang.getWindowToken(), 0);
            }
        });

        // All four clickable images share one listener type, which dispatches on the view id.
        iv_dingpt.setOnClickListener(new CaoZuoClick());
        iv_caipt.setOnClickListener(new CaoZuoClick());
        iv_scpt.setOnClickListener(new CaoZuoClick());
        iv_sch.setOnClickListener(new CaoZuoClick());


        // web_html must be assigned before data() runs, because data() reads its settings and
        // attaches the clients to it.
        web_html = (WebView) findViewById(R.id.web_html);
        web_html.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        data();

    }

    /**
     * Relative page path returned by the detail request; it is appended to URLAll_test2 whenever
     * the post is loaded.
     */
    public String url1 = "";

    public WebView web_html;

    public void data() {

        WebSettings webSettings = web_html.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);

//此步骤表示本地的Html5页面当中提交js方法时找JsFunction中的同名方法，JsFunction可自定义。
        JavaScriptInterface javaScriptInterface = new JavaScriptInterface(TieZiXiangXiActivity.this);
        // Pages loaded in this WebView can call jsFunction.grzy(id) to open a user's profile.
        web_html.addJavascriptInterface(javaScriptInterface, "jsFunction");

        // Returning true in both branches means the WebView never navigates by itself: links on
        // the forum origin are loaded in place, anything else goes to ACTION_VIEW, and when no app
        // handles it the exception is only printed.
        web_html.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isForumUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });


        // The client and the bridge are attached before the task starts; the page itself is only
        // loaded in LoadJiaZai.onPostExecute.
        new LoadJiaZai().execute();
    }

    /**
     * Matches a URL against URLAll_test2 by scheme and host, both compared case-insensitively, and
     * by port exactly; null gives false. Uri.getPort returns -1 when no port is written, so a
     * target that spells out a default port does not match a base that omits it.
     */
    private boolean isForumUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(sourceConfig.URLAll_test2);
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * Gate for posting a comment: when the network-type check returns -1 a toast is shown, and
     * input that trims to length 0 (for example only spaces) is rejected; LoadPL reads the edit
     * box again itself.
     */
    public void fabiaopl(View v) {
        if (zz_.sugar_getAPNType(TieZiXiangXiActivity.this) == -1) {
            zSugar.toast(TieZiXiangXiActivity.this, "无网络请重试");
        } else {
            /**
             * 获取输入框中的文字的字符串
             */
            String p = ed_plkuang.getText().toString().trim();
            if (p.length() == 0) {
                zSugar.toast(TieZiXiangXiActivity.this, "评论内容不能为空");
            } else {
                new LoadPL().execute();
            }
        }
    }

    public class JavaScriptInterface {

        /**
         * Stored by the constructor, while grzy refers to the enclosing activity directly.
         */
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * grzy方法就是为网页提供的一个交互方法，这个方法使用@JavascriptInterface修饰符进行了修饰，因此网页可以访问该方法
         */
        @JavascriptInterface
        public void grzy(String id) {
            // Calls arrive on the WebView's JavaScript bridge thread, not the UI thread. If the id
            // equals the current user's forum id only a toast is shown; otherwise
            // GeRenZhuYeActivity is opened with the id as "renid".
            if (zz_.sugar_getAPNType(TieZiXiangXiActivity.this) == -1) {
                zSugar.toast(TieZiXiangXiActivity.this, "无网络请重试");
            } else {
                if (Canshu.get_luntanID(TieZiXiangXiActivity.this).equals(id)) {
                    zSugar.toast(TieZiXiangXiActivity.this, "这个是你自己");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(TieZiXiangXiActivity.this, GeRenZhuYeActivity.class);
                    intent.putExtra("renid", id);
                    startActivity(intent);
                }
            }
        }
    }

    public class LoadJiaZai extends AsyncTask<Integer, Void, String> {// 加载帖子详细
        int flag = 0;

        @Override
        protected String doInBackground(Integer... params) {

            // The detail request goes to URLAll_test, while the page itself is loaded from
            // URLAll_test2.
            String url = sourceConfig.URLAll_test + sourceConfig.lt_xx;
            String result = "";
            try {
                Map<String, String> _map = new HashMap<>();
                _map.put("user", Canshu.get_luntanID(TieZiXiangXiActivity.this));
                _map.put("lt_id", tzid);
                //上传
                result = zz_.sugar_HttpPost1(url, _map);
                zSugar.log(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The network check is repeated here, so if connectivity dropped after the request
            // finished, the error toast is shown instead of parsing the result.
            if (zz_.sugar_getAPNType(TieZiXiangXiActivity.this) != -1) {//有网
                TieZiXiangXI bean = GsonUtil.parseJsonWithGson(result, TieZiXiangXI.class);
                // A null parse result shows a toast and stops, leaving the WebView blank.
                if (bean == null) {
                    zSugar.toast(TieZiXiangXiActivity.this, getResources().getString(R.string.internet_buhaoshi));
                    return;
                }
                // The list status is tested first. A status other than "1" hides the bottom bar
                // and tv_dop and loads the page with the buttons left untouched. With status "1"
                // the page loads only when the data status is "200", and then the three pairs are
                // set. Status "1" with any other data status loads nothing.
                if (!bean.getData().getList().getStatus().equals("1")) {
                    ll_dibu.setVisibility(View.GONE);
                    tv_dop.setVisibility(View.GONE);
                    url1 = bean.getData().getList().getUrl();
                    web_html.loadUrl(sourceConfig.URLAll_test2 + url1);
                } else if (bean.getData().getStatus().equals("200")) {
                    url1 = bean.getData().getList().getUrl();
                    web_html.loadUrl(sourceConfig.URLAll_test2 + url1);
                    // Example: isIf_down true hides caipt and shows caih, so the down-vote appears
                    // already set.
                    if (bean.getData().getList().isIf_down()) {
                        iv_caipt.setVisibility(View.GONE);
                        iv_caih.setVisibility(View.VISIBLE);
                    } else {
                        iv_caipt.setVisibility(View.VISIBLE);
                        iv_caih.setVisibility(View.GONE);
                    }
                    if (bean.getData().getList().isIf_up()) {
                        iv_dingpt.setVisibility(View.GONE);
                        iv_dingh.setVisibility(View.VISIBLE);
                    } else {
                        iv_dingpt.setVisibility(View.VISIBLE);
                        iv_dingh.setVisibility(View.GONE);
                    }
                    if (bean.getData().getList().isIf_sc()) {
                        iv_scpt.setVisibility(View.GONE);
                        iv_sch.setVisibility(View.VISIBLE);
                    } else {
                        iv_scpt.setVisibility(View.VISIBLE);
                        iv_sch.setVisibility(View.GONE);
                    }
                }

            } else {//没网
                zSugar.toast(TieZiXiangXiActivity.this, getResources().getString(R.string.z_internet_error));
            }
        }
    }


    // 顶、踩、收藏、取消收藏
    public class LoadCaoZuo extends AsyncTask<Integer, Void, String> {
        /**
         * Holds the clicked view id taken from params[0] in doInBackground, so onPostExecute,
         * which receives only the result string, knows which pair to update.
         */
        int flag = 0;

        @Override
        protected String doInBackground(Integer... params) {
            String url = "";
            flag = params[0];
            // The view id selects the endpoint; an id outside these four cases leaves url as the
            // empty string.
            switch (flag) {
                case R.id.iv_dingpt:
                    url = sourceConfig.URLAll_test + sourceConfig.lt_up;
                    break;
                case R.id.iv_caipt:
                    url = sourceConfig.URLAll_test + sourceConfig.lt_down;
                    break;
                case R.id.iv_scpt:
                    url = sourceConfig.URLAll_test + sourceConfig.lt_sc;
                    break;
                case R.id.iv_sch:
                    url = sourceConfig.URLAll_test + sourceConfig.lt_sc_del;
                    break;
            }
            String result = "";
            try {
                Map<String, String> _map = new HashMap<>();
                _map.put("user", Canshu.get_luntanID(TieZiXiangXiActivity.this));
                _map.put("lt_id", tzid);
                //上传
                result = zz_.sugar_HttpPost1(url, _map);
                zSugar.log(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (zz_.sugar_getAPNType(TieZiXiangXiActivity.this) != -1) {//有网
                KaiTongCHengGong bean = GsonUtil.parseJsonWithGson(result, KaiTongCHengGong.class);
                if (bean == null) {
                    zSugar.toast(TieZiXiangXiActivity.this, getResources().getString(R.string.internet_buhaoshi));
                    return;
                }
                // On status "200" up-vote and down-vote are kept exclusive: setting one shows its
                // "h" image and resets the other to its "pt" image. The bookmark pair toggles
                // alone.
                if (bean.getData().getStatus().equals("200")) {
                    switch (flag) {
                        case R.id.iv_dingpt:
                            iv_dingpt.setVisibility(View.GONE);
                            iv_dingh.setVisibility(View.VISIBLE);
                            iv_caipt.setVisibility(View.VISIBLE);
                            iv_caih.setVisibility(View.GONE);
                            break;
                        case R.id.iv_caipt:
                            iv_caipt.setVisibility(View.GONE);
                            iv_caih.setVisibility(View.VISIBLE);
                            iv_dingpt.setVisibility(View.VISIBLE);
                            iv_dingh.setVisibility(View.GONE);
                            break;
                        case R.id.iv_scpt:
                            iv_scpt.setVisibility(View.GONE);
                            iv_sch.setVisibility(View.VISIBLE);
                            break;
                        case R.id.iv_sch:
                            iv_scpt.setVisibility(View.VISIBLE);
                            iv_sch.setVisibility(View.GONE);
                            break;
                    }
                }
                // The server message is shown whether or not the status was "200".
                zSugar.toast(TieZiXiangXiActivity.this, bean.getData().getMsg());
            } else {//没网
                zSugar.toast(TieZiXiangXiActivity.this, getResources().getString(R.string.z_internet_error));
            }
        }
    }


    private class CaoZuoClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (zz_.sugar_getAPNType(TieZiXiangXiActivity.this) == -1) {
                zSugar.toast(TieZiXiangXiActivity.this, "无网络请重试");
            } else {
                // The four branches are identical; a view with any other id does nothing.
                switch (view.getId()) {
                    case R.id.iv_dingpt:
                        new LoadCaoZuo().execute(view.getId());
                        break;
                    case R.id.iv_caipt:
                        new LoadCaoZuo().execute(view.getId());
                        break;
                    case R.id.iv_scpt:
                        new LoadCaoZuo().execute(view.getId());
                        break;
                    case R.id.iv_sch:
                        new LoadCaoZuo().execute(view.getId());
                        break;

                }
            }
        }
    }

    // 发表评论
    public class LoadPL extends AsyncTask<Integer, Void, String> {
        int flag = 0;

        @Override
        protected String doInBackground(Integer... params) {
            String url = sourceConfig.URLAll_test + sourceConfig.send;
            String result = "";
            try {
                Map<String, String> _map = new HashMap<>();
                _map.put("user", Canshu.get_luntanID(TieZiXiangXiActivity.this));
                _map.put("lt_id", tzid);
                // The content is read from the edit box again at send time and trimmed, so it is
                // whatever the box holds when the task runs.
                _map.put("content", ed_plkuang.getText().toString().trim());
                //上传
                result = zz_.sugar_HttpPost1(url, _map);
                zSugar.log(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (zz_.sugar_getAPNType(TieZiXiangXiActivity.this) != -1) {//有网
                KaiTongCHengGong bean = GsonUtil.parseJsonWithGson(result, KaiTongCHengGong.class);
                if (bean == null) {
                    zSugar.toast(TieZiXiangXiActivity.this, getResources().getString(R.string.internet_buhaoshi));
                    return;
                }
                // On success the page is reloaded to show the comment, and the panel and keyboard
                // are hidden; the edit box text is not cleared.
                if (bean.getData().getStatus().equals("200")) {
                    web_html.reload();
                    ll_plquyu.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ed_plkuang.getWindowToken(), 0);
                }
                // As in LoadCaoZuo, the server message is shown for any status.
                zSugar.toast(TieZiXiangXiActivity.this, bean.getData().getMsg());
            } else {//没网
                zSugar.toast(TieZiXiangXiActivity.this, getResources().getString(R.string.z_internet_error));
            }
        }
    }
}
