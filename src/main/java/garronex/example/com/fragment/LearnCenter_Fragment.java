/*
 * Shows a learning-center web page in a WebView inside a fragment. initView checks connectivity in
 * two steps: first with zz_.sugar_getAPNType, then with the Utils Wi-Fi and mobile checks. Only
 * when both pass does it load sourceConfig.URLAll_test joined with sourceConfig.study. When a
 * check fails it shows a toast and the no_mess panel, whose click handler repeats the same checks
 * and, on success, shows the i_jiazai indicator and loads the page. A WebChromeClient hides that
 * indicator at full progress, and a WebViewClient keeps followed links in the same WebView.
 */
package garronex.example.com.fragment;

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

/**
 * 学习中心
 */
public class LearnCenter_Fragment extends Fragment {
    /**
     * Queried for the network type; a result of -1 is treated as no connection.
     */
    public  ZhangZhen_ zz_=new ZhangZhen_Impl();
    private ImageView  iv_back;
    private TextView tv_houlianpi;
    private WebView web_html;
    /**
     * i_jiazai is the loading indicator, and no_mess is the tappable panel shown when the page
     * cannot be loaded.
     */
    private LinearLayout i_jiazai,no_mess;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learncenter, null);
        initView(view);
        return view;

    }

    /**
     * Called from onCreateView each time the view is created; wires the header, the retry panel
     * and the WebView.
     */
    private void initView(View v) {
        iv_back = (ImageView) v.findViewById(R.id.iv_back);
        // The back arrow is hidden, so this screen's header offers no back action.
        iv_back.setVisibility( View.GONE);
        tv_houlianpi = (TextView) v.findViewById(R.id.tv_houlianpi);
        tv_houlianpi.setText("学习中心");
        web_html = (WebView) v.findViewById(R.id.webview);
        i_jiazai = (LinearLayout) v.findViewById(R.id.i_jiazai);
        no_mess = (LinearLayout) v.findViewById(R.id.no_mess);
        // Two outcomes lead to the retry panel, each with a different toast: a type of -1 here, or
        // a type other than -1 with neither Wi-Fi nor mobile connected.
        if (zz_.sugar_getAPNType(getActivity()) == -1) {
            zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
            no_mess.setVisibility(View.VISIBLE);
            no_mess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (zz_.sugar_getAPNType(getActivity()) == -1) {
                        zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
                    } else {
                        // Both checks must pass before loading; if the type is available but
                        // neither connection is up, only the toast appears and the panel stays
                        // visible for another tap.
                        if (Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())) {
                            i_jiazai.setVisibility(View.VISIBLE);
                            no_mess.setVisibility(View.GONE);
                            web_html.loadUrl(sourceConfig.URLAll_test + sourceConfig.study);
                        } else {
                            zSugar.toast(getActivity(), getResources().getString(R.string.internet_buhaoshi));
                        }
                    }
                }
            });
        } else {
            if (Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())) {
                web_html.loadUrl(sourceConfig.URLAll_test+ sourceConfig.study);
            } else {
                zSugar.toast(getActivity(), getResources().getString(R.string.internet_buhaoshi));
                no_mess.setVisibility(View.VISIBLE);
                no_mess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (zz_.sugar_getAPNType(getActivity()) == -1) {
                            zSugar.toast(getActivity(), getResources().getString(R.string.z_internet_error));
                        } else {
                            if (Utils.isWifiConnected(getActivity()) || Utils.isMobileConnected(getActivity())) {
                                i_jiazai.setVisibility(View.VISIBLE);
                                no_mess.setVisibility(View.GONE);
                                web_html.loadUrl(sourceConfig.URLAll_test + sourceConfig.study);
                            } else {
                                zSugar.toast(getActivity(), getResources().getString(R.string.internet_buhaoshi));
                            }
                        }
                    }
                });
            }
        }
        // Progress runs from 0 to 100 and only the 100 callback hides the indicator, so a page
        // that never reaches 100 leaves it showing.
        web_html.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    i_jiazai.setVisibility(View.GONE);//加载完网页进度条消失
                }
            }
        });

        WebSettings webSettings = web_html.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version guard; this mode blocks
        // HTTP resources on HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        web_html.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link clicks inside this WebView
                // instead of passing them to another app.
                view.loadUrl(url);
                return true;
            }
        });


    }

}
