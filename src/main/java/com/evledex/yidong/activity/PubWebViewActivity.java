/*
 * Shows a login page in a WebView, loading the URL from the "mUrlStr" extra or, when that is
 * empty, fetching one from the server first. When the page navigates to a
 * "heJiaoYuLoginCallbackForAndroid?" URL, MyWebClient blocks that navigation. It replays the
 * request on a worker thread, sending the cookies captured when the last page finished loading. If
 * the reply has a YI-DONG-SESSION header, the session is saved, a result chosen by the "type"
 * extra is set, a login broadcast is sent and the activity finishes. On destroy, all cookies and
 * web storage are cleared and the WebView is destroyed.
 */
package com.evledex.yidong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evledex.yidong.R;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.BaseBean;
import com.evledex.yidong.bean.LoginBean;
import com.evledex.yidong.bean.MemberConfigBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.SharedPreferencesUtils;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PubWebViewActivity extends BaseActivity {
    /**
     * Cookie header for the most recently finished page, set in onPageFinished and sent with the
     * replayed callback request. It stays null until a page has finished, and
     * CookieManager.getCookie can also return null.
     */
    String CookieStr;
    private WebView mWvMain;
    private String mUrlStr;
    private TextView tvTitle;
    private ImageView ivBank;
    /**
     * Mode from the "type" extra, default 0. With 0, a saved session gives a plain RESULT_OK. With
     * 1, the result carries a "type" extra of 2 on a saved session, or 3 when the reply has no
     * session header.
     */
    private int type = 0;
    private ApiReqeust apiReqeust;

    private SharedPreferencesUtils spUtils;

    private ProgressBar progress_horizontal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_webview);
        // Server replies are delivered to mhandler, and request id 0 used in getPhoneVCode is the
        // case 0 handled there.
        apiReqeust = new ApiReqeust(mhandler, this);
        spUtils=new SharedPreferencesUtils(this);
        progress_horizontal = (ProgressBar) findViewById(R.id.progress_horizontal);
        progress_horizontal.setProgressDrawable(ContextCompat.getDrawable(this,R.drawable.progress_style));

        mWvMain = (WebView) findViewById(R.id.webView);
        ivBank = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvTitle.setText("登录");
        mWvMain.setWebViewClient(new MyWebClient());
        mWvMain.setWebChromeClient(new MyWebChromClient());
        // Page scripts reach WebAppInterface through the global name jsBridge.
        mWvMain.addJavascriptInterface(new WebAppInterface(this), "jsBridge");
        ivBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings webSettings = mWvMain.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);//隐藏缩放按钮
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // TextUtils.isEmpty is true for both a missing extra (null) and "", so either case fetches
        // the login URL from the server instead of loading directly.
        type = getIntent().getIntExtra("type", 0);
        mUrlStr = getIntent().getStringExtra("mUrlStr");
        if (TextUtils.isEmpty(mUrlStr)) {
            getPhoneVCode();
        } else {
            mWvMain.loadUrl(mUrlStr);
        }
    }

    /**
     * 请求登录页地址
     */
    private void getPhoneVCode() {
        // The progress dialog is closed in mhandler for both success and failure replies.
        showDialog();
        HashMap<String, Object> map = new HashMap<>();

        // The request parameter is always the string "0", independent of the activity's type
        // field.
        map.put("type", "0");
        apiReqeust.getSuccessRequest(LoginBean.class, map, "app/getHeJiaoYuLoginUriForAndroid", 0);
    }

    private HandlerListener mhandler = new HandlerListener() {
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            dismissDialog();
            // An arg1 of -1 marks a failed request, and obj then holds the error text shown as a
            // toast. Otherwise obj is a LoginBean whose data field is the login page URL.
            if (msg.arg1 != -1) {
                switch (msg.what) {
                    case 0: //加载登录页
                        LoginBean lon = (LoginBean) msg.obj;
                        mUrlStr = lon.data;
                        // mUrlStr is updated before loading so the field always names the page in
                        // the WebView.
                        mWvMain.loadUrl(mUrlStr);
                        Log.d("登录地址 = ", lon.data);
                        break;
                    default:

                        break;
                }
            } else {
                switch (msg.what) {
                    case 0:

                        showToase((String) msg.obj);
                        break;
                    default:

                        break;
                }
            }
        }
    };


    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * js支付回调
         */
        @JavascriptInterface
        public void payCallback(String pid) {
        }
    }

    private class MyWebClient extends WebViewClient {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            // The API 21+ overload converts the request Uri to a string so both overloads share
            // interceptUrl.
            return interceptUrl(String.valueOf(request.getUrl()));
        }

        /**
         * Returns false to let the WebView load the URL and true to block it. The "/login" test
         * comes first, so such a URL loads even if it also contains the callback marker. Only the
         * first callback URL while loginCallbackPending is true is replayed, and later ones are
         * blocked without being loaded.
         */
        private boolean interceptUrl(final String url) {

            if (null != url && url.contains("/login")) {
                return false;
            } else {
                if (loginCallbackPending && null != url && url.contains("heJiaoYuLoginCallbackForAndroid?")) {

                    // The flag is cleared before the thread starts, so a repeated callback that
                    // arrives while the request is in flight is blocked rather than sent twice.
                    loginCallbackPending = false; //登录回调只处理一次
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Log.d("webview 回调地址 = ", url + "");
                            // The callback is fetched outside the WebView so its response headers
                            // can be read. It runs on a worker thread because Android forbids
                            // network I/O on the main thread.
                            HttpClient httpCient = new DefaultHttpClient();
                            HttpGet httpGet = new HttpGet(url);
                            try {
                                // Sending the WebView's cookies lets the server tie this request
                                // to the session the page just logged in with.
                                httpGet.setHeader("Cookie", CookieStr);
                                HttpResponse response = httpCient.execute(httpGet);
                                HttpEntity entity = response.getEntity();
                                String json = EntityUtils.toString(entity);
                                // An empty body skips parsing, but the headers below are still
                                // scanned.
                                if (!TextUtils.isEmpty(json)) {
                                    Gson gson = new GsonBuilder().create();
                                    BaseBean bena = gson.fromJson(json, BaseBean.class);

                                    if (bena.code == 9802) {
                                        // Toasts must be shown on the UI thread, hence
                                        // runOnUiThread from this worker thread.
                                        runOnUiThread(() -> showToase("账号已经绑定"));
                                    }
                                }
                                Header[] headers = response.getAllHeaders();
                                Log.d("webview httpclient  = ", headers.length + "");
                                boolean headerFlag = false;
                                // The header name must match "YI-DONG-SESSION" exactly, since
                                // equals is case-sensitive. The break means only the first
                                // matching header is used.
                                for (int i = 0; i < headers.length; i++) {
                                    if (headers[i].getName().equals("YI-DONG-SESSION")) {
                                        headerFlag = true;
                                        // The session is stored before the result and broadcast,
                                        // so anything reacting to them can already read it.
                                        spUtils.saveYiDongSession(headers[i].getValue());


                                        if (PubWebViewActivity.this.type == 0) {
                                            setResult(RESULT_OK);
                                        } else if (PubWebViewActivity.this.type == 1) {
                                            Intent data = new Intent();
                                            data.putExtra("type", 2);
                                            setResult(RESULT_OK, data);
                                        }
                                        Log.d("获取的header = ", headers[i].getName());

                                        Intent intent = new Intent();
                                        // Other components listening for the action
                                        // "com.evledex.yidong.login.succ" learn that login
                                        // succeeded.
                                        intent.setAction("com.evledex.yidong.login.succ");
                                        sendBroadcast(intent);
                                        finish();
                                        break;
                                    }
                                }
                                // When no session header arrives, type 1 finishes with result type
                                // 3. Type 0 sets no result here and the page stays open.
                                if (!headerFlag && PubWebViewActivity.this.type == 1) {
                                    Intent data = new Intent();
                                    data.putExtra("type", 3);
                                    setResult(RESULT_OK, data);
                                    finish();
                                }
                            } catch (Exception e) {
                                Log.e(e.toString(), "");
                                // the callback was not handled: tell the user, and take the next one
                                loginCallbackPending = true;
                                runOnUiThread(() -> showToase("服务不可用"));
                            }
                        }
                    }).start();

                    return true;
                } else if (!loginCallbackPending && null != url && url.contains("heJiaoYuLoginCallbackForAndroid?")) {
                    return true;
                } else {
                    Log.d("", "else");
                }
                return false;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return interceptUrl(url);
        }

        /**
         * This flag lives in the single MyWebClient set in onCreate, so it lasts for the whole
         * activity.
         */
        private boolean loginCallbackPending = true;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar is hidden again in onPageFinished, or earlier once onProgressChanged reports
            // 100.
            progress_horizontal.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress_horizontal.setVisibility(View.GONE);

            CookieManager cookieManager = CookieManager.getInstance();
            // The cookies are read per finished URL, so CookieStr reflects whichever page finished
            // last before the callback.
            CookieStr = cookieManager.getCookie(url);
        }
    }

    private class MyWebChromClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress is 0 to 100 and is fed straight into the bar.
            progress_horizontal.setProgress(newProgress);
            progress_horizontal.postInvalidate();
            if (newProgress == 100) {
                progress_horizontal.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, final JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, final JsResult jsResult) {
            return super.onJsConfirm(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The instance is created up front so that CookieSyncManager.getInstance() in the pre-21
        // branch has one to return.
        CookieSyncManager.createInstance(this);

        CookieManager cookieManager = CookieManager.getInstance();

        // On API 21+, flush writes the removal to storage. Older versions persist it with
        // CookieSyncManager.sync instead.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }

        // Clearing web storage along with cookies means the next login page starts without data
        // left over from this one.
        WebStorage.getInstance().deleteAllData();
        mWvMain.removeAllViews();
        // Child views are removed before destroy so the WebView is released with nothing attached.
        mWvMain.destroy();
    }

    private final int OTHER_LOGIN_SUCC = 0;


    private void initGetAppConfig() {
        HandlerListener callback = new HandlerListener() {

            @Override
            public void dispatchMessage(HandlerMessage member) {
                switch (member.what) {
                    case 39321:
                        if (member.arg1 == 1) {
                            MemberConfigBean memberConfig = (MemberConfigBean) member.obj;
                            spUtils.put(SharedPreferencesUtils.MEMBERCONFIG, new Gson().toJson(memberConfig));
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        ApiReqeust getRequest=new ApiReqeust(callback);
        getRequest.getRequest(MemberConfigBean.class, null,"app/vipConfig/getSwitch", 39321, "YOUR_APP_KEY");
    }

}
