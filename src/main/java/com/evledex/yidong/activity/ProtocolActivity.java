/*
 * Displays one of two agreement pages bundled in the app's assets. The "str" intent extra is both
 * the header title and the selector. "会员服务协议" loads protocol1.html and "自动续费条款" loads
 * protocol2.html; any other title leaves the WebView empty.
 */
package com.evledex.yidong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;

public class ProtocolActivity extends BaseActivity {

    @BindView(R.id.header_title)
    TextView mHeaderTitle;
    @BindView(R.id.header_root)
    FrameLayout mHeaderRoot;
    @BindView(R.id.protocol_webview)
    WebView mProtocolWebview;
    /**
     * Holds the "str" extra, which is shown as the header text and also picks the page to load.
     */
    private String title = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, Color.TRANSPARENT, 0);
        StatusBarUtil.setDarkMode(this);
        if (getIntent() != null) {
            title = getIntent().getStringExtra("str");
        }
        mHeaderTitle.setText(title);
        mHeaderRoot.setBackgroundColor(getResources().getColor(R.color.color_677FAF));
        // JavaScript is left at the WebView default of off, so the asset pages render as static
        // HTML.
        mProtocolWebview.getSettings().setDefaultTextEncodingName("utf-8");
        // The cases compare the exact title strings, so a caller using different wording gets the
        // title but a blank page.
        switch (title) {
            case "会员服务协议":
                mProtocolWebview.loadUrl("file:///android_asset/protocol1.html");
                break;
            case "自动续费条款":
                mProtocolWebview.loadUrl("file:///android_asset/protocol2.html");
                break;
        }
    }

    @OnClick(R.id.header_back)
    public void onViewClicked() {
        finish();
    }
}
