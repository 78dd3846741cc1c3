/*
 * Lists VIP video courses in a RecyclerView, filling each row from a map with "name",
 * "courseRemark" and "img" entries and loading the image rounded through ImageUtils. The third row
 * (position 2) is drawn with zero outer margins. The holder remembers the layout's original
 * margins so that, when it is recycled, any other position gets them back. Row taps go to the
 * caller's listener with the bound position.
 */
package com.evledex.yidong.adapter.my;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evledex.yidong.R;
import com.evledex.yidong.listener.OnItemClickListener;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.ImageUtils;

import java.util.List;
import java.util.Map;

public class MyVipVideoAdapter extends RecyclerView.Adapter<MyVipVideoAdapter.MyVipVideoViewHolder> {

    private Context mContext;
    private List<Map<String, String>> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public MyVipVideoAdapter(Context mContext, List<Map<String, String>> mDatas, OnItemClickListener mOnItemClickListener) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public MyVipVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyVipVideoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_my_vip_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyVipVideoViewHolder holder, final int position) {
        if (AppUtils.notIsEmpty(mDatas.get(position).get("name"))) {
            holder.mItemMyVipVideoTitle.setText(mDatas.get(position).get("name"));
        }
        if (AppUtils.notIsEmpty(mDatas.get(position).get("courseRemark"))) {
            holder.mItemMyVipVideoLect.setText(mDatas.get(position).get("courseRemark"));
        }
        if (AppUtils.notIsEmpty(mDatas.get(position).get("img"))) {
            ImageUtils.showImgRound(mContext, mDatas.get(position).get("img"), holder.mItemMyVipVideoImg);
        }
        // If a holder whose root margins are 8, 4, 8 and 4 is first bound at position 2, it saves
        // those values and sets 0, 0, 0, 0. When the same holder is later bound at position 5, the
        // saved array puts 8, 4, 8, 4 back.
        if (position == 2) {
            // The cast needs the root to be the row's top view inside the RecyclerView, whose
            // params are RecyclerView.LayoutParams.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mItemMyVipVideoRoot.getLayoutParams();
            // Margins are saved only once, before they are zeroed; saving on a later pass would
            // record the zeros.
            if (holder.mRootMargins == null) {
                holder.mRootMargins = new int[]{lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
            }
            lp.setMargins(0, 0, 0, 0);
            holder.mItemMyVipVideoRoot.setLayoutParams(lp);
        } else if (holder.mRootMargins != null) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mItemMyVipVideoRoot.getLayoutParams();
            lp.setMargins(holder.mRootMargins[0], holder.mRootMargins[1], holder.mRootMargins[2], holder.mRootMargins[3]);
            holder.mItemMyVipVideoRoot.setLayoutParams(lp);
        }
        holder.mItemMyVipVideoRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    static class MyVipVideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_my_vip_video_img)
        ImageView mItemMyVipVideoImg;
        @BindView(R.id.item_my_vip_video_title)
        TextView mItemMyVipVideoTitle;
        @BindView(R.id.item_my_vip_video_lect)
        TextView mItemMyVipVideoLect;
        @BindView(R.id.item_my_vip_video_root)
        LinearLayout mItemMyVipVideoRoot;
        /**
         * The root's original left, top, right and bottom margins, or null until this holder is
         * first bound at position 2.
         */
        int[] mRootMargins;

        public MyVipVideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
