/*
 * Shows the course tab: a three-column grid of recommended courses above a paged, pull-to-refresh
 * grid of the user's own courses. Both lists come through ApiReqeust, which posts each reply to
 * mHandler with msg.what set to NET_RECOMMEND_CURR or NET_MY_CURR. Loading is chained: initData or
 * a pull-to-refresh asks for recommended courses, and only a successful reply then requests page
 * pageNum of the user's courses. Load-more skips that chain and asks for the next page directly.
 * pageNum and the isLoadData flag are shared between the handler, the refresh callbacks and
 * setUserVisibleHint, and isLoadData stops later visibility changes from reloading once any data
 * has been shown.
 */
package com.evledex.yidong.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jaeger.library.StatusBarUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.evledex.yidong.R;
import com.evledex.yidong.adapter.MyCurriculumAdapter;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.base.adapter.BaseAdapter;
import com.evledex.yidong.base.adapter.BaseViewHolder;
import com.evledex.yidong.base.fragment.BaseFragment;
import com.evledex.yidong.bean.CurriculumBean;
import com.evledex.yidong.bean.MyCurriculumBean;
import com.evledex.yidong.bean.TransEntity;
import com.evledex.yidong.listener.OnItemClickListener;
import com.evledex.yidong.other.GridItemDecoration;
import com.evledex.yidong.ui.LoadMoreView;
import com.evledex.yidong.ui.RefreshView;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;
import com.evledex.yidong.util.ToastManager;
import com.evledex.yidong.util.TransUtils;
import com.evledex.yidong.util.UmenMobclickAgentUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 课程
 */
