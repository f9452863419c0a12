/*
 * Inflates a row layout once, stores itself in that row's tag, and on reuse is taken back out of
 * the tag with only the row position changed. Child views are looked up by id on first request and
 * then cached in a SparseArray, so later calls for the same id skip findViewById.
 */
package com.gd.freetrial.views.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CommonAdapter用的通用ViewHolder：保存在convertView的tag里，按id缓存找到的控件，
 * 并记着当前绑定的行号（复用时更新）。
 */
public class ViewHolder {
    private SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it; the list attaches the returned view itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * convertView为空时新建，否则取出它的ViewHolder并改成这一行
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // Only the constructor sets this tag, so a non-null convertView is expected to come from
        // an earlier get.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 按id取控件，第一次找到后缓存
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public int getPosition() {
        return mPosition;
    }
}
