/*
 * Lists the user's courses in a RecyclerView, each row showing the course name, remark, lesson
 * name, a cover image and an icon that tells a video lesson from an audio one. setData replaces
 * the list and addData appends to it, for example with a further page; both redraw every row.
 * Clicks on a row reach an OnItemClickListener with the position captured at bind time. getData
 * hands out the adapter's own list.
 */
package com.evledex.yidong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evledex.yidong.R;
import com.evledex.yidong.bean.MyCurriculumBean;
import com.evledex.yidong.listener.OnItemClickListener;
import com.evledex.yidong.util.DrawableResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 */

public class MyCurriculumAdapter extends RecyclerView.Adapter<MyCurriculumAdapter.AddressTextHilder> {

    private LayoutInflater mInflate;
    private Context mContext;
    /**
     * Backing list owned by the adapter; setData and addData change it in place.
     */
    private List<MyCurriculumBean.DataBean.ListBean> mData = new ArrayList<>();
    private OnItemClickListener mListener;


    public MyCurriculumAdapter(Context context) {
        mContext = context;
        mInflate = LayoutInflater.from(context);
    }

    public void setmListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public AddressTextHilder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new AddressTextHilder(mInflate.inflate(R.layout.item_my_curriculum, parent, false));
    }

    @Override
    public void onBindViewHolder(AddressTextHilder holder, int position) {

        holder.bindData(mData.get(position), position);
    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    public void setData(List<MyCurriculumBean.DataBean.ListBean> data) {
        // Null or empty input leaves the current rows, so this call cannot clear the list.
        if (data != null && data.size() > 0) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows: with 10 rows and 5 new items the list ends with 15.
     * notifyDataSetChanged then rebinds all of them, not only the new range.
     */
    public void addData(List<MyCurriculumBean.DataBean.ListBean> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<MyCurriculumBean.DataBean.ListBean> getData() {
        return mData;
    }

    class AddressTextHilder extends RecyclerView.ViewHolder {

        TextView tvLevel, tvTitle, tvDesc;
        ImageView ivImg, course_lesson_va;
        RelativeLayout course_lesson_va_layout;

        public AddressTextHilder(View itemView) {
            super(itemView);
            tvLevel = (TextView) itemView.findViewById(R.id.tv_level);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            course_lesson_va = (ImageView)itemView.findViewById(R.id.course_lesson_va);
            // The level text is made visible once, when the holder is created, so it shows in
            // every row of this list.
            tvLevel.setVisibility(View.VISIBLE);
            course_lesson_va_layout = (RelativeLayout)itemView.findViewById(R.id.course_lesson_va_layout);
        }

        public void bindData(final MyCurriculumBean.DataBean.ListBean item, final int position) {

            // Each text is set only when it is non-empty. A blank value leaves whatever text the
            // recycled row held from an earlier item.
            if (!TextUtils.isEmpty(item.getCourseName())){
                tvTitle.setText(item.getCourseName());
            }

            if (!TextUtils.isEmpty(item.getRemark())) {
                tvDesc.setText(item.getRemark());
            }

            if (!TextUtils.isEmpty(item.getLessonName())) {
                tvLevel.setText(item.getLessonName());
            }

            // The source image is cached on disk. The placeholder shows while the image loads and
            // stays if loading fails.
            Glide.with(mContext)
                    .load(item.getVideoImg())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.icon_img_placehoder)
                    .error(R.drawable.icon_img_placehoder)
                    .into(ivImg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(view, position);
                    }
                }

            });

            // Made visible on every bind, since this list always shows the media-type icon.
            course_lesson_va_layout.setVisibility(View.VISIBLE);

            // isVideo picks the icon: true gives the video logo and false the audio logo.
            if (item.isVideo()){
                DrawableResUtil.setImageRes(course_lesson_va, R.mipmap.video_logo);
            }else {
                DrawableResUtil.setImageRes(course_lesson_va, R.mipmap.audio_logo);
            }
        }
    }

}