public class CurriculumFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Pull-to-refresh container with custom header and footer views; both its refresh and
     * load-more indicators are finished from mHandler after every reply.
     */
    private TwinklingRefreshLayout refresh;

    /**
     * 我的课程
     */
    private BaseAdapter<MyCurriculumBean.DataBean.ListBean> myCourseAdapter = null;
    /**
     * 推荐课程
     */
    private BaseAdapter<CurriculumBean.DataBean> recommendCourseAdapter = null;
    /**
     * Grid of the user's own courses, filled page by page; it swaps with layuotMyEmpty when the
     * list is empty.
     */
    private RecyclerView rvMy;
    private RecyclerView rvRecommend;

    /**
     * Created in onCreateView with mHandler, so every request made through it reports back to that
     * handler on success or failure.
     */
    private ApiReqeust apiReqeust;
    private MyCurriculumAdapter myCurrAdapter;
    /**
     * Overlay shown when visible with no network and nothing loaded yet; tapping it retries the
     * load.
     */
    private View layoutNetError;
    private View layuotMyEmpty;

    private ImageView ivBank;
    private TextView tvTitle;
    /**
     * Header shown while pulling to refresh; loadMoreView is the footer, switched to its
     * no-more-data state once paging runs out.
     */
    RefreshView fansListHeaderView;
    LoadMoreView loadMoreView;

    /**
     * Request codes passed to ApiReqeust and returned as msg.what, so the handler can tell which
     * list a reply belongs to.
     */
    private final int NET_MY_CURR = 1;
    private final int NET_RECOMMEND_CURR = 2;

    /**
     * Single callback for both requests; arg1 == -1 marks a failed request, whose msg.obj is then
     * read as the error text to toast.
     */
    private HandlerListener mHandler = new HandlerListener(){
        @Override
        public void dispatchMessage(HandlerMessage msg) {
            if(msg.arg1 == -1){
                // Stops both indicators 500 ms after the reply, whichever request it was, so a
                // pending pull or load-more never stays spinning.
                refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh.finishRefreshing();
                        refresh.finishLoadmore();
                    }
                }, 500);
                // Undoes the increment made by load-more, so the next attempt asks for the same
                // page; e.g. pageNum 3 fails, drops to 2, and the next load-more asks for 3 again.
                // A failed recommended request leaves pageNum alone and never requests the user's
                // courses.
                if (msg.what == NET_MY_CURR && pageNum > 1) {
                    pageNum--;
                }
                switch (msg.what) {
                    case NET_MY_CURR:
                    case NET_RECOMMEND_CURR:
                        ToastManager.showToase((String) msg.obj);
                        break;
                    default:
                        break;
                }
                return;
            }

            refresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh.finishRefreshing();
                    refresh.finishLoadmore();
                }
            }, 500);

            // Success path: msg.obj is the parsed bean of the class given to getSuccessRequest for
            // that request code.
            switch (msg.what) {
                case NET_MY_CURR:
                    MyCurriculumBean cb = (MyCurriculumBean) msg.obj;
                    ArrayList<MyCurriculumBean.DataBean.ListBean> data = cb.getData().getList();
                    if(data != null && data.size() > 0){
                        // Keeps only entries whose isCourse() is true, so a page of 10 entries
                        // with 4 courses adds just 4 items.
                        ArrayList<MyCurriculumBean.DataBean.ListBean> filter = new ArrayList<>();
                        for (MyCurriculumBean.DataBean.ListBean listBean : data ) {
                            //只显示课程类型
                            if(listBean.isCourse()){
                                filter.add(listBean);
                            }

                        }
                        // Page 1 comes from a fresh load or a pull-to-refresh and replaces the
                        // list; higher pages come from load-more and are appended.
                        if (pageNum == 1){
                            myCourseAdapter.clearAndrefreshData(filter);
                        }else if (pageNum>1){
                            myCourseAdapter.addLoadMoreData(filter);
                        }
                        // The count is checked after filtering, so a first page that holds only
                        // non-course entries still shows the empty layout.
                        if(!(myCourseAdapter.getItemCount() > 0)){
                            layuotMyEmpty.setVisibility(View.VISIBLE);
                            rvMy.setVisibility(View.GONE);
                            loadMoreView.notMoreData();
                        }else {
                            isLoadData = true;
                            rvMy.setVisibility(View.VISIBLE);
                            layuotMyEmpty.setVisibility(View.GONE);
                        }
                    }else{
                        // The server sent no entries: with nothing shown this is the empty state,
                        // otherwise paging has reached its end and load-more stays disabled until
                        // onRefresh turns it back on.
                        if(!(myCourseAdapter.getItemCount() > 0)){
                            layuotMyEmpty.setVisibility(View.VISIBLE);
                            rvMy.setVisibility(View.GONE);
                            loadMoreView.notMoreData();
                        }else {
                            isLoadData = true;
                            rvMy.setVisibility(View.VISIBLE);
                            layuotMyEmpty.setVisibility(View.GONE);
                            loadMoreView.notMoreData();
                            refresh.setEnableLoadmore(false);
                        }
                    }
                    break;
                case NET_RECOMMEND_CURR:
                    CurriculumBean cbRecom = (CurriculumBean) msg.obj;
                    ArrayList<CurriculumBean.DataBean> dataRecom = cbRecom.getData();
                    // The recommended list is replaced as a whole on every reply; it is not paged.
                    recommendCourseAdapter.clearAndrefreshData(dataRecom);
                    if(recommendCourseAdapter.getItemCount() > 0){
                        isLoadData = true;
                    }
                    // Chains into the user's course request with the current pageNum, which is 1
                    // after the initial load or a refresh.
                    getMyLession();

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Page of the user's courses last requested, starting at 1; onRefresh resets it, onLoadMore
     * raises it, and a failed page request lowers it again.
     */
    private int pageNum = 1;


    /**
     * When the tab becomes visible it loads data unless isLoadData is already true, then picks the
     * error overlay and status bar mode, and brackets the page for analytics with onPageStart and
     * onPageEnd.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(!isLoadData){
                initData();
            }
        }
        if(isVisibleToUser){
            // The error overlay appears only when there is no network and nothing has been loaded;
            // once data exists it stays hidden even offline.
            if(FunctionUtils.checkNetworkInfo() || isLoadData){
                StatusBarUtil.setDarkMode(getActivity());
                layoutNetError.setVisibility(View.GONE);
            }else {
                layoutNetError.setVisibility(View.VISIBLE);
                StatusBarUtil.setLightMode(getActivity());
            }
            StatusBarUtil.setColor(getActivity(),0,0);
            MobclickAgent.onPageStart("课程导航");
        }else{
            MobclickAgent.onPageEnd("课程导航");
        }
    }

    /**
     * Builds views, adapters and listeners before the final initData call, so the handler always
     * finds both adapters and views in place when a reply arrives.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        super.setContentView(R.layout.fragment_curriculum);

        layoutNetError = findViewById(R.id.layout_net_error);

        apiReqeust = new ApiReqeust(mHandler, getActivity());

        refresh = (TwinklingRefreshLayout) findViewById(R.id.refre_curriculum);
        fansListHeaderView = new RefreshView(getContext());
        refresh.setHeaderView(fansListHeaderView);
        loadMoreView = new LoadMoreView(getContext());
        refresh.setBottomView(loadMoreView);

        layuotMyEmpty = findViewById(R.id.layoout_my_empty);
        rvRecommend = (RecyclerView) findViewById(R.id.rv_recommend);
        rvMy = (RecyclerView) findViewById(R.id.rv_my);

        layuotMyEmpty = findViewById(R.id.layoout_my_empty);

        // The shared title bar's back icon is hidden on this tab.
        ivBank = (ImageView) findViewById(R.id.iv_back);
        ivBank.setVisibility(View.GONE);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("课程");

        // Both lists use three columns with the same grid decoration.
        rvRecommend.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvMy.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvRecommend.addItemDecoration(new GridItemDecoration(getActivity()));
        rvMy.addItemDecoration(new GridItemDecoration(getActivity()));

        // Recommended-course cells: name and remark are set only when non-empty, and the cover
        // loads through Glide with the same placeholder drawable shown while loading and on error.
        recommendCourseAdapter = new BaseAdapter<CurriculumBean.DataBean>(getActivity(), null, R.layout.item_recommond_curriculum) {
            @Override
            protected void convert(BaseViewHolder helper, final CurriculumBean.DataBean item, int position) {
                TextView view = (TextView) helper.itemView.findViewById(R.id.tv_level);
                TextView tvTitle = (TextView) helper.itemView.findViewById(R.id.tv_title);
                TextView tvDesc = (TextView) helper.itemView.findViewById(R.id.tv_desc);
                ImageView ivImg = (ImageView) helper.itemView.findViewById(R.id.iv_img);
                RelativeLayout course_lesson_va_layout = (RelativeLayout) helper.itemView.findViewById(R.id.course_lesson_va_layout);
                if (!TextUtils.isEmpty(item.getCourseName())) {
                    tvTitle.setText(item.getCourseName());
                }
                if (!TextUtils.isEmpty(item.getCourseRemark())) {
                    tvDesc.setText(item.getCourseRemark());
                }
                String imgUrl = item.getCourseVideoImg();
                Glide.with(MyApplication.getApplication()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.icon_img_placehoder).error(R.drawable.icon_img_placehoder).into(ivImg);
                // Tapping logs the course id and name as an analytics event, then opens the audio
                // product screen for audio courses and the product detail screen for all others.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TransEntity transEntity = new TransEntity();
                        transEntity.courseId = item.getCourseId();
                        transEntity.courseName = item.getCourseName();
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("proID",item.getCourseId());
                        map.put("title",item.getCourseName());
                        UmenMobclickAgentUtils.onEvent(CurriculumFragment.this.getActivity(), "enent_5_recommentCourse", map);
                        if (item.isAudioCourse()) {
                            TransUtils.trans2AudioProductActivity(CurriculumFragment.this.getContext(), transEntity);
                        } else {
                            TransUtils.trans2ProductDetail(CurriculumFragment.this.getContext(), transEntity);
                        }
                    }
                });

                //不显示
                course_lesson_va_layout.setVisibility(View.GONE);
            }
        };

        rvRecommend.setAdapter(recommendCourseAdapter);

        myCurrAdapter = new MyCurriculumAdapter(getActivity());

        // Cells for the user's courses; same layout logic as the recommended grid, but the click
        // event also logs the lesson id and lesson name.
        myCourseAdapter = new BaseAdapter<MyCurriculumBean.DataBean.ListBean>(getActivity(), null,R.layout.item_my_curriculum) {
            @Override
            protected void convert(BaseViewHolder helper, final MyCurriculumBean.DataBean.ListBean item, int position) {
                TextView view = (TextView) helper.itemView.findViewById(R.id.tv_level);
                TextView tvTitle = (TextView) helper.itemView.findViewById(R.id.tv_title);
                TextView tvDesc = (TextView) helper.itemView.findViewById(R.id.tv_desc);
                ImageView ivImg = (ImageView) helper.itemView.findViewById(R.id.iv_img);
                RelativeLayout course_lesson_va_layout = (RelativeLayout) helper.itemView.findViewById(R.id.course_lesson_va_layout);
                if (!TextUtils.isEmpty(item.getCourseName())) {
                    tvTitle.setText(item.getCourseName());
                }
                if (!TextUtils.isEmpty(item.getRemark())) {
                    tvDesc.setText(item.getRemark());
                }
                String imgUrl = item.getVideoImg();
                Glide.with(MyApplication.getApplication()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.icon_img_placehoder).error(R.drawable.icon_img_placehoder).into(ivImg);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TransEntity transEntity = new TransEntity();
                        transEntity.courseId = item.getCourseId();
                        transEntity.courseName = item.getCourseName();
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("proID",item.getCourseId());
                        map.put("courID",item.getLessonId());
                        map.put("title",item.getLessonName());
                        UmenMobclickAgentUtils.onEvent(CurriculumFragment.this.getActivity(), "enent_5_myCourse", map);
                        // Here video items go to product detail and every other item to the audio
                        // product screen.
                        if (item.isVideo()) {
                            TransUtils.trans2ProductDetail(CurriculumFragment.this.getContext(), transEntity);
                        } else {
                            TransUtils.trans2AudioProductActivity(CurriculumFragment.this.getContext(), transEntity);
                        }
                    }
                });
                //不显示
                course_lesson_va_layout.setVisibility(View.GONE);
            }
        };
        rvMy.setAdapter(myCourseAdapter);
        // With nested scrolling off, the grid does not take scroll gestures for itself, so the
        // surrounding refresh layout handles them.
        rvMy.setNestedScrollingEnabled(false);



        // Re-checks the network to choose the overlay and status bar mode, then retries the load
        // chain.
        layoutNetError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FunctionUtils.checkNetworkInfo() || isLoadData){
                    StatusBarUtil.setDarkMode(getActivity());
                    layoutNetError.setVisibility(View.GONE);
                }else {
                    layoutNetError.setVisibility(View.VISIBLE);
                    StatusBarUtil.setLightMode(getActivity());
                }
                initData();

            }
        });

        // A pull resets paging to page 1, re-enables load-more that the end of data may have
        // disabled, and restarts from the recommended list, which then reloads page 1 of the
        // user's courses.
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                pageNum = 1;
                refresh.setEnableLoadmore(true);
                getRecommendLession();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page number is raised before the request is sent; the failure path in
                // mHandler lowers it again.
                pageNum++;
                getMyLession();
            }
        });

        refresh.setEnableOverScroll(false);
        // Builds a TransEntity from the tapped item's course and lesson fields and logs it; type
        // "0" opens product detail, any other type opens lesson detail.
        myCurrAdapter.setmListener(new OnItemClickListener(){
            @Override
            public void onItemClick(View v, int position) {
                TransEntity tEntity = new TransEntity();
                    tEntity.courseId = myCurrAdapter.getData().get(position).getCourseId();
                    tEntity.courseName = myCurrAdapter.getData().get(position).getCourseName();
                    tEntity.lessonId = myCurrAdapter.getData().get(position).getLessonId();
                    tEntity.lessonName = myCurrAdapter.getData().get(position).getLessonName();
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("proID",tEntity.courseId);
                    map.put("courID",tEntity.lessonId);
                    map.put("title",tEntity.lessonName);
                    UmenMobclickAgentUtils.onEvent(getActivity(), "enent_5_myCourse", map);
                    if ("0".equals(myCurrAdapter.getData().get(position).getType())) {
                        TransUtils.trans2ProductDetail(getActivity(), tEntity);
                    } else {
                        TransUtils.trans2LessonDetail(getActivity(), tEntity);
                    }

            }
        });
        // First load; initData only sends a request when the fragment is visible.
        initData();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Starts the load chain only while the fragment is visible; otherwise setUserVisibleHint
     * triggers it when the tab is shown.
     */
    private void initData() {
        if(isVisible()){
            getRecommendLession();
        }
    }


    /**
     * Requests one page of the user's courses, 10 per page, using the current pageNum.
     */
    private void getMyLession(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNum",pageNum);
        map.put("pageSize","10");
        apiReqeust.getSuccessRequest(MyCurriculumBean.class,map,"app/lesson/getMyCouLess",NET_MY_CURR);
    }

    /**
     * Sends no parameters; a successful reply fills the recommended list and then fetches the
     * user's courses.
     */
    private void getRecommendLession(){
        HashMap<String, Object> map = new HashMap<>();
        apiReqeust.getSuccessRequest(CurriculumBean.class,map,"app/lesson/getRecCourse",NET_RECOMMEND_CURR);
    }

}
