/*
 * Shows a web page under the shared title bar. The page address comes from the launching intent's
 * "url" extra, and links tapped inside the page load in the same WebView instead of leaving the
 * app.
 */
package garronex.example.com.activity.guanggao;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;

/**
 * 首页广告：在 WebView 里打开 Shouye_Fragment 传来的 "url"
 */
public class GuangGaoActivity extends Activity_Father {

    private WebView web_guanggao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanggao);
        houtui("活动");

        web_guanggao = (WebView) findViewById(R.id.web_guanggao);
        WebSettings webSettings = web_guanggao.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持Javascript
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setDomStorageEnabled(true);
        // Mixed content mode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        web_guanggao.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every tapped link inside
                // web_guanggao.
                view.loadUrl(url);
                return true;
            }
        });
        web_guanggao.loadUrl(getIntent().getStringExtra("url"));
    }
}
