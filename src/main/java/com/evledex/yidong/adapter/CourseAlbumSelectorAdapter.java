/*
 * Shows a course album's lessons as a list, tinting the selected lesson's name blue and the others
 * white, and reports taps on a name through an optional listener. The selection is a single
 * position index held here. It can be set directly or looked up by lesson id, and convert compares
 * it with each row's position while binding. Changing the selection does not refresh any rows, so
 * callers must notify the adapter for the new colour to show.
 */
package com.evledex.yidong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.base.adapter.BaseAdapter;
import com.evledex.yidong.base.adapter.BaseViewHolder;
import com.evledex.yidong.bean.ProductDetailBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * 课程专辑选择列表
 */
public class CourseAlbumSelectorAdapter extends BaseAdapter<ProductDetailBean.Data.LessonResponseList> {

    /**
     * Starts at 0, so the first lesson shows as selected until it is set otherwise.
     */
    private int lessonPosition;

    private OnItemClickListener onItemClickListener;

    public CourseAlbumSelectorAdapter(Context context, ArrayList<ProductDetailBean.Data.LessonResponseList> datas, int layoutResId) {
        super(context, datas, layoutResId);
    }

    public void setLessonPositionOfCourseAlbum(int lessonPosition) {
        this.lessonPosition = lessonPosition;
    }

    /**
     * Scans every lesson and keeps the last match. With no match the old position stays. For ids
     * "a", "b", "a" and lessonId "a", the position ends as 2.
     */
    public void setLessonPositionOfCourseAlbum(String lessonId) {
        for (int i = 0; i < datas.size(); i++) {
            ProductDetailBean.Data.LessonResponseList lesson = datas.get(i);
            String id = lesson.lessonId;
            if (TextUtils.equals(id, lessonId)) {
                setLessonPositionOfCourseAlbum(i);
            }
        }
    }

    public int getLessonPositionOfCourseAlbum() {
        return this.lessonPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProductDetailBean.Data.LessonResponseList item, final int position) {
        // The tag marks a row that AutoUtils has already scaled, so a recycled row is not scaled a
        // second time.
        if (null == helper.itemView.getTag()) {
            AutoUtils.auto(helper.itemView);
            helper.itemView.setTag("already_autoresize");
        }

        String courseDesc = item.lessonName;

        TextView tvAddress = (TextView)helper.itemView.findViewById(R.id.tv_media_quality);

        tvAddress.setText(courseDesc);

        if (lessonPosition == position) {
            tvAddress.setTextColor(Color.parseColor("#3C53DC"));
        } else {
            tvAddress.setTextColor(mContext.getResources().getColor(R.color.common_colorWhite));
        }

        // A new listener is set on each bind, replacing the one left from the row's earlier item.
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClickListener(item, position);
                }
            }
        });
    }

    /**
     * Appends after the existing rows and notifies only the inserted range, so existing rows are
     * not rebound. With 5 old lessons and 3 new ones, rows 5 to 7 are inserted.
     */
    public void addData(ArrayList<ProductDetailBean.Data.LessonResponseList> datas) {
        int startPosition = this.datas.size();
        this.datas.addAll(datas);
        super.notifyItemRangeInserted(startPosition, datas.size());
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClickListener(ProductDetailBean.Data.LessonResponseList item, int position);
    }
}
