/*
 * Shows the courses of one category that the starting intent passes in. A banner row comes first,
 * then course rows, in a RecyclerView nested inside a NestedScrollView whose scrolling fades in
 * the title bar. onCreate reads the TransEntity extra and calls initData, which shows a loading
 * view and chains two requests: the banner reply starts the course request, and the course reply
 * hides the loading view. Both replies append to the shared categoryDatas list, banner first, so
 * the adapter finds a BannerBean only at index 0 and course items after it. Each row is bound by
 * clearing a reused wrapper and inflating a fresh banner or course layout, and taps open detail or
 * web screens.
 */
package com.evledex.yidong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jaeger.library.StatusBarUtil;
import com.lcodecore.tkrefreshlayout.IBottomView;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.BannerBean;
import com.evledex.yidong.bean.CourseByCategoryBean;
import com.evledex.yidong.bean.MainPageCourseBean;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.ui.LoadMoreView;
import com.evledex.yidong.ui.FloatActivityManager;
import com.evledex.yidong.ui.RefreshView;
import com.evledex.yidong.ui.RoundCornerImageView;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.DrawableResUtil;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.TransUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryActivity extends BaseActivity {

    private NestedScrollView scrollView;
    private RelativeLayout titlebar;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView category_name;
    private ImageView iv_back;
    /**
     * Category taken from the EXTRA_LESSONDETAIL extra; its categoryName fills the title and its
     * categoryId is the only parameter of the course request.
     */
    private TransEntity transEntity;
    private Banner banner;
    /**
     * total is copied from the course reply only while pageNumber is 1; pageNumber is never
     * changed in this class.
     */
    private int total = 0;
    private int pageNumber = 1;
    /**
     * Mixed list read directly by the adapter: at most one BannerBean, always added before any
     * course, followed by CourseList items, so index 0 is the only place a banner can sit.
     */
    private ArrayList<Object> categoryDatas = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private CategoryAdapter adapter;
    private FloatActivityManager floatActivityManager;
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_category);
        mContext = this;
        StatusBarUtil.setColor(self, 0, 0);
        StatusBarUtil.setDarkMode(self);

        titlebar = (RelativeLayout) this.findViewById(R.id.titlebar);
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        category_name = (TextView) this.findViewById(R.id.category_name);
        scrollView = (NestedScrollView) this.findViewById(R.id.scrollView);
        //监听NestedScrollView滚动变化
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bar's opacity follows the scroll offset and is clamped to 255, for example
                // scrollY 100 gives alpha 100 and scrollY 400 gives a fully opaque bar.
                int alpha = scrollY < 255 ? scrollY : 255;
                int color = Color.argb(alpha, 104,123,170);
                titlebar.setBackgroundColor(color);

            }
        });
        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        // Starts fully transparent, which matches alpha 0 at scrollY 0, so the first scroll event
        // continues smoothly from this state.
        titlebar.setBackgroundColor(0);
        floatActivityManager = new FloatActivityManager(this);
        // Pull-to-refresh is off. The load-more gesture only closes the footer after 500 ms and
        // never requests another page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(self));
        refreshLayout.setOnLoadMoreListener(refreshlayout-> {
            refreshlayout.finishLoadMore(500);
        });

        linearLayoutManager = new LinearLayoutManager(self);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Rows are added and cleared inside a fixed wrapper, so the adapter's changes never resize
        // the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the outer NestedScrollView does all the scrolling;
        // that is what makes its scroll listener, and so the title-bar fade, receive the offsets.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);
        // initData runs only when the extra is present; without it no request is made and the list
        // stays empty.
        if(getIntent() != null){
            if(getIntent().getSerializableExtra("EXTRA_LESSONDETAIL") != null){
                transEntity = (TransEntity)getIntent().getSerializableExtra("EXTRA_LESSONDETAIL");
                initData();
            }
        }
        iv_back.setOnClickListener(view-> {
                finish();
        });
        category_name.setText(transEntity.categoryName);

    }

    /**
     * Shows the loading view and passes the hiding step to requestBanner, which runs it only after
     * the second, course request answers.
     */
    private void initData() {
        floatActivityManager.showLoadingView();
        Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                floatActivityManager.hideLoadingView();

            }
        };
        requestBanner(finishRunnable);

    }

    /**
     * Banner (code 10) and courses (code 11) are requested in sequence. The course request, and so
     * the runnable, runs after every banner reply; the banner is only added when arg1 equals 1.
     */
    private void requestBanner(Runnable runnable) {
        // Handles the banner reply, tagged 10. Any arg1 takes the default branch, so a failed
        // banner still leads on to the course request, only without a banner row.
        HandlerListener handlerListener = new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage msg) {
                if(msg.what == 10){
                    switch (msg.arg1){
                        default:
                            // The reply object is cast to BannerBean only when arg1 is 1; in any
                            // other case it is ignored.
                            BannerBean bannerBean = msg.arg1 == 1 ? (BannerBean) msg.obj : null;
                            if(bannerBean != null){
                                categoryDatas.add(bannerBean);
                            }
                            //再请求该分类下的课程
                            HandlerListener handlerListener = new HandlerListener() {
                                @Override
                                public void dispatchMessage(HandlerMessage msg) {
                                    if(msg.what == 11) {
                                        switch (msg.arg1) {
                                            case 1:
                                                CourseByCategoryBean categoryBean = (CourseByCategoryBean) msg.obj;
                                                // Only a reply that is non-null and has success set
                                                // adds courses; a failed or empty reply leaves the
                                                // list as it is, with a possible banner.
                                                if(categoryBean != null && categoryBean.success){
                                                    if(pageNumber == 1){
                                                        total = categoryBean.data.total;
                                                    }
                                                    ArrayList<MainPageCourseBean.Data.CourseList> datas = categoryBean.data.course;
                                                    if(datas != null && datas.size() > 0){
                                                        // Courses are appended after any banner already in
                                                        // the list, which keeps the banner at index 0 as
                                                        // onBindViewHolder expects.
                                                        categoryDatas.addAll(datas);
                                                        adapter.notifyDatas(categoryDatas);
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                    // Runs for every message this listener gets, whatever what or
                                    // arg1 holds, so the loading view is hidden even when the
                                    // course call fails.
                                    if(runnable != null) {
                                        runnable.run();
                                    }
                                }
                            };
                            requestCourse(handlerListener);
                            break;
                    }
                }
            }
        };
        ApiReqeust apiReqeust = new ApiReqeust(handlerListener);
        HashMap<String, Object> params = new HashMap<>();
        // The request is sent with bannerType "02"; the last-but-one argument, 10, is the what
        // value the reply carries back to the listener above.
        params.put("bannerType","02");
        apiReqeust.getRequest(BannerBean.class, params, "app/banner",10,null);

    }

    /**
     * Requests one course list for the category with reply tag 11. No page number is sent, so
     * every call returns the same first page.
     */
    private void requestCourse(HandlerListener handlerListener){
        ApiReqeust apiReqeust = new ApiReqeust(handlerListener);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("categoryId", transEntity.categoryId);
        apiReqeust.getRequest(CourseByCategoryBean.class, hashMap,
                "app/getCourseByCategory/v1.2.0" ,11,null);
    }

    /**
     * Builds a RefreshView tied to this activity for callers that need a list header view.
     */
    protected IHeaderView getListHeaderView() {
        RefreshView header = new RefreshView(self);
        return header;
    }

    /**
     * Builds a LoadMoreView tied to this activity for callers that need a list footer view.
     */
    protected IBottomView getListFooterView() {
        LoadMoreView footer = new LoadMoreView(self);
        return footer;
    }


    /**
     * Uses a single view type for banner and course rows: every holder wraps the same outer
     * layout, and the real content is chosen and added at bind time.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the root's layout_ attributes are not applied; each
            // row's height instead comes from the LayoutParams added in fillBanner or fillCourse.
            View header = LayoutInflater.from(self).inflate(R.layout.item_outer, null);
            ViewHolder viewHolder = new ViewHolder(header);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Holders are reused across banner and course positions, so old children must be
            // removed first or a recycled row would show two stacked layouts.
            holder.rootView.removeAllViews();
            Object obj = categoryDatas.get(position);
            if (obj instanceof BannerBean) {
                // Reads index 0 instead of position; this matches only because a banner is never
                // stored anywhere else in the list.
                BannerBean bannerData = (BannerBean)categoryDatas.get(0);
                fillBanner(holder,bannerData);
            }else{
                MainPageCourseBean.Data.CourseList course = (MainPageCourseBean.Data.CourseList)categoryDatas.get(position);
                fillCourse(holder,course,position);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, though the field starts as an empty list.
            return (categoryDatas == null) ? 0 : categoryDatas.size();
        }
        /**
         * Callers pass categoryDatas itself, so the assignment keeps the same list and the call
         * mainly forces a full rebind of every row.
         */
        public void notifyDatas(ArrayList<Object> datas){
            categoryDatas = datas;
            notifyDataSetChanged();
        }
    }
    private class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Every row's content is placed in this outer_root container of item_outer.
            this.rootView = (RelativeLayout) itemView.findViewById(R.id.outer_root);
        }
    }

    /**
     * Builds the banner row on each bind, from a fresh header layout, or shows a fixed placeholder
     * image when the reply has no banner items.
     */
    private void fillBanner(ViewHolder holder, BannerBean bannerData) {

        if (bannerData != null && bannerData.data != null && bannerData.data.size() > 0) {
            View headerView = LayoutInflater.from(self).inflate(R.layout.header, null);
            // The field is replaced on every bind, so it always refers to the most recently built
            // banner.
            banner = (Banner) headerView.findViewById(R.id.banner);
            //设置banner样式
            banner.setBannerStyle(1);
            //设置指示器位置
            banner.setIndicatorGravity(6);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            banner.setImages(bannerData.data);
            //设置banner动画效果
            banner.setBannerAnimation(Transformer.Default);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(1500);
            banner.start();
            //给banner设置点击监听
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The click position indexes bannerData.data, the same list given to
                    // setImages, so each page maps to its own entry.
                    BannerBean.Data data = bannerData.data.get(position);
                    TransEntity transEntity = new TransEntity();
                    // linkId is stored as a course id up front, but it is only used by the "02"
                    // branch.
                    transEntity.courseId = data.linkId;
                    if(TextUtils.equals(data.linkType,"01")){//链接地址
                        Intent intent = new Intent(self, CMPayActivity.class);
                        intent.putExtra("KEY_LINKURL",data.linkUrl);
                        self.startActivity(intent);
                    }else if(TextUtils.equals(data.linkType, "02")){//课程ID
                        if(data.isVideo){
                            TransUtils.trans2ProductDetail(self,transEntity);
                        }else{
                            TransUtils.trans2AudioProductActivity(self,transEntity);
                        }
                    }else{
                        Intent intent = new Intent(self, CMPayActivity.class);
                        intent.putExtra("KEY_LINKURL",data.linkUrl);
                        self.startActivity(intent);
                    }
                }
            });
            // AutoUtils scales 530 for the screen; the placeholder branch uses the same value, so
            // the row keeps its height whether or not images arrive.
            int height = AutoUtils.getPercentHeightSize(530);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
            holder.rootView.addView(banner,layoutParams);
        }else{
            ImageView place = new ImageView(self);
            place.setScaleType(ImageView.ScaleType.FIT_XY);
            DrawableResUtil.setImageRes(place,R.drawable.bg_banner_placeholder);
            int height = AutoUtils.getPercentHeightSize(530);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
            holder.rootView.addView(place,layoutParams);
        }
    }

    /**
     * Inflates a new course card on every bind, sets its click action, image, lecturers, price and
     * counts, and adds it to the holder's wrapper.
     */
    private void fillCourse(ViewHolder holder, MainPageCourseBean.Data.CourseList course,int position) {
        View courseLayout = LayoutInflater.from(self).inflate(R.layout.item_categorylist,null);
        // Each tap builds a new TransEntity from the course and logs an event carrying proID and
        // the category title, then opens the video or audio detail screen according to
        // isVideoCourse().
        courseLayout.setOnClickListener(view-> {
                TransEntity transEntity = new TransEntity();
                transEntity.courseId = course.courseId;
                transEntity.courseName = course.courseName;
                Map<String,String> map = new HashMap<>();
                map.put("proID",transEntity.courseId);
                map.put("title",CategoryActivity.this.transEntity.categoryName);
                if(course.isVideoCourse()){
                    UmenMobclickAgentUtils.onEvent(mContext,"event_13_courseDetail",map);
                   TransUtils.trans2ProductDetail(self,transEntity);
                }else{
                    UmenMobclickAgentUtils.onEvent(mContext,"event_13_courseDetailAudio",map);
                    TransUtils.trans2AudioProductActivity(self,transEntity);
                }
        });

        View divider = courseLayout.findViewById(R.id.divider);
        RoundCornerImageView course_bg = (RoundCornerImageView)courseLayout.findViewById(R.id.course_bg);
        TextView course_name = (TextView) courseLayout.findViewById(R.id.course_name);
        TextView lecture_name = (TextView) courseLayout.findViewById(R.id.lecture_name);
        LinearLayout priceLayout = (LinearLayout)courseLayout.findViewById(R.id.price_layout);
        TextView danwei = (TextView) courseLayout.findViewById(R.id.danwei);
        TextView price = (TextView) courseLayout.findViewById(R.id.price);
        TextView original_price = (TextView) courseLayout.findViewById(R.id.original_price);
        // setFlags replaces the paint's flags with just anti-aliasing and strike-through, which
        // draws the original price crossed out.
        original_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        TextView desc = (TextView)courseLayout.findViewById(R.id.desc);
        // The image is received as a bitmap and set by hand on the RoundCornerImageView; the
        // request uses the application context, so it is not tied to this activity's lifecycle.
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                course_bg.setImageBitmap(resource);

            }
        };
        Glide.with(MyApplication.getApplication()).load(course.categoryImg).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.icon_img_placehoder)
                .error(R.drawable.icon_img_placehoder)
                .into(simpleTarget);
        course_name.setText(course.courseName);
        String ln = "";
        if(course.lecturers != null && course.lecturers.size() > 0){
            try {
                for (MainPageCourseBean.Data.CourseList.Lecturers lecturer :
                        course.lecturers) {
                    // Each name gets a leading comma that substring(1) later drops, for example A
                    // and B give ",A,B" and then "A,B".
                    ln += "," + lecturer.lecturerName;
                }
                ln = ln.substring(1);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else{
            ln = "暂无";
        }
        // Also covers a result that came out empty, such as a list holding one lecturer whose name
        // is an empty string.
        if(TextUtils.isEmpty(ln))ln="暂无";
        lecture_name.setText("讲师——" + ln);
        String strStatus = "";
        // Sets the price area for the codes "01", "02" and "03" only; any other code leaves the
        // layout's own values. A null priceStatus would throw, as a string switch does.
        switch (course.priceStatus){
            case "01":
                danwei.setVisibility(View.GONE);
                price.setText("免费");
                original_price.setVisibility(View.INVISIBLE);
                break;
            case "02":
                danwei.setVisibility(View.GONE);
                price.setText("VIP");
                original_price.setVisibility(View.INVISIBLE);
                break;
            case "03":
                if(course.isPlay()){
                    danwei.setVisibility(View.GONE);
                    price.setText("已购买");
                    original_price.setVisibility(View.GONE);
                }else{
                    // For an unbought course priced "9.9" this shows "9.9元"; with androidCostPrice
                    // "19.9" the crossed-out text reads "原价￥19.9".
                    strStatus = course.androidPrice+"元";
                    danwei.setVisibility(View.VISIBLE);
                    price.setText(strStatus);
                    if(TextUtils.isEmpty(course.androidCostPrice)){
                        original_price.setVisibility(View.GONE);
                    }else{
                        original_price.setVisibility(View.VISIBLE);
                        original_price.setText("原价￥"+course.androidCostPrice);
                    }
                }
                break;
        }
        // Only positive counts are joined, for example videoNum 3, audioNum 0 and watchNum 120
        // give "共3视频  120人已学习". When all three are zero the view turns INVISIBLE and still keeps
        // its space.
        StringBuilder sb = new StringBuilder();
        int vc = course.videoNum;
        if(vc > 0){
            sb.append(vc+"视频  ");
        }
        int ac = course.audioNum;
        if(ac > 0){
            sb.append(ac+"音频  ");
        }
        int wc = course.watchNum;
        if(wc > 0){
            sb.append(wc+"人已学习");
        }
        if(TextUtils.isEmpty(sb.toString())){
            desc.setVisibility(View.INVISIBLE);
        }else{
            desc.setVisibility(View.VISIBLE);
            desc.setText("共"+sb.toString());
        }
        int height = 0;
        // Position 1, the first course when a banner holds index 0, gets the taller 374 height and
        // a visible divider; every other row uses 346 with no divider.
        if(position == 1){
            height = 374;
            divider.setVisibility(View.VISIBLE);
        }else{
            height = 346;
            divider.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams rllp  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,AutoUtils.getPercentHeightSize(height));
        holder.rootView.addView(courseLayout,rllp);
    }
    //统计带视频（或音频）的课时数
    private int cal(MainPageCourseBean.Data.CourseList bean,boolean isVideo) {
        // Counts the lessons whose video field, or audio field when isVideo is false, is
        // non-empty; a null bean or lesson list gives 0.
        int count = 0;
        if(bean != null && bean.courseLessons != null){
            for (MainPageCourseBean.Data.CourseList.CourseLessons courseLessons : bean.courseLessons) {
                if(isVideo){
                    if(!TextUtils.isEmpty(courseLessons.lessonVideo)){
                        count++;
                    }
                }else{
                    if(!TextUtils.isEmpty(courseLessons.lessonAudio)){
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Adds up the watchNum strings of all lessons, for example "5", "abc" and "7" give 12.
     */
    private int calW(MainPageCourseBean.Data.CourseList bean) {
        int count = 0;
        if(bean != null && bean.courseLessons != null){
            for (MainPageCourseBean.Data.CourseList.CourseLessons courseLessons : bean.courseLessons) {
                    int wn = 0;
                    try {
                        // Integer.parseInt throws NumberFormatException for both null and
                        // non-numeric text, so such a lesson adds 0 and the rest are still
                        // counted.
                        wn = Integer.parseInt(courseLessons.watchNum);
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                    count += wn;
            }
        }
        return count;
    }


    /**
     * Banner image loader: createImageView supplies the page layout and displayImage fills its
     * R.id.imageview child from the entry's imgUrl.
     */
    public class GlideImageLoader implements ImageLoaderInterface<RelativeLayout> {

        @Override
        public void displayImage(Context context, Object path, RelativeLayout roundedImageView) {
            // Paths that are not BannerBean.Data are skipped, which leaves that page blank.
            if (path instanceof BannerBean.Data) {
                BannerBean.Data data = (BannerBean.Data) path;
                String imgUrl = data.imgUrl;
                ImageView imageView = (ImageView) roundedImageView.findViewById(R.id.imageview);
                Glide.with(MyApplication.getApplication()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.icon_img_placehoder)
                        .error(R.drawable.icon_img_placehoder)

                        .into(imageView);

            }
        }

        @Override
        public RelativeLayout createImageView(Context context, Object path, int position) {
            // Only BannerBean.Data paths get an inflated banner_category page; any other path
            // returns null.
            if (path instanceof BannerBean.Data) {
                RelativeLayout roundedImageView = (RelativeLayout) LayoutInflater.from(self).inflate(R.layout.banner_category, null);
                return roundedImageView;
            }
            return null;
        }


    }

    /**
     * Reports the start of this page to the analytics helper under a fixed page name that onPause
     * reuses, so both calls refer to the same page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UmenMobclickAgentUtils.onUmenResume(this,"分类课程列表");
    }

    @Override
    protected void onPause() {
        // Closes the page span opened in onResume under the same name.
        super.onPause();
        UmenMobclickAgentUtils.onUmenPause(this,"分类课程列表");
    }
}
