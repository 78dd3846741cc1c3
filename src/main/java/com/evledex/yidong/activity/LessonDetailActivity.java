/*
 * Shows one lesson of a course: a player at the top, two tab pages holding the lesson's intro HTML
 * and its substance HTML, and a pop-up list of the course's lessons loaded ten per page. onCreate
 * reads the TransEntity extra and calls requestLessonDetail. Each detail response fills or
 * refreshes the two pages and, while pageNumber is still 1, calls requestProductDetail, whose
 * first page picks the lesson matching the extra and passes it to setUpLessonVideo. Picking a row
 * or finishing playback shifts curPlayLessonBean into lastPlayLessonBean and calls
 * setUpLessonVideo again, which ends in setUpVideo. Paging, auto-advance and the row highlight all
 * share allLessonResponseList, pageNumber and initProductDetailBean.
 */
package com.evledex.yidong.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.evledex.yidong.R;
import com.evledex.yidong.base.adapter.BaseAdapter;
import com.evledex.yidong.base.adapter.BaseViewHolder;
import com.evledex.yidong.base.fragment.BaseFragment;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.LessonDetailBean;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.fragment.GanhuoPage;
import com.evledex.yidong.fragment.LessonDetailPage;
import com.evledex.yidong.ui.CourseAlbumSelectorLayout;
import com.evledex.yidong.ui.FloatActivityManager;
import com.evledex.yidong.ui.NoScrollViewPager;
import com.evledex.yidong.ui.SampleCoverVideo;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.LessonVideoPermissionCheckUtil;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课节详情：课节介绍与干货两个标签页，附带课节播放
 */

public class LessonDetailActivity extends BaseActivity {

    /**
     * Created by initOri at the end of onCreate. It is enabled in onStartPrepared only for video
     * lessons, and disabled again on completion, on error, in onDestroy and while the player is
     * locked.
     */
    private OrientationUtils orientationUtils;
    private ImageView leftBtn, rightBtn;
    private TextView title;
    private int curPlayPosition = 0;

    private TextView tablayout_tab1_tv, tablayout_tab2_tv;
    private RelativeLayout tab1, tab2;
    private SampleCoverVideo sampleCoverVideo;
    private NoScrollViewPager viewPager;

    private FloatActivityManager floatActivityManager;
    private TransEntity transEntity;
    private LessonDetailBean initLessonDetailBean;
    /**
     * Next page of the lesson list to request; 1 means the first page has not been loaded. It
     * advances after each successful response, except an empty first page, which returns before
     * the increment.
     */
    private int pageNumber = 1;
    private CourseAlbumListSelectorAdapter courseAlbumSelectorAdapter;
    private CourseAlbumSelectorLayout courseAlbumSelectorLayout;
    /**
     * Every lesson page loaded so far, in order. playNextLessonVideo indexes into it, and a
     * first-page response clears it before refilling.
     */
    private ArrayList<ProductDetailBean.Data.LessonResponseList> allLessonResponseList;
    //当前播放的课
    private ProductDetailBean.Data.LessonResponseList curPlayLessonBean;
    //最后一次播放的课
    private ProductDetailBean.Data.LessonResponseList lastPlayLessonBean;
    /**
     * First-page response; its data.total is taken as the course's lesson count both for the
     * load-more end check and for the last-episode check.
     */
    private ProductDetailBean initProductDetailBean;

    /**
     * Lists lesson names in the selector; the row whose item is curPlayLessonBean is drawn in the
     * highlight colour.
     */
    public class CourseAlbumListSelectorAdapter extends BaseAdapter<ProductDetailBean.Data.LessonResponseList> {

        public CourseAlbumListSelectorAdapter(Context context, ArrayList<ProductDetailBean.Data.LessonResponseList> data,
                                              int layoutResId) {
            super(context, data, layoutResId);
        }

