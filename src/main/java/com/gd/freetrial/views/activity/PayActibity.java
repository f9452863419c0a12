/*
 * Shows an order payment page: it fetches payment details from the URL given in the intent, then
 * builds the goods list, the fee summary and a tree of payment ways. It also lets the user save an
 * order note and confirm payment. getPaydetailData parses the response into ptlist (payment ways),
 * hashMap (delivery, fee and discount values) and order (bills). Every network result and UI
 * update goes through the one handler. initUI may only run once the handler receives STATE_TRUE,
 * because it reads the parsed data. pay_Type holds the chosen payment way from parsing or tree
 * taps until confirm sends TYPE9000.
 */
package com.gd.freetrial.views.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.OrderBean;
import com.gd.freetrial.model.bean.PayTypeBean;
import com.gd.freetrial.utils.Node;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.utils.pay.Pay;
import com.gd.freetrial.views.adapter.HeaderPayAdapter;
import com.gd.freetrial.views.adapter.SimpleTreeListViewAdapter;
import com.gd.freetrial.views.adapter.base.TreeListViewAdapter;
import com.gd.freetrial.views.view.SelectDialog;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewInjectUtils.inject in onCreate processes these annotations, so the annotated views are used
 * only after that call.
 */
@ContentView(R.layout.pay_now)
public class PayActibity extends Activity implements View.OnClickListener {

    //顶部recycle,adapter,布局
    HeaderPayAdapter payAdapter;
    LinearLayoutManager layoutManager;
    @ViewInject(R.id.recycler_view_goods)
    RecyclerView recycler_view_goods;
    @ViewInject(R.id.note)
    TextView note;
    @ViewInject(R.id.listView__view_pay)
    ListView mTree;
    private final String mPageName = "PayActibity";
    SimpleTreeListViewAdapter<PayTypeBean> payTypeAdapter;
    private Context mContext;
    private List<PayTypeBean> ptlist;

    private int page_type;

    /**
     * Keys lid, to, address, phone, total_fee, origin_total_fee, total_quantity, express_fee,
     * pay_id, pay_mode, yundou and offset are filled by getPaydetailData. They are read by initUI,
     * payAdapter.init and Pay.getSign.
     */
    private HashMap<String, String> hashMap = new HashMap<String, String>();
    /**
     * Bills are appended by getPaydetailData and the list is never cleared here. Its first entry
     * supplies the bid for notes.
     */
    private ArrayList<OrderBean> order = new ArrayList<>();

