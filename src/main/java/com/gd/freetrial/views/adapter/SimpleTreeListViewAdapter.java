/*
 * Renders a tree of payment types in a ListView. The first row is a title, and every other row is
 * a payment option with a logo and a checkbox. The constructor's data list is kept in beans and
 * read by row position, so its elements must be PayTypeBean even though the class is generic.
 * Checking a leaf row reports the chosen pay type through the Handler given to init and makes that
 * type the only checked one.
 */
package com.gd.freetrial.views.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.PayTypeBean;
import com.gd.freetrial.utils.Node;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.views.adapter.base.TreeListViewAdapter;
import com.gd.freetrial.views.commons.KeyApplication;

import java.util.ArrayList;
import java.util.List;

public class SimpleTreeListViewAdapter<T> extends TreeListViewAdapter<T> {
    List<T> beans;
    /**
     * Receives the selection message. It is set through init, which must run before any checkbox
     * is clicked.
     */
    Handler handler;

    public SimpleTreeListViewAdapter(Context context, ListView tree, List<T> datas,
                                     int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        super(context, tree, datas, defaultExpandLevel);
        beans = datas;
    }

    public void init(Handler h) {
        handler = h;
    }

    @Override
    public View getConvertView(final Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Row views are reused: a view is inflated and its children cached in a ViewHolder tag
        // only when convertView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pay_type_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.logo = (ImageView) convertView.findViewById(R.id.pay_type_img);
            viewHolder.pay_chekbox = (CheckBox) convertView.findViewById(R.id.pay_chekbox);
            viewHolder.mText = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean comes from the constructor's data list at the row position, so rows and beans
        // line up only while both keep the same order.
        final PayTypeBean bean = (PayTypeBean) beans.get(position);
        // An icon of -1 hides the icon. INVISIBLE, unlike GONE, keeps its space so the rest of the
        // row stays aligned.
        if (node.getIcon() == -1) {
            viewHolder.mIcon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mIcon.setVisibility(View.VISIBLE);
            viewHolder.mIcon.setImageResource(node.getIcon());
        }
        viewHolder.pay_chekbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on non-leaf rows do nothing. Example with pay types 1, 2 and 3 and a
                // click on 2: IHandler.sendMessage gets 0 and key 2. Bean 2 is set to true and
                // beans 1 and 3 to false, giving a single selection. Beans that share a pay type
                // would all end up checked.
                if (node.isLeaf()) {
                    int key = bean.getPay_type();
                    IHandler.sendMessage(handler, 0, key, null);
                    for (PayTypeBean payType : (ArrayList<PayTypeBean>) (ArrayList) beans) {
                        {
                            if (payType.getPay_type() == key) {
                                payType.setBool(true);
                            } else {
                                payType.setBool(false);
                            }
                        }
                    }
                    // Redraws the list so each checkbox picks up its bean's new bool value in the
                    // else branch below.
                    notifyDataSetChanged();
                }
            }
        });
        //这是标题
        if (position == 0) {
            // Row 0 shows only the node name; the logo and checkbox are GONE so they take no
            // space.
            viewHolder.mText.setText(node.getName());
            viewHolder.mText.setVisibility(View.VISIBLE);
            viewHolder.logo.setVisibility(View.GONE);
            viewHolder.pay_chekbox.setVisibility(View.GONE);
        } else {
            // The checked state is reset from the bean on every bind, so a reused view does not
            // keep the previous row's state.
            viewHolder.pay_chekbox.setChecked(bean.isBool());
            viewHolder.mText.setVisibility(View.GONE);
            viewHolder.logo.setVisibility(View.VISIBLE);
            viewHolder.pay_chekbox.setVisibility(View.VISIBLE);
            // Logo errors are logged and ignored; an empty logo skips loading.
            try {
                String picture = bean.getLogo();
                if (!StringUtils.isEmpty(picture)) {
                    KeyApplication.getInstance().displayImage(picture, viewHolder.logo);
                }
            } catch (Exception e) {
                Log.i("Exception", e.getMessage());
            }
        }
        return convertView;

    }

    private class ViewHolder {
        ImageView mIcon, logo;
        TextView mText;
        CheckBox pay_chekbox;
    }

}
