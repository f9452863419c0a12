/*
 * Feeds a RecyclerView whose row 0 is a product header (image gallery, name and prices, colour and
 * size grids, quantity box, details button) and whose later rows each show one purchase record
 * with the commissions it paid out. init hands in all the data and must run before the list asks
 * for counts, because getItemCount reads mSb. Every header helper works on the header holder that
 * onBindViewHolder caches in topholder, so they only run after a header bind. The colour and size
 * grids report picks to aHandler, which updates posi_Corol and posi_Size, redraws the grids and
 * forwards the chosen ids to the handler given to the constructor. Empty gallery, product or
 * colour data is reported as a toast through that same handler.
 */
package com.gd.freetrial.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.GoodsBean;
import com.gd.freetrial.model.bean.ProductColorAndSizeBean;
import com.gd.freetrial.model.bean.ProductDataBean;
import com.gd.freetrial.model.bean.ScoreRecordBean;
import com.gd.freetrial.model.bean.SizeBean;
import com.gd.freetrial.model.bean.ViewPageBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.listener.ButtonListener;
import com.gd.freetrial.utils.listener.TextWatcher;
import com.gd.freetrial.views.activity.Web;
import com.gd.freetrial.views.view.ExtendedEditText;
import com.gd.freetrial.views.view.MoneyTextView;
import com.gd.freetrial.views.view.MyGridView;
import com.gd.freetrial.views.viewbadger.MyPagerGalleryView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public  static final int ITEM_TYPE_HEADER = 0;
    public  static final int ITEM_TYPE_BODY = 1;
    /**
     * Row position of the header; getItemViewType treats only the row equal to this value as the
     * header.
     */
    private int mHeaderCount = 0;
    /**
     * Count of extra rows added in getItemCount, and the offset subtracted from a body position to
     * get its mSb index: with 3 records there are 4 rows, and positions 1, 2 and 3 read mSb 0, 1
     * and 2.
     */
    private int mBottomCount = 1;
    private LayoutInflater mLayoutInflater;
    List<ScoreRecordBean> mSb;
    /**
     * Handler from the constructor; it receives the forwarded colour and size ids (codes 0 and 2)
     * and the failure toasts.
     */
    Handler handler;
    List<ViewPageBean> vPb;
    List<ProductColorAndSizeBean> pCSB;
    List<ProductDataBean> productDataBeans;
    List<GoodsBean> list;
    /**
     * Sizes of the selected colour; getSizeData replaces this with a fresh list on every colour or
     * size change.
     */
    List<SizeBean> sizelist;
    String pid;
    private GoodsDetailsColorGAdapter goodsDetailsColorGAdapter;
    private GoodsDetailsSizeGAdapter goodsDetailsSizeGAdapter;
    /**
     * Last bound header holder; every header helper casts it to TopViewHolder.
     */
    RecyclerView.ViewHolder topholder;
    Activity mContext;

    public ScoreRecordAdapter(Activity context,Handler mhandler){
        mLayoutInflater = LayoutInflater.from(context);
        this.handler=mhandler;
        mContext = context;
    }
    /**
     * Swaps in new data and resets the selection to the first colour and size; it does not itself
     * notify the RecyclerView.
     */
    public void init(   List<ScoreRecordBean> sb,
                        List<ViewPageBean> vPB,//URL
                        List<ProductColorAndSizeBean> mPCSB,
                        List<SizeBean> slist,
                        List<ProductDataBean> pdb,
                        List<GoodsBean> mList,
                        String mPid){
        this.mSb = sb;
        this.vPb = vPB;
        this.pCSB = mPCSB;
        this.sizelist = slist;
        this.productDataBeans = pdb;
        this.list = mList;
        this.pid = mPid;
        posi_Corol = 0;
        posi_Size = 0;
    }

    public int getContentItemCount() {
        return mSb.size();
    }
    /**
     * Resets the quantity box to 1 on every header bind. Listeners are cleared before a new
     * TextWatcher is added, so repeated binds do not leave several watchers on the same box. The
     * plus and minus buttons and the watcher all get the shared GoodsBean list and index 0.
     */
    private void initEditText() {
        ((TopViewHolder)topholder).editText.setText("1");
        ((TopViewHolder)topholder).editText.clearTextChangedListeners();
        ((TopViewHolder)topholder).editText.clearFocus();
        ((TopViewHolder)topholder).editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000001)});
        ((TopViewHolder)topholder).btn_add.setOnClickListener(new ButtonListener(list,0, ((TopViewHolder) topholder).editText));
        ((TopViewHolder)topholder).btn_reduce.setOnClickListener(new ButtonListener(list,0, ((TopViewHolder) topholder).editText));
        ((TopViewHolder)topholder).editText.addTextChangedListener( new TextWatcher(list, 0,((TopViewHolder) topholder).editText) );
        ((TopViewHolder)topholder).editText.setSelectAllOnFocus(true);


    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a body row.
        return mHeaderCount == position ? ITEM_TYPE_HEADER : ITEM_TYPE_BODY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Returns null for any other type, which getItemViewType never produces.
        return ((viewType == ITEM_TYPE_HEADER) ?   new TopViewHolder(mLayoutInflater.inflate(R.layout.goods_details_top, parent, false))
                :(viewType == ITEM_TYPE_BODY)? new BodyViewHolder(mLayoutInflater.inflate(R.layout.goods_detail_score_item, parent, false)):null);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder is cached before initTopView, since every header helper reads topholder
        // rather than the holder argument.
        if (holder instanceof TopViewHolder) {
            this.topholder = holder;
            initTopView(position);
        }else if(holder instanceof BodyViewHolder){
            if (mSb.size()>0) {
                initView(holder,position);
            }
        }
    }
    /**
     * Order matters. getSizeData rebuilds sizelist from the picked colour and size (the first ones
     * until the user picks) before the default GoodsBean reads sizelist.get(0). Each header bind
     * appends one more GoodsBean. If there are no colours or sizes, no entry is added.
     */
    private void initTopView(int position){
        setGalleryData();//设置 轮播图
        setProductData();//设置商品 价格 名字
        getCorolData(posi_Corol);
        getSizeData(posi_Corol,posi_Size);
        initEditText();
        try {
            list.add(new GoodsBean(null, pCSB.get(0).getColor_id(),sizelist.get(0).getSize_id(), 0, 0, true,1));
        }catch (IndexOutOfBoundsException ie){
            ie.getMessage();
        }
        ((TopViewHolder)topholder).button_details.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Opens the Web activity with a fixed title and a URL built from
                // IConstant.GET_PRODUCT_INTRODUNCE, "pid=" and the pid field as it stands at click
                // time, so a later init changes the page that opens.
                Intent intent = new Intent(mContext, Web.class);
                intent.putExtra("title", "图文详情");
                intent.putExtra("url", IConstant.GET_PRODUCT_INTRODUNCE + "pid="+pid);
                mContext.startActivity(intent);
            }
        });

    }
    /**
     * Fills one record row; both branches give the row a 1-pixel bottom margin.
     */
    private void initView(RecyclerView.ViewHolder holder, int position){
        if (position==1){
            // The cast requires item_view to sit inside a LinearLayout in goods_detail_score_item.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((BodyViewHolder) holder).item_view.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 1);
            ((BodyViewHolder) holder).item_view.setLayoutParams(layoutParams);
        }else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((BodyViewHolder) holder).item_view.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 1);
            ((BodyViewHolder) holder).item_view.setLayoutParams(layoutParams);
        }
        // Body positions are always at least 1, so the record index is position - mBottomCount;
        // position 1 reads mSb.get(0). The username is shown in blue, followed by two non-breaking
        // spaces and the minutes-ago note in grey.
        String titleHtml = setStyle(mSb.get(position>=1?position- mBottomCount:1).getUsername(),"#0055FC")
                + "&nbsp;&nbsp;" +
                setStyle("(于"+ mSb.get(position >= 1 ? position - mBottomCount : 1).getTime() + "分钟前成功购买)", "#B7B7B7");
        ((BodyViewHolder)holder).title_time.setText(Html.fromHtml(titleHtml));
        // This local list shadows the GoodsBean field list. It holds this record's commission
        // entries as maps with username and score keys.
        List<HashMap<String,String>> list =  mSb.get(position >= 1 ? position - mBottomCount : 1).getList();
        String nameHtml = "";
        // Counts entries so that the last one gets no separator; with two entries the text is
        // entry one, a slash, then entry two.
        int i  = 0;
        for(HashMap<String,String> map :list){
            i++;
            String name = map.get("username");
            String score = map.get("score");
            // score must be an integer string; otherwise Integer.valueOf throws
            // NumberFormatException, and a missing key gives null and the same exception.
            score = setNumber(Integer.valueOf(score));
            nameHtml += setStyle("恭喜","#323232")
                        + setStyle(name, "#0055FC")
                        + setStyle("获得提成","#323232")
                        + setStyle(score, "#fd5656")
                        + setStyle("积分","#323232")
                        +(i==list.size()?"": setStyle("/","#323232"))
            ;
        }

        ((BodyViewHolder)holder).name_score.setText(Html.fromHtml(nameHtml));
    }

    /**
     * Uses only the first two arguments, as text and colour, for StringUtils.makeHtmlStr; a call
     * with fewer than two throws ArrayIndexOutOfBoundsException.
     */
    private String setStyle(String... t){
        String html = StringUtils.makeHtmlStr(t[0],t[1]);
        return html;
    }

    /**
     * Values above 9999 become whole ten-thousands with the 万 suffix, truncating: 25000 gives "2万"
     * and 9999 stays "9999". The two conditions cover every int, so the result is never null.
     */
    private String setNumber(int number){
        String score = null;
        if (number>9999){
            score  = number/10000 +"万";
        }else if(number<10000){
            score = String.valueOf(number);
        }

        return score;
    }


    public static class TopViewHolder extends RecyclerView.ViewHolder{
        private MyPagerGalleryView adgallery;
        private LinearLayout ovalLayout;
        private MyGridView color_gridview;
        private MyGridView size_gridview;
        private TextView product_name;
        private MoneyTextView product_price;
        private MoneyTextView origin_price;
        private TextView type_name;
        private TextView sell_num;
        private TextView ret_rule_list1;
        private TextView ret_rule_list2;
        private TextView guarantee_rule1;
        private TextView guarantee_rule2;
        private TextView guarantee_rule3;
        private LinearLayout preferential_view;
        private ExtendedEditText editText;
        private ImageView btn_reduce;
        private ImageView btn_add;
        private RelativeLayout button_comments;
        private RelativeLayout button_details;
        public TopViewHolder(View itemView) {
            super(itemView);
            adgallery = (MyPagerGalleryView) itemView.findViewById(R.id.adgallery);
            ovalLayout = (LinearLayout) itemView.findViewById(R.id.ovalLayout);
            preferential_view = (LinearLayout) itemView.findViewById(R.id.preferential_view);
            // The cast requires ovalLayout's parent in goods_details_top to be a RelativeLayout.
            // The indicator row sits 30 px from the right and bottom, right-aligned.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ovalLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 30, 30);
            ovalLayout.setLayoutParams(layoutParams);
            ovalLayout.setGravity(Gravity.RIGHT);
            color_gridview = (MyGridView) itemView.findViewById(R.id.color_gridview);
            size_gridview = (MyGridView) itemView.findViewById(R.id.size_gridview);
            product_name = (TextView) itemView.findViewById(R.id.product_name);
            product_price = (MoneyTextView) itemView.findViewById(R.id.product_price);
            origin_price = (MoneyTextView) itemView.findViewById(R.id.origin_price);
            type_name = (TextView) itemView.findViewById(R.id.type_name);
            sell_num = (TextView) itemView.findViewById(R.id.sell_num);
            ret_rule_list1= (TextView) itemView.findViewById(R.id.ret_rule_list1);
            ret_rule_list2= (TextView) itemView.findViewById(R.id.ret_rule_list2);
            guarantee_rule1= (TextView) itemView.findViewById(R.id.guarantee_rule1);
            guarantee_rule2= (TextView) itemView.findViewById(R.id.guarantee_rule2);
            guarantee_rule3= (TextView) itemView.findViewById(R.id.guarantee_rule3);
            editText = (ExtendedEditText) itemView.findViewById(R.id.item_content);
            btn_reduce = (ImageView) itemView.findViewById(R.id.btn_reduce);
            btn_add = (ImageView) itemView.findViewById(R.id.btn_add);
            button_details = (RelativeLayout) itemView.findViewById(R.id.button_details);
        }
    }

    public static class BodyViewHolder extends RecyclerView.ViewHolder{

        private TextView title_time;
        private TextView name_score;
        private ImageView image;
        private LinearLayout item_view;
        public BodyViewHolder(View itemView) {
            super(itemView);

            title_time = (TextView)itemView.findViewById(R.id.title_time);
            name_score = (TextView)itemView.findViewById(R.id.name_score);
            image  = (ImageView) itemView.findViewById(R.id.image);
            item_view = (LinearLayout) itemView.findViewById(R.id.item_view);
        }
    }
    /**
     * Receives picks from the colour and size grid adapters created in getCorolData. what 0 is a
     * colour pick (arg1 is the index, obj the colour id), and what 2 is a size pick (arg1 is the
     * index, obj the size id); other codes are ignored.
     */
    Handler aHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Kept in the field so a later size pick (what 2) and a header rebind use the
                    // last chosen colour.
                    posi_Corol = msg.arg1;
                    String color_id = (String) msg.obj;
                    // The new colour's first size becomes the selected one. If reading it throws
                    // JSONException, obj stays null and the size id sent on is empty.
                    JSONArray jsonArray = pCSB.get(posi_Corol).getSize_list();
                    JSONObject obj = null;
                    try {
                         obj = (JSONObject) jsonArray.get(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String size_id = obj == null ? "" : obj.optString("size_id");
                    posi_Size = 0;
                    // Both grids are rebuilt with the new colour and size 0 selected; then the
                    // colour id and the first size id are forwarded, in that order.
                    getCorolData(posi_Corol);
                    getSizeData(posi_Corol, 0);
                    IHandler.sendMessage(handler, 0, 0, color_id);
                    IHandler.sendMessage(handler, 2, 0,size_id);
                    break;
                case 2:
                    posi_Size = msg.arg1;
                    String size_id1 = (String) msg.obj;
                    // Only the size grid is rebuilt; the colour stays at posi_Corol.
                    getSizeData(posi_Corol,posi_Size);
                    IHandler.sendMessage(handler, 2, 0,size_id1);
                    break;
            }

        }
    };
    /**
     * Starts the gallery with the vPb items, ovalLayout for the indicator and the two indicator
     * images, but only when vPb has items; otherwise a failure toast goes to the outer handler.
     */
    private void setGalleryData() {
        if ((vPb.size())>0&&(!vPb.equals(null))&&(!vPb.equals(""))) {
            ((TopViewHolder)topholder).adgallery.start(mContext,vPb, null, 3000, ((TopViewHolder)topholder).ovalLayout, R.mipmap.ic_swipe_indicator_white_no, R.mipmap.ic_swipe_indicator_white, 0);
        }else{
            IHandler.showToast(handler, IHandler.STATE_FALSE, "解析数据为失败");
        }
    }
    /**
     * Indexes of the selected colour and size, which a header rebind shows again. They start at 0
     * (and init sets them back to 0) to match the preselection of the first colour and size.
     */
    int posi_Corol=0;
    int posi_Size=0;
    /**
     * Creates both grid adapters once, wired to aHandler, ahead of the data check, so getSizeData,
     * which runs next, has goodsDetailsSizeGAdapter ready.
     */
    private void getCorolData(int position) {
        if (goodsDetailsColorGAdapter == null) {
            goodsDetailsColorGAdapter = new GoodsDetailsColorGAdapter(mContext,aHandler);
        }
        if (goodsDetailsSizeGAdapter == null) {
            goodsDetailsSizeGAdapter = new GoodsDetailsSizeGAdapter(mContext, aHandler);
        }
        if (pCSB.size()>0&&(!pCSB.equals(null))&&(!pCSB.equals(""))) {
            // position marks the selected colour, and setting the adapter again redraws the grid.
            goodsDetailsColorGAdapter.init(pCSB,position);
            ((TopViewHolder)topholder).color_gridview.setAdapter(goodsDetailsColorGAdapter);
        }else{
            IHandler.showToast(handler, IHandler.STATE_FALSE, "解析数据为失败");
        }
    }
    /**
     * Rebuilds sizelist from the size_list JSON of the colour at colorPosition, marks posi_tion as
     * selected and sets the size grid adapter again.
     */
    private void getSizeData(int colorPosition,int posi_tion) {
        if (pCSB.size()>0&&(!pCSB.equals(null))&&(!pCSB.equals(""))) {
            try {
                //拿到当前颜色下的尺寸集合
                JSONArray jsonArray = pCSB.get(colorPosition).getSize_list();
                // A fresh list replaces the one from init, so a JSONException mid-loop leaves
                // sizelist partly filled and the grid still showing the previous sizes.
                sizelist = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject object = (JSONObject) jsonArray.get(j);
                    String size_id = object.optString("size_id");
                    String size_name = object.optString("size_name");
                    sizelist.add(new SizeBean(size_id, size_name));
                }
                goodsDetailsSizeGAdapter.init(sizelist,posi_tion);
                ((TopViewHolder)topholder).size_gridview.setAdapter(goodsDetailsSizeGAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            IHandler.showToast(handler, IHandler.STATE_FALSE, "解析数据为失败");
        }
    }

    /**
     * Fills the header from the first ProductDataBean only.
     */
    private void setProductData() {
        if (productDataBeans.size()>0&&(!productDataBeans.equals(null))&&(!productDataBeans.equals(""))){
            ((TopViewHolder)topholder).product_name.setText(productDataBeans.get(0).getProduct_name());
            // Prices go through Integer and float and then DecimalFormat "##0.00", so 5 shows as
            // ￥5.00 and 1234 as ￥1234.00.
            String Product_price =   StringUtils.makeHtmlStr("抢购价:","#b4b4b4") +
                    StringUtils.makeHtmlStr("￥" +new DecimalFormat("##0.00").format(new Integer(productDataBeans.get(0).getProduct_price()).floatValue()), "#ff5b5a")
            ;
            ((TopViewHolder)topholder).product_price.setText(Html.fromHtml(Product_price));
            // The original price is drawn struck through; setFlags replaces the paint's flags with
            // that single flag.
            String Origin_price =   StringUtils.makeHtmlStr("原价:","#b4b4b4") +
                    StringUtils.makeHtmlStr("￥" +new DecimalFormat("##0.00").format(new Integer(productDataBeans.get(0).getOrigin_price()).floatValue()), "#969696")
            ;
            ((TopViewHolder)topholder).origin_price.setText(Html.fromHtml(Origin_price));
            ((TopViewHolder)topholder).origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            int type = productDataBeans.get(0).getType();
            // Type 0 hides the label; any other type shows its name.
            if (type==0){
                ((TopViewHolder)topholder).type_name.setVisibility(View.GONE);
            }else {
                ((TopViewHolder)topholder).type_name.setText(productDataBeans.get(0).getType_name());
            }
            ((TopViewHolder)topholder).sell_num.setText(productDataBeans.get(0).getSell_num()+"人已购买");
            try{
                JSONArray jsonArray1 =  productDataBeans.get(0).getRet_rule_list();
                // When any return rules exist, the first two are shown. A single rule makes get(1)
                // throw JSONException, which also skips the guarantee rules below.
                if (jsonArray1.length()>0){
                    ((TopViewHolder)topholder).ret_rule_list1.setText(productDataBeans.get(0).getRet_rule_list().get(0).toString());
                    ((TopViewHolder)topholder).ret_rule_list2.setText(productDataBeans.get(0).getRet_rule_list().get(1).toString());
                    ((TopViewHolder)topholder).preferential_view.setVisibility(View.VISIBLE);
                }else {
                    ((TopViewHolder)topholder).preferential_view.setVisibility(View.GONE);
                }
                JSONArray jsonArray = productDataBeans.get(0).getGuarantee_rule();
                // Exactly three guarantee rules fill all three views. Any other count shows the
                // first two and hides the third, and fewer than two throws JSONException.
                if (jsonArray.length()==3){
                    ((TopViewHolder)topholder).guarantee_rule1.setText(jsonArray.get(0).toString());
                    ((TopViewHolder)topholder).guarantee_rule2.setText(jsonArray.get(1).toString());
                    ((TopViewHolder)topholder).guarantee_rule3.setText(jsonArray.get(2).toString());
                }else{
                    ((TopViewHolder)topholder).guarantee_rule1.setText(jsonArray.get(0).toString());
                    ((TopViewHolder)topholder).guarantee_rule2.setText(jsonArray.get(1).toString());
                    ((TopViewHolder)topholder).guarantee_rule3.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            IHandler.showToast(handler, IHandler.STATE_FALSE, "解析数据为失败");
        }

    }
    @Override
    public int getItemCount() {
        // With mHeaderCount 0 and mBottomCount 1 the total is the number of records plus 1, the
        // extra row being the header at position 0.
        return mHeaderCount + mBottomCount + getContentItemCount();
    }

}
