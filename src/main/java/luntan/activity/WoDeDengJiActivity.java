/*
 * Shows the current user's level page in a WebView, with a header button that opens
 * JiFenJiLuActivity. onCreate builds url1 from URLAll_test, h5_mylv and the user's forum id
 * followed by a slash, then data() configures the WebView and loads that URL.
 */
package luntan.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import garronex.example.com.Activity_Father.Activity_Father;
import garronex.example.com.R;
import garronex.example.com.config.sourceConfig;

import luntan.Canshu;

public class WoDeDengJiActivity extends Activity_Father {
    public WebView web_html;
    public String url1 = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_activity_wodedengji);
        houtui("我的等级");
        // iv_right2 is a header view inherited from Activity_Father; it is made visible here
        // because this screen uses it.
        iv_right2.setVisibility(View.VISIBLE);
        iv_right2.setImageResource(R.drawable.morelt);
        iv_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WoDeDengJiActivity.this, JiFenJiLuActivity.class);
                startActivity(intent);
            }
        });

        web_html = (WebView) findViewById(R.id.web_html);
        // Example: a forum id of 42 gives URLAll_test + h5_mylv + "42/".
        url1 = sourceConfig.URLAll_test + sourceConfig.h5_mylv + Canshu.get_luntanID(this)+"/";
        web_html.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        data();
    }

    public void data() {

        WebSettings webSettings = web_html.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);

        // setMixedContentMode exists only from API 21, so the call is guarded by the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        web_html.loadUrl(url1);

        // Every link, whatever its host, is loaded inside this same WebView; returning true stops
        // the default handling after loadUrl.
        web_html.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


    }
}
