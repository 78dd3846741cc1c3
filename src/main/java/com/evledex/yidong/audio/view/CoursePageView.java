/*
 * Shows a course's lessons as a vertical list and draws the course title and an HTML introduction
 * inside the first row. Each row also shows the lesson's price state, its download state and
 * whether it is the lesson now playing. The host supplies the course bean, the lesson list, a
 * parent container and a LessonListListener. Lesson taps, download taps and detail openings go
 * back out through that listener, and the host pushes the playing lesson in through
 * setCurPlayerLessonBean. A broadcast receiver, registered in init and again on attach after a
 * detach, redraws a single row when a media-data broadcast names a lesson id the adapter has
 * bound.
 */
package com.evledex.yidong.audio.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lantenia.yidong.AudioLesson;
import cn.com.lantenia.yidong.AudioProductDetailBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jakewharton.rxbinding2.view.RxView;
import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.base.adapter.BaseAdapter;
import com.evledex.yidong.base.adapter.BaseViewHolder;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.ui.LessonDetailView;
import com.evledex.yidong.ui.NoNetNoticeView;
import com.evledex.yidong.util.DrawableResUtil;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.TransUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CoursePageView extends RelativeLayout {

    private RelativeLayout rootview;
    private Context mc;
    private NoNetNoticeView noNetNoticeView;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private TextView noResult;
    private LessonListListener lessonListListener;
    private AudioProductDetailBean productDetailBean;
    /**
     * The lesson shown as playing. Rows compare it by reference (==), not by id, both to highlight
     * a row and to ignore a repeated tap on the same lesson.
     */
    private AudioLesson curPlayerLessonBean;
    private BaseAdapter<AudioLesson> adapter;
    private WebView webView;
    private int lastP;
    private int curP;
    /**
     * Assigned only when row 0 is bound; setPosition reads its measured height, so it is null
     * until the first row has been drawn.
     */
    private RelativeLayout course_info_layout;
    /**
     * Container that LessonDetailView is shown in; while it is null the detail button does
     * nothing.
     */
    private ViewGroup parentView;


    /**
     * Asks the hosting activity to reload, but only when the context is a BaseActivity that has
     * not been destroyed yet.
     */
    protected NoNetNoticeView.OnNoticeViewClickListener onNoticeViewClickListener = new NoNetNoticeView.OnNoticeViewClickListener() {
        @Override
        public void onNetErrorClick() {
            Context context = getContext();
            if(context instanceof BaseActivity){
                BaseActivity activity = (BaseActivity) context;
                if(!activity.isDestroyed()){
                    activity.onRefreshCurActivity();
                }
            }
        }
    };

    public CoursePageView(Context context) {
        super(context);
        init(context);
    }


    public CoursePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CoursePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BaseAdapter<AudioLesson> getAdapter(){
        return adapter;
    }

    /**
     * All three constructors end here, so every instance inflates the same layout, builds the
     * adapter and registers the receiver before any data arrives.
     */
    private void init(Context context){
        mc=context;
        inflate(context, R.layout.fragment_audio_coursealbum, this);
        rootview = (RelativeLayout) this.findViewById(R.id.fragment_rootview);
        noNetNoticeView = new NoNetNoticeView(this.getContext(), rootview, onNoticeViewClickListener);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Disabling nested scrolling leaves scroll gestures to an enclosing scroll container, and
        // fixed size skips relayout of the RecyclerView when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CourseAdapter();
        recyclerView.setAdapter(adapter);

        noResult = (TextView) findViewById(R.id.noResult);

        IntentFilter filters = new IntentFilter();
        filters.addAction("ACTION_ON_MEDIA_DATA_SET_CHANGED");
        // Registration is recorded in receiverRegistered so that onAttachedToWindow does not
        // register a second time and onDetachedFromWindow unregisters only once.
        context.registerReceiver(receiver,filters);
        receiverRegistered = true;
    }

    /**
     * True only for a non-null lesson whose lessonVideo is non-empty; rows use it to choose the
     * video icon over the audio icon.
     */
    private boolean isVideoLesson(ProductDetailBean.Data.LessonResponseList lesson){
        return lesson!=null && !TextUtils.isEmpty(lesson.lessonVideo );
    }

    /**
     * Starts with null data; rows arrive later through refreshData and addLoadMoreData.
     */
    class CourseAdapter extends BaseAdapter<AudioLesson> {

        CourseAdapter() {
            super(CoursePageView.this.getContext(), null, R.layout.item_courselesson);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final AudioLesson item , final int position) {

            View blank_layout = helper.itemView.findViewById(R.id.blank_layout);
            // Only the last row shows the trailing blank spacer. For example, with 5 items the row
            // at position 4 shows it and positions 0 to 3 hide it.
            if(position==(getItemCount()-1)){
                blank_layout.setVisibility(View.VISIBLE);
            }else{
                blank_layout.setVisibility(View.GONE);
            }

            final String lessonCover = item.audioImg;
            final String lessonLable = item.lessonName;
            String lessonRemark = item.lessonRemark ;
            String priceStatus = item.priceStatus;

            final ImageView symbol = (ImageView) helper.itemView.findViewById(R.id.courselesson_symbol);
            RelativeLayout detailMore = (RelativeLayout) helper.itemView.findViewById(R.id.courselesson_detailmore_layout);
            LinearLayout price_layout = (LinearLayout) helper.itemView.findViewById(R.id.courselesson_price_layout);
            TextView price = (TextView) helper.itemView.findViewById(R.id.courselesson_price);
            if(TextUtils.equals("01",priceStatus)){//试听
                symbol.setVisibility(View.VISIBLE);
                DrawableResUtil.setImageRes(symbol , R.drawable.icon_try_listen);
                detailMore.setVisibility(View.VISIBLE);
                price_layout.setVisibility(View.GONE);
            }else if(TextUtils.equals("02",priceStatus)){//vip免费
                symbol.setVisibility(View.VISIBLE);
                DrawableResUtil.setImageRes(symbol , R.drawable.icon_lesson_vip);
                detailMore.setVisibility(View.VISIBLE);
                price_layout.setVisibility(View.GONE);
            }else if(TextUtils.equals("03",priceStatus)){//收费
                if(TextUtils.equals("0",item.isPay)){//未购买
                    symbol.setVisibility(View.GONE);
                    detailMore.setVisibility(View.GONE);
                    price_layout.setVisibility(View.VISIBLE);
                    price.setText(item.androidPrice);
                }else if(TextUtils.equals("1",item.isPay)){//已购买
                    symbol.setVisibility(View.VISIBLE);
                    DrawableResUtil.setImageRes(symbol , R.drawable.icon_lesson_buy_yet);
                    detailMore.setVisibility(View.VISIBLE);
                    price_layout.setVisibility(View.GONE);
                }else{
                    symbol.setVisibility(View.GONE);
                    detailMore.setVisibility(View.GONE);
                    price_layout.setVisibility(View.VISIBLE);
                    price.setText(item.androidPrice);
                }
            }

            // The cover view's tag holds the URL it last finished loading, so a rebind with the
            // same URL skips a new Glide request.
            final String lastCover =  (String) helper.itemView.findViewById(R.id.courselesson_cover).getTag();
            if(!TextUtils.equals(lastCover,lessonCover)){
                SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The holder may have been recycled for another lesson while the image
                        // loaded, so the bitmap is dropped when getObjPosition(item) differs from
                        // the holder's current layout position; the tag is set only when the
                        // bitmap is applied.
                        if (getObjPosition(item) != helper.getLayoutPosition()) {
                            return;
                        }
                        ((ImageView)helper.itemView.findViewById(R.id.courselesson_cover)).setImageBitmap(resource);
                        ((ImageView)helper.itemView.findViewById(R.id.courselesson_cover)).setTag(lessonCover);
                    }
                };
                // Loads through the application context, so the request is not bound to an
                // activity's lifecycle. SOURCE keeps the downloaded original on disk.
                Glide.with(MyApplication.getApplication())
                        .load(lessonCover)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.icon_avatar_placeholder)
                        .error(R.drawable.icon_avatar_placeholder)
                        .into(simpleTarget);
            }
            ((TextView) helper.itemView.findViewById(R.id.courselesson_name)).setText(lessonLable);
            ((TextView) helper.itemView.findViewById(R.id.courselesson_desc)).setText((lessonRemark));

            ImageView course_lesson_va = (ImageView) helper.itemView.findViewById(R.id.course_lesson_va);
            if(isVideoLesson(item)){//视频
                DrawableResUtil.setImageRes(course_lesson_va , R.drawable.icon_lesson_video_new);
            }else{//音频
                DrawableResUtil.setImageRes(course_lesson_va , R.drawable.icon_lesson_audio_new);
            }

            // Row 0 doubles as the course header. Every other row hides course_info_layout, so the
            // intro appears only once however many lessons there are.
            if(position==0){
                course_info_layout = (RelativeLayout) helper.itemView.findViewById(R.id.course_info_layout);
                course_info_layout.findViewById(R.id.course_info_layout).setVisibility(View.VISIBLE);
                // productDetailBean is read here, so setProductDetailBean must be called before
                // the first row is bound.
                String courseName = productDetailBean.data.courseName;
                String courseRemark = productDetailBean.data.courseIntro;
                ((TextView) helper.itemView.findViewById(R.id.course_name)).setText(courseName);
                ((TextView) helper.itemView.findViewById(R.id.course_remark)).setVisibility(View.GONE);
                // Each rebind of row 0 builds a new WebView, so the previous one is taken out of
                // its parent and destroyed first. Without this, one more WebView would pile up in
                // the header on every rebind.
                if (webView != null) {
                    if (webView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    webView.destroy();
                }
                webView = new WebView(MyApplication.getApplication());
                String encoding = "UTF-8";
                String mimeType = "text/html";
                // The intro is raw HTML from courseIntro. The onselectstart handler returning
                // false stops text selection inside the page.
                String htmlData = "<a onselectstart = \"return false\">"+courseRemark + "</a>";
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//禁止网页缓存
                webView.getSettings().setDefaultFontSize(13);//设置字体大小
                webView.getSettings().setBuiltInZoomControls(false);//关闭缩放
                webView.setFocusable(false);
                webView.setFocusableInTouchMode(false);
                // Loading with an about:blank base and history URL renders the string directly and
                // no network page is fetched.
                webView.loadDataWithBaseURL("about:blank",htmlData,mimeType,encoding,"about:blank");
                webView.setBackgroundColor(0); // 设置背景色
                webView.setWebViewClient(new WebViewClient() {
                    // Returning true keeps a tap on a link in the intro from navigating the
                    // WebView away from the intro.
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return true;
                    }
                    @Override
                    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }
                    @Override
                    public void onPageFinished(WebView view, final String url) {
                        super.onPageFinished(view, url);
                    }
                });
                // Consuming the long click stops the WebView from opening its text-selection or
                // context menu.
                webView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                // Places the WebView under the course name, with a top margin that AutoUtils
                // scales to the screen height.
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                rllp.addRule(RelativeLayout.BELOW,R.id.course_name);
                rllp.setMargins(0, AutoUtils.getPercentHeightSize(24),0,0);
                webView.setLayoutParams(rllp);
                course_info_layout.addView(webView);
            }else{
                helper.itemView.findViewById(R.id.course_info_layout).setVisibility(View.GONE);
            }

            helper.itemView.findViewById(R.id.courselesson_select_bg).setVisibility(View.GONE);
            // The playing lesson gets the play icon and the highlight text colour. Other rows
            // reset to the normal colour and hide the icon, which matters because holders are
            // reused.
            if (getCurPlayerLessonBean() == item) {
                helper.itemView.findViewById(R.id.courselesson_play).setVisibility(View.VISIBLE);
                ((TextView) helper.itemView.findViewById(R.id.courselesson_name)).setTextColor(Color.parseColor("#F77C2A"));
                DrawableResUtil.setImageRes((ImageView) helper.itemView.findViewById(R.id.courselesson_play),R.drawable.icon_lesson_playing);
            } else {
                ((TextView) helper.itemView.findViewById(R.id.courselesson_name)).setTextColor(Color.parseColor("#2C3B53"));
                helper.itemView.findViewById(R.id.courselesson_play).setVisibility(View.GONE);
            }

            // throttleFirst passes the first click and drops further clicks for 3 seconds. The
            // detail view opens only when both parentView and the listener are set, and it is
            // handed to the listener after show().
            RxView.clicks((RelativeLayout) helper.itemView.findViewById(R.id.courselesson_detailmore_layout))
                    .throttleFirst(3, TimeUnit.SECONDS)
                    .subscribe(aVoid -> {

                        if (getParentView() != null && getLessonListListener() != null) {
                            Map<String, String> map = new HashMap<>();
                            map.put("proID", item.courseId);
                            map.put("courID", item.lessonId);
                            map.put("title", item.lessonName);
                            UmenMobclickAgentUtils.onEvent(mContext, "event_10_lessonDetail", map);
                            LessonDetailView lessonDetailView = new LessonDetailView(getContext(), getParentView(), item.lessonId);
                            lessonDetailView.isVideo(false);
                            lessonDetailView.show();
                            getLessonListListener().onLessonDetailShow(lessonDetailView);

                        }

                    });


            // Download state on screen: record, file and complete all true shows the local label.
            // Any other mix shows the download icon, lit while isLoading is true. For example, a
            // record with a file that is not complete and not loading shows the plain icon; no
            // record at all also shows the plain icon.
            MyApplication application = MyApplication.getApplication();
            boolean isRecordExsit = application.getLessonCacheManager().isRecordExist(item.lessonId);
            boolean isFileExist = application.isLessonCacheExsit(item.lessonId+ ".3gp");
            boolean isLoading = application.getLessonCacheManager().isRecordExistAlsoDownlonding(item.lessonId);
            boolean isComplete = application.getLessonCacheManager().isRecordExistAndComplete(item.lessonId);
            ImageView download_audio = (ImageView) helper.itemView.findViewById(R.id.download_audio);
            TextView download_audio_local = (TextView) helper.itemView.findViewById(R.id.download_audio_local);
            if(isRecordExsit){
                if(isFileExist){
                    if(isComplete){
                        download_audio.setVisibility(View.GONE);
                        download_audio_local.setVisibility(View.VISIBLE);
                    }else{
                        if(isLoading){
                            DrawableResUtil.setImageRes(download_audio,R.drawable.icon_dling_light);
                        }else{
                            DrawableResUtil.setImageRes(download_audio,R.drawable.icon_dl);
                        }
                        download_audio.setVisibility(View.VISIBLE);
                        download_audio_local.setVisibility(View.GONE);
                    }
                }else{
                    if(isLoading){
                        DrawableResUtil.setImageRes(download_audio,R.drawable.icon_dling_light);
                    }else{
                        DrawableResUtil.setImageRes(download_audio,R.drawable.icon_dl);
                    }
                    download_audio.setVisibility(View.VISIBLE);
                    download_audio_local.setVisibility(View.GONE);
                }
            }else{
                DrawableResUtil.setImageRes(download_audio,R.drawable.icon_dl);
                download_audio.setVisibility(View.VISIBLE);
                download_audio_local.setVisibility(View.GONE);
            }

            // The state is queried again at click time rather than reusing the values from
            // binding, because a download may have started or finished since the row was drawn.
            RxView.clicks((LinearLayout) helper.itemView.findViewById(R.id.file_sys_layout))
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(aVoid -> {
                        boolean isRecordExsit1 = application.getLessonCacheManager().isRecordExist(item.lessonId);
                        boolean isFileExist1 = application.isLessonCacheExsit(item.lessonId+ ".3gp");
                        boolean isLoading1 = application.getLessonCacheManager().isRecordExistAlsoDownlonding(item.lessonId);
                        application.getLessonCacheManager().isRecordExistAndComplete(item.lessonId);

                        // With a record present, only a running download leads anywhere, to the
                        // download screen. A record that is not loading does nothing on click.
                        if(isRecordExsit1){
                            if(isLoading1){
                                TransUtils.trans2DownloadActivity(getContext());
                            }
                        }else{
                            // No record but a leftover file: the file is deleted before a new
                            // download is requested, so the new download does not mix with the
                            // stale file.
                            if(isFileExist1){//把之前删除的  本地 还存在的
                                application.deleteLessonCache(item.lessonId+ ".3gp");
                            }

                            if(getLessonListListener()!=null){
                                // The listener gets this runnable to switch the icon to the
                                // downloading state once it accepts the request. The captured
                                // download_audio view belongs to whichever lesson the holder shows
                                // when the runnable runs.
                                Runnable runnable = ()->{
                                    DrawableResUtil.setImageRes(download_audio, R.drawable.icon_dling_light);
                                };
                                getLessonListListener().onDownLoadBtnClick(item,runnable);
                            }

                        }
                    });



            helper.itemView.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap does nothing offline or on the lesson already marked as playing.
                    // Otherwise it records the lesson and notifies the listener. It does not
                    // redraw the rows itself; the highlight updates when the host calls
                    // setCurPlayerLessonBean or the list is redrawn.
                    if (FunctionUtils.isNetworkAvailable(getContext()) && curPlayerLessonBean != item) {
                        curPlayerLessonBean = item;
                        if (getLessonListListener() != null) {
                            getLessonListListener().onLessonClick(curPlayerLessonBean);
                        }
                    }
                }
            });

            // Records the last position each lesson id was bound at, so the broadcast receiver can
            // redraw just that row.
            hashMap.put(item.lessonId,position);
        }
    }

    /**
     * Must be set before the list is shown, because binding row 0 reads its course name and intro.
     */
    public void setProductDetailBean(AudioProductDetailBean productDetailBean) {
        this.productDetailBean = productDetailBean;
    }

    public AudioLesson getCurPlayerLessonBean() {
        return curPlayerLessonBean;
    }

    /**
     * Stores the lesson, redraws every row so the highlight moves, then scrolls to it. Each step
     * has its own try block, so an exception in one is printed and the later steps still run.
     */
    public void setCurPlayerLessonBean(AudioLesson curPlayerLesson) {
        try {
            this.curPlayerLessonBean = curPlayerLesson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.curPlayerLessonBean = curPlayerLesson;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setPosition(curPlayerLesson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LessonListListener getLessonListListener() {
        return lessonListListener;
    }

    public void setLessonListListener(LessonListListener lessonListListener) {
        this.lessonListListener = lessonListListener;
    }

    /**
     * Nothing happens on an empty list or a lesson not found (negative position). Position 3, for
     * example, smooth-scrolls to row 3.
     */
    public void setPosition(AudioLesson lesson) {
        if (adapter.getItemCount() > 0) {
            int position = adapter.getObjPosition(lesson);
            if (position >= 0) {
                if (position == 0) {
                    // Row 0 holds the course header above its lesson, so the list scrolls down by
                    // the header's measured height to bring the lesson part into view. This needs
                    // row 0 to have been bound already so that course_info_layout is set.
                    int height = course_info_layout.getMeasuredHeight();
                    recyclerView.scrollBy(0,height);
                } else {
                    recyclerView.smoothScrollToPosition(position);
                }

            }
        }
    }

    /**
     * Only shows the no-result text; nothing in this view hides it again.
     */
    public void showNoResult() {
        if (noResult != null) {
            noResult.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The network-error notice is hidden only when the list is non-empty. The adapter is refreshed
     * even with null or empty data, and any exception from the refresh is printed rather than
     * thrown.
     */
    public void setInitData(ArrayList<AudioLesson> lists) {
        if (lists != null && lists.size() > 0) {
            noNetNoticeView.hideNetError();
        }
        try {
            adapter.refreshData(lists);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null or empty pages are ignored, so the adapter only ever appends real lessons.
     */
    public void addLoadMoreData(ArrayList<AudioLesson> lists) {
        if (lists != null && lists.size() > 0) {
            adapter.addLoadMoreData(lists);
        }
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    /**
     * Set by the host; LessonDetailView instances are shown inside this container.
     */
    public void setParentView(ViewGroup rootView) {
        this.parentView = rootView;
    }

    /**
     * Maps lesson id to the row position filled in by convert. An id never bound has no entry, so
     * broadcasts for it are ignored.
     */
    private HashMap<String,Integer> hashMap = new HashMap<>();

    private boolean receiverRegistered;

    /**
     * A broadcast carrying lesson id "L7", for example, redraws only the row recorded for "L7" in
     * hashMap, so its download icon or label is recomputed in convert.
     */
    private BroadcastReceiver receiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(TextUtils.equals(intent.getAction(),"ACTION_ON_MEDIA_DATA_SET_CHANGED")){
                String li = intent.getStringExtra("EXTRA_KEY_INNER_BROADCAST");
                if(hashMap.containsKey(li)){
                    int p = hashMap.get(li);
                    adapter.notifyItemChanged(p);
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already registers, so this branch runs only after a detach has unregistered the
        // receiver, for example when the view is detached and then attached again.
        if (!receiverRegistered) {
            IntentFilter filters = new IntentFilter();
            filters.addAction("ACTION_ON_MEDIA_DATA_SET_CHANGED");
            mc.registerReceiver(receiver, filters);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // This undoes the registerReceiver call in init or onAttachedToWindow.
        if (receiverRegistered) {
            // Clearing the flag lets the next attach register again, and it keeps a second detach
            // from unregistering a receiver that is no longer registered.
            mc.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Callbacks the host implements. The view calls onLessonClick, onDownLoadBtnClick and
     * onLessonDetailShow from row clicks.
     */
    public interface LessonListListener {
        void onLessonClick(AudioLesson clickBean);
        /**
         * run switches the row's icon to the downloading state, and the host decides when to call
         * it.
         */
        void onDownLoadBtnClick(AudioLesson clickBean, Runnable run);
        void onLoadMoreLessons();
        void onLessonDetailShow(LessonDetailView lessonDetailView);
    }
}
