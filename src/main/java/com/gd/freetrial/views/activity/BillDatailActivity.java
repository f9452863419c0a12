/*
 * Shows the details of one order whose id arrives as the "bid" intent extra. onCreate wires the
 * two buttons and requests the detail URL through IHttp. The raw response returns to handler as a
 * TYPE400 message; getData copies the bill and logis objects into bean and posts STATE_TRUE, and
 * only then does initUI fill the views. Until that happens bean is empty, so the logistics button
 * shows a toast instead of opening Web. onResume and onPause report page time to MobclickAgent.
 */
package com.gd.freetrial.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.BillDetailBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.views.commons.KeyApplication;
import com.gd.freetrial.views.view.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description： 订单详情
 */
@ContentView(R.layout.bills_datail_activity)
public class BillDatailActivity extends AppCompatActivity implements View.OnClickListener{

    @ViewInject(R.id.button_left)
    private RelativeLayout button_left;
    @ViewInject(R.id.picture)
    private ImageView picture;
    @ViewInject(R.id.type_name)
    private MarqueeTextView type_name;
    @ViewInject(R.id.color_size)
    private TextView color_size;
    @ViewInject(R.id.quantity)
    private TextView quantity;
    @ViewInject(R.id.total_fee_z)
    private TextView total_fee_z;
    @ViewInject(R.id.quantity_)
    private TextView quantity_;
    @ViewInject(R.id.total_fee_)
    private TextView total_fee_;
    @ViewInject(R.id.to)
    private MarqueeTextView to;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.bill_time)
    private TextView bill_time;
    @ViewInject(R.id.bid)
    private TextView bid;
    @ViewInject(R.id.pay_type)
    private TextView pay_type;
    @ViewInject(R.id.note)
    private MarqueeTextView note;
    @ViewInject(R.id.total_fee)
    private TextView total_fee;//【总金额】
    @ViewInject(R.id.fee)
    private TextView fee;
    @ViewInject(R.id.btn_look_ems)
    private RelativeLayout btn_look_ems;

    private Context mContext;
    private final String mPageName = "BillDatailActivity";//统计

    /**
     * Filled in place by getData; read by initUI and onClick on the main thread.
     */
    private BillDetailBean bean = new BillDetailBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before init, which sets listeners on the injected buttons.
        ViewInjectUtils.inject(this);
        mContext = this;
        String bid = getIntent().getStringExtra("bid");
        init();
        initData(bid);
    }

    private void init(){
        btn_look_ems.setOnClickListener(this);
        button_left.setOnClickListener(this);
    }

    private void initUI(){
        to.setText("收货人："+bean.getTo());
        phone.setText(bean.getPhone());
        address.setText("收货地址："+bean.getAddress());

        bill_time.setText("下单日期："+bean.getBill_time());//【下单日期】
        bid.setText("订单编号："+bean.getBid());//【订单编号】
        pay_type.setText("付款方式："+bean.getPay_type());//【付款方式】
        note.setText(bean.getNote());//【备注】
        quantity_.setText("共"+bean.getQuantity()+"件");//【购买数量】

        type_name.setText(bean.getType_name());//商品标题
        color_size.setText("规格："+bean.getColor()+"/"+bean.getSize());//【规格】
        quantity.setText("数量："+bean.getQuantity());//【数量】
        // new Integer parses the text as a whole number, so "63" shows "￥63.00" and "0" shows
        // "￥0.00"; text such as "63.5" or "" throws NumberFormatException, which this method does
        // not catch.
        total_fee.setText("￥"+new DecimalFormat("##0.00").format(new Integer(bean.getTotal_fee()).floatValue()));
        total_fee_.setText("￥"+new DecimalFormat("##0.00").format(new Integer(bean.getTotal_fee()).floatValue()));
        total_fee_z.setText("￥"+new DecimalFormat("##0.00").format(new Integer(bean.getTotal_fee()).floatValue()));
        fee.setText("￥"+new DecimalFormat("##0.00").format(new Integer(bean.getFee()).floatValue()));

        // The catch covers only the image load; an exception here is logged, and the text already
        // set stays on screen.
        try {
            String url = bean.getPicture();
            if(!StringUtils.isEmpty(url)){
                KeyApplication.getInstance().displayImage(url, picture);//图片
            }
        }catch (Exception e){
            Log.i("Exception", e.getMessage());
        }
    }
    /**
     *
     * @param bid  订单编号
     */
    private void initData(String bid){
        String url = IConstant.GET_BILL_DETAIL + "bid=" + encodeParam(bid);
        System.out.println(url);
        // The result does not come back as a return value; it arrives later in handler as a
        // TYPE400 message.
        IHttp.doGet(this, handler, url, 0);
    }

    /**
     * String.valueOf turns a null id into "null" before encoding; UTF-8 is a charset every Java
     * platform must support, so the IllegalStateException is not expected to occur.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_left://返回
                finish();
                break;
            case R.id.btn_look_ems://【物流详情】
                // optString gives "" for a missing logis_url, so the length check covers both an
                // absent field and a bean that has not loaded yet.
                if(bean.getLogis_url()!=null && bean.getLogis_url().length() > 0){
                    Intent intent = new Intent(BillDatailActivity.this, Web.class);
                    intent.putExtra("title","物流详情");
                    intent.putExtra("url",bean.getLogis_url());
                    startActivity(intent);
                }else{
                    IHandler.showToast(handler,IHandler.STATE_FALSE,"暂时无法查看物流详情");
                }
                break;
        }

    }

    private void getData(String json){
        try{
            JSONObject jsonObject = new JSONObject(json);
            // optInt returns 0 when "code" is missing, so such a response is treated as success.
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");//返回成功标识
            String data = jsonObject.optString("data");
            switch (code){
                case 0:
                    // If "data", "bill" or "logis" is missing, optString yields "" and the
                    // JSONObject constructor throws; the catch only prints it, so no STATE_TRUE is
                    // sent and the views stay empty.
                    JSONObject json_data = new JSONObject(data);
                    String bill = json_data.optString("bill");
                    JSONObject json_bill = new JSONObject(bill);

                    bean.setBid(json_bill.optString("bid"));//【订单编号】
                    bean.setPicture(json_bill.optString("picture"));//【图片地址】
                    bean.setColor(json_bill.optString("color"));//【颜色】 黄色
                    bean.setBill_time(json_bill.optString("bill_time"));//【下单日期】 2016-02-01 21:30
                    bean.setSize(json_bill.optString("size"));//【尺寸大小】 均码
                    bean.setPay_type(json_bill.optString("pay_type"));//【付款方式】 10% 免费中
                    bean.setSend_status(json_bill.optString("send_status"));//【交易状态】 交易成功
                    bean.setType_name(json_bill.optString("type_name"));//【分类名称】 矫形鞋垫
                    bean.setSend(json_bill.optInt("send"));//【发货状态】 6
                    bean.setNote(json_bill.optString("note"));//【备注】 无
                    bean.setTotal_fee(json_bill.optString("total_fee"));//【总金额】 63
                    bean.setType(json_bill.optInt("type"));//【试用类型】 1免费试用，2有偿试用，3金币试用,4米币试用
                    bean.setQuantity(json_bill.optString("quantity"));//【购买数量】

                    String logis = json_data.optString("logis");
                    JSONObject json_logis = new JSONObject(logis);

                    bean.setTo(json_logis.optString("to"));//【收货人】
                    bean.setAddress(json_logis.optString("address"));//【收货地址】
                    bean.setFee(json_logis.optString("fee"));//【运费】  0
                    bean.setLogis_url(json_logis.optString("logis_url"));
                    bean.setPhone(json_logis.optString("phone"));//【联系电话】


                    // STATE_TRUE is what triggers initUI, and it is sent only after every field
                    // has been copied.
                    IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
                    break;
                default:
                    IHandler.showToast(handler,IHandler.STATE_FALSE,msg);
                    break;
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Created on the activity's main thread, so its messages run there; the STATE_FALSE and
     * TYPE400 cases call msg.obj.toString(), so those messages need a non-null obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IHandler.STATE_FALSE://吐丝消息提示
                    IHandler.Toast(BillDatailActivity.this, msg.obj.toString());
                    break;
                case IHandler.TYPE400://返回Http数据
                    String json = msg.obj.toString();
                    getData(json);
                    break;
                case IHandler.STATE_TRUE:///更新UI界面
                    initUI();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The page name and context match the calls in onPause, so each visit is recorded between
        // the two.
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(mContext);     //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
