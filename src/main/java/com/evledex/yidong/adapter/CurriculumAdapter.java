/*
 * Lists recommended courses in a RecyclerView, each row showing the course name, remark and a
 * cover image loaded with Glide. setData replaces the adapter's own list and redraws every row;
 * getData returns that same list. Row clicks go to an OnItemClickListener with the position
 * captured at bind time. The media-type marker layout in each row is hidden on every bind.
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
import com.evledex.yidong.bean.CurriculumBean;
import com.evledex.yidong.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐课程
 */

public class CurriculumAdapter extends RecyclerView.Adapter<CurriculumAdapter.AddressTextHilder> {

    private LayoutInflater mInflate;
    private Context mContext;
    /**
     * The adapter's own list, filled by setData. It starts empty, so getItemCount is 0 before any
     * data arrives.
     */
    private List<CurriculumBean.DataBean> mData = new ArrayList<>();
    private OnItemClickListener mListener;


    public CurriculumAdapter(Context context) {
        mContext = context;
        mInflate = LayoutInflater.from(context);
    }

    public void setmListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public AddressTextHilder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new AddressTextHilder(mInflate.inflate(R.layout.item_recommond_curriculum, parent, false));
    }

    @Override
    public void onBindViewHolder(AddressTextHilder holder, int position) {

        holder.bindData(mData.get(position), position);
    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    public void setData(List<CurriculumBean.DataBean> data) {
        // A null or empty list keeps the old rows rather than clearing them, yet every row is
        // still redrawn.
        if (data != null && data.size() > 0) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<CurriculumBean.DataBean> getData() {
        return mData;
    }

    class AddressTextHilder extends RecyclerView.ViewHolder {

        TextView tvLable, tvTitle, tvDesc;
        ImageView ivImg;
        RelativeLayout course_lesson_va_layout;

        public AddressTextHilder(View itemView) {
            super(itemView);
            // tvLable is looked up but never written in bindData, so it keeps whatever the layout
            // defines.
            tvLable = (TextView) itemView.findViewById(R.id.tv_level);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            course_lesson_va_layout = (RelativeLayout)itemView.findViewById(R.id.course_lesson_va_layout);
        }

        /**
         * Called from onBindViewHolder for each row shown. The holder may be recycled, so the
         * texts, image and listener are all set again here.
         */
        public void bindData(final CurriculumBean.DataBean item, final int position) {

            // A blank name or remark clears the text, so nothing stays from an earlier bind.
            if (!TextUtils.isEmpty(item.getCourseName())) {
                tvTitle.setText(item.getCourseName());
            } else {
                tvTitle.setText("");
            }

            if (!TextUtils.isEmpty(item.getCourseRemark())) {
                tvDesc.setText(item.getCourseRemark());
            } else {
                tvDesc.setText("");
            }

            // The source image is cached on disk. The placeholder shows while the image loads and
            // stays if loading fails.
            Glide.with(mContext).load(item.getCourseVideoImg())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.icon_img_placehoder)
                    .error(R.drawable.icon_img_placehoder)
                    .into(ivImg);

            // The position is fixed at bind time and is passed to the listener together with the
            // clicked view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mListener != null) {
                        mListener.onItemClick(view, position);
                    }

                }

            });

            //需要隐藏这个按钮显示
            course_lesson_va_layout.setVisibility(View.GONE);
        }
    }

}
