/*
 * Shows a list of share targets, each an icon from the int array and a label from the string list
 * handed to init, and starts the matching share activity when an icon is tapped. init must run
 * before the RecyclerView binds, since getItemCount and onBindViewHolder read its arrays. Each
 * started activity gets the same ParcelableUtil payload under shareBean, the type string and a
 * key. The holding activity then applies the popup enter and exit animations.
 */
package com.gd.freetrial.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.util.ParcelableUtil;
import com.gd.freetrial.utils.share.QqShare;
import com.gd.freetrial.utils.share.WBShare;
import com.gd.freetrial.wxapi.WXEntryActivity;

import java.util.List;

public class ShareViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    int[] mData;
    List<String> mList;
    /**
     * The activity whose share dialog holds this adapter; the targets start from it.
     */
    private Activity mContext;
    ParcelableUtil pUtil;
    String type;
    public ShareViewAdapter(Activity context){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * mList needs at least as many entries as icons, or binding throws IndexOutOfBoundsException.
     */
    public void init(int[] icons, List<String> list, ParcelableUtil pUtil, String type){
        this.mData = icons;
        this.mList = list;
        this.type = type;
        this. pUtil = pUtil;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return    new BodyViewHolder(mLayoutInflater.inflate(R.layout.menu_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BodyViewHolder){
            // mData holds drawable resource ids, resolved through the activity's resources.
            Drawable drawable= mContext.getResources().getDrawable(mData[position]);
            ((BodyViewHolder)holder).icon.setImageDrawable(drawable);
            ((BodyViewHolder)holder).title.setText(mList.get(position));
            ((BodyViewHolder)holder).icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped position picks the target. 0 and 1 open WXEntryActivity with key
                    // "0" and "1", 2 and 3 open QqShare with key "0" and "1", and 4 opens WBShare
                    // with key "0"; any other position does nothing. Only the icon, not the whole
                    // cell, reacts to taps.
                    switch (position){
                        case 0:
                            Intent intent0 = new Intent(mContext, WXEntryActivity.class);
                            intent0.putExtra("shareBean",pUtil);
                            intent0.putExtra("key", "0");
                            intent0.putExtra("type", type);
                            mContext.startActivity(intent0);
                            // Called right after startActivity so that the popup animations apply
                            // to this transition.
                            mContext.overridePendingTransition(R.anim.popup_anim_in,R.anim.popup_anim_out);
                            break;
                        case 1:
                            Intent intent1 = new Intent(mContext, WXEntryActivity.class);
                            intent1.putExtra("shareBean",pUtil);
                            intent1.putExtra("key", "1");
                            intent1.putExtra("type",type);
                            mContext.startActivity(intent1);
                            mContext.overridePendingTransition(R.anim.popup_anim_in,R.anim.popup_anim_out);
                            break;
                        case 2:
                            Intent intent2 = new Intent(mContext, QqShare.class);
                            intent2.putExtra("shareBean",pUtil);
                            intent2.putExtra("key", "0");
                            intent2.putExtra("type", type);
                            mContext.startActivity(intent2);
                            mContext.overridePendingTransition(R.anim.popup_anim_in,R.anim.popup_anim_out);
                            break;
                        case 3:
                            Intent intent3 = new Intent(mContext, QqShare.class);
                            intent3.putExtra("shareBean",pUtil);
                            intent3.putExtra("key", "1");
                            intent3.putExtra("type",type);
                            mContext.startActivity(intent3);
                            mContext.overridePendingTransition(R.anim.popup_anim_in,R.anim.popup_anim_out);
                            break;
                        case 4:
                            Intent intent4 = new Intent(mContext, WBShare.class);
                            intent4.putExtra("shareBean",pUtil);
                            intent4.putExtra("key", "0");
                            intent4.putExtra("type", type);
                            mContext.startActivity(intent4);
                            mContext.overridePendingTransition(R.anim.popup_anim_in,R.anim.popup_anim_out);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the icon array alone.
        return mData.length;
    }

    public static class BodyViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        public BodyViewHolder(View itemView) {
            super(itemView);
            // menu_item_layout must use the framework ids android.R.id.icon and android.R.id.title
            // for these lookups.
            icon = (ImageView) itemView.findViewById(android.R.id.icon);
            title = (TextView) itemView.findViewById(android.R.id.title);
        }
    }

}
