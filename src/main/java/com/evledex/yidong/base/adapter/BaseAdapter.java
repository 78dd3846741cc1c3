/*
 * Generic RecyclerView adapter that backs every row with one layout and a single ArrayList.
 * Subclasses supply convert, which onBindViewHolder calls with the item at that position and a
 * BaseViewHolder. The refresh, clear and load-more methods edit the list in place and redraw
 * everything with notifyDataSetChanged.
 */
package com.evledex.yidong.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected ArrayList<T> datas = null;
    protected int mLayoutResId;// 布局ID
    protected LayoutInflater mLayoutInflater;

    public BaseAdapter(Context context, ArrayList<T> list, int layoutResId) {
        this.mContext = context;
        // A given list is kept by reference, so caller edits show up here; null becomes a new
        // empty list.
        datas = list == null ? new ArrayList<T>() : list;
        mLayoutResId = layoutResId;
        mLayoutInflater = LayoutInflater.from(mContext);
    }


    public T getItem(int position) {
        return datas.get(position);
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is ignored.
        return new BaseViewHolder(getItemView(mLayoutResId, parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates BaseViewHolder.
        convert((BaseViewHolder) holder, getItem(position), position);
    }

    protected abstract void convert(BaseViewHolder helper, T item, int position);


    protected View getItemView(int layoutResId, ViewGroup parent) {
        View view = mLayoutInflater.inflate(layoutResId, parent, false);
        return view;
    }

    /**
     * Clears, then appends; a null argument throws inside addAll after the clear, so the list ends
     * up empty with no notify call and only a logged stack trace.
     */
    public void refreshData(ArrayList<T> datas) {
        try {
            if (this.datas != null && this.datas.size() != 0) this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearAndrefreshData(ArrayList<T> datas) {
        try {
            if (this.datas != null) {
                this.datas.clear();
                this.datas.addAll(datas);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends after the existing rows without clearing, then redraws the whole list.
     */
    public void addLoadMoreData(ArrayList<T> datas) {
        try {
            this.datas.addAll(datas);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default does nothing; subclasses override it to scroll to the item matching s.
     */
    public void setPosition(String s) {
    }

    /**
     * Matches by equals and returns -1 when t is absent.
     */
    public int getObjPosition(T t){
        return datas.indexOf(t);
    }
}
