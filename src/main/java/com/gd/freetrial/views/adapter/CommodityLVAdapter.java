/*
 * Feeds the category menu on the left of the product list, one row per MenuBean name. getView
 * compares each row's position with the static MainCommodity.mPosition to choose the selected
 * look. A new selection needs mPosition updated and then notifyDataSetChanged, because rows are
 * only repainted when getView runs again.
 */
package com.gd.freetrial.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.MenuBean;
import com.gd.freetrial.views.fragmet.MainCommodity;

import java.util.ArrayList;

/**
 * 全部商品左边的分类菜单，每行一个分类名。MainCommodity.mPosition那一行显示为选中。
 * init必须在设给ListView之前调用，getCount要用list。
 */
public class CommodityLVAdapter extends BaseAdapter {

    /**
     * Null until init is called; getCount dereferences it.
     */
    private ArrayList<MenuBean> list = null;
    private Context mContext = null;

    public CommodityLVAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 保留调用方的列表引用
     */
    public void init(ArrayList<MenuBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MenuBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row brings its own holder from its tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.commodity_lv_item, parent, false);
            holder.type_name = (TextView) convertView.findViewById(R.id.commodity_lv_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name is set on every call, since a recycled row still shows the name of the row it
        // last held.
        holder.type_name.setText(list.get(position).getType_name());
        // 选中的行白底红字，其余灰底深色字
        if (position == MainCommodity.mPosition) {
            convertView.setBackgroundResource(R.color.commodity_lv_item_chosen_bg);
            holder.type_name.setTextColor(mContext.getResources().getColor(R.color.commodity_lv_item_chosen_text));
        } else {
            // Both branches set background and text colour, so a recycled row that was last shown
            // as selected loses that look.
            convertView.setBackgroundResource(R.color.commodity_lv_item_bg);
            holder.type_name.setTextColor(mContext.getResources().getColor(R.color.commodity_lv_item_text));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView type_name;
    }
}
