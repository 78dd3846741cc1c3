/*
 * Lazily created page that renders an HTML string as styled text in a TextView held by a
 * NoScrollView. Scrolling is allowed only when isLogin() is true. The text comes from the ganhuo
 * field: onCreateViewLazy renders it once the view exists, and setHtml replaces and re-renders it
 * later.
 */
package com.evledex.yidong.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.base.fragment.LazyFragment;
import com.evledex.yidong.ui.NoNetNoticeView;
import com.evledex.yidong.ui.NoScrollView;

public class GanhuoPage extends LazyFragment {
    private RelativeLayout rootview;
    private NoScrollView scrollView;
    private LinearLayout linearLayout;
    private TextView textView;

    /**
     * Stores the HTML in the fragment arguments under "KEY_LESSON_GANHUO".
     */
    public static GanhuoPage newInstance(String html){
        Bundle args = new Bundle();
        args.putString("KEY_LESSON_GANHUO", html);
        GanhuoPage detailPage = new GanhuoPage();
        detailPage.setArguments(args);
        return detailPage;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        super.setContentView(R.layout.fragment_ganhuo);
        rootview = (RelativeLayout) findViewById(R.id.fragment_rootview);
        noNetNoticeView = new NoNetNoticeView(getContext(), rootview, onNoticeViewClickListener);
        scrollView = (NoScrollView) findViewById(R.id.noscrollview);

        linearLayout = (LinearLayout) findViewById(R.id.layout);
        textView = (TextView) findViewById(R.id.richtext);
        // An empty string is skipped; any error from parsing or view lookup is printed rather than
        // thrown.
        try {

            if(!TextUtils.isEmpty(ganhuo)){
                textView.setText(Html.fromHtml(ganhuo));
            }
            scrollView.setCanScroll(isLogin());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setHtml(String html){
        // The field is set before the views are touched, so a call made before the lazy view
        // exists keeps the text; the resulting exception is caught, and onCreateViewLazy renders
        // it later.
        this.ganhuo = html;
        try {
            textView.setText(Html.fromHtml(ganhuo));
            scrollView.setCanScroll(isLogin());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initWebView(String data){

        if(linearLayout != null){
            linearLayout.removeAllViews();
        }
        WebView mWeb = new WebView(getActivity());
        String mimeType = "text/html";
        String encoding = "UTF-8";
        mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWeb.getSettings().setDefaultFontSize(13);
        mWeb.getSettings().setBuiltInZoomControls(false);
        mWeb.loadDataWithBaseURL("about:blank", data, mimeType,encoding, "about:blank");
        mWeb.setBackgroundColor(0);//设置透明
        mWeb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

        });

        linearLayout.addView(mWeb);
    }

}
