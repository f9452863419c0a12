/*
 * Feeds a RecyclerView home screen with three row kinds: one banner row at position 0, one
 * trial-product row at position 1, and a run of product rows after them. The caller must pass the
 * three data lists through init and the product-row count through index before the list is laid
 * out. getItemCount, getItemViewType and onBindViewHolder then all read that shared state. Each
 * row kind has its own holder, built in onCreateViewHolder from its own layout and filled in
 * onBindViewHolder, with product rows handed to initBottom. Taps on banner rows and product rows
 * start other activities through the stored context.
 */
package com.gd.freetrial.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ProductBean;
import com.gd.freetrial.model.bean.TrialProductBean;
import com.gd.freetrial.model.bean.ViewPageBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.time.HomeTimerTextView;
import com.gd.freetrial.views.activity.GoodsDetailsActivity;
import com.gd.freetrial.views.activity.Web;
import com.gd.freetrial.views.commons.KeyApplication;
import com.gd.freetrial.views.view.MoneyTextView;
import com.gd.freetrial.views.viewbadger.MyPagerGalleryView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Position decides the row kind, and the row kind decides which of the three lists a bind reads:
 * the banner reads viewPageBeans, the body reads trialProductBeans, and the product rows read
 * productBeans.
 */
public class HeaderBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * mHeaderCount and mBodyCount are used as position limits in getItemViewType, not as row
     * counts: positions below 1 are header and positions below 2 are body, so exactly one body row
     * exists, at position 1.
     */
    private int mHeaderCount = 1;//头部View个数
    private int mBodyCount = 2;//身体View个数
    /**
     * getItemCount adds mBottomCount to mHeaderCount, which gives the two fixed rows at positions
     * 0 and 1 ahead of the contentItemCount product rows.
     */
    private int mBottomCount = 1;//底部View个数
    /**
     * Number of product rows, set through index and not taken from productBeans.size(), so it must
     * not exceed that list's size or initBottom reads past the end of the list.
     */
    private int contentItemCount;

    private LayoutInflater mLayoutInflater;
    public static final int ITEM_TYPE_HEADER = 0;//头部类型
    public static final int ITEM_TYPE_BODY = 1;//身体类型
    public static final int ITEM_TYPE_BOTTOM = 2;//底部类型
    ArrayList<ViewPageBean> viewPageBeans;
    ArrayList<TrialProductBean> trialProductBeans;
    ArrayList<ProductBean> productBeans;



    /**
     * The context is kept both for inflating rows and for starting activities from the click
     * listeners.
     */
    public HeaderBottomAdapter(Context context) {
        mContext = context;

        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps references to the caller's lists as they are; it must run before the first bind,
     * because every bind branch reads one of these lists.
     */
    public void init(ArrayList<ViewPageBean> viewPageBeans,ArrayList<TrialProductBean> trialProductBeans,
                     ArrayList<ProductBean> productBeans) {
        this.viewPageBeans = viewPageBeans;
        this.trialProductBeans = trialProductBeans;
        this.productBeans = productBeans;
    }

    /**
     * Sets how many product rows follow the two fixed rows; nothing here tells the RecyclerView
     * that the count changed.
     */
    public void index(int contentItemCount) {
        this.contentItemCount = contentItemCount;
    }

    public int getContentItemCount() {
        return contentItemCount;
    }


    /**
     * 判断当前item为header还是body
     */
    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives header, position 1 gives body (1 < 2), and positions 2 and
        // above give bottom.
        if (mHeaderCount != 0 && position < mHeaderCount) {
            return ITEM_TYPE_HEADER;
        } else if (mBodyCount != 0 && position < mBodyCount) {
            return ITEM_TYPE_BODY;
        } else {
            return ITEM_TYPE_BOTTOM;
        }
    }

    /**
     * Every value getItemViewType returns (0, 1 or 2) has a branch here, so the trailing null is
     * only reached for other view types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.rv_header, parent, false));
        } else if (viewType == ITEM_TYPE_BODY) {
            return new BodyViewHolder(mLayoutInflater.inflate(R.layout.rv_body, parent, false));
        } else if (viewType == ITEM_TYPE_BOTTOM) {
            return new BottomViewHolder(mLayoutInflater.inflate(R.layout.main_home_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BodyViewHolder) {
            // A recycled body holder may still be counting down; stopping it before setTimes and
            // starting it only after means one timer runs, on the new end time.
            if(((BodyViewHolder) holder).timer_text_view.isRun()){
                ((BodyViewHolder) holder).timer_text_view.stopRun();
            }
            // The countdown uses only the first trial product's end time, so trialProductBeans
            // must hold at least one entry whenever the body row is bound.
            final TrialProductBean biddBean = trialProductBeans.get(0);

            ((BodyViewHolder) holder).timer_text_view.setTimes(biddBean.getFt_end_time(),"MainHome","1","data");
            ((BodyViewHolder) holder).timer_text_view.setId(biddBean);
            if(!((BodyViewHolder) holder).timer_text_view.isRun()){
                ((BodyViewHolder) holder).timer_text_view.beginRun();
            }
            // A new grid adapter over the whole trialProductBeans list is built on each bind, so
            // the grid always shows the list's current contents.
            MainHomeItemGAdapter adapter=new MainHomeItemGAdapter(mContext);
            adapter.init(trialProductBeans);
            ((BodyViewHolder) holder).gridView.setAdapter(adapter);
        } else if (holder instanceof BottomViewHolder) {
            // Product rows are filled by initBottom, which turns the adapter position into a
            // productBeans index.
            initBottom(holder, position);
        }else if(holder instanceof  HeaderViewHolder){
            ((HeaderViewHolder) holder).gallery.start(mContext,
                    viewPageBeans, null, 3000, ((HeaderViewHolder) holder).ovalLayout,
                    R.mipmap.ic_swipe_indicator_white_no,
                    R.mipmap.ic_swipe_indicator_white, 0);
            ((HeaderViewHolder) holder).gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // This position is the banner index reported by the gallery and hides the
                    // outer row position; it indexes viewPageBeans directly.
                    int type=viewPageBeans.get(position).getType();
                    String url=viewPageBeans.get(position).getData();
                    String title=viewPageBeans.get(position).getTitle();
                    // The banner's type chooses the action: 0 opens a web page with data as the
                    // url plus the title, 1 opens goods details with data as the pid and an empty
                    // type extra, 2 only shows a toast, and any other value does nothing.
                    switch (type){
                        case 0:
                            Intent event = new Intent(mContext, Web.class);
                            event.putExtra("url", url);
                            event.putExtra("title", title);
                            mContext.startActivity(event);
                            break;
                        case 1:
                            Intent goodsDetails = new Intent(mContext, GoodsDetailsActivity.class);
                            goodsDetails.putExtra("pid", url);
                            goodsDetails.putExtra("type", "");
                            mContext.startActivity(goodsDetails);
                            break;
                        case 2:
                            Toast.makeText(mContext,"拓展2"+url,  Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
        }
    }


    /**
     * Subtracts mBodyCount from the adapter position to get the productBeans index, so position 2
     * reads index 0 and position 4 reads index 2.
     */
    private void initBottom(RecyclerView.ViewHolder holder, final int position) {
        // Both prices pass through float and the pattern "##0.00", which keeps at least one whole
        // digit and always two decimals, so 199 shows as "￥199.00" and 5 as "￥5.00". The original
        // price is then drawn struck through.
        final ProductBean bean = productBeans.get(position - mBodyCount);
        ((BottomViewHolder) holder).name.setText(bean.getName());
        ((BottomViewHolder) holder).product_price.setText("￥" + new DecimalFormat("##0.00").format((float) new Integer(bean.getProduct_price())));
        ((BottomViewHolder) holder).origin_price.setText("￥" + new DecimalFormat("##0.00").format((float) new Integer(bean.getOrigin_price())));
        ((BottomViewHolder) holder).origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ((BottomViewHolder) holder).sell_num.setText("已售:" + bean.getSell_num() + "件");
        // The image loads only for a non-empty url, and a failure is logged instead of thrown, so
        // the row's text still binds.
        try {
            String url = bean.getPicture();
            if (!StringUtils.isEmpty(url)) {
                KeyApplication.getInstance().displayImage(url,
                        ((BottomViewHolder) holder).picture);
            }
        }catch (Exception e){
            Log.i("Exception",e.getMessage());
        }
        ((BottomViewHolder) holder).app_main_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
                intent.putExtra("pid", bean.getPid());
                intent.putExtra("type", String.valueOf(bean.getType()));
                mContext.startActivity(intent);
            }
        });
        ((BottomViewHolder) holder).button_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 数据item的数量
     */
    @Override
    public int getItemCount() {
        // Example: with contentItemCount 3 this returns 5, meaning the header at 0, the body at 1
        // and products at 2 to 4, which map to productBeans 0 to 2.
        return mHeaderCount + mBottomCount + getContentItemCount();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private MyPagerGalleryView gallery;
        private LinearLayout ovalLayout;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            gallery = (MyPagerGalleryView) itemView.findViewById(R.id.adgallery);
            ovalLayout = (LinearLayout) itemView.findViewById(R.id.ovalLayout);
            // The cast only holds while ovalLayout sits inside a RelativeLayout; the margins are
            // in pixels, placing the indicator dots 30 px from the right and bottom edges.
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ovalLayout
                    .getLayoutParams(); // 取控件ovalLayout当前的布局参数
            linearParams.setMargins(0, 0, 30, 30);// 左, 上, 右, 下
            ovalLayout.setLayoutParams(linearParams);
            // 使控件靠右
            ovalLayout.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Holds the trial-products grid and its countdown view, both looked up once per inflated
     * rv_body layout.
     */
    public static class BodyViewHolder extends RecyclerView.ViewHolder {
        private GridView gridView;
        private HomeTimerTextView timer_text_view;
        public BodyViewHolder(View itemView) {
            super(itemView);
            gridView = (GridView) itemView.findViewById(R.id.menu_gridview);
            timer_text_view = (HomeTimerTextView) itemView.findViewById(R.id.ft_end_time);
        }
    }

    /**
     * Looks up each product-row view once, so later binds reuse the views instead of searching the
     * layout again.
     */
    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        private ImageView picture;
        private TextView name;
        private MoneyTextView product_price;
        private MoneyTextView origin_price;
        private TextView sell_num;
        private LinearLayout button_share;
        private LinearLayout app_main_radio;
        private Button button_buy;

        public BottomViewHolder(View convertView) {
            super(convertView);
            this.picture = (ImageView) convertView.findViewById(R.id.picture);
            this.name = (TextView) convertView.findViewById(R.id.name);
            this.product_price = (MoneyTextView) convertView.findViewById(R.id.product_price);
            this.origin_price = (MoneyTextView) convertView.findViewById(R.id.origin_price);
            this.sell_num = (TextView) convertView.findViewById(R.id.sell_num);
            this.button_share = (LinearLayout) convertView.findViewById(R.id.button_share);
            this.app_main_radio = (LinearLayout) convertView.findViewById(R.id.app_main_radio);
            this.button_buy = (Button) convertView.findViewById(R.id.button_buy);
        }
    }
}
