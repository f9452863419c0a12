/*
 * Base for simple list adapters: getView gets a row holder from ViewHolder.get with the layout id
 * and position, then calls the subclass's convert with the item for that position.
 */
package com.gd.freetrial.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gd.freetrial.views.adapter.base.ViewHolder;

import java.util.List;

/**
 * 通用列表适配器：每行用layoutId布局，取得ViewHolder后交给子类的convert绑定数据。
 * 保留调用方的列表引用。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * The caller's own list; changes made to it show after notifyDataSetChanged.
     */
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row creation and reuse are left to ViewHolder.get; the row returned is whatever view
        // that holder wraps.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t);
}