    @ViewInject(R.id.total_fee_)
    TextView total_fee_;
    @ViewInject(R.id.total_fee)
    TextView total_fee;
    @ViewInject(R.id.happy_yundou)
    TextView happy_yundou;
    SelectDialog selectDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjectUtils.inject(this);
        mContext = this;
        String url = getIntent().getStringExtra("url");
        // The "page" extra must be a decimal integer string, or Integer.valueOf throws. The value
        // is passed on to Pay.getSign.
        page_type = Integer.valueOf(getIntent().getStringExtra("page"));
        // Only the request starts here. The UI is built later, when the handler receives
        // STATE_TRUE after parsing.
        initData(url);
    }

    private void initUI() {
        findViewById(R.id.btn_yes_pay).setOnClickListener(this);
        findViewById(R.id.button_left).setOnClickListener(this);
        findViewById(R.id.btn_note).setOnClickListener(this);

        //顶部商品展示列表
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_goods.setLayoutManager(layoutManager);
        payAdapter = new HeaderPayAdapter(this);

        //总支付数据：邮费，总计支付，欢乐云豆
        total_fee.setText("￥" + hashMap.get("express_fee"));
        total_fee_.setText("总计:" + "￥" + hashMap.get("total_fee"));
        happy_yundou.setText("-" + hashMap.get("yundou") + "(" + hashMap.get("offset") + ")");
        //支付方式树展示列表
        try {
            // ptlist must already hold the header and payment-way beans, so this runs only after a
            // successful parse.
            payTypeAdapter = new SimpleTreeListViewAdapter<PayTypeBean>(this, mTree,
                    ptlist, 1);
            payTypeAdapter.init(handler);
            mTree.setAdapter(payTypeAdapter);
            payTypeAdapter.setOnTreeNodeClickLitener(new TreeListViewAdapter.OnTreeNodeClickListener() {//添加节点点击事件
                @Override
                public void onClick(Node node, int position) {//仅处理叶子节点
                    // Only leaves are payment ways; the header bean (id 1) is their parent. The
                    // node name is parsed as an integer, so it must be numeric.
                    if (node.isLeaf()) {
                        int pay = Integer.valueOf(node.getName());
                        pay_Type = pay;
                        //重新排列是否选中支付方式
                        for (PayTypeBean b : ptlist) {
                            if (b.getPay_type() == pay) {
                                b.setBool(true);
                            } else {
                                b.setBool(false);
                            }
                        }
                        payTypeAdapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /*
    * 通过网络获取支付详情数据，结果由handler处理
    */
    private void initData(String url) {
        IHttp.doGet(this, handler, url, 0);
    }

    /**
     * The chosen payment way. It is set by the first parsed way, by tree taps, or by message 0.
     * TYPE9000 calls Pay.getSign only when this is 0.
     */
    private int pay_Type = 0;

    /*
    * 步骤1：将String的数据求取Json数据
    * 步骤2：将Json格式的编码转换为map格式方便使用
    * 步骤3:获取List-map-model属性 ，储存到适配器中
    */
    private void getPaydetailData(String json) {
        try {
            // A code of 0 means success. Any other code shows the server's msg through
            // STATE_FALSE.
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            switch (code) {
                case 0://显示正常
                    String data = jsonObject.optString("data");
                    //获取支付方式
                    JSONObject json_data = new JSONObject(data);
                    String pay_way = json_data.optString("pay_way");
                    JSONArray array_pay_way = new JSONArray(pay_way);

                    // Header row of the tree. Each payment way uses it as parent through pId 1.
                    PayTypeBean ptbean = new PayTypeBean();
                    ptlist = new ArrayList<PayTypeBean>();
                    ptbean.setId(1);
                    ptbean.setpId(0);
                    ptbean.setLable("支付方式:");
                    ptbean.setBool(false);
                    ptbean.setLogo(null);
                    ptbean.setPay_type(-1);
                    ptlist.add(ptbean);
                    for (int i = 0; i < array_pay_way.length(); i++) {
                        JSONObject obj = (JSONObject) array_pay_way.get(i);
                        PayTypeBean ptbean1 = new PayTypeBean();
                        // Ids start at 2 so they never clash with the header id 1. For example,
                        // three ways get ids 2, 3 and 4, all with pId 1.
                        ptbean1.setId(i + 2);
                        ptbean1.setpId(1);
                        int pay = obj.optInt("pay_type");
                        ptbean1.setPay_type(pay);
                        ptbean1.setLable(obj.optString("type_name"));
                        ptbean1.setLogo(obj.optString("logo"));
                        // This second setLable replaces the type_name text with the pay_type value
                        // as text.
                        ptbean1.setLable(obj.optString("pay_type"));
                        // The first payment way is preselected, so confirming without a tap uses
                        // it.
                        if (i == 0) {
                            pay_Type = pay;
                            ptbean1.setBool(true);
                        } else {
                            ptbean1.setBool(false);
                        }
                        ptlist.add(ptbean1);
                    }
                    //获取物流信息
                    String logis = json_data.optString("logis");
                    JSONObject json_logis = new JSONObject(logis);
                    hashMap.put("lid", json_logis.optString("lid"));
                    hashMap.put("to", json_logis.optString("to"));
                    hashMap.put("address", json_logis.optString("address"));
                    hashMap.put("phone", json_logis.optString("phone"));
                    //获取总支付，商品数量，邮费，pay_id,pay_mode
                    hashMap.put("total_fee", json_data.optString("total_fee"));//总支付
                    hashMap.put("origin_total_fee", json_data.optString("origin_total_fee"));//原始总支付
                    hashMap.put("total_quantity", json_data.optString("total_quantity"));//商品数量
                    hashMap.put("express_fee", json_data.optString("express_fee"));//物流费
                    hashMap.put("pay_id", json_data.optString("pay_id"));//付费订单
                    hashMap.put("pay_mode", json_data.optString("pay_mode"));//支付模式
                    //获取优惠信息
                    String discount = json_data.optString("discount");
                    JSONObject jdiscount = new JSONObject(discount);
                    hashMap.put("yundou", jdiscount.optString("yundou"));//欢乐云豆
                    hashMap.put("offset", jdiscount.optString("offset"));//欢乐云豆抵扣
                    //获取订单信息列表
                    String bill_list = json_data.optString("bill_list");
                    JSONArray array = new JSONArray(bill_list);
                    for (int i = 0; i < array.length(); i++) {
                        OrderBean obean = new OrderBean();
                        JSONObject obj = (JSONObject) array.get(i);
                        obean.setBid(obj.optString("bid"));
                        obean.setProduct_name(obj.optString("product_name"));
                        obean.setPid(obj.optString("pid"));
                        obean.setThumbnail(obj.optString("thumbnail"));
                        obean.setColor_name(obj.optString("color_name"));
                        obean.setSize_name(obj.optString("size_name"));
                        obean.setQuantity(obj.optString("quantity"));
                        obean.setTotal_fee(obj.optString("total_fee"));
                        obean.setOrigin_total_fee(obj.optString("origin_total_fee"));
                        obean.setType(obj.optString("type"));
                        obean.setType_name(obj.optString("type_name"));
                        obean.setNote(obj.optString("note"));
                        order.add(obean);
                    }
                    // STATE_TRUE is sent only after every section has parsed. A JSONException part
                    // way leaves hashMap, ptlist and order partly filled.
                    IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
                    break;
                default://返回错误
                    IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
                    break;
            }
        } catch (JSONException e) {
            // Parse failures are only printed, so the user gets no toast in that case.
            e.printStackTrace();
        }
    }

    /**
     * 订单备注
     */
    TextView word_limit;

    /**
     * Builds a new note dialog on every call. word_limit is pointed at this dialog's counter,
     * which TYPE200 messages update.
     */
    private void confirmUpdateNote() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View alertDialogView = View.inflate(this, R.layout.noto_dialog, null);
        final AlertDialog tempDialog = alertDialog.create();
        tempDialog.setView(alertDialogView, 0, 0, 0, 0);
        final EditText noteEdit = (EditText) alertDialogView.findViewById(R.id.noto_edit);
        word_limit = (TextView) alertDialogView.findViewById(R.id.word_limit);
        // The 30 here must match the length used in mTextWatcher for the remaining-count display.
        noteEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        noteEdit.addTextChangedListener(mTextWatcher);
        String noteText = note.getText().toString().trim();
        // text_type stays 0 until a note has been saved; until then the current label text is only
        // a hint. After a save it is prefilled for editing.
        if (text_type == 0) {
            noteEdit.setHint(noteText);
        } else {
            noteEdit.setText(noteText);
            noteEdit.setSelection(noteEdit.getText().length());//将光标移至文字末尾
        }
        // 确定
        Button btn_dialog_resolve_confirmphoneguardpswd = (Button) alertDialogView.findViewById(R.id.btn_dialog_resolve_confirmphoneguardpswd);
        btn_dialog_resolve_confirmphoneguardpswd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = noteEdit.getText().toString().trim();
                // Empty text leaves the note label unchanged, but sendNote still posts an empty
                // note. order.get(0) needs at least one bill, or it throws
                // IndexOutOfBoundsException.
                if (text.length() >= 1) {
                    IHandler.sendMessage(handler, 1, 0, text);
                }
                sendNote(order.get(0).getBid(), text);
                tempDialog.dismiss();
            }
        });

        // 取消
        Button btn_dialog_cancel_confirmphoneguardpswd = (Button) alertDialogView.findViewById(R.id.btn_dialog_cancel_confirmphoneguardpswd);
        btn_dialog_cancel_confirmphoneguardpswd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tempDialog.dismiss();
            }
        });
        //显示软键盘
        tempDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(noteEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        tempDialog.show();
    }

    /**
     * One watcher is shared by every note dialog. It reports the remaining characters to the
     * handler as TYPE200.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = 30;
            // Example: 12 characters typed gives 30 - 12 = 18, sent as arg1. The LengthFilter
            // keeps the length at most 30, so the value is never negative.
            int remaining = length - temp.length();
            IHandler.sendMessage(handler, IHandler.TYPE200, remaining, null);
        }
    };


    /**
     * 设置备注
     *
     * @param bid  订单id
     * @param note 备注内容
     */
    private void sendNote(String bid, String note) {
        // As form fields, so that the library encodes the note (spaces, "&" and "=" included).
        RequestParams params = new RequestParams();
        params.put("bid", bid);
        params.put("note", note);
        // The POST is tagged 1, while initData tags its GET with 0. TYPE400 handling parses only
        // arg1 0.
        IHttp.doPost(this, handler, IConstant.GET_NOTE_TO_BILL, params, 1);
    }

    int text_type = 0;
    /**
     * Created with the activity on the main thread, so every case below updates views on that
     * thread. Messages 0 and 1 are this activity's own codes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    pay_Type = msg.arg1;
                    break;
                case 1:
                    text_type = 1;
                    note.setText(msg.obj.toString());//刷新界面
                    break;
                case IHandler.STATE_TRUE:
                    // initUI creates payAdapter, so it must run before payAdapter.init.
                    initUI();
                    payAdapter.init(order, hashMap);
                    recycler_view_goods.setAdapter(payAdapter);
                    break;
                case IHandler.STATE_FALSE:
                    // selectDialog exists only after confirm has been pressed at least once.
                    if (selectDialog != null) {
                        selectDialog.dismiss();
                    }
                    IHandler.Toast(PayActibity.this, msg.obj.toString());
                    break;
                case IHandler.TYPE200:
                    String str = StringUtils.makeHtmlStr("还能输入", "#b4b4b4")
                            + StringUtils.makeHtmlStr(msg.arg1 + "", "#2575AC")
                            + StringUtils.makeHtmlStr("个字", "#b4b4b4");
                    // word_limit is set by confirmUpdateNote, and TYPE200 is sent only by the
                    // watcher attached to that dialog.
                    word_limit.setText(Html.fromHtml(str));
                    break;
                case IHandler.TYPE400:
                    // Only payment-detail responses (tag 0) are parsed. Other TYPE400 messages are
                    // ignored.
                    if (msg.arg1 == 0) {
                        String json = msg.obj.toString();
                        getPaydetailData(json);
                    }
                    break;
                case IHandler.TYPE9000://直接进行调用微信还是支付宝支付
                    btn_bool = true;
                    // Only pay_Type 0 reaches Pay.getSign. Any other type shows "微信支付" through
                    // STATE_FALSE, which also dismisses selectDialog.
                    if (pay_Type == 0) {
                        Pay.getSign(PayActibity.this, page_type, String.valueOf(pay_Type), hashMap.get("pay_mode"), hashMap.get("pay_id"), selectDialog);
                    } else {
                        IHandler.showToast(handler, IHandler.STATE_FALSE, "微信支付");
                    }
                    break;
            }
        }
    };

    boolean btn_bool = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_left://返回
                finish();
                break;
            case R.id.btn_note://订单备注
                confirmUpdateNote();
                break;
            case R.id.btn_yes_pay://确定付款
                // The dialog is created once and reused on later taps.
                if (selectDialog == null) {
                    selectDialog = new SelectDialog(PayActibity.this, R.style.dialog);
                }
                selectDialog.show();
                // Payment is queued on the handler, so it runs after show() returns instead of
                // inside this click.
                IHandler.sendMessage(handler, IHandler.TYPE9000, 0, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are paired in onResume and onPause for the same page name.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);//统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
