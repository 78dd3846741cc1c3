/*
 * Shows the user's orders in a RecyclerView, one row per map of strings supplied by the caller.
 * Binding first resets every view of the recycled holder to an empty default, then fills it from
 * the map. The "state" code picks whether the action button or the status text appears. The "type"
 * code picks the default image and how the date and order number are labelled, and the other
 * entries become plain text. Taps on the button or the row, and long presses on the row, are
 * passed to the two listeners along with the row's position.
 */
package com.evledex.yidong.adapter.my;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evledex.yidong.R;
import com.evledex.yidong.listener.OnItemClickListener;
import com.evledex.yidong.listener.OnItemLongClickListener;
import com.evledex.yidong.util.AppUtils;
import com.evledex.yidong.util.ImageUtils;

import java.util.List;
import java.util.Map;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.MyOrderViewHolder> {

    private Context mContext;
    private List<Map<String, String>> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Both listeners are called without a null check once a row is tapped or long-pressed, so both
     * must be given whenever rows can be touched.
     */
    public OrderStatusAdapter(Context context, List<Map<String, String>> datas, OnItemClickListener onItemClickListener, OnItemLongClickListener onItemLongClickListener) {
        mContext = context;
        mDatas = datas;
        mOnItemClickListener = onItemClickListener;
        mOnItemLongClickListener = onItemLongClickListener;

    }

    @NonNull
    @Override
    public MyOrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyOrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_order_status, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyOrderViewHolder holder, final int position) {
        // Reset first because holders are reused: without this, a row could keep the button, the
        // hidden play icon or the texts of the order it showed before.
        holder.mItemOrderStatusPlay.setVisibility(View.VISIBLE);
        holder.mItemOrderStatusImg.setImageResource(R.drawable.icon_img_placehoder);
        holder.mItemOrderStatusTitle.setText("");
        holder.mItemOrderStatusName.setText("");
        holder.mItemOrderStatusPrice.setText("");
        holder.mItemOrderStatusDate.setText("");
        holder.mItemOrderStatusNo.setText("");
        holder.mItemOrderStatusBt.setVisibility(View.GONE);
        holder.mItemOrderStatusTv.setVisibility(View.GONE);

        // State "02" shows only the button and "03" only the status text. Any other non-empty
        // state leaves both hidden, as set by the reset above.
        if (AppUtils.notIsEmpty(mDatas.get(position).get("state"))) {
            if (mDatas.get(position).get("state").equals("02")) {
                holder.mItemOrderStatusBt.setVisibility(View.VISIBLE);
            } else if (mDatas.get(position).get("state").equals("03")) {
                holder.mItemOrderStatusTv.setVisibility(View.VISIBLE);
            }
        }
        // An image URL takes priority. Only when it is empty does type "03" swap in the
        // my_order_vip drawable and hide the play overlay. With neither, the placeholder from the
        // reset stays.
        if (AppUtils.notIsEmpty(mDatas.get(position).get("img"))) {
            ImageUtils.showImgRound(mContext, mDatas.get(position).get("img"), holder.mItemOrderStatusImg);
        } else if (mDatas.get(position).get("type").equals("03")) {
            holder.mItemOrderStatusPlay.setVisibility(View.GONE);
            holder.mItemOrderStatusImg.setImageResource(R.drawable.my_order_vip);
        }
        if (AppUtils.notIsEmpty(mDatas.get(position).get("title"))) {
            holder.mItemOrderStatusTitle.setText(mDatas.get(position).get("title"));
        }
        if (AppUtils.notIsEmpty(mDatas.get(position).get("name"))) {
            holder.mItemOrderStatusName.setText(mDatas.get(position).get("name"));
        }
        if (AppUtils.notIsEmpty(mDatas.get(position).get("price"))) {
            // Price gets the yuan suffix, so "30" shows as "30元".
            holder.mItemOrderStatusPrice.setText(mDatas.get(position).get("price") + "元");
        }
        // For type "03" the two text views swap roles: the No view gets the date under the
        // "会员有效期：" label, and the Date view gets the order number. Other types show the purchase
        // date in the Date view and the order number in the No view.
        if (mDatas.get(position).get("type").equals("03")) {
            if (AppUtils.notIsEmpty(mDatas.get(position).get("date"))) {
                holder.mItemOrderStatusNo.setText("会员有效期：" + mDatas.get(position).get("date"));
            }
            if (AppUtils.notIsEmpty(mDatas.get(position).get("no"))) {
                holder.mItemOrderStatusDate.setText("订单号：" + mDatas.get(position).get("no"));
            }
        } else {
            if (AppUtils.notIsEmpty(mDatas.get(position).get("date"))) {
                holder.mItemOrderStatusDate.setText("购买日期：" + mDatas.get(position).get("date"));
            }
            if (AppUtils.notIsEmpty(mDatas.get(position).get("no"))) {
                holder.mItemOrderStatusNo.setText("订单号：" + mDatas.get(position).get("no"));
            }
        }

        // Button clicks and whole-row clicks reach the same listener, which tells them apart by
        // the view it receives. A long press on the row goes to the long-click listener.
        holder.mItemOrderStatusBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        holder.mItemOrderStatusRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        holder.mItemOrderStatusRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemLongClickListener.onItemLongClick(v, position);
                // Returning true consumes the long press, so the row's click listener does not
                // also fire for it.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with it.
        return mDatas != null ? mDatas.size() : 0;
    }

    static class MyOrderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_order_status_img)
        ImageView mItemOrderStatusImg;
        @BindView(R.id.item_order_status_play)
        ImageView mItemOrderStatusPlay;
        @BindView(R.id.item_order_status_title)
        TextView mItemOrderStatusTitle;
        @BindView(R.id.item_order_status_price)
        TextView mItemOrderStatusPrice;
        @BindView(R.id.item_order_status_name)
        TextView mItemOrderStatusName;
        @BindView(R.id.item_order_status_date)
        TextView mItemOrderStatusDate;
        @BindView(R.id.item_order_status_tv)
        TextView mItemOrderStatusTv;
        @BindView(R.id.item_order_status_no)
        TextView mItemOrderStatusNo;
        @BindView(R.id.item_order_status_root)
        LinearLayout mItemOrderStatusRoot;
        @BindView(R.id.item_order_status_bt)
        Button mItemOrderStatusBt;

        public MyOrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
