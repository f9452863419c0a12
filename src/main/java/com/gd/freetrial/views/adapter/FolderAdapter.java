/*
 * Builds the album folder grid once, in the constructor: it reads the bucket name of every image
 * in external storage, counts images per name in first-seen order, and keeps the resulting
 * ImageBucket list. getView shows each bucket's name and count.
 */
package com.gd.freetrial.views.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.ImageBucket;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 相册文件夹网格：构造时从系统图库读出所有图片，按所在文件夹（bucket）归类，
 * 每格显示一个文件夹的名字和图片张数。
 */
public class FolderAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Filled only by the constructor, so images added later do not appear until a new adapter is
     * made.
     */
    private ArrayList<ImageBucket> list = new ArrayList<ImageBucket>();

    public FolderAdapter(Context context) {
        this.mContext = context;
        // LinkedHashMap keeps the order in which names first appear in the cursor, which becomes
        // the grid order.
        LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        // Only the bucket name column is read, with no selection and no sort order, so every image
        // is counted once in the provider's default order; the query runs on the thread that
        // builds the adapter.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        // 没有图库（query返回null）时网格为空
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Names A, B, A in the cursor give bucket A with count 2 then bucket B with count
                // 1. A null name is also a valid key, so such images share one bucket.
                String name = cursor.getString(0);
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    buckets.put(name, bucket);
                }
                bucket.count++;
            }
            // Closed after the loop so the cursor is released even when no rows were read.
            cursor.close();
        }
        list.addAll(buckets.values());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.folder_adapter_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.folder_adapter_item_name);
            holder.count = (TextView) convertView.findViewById(R.id.folder_adapter_item_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageBucket bucket = list.get(position);
        holder.name.setText(bucket.bucketName);
        // The count is turned into a String because setText(int) would treat the number as a
        // string resource id.
        holder.count.setText(String.valueOf(bucket.count));
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView count;
    }
}
