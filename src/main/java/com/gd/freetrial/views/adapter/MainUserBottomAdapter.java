/*
 * Renders a user page as a list of ten rows: adapter position 1 is an order-status strip, and
 * every other position is a menu row drawn from the parallel texts and icons arrays. Menu
 * positions above 1 are shifted down by mHeaderCount to index those arrays, so position 2 shows
 * texts[1]. Both row kinds read their badges only from the first UserBean. Their clicks open
 * activities with a fade transition, send the sign-in request, or open the share dialog. The
 * constructor registers a broadcast receiver that can close that dialog, and detaching from the
 * RecyclerView unregisters it.
 */
package com.gd.freetrial.views.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ShareBean;
import com.gd.freetrial.model.bean.UserBean;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.views.activity.AddressActivity;
import com.gd.freetrial.views.activity.BillsAvtivity;
import com.gd.freetrial.views.activity.ExchangeRecordActivity;
import com.gd.freetrial.views.activity.FeedbackActivity;
import com.gd.freetrial.views.activity.PayActibity;
import com.gd.freetrial.views.activity.ScoreDetailActivity;
import com.gd.freetrial.views.activity.Web;
import com.gd.freetrial.views.view.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class MainUserBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private LayoutInflater mLayoutInflater;

    /**
     * Held as an Activity rather than a plain Context because overridePendingTransition is called
     * on it after each launch.
     */
    private Activity mContext;
    /**
     * These are the view types returned by getItemViewType; only position 1 gets ITEM_TYPE_BODY,
     * so "header" here covers every menu row.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_BODY = 1;

    /**
     * Menu labels, indexed by the shifted position; their count (9) plus mHeaderCount gives
     * getItemCount, and also decides which position gets the last-row margin.
     */
    public int[] texts = {
            R.string.app_my_order,R.string.app_integral_subsidiary, R.string.app_sign_in,
            R.string.app_invite_friends,R.string.app_exchange_record,R.string.app_addr_management,
            R. string.app_customer_service, R.string.app_about_us,R.string.app_feedback};
    /**
     * Row icons in the same order and count as texts; a row whose index has no icon throws when it
     * binds.
     */
    public int[] icons = {
            R.mipmap.ic_order,R.mipmap.app_integral_subsidiary,R.mipmap.app_sign_in,
            R.mipmap.app_invite_friends,R.mipmap.app_exchange_record,R.mipmap.ic_addr,
            R.mipmap.ic_phone,R.mipmap.ic_we,R.mipmap.ic_feedback};
    /**
     * Share targets for the dialog, matched by index to the labels in menus.
     */
    private int[] Share_icons = {R.mipmap.wx_hy, R.mipmap.wx_pyq,R.mipmap.qq, R.mipmap.qq_kj,R.mipmap.wb};
    private ArrayList<String> menus = new ArrayList<String>();
    /**
     * Counts the single order-status row: it is added to getItemCount and subtracted from
     * positions above 1 to reach array indexes.
     */
    private int mHeaderCount = 1;
    /**
     * Time in ms of the last accepted tap on the order-status buttons; all four share it, so a tap
     * on one throttles the others.
     */
    private long exitTime = 0;
    private ShareDialog mShare;
    /**
     * Only element 0 is ever read; an empty list leaves score badges hidden and blocks sharing.
     */
    List<UserBean> uBean;
    private ShareBean sBean;
    /**
     * Passed to IHttp requests and IHandler toasts fired from the click listeners.
     */
    Handler mHandler;
    /**
     * Registers broadcastReceiver on the given activity for the action "MainUserBottomAdapter",
     * until the adapter leaves its RecyclerView. A broadcast with code 0 closes the share dialog.
     */
    public MainUserBottomAdapter(Activity context, List<UserBean> list, ShareBean shareBean, Handler handler) {
        mContext = context;
        uBean = list;
        sBean = shareBean;
        mHandler = handler;
        mLayoutInflater = LayoutInflater.from(context);
        // The five labels pair with Share_icons by index, so both must be reordered together.
        menus.add("微信好友");
        menus.add("微信朋友圈");
        menus.add("QQ好友");
        menus.add("QQ空间");
        menus.add("新浪微博");
        // 设置filter
        context.registerReceiver(broadcastReceiver, new IntentFilter("MainUserBottomAdapter"));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        try {
            // Registration happens only in the constructor, so if this adapter is attached to a
            // RecyclerView again after detaching, it no longer gets the close broadcast.
            mContext.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            // the activity's registrations were already cleared; nothing left to release
        }
    }

    public int getContentItemCount(){
        // Returns 9, the number of menu labels; getItemCount adds the order-status row to it.
        return texts.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position except 1 keeps ITEM_TYPE_HEADER, so positions 0 and 2 through 9 all
        // become menu rows.
        int type = ITEM_TYPE_HEADER;
        switch (position) {
            case 1:
                type = ITEM_TYPE_BODY;
                break;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header type inflates the menu row layout and the body type inflates the order-status
        // layout; attachToRoot false lets RecyclerView add the view itself.
        if (viewType == ITEM_TYPE_HEADER) {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.rv_item, parent, false));
        } else if (viewType == ITEM_TYPE_BODY) {
            return new BodyViewHolder(mLayoutInflater.inflate(R.layout.rv_order_status, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int postion) {

        if (holder instanceof ContentViewHolder) {
            // The cast requires rv_item_layout's parent in rv_item to be a LinearLayout, otherwise
            // binding throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((ContentViewHolder) holder).rv_item_layout.getLayoutParams();
            // Margins are in pixels. A recycled row starts again from a 1 px bottom gap and a
            // hidden item_text; the first row gets a 20 px top gap and shows its item_text.
            params.setMargins(0,0,0,1);
            ((ContentViewHolder)holder).rv_item_layout.setLayoutParams(params);
            ((ContentViewHolder)holder).item_text.setVisibility(View.GONE);
            // Position 0 is the my-orders row; its item_text reads "view all orders" in grey.
            if (postion == 0){
                params.setMargins(0,20,0,1);
                ((ContentViewHolder)holder).rv_item_layout.setLayoutParams(params);
                ((ContentViewHolder)holder).item_text.setText("查看全部订单");
                ((ContentViewHolder)holder).item_text.setTextColor(mContext.getResources().getColor(R.color.app_color_value_b4b4b4));
                ((ContentViewHolder)holder).item_text.setVisibility(View.VISIBLE);
            }
            // Position 7 (the customer-service row, texts[6]) overrides the gap to 20 px both
            // above and below.
            if (postion == 7){
                params.setMargins(0,20,0,20);
                ((ContentViewHolder)holder).rv_item_layout.setLayoutParams(params);
            }
            // getContentItemCount() is 9, which is the last adapter position because getItemCount
            // is 10; that row gets a 40 px bottom gap.
            if (postion == getContentItemCount()){
                params.setMargins(0,0,0,40);
                ((ContentViewHolder)holder).rv_item_layout.setLayoutParams(params);
            }
            // Scores come from the first UserBean only. With an empty list, the badge stays hidden.
            if (postion == 3){
                if (uBean.size()>0) {
                    ((ContentViewHolder) holder).item_text.setText(uBean.get(0).getSign_score());
                    ((ContentViewHolder) holder).item_text.setVisibility(View.VISIBLE);
                    ((ContentViewHolder) holder).item_text.setTextColor(mContext.getResources().getColor(R.color.app_color_value_ff5b5a));
                }
            }else if (postion == 4){
                // Position 4 is the invite-friends row; it shows the invite score in the same red
                // as the sign-in score.
                if (uBean.size()>0) {
                    ((ContentViewHolder) holder).item_text.setText(uBean.get(0).getInvite_score());
                    ((ContentViewHolder) holder).item_text.setVisibility(View.VISIBLE);
                    ((ContentViewHolder) holder).item_text.setTextColor(mContext.getResources().getColor(R.color.app_color_value_ff5b5a));
                }
            }else if (postion == 5){
                if (uBean.size()>0) {
                    ((ContentViewHolder) holder).item_text.setText(uBean.get(0).getInvite_score());
                    ((ContentViewHolder) holder).item_text.setVisibility(View.GONE);
                    ((ContentViewHolder) holder).item_text.setTextColor(mContext.getResources().getColor(R.color.app_color_value_ff5b5a));
                }
            }
            // Position 1 never reaches here because it binds the body holder, so only 0 keeps its
            // value; position 5 gives raw 4 (exchange record) and position 9 gives raw 8
            // (feedback).
            int raw = postion;
            if (postion > 1){
                raw = postion-mHeaderCount;
            }
            ((ContentViewHolder)holder).muen_text.setText(texts[raw]);
            Drawable drawable= mContext.getResources().getDrawable(icons[raw]);
            // Bounds are 60 by 60 pixels, not dp, so the icon's physical size changes with screen
            // density.
            drawable.setBounds(0, 0, 60, 60);
            //调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
            ((ContentViewHolder)holder).muen_text.setCompoundDrawables(drawable, null, null, null);
            ((ContentViewHolder)holder).rv_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cases use adapter positions, not raw indexes: 2 opens the score-detail row
                    // (texts[1]) and 9 opens feedback (texts[8]); there is no case 1 because that
                    // position is the order-status row.
                    switch (postion){
                        case  0:
                            // The all-orders page gets an empty "code" extra, while the status
                            // buttons below pass "0", "1" or "3".
                            getStartActivity(BillsAvtivity.class,"");
                            break;
                        case  2:
                            getStartActivity(ScoreDetailActivity.class,null);
                            break;
                        case  3:
                            // Sign-in is a GET to GET_SIGN_IN through the shared handler; no
                            // dialog or activity opens here.
                            IHttp.doGet(mContext, mHandler, IConstant.GET_SIGN_IN, 1);
                            break;
                        case  4:
                            // Sharing needs loaded user data; with an empty list, a "please log in
                            // first" toast is sent through the handler instead.
                            if (uBean.size()>0) {
                                showMenuDialog();
                            }else{
                                IHandler.showToast(mHandler,IHandler.STATE_FALSE,"请先登录");
                            }
                            break;
                        case  5:
                            getStartActivity(ExchangeRecordActivity.class,null);
                            break;
                        case  6:
                            getStartActivity(AddressActivity.class,null);
                            break;
                        case  7:
                            Intent intent = new Intent(mContext,Web.class);
                            // Customer service and about-us both open the Web activity and differ
                            // only in the URL constant and the title extra.
                            intent.putExtra("url", IConstant.GET_SERVICE);
                            intent.putExtra("title", "联系客服");
                            mContext.startActivity(intent);
                            break;
                        case 8:
                            Intent aboutUsIntent = new Intent(mContext,Web.class);
                            aboutUsIntent.putExtra("url", IConstant.GET_ABOUT_US);
                            aboutUsIntent.putExtra("title", "关于我们");
                            mContext.startActivity(aboutUsIntent);
                            break;
                        case  9:
                            getStartActivity(FeedbackActivity.class,null);
                            break;

                    }
                }
            });
        } else if (holder instanceof BodyViewHolder) {
            // The same cast rule applies: app_main_radio's parent in rv_order_status must be a
            // LinearLayout. The 20 px bottom gap is set only at position 1, which is the only
            // position this holder binds.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((BodyViewHolder) holder).app_main_radio.getLayoutParams();
            if (postion == 1){
                params.setMargins(0,0,0,20);
                ((BodyViewHolder)holder).app_main_radio.setLayoutParams(params);
            }
            // With an empty list, the badges keep whatever visibility the layout or an earlier
            // bind gave them.
            if (uBean.size()>0) {
                String not_show = uBean.get(0).getNot_show();
                String not_pay = uBean.get(0).getNot_pay();
                String is_send = uBean.get(0).getIs_send();
                String not_send = uBean.get(0).getNot_send();
                // Each count must be non-null when a UserBean is present, since equals is called
                // on it; "0" hides the badge with INVISIBLE, so its space stays reserved.
                if (not_pay.equals("0")){
                    ((BodyViewHolder) holder).no_pay_logo.setVisibility(View.INVISIBLE);
                }else {
                    ((BodyViewHolder) holder).no_pay_logo.setVisibility(View.VISIBLE);
                    ((BodyViewHolder) holder).no_pay_number.setText(not_pay);
                }
                // not_send feeds the no-delivery badge, is_send the no-goods badge and not_show
                // the evaluation badge, so the names do not match in pairs.
                if (not_send.equals("0")){
                    ((BodyViewHolder) holder).no_delivery_logo.setVisibility(View.INVISIBLE);
                }else {
                    ((BodyViewHolder) holder).no_delivery_logo.setVisibility(View.VISIBLE);
                    ((BodyViewHolder) holder).no_delivery_number.setText(not_send);
                }
                if (is_send.equals("0")){
                    ((BodyViewHolder) holder).no_goods_logo.setVisibility(View.INVISIBLE);
                }else {
                    ((BodyViewHolder) holder).no_goods_logo.setVisibility(View.VISIBLE);
                    ((BodyViewHolder) holder).no_goods_number.setText(is_send);
                }
                if (not_show.equals("0")){
                    ((BodyViewHolder) holder).no_evaluation_logo.setVisibility(View.INVISIBLE);
                }else {
                    ((BodyViewHolder) holder).no_evaluation_logo.setVisibility(View.VISIBLE);
                    ((BodyViewHolder) holder).no_evaluation_number.setText(not_show);
                }
            }
            ((BodyViewHolder)holder).radio_btn_no_pay_view_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap is accepted only when more than 2000 ms have passed since the last
                    // accepted one. A tap inside that window is dropped but resets exitTime to 0,
                    // so the next tap always passes: accepted at t=10000, dropped at t=11000,
                    // accepted again at t=11500.
                    if(System.currentTimeMillis() - exitTime > 2000){
                        getPaydetail();
                        exitTime = System.currentTimeMillis();
                    } else {
                        exitTime = 0;
                    }

                }
            });
            ((BodyViewHolder)holder).radio_btn_no_delivery_view_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(System.currentTimeMillis() - exitTime > 2000){
                        // Each status button opens the orders page with its own code: "0" for
                        // no-delivery, "1" for no-goods and "3" for evaluation, while the no-pay
                        // button opens the payment page instead.
                        getStartActivity(BillsAvtivity.class,"0");
                        exitTime = System.currentTimeMillis();
                    } else {
                        exitTime = 0;
                    }

                }
            });
            ((BodyViewHolder)holder).radio_btn_no_goods_view_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(System.currentTimeMillis() - exitTime > 2000){
                        getStartActivity(BillsAvtivity.class,"1");
                        exitTime = System.currentTimeMillis();
                    } else {
                        exitTime = 0;
                    }

                }
            });
            ((BodyViewHolder)holder).radio_btn_no_evaluation_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(System.currentTimeMillis() - exitTime > 2000){
                        getStartActivity(BillsAvtivity.class,"3");
                        exitTime = System.currentTimeMillis();
                    } else {
                        exitTime = 0;
                    }

                }
            });
        }

    }

    /**
     * 打开支付明细页面
     */
    private void getPaydetail() {
        // The payment page gets the pay-detail URL and a "page" extra of "0".
        Intent intent = new Intent(mContext, PayActibity.class);
        intent.putExtra("url", IConstant.GET_PAY_DETAIL);
        intent.putExtra("page", "0");
        mContext.startActivity(intent);
        // Called right after startActivity so that the fade replaces the default transition for
        // this launch.
        mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void getStartActivity(Class tClass, String code){
        Intent intent = new Intent(mContext,tClass);
        // The "code" extra is put even when it is null or empty; callers here pass "", null, "0",
        // "1" or "3".
        intent.putExtra("code", code);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    @Override
    public int getItemCount() {
        // 1 + 9 gives 10 rows, at positions 0 to 9.
        return mHeaderCount + getContentItemCount();
    }

    private void showMenuDialog() {
        if (mShare != null) {
            mShare = null;
        }
        // Each call builds a new dialog titled "share" from the five icons and labels, sBean and
        // the literal "1", and keeps it in mShare for dismissMenuDialog.
        mShare = new ShareDialog(mContext, "分享", Share_icons, menus, false,sBean,"1");
        // 显示
        mShare.show();
    }

    private void dismissMenuDialog() {
        // Only a dialog that is showing is dismissed and released; one that is not showing stays
        // referenced.
        if (mShare != null && mShare.isShowing()) {
            mShare.dismiss();
            mShare = null;
        }
    }
    /**
     * In the menu row, muen_text holds the label and left icon, item_text the optional right-hand
     * badge, and rv_item_layout is the clickable container with margins.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView muen_text,item_text;
        private RelativeLayout rv_item_layout;
        public ContentViewHolder(View itemView) {
            super(itemView);
            muen_text = (TextView) itemView.findViewById(R.id.muen_text);
            item_text = (TextView) itemView.findViewById(R.id.item_text);
            rv_item_layout = (RelativeLayout) itemView.findViewById(R.id.rv_item_layout);
        }
    }
    /**
     * The order-status row has four tappable areas, each with a badge frame and a number text.
     */
    public static class BodyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout app_main_radio,radio_btn_no_pay_view_lay,radio_btn_no_delivery_view_lay,radio_btn_no_goods_view_lay;
        LinearLayout radio_btn_no_evaluation_lay;
        FrameLayout no_pay_logo,no_delivery_logo,no_goods_logo,no_evaluation_logo;
        TextView no_pay_number,no_delivery_number,no_goods_number,no_evaluation_number;
        public BodyViewHolder(View itemView) {
            super(itemView);
            app_main_radio = (LinearLayout) itemView.findViewById(R.id.app_mainuser_item_meun);
            radio_btn_no_pay_view_lay = (LinearLayout) itemView.findViewById(R.id.radio_btn_no_pay_view_lay);
            radio_btn_no_delivery_view_lay = (LinearLayout) itemView.findViewById(R.id.radio_btn_no_delivery_view_lay);
            radio_btn_no_goods_view_lay = (LinearLayout) itemView.findViewById(R.id.radio_btn_no_goods_view_lay);
            radio_btn_no_evaluation_lay = (LinearLayout) itemView.findViewById(R.id.radio_btn_no_evaluation_lay);
            no_pay_logo = (FrameLayout) itemView.findViewById(R.id.no_pay_logo);
            no_delivery_logo = (FrameLayout) itemView.findViewById(R.id.no_delivery_logo);
            no_goods_logo = (FrameLayout) itemView.findViewById(R.id.no_goods_logo);
            no_evaluation_logo = (FrameLayout) itemView.findViewById(R.id.no_evaluation_logo);
            no_pay_number = (TextView) itemView.findViewById(R.id.no_pay_number);
            no_delivery_number = (TextView) itemView.findViewById(R.id.no_delivery_number);
            no_goods_number = (TextView) itemView.findViewById(R.id.no_goods_number);
            no_evaluation_number = (TextView) itemView.findViewById(R.id.no_evaluation_number);
        }
    }
    /**
     * Only the "code" extra matters; it is trimmed and parsed as an int, so " 0 " closes the share
     * dialog. Missing extras, a missing code, non-numeric text or any other number are ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle mBundle = intent.getExtras();
            if (mBundle == null) {
                return;
            }
            String code = mBundle.getString("code");
            if (code == null) {
                return;
            }
            int mParameter;
            try {
                mParameter = Integer.parseInt(code.trim());
            } catch (NumberFormatException e) {
                return;
            }
            switch (mParameter) {
                case 0:
                    dismissMenuDialog();
                    break;
                default:
                    break;
            }
        }
    };
}
