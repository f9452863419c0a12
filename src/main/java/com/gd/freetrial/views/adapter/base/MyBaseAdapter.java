/*
 * A generic BaseAdapter that leaves view lookup and binding to subclasses. getView inflates the
 * item layout only for a new row, stores the holder from getHolder as the view's tag, and passes
 * each item to bindData.
 */
package com.gd.freetrial.views.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T, H> extends BaseAdapter {
    private int itemResId;
    public Context mContext;
    public LayoutInflater inflater;
    public List<T> data;
    /**
     * When nonzero, this replaces the row count; 0 falls back to data.size().
     */
    private int size;

    public void setSize(int size) {
        this.size = size;
    }

    public MyBaseAdapter(Context context, List<T> data, int itemResId) {
        this.mContext = context;
        this.data = data;
        this.itemResId = itemResId;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // While data is non-empty, size must not exceed data.size(), since getView calls data.get
        // for every counted position.
        return size != 0 ? size : data.size();
    }

    @Override
    public T getItem(int location) {
        return data.get(location);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id, so ids do not follow items when the data changes.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = inflater.inflate(itemResId, null);
            holder = getHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }

        // An empty list binds nothing, so rows counted through size show the layout unbound.
        if (data.size() > 0) {
            bindData(holder, data.get(position), position);
        }
        return convertView;
    }

    public abstract void bindData(H holder, T item, int position);

    public abstract H getHolder(View convertView);
}
