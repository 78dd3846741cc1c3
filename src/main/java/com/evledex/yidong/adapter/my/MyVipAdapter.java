/*
 * Shows a list of membership plans in a RecyclerView, one row per map of strings that the caller
 * owns and passes in. Each row is inflated from one layout, its views are bound through the
 * holder, and then it is filled from the map's "flag", "totalPrice", "price" and "day" entries. A
 * tap on a row goes to the caller's listener with that row's position.
 */
package com.evledex.yidong.adapter.my;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evledex.yidong.R;
import com.evledex.yidong.listener.OnItemClickListener;
import com.evledex.yidong.util.AppUtils;

import java.util.List;
import java.util.Map;

public class MyVipAdapter extends RecyclerView.Adapter<MyVipAdapter.MyVipViewHolder> {

    private Context mContext;
    private List<Map<String, String>> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public MyVipAdapter(Context mContext, List<Map<String, String>> mDatas, OnItemClickListener mOnItemClickListener) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public MyVipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyVipViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_my_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyVipViewHolder holder, final int position) {
        // Holders are reused for other rows, so selection, day and old price are cleared first. An
        // entry that fails the AppUtils.notIsEmpty check then leaves its view in this cleared
        // state.
        holder.mItemMyVipRoot.setSelected(false);
        holder.mItemMyVipDay.setText("");
        holder.mItemMyVipPrice1.setText("");
        if (AppUtils.notIsEmpty(mDatas.get(position).get("flag"))) {
            // Boolean.valueOf gives true only for the text "true", in any letter case, so any
            // other flag value leaves the row unselected.
            holder.mItemMyVipRoot.setSelected(Boolean.valueOf(mDatas.get(position).get("flag")));
        }
        if (AppUtils.notIsEmpty(mDatas.get(position).get("totalPrice"))) {
            holder.mItemMyVipPrice.setText(mDatas.get(position).get("totalPrice"));
        }
        if (AppUtils.notIsEmpty(mDatas.get(position).get("price"))) {
            // The old monthly price is drawn struck through. Anti-aliasing is listed again because
            // setFlags replaces all the paint's flags.
            holder.mItemMyVipPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.mItemMyVipPrice1.setText(mDatas.get(position).get("price") + "元/月");
        }
        if (AppUtils.notIsEmpty(mDatas.get(position).get("day"))) {
            holder.mItemMyVipDay.setText(mDatas.get(position).get("day"));
        }
        holder.mItemMyVipRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the position captured when this row was last bound.
                mOnItemClickListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound from it.
        return mDatas != null ? mDatas.size() : 0;
    }

    static class MyVipViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_my_vip_day)
        TextView mItemMyVipDay;
        @BindView(R.id.item_my_vip_price)
        TextView mItemMyVipPrice;
        @BindView(R.id.item_my_vip_price1)
        TextView mItemMyVipPrice1;
        @BindView(R.id.item_my_vip_root)
        LinearLayout mItemMyVipRoot;

        public MyVipViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
