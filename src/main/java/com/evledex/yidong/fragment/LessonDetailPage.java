/*
 * Shows a lesson's HTML text in a WebView placed inside a container layout. The surrounding scroll
 * view may scroll only when isLogin() is true. The HTML comes from the lessonDetail field, which
 * setHtml fills. onCreateViewLazy renders whatever is stored once the views are created, and
 * setHtml renders again at once. Each render removes the previous WebView and builds a new one.
 */
package com.evledex.yidong.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.base.fragment.LazyFragment;
import com.evledex.yidong.ui.NoNetNoticeView;
import com.evledex.yidong.ui.NoScrollView;

public class LessonDetailPage extends LazyFragment {

    private TextView textView;
    private RelativeLayout linearLayout;
    private NoScrollView scrollView;
    private RelativeLayout rootview;
    public LessonDetailPage() {
        // Required empty public constructor
    }

    public static LessonDetailPage newInstance(String lessonDetail) {
        Bundle args = new Bundle();
        args.putString("KEY_LESSON_DETAIL", lessonDetail);
        LessonDetailPage fragment = new LessonDetailPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        super.setContentView(R.layout.fragment_lesson_content);

        rootview = (RelativeLayout) findViewById(R.id.fragment_rootview);
        noNetNoticeView = new NoNetNoticeView(getContext(),rootview,onNoticeViewClickListener);
        scrollView = (NoScrollView) findViewById(R.id.noscrollview);
        linearLayout = (RelativeLayout) findViewById(R.id.layout);
        textView = (TextView) findViewById(R.id.richtext);
        try {
            // Empty HTML skips the WebView, but the scroll rule is still applied.
            if(!TextUtils.isEmpty(lessonDetail))
                initWebView(lessonDetail);
            scrollView.setCanScroll(isLogin());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the HTML first so that, if the views do not exist yet, onCreateViewLazy renders it
     * later; the exception thrown here in that case is caught and printed.
     */
    public void setHtml(String html){
        this.lessonDetail = html;
        try {
            initWebView(html);
            scrollView.setCanScroll(isLogin());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebView(String html) {
        if(linearLayout != null){
            // Clears the earlier WebView so repeated calls do not stack them.
            linearLayout.removeAllViews();
        }
        WebView mWeb = new WebView(getActivity());
        String encoding = "UTF-8";
        String mimeType = "text/html";
        // The content is passed inline, so nothing is read from the cache.
        mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWeb.getSettings().setDefaultFontSize(13);
        mWeb.getSettings().setBuiltInZoomControls(false);
        // about:blank serves as both base URL and history URL, so relative links in the HTML
        // resolve against it.
        mWeb.loadDataWithBaseURL("about:blank", html, mimeType, encoding, "about:blank");
        mWeb.setBackgroundColor(Color.TRANSPARENT);
        // Returning true cancels every navigation from a tapped link, so the view keeps showing
        // the given HTML.
        mWeb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }
        });
        linearLayout.addView(mWeb);
    }
}
