package com.evledex.yidong.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.my.MyBuyVipActivity;
import com.evledex.yidong.activity.my.MyOrderActivity;
import com.evledex.yidong.activity.my.MyUnBuyVipActivity;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.other.SerializableMap;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.ToastManager;

import java.util.Map;

public class MovePayActivity extends BaseActivity {
    @BindView(R.id.header_title)
    TextView mHeaderTitle;
    @BindView(R.id.header_root)
    FrameLayout mHeaderRoot;
    @BindView(R.id.move_pay_webview)
    WebView mMovePayWebview;
    private String url;
    private Context mContext;
    private Map<String, Object> mData;
    /**
     * Caller code taken from the map's "from" entry: "1" to "4" select the branch in payStatus,
     * and "4" also changes onBackPressed. It starts as an empty string, so the equals calls below
     * never see null.
     */
    private String from = "";
    private TransEntity entity;

    /**
     * Only "video" and "audio" are matched later; any other value leaves AppUtils.PLAYER_TYPE
     * unchanged.
     */
    private String strType = "";   //点播的类型

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Looked up with findViewById rather than bound, so it is set only once initView runs; the
     * chrome client hides it when loading reaches 100.
     */
    private ProgressBar progress_horizontal;

    @SuppressLint("JavascriptInterface")
    private void initView() {
        setContentView(R.layout.activity_move_pay);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, Color.TRANSPARENT, 0);
        StatusBarUtil.setDarkMode(this);
        mContext = this;
        // The extras must carry a SerializableMap under "map". Each of the url, from, entity and
        // type entries is copied only when AppUtils.notIsEmpty accepts it, so a missing entry
        // keeps the field's default.
        SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().get("map");
        if (serializableMap != null) {
            mData = serializableMap.getMap();
        }
        if (AppUtils.notIsEmpty(mData.get("url"))) {
            url = mData.get("url").toString();
        }
        if (AppUtils.notIsEmpty(mData.get("from"))) {
            from = mData.get("from").toString();
        }
        if (AppUtils.notIsEmpty(mData.get("entity"))) {
            entity = (TransEntity) mData.get("entity");
        }
        if (AppUtils.notIsEmpty(mData.get("type"))) {
            strType = mData.get("type").toString();
        }
        mHeaderTitle.setText("支付");
        mHeaderRoot.setBackgroundColor(getResources().getColor(R.color.color_677FAF));
        progress_horizontal = (ProgressBar) findViewById(R.id.progress_horizontal);
        progress_horizontal.setProgressDrawable(ContextCompat.getDrawable(MovePayActivity.this, R.drawable.progress_style));
        WebSettings settings = mMovePayWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        // Registered before loadUrl so that the first page can already call $App.payStatus and
        // $App.closePage.
        mMovePayWebview.addJavascriptInterface(new JsJavaBridge(), "$App");
        settings.setDefaultTextEncodingName("utf-8");
        mMovePayWebview.loadUrl(url);
        // Drives the horizontal bar from 0 to 100 as the page loads and removes it from the layout
        // at exactly 100.
        mMovePayWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progress_horizontal.setProgress(newProgress);//设置进度值
                progress_horizontal.postInvalidate();
                if (newProgress == 100) {
                    progress_horizontal.setVisibility(View.GONE);
                }

            }
        });

        mMovePayWebview.setWebViewClient(new WebViewClient() {
            // This request-based hook requires API 24 or higher. The String overload below repeats
            // the same rules for older WebView versions, so a change to one must be mirrored in
            // the other.
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // The check uses contains, so the scheme may appear anywhere in the URL. Without
                // WeChat installed, a toast is shown and the activity finishes 800 ms later.
                // Returning true in both cases stops the WebView from loading the scheme itself.
                if (url.contains("weixin://")) {
                    if (!AppUtils.isApplicationAvilible(mContext, "com.tencent.mm")) {
                        ToastManager.show("没有安装微信!");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 800);
                        return true;
                    }
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    mContext.startActivity(browserIntent);
                    return true;
                }
                // Unlike the WeChat branch, a missing Alipay app returns false, which leaves the
                // link to the WebView and keeps the page open.
                if (url.contains("alipays://")) {
                    if (!AppUtils.isApplicationAvilible(mContext, "com.eg.android.AlipayGphone")) {
                        return false;
                    }
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    mContext.startActivity(browserIntent);
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("weixin://")) {
                    if (!AppUtils.isApplicationAvilible(mContext, "com.tencent.mm")) {
                        ToastManager.show("没有安装微信!");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 800);
                        return true;
                    }
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    mContext.startActivity(browserIntent);
                    return true;
                }

                if (url.contains("alipays://")) {
                    if (!AppUtils.isApplicationAvilible(mContext, "com.eg.android.AlipayGphone")) {
                        return false;
                    }
                    Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    mContext.startActivity(browserIntent);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Page script calls these methods as $App.payStatus(...) and $App.closePage(). They run on the
     * WebView's JavaScript bridge thread, not the UI thread.
     */
    class JsJavaBridge {
        @JavascriptInterface
        public void payStatus(String status) {
            // Only status "0" takes this branch. In it, from "1" sets PLAYER_TYPE to 1, "2" sets
            // it to 3, "3" opens MyOrderActivity with "0", and "4" maps video to 0 and audio to 2
            // before opening MyBuyVipActivity. For example, from "4" with type "audio" gives
            // PLAYER_TYPE 2 and the bought-VIP screen. Every other status opens
            // MyUnBuyVipActivity.
            if (status.equals("0")) {
                if (from.equals("1")) {
                    AppUtils.PLAYER_TYPE = 1;
                } else if (from.equals("2")) {
                    AppUtils.PLAYER_TYPE = 3;
                } else if (from.equals("3")) {
                    startActivity(MyOrderActivity.class, "0");
                } else if (from.equals("4")) {
                    if (strType.equals("video")) {
                        AppUtils.PLAYER_TYPE = 0;
                    } else if (strType.equals("audio")) {
                        AppUtils.PLAYER_TYPE = 2;
                    }

                    startActivity(MyBuyVipActivity.class);
                }

            } else {
                startActivity(MyUnBuyVipActivity.class);
            }
            // Reached on every call, so the payment page always closes whatever the status or from
            // code.
            finish();
        }

        @JavascriptInterface
        public void closePage() {
            finish();
        }
    }

    /**
     * The header back button only finishes the activity; unlike onBackPressed, it never opens
     * MyUnBuyVipActivity for from "4".
     */
    @OnClick(R.id.header_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // For from "4", system back sets PLAYER_TYPE to 0 when the type is video, leaves it alone
        // for audio, and opens MyUnBuyVipActivity before the activity finishes.
        if (from.equals("4")) {
            if (strType.equals("video")) {
                AppUtils.PLAYER_TYPE = 0;
            }
            startActivity(MyUnBuyVipActivity.class);
        }
        super.onBackPressed();
    }
}
