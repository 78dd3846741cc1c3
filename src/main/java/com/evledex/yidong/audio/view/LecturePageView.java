/*
 * Shows a vertical list of lecturers for one course, each row an avatar loaded by Glide plus a
 * name and intro. The (Context, String) constructor inflates the layout, wires the RecyclerView
 * and adapter, and fetches right away if a course id is given and the network is up; setCourseId
 * fetches again later. The response callback either fills the adapter or swaps in the no-result
 * text. It keeps the loaded LectureBean, so getLectureNames can join names and setLectureId can
 * scroll to a lecturer. A no-network notice view sends retry taps to the hosting activity.
 */
package com.evledex.yidong.audio.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evledex.yidong.R;
import com.evledex.yidong.base.adapter.BaseAdapter;
import com.evledex.yidong.base.adapter.BaseViewHolder;
import com.evledex.yidong.base.vc.BaseActivity;
import com.evledex.yidong.bean.LectureBean;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.ui.NoNetNoticeView;
import com.evledex.yidong.util.ApiReqeust;
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.HandlerListener;
import com.evledex.yidong.util.HandlerMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class LecturePageView extends RelativeLayout {


    private RecyclerView recyclerView;

    private BaseAdapter<LectureBean.Data> adapter;
    private LinearLayoutManager linearLayoutManager;
    private ProductDetailBean.Data.LessonResponseList curLessonBean;
    private RelativeLayout rootview;
    private LectureBean lectureBean;
    private TextView noResult;
    private String courseId;

    /**
     * Does not call init, so views and adapter stay null; only the (Context, String) constructor
     * sets them up, which setCourseId and setLectureId rely on.
     */
    public LecturePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LecturePageView(Context context, String courseId) {
        super(context);
        init(context, courseId);

    }

    public LecturePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflation must come first, because every findViewById below searches the inflated layout.
     */
    private void init(Context context, String courseId) {
        inflate(context, R.layout.view_lecturerintroduce, this);
        this.courseId = courseId;
        rootview = (RelativeLayout) findViewById(R.id.fragment_rootview);
        // The listener field's initializer has already run by this point, because instance
        // initializers run before the constructor body that calls init.
        noNetNoticeView = new NoNetNoticeView(getContext(), rootview, onNoticeViewClickListener);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Passing null is allowed: BaseAdapter swaps in an empty list, so the list shows nothing
        // until refreshData.
        adapter = new BaseAdapter<LectureBean.Data>(getContext(), null, R.layout.item_lectureintro) {

            // Scans every item and keeps the last match, e.g. ids [a, b, a] with s = a scroll to
            // index 2; with no match position stays -1 and nothing scrolls, and offset 0 puts the
            // row flush with the top.
            @Override
            public void setPosition(String s) {
                if (datas != null && datas.size() > 0) {
                    int position = -1;
                    for (int i = 0; i < datas.size(); i++) {
                        final LectureBean.Data temp = datas.get(i);
                        if (TextUtils.equals(s, temp.lecturerId)) {
                            position = i;
                        }
                    }
                    if (position > -1)
                        linearLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }

            // Caches the source image on disk and shows the placeholder both while loading and on
            // failure; dontAnimate skips Glide's transition into the circular view.
            @Override
            protected void convert(BaseViewHolder helper, LectureBean.Data item, int position) {
                final String avatar = item.lecturerPhoto;
                final String name = item.lecturerName;
                final String intro = item.lecturerIntro;
                final CircleImageView avatarView = (CircleImageView) helper.itemView.findViewById(R.id.avatar);
                Glide.with(mContext)
                        .load(avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.icon_avatar_placeholder)
                        .error(R.drawable.icon_avatar_placeholder)
                        .dontAnimate()
                        .into(avatarView);
                ((TextView) helper.itemView.findViewById(R.id.name)).setText(name);
                ((TextView) helper.itemView.findViewById(R.id.intro)).setText(intro);
            }
        };
        recyclerView.setAdapter(adapter);
        noResult = (TextView) findViewById(R.id.noresult);

        // Without a course id or network the list stays empty until setCourseId is called.
        if (!TextUtils.isEmpty(this.courseId) && FunctionUtils.isNetworkAvailable(context)) {
            initData();
        }
    }

    /**
     * Unlike init, this fetches without checking the network first.
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
        if (!TextUtils.isEmpty(this.courseId)) {
            initData();
        }
    }

    /**
     * Requests page 1 with up to 20 lecturers; the request tag 10 is the value the callback
     * matches in msg.what.
     */
    private void initData() {
        final HandlerListener callback = new HandlerListener() {
            @Override
            public void dispatchMessage(HandlerMessage msg) {
                // Only what == 10 with arg1 == 1 is handled; any other message leaves the list and
                // views as they were.
                if (msg.what == 10 && msg.arg1 == 1) {
                    lectureBean = (LectureBean) msg.obj;
                    // A null bean, null data or empty list all hide the list and show the
                    // no-result text instead.
                    if (lectureBean != null && lectureBean.data != null && lectureBean.data.size() > 0) {
                        adapter.refreshData(lectureBean.data);
                        // Re-applies the stored lesson once rows exist.
                        setCurLessonBean(curLessonBean);
                    } else {
                        recyclerView.setVisibility(GONE);
                        noResult.setVisibility(VISIBLE);
                    }
                }
            }
        };
        final ApiReqeust getRequest = new ApiReqeust(callback);
        final HashMap<String, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("pageNum", 1);
        params.put("pageSize", 20);
        getRequest.getRequest(LectureBean.class, params, "app/getLecturerInfo", 10, "YOUR_APP_KEY");
    }

    /**
     * Has no effect before data arrives, because setPosition checks for a non-empty list.
     */
    public void setLectureId(String lectureId) {
        adapter.setPosition(lectureId);
    }

    public ProductDetailBean.Data.LessonResponseList getCurLessonBean() {
        return curLessonBean;
    }

    public void setCurLessonBean(ProductDetailBean.Data.LessonResponseList curLessonBean) {
    }


    /**
     * Joins names with commas and drops the trailing comma, e.g. ["A", "B"] gives "A,B"; a null
     * bean or an empty list (deleteCharAt(-1)) throws, and the catch returns the default text.
     */
    public String getLectureNames() {
        String names = "暂无";
        try {
            final StringBuffer sb = new StringBuffer();
            for (LectureBean.Data data : lectureBean.data) {
                sb.append(data.lecturerName).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            names = sb.toString();
        } catch (Exception e) {

        }
        return names;
    }


    private NoNetNoticeView noNetNoticeView;
    /**
     * A tap on the network-error notice asks a hosting BaseActivity to refresh unless it is
     * destroyed; any other context type ignores the tap.
     */
    protected NoNetNoticeView.OnNoticeViewClickListener onNoticeViewClickListener = new NoNetNoticeView.OnNoticeViewClickListener() {

        @Override
        public void onNetErrorClick() {
            final Context context = getContext();
            if (context instanceof BaseActivity) {
                final BaseActivity activity = (BaseActivity) context;
                if (!activity.isDestroyed())
                    activity.onRefreshCurActivity();
            }
        }

    };
}
