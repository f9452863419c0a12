/*
 * Shows the shopping cart as blocks of bills grouped by type, keeps the server's list of picked
 * bills in step with the item checkboxes and the all checkbox, and opens the pay page. Loading
 * starts in initData, whose reply (request code 0) reaches the handler and is parsed by
 * ShoppingTask into arrayList, the three per-type lists and hashMap. The handler then builds
 * ItemAdapter through initItem and draws the total. Each item box click rebuilds the static pick
 * array, which sendData posts, throttled to one request per two seconds; that reply (code 1) goes
 * to getData, which refreshes fees and totals. Other screens hear about results through "Main" and
 * "Ox005" broadcasts.
 */
package com.gd.freetrial.views.fragmet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.OrderBean;
import com.gd.freetrial.model.bean.ShopBean;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.utils.net.NetWork_Status_Listener;
import com.gd.freetrial.views.activity.PayActibity;
import com.gd.freetrial.views.adapter.ItemAdapter;
import com.gd.freetrial.views.fragmet.base.BaseFragment;
import com.gd.freetrial.views.view.MoneyTextView;
import com.gd.freetrial.views.view.SelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainShopping extends BaseFragment implements View.OnClickListener {
    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private final String mPageName = "MainShopping";
    private ArrayList<OrderBean> order;
    /**
     * Cart totals under the keys sc_num, total_fee and origin_total_fee. It is replaced on each
     * cart load, updated by getData, passed to ItemAdapter and read when the total line is drawn.
     */
    private HashMap<String, String> hashMap;
    View view;
    Context context;
    RecyclerView recyclerView;
    CheckBox all_chekbox;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager layoutManager;
    ImageView mImageView;
    ListView shopping_listview;
    MoneyTextView money;
    ItemAdapter itemAdapter;
    /**
     * One inner list per block in block_list order; each inner list is one of arrayListone,
     * arrayListtwo or arrayListthree.
     */
    ArrayList<ArrayList<ShopBean>> arrayList;
    ArrayList<ShopBean> arrayListone, arrayListtwo, arrayListthree;
    SelectDialog selectDialog;
    /**
     * Guards the pay button: cleared on the first tap and set again in onResume, so only one pay
     * page opens per visit.
     */
    boolean btn_bool = true;
    /**
     * True after a load only when block_list had entries and every bill had is_pick set; initItem
     * copies it into the all checkbox.
     */
    boolean bool;
    /**
     * isrefreshing starts true so pull-to-refresh is ignored until the first cart load succeeds;
     * boxoutstate turns false the first time a click leaves some bill unpicked and is not set back
     * to true here.
     */
    boolean boxoutstate = true, boxoutclickstate = true, isrefreshing = true;
    /**
     * Total bill count and picked bill count, recounted on each item box click.
     */
    int size, oksize;
    /**
     * Pick entries of the form bill_id:state, with state "1" for picked and "0" otherwise. Rebuilt
     * by clickbox and read when a TYPE200 message runs sendData.
     */
    public static ArrayList<String> array;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in the field and reused when onCreateView runs again.
        if (view == null) {
            view = inflater.inflate(R.layout.main_shopping_activity, null);
        }
        // Cart background until a load succeeds; the STATE_TRUE message swaps it for a flat color
        // and TYPE201 puts it back.
        view.setBackgroundResource(R.mipmap.shopping);
        initUI();
        initData();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay:
                // A second tap before onResume resets btn_bool only shows a wait toast.
                if (btn_bool) {
                    btn_bool = false;
                    getPaydetail();
                } else {
                    IHandler.showToast(handler, IHandler.STATE_FALSE, "正在为您处理请稍等...");
                }
                break;
        }
    }

    /**
     * Opens the pay screen, passing the pay detail URL and page "0" as extras.
     */
    private void getPaydetail() {
        Intent intent = new Intent(getActivity(), PayActibity.class);
        intent.putExtra("url", IConstant.GET_PAY_DETAIL);
        intent.putExtra("page", "0");
        startActivity(intent);
    }

    private void initUI() {
        context = getActivity();
        mImageView = new ImageView(context);
        shopping_listview = (ListView) view.findViewById(R.id.shopping_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipeRefreshLayout);
        all_chekbox = (CheckBox) view.findViewById(R.id.all_chekbox);
        money = (MoneyTextView) view.findViewById(R.id.money);
        view.findViewById(R.id.pay).setOnClickListener(this);
        // Receiver for the "MainShopping" action, through which other screens ask for a reload or
        // an empty cart; it is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("MainShopping");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);

        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // While isrefreshing is true, a pull only shows a toast and does not
                        // request the cart.
                        if (isrefreshing) {
                            IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
                            return;
                        } else {
                            initData();
                        }
                    }
                });
        swipeRefreshLayout.setColorSchemeResources(
                R.color.app_color_value_5d4b47,
                R.color.app_color_value_52a3fe,
                R.color.app_color_value_55cd3d);
    }

    /**
     * Builds the adapter over the current arrayList and hashMap and wires the all checkbox; it
     * runs on each successful cart load, so it must follow ShoppingTask filling those fields.
     */
    private void initItem() {
        itemAdapter = new ItemAdapter(context, arrayList,
                new ItemAdapter.Iparentbox() {
                    @Override
                    public void clickbox(boolean boxstate) {
                        boxoutclickstate = boxstate;
                        // Counts start at zero on every click so they reflect the whole cart, not
                        // just the clicked block.
                        size = 0;
                        oksize = 0;
                        for (ArrayList<ShopBean> arrbean : arrayList) {
                            for (ShopBean bean : arrbean) {
                                size++;
                            }
                        }
                        // A new list is built on each click. A delayed TYPE200 already queued will
                        // read this newest list when it runs.
                        array = new ArrayList<>();
                        for (ArrayList<ShopBean> arrbean : arrayList) {
                            for (ShopBean bean : arrbean) {
                                String state = "0";
                                if (bean.parentbox) {
                                    oksize++;
                                    state = bean.parentbox ? "1" : "0";
                                }
                                array.add(bean.getBill_id() + ":" + state + ",");
                            }
                        }
                        // Example: 3 bills with 3 picked checks the all box; with 2 picked it
                        // unchecks it and clears boxoutstate, which the all box listener reads.
                        if (size == oksize) {
                            all_chekbox.setChecked(true);
                        } else {
                            boxoutstate = false;
                            all_chekbox.setChecked(false);
                        }
                        // throttle pick requests to one every two seconds; a pick inside the two
                        // seconds goes out when they end (what 200 sends the picks of that moment)
                        if (System.currentTimeMillis() - lastClick >= 2000) {
                            IHandler.sendMessage(handler, IHandler.TYPE200, 0, null);
                            lastClick = System.currentTimeMillis();
                        } else if (!handler.hasMessages(IHandler.TYPE200)) {
                            // Example: lastClick is 12000 and a click comes at 12500, which is
                            // only 500 ms later, so the send is delayed until 14000 and lastClick
                            // becomes 14000; further clicks before then queue nothing new.
                            handler.sendEmptyMessageDelayed(IHandler.TYPE200, lastClick + 2000 - System.currentTimeMillis());
                            lastClick += 2000;
                        }
                    }
                },
                R.layout.item_shop, hashMap, handler);
        // bool is true only when the cart had blocks and every bill was already picked, so the all
        // box starts checked in exactly that case. The last load's listener must not hear it.
        all_chekbox.setOnCheckedChangeListener(null);
        all_chekbox.setChecked(bool);
        all_chekbox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checking the all box marks every bean picked and hands the state to the
                        // adapter; no pick request is posted from here.
                        if (isChecked) {
                            for (ArrayList<ShopBean> arrbean : arrayList) {
                                for (ShopBean bean : arrbean) {
                                    bean.parentbox = isChecked;
                                }
                            }
                            itemAdapter.setBoxState(isChecked);
                        } else {
                            // An uncheck clears every bean only if boxoutstate is still true or
                            // the latest clickbox call passed true; otherwise the uncheck is taken
                            // to come from an item click and only logs.
                            if ((boxoutstate == true || boxoutclickstate == true)) {
                                for (ArrayList<ShopBean> arrbean : arrayList) {
                                    for (ShopBean bean : arrbean) {
                                        bean.parentbox = isChecked;
                                    }
                                }
                                itemAdapter.setBoxState(isChecked);
                            } else {
                                System.out.println("内部的box点击");
                            }
                        }

                    }
                });
    }

    /**
     * Time of the latest pick send, or of the one scheduled, in milliseconds; zero at start, so
     * the first click sends at once.
     */
    private long lastClick;

    /**
     * Shows the wait dialog and requests the pick URL with request code 1; the dialog is closed by
     * the handler when the reply or an error arrives.
     */
    private void sendData(String URL, ArrayList<String> array) {
        if (selectDialog == null) {
            selectDialog = new SelectDialog(getActivity(), R.style.dialog);
        }
        selectDialog.show();
        // Entries are joined as they are, so the trailing comma stays. Example: "12:1," and
        // "15:0," give bill_str=12:1,15:0, after the URL.
        String DATA = "";
        for (String str : array) {
            DATA += str;
        }
        String url = URL + "bill_str=" + DATA.toString().trim();
        IHttp.doGet(getActivity(), handler, url, 1);
    }

    /**
     * Parses the pick_bill response, which arrives as request code 1. It refreshes the per-type
     * counts and fees and refills hashMap. It then posts what 0 to redraw the total and
     * broadcasts "Main" with code 2001 and the new item count. A missing total_fee or
     * origin_total_fee throws from getInt, which skips the rest of the response.
     */
    private void getData(
            String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            switch (code) {
                case 0:
                    String data = jsonObject.optString("data");
                    JSONObject jsondata = new JSONObject(data);
                    String type_data = jsondata.optString("type_data");
                    JSONArray array = new JSONArray(type_data);
                    // Entry i of type_data updates the bean at index i of the list for its type.
                    // If that list has i or fewer beans, it updates index 0 instead.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        int type = obj.optInt("type");//类型
                        String count = obj.optString("count");//类型数量
                        int total_fee = obj.getInt("total_fee");//差价
                        int origin_total_fee = obj.getInt("origin_total_fee");
                        switch (type) {
                            case 0:
                                // Example: for i = 1 with one bean in arrayListone, the size 1 is
                                // not greater than 1, so the bean at index 0 gets the new count
                                // and fees.
                                arrayListone.get(arrayListone.size() > i ? i : 0).setCount(count);
                                arrayListone.get(arrayListone.size() > i ? i : 0).setTotal_fee_(total_fee);
                                arrayListone.get(arrayListone.size() > i ? i : 0).setOrigin_total_fee_(origin_total_fee);
                                break;
                            case 1:
                                arrayListtwo.get(arrayListtwo.size() > i ? i : 0).setCount(count);
                                arrayListtwo.get(arrayListtwo.size() > i ? i : 0).setTotal_fee_(total_fee);
                                arrayListtwo.get(arrayListtwo.size() > i ? i : 0).setOrigin_total_fee_(origin_total_fee);
                                break;
                            case 2:
                                arrayListthree.get(arrayListthree.size() > i ? i : 0).setCount(count);
                                arrayListthree.get(arrayListthree.size() > i ? i : 0).setTotal_fee_(total_fee);
                                arrayListthree.get(arrayListthree.size() > i ? i : 0).setOrigin_total_fee_(origin_total_fee);
                                break;
                        }
                    }
                    String sc_data = jsondata.optString("sc_data");
                    JSONObject jsc = new JSONObject(sc_data);
                    // The cart count here comes from quantity, whereas a cart load reads sc_num;
                    // both land under the sc_num key.
                    hashMap.put("sc_num", jsc.optString("quantity"));
                    hashMap.put("total_fee", jsc.optString("total_fee"));
                    hashMap.put("origin_total_fee", jsc.optString("origin_total_fee"));
                    IHandler.sendMessage(handler, 0, 0, null);
                    Intent intent = new Intent("Main");
                    intent.putExtra("code", String.valueOf(IHandler.STATE_TRUE));
                    intent.putExtra("number", hashMap.get("sc_num"));
                    getActivity().sendBroadcast(intent);
                    break;
                default:
                    IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the cart with request code 0 when a network is available; otherwise only a toast is
     * shown and the refresh spinner is stopped by the STATE_FALSE case.
     */
    private void initData() {
        boolean network_status_bool = NetWork_Status_Listener
                .isNetworkAvailable(getActivity());
        if (network_status_bool) {
            IHttp.doGet(getActivity(), handler,
                    IConstant.GET_SHOP_CART_INFO, 0);
        } else {
            IHandler.showToast(handler, IHandler.STATE_FALSE, "无法请求网络");
        }
    }

    /**
     * Runs on the thread that created the fragment and is where network replies, task results and
     * throttled pick sends meet.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 is the request code given to IHttp.doGet: 0 for the cart load, parsed off
                // the main thread, and 1 for the pick reply, parsed here.
                case IHandler.TYPE400:
                    String result = msg.obj.toString();
                    int code = msg.arg1;
                    if (code == 0) {
                        new ShoppingTask().execute(result);
                    } else if (code == 1) {
                        if (selectDialog != null) {
                            selectDialog.dismiss();
                        }
                        getData(result);
                    }
                    break;
                // Posted by ShoppingTask before the total message, so the adapter exists when the
                // total is drawn.
                case IHandler.STATE_TRUE:
                    initItem();
                    shopping_listview.setAdapter(itemAdapter);
                    // Clearing isrefreshing here lets later pulls reload the cart.
                    isrefreshing = false; //防止 刷新.
                    // 刷新时 停止 刷新
                    swipeRefreshLayout.setRefreshing(isrefreshing);
                    view.findViewById(R.id.shoppoing_end_menu).setVisibility(
                            View.VISIBLE);
                    mImageView.setVisibility(View.GONE);
                    view.setBackgroundResource(R.color.app_color_value_eeeeee);
                    break;
                // Closes the dialog and stops the spinner on any failure so the screen does not
                // stay busy.
                case IHandler.STATE_FALSE:
                    if (selectDialog != null) {
                        selectDialog.dismiss();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    IHandler.Toast(getActivity(), msg.obj.toString());
                    break;
                // Posts the current pick array; the throttle in clickbox decides when this runs.
                case IHandler.TYPE200:
                    sendData(IConstant.GET_PICK_BILL,
                            array);
                    break;
                // Empty cart or failed load. Reason 0 means an empty cart and also tells "Main" of
                // it with the current sc_num; reason 1 is a non-zero, non -1 reply code and only
                // resets the screen.
                case IHandler.TYPE201:
                    int reason = msg.arg1;
                    view.findViewById(R.id.shoppoing_end_menu).setVisibility(View.GONE);
                    view.setBackgroundResource(R.mipmap.shopping);
                    swipeRefreshLayout.setRefreshing(false);
                    if (reason == 0) {
                        Intent intent = new Intent("Main");
                        intent.putExtra("code", String.valueOf(IHandler.STATE_FALSE));
                        intent.putExtra("number", hashMap.get("sc_num"));
                        getActivity().sendBroadcast(intent);
                    }
                    break;
                case 0:
                    if (selectDialog != null) {
                        selectDialog.dismiss();
                    }
                    // total_fee is parsed as a whole number and shown with two decimals, without
                    // scaling. Example: sc_num "3" and total_fee "45" give 总计(共3件)：￥45.00.
                    String money_ = "总计(共" + hashMap.get("sc_num") + "件)：￥"
                            + new DecimalFormat("##0.00").format(new Integer(hashMap.get("total_fee")).floatValue());
                    money.setText(money_);
                    // Tells "Ox005" listeners, with code "0", that the total has changed.
                    Intent intent = new Intent("Ox005");
                    intent.putExtra("code", String.valueOf(0));
                    getActivity().sendBroadcast(intent);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Parses the cart reply in the background and reports only by handler messages and a
     * broadcast; its own return value is always null.
     */
    private class ShoppingTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                // Code 0 replaces every cart field with new empty collections before filling them,
                // so nothing from an earlier load remains.
                if (code == 0) {
                    arrayList = new ArrayList<ArrayList<ShopBean>>();
                    arrayListone = new ArrayList<ShopBean>();
                    arrayListtwo = new ArrayList<ShopBean>();
                    arrayListthree = new ArrayList<ShopBean>();
                    hashMap = new HashMap<String, String>();
                    String data = jsonObject.optString("data");
                    JSONObject jdata = new JSONObject(data);
                    String sc = jdata.optString("sc");
                    JSONObject jsc = new JSONObject(sc);
                    hashMap.put("sc_num", jsc.optString("sc_num"));
                    hashMap.put("total_fee", jsc.optString("total_fee"));
                    hashMap.put("origin_total_fee", jsc.optString("origin_total_fee"));
                    String block_list = jdata.optString("block_list");
                    JSONArray jsonArray = new JSONArray(block_list);
                    // bool starts true and any bill with is_pick false clears it, so it ends true
                    // only if every bill is picked.
                    if (jsonArray.length() >= 1) {
                        bool = true;
                        // Blocks of the same type share one list. Example: block types 0 then 2
                        // give arrayList = [arrayListone, arrayListthree], and any type other than
                        // 0 and 1 lands in the third list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            int type = object.optInt("type");//类型
                            String type_name = object.optString("type_name");//种类名称
                            String count = object.optString("count");//类型数量
                            String bill_list = object.optString("bill_list");
                            int total_fee_ = object.optInt("total_fee");//差价
                            int origin_total_fee_ = object.optInt("origin_total_fee");
                            JSONArray array = new JSONArray(bill_list);
                            // getString, getInt and getBoolean throw on a missing field, which
                            // abandons the rest of the parse; no handler message is posted then,
                            // so the screen is left as it was.
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject bill = (JSONObject) array.get(j);
                                String bill_id = bill.getString("bill_id");// 订单号
                                String product_name = bill.getString("product_name");//商品名称
                                String thumbnail = bill.getString("thumbnail");//图片
                                int quantity = bill.getInt("quantity");// 商品
                                String color_name = bill.getString("color_name");//颜色
                                String size_name = bill.getString("size_name");//尺码
                                int total_fee = bill.getInt("total_fee");//差价
                                int origin_total_fee = bill.getInt("origin_total_fee");//原差价
                                boolean is_pick = bill.getBoolean("is_pick");
                                if (!is_pick) {
                                    bool = false;
                                }
                                if (type == 0) {
                                    arrayListone.add(new ShopBean(type, type_name, origin_total_fee_, total_fee_, is_pick,
                                            origin_total_fee, total_fee, size_name, color_name, quantity, product_name,
                                            bill_id, count, thumbnail));
                                } else if (type == 1) {
                                    arrayListtwo.add(new ShopBean(type, type_name, origin_total_fee_, total_fee_, is_pick,
                                            origin_total_fee, total_fee, size_name, color_name, quantity, product_name,
                                            bill_id, count, thumbnail));
                                } else {
                                    arrayListthree.add(new ShopBean(type, type_name, origin_total_fee_, total_fee_, is_pick,
                                            origin_total_fee, total_fee, size_name, color_name, quantity, product_name,
                                            bill_id, count, thumbnail));
                                }
                            }
                            if (type == 0) {
                                arrayList.add(arrayListone);
                            } else if (type == 1) {
                                arrayList.add(arrayListtwo);
                            } else {
                                arrayList.add(arrayListthree);
                            }
                        }
                        // Order matters: STATE_TRUE builds the adapter, then what 0 draws the
                        // total from hashMap.
                        IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
                        IHandler.sendMessage(handler, 0, 0, null);
                        Intent intent = new Intent("Main");
                        intent.putExtra("code", String.valueOf(IHandler.STATE_TRUE));
                        intent.putExtra("number", hashMap.get("sc_num"));
                        getActivity().sendBroadcast(intent);
                    } else {
                        // An empty block_list leaves the all box unchecked for the next load and
                        // shows the empty-cart state.
                        bool = false;
                        IHandler.sendMessage(handler, IHandler.TYPE201, 0, null);
                    }
                } else if (code == -1) {
                    // Code -1 only shows the server's message.
                    IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
                } else {
                    IHandler.sendMessage(handler, IHandler.TYPE201, 1, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Handles "MainShopping" broadcasts whose code extra is a number in string form: STATE_TRUE
     * reloads the cart, and STATE_FALSE empties it locally.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int code = Integer.valueOf(intent.getExtras().getString("code"));
            switch (code) {
                case IHandler.STATE_TRUE:
                    initData();
                    break;
                case IHandler.STATE_FALSE:
                    // The inner lists are cleared as well as arrayList, so the adapter shows
                    // nothing, and the empty-cart state follows through TYPE201 with reason 0.
                    arrayList.clear();
                    arrayListone.clear();
                    arrayListtwo.clear();
                    arrayListthree.clear();
                    if (itemAdapter != null)
                        itemAdapter.notifyDataSetChanged();
                    IHandler.sendMessage(handler, IHandler.TYPE201, 0, null);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pick still waiting for its turn would reach sendData with no activity.
        handler.removeMessages(IHandler.TYPE200);
        if (broadcastReceiver != null) {
            // The receiver is cleared after unregistering so a second onDestroy does not
            // unregister it again.
            getActivity()
                    .unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the pay screen re-enables the pay button.
        btn_bool = true;
        MobclickAgent.onPageStart(mPageName);
    }
}
