/*
 * Opens the URL from the intent in a WebView with JavaScript and DOM storage on, and keeps the
 * header text in step with each page title the WebChromeClient reports. The header back button
 * finishes the screen at once, whatever the page history; only the system back key walks that
 * history.
 */
package com.evledex.yidong.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.util.DataConstant;

/**
 * H5页面: the link of a banner (extra DataConstant.Net.KEY_LINKURL) shown in a WebView, titled by the
 * page. Links inside the page open in the same WebView; back goes back in the page history first.
 */
public class CMPayActivity extends BaseActivity {

    private TextView tvTitle;
    private WebView webView;

    /**
     * Covers the setJavaScriptEnabled call below, which lint flags.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmpay);
        tvTitle = findViewById(R.id.header_title);
        webView = findViewById(R.id.cmpay_webview);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient is what keeps navigation inside this view; without any client,
        // link taps would be handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(DataConstant.Net.KEY_LINKURL));
    }

    @Override
    public void onBackPressed() {
        // On the first loaded page canGoBack is false, so the key closes the activity as usual.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
