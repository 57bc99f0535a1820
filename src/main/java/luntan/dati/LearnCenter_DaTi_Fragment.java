/*
 * Hosts a WebView that shows the answering page at dtUrl. initView looks up the views and loads
 * the page at once when a network is available. Otherwise it shows a toast plus a tap-to-retry
 * view, which repeats the same checks before loading. After each page on the same host as dtUrl
 * finishes, the stored ID card number is passed to that page's getidcard JavaScript function.
 */
package luntan.dati;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.Utils;
import garronex.example.com.utils.zSugar;

import luntan.Canshu;

/**
 * 答题实现
 */
public class LearnCenter_DaTi_Fragment extends Fragment {
    /**
     * Service whose sugar_getAPNType result is checked before every load, including each retry.
     */
    public ZhangZhen_ zz_ = new ZhangZhen_Impl();

    private ImageView iv_back;
    private LinearLayout no_mess;

    private TextView tv_houlianpi;
    private WebView web_html;

    /**
     * Built once per fragment instance from two config values. Both the loads and the host check
     * in onPageFinished use it.
     */
    private String dtUrl = sourceConfig.URLAll_test + sourceConfig.dati;
    private LinearLayout loadingLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout attributes from the XML are not
        // applied against container.
        View view = inflater.inflate(R.layout.fragment_learncenter, null);

        initView(view);
        return view;
    }

    private void initView(View view) {
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);
        tv_houlianpi = (TextView) view.findViewById(R.id.tv_houlianpi);
        web_html = (WebView) view.findViewById(R.id.webview);
        loadingLayout = (LinearLayout) view.findViewById(R.id.i_jiazai);

        no_mess = (LinearLayout) view.findViewById(R.id.no_mess);
        //无网络处理
        if (zz_.sugar_getAPNType(getActivity()) != -1) { //有网络
            //手机网络+WI-FI
            if (Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())) {
                // The first load does not itself make loadingLayout visible; only the retry paths
                // switch it on before loading.
                web_html.loadUrl(dtUrl);
            } else {
                // A network type was found but neither Wi-Fi nor mobile is connected, so no_mess
                // becomes the retry button.
                zSugar.toast(getActivity(), getResources().getString(R.string.internet_buhaoshi));
                no_mess.setVisibility(View.VISIBLE);
                // Each tap rechecks the network and loads only when both checks pass. Otherwise it
                // only toasts, and no_mess stays visible.
                no_mess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (zz_.sugar_getAPNType(getActivity()) != -1) { //有网络
                            //手机网络+WI-FI
                            if (Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())) {
                                loadingLayout.setVisibility(View.VISIBLE);
                                no_mess.setVisibility(View.GONE);
                                web_html.loadUrl(dtUrl);
                            } else {
                                zSugar.toast(getActivity(), getResources().getString(R.string.internet_buhaoshi));
                            }
                        } else {
                            zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
                        }
                    }
                });
            }
        } else {
            // No network type at all; the retry listener below behaves the same as the one in the
            // branch above.
            zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
            no_mess.setVisibility(View.VISIBLE);
            no_mess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (zz_.sugar_getAPNType(getActivity()) != -1) { //有网络
                        //手机网络+WI-FI
                        if (Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            no_mess.setVisibility(View.GONE);
                            web_html.loadUrl(dtUrl);
                        } else {
                            zSugar.toast(getActivity(), getResources().getString(R.string.internet_buhaoshi));
                        }
                    } else {
                        zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
                    }
                }
            });
        }
        web_html.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // loadingLayout is hidden only once progress reaches 100, so it stays shown for
                // the whole load.
                if (newProgress == 100) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
        // JavaScript must be on for the getidcard call made in onPageFinished.
        WebSettings settings = web_html.getSettings();
        // 支持js
        settings.setJavaScriptEnabled(true);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // 支持多窗口
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {   //支持Https、http混合加载
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        web_html.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays inside this WebView; returning true tells it the app has
                // handled the URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Read again on every finished page, so a changed stored value is picked up on the
                // next load.
                String idCard = Canshu.get_User_card(getActivity());
                // 身份证号只交给答题页自己的站点
                if (Uri.parse(dtUrl).getHost().equals(Uri.parse(url).getHost())) {
                    web_html.loadUrl("javascript:getidcard('" + idCard + "')");
                }
                // clearCache(true) also removes disk-cached files, so later loads fetch their
                // resources again.
                view.clearCache(true);
            }
        });


    }
}
