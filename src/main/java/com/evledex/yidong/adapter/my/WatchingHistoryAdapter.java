/*
 * Shows watch-history entries in a RecyclerView, where each entry is a map of strings read by
 * fixed keys. The row layout is inflated in onCreateViewHolder, and the holder fills its view
 * fields through ButterKnife. onBindViewHolder first resets the reused views and then fills them
 * from the map at that position. Taps on the check mark or on the row go to one shared listener
 * with the bound position. The list is stored as given rather than copied, so the caller's changes
 * to it are what get displayed.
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
import com.evledex.yidong.util.FunctionUtils;
import com.evledex.yidong.util.ImageUtils;

import java.util.List;
import java.util.Map;

public class WatchingHistoryAdapter extends RecyclerView.Adapter<WatchingHistoryAdapter.WatchingHistoryViewHolder> {

    private Context mContext;
    /**
     * Boolean keys are parsed with Boolean.valueOf, so only "true" in any case counts as true;
     * "yes" or "1" read as false.
     */
    private List<Map<String, String>> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public WatchingHistoryAdapter(Context mContext, List<Map<String, String>> mDatas, OnItemClickListener mOnItemClickListener) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @NonNull
    @Override
    public WatchingHistoryViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies its layout params, while RecyclerView
        // adds the row itself.
        return new WatchingHistoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_watching_history, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull WatchingHistoryViewHolder holder, final int position) {
        // Holders are recycled, so each view is reset first; an entry without a key then shows a
        // blank value instead of an earlier row's data.
        holder.mItemWatchingHistoryChecked.setVisibility(View.GONE);
        holder.mItemWatchingHistoryChecked.setSelected(false);
        holder.mItemWatchingHistoryTitle.setText("");
        holder.mItemWatchingHistoryImg.setImageResource(R.drawable.icon_img_placehoder);
        holder.mItemWatchingHistoryContent.setText("");
        holder.mItemWatchingHistoryLenght.setText("");

        // The check mark shows only when "flag" is "true"; a missing key or "false" leaves it gone
        // from the reset.
        if (AppUtils.notIsEmpty(mDatas.get(position).get("flag")) && Boolean.valueOf(mDatas.get(position).get("flag"))) {
            holder.mItemWatchingHistoryChecked.setVisibility(View.VISIBLE);
        }
        // With no "isSelected" key, the check mark stays unselected from the reset.
        if (AppUtils.notIsEmpty(mDatas.get(position).get("isSelected"))) {
            holder.mItemWatchingHistoryChecked.setSelected(Boolean.valueOf(mDatas.get(position).get("isSelected")));
        }
        // Without an image URL, the placeholder set during the reset stays.
        if (AppUtils.notIsEmpty(mDatas.get(position).get("img"))) {
            ImageUtils.showImgRound(mContext, mDatas.get(position).get("img"), holder.mItemWatchingHistoryImg);
        }
        if (AppUtils.notIsEmpty(mDatas.get(position).get("name"))) {
            holder.mItemWatchingHistoryTitle.setText(mDatas.get(position).get("name"));
        }
        if (AppUtils.notIsEmpty(mDatas.get(position).get("content"))) {
            holder.mItemWatchingHistoryContent.setText(mDatas.get(position).get("content"));
        }
        // The value must be a decimal integer, because Integer.valueOf throws on anything else,
        // such as "12.5".
        if (AppUtils.notIsEmpty(mDatas.get(position).get("lenght"))) {
            String lenght = mDatas.get(position).get("lenght");
            holder.mItemWatchingHistoryLenght.setText("播放至" + FunctionUtils.stringForTime(Integer.valueOf(lenght)));
        }

        // "true" selects the video icon, and any other present value selects the audio icon.
        if (AppUtils.notIsEmpty(mDatas.get(position).get("isVideo"))) {
            if (Boolean.valueOf(mDatas.get(position).get("isVideo"))) {
                holder.mItemWatchingHistoryVa.setImageResource(R.drawable.icon_lesson_video_new);
            } else {
                holder.mItemWatchingHistoryVa.setImageResource(R.drawable.icon_lesson_audio_new);
            }
        }
        // The position is captured when the row is bound, and the listener must be non-null
        // because it is called without a check.
        holder.mItemWatchingHistoryChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        // Both taps use the same callback, so the listener tells them apart by the view it is
        // passed.
        holder.mItemWatchingHistoryRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than throwing.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * The fields are package-private so that the generated binding class in this package can
     * assign them.
     */
    static class WatchingHistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_watching_history_checked)
        ImageView mItemWatchingHistoryChecked;
        @BindView(R.id.item_watching_history_img)
        ImageView mItemWatchingHistoryImg;
        @BindView(R.id.item_watching_history_title)
        TextView mItemWatchingHistoryTitle;
        @BindView(R.id.item_watching_history_content)
        TextView mItemWatchingHistoryContent;
        @BindView(R.id.item_watching_history_lenght)
        TextView mItemWatchingHistoryLenght;
        @BindView(R.id.item_watching_history_root)
        LinearLayout mItemWatchingHistoryRoot;
        @BindView(R.id.item_watching_history_va)
        ImageView mItemWatchingHistoryVa;

        public WatchingHistoryViewHolder(View itemView) {
            super(itemView);
            // The Unbinder returned by bind is not kept, so these bindings are never cleared from
            // here.
            ButterKnife.bind(this, itemView);
        }
    }

}
