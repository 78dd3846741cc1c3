/*
 * Shows a lesson's intro or substance HTML in a WebView inside a panel that slides up over a
 * parent ViewGroup. If the network is available at construction, a cold Observable is built that
 * fetches the lesson when subscribed. show() adds the view to the parent, animates it in, and
 * subscribes only after the animation ends, storing the result in mLessonDetailBean. The two tabs
 * change curSelectIndex and redraw the WebView from that stored bean without a new request. With
 * no network, a notice view offers a retry that uses the callback-only request path, and detaching
 * disposes the subscription and destroys the WebView.
 */
package com.evledex.yidong.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.bean.LessonDetailBean;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.UmenMobclickAgentUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class LessonDetailView extends RelativeLayout {

    private ViewGroup parentView;
    private String lessonId;
    private WebView webView;
    private RelativeLayout contentLayout;
    private RelativeLayout tab1, tab2;
    private TextView tablayout_tab1_tv, tablayout_tab2_tv;

    /**
     * Null until a successful response arrives; setLessonDetail does nothing while it is null, so
     * tab clicks before then change only the tab state.
     */
    LessonDetailBean mLessonDetailBean;
    /**
     * Stays null when there was no network at construction; show() then only animates, and the
     * notice view's retry is the only way to load data.
     */
    private Observable<LessonDetailBean> observable;
    private Disposable disposable;
    private NoNetNoticeView noNetNoticeView;
    ImageLoadingView loadingView;
    /**
     * Chooses which analytics event names the tab clicks report; it is true by default and changed
     * through isVideo.
     */
    private boolean flag = true;

    public LessonDetailView(Context context, ViewGroup parent, String _lessonId) {
        super(context);
        parentView = parent;
        lessonId = _lessonId;
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_lessondetail, this);
        contentLayout = findViewById(R.id.content);
        loadingView = findViewById(R.id.loadingview);
        findViewById(R.id.close).setOnClickListener(view -> hide());
        initTabLayout(context);
        initWebView();


        // The retry checks the network again before requesting; requestLessonDetail(String) shows
        // the loading view itself.
        noNetNoticeView = new NoNetNoticeView(getContext(), contentLayout, new NoNetNoticeView.OnNoticeViewClickListener() {
            @Override
            public void onNetErrorClick() {
                if (FunctionUtils.isNetworkAvailable(context)) {
                    requestLessonDetail(lessonId);
                }
            }
        });
        if (FunctionUtils.isNetworkAvailable(context)) {
            loadingView.setVisibility(VISIBLE);
            // Observable.create is cold, so the request runs once per subscribe: each show() call
            // starts a fresh fetch.
            observable = Observable.create(e -> {
                requestLessonDetail(lessonId, e);
            });
            noNetNoticeView.hideNetError();
        } else {
            loadingView.setVisibility(GONE);
            noNetNoticeView.showNetError();
        }


    }

    private void initWebView() {
        webView = findViewById(R.id.webView);
        //设置缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultFontSize(12);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        webView.setBackgroundColor(Color.WHITE);
    }

    /**
     * 0 selects the intro and 1 the substance; written by the tab listener and read by
     * setLessonDetail.
     */
    private int curSelectIndex = 0;

    /**
     * The runnable is handed to the WebViewClient and runs when the page finishes loading; if no
     * bean is stored yet, it never runs.
     */
    final void setLessonDetail(Runnable runnable) {
        if (mLessonDetailBean != null) {
            String lessonIntro = mLessonDetailBean.data.lessonIntro;
            String lessonSubstance = mLessonDetailBean.data.lessonSubstance;
            if (curSelectIndex == 0) {
                setWebViewData(lessonIntro, runnable);
            } else {
                setWebViewData(lessonSubstance, runnable);
            }
        }
    }

    private void setWebViewData(String data, final Runnable runnable) {
        String encoding = "UTF-8";
        String mimeType = "text/html";
        // The HTML string is loaded as UTF-8 with about:blank as both the base URL and the history
        // URL.
        webView.loadDataWithBaseURL("about:blank", data, mimeType, encoding, "about:blank");
        // Each load installs a new client that carries that load's runnable. Returning true from
        // shouldOverrideUrlLoading keeps the WebView from navigating when a link in the content is
        // followed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (runnable != null)
                    runnable.run();
            }
        });
    }

    private void initTabLayout(Context context) {
        OnClickListener onclickListener = view -> {

            if (view.getId() == R.id.tablayout_tab1) {
                tablayout_tab1_tv.setSelected(true);
                tablayout_tab2_tv.setSelected(false);
                curSelectIndex = 0;
                if (flag) {
                    //UmengClick
                    UmenMobclickAgentUtils.onEvent(context, "event_6_detail");
                } else {
                    UmenMobclickAgentUtils.onEvent(context, "event_10_detail");
                }

            } else if (view.getId() == R.id.tablayout_tab2) {
                tablayout_tab1_tv.setSelected(false);
                tablayout_tab2_tv.setSelected(true);
                curSelectIndex = 1;
                if (flag) {
                    UmenMobclickAgentUtils.onEvent(context, "event_6_ganhuo");
                } else {
                    UmenMobclickAgentUtils.onEvent(context, "event_10_ganhuo");
                }
            }

            // Passing null redraws the chosen tab from the stored bean and leaves the loading view
            // untouched; no network request is made.
            setLessonDetail(null);
        };
        tab1 = findViewById(R.id.tablayout_tab1);
        tab2 = findViewById(R.id.tablayout_tab2);
        tablayout_tab1_tv = (TextView) findViewById(R.id.tablayout_tab1_tv);
        tablayout_tab2_tv = (TextView) findViewById(R.id.tablayout_tab2_tv);
        tab1.setOnClickListener(onclickListener);
        tab2.setOnClickListener(onclickListener);
        // Tab 1 starts selected, matching the initial curSelectIndex of 0.
        tablayout_tab1_tv.setSelected(true);
        tablayout_tab2_tv.setSelected(false);
    }

    /**
     * fromy and toy are pixel offsets on the y axis: show() passes the parent height then 0, so
     * the panel rises from below. Fill-after keeps the end position, and the listener runs once
     * the 200 ms animation ends.
     */
    private void startAnim(float fromy, float toy, Runnable listener) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromy, toy);
        animation.setDuration(200);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);

    }

    public void show() {
        if (parentView != null) {
            ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parentView.addView(this, vglp);
            // If the parent has not been laid out, its height is 0 and the panel appears without a
            // visible slide.
            startAnim(parentView.getHeight(), 0, () -> {
                if (observable != null) {
                    // Disposing the earlier subscription keeps a repeated show() from leaving an
                    // older request able to update the view.
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    // A null bean only hides the loading view; otherwise the bean is stored and
                    // rendered, and the loading view hides once the page finishes.
                    disposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe(lessonDetailBean -> {
                        if (lessonDetailBean == null) {
                            loadingView.setVisibility(GONE);
                        } else {
                            mLessonDetailBean = lessonDetailBean;
                            setLessonDetail(() -> loadingView.setVisibility(GONE));
                        }
                    });
                }
            });
        }
    }

    public void hide() {
        if (parentView != null) {
            // Animates only while this view is a child of the parent, so calling hide() on a view
            // already removed does nothing.
            if (parentView.indexOfChild(this) >= 0) {
                startAnim(0, parentView.getHeight(), () -> {
                    // Removal waits for the slide-down to end, and removing the view triggers
                    // onDetachedFromWindow.
                    parentView.removeView(LessonDetailView.this);
                });
            }
        }
    }

    public boolean isShowing() {
        if (parentView != null) {
            return parentView.indexOfChild(this) >= 0;
        }
        return false;
    }

    /**
     * Reached only by subscribing to the observable. A non-success message hides the loading view
     * here directly, because the stream then completes without emitting anything for the
     * subscriber to handle.
     */
    private void requestLessonDetail(String lessonId, ObservableEmitter<LessonDetailBean> e) {
        HandlerListener callback = new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage handlerMessage) {
                // Success needs what equal to the request code 10 passed to getRequest below, and
                // arg1 equal to 1. Every other message hides the loading view and completes the
                // stream.
                if (handlerMessage.what == 10 && handlerMessage.arg1 == 1) {
                    LessonDetailBean _lessonDetailBean = (LessonDetailBean) handlerMessage.obj;
                    e.onNext(_lessonDetailBean);
                    e.onComplete();
                } else {
                    loadingView.setVisibility(GONE);
                    e.onComplete();
                }

            }
        };
        ApiReqeust getRequest = new ApiReqeust(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("lessonId", lessonId);
        // The request code 10 passed here is the value checked against handlerMessage.what in the
        // callback.
        getRequest.getRequest(LessonDetailBean.class,
                params,
                "app/getLessonInfo", 10, "124e36f0-7f2e-411c-94ce-bf3a177a10ad");
    }

    /**
     * The retry path: it writes mLessonDetailBean directly and renders the selected tab, with no
     * Observable involved.
     */
    private void requestLessonDetail(String lessonId) {
        loadingView.setVisibility(VISIBLE);
        HandlerListener callback = new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage handlerMessage) {
                if (handlerMessage.what == 10 && handlerMessage.arg1 == 1) {
                    mLessonDetailBean = (LessonDetailBean) handlerMessage.obj;
                    setLessonDetail(() -> loadingView.setVisibility(GONE));
                } else {
                    loadingView.setVisibility(GONE);
                }

            }
        };
        ApiReqeust getRequest = new ApiReqeust(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("lessonId", lessonId);
        getRequest.getRequest(LessonDetailBean.class,
                params,
                "app/getLessonInfo", 10, "124e36f0-7f2e-411c-94ce-bf3a177a10ad");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here means a response that arrives after detaching is no longer delivered to
        // the subscriber.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // Teardown errors are printed rather than thrown, so detaching from the window still
        // completes.
        try {
            if (webView != null) {
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing true reports the event_6_* event names on tab clicks, and false reports the
     * event_10_* names.
     */
    public void isVideo(boolean video) {
        flag = video;
    }
}
