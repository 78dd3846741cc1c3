/*
 * Extends the base activity with a video page. Subclasses assign sampleCoverVideo,
 * orientationUtils and courseAlbumSelectorLayout, call initVideoConfig, and override
 * requestProductDetail and setUpLessonVideo. Pause, resume and configuration changes are forwarded
 * to the player, and destroy releases every GSY video. The inner adapter lists lessons, highlights
 * curPlayLessonBean, and on a tap switches to that lesson through setUpLessonVideo.
 */
package com.evledex.yidong.base.vc;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.base.adapter.BaseAdapter;
import com.evledex.yidong.base.adapter.BaseViewHolder;
import com.evledex.yidong.bean.ProductDetailBean;
import com.evledex.yidong.ui.CourseAlbumSelectorLayout;
import com.evledex.yidong.ui.SampleCoverVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class BaseVideoActivity extends BaseActivity {
    protected SampleCoverVideo sampleCoverVideo;//视频播放控件
    protected OrientationUtils orientationUtils;//屏幕旋转监听，作为全屏与竖屏的切换
    protected CourseAlbumSelectorLayout courseAlbumSelectorLayout;//播放器内选课程的布局
    protected CourseAlbumListSelectorAdapter courseAlbumListSelectorAdapter;//选课程的列表适配器
    protected ArrayList<ProductDetailBean.Data.LessonResponseList> allLessonResponseList;//课程列表，即多课时
    /**
     * The adapter compares this with list items by reference, so it must be the very object held
     * in allLessonResponseList.
     */
    protected ProductDetailBean.Data.LessonResponseList curPlayLessonBean;
    protected ProductDetailBean initProductDetailBean;



    /**
     * 初始化视频播放
     */
    protected void initVideoConfig() {
        sampleCoverVideo.setReleaseWhenLossAudio(true);//丢失音频焦点时释放
        sampleCoverVideo.setShowFullAnimation(false);
        sampleCoverVideo.setIsTouchWiget(false);
        // With setRotateViewAuto and setRotateWithSystem off below, orientation changes only
        // through the player's own controls.
        sampleCoverVideo.setNeedLockFull(true);
        sampleCoverVideo.setRotateViewAuto(false);
        sampleCoverVideo.setRotateWithSystem(false);   //关闭 跟随系统加速度感应
        sampleCoverVideo.setLockLand(false);           //关闭 锁定视角 功能
    }


    @Override
    public void onBackPressed() {
        // Back first closes the lesson selector, but only outside fullscreen. Then it leaves
        // window fullscreen, and only after that does it finish the activity.
        if (!sampleCoverVideo.mIfCurrentIsFullscreen && courseAlbumSelectorLayout.isShow(this)) {
            courseAlbumSelectorLayout.hide(this);
        } else if (GSYVideoManager.backFromWindowFull(this)) {
            // backFromWindowFull returned true, so it has left fullscreen; the screen is then
            // forced back to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);




        } else {
            super.onBackPressed();
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        if (sampleCoverVideo != null) {
            // Null-checked because subclasses may not have created the player yet.
            sampleCoverVideo.onVideoPause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (sampleCoverVideo != null) {
            sampleCoverVideo.onVideoResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // orientationUtils is used without a null check here, so a subclass must set it before the
        // activity is destroyed.
        orientationUtils.setEnable(false);

        // Releases every player held by GSYVideoManager, not only this activity's.
        GSYVideoManager.releaseAllVideos();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //将配置变化交给播放器处理
        if (sampleCoverVideo != null) {
            // Passes null for the orientation helper, and the two flags are both true.
            sampleCoverVideo.onConfigurationChanged(this, newConfig, null, true, true);
        }

    }

    /**
     * 请求详细数据，由子类实现
     */
    public void requestProductDetail(final Runnable setCoverLinkRunnable) {

    }


    /**
     * A non-static inner class, so it reads and writes the activity's curPlayLessonBean and
     * courseAlbumSelectorLayout directly.
     */
    public class CourseAlbumListSelectorAdapter extends BaseAdapter<ProductDetailBean.Data.LessonResponseList> {
        public CourseAlbumListSelectorAdapter(Context context, ArrayList<ProductDetailBean.Data.LessonResponseList> list, int layoutId) {
            super(context, list, layoutId);
        }

        /**
         * 将列表滚动到指定课时的位置
         */
        public void setPosition(final ProductDetailBean.Data.LessonResponseList lessonBean) {
            // A lesson that getObjPosition cannot find yields a negative index and no scroll.
            // Offset 0 puts the found lesson at the top of the list.
            if (getItemCount() > 0) {
                int objPs = getObjPosition(lessonBean);
                if (objPs >= 0) {
                    courseAlbumSelectorLayout.getLayoutManager().scrollToPositionWithOffset(objPs, 0);
                }
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductDetailBean.Data.LessonResponseList item, int position) {
            // The tag marks a view that AutoUtils has already scaled, so recycled views are not
            // scaled twice.
            if (helper.itemView.getTag() == null) {
                AutoUtils.auto(helper.itemView);
                helper.itemView.setTag("already_autoresize");
            }

            String lable = item.lessonName;


            TextView lessonLable = (TextView) helper.itemView.findViewById(R.id.tv_media_quality);

            lessonLable.setText(lable);

            // Reference comparison: an equal but different object does not get the highlight
            // colour.
            if (curPlayLessonBean == item) {
                lessonLable.setTextColor(Color.parseColor("#3C53DC"));
            } else {
                lessonLable.setTextColor(mContext.getResources().getColor(R.color.common_colorWhite));
            }

            lessonLable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the lesson that is already playing does nothing.
                    if (curPlayLessonBean != item) {

                        curPlayLessonBean = item;
                        // Rebinds all rows, so the highlight moves before the subclass loads the
                        // new lesson and the selector closes.
                        notifyDataSetChanged();
                        setUpLessonVideo(curPlayLessonBean);
                        courseAlbumSelectorLayout.hide(BaseVideoActivity.this.context);
                    }
                }
            });

        }
    }


    /**
     * 切换到选择的课时，由子类实现
     *
     * @param classBean
     */
    protected void setUpLessonVideo(ProductDetailBean.Data.LessonResponseList classBean) {

    }
}
