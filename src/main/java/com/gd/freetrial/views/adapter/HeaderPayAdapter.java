/*
 * Builds a checkout list in which position 0 shows the delivery address and every later position
 * shows one order line. init must supply the order list and a string map before the RecyclerView
 * asks for a count, since both getItemCount and onBindViewHolder read them. The map's "lid" entry
 * chooses whether the top row shows the saved recipient or an add-address button that opens the
 * address screen. Order rows are filled by shifting the adapter position down by the one top row.
 */
package com.gd.freetrial.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.OrderBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.views.activity.AddressActivity;
import com.gd.freetrial.views.commons.KeyApplication;
import com.gd.freetrial.views.view.MarqueeTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class HeaderPayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * mHeaderTop works both as the position limit for the top row and as the offset subtracted to
     * index the order list.
     */
    private int mHeaderTop = 1;
    private int mHeaderBody = 2;

    public static final int ITEM_TYPE_HEADER_TOP = 0;//头部类型
    public static final int ITEM_TYPE_HEADER_BODY = 1;//身体类型
    ArrayList<OrderBean> order;
    /**
     * The map is read by these keys: "lid", "to", "phone" and "address".
     */
    HashMap<String, String> hashMap;
    public HeaderPayAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        this.mLayoutInflater = LayoutInflater.from(mActivity);
    }

    /**
     * Stores the caller's list and map as they are; it must run before getContentItemCount or any
     * bind, since both dereference these fields.
     */
    public void init(ArrayList<OrderBean> order, HashMap<String, String> hashMap) {
        this.order = order;
        this.hashMap = hashMap;
    }

    /**
     * Reads order directly, so calling it before init throws.
     */
    public int getContentItemCount() {
        return order.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the top row; every position from 1 up is an order line.
        if (mHeaderTop != 0 && position < mHeaderTop) {
            return ITEM_TYPE_HEADER_TOP;
        } else {
            return ITEM_TYPE_HEADER_BODY;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER_TOP) {
            return new HeaderViewHolderTop(mLayoutInflater.inflate(R.layout.pay_top_view, parent, false));
        } else if (viewType == ITEM_TYPE_HEADER_BODY) {
            return new HeaderViewHolderBody(mLayoutInflater.inflate(R.layout.pay_goods_itme, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolderTop) {
            // "lid" must be present in the map, because equals is called on the value it returns.
            // An empty value shows the add-address button; otherwise the recipient fields are
            // shown and the count text gives the number of order entries, not their summed
            // quantities.
            if (hashMap.get("lid").equals("")) {
                ((HeaderViewHolderTop) holder).btn_add_addrs.setVisibility(View.VISIBLE);
                ((HeaderViewHolderTop) holder).user_view.setVisibility(View.GONE);
                ((HeaderViewHolderTop) holder).btn_add_addrs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.startActivity(new Intent(mActivity, AddressActivity.class));
                    }
                });
            } else {
                ((HeaderViewHolderTop) holder).btn_add_addrs.setVisibility(View.GONE);
                ((HeaderViewHolderTop) holder).user_view.setVisibility(View.VISIBLE);
                ((HeaderViewHolderTop) holder).to.setText(hashMap.get("to"));
                ((HeaderViewHolderTop) holder).phone.setText(hashMap.get("phone"));
                ((HeaderViewHolderTop) holder).address.setText(hashMap.get("address"));
                ((HeaderViewHolderTop) holder).quantity_.setText("共" + order.size() + "件");
            }

        } else if (holder instanceof HeaderViewHolderBody) {
            ((HeaderViewHolderBody) holder).type_name.setText(order.get(position - mHeaderTop).getType_name());
            ((HeaderViewHolderBody) holder).color_size.setText("规格:" + order.get(position - mHeaderTop).getColor_name() + "/" + order.get(position - mHeaderTop).getSize_name() + "");
            ((HeaderViewHolderBody) holder).quantity.setText("数量:" + order.get(position - mHeaderTop).getQuantity());
            ((HeaderViewHolderBody) holder).total_fee.setText("小计:￥" + new DecimalFormat("##0.00").format((float) new Integer(order.get(position - mHeaderTop).getTotal_fee())));
            // Example: position 1 reads order 0 and position 3 reads order 2. The fee above is
            // formatted like prices elsewhere, so 45 shows as "小计:￥45.00".
            String url = order.get(position - mHeaderTop).getThumbnail();
            // The thumbnail loads only for a non-empty url, and a load failure is logged, leaving
            // the row's text already bound.
            try {
                if (!StringUtils.isEmpty(url)) {
                    KeyApplication.getInstance().displayImage(url, ((HeaderViewHolderBody) holder).picture);
                }
            } catch (Exception e) {
                // String.valueOf keeps the log call working when the exception carries a null
                // message.
                Log.i("Exception", String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: three orders give 4 rows, the top row plus one per order.
        return mHeaderTop + getContentItemCount();
    }

    /**
     * Holds both halves of the top row, the recipient block and the add-address button;
     * onBindViewHolder shows one and hides the other.
     */
    public static class HeaderViewHolderTop extends RecyclerView.ViewHolder {
        TextView quantity_;
        TextView phone;
        TextView address;
        MarqueeTextView to;
        LinearLayout user_view;
        RelativeLayout btn_add_addrs;

        public HeaderViewHolderTop(View itemView) {
            super(itemView);
            this.quantity_ = (TextView) itemView.findViewById(R.id.quantity_);
            this.phone = (TextView) itemView.findViewById(R.id.phone);
            this.address = (TextView) itemView.findViewById(R.id.address);
            this.to = (MarqueeTextView) itemView.findViewById(R.id.to);
            this.btn_add_addrs = (RelativeLayout) itemView.findViewById(R.id.btn_add_addrs);
            this.user_view = (LinearLayout) itemView.findViewById(R.id.user_view);
        }
    }

    /**
     * Looks up the views of one order line once per inflated pay_goods_itme layout.
     */
    public static class HeaderViewHolderBody extends RecyclerView.ViewHolder {
        ImageView picture;
        MarqueeTextView type_name;
        TextView color_size;
        TextView quantity;
        TextView total_fee;

        public HeaderViewHolderBody(View itemView) {
            super(itemView);
            this.picture = (ImageView) itemView.findViewById(R.id.picture);
            this.type_name = (MarqueeTextView) itemView.findViewById(R.id.type_name);
            this.color_size = (TextView) itemView.findViewById(R.id.color_size);
            this.quantity = (TextView) itemView.findViewById(R.id.quantity);
            this.total_fee = (TextView) itemView.findViewById(R.id.total_fee);
        }
    }
}
