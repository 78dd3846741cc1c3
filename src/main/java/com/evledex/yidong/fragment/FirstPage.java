/*
 * Builds a home screen as a vertical list whose first row is an image carousel and whose other
 * rows each show one course as a horizontal strip: a cover card, one card per lesson, and a
 * trailing card. A first load, a retry tap and a pull-to-refresh all run the same two-step chain.
 * The banner request runs first, and only if it succeeds is the course request sent. The two
 * results are flattened into outerDatas, and OuterAdapter hands each row to fillBanner or
 * fillBook. The status bar colour follows the list's scroll offset, and taps open a web page, a
 * course or lesson screen, or a category screen.
 */
package com.evledex.yidong.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaeger.library.StatusBarUtil;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.evledex.yidong.R;
import com.evledex.yidong.activity.CMPayActivity;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.base.adapter.BaseAdapter;
import com.evledex.yidong.base.adapter.BaseViewHolder;
import com.evledex.yidong.base.fragment.BaseListFragment;
import com.evledex.yidong.bean.BannerBean;
import com.evledex.yidong.bean.DownloadBeanGreenDao;
import com.evledex.yidong.bean.LessonVideoPermissionFilter;
import com.evledex.yidong.bean.MainPageCourseBean;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.DataConstant;
import com.evledex.yidong.util.DrawableResUtil;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.LessonVideoPermission;
import com.evledex.yidong.util.ScreenUtil;
import com.evledex.yidong.util.TransUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Views such as recyclerView, layoutManager, mTwinklingRefreshLayout, layoutNetError and
 * floatViewManager are not declared here, so they are inherited from BaseListFragment; this class
 * only configures and fills them.
 */
public class FirstPage extends BaseListFragment {
    private OuterAdapter outerAdapter;

    /**
     * Starts as the primary colour. It is overwritten only when banner page 0's colour string
     * parses in createImageView.
     */
    private int color4StatusBar = DataConstant.Color.PRIMARY_COLOR;
    /**
     * Replaced by a newly inflated Banner every time the banner row is bound.
     */
    private Banner banner;
    /**
     * Rows of the outer list: a BannerBean at index 0, then CourseList objects. It stays null
     * until the first successful load, and getItemCount counts that as zero rows.
     */
    private ArrayList<Object> outerDatas = null;
    /**
     * Background colour for each banner page position, written by createImageView; a later build
     * of the same position overwrites the entry.
     */
    private HashMap<Integer, Integer> colorMap = new HashMap<>();
    /**
     * Last banner response. It is a field, so the nested course callback can read it after the
     * second request returns.
     */
    private BannerBean bannerBean;
    /**
     * Last course response, checked together with bannerBean before the list is rebuilt.
     */
    private MainPageCourseBean initCourseBean;