        /**
         * Scrolls the selector so the given lesson's row is at the top; does nothing on an empty
         * adapter or when getObjPosition finds no row (negative result).
         */
        public void setPosition(ProductDetailBean.Data.LessonResponseList lesson) {
            if (super.getItemCount() <= 0) return;
            final int position = super.getObjPosition(lesson);
            if (position >= 0) {
                courseAlbumSelectorLayout.getLayoutManager().scrollToPositionWithOffset(position, 0);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, final ProductDetailBean.Data.LessonResponseList item, int position) {

            // The tag marks a row view already scaled by AutoUtils, so a recycled view that is
            // bound again is not scaled a second time.
            if (helper.itemView.getTag() == null) {
                AutoUtils.auto(helper.itemView);
                helper.itemView.setTag("already_autoresize");
            }

            final String lable = item.lessonName;
            TextView lessonLable = (TextView) helper.itemView.findViewById(R.id.tv_media_quality);
            lessonLable.setText(lable);
            // Reference comparison: the highlight follows only when curPlayLessonBean is an object
            // taken from the adapter's own list, as the first-page selection and row clicks
            // supply.
            if (curPlayLessonBean == item) {
                lessonLable.setTextColor(Color.parseColor("#3C53DC"));//选中颜色
            } else {
                lessonLable.setTextColor(mContext.getResources().getColor(R.color.common_colorWhite));
            }

            lessonLable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the lesson already playing does nothing; otherwise the highlight
                    // moves, the new lesson is set up and the selector closes.
                    if (curPlayLessonBean != item) {
                        //将当前播放课设置成上次播放
                        lastPlayLessonBean = curPlayLessonBean;
                        curPlayLessonBean = item;
                        notifyDataSetChanged();
                        setUpLessonVideo(curPlayLessonBean);
                        courseAlbumSelectorLayout.hide(LessonDetailActivity.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessondetail);

        rootview = (RelativeLayout) findViewById(R.id.rootview);

        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        floatActivityManager = new FloatActivityManager(this);

        StatusBarUtil.setColor(LessonDetailActivity.this, 0, 0);
        StatusBarUtil.setDarkMode(LessonDetailActivity.this);

        // Without this extra, no detail request is sent and the title stays empty; the request
        // methods below read courseId from transEntity.
        if (getIntent() != null && getIntent().getSerializableExtra("EXTRA_LESSONDETAIL") != null) {
            transEntity = (TransEntity) getIntent().getSerializableExtra("EXTRA_LESSONDETAIL");
            requestLessonDetail(true, transEntity.lessonId);
        }
        leftBtn = (ImageView) findView(R.id.iv_back);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findView(R.id.tv_title);
        title.setText(transEntity == null ? "" : transEntity.lessonName);
        rightBtn = (ImageView) findView(R.id.iv_right_btn);

        rightBtn.setVisibility(View.GONE);

        // One listener serves both tabs: it marks the tapped label selected and jumps to its page
        // without animation. Before the first detail response viewPager is still null, so an early
        // tap throws and is absorbed by the catch.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (v.getId() == R.id.tablayout_tab1) {
                        tablayout_tab1_tv.setSelected(true);
                        tablayout_tab2_tv.setSelected(false);
                        viewPager.setCurrentItem(0, false);
                    } else if (v.getId() == R.id.tablayout_tab2) {
                        tablayout_tab1_tv.setSelected(false);
                        tablayout_tab2_tv.setSelected(true);
                        viewPager.setCurrentItem(1, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        tab1 = (RelativeLayout) findView(R.id.tablayout_tab1);
        tab2 = (RelativeLayout) findView(R.id.tablayout_tab2);
        tablayout_tab1_tv = (TextView) findView(R.id.tablayout_tab1_tv);
        tablayout_tab2_tv = (TextView) findView(R.id.tablayout_tab2_tv);
        tab1.setOnClickListener(onClickListener);
        tab2.setOnClickListener(onClickListener);

        tablayout_tab1_tv.setSelected(true);
        tablayout_tab2_tv.setSelected(false);

        sampleCoverVideo = (SampleCoverVideo) findView(R.id.samplevideo);
        sampleCoverVideo.setPlayTag("SampleCoverVideo");
        sampleCoverVideo.setPlayPosition(1024);
        //设置音频焦点冲突时是否释放
        sampleCoverVideo.setReleaseWhenLossAudio(true);

        sampleCoverVideo.setShowFullAnimation(false);
        //是否可以滑动调整
        sampleCoverVideo.setIsTouchWiget(false);
        //是否需要锁屏
        sampleCoverVideo.setNeedLockFull(true);
        //是否会自动旋转显示并调整系统方向
        sampleCoverVideo.setRotateViewAuto(false);
        //是否跟随系统旋转
        sampleCoverVideo.setRotateWithSystem(false);
        //设置是否锁定横屏
        sampleCoverVideo.setLockLand(false);
        // Player callbacks: enable rotation on prepare, advance to the next lesson on completion,
        // reset on error and log volume gestures.
        sampleCoverVideo.setVideoAllCallBack(new GSYSampleCallBack() {

            // curPlayLessonBean has already been set by setUpVideo when preparation starts, so the
            // check applies to the lesson being loaded.
            @Override
            public void onStartPrepared(String s, Object... objects) {
                //只有视频课才能旋转和全屏
                if (isVideoLesson(curPlayLessonBean)) {
                    orientationUtils.setEnable(true);
                } else {
                    orientationUtils.setEnable(false);
                }
            }

            @Override
            public void onAutoComplete(String s, Object... objects) {

                orientationUtils.setEnable(false);

                sampleCoverVideo.setSpeed(1.0f);
                GSYVideoManager.instance().releaseMediaPlayer();
                GSYVideoManager.releaseAllVideos();

                rootview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((SampleCoverVideo) sampleCoverVideo.getCurrentPlayer()).resetVideo();
                        ((SampleCoverVideo) sampleCoverVideo.getCurrentPlayer()).changeUiToNormal();
                        playNextLessonVideo();
                    }
                }, 500);

            }

            // No auto-advance on error; the player only returns to its custom idle UI at normal
            // speed.
            @Override
            public void onPlayError(String s, Object... objects) {
                orientationUtils.setEnable(false);
                sampleCoverVideo.setSpeed(1.0f);
                sampleCoverVideo.changeUI2CustomNormal();
            }

            // Logs an analytics event for the volume gesture, with a different event id for video
            // and audio lessons and the shared volume value sent as text; nothing is logged before
            // a lesson is chosen.
            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {
                super.onTouchScreenSeekVolume(url, objects);
                if(curPlayLessonBean != null) {
                    if(isVideoLesson(curPlayLessonBean)) {
                        UmenMobclickAgentUtils.onEvent(LessonDetailActivity.this, "event_v_vol", "bt_vol",
                                "" + UmenMobclickAgentUtils.volume);
                    }else {
                        UmenMobclickAgentUtils.onEvent(LessonDetailActivity.this, "event_a_vol", "bt_vol",
                                "" + UmenMobclickAgentUtils.volume);
                    }
                }
            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {
                super.onTouchScreenSeekPosition(url, objects);
            }
        });
        // The player's own back button finishes the activity, as the two header back controls do.
        sampleCoverVideo.getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The selector is built in code. Pull-to-refresh does nothing; only load-more is handled.
        courseAlbumSelectorLayout = new CourseAlbumSelectorLayout(this);
        courseAlbumSelectorLayout.getRefreshLayout().setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Ends paging once the adapter holds total items. For example, with total 23, the
                // adapter has 20 rows after pages 1 and 2, so page 3 is requested; after it the
                // count is 23 and the next pull shows no more data after 500 ms, closing the
                // footer 500 ms later.
                if (courseAlbumSelectorAdapter.getItemCount() >= initProductDetailBean.data.total) {
                    courseAlbumSelectorLayout.getLoadMoreView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            courseAlbumSelectorLayout.getLoadMoreView().notMoreData();
                            refreshLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishLoadmore();
                                }
                            }, 500);
                        }
                    }, 500);
                } else {
                    // The footer is closed when the page response arrives, whether or not it
                    // succeeded.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadmore();
                        }
                    };
                    requestProductDetail(runnable);
                }

            }
        });

        // Starts with no data; the first page of requestProductDetail fills it through
        // refreshData.
        courseAlbumSelectorAdapter = new CourseAlbumListSelectorAdapter(this, null, R.layout.adapter_media_quality_item);
        courseAlbumSelectorLayout.getRecyclerView().setAdapter(courseAlbumSelectorAdapter);

        // Needs sampleCoverVideo, so it must stay after the player is looked up.
        initOri();
    }

    @Override
    public void onRefreshCurActivity() {
        super.onRefreshCurActivity();
        // Reloads the detail of the lesson now playing, or the launch lesson if none has been
        // chosen. Because pageNumber is normally past 1 by then, the lesson list is not reloaded.
        requestLessonDetail(true, curPlayLessonBean != null ? curPlayLessonBean.lessonId : transEntity.lessonId);
    }

    /**
     * Finds the pager on first use and turns off swiping, so the tabs are the only way to switch
     * pages. Each call builds both fragments anew from the given HTML and installs a new adapter.
     */
    private void initViewpager(String html1, String html2) {

        if (viewPager == null) {
            viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
            viewPager.setScroll(false);

        }
        final ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        lessonDetailPage = LessonDetailPage.newInstance(html1);
        ganhuoPage = GanhuoPage.newInstance(html2);
        fragments.add(lessonDetailPage);
        fragments.add(ganhuoPage);

        FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(mAdapter);
        // A limit of 2 keeps both pages alive, so later setHtml calls reach fragments that still
        // exist.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0, false);
    }

    private LessonDetailPage lessonDetailPage;
    private GanhuoPage ganhuoPage;

    /**
     * The lock button drives rotation: locked turns off both the OrientationUtils helper and the
     * player's automatic rotation, unlocked turns both on.
     */
    private void initOri() {
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, sampleCoverVideo);
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);
        sampleCoverVideo.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                    sampleCoverVideo.setRotateViewAuto(lock ? false : true);

                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards rotation to the player, passing null for the OrientationUtils argument and true
        // for both flags.
        if (sampleCoverVideo != null) {
            //如果旋转了就全屏
            sampleCoverVideo.onConfigurationChanged(this, newConfig, null, true, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static volume value that the volume event reports, then stops rotation
        // handling and releases every player.
        UmenMobclickAgentUtils.volume = 0;
        orientationUtils.setEnable(false);
        GSYVideoManager.releaseAllVideos();
    }

    private boolean isUserClickPort, isUserClickLand;
    /**
     * Read by setUpVideo: while false, a connection that is not Wi-Fi shows the network notice
     * instead of starting playback.
     */
    private boolean isAllow4G = false;
    private RelativeLayout rootview, back_layout;

    /**
     * 课节详情接口
     * <p>
     */
    private void requestLessonDetail(final boolean isShowLoadingView, final String lessonId) {
        // The loading overlay is used for the launch and refresh loads; lesson switches from
        // setUpLessonVideo pass false and load silently.
        if (isShowLoadingView) {
            floatActivityManager.showLoadingView();
        }
        HandlerListener callback = new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage msg) {
                // 10 is the request code given to getRequest below; arg1 of 1 marks a parsed
                // LessonDetailBean in obj.
                if (msg.what == 10) {
                    if (msg.arg1 == 1) {
                        initLessonDetailBean = (LessonDetailBean) msg.obj;
                        String intro = initLessonDetailBean.data.lessonIntro;
                        String substance = initLessonDetailBean.data.lessonSubstance;
                        // The first success builds the pager and both pages; later successes push
                        // the new HTML into the existing fragments instead.
                        if (viewPager == null && lessonDetailPage == null && ganhuoPage == null) {
                            initViewpager(intro, substance);
                        } else {
                            lessonDetailPage.setHtml(intro);
                            ganhuoPage.setHtml(substance);
                        }
                    }
                }
                // A detail response, success or failure, triggers a lesson-list request only while
                // the first page is not loaded yet.
                if (isShowLoadingView) {
                    floatActivityManager.hideLoadingView();
                }

                //详情返回后再加载课节列表
                if (pageNumber == 1) {
                    // Since pageNumber advances only after a usable first page, a failed or empty
                    // first page is retried on every later detail response.
                    requestProductDetail(null);
                }
            }
        };
        ApiReqeust getRequest = new ApiReqeust(callback);
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("courseId", transEntity.courseId);
        values.put("lessonId", lessonId);
        getRequest.getRequest(LessonDetailBean.class, values, "app/getLessonInfo", 10, "124e36f0-7f2e-411c-94ce-bf3a177a10ad");
    }

    /**
     * 课包课节接口
     * <p>
     */
    private void requestProductDetail(final Runnable runCallback) {
        // Responses carry code 11. runCallback runs after each such response, success or failure,
        // except when an empty first page returns early and skips it.
        HandlerListener callback = new HandlerListener() {
            @Override
            public void dispatchMessage(final HandlerMessage msg) {
                if (msg.what == 11) {
                    if (msg.arg1 == 1) {
                        ProductDetailBean productDetailBean = (ProductDetailBean) msg.obj;

                        // A first page replaces everything: the list is cleared and this response
                        // becomes initProductDetailBean even if it turns out empty.
                        if (pageNumber == 1) {
                            if (allLessonResponseList == null)
                                allLessonResponseList = new ArrayList<ProductDetailBean.Data.LessonResponseList>();

                            allLessonResponseList.clear();
                            initProductDetailBean = productDetailBean;
                            if (initProductDetailBean.data.lessonResponseList == null || initProductDetailBean.data.lessonResponseList.size() <= 0) {
                                courseAlbumSelectorLayout.getTextView().setVisibility(View.VISIBLE);
                                return;
                            }
                            courseAlbumSelectorAdapter.refreshData(initProductDetailBean.data.lessonResponseList);

                            allLessonResponseList.addAll(initProductDetailBean.data.lessonResponseList);

                            // Selects the lesson whose id matches the launch extra and clears
                            // lastPlayLessonBean. If no lesson on the first page matches,
                            // curPlayLessonBean stays as it was and, if null, nothing is set up.
                            for (ProductDetailBean.Data.LessonResponseList lesson :
                                    initProductDetailBean.data.lessonResponseList) {
                                if (TextUtils.equals(lesson.lessonId, transEntity.lessonId)) {
                                    lastPlayLessonBean = null;
                                    curPlayLessonBean = lesson;
                                    break;
                                }
                            }

                            // setUpLessonVideo skips a second detail request here because this
                            // lesson's id equals the launch id.
                            if (curPlayLessonBean != null) {
                                setUpLessonVideo(curPlayLessonBean);
                            }

                            pageNumber++;
                        } else {
                            // Later pages are appended to both the adapter and
                            // allLessonResponseList, keeping their positions aligned.
                            if (productDetailBean.data != null
                                    && productDetailBean.data.lessonResponseList != null
                                    && productDetailBean.data.lessonResponseList.size() > 0) {
                                courseAlbumSelectorAdapter.addLoadMoreData(productDetailBean.data.lessonResponseList);

                                allLessonResponseList.addAll(productDetailBean.data.lessonResponseList);
                            }
                            // Later pages advance pageNumber even when empty.
                            pageNumber++;
                        }
                    }
                    if (runCallback != null) {
                        runCallback.run();
                    }
                }
            }
        };
        ApiReqeust getRequest = new ApiReqeust(callback);
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("courseId", transEntity.courseId);
        // pageNumber is read when the request is built; the response handler advances it.
        values.put("pageNum", pageNumber);
        values.put("pageSize", 10);
        getRequest.getRequest(ProductDetailBean.class, values, "app/getCourseVideoList/v1.2.0", 11, "124e36f0-7f2e-411c-94ce-bf3a177a10ad");
    }

    @Override
    public void onBackPressed() {
        // Back first closes the open selector (outside fullscreen), then leaves window fullscreen
        // back to portrait, and only then leaves the screen.
        if (!sampleCoverVideo.mIfCurrentIsFullscreen && courseAlbumSelectorLayout.isShow(this)) {
            courseAlbumSelectorLayout.hide(this);
            return;
        }

        if (GSYVideoManager.backFromWindowFull(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only video lessons pause with the screen, so an audio lesson keeps playing in the
        // background; the same check gates onResume and its analytics call.
        if (sampleCoverVideo != null && isVideoLesson(curPlayLessonBean)) {
            UmenMobclickAgentUtils.onUmenPause(LessonDetailActivity.this,
                    "\u8bfe\u8be6\u60c5");
            sampleCoverVideo.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sampleCoverVideo != null && isVideoLesson(curPlayLessonBean)) {
            UmenMobclickAgentUtils.onUmenResume(LessonDetailActivity.this,
                    "\u8bfe\u8be6\u60c5");
            sampleCoverVideo.onVideoResume();
        }

    }

    /**
     * Prepares the player for a lesson; the detail pages are re-requested only when its id differs
     * from the lesson the screen was opened with.
     */
    private void setUpLessonVideo(final ProductDetailBean.Data.LessonResponseList lesson) {

        //不是当前课节重新请求
        if (!TextUtils.equals(lesson.lessonId, transEntity.lessonId)) {
            requestLessonDetail(false, lesson.lessonId);
        }

        // Stops any current playback before the new lesson is set up.
        GSYVideoManager.releaseAllVideos();
        // This local shadows the field: getCurrentPlayer returns the player now in use, which may
        // be the fullscreen one rather than the field's view.
        final SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) this.sampleCoverVideo.getCurrentPlayer();

        // A video lesson comes before an audio one. The fullscreen button shows only for video,
        // since only video lessons may rotate.
        if (!TextUtils.isEmpty(lesson.lessonVideo)) {
            sampleCoverVideo.getFullscreenButton().setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(lesson.lessonAudio)) {
            // Switching to an audio lesson while fullscreen: leave fullscreen and force portrait,
            // release players after 100 ms, and after another 100 ms hide the fullscreen button
            // and set up the lesson on the normal player. The return keeps setUpVideo from running
            // a second time.
            if (sampleCoverVideo.isIfCurrentIsFullscreen() && GSYVideoManager.backFromWindowFull(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.sampleCoverVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GSYVideoManager.instance().releaseMediaPlayer();
                        GSYVideoManager.releaseAllVideos();
                        LessonDetailActivity.this.sampleCoverVideo.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LessonDetailActivity.this.sampleCoverVideo.getFullscreenButton()
                                        .setVisibility(View.GONE);
                                setUpVideo(LessonDetailActivity.this.sampleCoverVideo, lesson);

                            }
                        }, 100);
                    }
                }, 100);
                return;
            }
            // Audio shown in the normal view: the fullscreen button is hidden at once.
            sampleCoverVideo.getFullscreenButton().setVisibility(View.GONE);
        } else {//资源都为空，全屏被隐藏
            // With neither, setUpVideo still runs below for the lesson. The button is hidden
            // after 250 ms, which lands after any layout work from setUp.
            this.sampleCoverVideo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LessonDetailActivity.this.sampleCoverVideo.getFullscreenButton().setVisibility(View.GONE);
                }
            }, 250);

        }
        // Reached for a video lesson, a non-fullscreen audio lesson, or a lesson with neither
        // source.
        setUpVideo(sampleCoverVideo, lesson);
    }

    /**
     * Advances to the lesson after curPlayLessonBean, fetching the next page first when that
     * lesson is not loaded yet.
     */
    private void playNextLessonVideo() {

        GSYVideoManager.releaseAllVideos();

        if (curPlayLessonBean == null || allLessonResponseList == null || allLessonResponseList.size() <= 0) {
            return;
        }

        // Not found (-1) returns below, for example when the current lesson is not in the loaded
        // list.
        final int curP = allLessonResponseList.indexOf(curPlayLessonBean);

        if (curP < 0) {
            return;
        }

        // Example with total 12 and one loaded page of 10: index 9 passes (9 < 11) but get(10)
        // throws, so lesson stays null and page 2 is requested; index 11 reaches 11 >= 11 and
        // shows the last-episode toast instead.
        if (curP >= initProductDetailBean.data.total - 1) {
            ToastManager.showToase("当前是课程最后一集");
            return;
        } else {
            ProductDetailBean.Data.LessonResponseList lesson = null;
            try {
                lesson = allLessonResponseList.get(curP + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (lesson == null) {
                // The runnable reads the next index again once the requested page has been
                // appended; if that page is empty or fails, temp stays null and playback stops.
                final int nextPosition = curP + 1;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        ProductDetailBean.Data.LessonResponseList temp = null;
                        try {
                            temp = allLessonResponseList.get(nextPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (temp != null) {
                            lastPlayLessonBean = curPlayLessonBean;
                            curPlayLessonBean = temp;
                            courseAlbumSelectorAdapter.notifyDataSetChanged();
                            setUpLessonVideo(curPlayLessonBean);
                        }
                    }
                };
                requestProductDetail(runnable);
            } else {
                // Same bookkeeping as a row click: the old lesson becomes the last one and the
                // highlight moves.
                lastPlayLessonBean = curPlayLessonBean;
                curPlayLessonBean = lesson;
                courseAlbumSelectorAdapter.notifyDataSetChanged();
                setUpLessonVideo(curPlayLessonBean);
            }
        }
    }

    /**
     * The cover image is shown at once; the player is given the lesson only after its media info
     * returns and its permissionFilter is recomputed from the member config and VIP state.
     */
    private void setUpVideo(SampleCoverVideo sampleCoverVideo, final ProductDetailBean.Data.LessonResponseList lesson) {
        sampleCoverVideo.loadCoverImage(lesson.lessonVideoImg, R.drawable.icon_videoplayer_bg_land);
        // As on the course page: the lesson's media addresses are fetched, its permission is
        // decided from priceStatus/isPay and the VIP state, and the player is given the lesson.
        lesson.getMediaInfo(() -> {
            lesson.permissionFilter = LessonVideoPermissionCheckUtil.checkLessonVideoPermissionItem(lesson, application.getMemberConfig(), application.getUserVipBean());
            sampleCoverVideo.setUp(lesson);
            // Auto-start needs a login and a network. On Wi-Fi, or on another network when
            // isAllow4G is set, playback starts if isFront holds. Otherwise it starts only when
            // neither the previous nor the new lesson is a video, so audio can continue from one
            // lesson to the next in the background.
            if (isLogin()) {
                if (FunctionUtils.checkNetworkInfo()) {
                    if (FunctionUtils.isWifi(LessonDetailActivity.this)) {
                        if (isFront) {
                            sampleCoverVideo.startButtonLogic();
                        } else {
                            if (!isVideoLesson(lastPlayLessonBean) && !isVideoLesson(lesson)) {
                                sampleCoverVideo.startButtonLogic();
                            }
                        }
                    } else {
                        if (isAllow4G) {
                            if (isFront) {
                                sampleCoverVideo.startButtonLogic();
                            } else {
                                if (!isVideoLesson(lastPlayLessonBean) && !isVideoLesson(lesson)) {
                                    sampleCoverVideo.startButtonLogic();
                                }
                            }
                        } else {
                            sampleCoverVideo.showNetNotice();
                        }
                    }
                } else {
                    sampleCoverVideo.showNoNet();
                }
            }
        });

        // Checked immediately, separately from the media-info callback, so the no-network view
        // appears even before that callback runs.
        if (!FunctionUtils.checkNetworkInfo()) {
            sampleCoverVideo.showNoNet();
        }
        // Marks the lesson as current and scrolls the selector to its row; the adapter's highlight
        // is refreshed by the callers' notifyDataSetChanged.
        curPlayLessonBean = lesson;
        courseAlbumSelectorAdapter.setPosition(curPlayLessonBean);
    }

    /**
     * A lesson is a video lesson only when lessonVideo is non-empty; null counts as not video, so
     * audio-only and empty lessons return false.
     */
    private boolean isVideoLesson(ProductDetailBean.Data.LessonResponseList lesson) {
        return lesson != null && !TextUtils.isEmpty(lesson.lessonVideo);
    }
}
