/*
 * Shows the lecturers of a course as a vertical list, loaded from the server request
 * "app/getLecturerInfo". The course id arrives through setAudioCourseBean or setVideoCourseBean.
 * Each stores it in the courseId field and starts a load when the network is available, and
 * onCreateViewLazy also loads once its views exist. The request callback either fills the adapter
 * or swaps the list for the no-result text when nothing comes back. setLectureId scrolls to one
 * lecturer, and getLectureNames joins the loaded names into one string.
 */
package com.evledex.yidong.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.lantenia.yidong.AudioProductDetailBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evledex.yidong.R;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.base.adapter.BaseAdapter;
import com.evledex.yidong.base.adapter.BaseViewHolder;
import com.evledex.yidong.base.fragment.LazyFragment;
import com.evledex.yidong.bean.LectureBean;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.ui.NoNetNoticeView;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class LectureIntroductionPage extends LazyFragment {

    /**
     * Holds the last lecturer response and stays null until a load succeeds; setCurLessonBean
     * checks it to decide whether to load.
     */
    private LectureBean lectureBean;
    private BaseAdapter<LectureBean.Data> adapter;
    private RecyclerView recyclerView;
    private TextView noResult;
    /**
     * Only held and handed back, and re-stored after each successful load.
     */
    private ProductDetailBean.Data.LessonResponseList curLessonBean;
    private LinearLayoutManager linearLayoutManager;
    private AudioProductDetailBean audioProductDetailBean;
    private ProductDetailBean videoProductDetailBean;
    private RelativeLayout rootview;
    private NoNetNoticeView noNetNoticeView;
    public LectureIntroductionPage() {
        // Required empty public constructor
    }

    /**
     * Puts both ids into the fragment arguments; the load in initData sends the courseId field,
     * which the audio and video setters fill.
     */
    public static LectureIntroductionPage newInstance(String courseId, String lessonId) {
        Bundle args = new Bundle();
        args.putString("KEY_COURSE_ID", courseId);
        args.putString("KEY_LESSON_ID", lessonId);
        LectureIntroductionPage fragment = new LectureIntroductionPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        super.setContentView(R.layout.fragment_lecturerintroduce);

        rootview = (RelativeLayout) findViewById(R.id.fragment_rootview);
        // The notice view is attached to the root layout and reports clicks through
        // onNoticeViewClickListener; the setters hide its error once a load can start.
        noNetNoticeView = new NoNetNoticeView(getContext(),rootview,onNoticeViewClickListener);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Starts with no data; refreshData fills it when the request returns.
        adapter = new BaseAdapter<LectureBean.Data>(getContext(), null, R.layout.item_lectureintro) {
            @Override
            public void setPosition(String id) {
                // Scans the whole list without stopping, so with a duplicate lecturer id the last
                // match wins: ids a, b, a with id a give position 2.
                if(datas != null && datas.size() > 0){
                    int position = -1;
                    for(int i = 0; i<datas.size();i++){
                        LectureBean.Data lecture = datas.get(i);
                        if(TextUtils.equals(id,lecture.lecturerId)){
                            position = i;
                        }
                    }
                    // An id that matches no lecturer leaves the scroll position unchanged; offset
                    // 0 puts the match at the top of the list.
                    if(position > -1){
                        linearLayoutManager.scrollToPositionWithOffset(position,0);
                    }
                }
            }

            @Override
            protected void convert(BaseViewHolder helper, LectureBean.Data item, int position) {
                String avatar = item.lecturerPhoto;
                String name = item.lecturerName;
                String intro = item.lecturerIntro;
                // Tags the item view with the avatar URL. A recycled view may be rebound to
                // another lecturer before Glide finishes, and the tag lets the late image for the
                // old URL be dropped instead of landing on the wrong row.
                helper.itemView.setTag(R.id.avatar, avatar);
                SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                        if (TextUtils.equals(avatar, (String) helper.itemView.getTag(R.id.avatar)))
                            ((CircleImageView) helper.itemView.findViewById(R.id.avatar)).setImageDrawable(resource);
                    }
                };
                // SOURCE caches the downloaded original; the placeholder drawable is also used
                // when loading fails.
                Glide.with(mContext).load(avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.icon_avatar_placeholder)
                        .error(R.drawable.icon_avatar_placeholder)
                        .into(simpleTarget);
                ((TextView) helper.itemView.findViewById(R.id.name)).setText(name);
                ((TextView) helper.itemView.findViewById(R.id.intro)).setText(intro);
            }
        };
        recyclerView.setAdapter(adapter);
        noResult = (TextView) findViewById(R.id.noresult);
        // Without a network the first load is skipped here; a later setter call or
        // setCurLessonBean can start it.
        if(FunctionUtils.isNetworkAvailable(context))
        initData();
    }

    /**
     * Loads only when the bean carries a non-empty course id and the network is up; otherwise the
     * bean is just stored. The network check uses the application context.
     */
    public void setAudioCourseBean(AudioProductDetailBean audioCourseBean){
        this.audioProductDetailBean = audioCourseBean;
        if(audioProductDetailBean != null && (audioProductDetailBean.data != null) &&
                !TextUtils.isEmpty(audioProductDetailBean.data.courseId) &&
                FunctionUtils.isNetworkAvailable(MyApplication.getApplication())) {
            courseId = audioProductDetailBean.data.courseId;
            // The views may not exist yet when this runs before the page is shown.
            if(noNetNoticeView != null)
                noNetNoticeView.hideNetError();
            initData();
        }
    }
    /**
     * Same rules as setAudioCourseBean, but the network check uses getContext().
     */
    public void setVideoCourseBean(ProductDetailBean videoCourseBean){
        this.videoProductDetailBean = videoCourseBean;
        if(videoProductDetailBean != null && (videoProductDetailBean.data != null) &&
                !TextUtils.isEmpty(videoProductDetailBean.data.courseId) &&
                FunctionUtils.isNetworkAvailable(getContext())) {
            courseId = videoProductDetailBean.data.courseId;
            if(noNetNoticeView != null){
                noNetNoticeView.hideNetError();
            }
            initData() ;
        }
    }

    /**
     * Sends one request for the first page of up to 20 lecturers of the current courseId; the
     * reply comes back through the callback under code 10, the value passed to getRequest.
     */
    private void initData() {

        HandlerListener callback = new HandlerListener() {

            @Override
            public void dispatchMessage(HandlerMessage message) {
                switch (message.what){
                    case 10:
                        // Only arg1 equal to 1 is handled; any other value leaves the page as it
                        // was.
                        if(message.arg1 == 1){
                            lectureBean = (LectureBean) message.obj;
                            if(lectureBean != null && lectureBean.data != null && lectureBean.data.size() > 0){
                                // The adapter does not exist yet when the load was started from a
                                // setter before the page was shown; showing it loads again.
                                if(adapter != null)
                                    adapter.refreshData(lectureBean.data);
                                // Re-stores the current lesson; since lectureBean is now set, this
                                // does not start another load.
                                setCurLessonBean(curLessonBean);
                            }else{
                                // An empty or missing list hides the recycler and shows the
                                // no-result text; the null checks cover a reply that arrives
                                // before the views exist.
                                if(recyclerView != null)
                                    recyclerView.setVisibility(View.GONE);
                                if(noResult != null)
                                    noResult.setVisibility(View.VISIBLE);
                            }

                        }
                        break;
                }
            }
        };

        ApiReqeust getRequest = new ApiReqeust(callback);
        HashMap<String, Object> params = new HashMap<>();
        // courseId is still null if neither setter has supplied one.
        params.put("courseId",courseId);
        params.put("pageNum",1);
        params.put("pageSize",20);
        getRequest.getRequest(LectureBean.class,params,"app/getLecturerInfo", 10, "YOUR_APP_ID");
    }

    /**
     * adapter is only assigned in onCreateViewLazy, so this must not run before the page view is
     * created.
     */
    public void setLectureId(String lectureId) {
        adapter.setPosition(lectureId);
    }
    public ProductDetailBean.Data.LessonResponseList getCurLessonBean() {
        return curLessonBean;
    }

    /**
     * Each call made before a successful load starts another request.
     */
    public void setCurLessonBean(ProductDetailBean.Data.LessonResponseList curLessonBean) {
        this.curLessonBean = curLessonBean;
        if(this.lectureBean == null){
            initData();
        }
    }

    /**
     * Joins names with commas and drops the trailing one: A and B build "A,B," then "A,B". A null
     * response or list falls to the catch and returns the default text. So does an empty list,
     * where deleteCharAt(-1) throws.
     */
    public String getLectureNames(){
        String s = "暂无";
        try {
            StringBuffer sb = new StringBuffer();
            for (LectureBean.Data lecture:lectureBean.data) {
                sb.append(lecture.lecturerName).append(",");
            }
            sb.deleteCharAt(sb.length()-1);
            s = sb.toString();
        }catch (Exception e){

        }

        return s;
    }
}
