/*
 * Binds a list of PersonBean products into RecyclerView rows, showing a name, a formatted price, a
 * sold-count label and an image. Callers build it with a Context, pass the data through init, and
 * can register an OnItemClickLitener. The row layout, grid or list, is chosen from
 * GoodsItemActivity.presentType each time a holder is created. Tapping a row's card opens
 * GoodsDetailsActivity with that product's pid and type.
 */
package com.gd.freetrial.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.PersonBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.views.activity.GoodsDetailsActivity;
import com.gd.freetrial.views.activity.GoodsItemActivity;
import com.gd.freetrial.views.commons.KeyApplication;

import java.text.DecimalFormat;
import java.util.List;

public class SimpleAdapter extends BaseRecyclerAdapter<SimpleAdapter.SimpleAdapterViewHolder> {
    /**
     * Set only by init and null until then, so init must run before the adapter is counted or
     * bound.
     */
    private List<PersonBean> list;
    Context context;
    public SimpleAdapter(Context context) {
        this.context=context;
    }

    public void init(List<PersonBean> list) {
        this.list = list;
    }

    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position, boolean isItem) {
        final PersonBean person=list.get(position);
        holder.product_name.setText(person.getProduct_name());
        // The pattern keeps two decimals and at least one integer digit, with no grouping: a price
        // of 5 shows as "￥5.00" and 1234 as "￥1234.00".
        DecimalFormat    df   = new DecimalFormat("##0.00");
        holder.product_price.setText("￥"+df.format(new Integer(person.getProduct_price()).floatValue()));
        // The origin_price value fills the sold-count label, so 12 shows as 已售12件.
        holder.origin_price.setText("已售" + person.getOrigin_price() + "件");
        // Image errors are logged and swallowed so the rest of the row still binds; an empty
        // picture skips loading and leaves the image view as it was.
        try {
            String picture = person.getPicture();
            if (!StringUtils.isEmpty(picture)) {
                KeyApplication.getInstance().displayImage(picture,  holder.picture);
            }
        } catch (Exception e) {
            Log.i("Exception", e.getMessage());
        }
        // The card view's listener always opens the detail screen, whether or not the item
        // listener below is set. The stored Context must be able to start an activity, such as an
        // Activity.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("pid",person.getPid());
                // type is sent as a String extra, not an int.
                intent.putExtra("type",String.valueOf(person.getType()));
                context.startActivity(intent);
            }
        });
        // The listener is checked at bind time, so one registered later only takes effect once
        // rows rebind. The position passed is the one captured at this bind.
        if (onItemClickLitener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickLitener.OnItemClick(holder.itemView,position);
                }
            });
        }
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }

    @Override
    public SimpleAdapterViewHolder getViewHolder(View view) {
        // Holders built here skip the child view lookups, so their view fields stay null.
        return new SimpleAdapterViewHolder(view,false);
    }
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
        View v;
        // presentType is read when each holder is created: 1 inflates the grid item layout and any
        // other value the list layout. Holders that already exist keep their layout.
        if(GoodsItemActivity.presentType == 1){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_recylerview, parent, false);
        }
        else{
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_recylerview, parent, false);
        }
        return new SimpleAdapterViewHolder(v,true);
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public int position;

        public TextView product_name;
        public TextView product_price;
        public TextView origin_price;
        public ImageView picture;
        public LinearLayout rootView;

        public SimpleAdapterViewHolder(final View itemView,boolean isItem) {
            super(itemView);
            if (isItem){
                product_name= (TextView) itemView.findViewById(R.id.product_name);
                product_price= (TextView) itemView.findViewById(R.id.product_price);
                origin_price= (TextView) itemView.findViewById(R.id.origin_price);
                picture= (ImageView) itemView.findViewById(R.id.picture);
                rootView= (LinearLayout) itemView.findViewById(R.id.card_view);
            }

        }
    }
 /**
  * Returns null for positions at or past the end; a negative position still throws from List.get.
  */
 public PersonBean getItem(int position){
     return  position<list.size()?list.get(position):null;
 }
public interface OnItemClickLitener {
    void OnItemClick(View view, int position);
}

    public OnItemClickLitener onItemClickLitener;

    public void  setOnItemClickLitener(OnItemClickLitener onItemClickLitener){
        this.onItemClickLitener=onItemClickLitener;
    }
}
