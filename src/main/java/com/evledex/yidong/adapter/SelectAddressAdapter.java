/*
 * Shows address choices as single text rows in a RecyclerView and reports the tapped row's
 * position through an OnItemClickListener. setData replaces the rows and redraws them all. Each
 * row's text comes from the bean's getValue.
 */
package com.evledex.yidong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evledex.yidong.R;
import com.evledex.yidong.bean.SelectAddressBean;
import com.evledex.yidong.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址列表
 */

public class SelectAddressAdapter extends RecyclerView.Adapter<SelectAddressAdapter.AddressTextHilder> {

    private LayoutInflater mInflate;
    private Context mContext;
    /**
     * Owned list that stays empty until setData receives a non-empty list.
     */
    private List<SelectAddressBean> mData = new ArrayList<>();
    private OnItemClickListener mListener;


    public SelectAddressAdapter(Context context) {
        mContext = context;
        mInflate = LayoutInflater.from(context);
    }

    public void setmListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public AddressTextHilder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new AddressTextHilder(mInflate.inflate(R.layout.item_select_address, parent, false));
    }

    @Override
    public void onBindViewHolder(AddressTextHilder holder, int position) {

        holder.bindData(mData.get(position), position);
    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    public void setData(List<SelectAddressBean> data) {
        // Null or empty input keeps the previous choices on screen.
        if (data != null && data.size() > 0) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    class AddressTextHilder extends RecyclerView.ViewHolder {

        TextView tvStr;

        public AddressTextHilder(View itemView) {
            super(itemView);
            tvStr = (TextView) itemView.findViewById(R.id.tv_str);
        }

        public void bindData(final SelectAddressBean item, final int position) {

            tvStr.setText(item.getValue());

            // The listener sits on the text view, not on the whole row, so only taps on the text
            // are reported. Each bind replaces the listener with one holding the current position.
            tvStr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mListener != null) {
                        mListener.onItemClick(view, position);
                    }

                }
            });
        }
    }

}