    /**
     * The pager can call this before the views exist, so it checks mContext, recyclerView and
     * layoutManager for null and catches any exception, for example from layoutNetError.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (mContext != null && recyclerView != null && layoutManager != null) {
                // The threshold is 24dp converted to pixels and then scaled by AutoUtils. Beyond
                // it the status bar is white in light mode; at or below it the colour is 0 (fully
                // transparent) in dark mode. onScrolled applies the same rule.
                if (scrollY() > AutoUtils.getPercentHeightSize(ScreenUtil.dip2px(mContext, 24))) {
                    StatusBarUtil.setColor((Activity) mContext, Color.WHITE, 0);
                    StatusBarUtil.setLightMode((Activity) mContext);
                } else {
                    StatusBarUtil.setColor((Activity) mContext, 0, 0);
                    StatusBarUtil.setDarkMode((Activity) mContext);
                }
            }

            // Starts and ends the analytics page on each visibility change, so a start is paired
            // with an end when the page is hidden.
            if (isVisibleToUser) {
                MobclickAgent.onPageStart("首页导航");
                // Once isLoadData is true, the error panel stays hidden even without a network,
                // because content is already on screen.
                if (FunctionUtils.checkNetworkInfo() || isLoadData) {
                    StatusBarUtil.setDarkMode(getActivity());
                    layoutNetError.setVisibility(View.GONE);
                } else {
                    layoutNetError.setVisibility(View.VISIBLE);
                    StatusBarUtil.setLightMode(getActivity());
                }
            } else {
                MobclickAgent.onPageEnd("首页导航");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the base class has created its views, and only then reconfigures them for this
     * page.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        titlebar.setVisibility(View.GONE);
        // Pull-to-refresh is on and load-more is off, which is why onFooterViewLoadmore does
        // nothing.
        mTwinklingRefreshLayout.setEnableRefresh(true);
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        mTwinklingRefreshLayout.setEnableOverScroll(false);

        outerAdapter = new OuterAdapter();
        // Stable ids come from getItemId, which returns the position itself.
        outerAdapter.setHasStableIds(true);
        recyclerView.setAdapter(outerAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Re-evaluated on every scroll event, so the status bar switches as soon as the
                // offset crosses the threshold in either direction.
                if (scrollY() > AutoUtils.getPercentHeightSize(ScreenUtil.dip2px(mContext, 24))) {
                    StatusBarUtil.setColor((Activity) mContext, Color.WHITE, 0);
                    StatusBarUtil.setLightMode((Activity) mContext);
                } else {
                    StatusBarUtil.setColor((Activity) mContext, 0, 0);
                    StatusBarUtil.setDarkMode((Activity) mContext);
                }
            }
        });

        // Starts with a transparent status bar, matching the unscrolled state that the scroll
        // listener would choose.
        StatusBarUtil.setColor((Activity) mContext, 0, 0);
        if (FunctionUtils.checkNetworkInfo() || isLoadData) {
            StatusBarUtil.setDarkMode(getActivity());
            layoutNetError.setVisibility(View.GONE);
        } else {
            layoutNetError.setVisibility(View.VISIBLE);
            StatusBarUtil.setLightMode(getActivity());
        }
        // These inherited views are not used on this page.
        lessonLearn.setVisibility(View.GONE);
        statusDivider24dp.setVisibility(View.GONE);

        layoutNetError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updates the panel from the current network state, then always retries the full
                // load through initFields, which shows the loading overlay.
                if (FunctionUtils.checkNetworkInfo() || isLoadData) {
                    StatusBarUtil.setDarkMode(getActivity());
                    layoutNetError.setVisibility(View.GONE);
                } else {
                    layoutNetError.setVisibility(View.VISIBLE);
                    StatusBarUtil.setLightMode(getActivity());
                }
                initFields();
            }
        });
    }

    @Override
    protected void initFields() {
        // A first load, not a refresh, so requestBanner shows the loading overlay and no refresh
        // layout needs finishing.
        initData(false, null);
    }

    private void initData(final boolean isRefresh, final TwinklingRefreshLayout refreshLayout) {
        requestBanner(isRefresh, refreshLayout);
    }

    /**
     * Runs the banner request, then the course request from inside its callback. The list is
     * replaced only when both succeed. On any failure the old rows stay as they were.
     */
    private void requestBanner(final boolean isRefresh, final TwinklingRefreshLayout refreshLayout) {
        // Only non-refresh loads use the overlay, because pull-to-refresh has its own indicator.
        if (!isRefresh) {
            floatViewManager.showLoadingView();
        }
        HandlerListener listener = new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage message) {
                // The value 10 matches the request code passed to getRequest below, and the chain
                // continues only when arg1 is 1. Otherwise the course request is never sent, and
                // the overlay and refresh indicator are stopped at once.
                if (message.what == 10 && message.arg1 == 1) {
                    bannerBean = (BannerBean) message.obj;

                    HandlerListener callback = new HandlerListener() {
                        @Override
                        public void dispatchMessage(HandlerMessage course) {
                            // The value 11 matches the code passed in requestCourse. A message
                            // that fails this check skips the rebuild but still falls through to
                            // the overlay and refresh cleanup below.
                            if (course.what == 11 && course.arg1 == 1) {
                                initCourseBean = (MainPageCourseBean) course.obj;
                                if (bannerBean != null && initCourseBean != null) {
                                    // Row 0 is the banner, followed by every course of every
                                    // category in order. For example, categories with 2 and 3
                                    // courses give 6 rows.
                                    ArrayList<Object> datas = new ArrayList<>();
                                    datas.add(bannerBean);
                                    if (initCourseBean.data != null && initCourseBean.data.list != null && initCourseBean.data.list.size() > 0) {
                                        for (int i = 0; i < initCourseBean.data.list.size(); i++) {
                                            MainPageCourseBean.Data.CategoryList category = initCourseBean.data.list.get(i);
                                            // The category symbols cycle by index: categories 0 to
                                            // 4 get entries 0, 1, 2, 0, 1.
                                            category.categoryDrawableId = DataConstant.VersionFuncationFlag.COURSE_CATEGORY_SYMBOL[i % 3];
                                            if (category.course != null && category.course.size() > 0) {
                                                // Only the first course in a category that has
                                                // lessons gets the category reference, so fillBook
                                                // draws the category header once, above that course.
                                                // Courses without lessons are still added but bind
                                                // to empty rows.
                                                MainPageCourseBean.Data.CourseList courseList = null;

                                                //找到含有子节点的 CourseBean
                                                Outloop:
                                                for (MainPageCourseBean.Data.CourseList cl : category.course) {
                                                    if (cl != null && cl.courseLessons != null && cl.courseLessons.size() > 0) {
                                                        courseList = cl;
                                                        break Outloop;
                                                    }
                                                }
                                                if (courseList != null) {
                                                    courseList.category = category;
                                                }
                                                datas.addAll(category.course);
                                            }
                                        }
                                    }
                                    // Replaces the whole row list and redraws every row, including
                                    // the banner.
                                    outerAdapter.notifyDatas(datas);
                                    // Marks content as shown, which keeps the network-error panel
                                    // hidden from now on.
                                    isLoadData = true;
                                }
                            }
                            // The overlay is hidden whether or not the course message carried
                            // data.
                            if (!isRefresh) {
                                floatViewManager.hideLoadingView();
                            }
                            if (refreshLayout != null) {
                                // After the course reply the refresh indicator ends 250 ms later;
                                // the banner failure path ends it immediately.
                                refreshLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshLayout.finishRefreshing();
                                    }
                                }, 250);
                            }
                        }
                    };
                    requestCourse(callback);
                } else {
                    if (!isRefresh) {
                        floatViewManager.hideLoadingView();
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishRefreshing();
                    }
                }
            }
        };

        // Banner request with bannerType "01" and request code 10; the reply reaches the listener
        // above.
        ApiReqeust getRequest = new ApiReqeust(listener);
        HashMap<String, Object> params = new HashMap<>();
        params.put("bannerType", "01");
        getRequest.getRequest(BannerBean.class, params, "app/banner", 10, null);
    }

    /**
     * Fetches only the first page of 20 courses under request code 11 and passes the reply to the
     * given callback.
     */
    private void requestCourse(HandlerListener callback) {
        ApiReqeust getRequest = new ApiReqeust(callback);
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        params.put("pageSize", 20);
        getRequest.getRequest(MainPageCourseBean.class, params, "app/course/getByPage/v1.2.0", 11, null);
    }

    @Override
    protected void onHeaderViewRefresh(TwinklingRefreshLayout refreshLayout) {
        initData(true, refreshLayout);
    }

    @Override
    protected void onFooterViewLoadmore(TwinklingRefreshLayout refreshLayout) {
    }

    /**
     * Strip and card height in AutoUtils design units; each use scales it with
     * getPercentHeightSize.
     */
    private final int HEIGHT = 433;

    /**
     * rootView is looked up, but binding works through itemView cast to RelativeLayout.
     */
    private class OuterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;

        public OuterViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.outer_root);
        }
    }

    /**
     * Every row uses the same item_outer container. Its content is built in code on each bind,
     * which is why there is only one view type.
     */
    private class OuterAdapter extends RecyclerView.Adapter<OuterViewHolder> {

        @Override
        public long getItemId(int position) {
            // The id equals the position, so ids follow row order, not content.
            return position;
        }

        @Override
        public OuterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View header = layoutInflater.inflate(R.layout.item_outer, null);
            OuterViewHolder viewHolder = new OuterViewHolder(header);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(OuterViewHolder holder, int position) {
            ((RelativeLayout) holder.itemView).removeAllViews();
            // The container was just emptied, so each bind builds the row from scratch. A
            // BannerBean goes to fillBanner, and any other element is treated as a CourseList.
            Object obj = outerDatas.get(position);
            if (obj instanceof BannerBean) {
                BannerBean bannerData = (BannerBean) obj;
                fillBanner(holder, bannerData);
            } else {
                MainPageCourseBean.Data.CourseList courseList = (MainPageCourseBean.Data.CourseList) obj;
                // A course with no lessons leaves its row empty.
                if (courseList.courseLessons != null && courseList.courseLessons.size() > 0) {
                    // A copy is passed because fillBook inserts the cover and trailing items into
                    // it; courseList.courseLessons stays as the real lessons, and the click
                    // handler reads its first entry.
                    ArrayList<MainPageCourseBean.Data.CourseList.CourseLessons> newDatas = new ArrayList<>();
                    newDatas.addAll(courseList.courseLessons);
                    fillBook(holder, courseList, newDatas, position, OuterAdapter.this.getItemCount());
                }
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows before the first successful load.
            return outerDatas == null ? 0 : outerDatas.size();
        }

        /**
         * Keeps a reference to the given list, not a copy, and redraws all rows.
         */
        public void notifyDatas(ArrayList<Object> datas) {
            FirstPage.this.outerDatas = datas;
            notifyDataSetChanged();
        }
    }

    private void fillBanner(OuterViewHolder holder, final BannerBean bannerData) {
        // With no banner items, a placeholder image 458 design units tall is shown instead of a
        // carousel.
        if (bannerData == null || bannerData.data == null || bannerData.data.size() <= 0) {
            ImageView place = new ImageView(getContext());
            place.setScaleType(ImageView.ScaleType.FIT_XY);
            DrawableResUtil.setImageRes(place, R.drawable.bg_banner_placeholder);
            int height = AutoUtils.getPercentHeightSize(458);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            ((RelativeLayout) holder.itemView).addView(place, layoutParams);
        } else {
            // A new Banner is inflated on every bind and stored in the banner field.
            banner = (Banner) layoutInflater.inflate(R.layout.header, null).findViewById(R.id.banner);
            //设置banner样式
            banner.setBannerStyle(0);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            banner.setImages(bannerData.data);
            banner.setBannerAnimation(Transformer.Default);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(1500);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(0);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The clicked position indexes bannerData.data, the same list given to
                    // setImages.
                    BannerBean.Data data = bannerData.data.get(position);
                    TransEntity transEntity = new TransEntity();
                    // linkId is used only by the "02" branch, which opens a course screen.
                    transEntity.courseId = data.linkId;

                    // "01", and any linkType other than "02", opens CMPayActivity with linkUrl.
                    // "02" opens the video detail screen when isVideo is true, with an analytics
                    // event, or otherwise the audio screen.
                    if (TextUtils.equals(data.linkType, "01")) {
                        Intent intent = new Intent(mContext, CMPayActivity.class);
                        intent.putExtra("KEY_LINKURL", data.linkUrl);
                        mContext.startActivity(intent);
                    } else if (TextUtils.equals(data.linkType, "02")) {
                        if (data.isVideo) {
                            Map<String, String> map = new HashMap<>();
                            map.put("title", data.bannerTitle);
                            map.put("url", data.imgUrl);
                            UmenMobclickAgentUtils.onEvent(FirstPage.this.getActivity(), "event_2_carousel", map);
                            TransUtils.trans2ProductDetail(mContext, transEntity);
                        } else {
                            TransUtils.trans2AudioProductActivity(mContext, transEntity);
                        }
                    } else {
                        Intent intent = new Intent(mContext, CMPayActivity.class);
                        intent.putExtra("KEY_LINKURL", data.linkUrl);
                        mContext.startActivity(intent);
                    }
                }
            });
            // The listener is attached but reacts to no page events.
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Same 458-unit height as the placeholder, so the row keeps its size whether or not
            // banner data exists.
            int height = AutoUtils.getPercentHeightSize(458);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            ((RelativeLayout) holder.itemView).addView(banner, layoutParams);
        }
    }

    /**
     * Builds one course row: an optional category header, then a horizontal RecyclerView. Its
     * items are a cover card, the lessons in newData order, and a trailing card. newData is
     * changed in place.
     */
    private void fillBook(OuterViewHolder holder, final MainPageCourseBean.Data.CourseList courseList, ArrayList<MainPageCourseBean.Data.CourseList.CourseLessons> newData, int position, int total) {
        RelativeLayout rlLayout = (RelativeLayout) inflater.inflate(R.layout.layout_category_recyclerview, null);
        final RelativeLayout category = (RelativeLayout) rlLayout.findViewById(R.id.category);
        ImageView symbol = (ImageView) rlLayout.findViewById(R.id.symbol);
        TextView textView = (TextView) rlLayout.findViewById(R.id.section);
        TextView section_more = (TextView) rlLayout.findViewById(R.id.section_more);
        // category is set only on the first course with lessons in each category, so the other
        // course rows hide the header.
        if (courseList.category != null) {
            category.setVisibility(View.VISIBLE);
            // The drawable id was assigned in requestBanner from the cycling symbol array.
            symbol.setImageDrawable(getResources().getDrawable(courseList.category.categoryDrawableId));
            textView.setText(courseList.category.categoryName);
            // The more link opens the category screen with this category's id and name, after an
            // analytics event.
            section_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UmenMobclickAgentUtils.onEvent(mContext, "event_2_typeCoures");
                    TransEntity entity = new TransEntity();
                    entity.categoryId = courseList.category.categoryId;
                    entity.categoryName = courseList.category.categoryName;
                    TransUtils.trans2CategoryActivity(getContext(), entity);
                }
            });
        } else {
            category.setVisibility(View.GONE);
        }
        RecyclerView horizon = (RecyclerView) rlLayout.findViewById(R.id.horizon);
        horizon.setBackgroundColor(0);

        // A width of 29 design units is used as the first course row's top margin, the gap between
        // cards and the trailing card's extra width.
        final int padding = AutoUtils.getPercentWidthSize(29);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizon.setLayoutManager(layoutManager);
        //fill content
        int height = AutoUtils.getPercentHeightSize(HEIGHT);
        // The strip's own layout params, which belong to its RelativeLayout parent, are reused,
        // and only their size changes.
        RelativeLayout.LayoutParams horizonParams = (RelativeLayout.LayoutParams) horizon.getLayoutParams();
        horizonParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        horizonParams.height = height;

        horizon.setLayoutParams(horizonParams);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Position 1 is the first course row just below the banner, and only it gets a top margin.
        if (position == 1) {
            layoutParams.setMargins(0, padding, 0, 0);
        }

        ((RelativeLayout) holder.itemView).addView(rlLayout, layoutParams);


        // Sentinel item marked -1, put first, which convert draws as the course cover card.
        final MainPageCourseBean.Data.CourseList.CourseLessons book = new MainPageCourseBean.Data.CourseList.CourseLessons();
        book.adapterItemViewType = -1;

        newData.add(0, book);

        final MainPageCourseBean.Data.CourseList.CourseLessons more = new MainPageCourseBean.Data.CourseList.CourseLessons();
        // Sentinel item marked -999, appended last. With 3 lessons the strip holds 5 items: cover
        // at 0, lessons at 1 to 3, trailing card at 4.
        more.adapterItemViewType = -999;

        newData.add(more);

        // Each item inflates item_firstpage and shows one of its three sub-layouts, chosen by
        // adapterItemViewType.
        BaseAdapter<MainPageCourseBean.Data.CourseList.CourseLessons> innerAdapter = new BaseAdapter<MainPageCourseBean.Data.CourseList.CourseLessons>(mContext, newData, R.layout.item_firstpage) {
            @Override
            public long getItemId(int position) {
                // The item id comes from the item's hashCode.
                return getItem(position).hashCode();
            }

            @Override
            protected void convert(BaseViewHolder helper, final MainPageCourseBean.Data.CourseList.CourseLessons item, int position) {

                // These params are changed in each branch and set back on the view after the
                // margins are chosen.
                RecyclerView.LayoutParams rootLayoutParam = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                final MainPageCourseBean.Data.CourseList.CourseLessons lessons = item;
                if (lessons.adapterItemViewType == -1) {
                    helper.getView(R.id.layout_course_book).setVisibility(View.VISIBLE);
                    helper.getView(R.id.layout_course_lesson).setVisibility(View.GONE);
                    helper.getView(R.id.layout_course_more).setVisibility(View.GONE);
                    ImageView book_cover = (ImageView) helper.itemView.findViewById(R.id.book_cover);

                    // The cover card is 288 by HEIGHT design units.
                    int width = 288;
                    int height = HEIGHT;
                    Glide.with(mContext).load(courseList.cover).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.icon_img_placeholder_port).error(R.drawable.icon_img_placeholder_port).into(book_cover);
                    TextView course_symbol = (TextView) helper.getView(R.id.course_symbol);

                    RelativeLayout price_layout = (RelativeLayout) helper.getView(R.id.price_layout);
                    RelativeLayout currentLayout = (RelativeLayout) helper.getView(R.id.current_layout);
                    TextView currentUnit = (TextView) helper.getView(R.id.current_unit);
                    TextView currentPrice = (TextView) helper.getView(R.id.current_price);

                    RelativeLayout originalLayout = (RelativeLayout) helper.getView(R.id.original_layout);
                    TextView original_label = (TextView) helper.getView(R.id.original_label);
                    // setFlags replaces all of the paint's flags with strike-through plus
                    // anti-alias; the price texts below get the same.
                    original_label.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    TextView original_unit = (TextView) helper.getView(R.id.original_unit);
                    original_unit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    TextView original_price = (TextView) helper.getView(R.id.original_price);
                    original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                    // Switching on a String throws NullPointerException when it is null, so
                    // priceStatus must be set. Every listed case hides price_layout. "02" shows a
                    // VIP badge. "03" shows a purchased badge only when isPlay() is true. Other
                    // values leave the views as they are.
                    switch (courseList.priceStatus) {
                        case "01":
                            course_symbol.setVisibility(View.GONE);
                            price_layout.setVisibility(View.GONE);
                            break;
                        case "02":
                            course_symbol.setVisibility(View.VISIBLE);
                            course_symbol.setText("VIP");
                            course_symbol.setTextColor(Color.rgb(232, 190, 120));
                            course_symbol.setBackgroundResource(R.drawable.shape_course_symbol_firstpage_vip);
                            price_layout.setVisibility(View.GONE);
                            break;
                        case "03":
                            if (courseList.isPlay()) {
                                //购过
                                course_symbol.setVisibility(View.VISIBLE);
                                course_symbol.setText("已购买");
                                course_symbol.setTextColor(Color.WHITE);
                                course_symbol.setBackgroundResource(R.drawable.shape_course_symbol_firstpage_alreadybuy);
                                price_layout.setVisibility(View.GONE);
                            } else {
                                course_symbol.setVisibility(View.GONE);
                                price_layout.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }

                    rootLayoutParam.width = AutoUtils.getPercentWidthSize(width);
                    rootLayoutParam.height = AutoUtils.getPercentHeightSize(height);
                } else if (lessons.adapterItemViewType == -999) {
                    helper.getView(R.id.layout_course_book).setVisibility(View.GONE);
                    helper.getView(R.id.layout_course_lesson).setVisibility(View.GONE);
                    helper.getView(R.id.layout_course_more).setVisibility(View.VISIBLE);
                    // The trailing card is one padding wider than the cover card.
                    rootLayoutParam.width = AutoUtils.getPercentWidthSize(288) + padding;
                    rootLayoutParam.height = AutoUtils.getPercentHeightSize(HEIGHT);
                } else {
                    helper.getView(R.id.layout_course_book).setVisibility(View.GONE);
                    helper.getView(R.id.layout_course_lesson).setVisibility(View.VISIBLE);
                    helper.getView(R.id.layout_course_more).setVisibility(View.GONE);

                    // Lesson cards are wider than the cover card: 392 design units against 288.
                    rootLayoutParam.width = AutoUtils.getPercentWidthSize(392);
                    rootLayoutParam.height = AutoUtils.getPercentHeightSize(HEIGHT);

                    //chapter video image
                    ImageView book_cover = (ImageView) helper.itemView.findViewById(R.id.course_lesson_cover);
                    // Video lessons load lessonVideoImg and others load audioImg. The application
                    // context ties the load to the application's lifecycle, not to this
                    // fragment's.
                    if (item.isVideoLesson()) {
                        Glide.with(MyApplication.getApplication())
                                .load(lessons.lessonVideoImg)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .placeholder(R.drawable.icon_img_placehoder)
                                .error(R.drawable.icon_img_placehoder)
                                .into(book_cover);
                    } else {
                        Glide.with(MyApplication.getApplication())
                                .load(lessons.audioImg)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .placeholder(R.drawable.icon_img_placehoder)
                                .error(R.drawable.icon_img_placehoder)
                                .into(book_cover);
                    }

                    //chapter position
                    TextView course_lesson_position = (TextView) helper.itemView.findViewById(R.id.course_lesson_position);
                    // A fixed chapter label is used when lessonChapter is empty.
                    course_lesson_position.setText(TextUtils.isEmpty(lessons.lessonChapter) ? "第一讲" : lessons.lessonChapter);
                    //chapter name
                    String title = lessons.lessonName;
                    TextView course_lesson_title = (TextView) helper.itemView.findViewById(R.id.course_lesson_title);
                    course_lesson_title.setText(title);
                    //chapter desc
                    TextView course_lesson_desc = (TextView) helper.itemView.findViewById(R.id.course_lesson_desc);
                    course_lesson_desc.setText(lessons.lessonRemark);
                    //chapter type
                    ImageView course_lesson_va = (ImageView) helper.itemView.findViewById(R.id.course_lesson_va);
                    if (item.isVideoLesson()) {
                        course_lesson_va.setImageResource(R.drawable.icon_lesson_video_new);
                    } else {
                        course_lesson_va.setImageResource(R.drawable.icon_lesson_audio_new);
                    }
                    //chapter user learning num
                    TextView course_lesson_num = (TextView) helper.itemView.findViewById(R.id.course_lesson_num);
                    // When the watch count is empty, the count text is cleared.
                    if (!TextUtils.isEmpty(lessons.watchNum)) {
                        course_lesson_num.setText("已"+lessons.watchNum+"人学习");
                    } else {
                        course_lesson_num.setText("");
                    }
                    //chapter give price type
                    TextView course_lesson_price = (TextView) helper.itemView.findViewById(R.id.course_lesson_price);

                    // When priceStatus is non-empty, the label starts as this default. "01" shows
                    // a preview label that differs for video and audio, "02" shows VIP, and "03"
                    // hides it with INVISIBLE, which keeps its space.
                    String strStatus = "免费";
                    if (!TextUtils.isEmpty(lessons.priceStatus)) {
                        course_lesson_price.setVisibility(View.VISIBLE);
                        switch (lessons.priceStatus) {
                            case "01":
                                if (item.isVideoLesson()) {
                                    strStatus = "试看";
                                } else {
                                    strStatus = "试听";
                                }
                                break;
                            case "02":
                                strStatus = "VIP";
                                break;
                            case "03":
                                course_lesson_price.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                break;
                        }
                        course_lesson_price.setText(strStatus);
                    }
                }

                // The first item gets the card gap plus 15 more width units on its left, and every
                // later item gets the gap alone.
                if (position == 0) {
                    rootLayoutParam.setMargins(padding + AutoUtils.getPercentWidthSize(15), 0, 0, 0);
                } else if (position == getItemCount() - 1) {
                    rootLayoutParam.setMargins(padding, 0, 0, 0);
                } else {
                    rootLayoutParam.setMargins(padding, 0, 0, 0);
                }

                helper.itemView.setLayoutParams(rootLayoutParam);

                // The listener captures this item, so each card opens its own course or lesson.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TransEntity transEntity = new TransEntity();
                        transEntity.courseId = courseList.courseId;
                        transEntity.courseName = courseList.courseName;
                        transEntity.lessonId = lessons.lessonId;
                        transEntity.lessonName = lessons.lessonName;
                        // The cover and trailing cards open the course, targeting its first real
                        // lesson.
                        if (lessons.adapterItemViewType == -1 || lessons.adapterItemViewType == -999) {
                            try {
                                // fillBook runs only for courses with at least one lesson, so this
                                // lookup finds a lesson. If it throws, the error is printed and
                                // the sentinel's lesson fields stay.
                                MainPageCourseBean.Data.CourseList.CourseLessons lrl = courseList.courseLessons.get(0);
                                transEntity.lessonId = lrl.lessonId;
                                transEntity.lessonName = lrl.lessonName;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The course type decides between the video detail screen and the
                            // audio screen, with a different analytics event for each.
                            if (courseList.isVideoCourse()) {
                                Map<String, String> map = new HashMap<>();
                                map.put("proID", transEntity.courseId);
                                map.put("title", transEntity.courseName);
                                UmenMobclickAgentUtils.onEvent(mContext, "event_2_productDetail", map);
                                TransUtils.trans2ProductDetail(FirstPage.this.getContext(), transEntity);
                            } else {
                                // The audio screen also gets the first lesson's images.
                                MainPageCourseBean.Data.CourseList.CourseLessons cl = courseList.courseLessons.get(0);
                                transEntity.audioImg = cl.audioImg;
                                transEntity.audioTopImg = cl.audioTopImg;
                                Map<String, String> map = new HashMap<>();
                                map.put("proID", transEntity.courseId);
                                map.put("title", transEntity.courseName);
                                UmenMobclickAgentUtils.onEvent(mContext, "event_2_productDetailAudio", map);
                                TransUtils.trans2AudioProductActivity(FirstPage.this.getContext(), transEntity);
                            }
                        } else {
                            // Lesson cards first look up the lesson id in the local lesson cache.
                            DownloadBeanGreenDao dao = MyApplication.getApplication().getLessonCacheManager().queryCacheListId(transEntity.lessonId);
                            if (dao != null) {
                                transEntity.courseId = dao.courseId;
                                transEntity.courseName = dao.courseName;
                                transEntity.lessonId = dao.lessonId;
                                transEntity.lessonName = dao.lessonName;
                                transEntity.lessonVideoImg = dao.imgUrl;
                                transEntity.audioImg = dao.imgUrl;
                                transEntity.audioTopImg = dao.audioBgUrl;

                                // A cached lesson opens from its local filePath, with cached
                                // metadata, isFromDownloadPage set and a FREE permission filter.
                                transEntity.isFromDownloadPage = true;
                                LessonVideoPermissionFilter filter = new LessonVideoPermissionFilter();
                                filter.setPermission(LessonVideoPermission.FREE);
                                transEntity.filter = filter;

                                if (item.isVideoLesson()) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("proID", transEntity.courseId);
                                    map.put("courID", transEntity.lessonId);
                                    map.put("title", transEntity.lessonName);
                                    UmenMobclickAgentUtils.onEvent(mContext, "event_2_courseDetail", map);
                                    transEntity.lessonVideo = dao.filePath;
                                    TransUtils.trans2ProductDetail(mContext, transEntity);
                                } else {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("proID", transEntity.courseId);
                                    map.put("courID", transEntity.lessonId);
                                    map.put("title", transEntity.lessonName);
                                    UmenMobclickAgentUtils.onEvent(mContext, "event_2_courseDetailAudio", map);
                                    transEntity.lessonAudio = dao.filePath;
                                    TransUtils.trans2AudioProductActivity(mContext, transEntity);
                                }
                            } else {
                                // Without a cache entry the lesson opens with the course and
                                // lesson ids from the list data.
                                if (item.isVideoLesson()) {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("proID", transEntity.courseId);
                                    map.put("courID", transEntity.lessonId);
                                    map.put("title", transEntity.lessonName);
                                    UmenMobclickAgentUtils.onEvent(mContext, "event_2_courseDetail", map);
                                    TransUtils.trans2ProductDetail(mContext, transEntity);
                                } else {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("proID", transEntity.courseId);
                                    map.put("courID", transEntity.lessonId);
                                    map.put("title", transEntity.lessonName);
                                    UmenMobclickAgentUtils.onEvent(mContext, "event_2_courseDetailAudio", map);
                                    // The audio path copies the lesson's images; the video path
                                    // sends none.
                                    transEntity.audioImg = lessons.audioImg;
                                    transEntity.audioTopImg = lessons.audioTopImg;
                                    TransUtils.trans2AudioProductActivity(FirstPage.this.getContext(), transEntity);
                                }
                            }
                        }
                    }
                });
            }
        };
        // The inner adapter is replaced on every bind of the row.
        horizon.setAdapter(innerAdapter);
    }

    /**
     * Maps each char 12288 to 32 and shifts each char strictly between 65280 and 65375 down by
     * 65248; other chars stay unchanged. For example, 65313 becomes 65. A null input throws
     * NullPointerException at toCharArray.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * The carousel uses this loader: createImageView builds each page's coloured container and
     * displayImage loads the page picture into it.
     */
    public class GlideImageLoader implements ImageLoaderInterface<RelativeLayout> {

        @Override
        public void displayImage(Context context, Object path, RelativeLayout layout) {

            // Only BannerBean.Data items are drawn; other paths leave the layout untouched.
            if (path instanceof BannerBean.Data) {
                BannerBean.Data data = (BannerBean.Data) path;
                String imgUrl = data.imgUrl;
                ImageView imageView = (ImageView) layout.findViewById(R.id.banner_imageview);
                Glide.with(mContext)
                        .load(imgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.icon_img_placehoder)
                        .error(R.drawable.icon_img_placehoder)
                        .into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                // setOnClickListener makes the view clickable, so it is turned back off right
                // after.
                imageView.setClickable(false);
            }
        }

        @Override
        public RelativeLayout createImageView(Context context, Object path, int position) {
            // Stays null when the path is not a BannerBean.Data.
            RelativeLayout layout = null;
            if (path instanceof BannerBean.Data) {
                BannerBean.Data data = (BannerBean.Data) path;
                layout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_banner, null);

                RelativeLayout banner_color_bg_layout = (RelativeLayout) layout.findViewById(R.id.banner_color_bg_layout);
                int color;
                try {
                    // If the colour string is invalid, the primary colour is used. Only a colour
                    // that parses at position 0 updates color4StatusBar.
                    color = Color.parseColor(data.color);
                    if (position == 0) {
                        color4StatusBar = color;
                    }
                } catch (Exception e) {
                    color = DataConstant.Color.PRIMARY_COLOR;
                }
                // Records the colour chosen for this position, fallback included.
                colorMap.put(position, color);
                banner_color_bg_layout.setBackgroundColor(color);
            }
            return layout;
        }
    }
}
