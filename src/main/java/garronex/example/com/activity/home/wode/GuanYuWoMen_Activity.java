/*
 * Shows a server-hosted "about us" page in a WebView, with a loading overlay that is hidden once
 * progress reaches 100. onCreate sets the title, then initView starts the load and data applies
 * the settings and a WebViewClient that keeps every link inside the same view.
 */
package garronex.example.com.activity.home.wode;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;

public class GuanYuWoMen_Activity extends Activity_Father {


    private WebView web_html;
    private LinearLayout i_jiazai;
    ZhangZhen_ networkService = new ZhangZhen_Impl();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gywm);

        houtui("关于我们");
        initView();//初始化控件
        data();//配置WebView
    }

    private void initView() {
        web_html = (WebView) findViewById(R.id.web_html);
        i_jiazai = (LinearLayout) findViewById(R.id.ll_jzdj);
        // The load starts here, before data() applies the settings and the WebViewClient.
        web_html.loadUrl(sourceConfig.URLAll_test + sourceConfig.abouts );
        web_html.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reports can arrive many times. Only the final 100 hides the overlay.
                if (newProgress == 100) {
                    //页面加载完成

                    i_jiazai.setVisibility(View.GONE);

                }
            }
        });
    }

    private void data() {
        WebSettings webSettings = web_html.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持Javascript
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android版本为5.0及以上时候执行
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//该方法为 5.0版后新出的特性。
        }

        web_html.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the URL here and returning true keeps each clicked link inside this
                // WebView instead of passing it to another app.
                view.loadUrl(url);

                return true;
            }

        });
    }


}
