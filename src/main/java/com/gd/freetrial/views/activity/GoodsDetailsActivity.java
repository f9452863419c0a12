/*
 * Shows one product's details and its paged score records, and lets the user add the product to
 * the cart, buy it at once or share it. onCreate runs initUI and then initData, which requests the
 * details. Each network reply comes back to the one main-thread handler as TYPE400, with arg1
 * naming the request: 0 for details, 1 for cart add, 2 for score records. GoodsDetailsTask parses
 * the details off the main thread, fills the shared lists and the default color and size, and then
 * posts TYPE200. On TYPE200 the handler updates the cart badge and fetches a score page. Each
 * parsed page posts message 1, which binds the adapter on page 1 and only refreshes it otherwise.
 */
package com.gd.freetrial.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.GoodsBean;
import com.gd.freetrial.model.bean.ProductColorAndSizeBean;
import com.gd.freetrial.model.bean.ProductDataBean;
import com.gd.freetrial.model.bean.ScoreRecordBean;
import com.gd.freetrial.model.bean.ShareBean;
import com.gd.freetrial.model.bean.SizeBean;
import com.gd.freetrial.model.bean.ViewPageBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.Utils;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.utils.net.NetWork_Status_Listener;
import com.gd.freetrial.views.adapter.ScoreRecordAdapter;
import com.gd.freetrial.views.fragmet.MainUser;
import com.gd.freetrial.views.view.SelectDialog;
import com.gd.freetrial.views.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.goods_details)
public class GoodsDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Page name given to the analytics agent; onResume and onPause pass the same value so page
     * start and end pair up.
     */
    private final String mPageName = "GoodsDetailsActivity";
    private Context mContext;
    /**
     * pid and type come from the launching intent and go into every request URL. GoodsDetailsTask
     * first sets color_id and size_id to the first color and its first size, and handler messages
     * 0 and 2 later replace them.
     */
    private String pid, type, size_id, color_id;
    /**
     * Click guard for the cart and buy buttons: it is cleared on the first press and set again
     * when the cart-add reply arrives or the activity resumes, so presses in between only show a
     * toast.
     */
    private boolean btn_bool = true;
    /**
     * Passed to the adapter; both buy paths require at least one entry and take the quantity from
     * the first one.
     */
    private List<GoodsBean> list = new ArrayList();
    @ViewInject(R.id.shopping_logo)
    private FrameLayout shopping_logo;
    @ViewInject(R.id.tv_newest_nextissue)
    private LinearLayout tv_newest_nextissue;
    @ViewInject(R.id.jiarugouwuche)
    private LinearLayout jiarugouwuche;
    @ViewInject(R.id.number)
    private TextView number;
    @ViewInject(R.id.rv_list)
    RecyclerView rv_list;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private List<ProductColorAndSizeBean> productColorAndSizeBeans;
    private List<ProductDataBean> productDataBeans;
    private List<ViewPageBean> viewPageBeans;
    /**
     * Score records across loaded pages: recreated when page 1 is parsed and appended to for later
     * pages.
     */
    private List<ScoreRecordBean> srb_list = null;
    private List<SizeBean> sizelist;
    LinearLayoutManager layoutManager;
    ScoreRecordAdapter srAdapter;
    private ShareDialog mShare;
    /**
     * Icons in the same order as the five labels added to menus in initUI; ShareDialog receives
     * both together, and onDestroy nulls both.
     */
    public int[] Share_icons = new int[]{R.mipmap.wx_hy, R.mipmap.wx_pyq, R.mipmap.qq, R.mipmap.qq_kj, R.mipmap.wb};
    private ArrayList<String> menus = new ArrayList();
    private ShareBean shareBeans;
    /**
     * Score-record page to request; starts at 1, and pull-to-refresh resets it to 1.
     */
    private int page_no=1;
    SelectDialog selectDialog;


    /**
     * True until the first score page is bound or a STATE_FALSE toast arrives; while it is true,
     * pull-to-refresh is ignored.
     */
    boolean isrefreshing = true;
    boolean isLoadingMore = false;
    /**
     * Time in ms of the last near-bottom scroll event, used to space page requests at least 2 s
     * apart.
     */
    long lastClick=0;
    /**
     * False after a later page came back empty; scrolling then asks again for the same page_no
     * instead of advancing.
     */
    boolean page_state=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initUI, which reads the injected views.
        ViewInjectUtils.inject(this);
        mContext = this;
        initUI();
        initData();
    }

    /**
     * Requests details only when the network is up and both intent extras are non-empty; each
     * failure path goes through the STATE_FALSE toast, which also stops the refresh spinner.
     */
    private void initData() {
        pid = getIntent().getStringExtra("pid");
        type = getIntent().getStringExtra("type");
        try {
            boolean network_status_bool = NetWork_Status_Listener.isNetworkAvailable(GoodsDetailsActivity.this);
            if (network_status_bool) {
                if ((!StringUtils.isEmpty(pid)) && (!StringUtils.isEmpty(type))) {
                    getHomeDate(pid, type);
                } else {
                    IHandler.showToast(handler,IHandler.STATE_FALSE,"请求失败");
                }

            } else {
                IHandler.showToast(handler,IHandler.STATE_FALSE,"无法请求网络");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the three detail lists before the request so that a refresh rebuilds them rather
     * than appending; the reply returns as TYPE400 with arg1 0.
     */
    private void getHomeDate(String pid, String type) {
        //清空数据
        productDataBeans = new ArrayList<>();
        productColorAndSizeBeans = new ArrayList<>();
        viewPageBeans = new ArrayList<>();

        String url = null;
        // Adds the app version and the user id held in MainUser.uid to pid and type.
        url = IConstant.GET_GOODS_DETAILS + "pid=" + pid + "&type=" + type + "&ver=" + Utils.getVersion(GoodsDetailsActivity.this)+"&uid="+ MainUser.uid;
        IHttp.doGet(GoodsDetailsActivity.this, handler, url, 0);
    }


    /**
     * 发送goods
     */
    private void sendGoods() {
        // Quantity comes from the first entry of list, so the caller must make sure list is
        // non-empty; Java string concatenation writes a null color_id or size_id as "null".
        String number = String.valueOf(list.get(0).getNumber());
        String url = IConstant.GET_ADD_TO_SHOP_CART + "pid=" + pid + "&color_id=" + color_id + "&size_id=" + size_id + "&quantity=" + number;
        // Tag 1 sends the reply to getData.
        IHttp.doGet(GoodsDetailsActivity.this, handler, url, 1);
    }

    /**
     * Created during field initialization on the main thread, so it runs on the main looper; the
     * background parse and the request results reach the UI only through this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reply from IHttp.doGet; arg1 is the tag that was passed with the request.
                case IHandler.TYPE400:
                    String json = msg.obj.toString();
                    int i = msg.arg1;
                    if (i == 0) {
                        // Details are parsed on a background thread, and the task posts TYPE200
                        // when it is done.
                        new GoodsDetailsTask().execute(json);
                    } else if (i == 1) {
                        // Reopens the buy buttons once the cart-add reply is in.
                        btn_bool=true;
                        getData(json);
                    } else if (i == 2) {
                        getScoreRecord(json);
                    }
                    break;
                // Message 0 carries a chosen color id and message 2 a size id, both as Strings.
                case 0:
                    color_id = (String) msg.obj;
                    break;
                case 1:
                    // Only the first page binds the adapter, handing it every shared list and
                    // ending the refresh spinner; later pages were already appended to srb_list,
                    // so notifying is enough.
                    if (page_no == 1) {
                        srAdapter.init(srb_list,viewPageBeans,productColorAndSizeBeans,sizelist,productDataBeans,list,pid);
                        rv_list.setAdapter(srAdapter);
                        isrefreshing = false;
                        swipeRefreshLayout.setRefreshing(isrefreshing);
                    }
                    srAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    size_id = (String) msg.obj;
                    break;
                // TYPE200 follows a details parse and TYPE201 a cart add. Both carry the cart
                // count in arg1, which the badge shows when it is above zero and is hidden
                // otherwise.
                case IHandler.TYPE200:
                case IHandler.TYPE201:
                    int number = msg.arg1;
                    if (number > 0) {
                        shopping_logo.setVisibility(View.VISIBLE);
                        GoodsDetailsActivity.this.number.setText(String.valueOf(number));
                    } else {
                        shopping_logo.setVisibility(View.INVISIBLE);
                    }
                    // Only the details path goes on to load score records for the current page_no,
                    // with tag 2.
                    if (msg.what == IHandler.TYPE200) {
                        IHttp.doGet(GoodsDetailsActivity.this, handler, IConstant.GET_PRODUCT_SCORE_RECORD + "pid=" + pid + "&page_no=" + page_no, 2);
                    }
                    break;
                // Every showToast call in this class lands here, so each one also clears
                // isrefreshing and stops the spinner, which allows pull-to-refresh again.
                case IHandler.STATE_FALSE:
                    isrefreshing = false;
                    swipeRefreshLayout.setRefreshing(false);
                    IHandler.Toast(GoodsDetailsActivity.this, msg.obj.toString());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取次数数据
     *
     * @param json
     */
    private void getData(String json) {
        // Parses the cart-add reply. data defaults to "{}", so a missing object gives sc_num 0 and
        // hides the badge. Code 0 broadcasts the MainShopping action with code set to STATE_TRUE
        // as a string. For any code, the dialog closes, the server msg is shown and TYPE201
        // updates the badge without reloading records.
        try {
            JSONObject mj = new JSONObject(json);
            int code = mj.optInt("code");
            String data = mj.optString("data", "{}");
            JSONObject mmj = new JSONObject(data);
            int sc_num = mmj.optInt("sc_num");
            String msg = mj.optString("msg");
            if (code==0){
                Intent intent = new Intent("MainShopping");
                intent.putExtra("code",String.valueOf(IHandler.STATE_TRUE));
                sendBroadcast(intent);
            }
            // Only the cart click calls sendGoods, and it creates selectDialog first, so the
            // dialog exists when this reply arrives.
            if (selectDialog.isShowing()){
                selectDialog.dismiss();
            }
            IHandler.showToast(handler,IHandler.STATE_FALSE,msg);
            IHandler.sendMessage(handler, IHandler.TYPE201, sc_num, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_left:
                GoodsDetailsActivity.this.finish();
                break;
            case R.id.btn_share:
                //分享
                showMenuDialog();
                break;
            case R.id.jiarugouwuche:
                // list must hold an entry because sendGoods reads the quantity from the first one.
                if (btn_bool && !list.isEmpty()) {
                    btn_bool = false;
                    selectDialog=new SelectDialog(GoodsDetailsActivity.this, R.style.dialog);
                    selectDialog.show();
                    // When a color or size is chosen, a GoodsBean with them and the first entry's
                    // quantity is appended before the request.
                    if (!StringUtils.isEmpty(color_id) || !StringUtils.isEmpty(size_id)) {
                        list.add(new GoodsBean(null, color_id, size_id, 0, 0, true,
                                list.get(0).getNumber()));
                    }
                    sendGoods();
                } else {
                    IHandler.showToast(handler, IHandler.STATE_FALSE, "正在为您处理请稍等...");
                }
                break;
            case R.id.tv_newest_nextissue:
                if (btn_bool && !list.isEmpty()) {
                    btn_bool = false;
                    // Same append as the cart path; getPayNow then reads the quantity from the
                    // first entry.
                    if (!StringUtils.isEmpty(color_id) || !StringUtils.isEmpty(size_id)) {
                        list.add(new GoodsBean(null, color_id, size_id, 0, 0, true,
                                list.get(0).getNumber()));
                    }
                    // No reply comes back on this path, so only onResume resets btn_bool, after
                    // the payment screen returns.
                    getPayNow();
                } else {
                    IHandler.showToast(handler, IHandler.STATE_FALSE, "正在为您处理请稍等...");
                }
                break;
            case R.id.button_shopping:
                finish();
                // Switches the main pager, reached through a static field of Main, to index 2
                // after closing this screen.
                Main.app_main_viewpager.setCurrentItem(2);
                break;
            case R.id.button_comments:
                Toast.makeText(GoodsDetailsActivity.this, "买家评论", Toast.LENGTH_SHORT).show();
                break;
            case R.id.button_details:
                Intent intent = new Intent(GoodsDetailsActivity.this, Web.class);
                intent.putExtra("title", "图文详情");
                intent.putExtra("url", IConstant.GET_PRODUCT_INTRODUNCE + "pid="+pid);
                startActivity(intent);
                break;
        }
    }

    /**
     * 立即支付
     */
    private void getPayNow() {
        // Uses the same parameters as the cart request, but hands the pay-now URL to PayActibity
        // along with a page extra of "1" instead of requesting it here.
        String number = String.valueOf(list.get(0).getNumber());
        String url = IConstant.GET_PAY_NOW + "pid=" + pid + "&color_id=" + color_id + "&size_id=" + size_id + "&quantity=" + number;
        Intent intent = new Intent(GoodsDetailsActivity.this, PayActibity.class);
        intent.putExtra("url", url);
        intent.putExtra("page", "1");
        startActivity(intent);
    }


    /**
     * 显示分享
     */
    private void showMenuDialog() {
        // A new dialog is built on each call so it uses the current shareBeans, which
        // GoodsDetailsTask sets after the details load.
        if (mShare != null) {
            mShare = null;
        }
        mShare = new ShareDialog(GoodsDetailsActivity.this, "分享", Share_icons, menus, false,
                shareBeans, "0");
        mShare.show();
    }

    /**
     * 隐藏分享
     */
    private void dismissMenuDialog() {
        // Runs from onDestroy; besides closing the dialog it drops the icon and label arrays, so
        // showMenuDialog must not run after it.
        if (mShare != null && mShare.isShowing()) {
            mShare.dismiss();
            mShare = null;
        }
        Share_icons = null;
        menus = null;
    }

    private void initUI() {
        // Labels in the same order as Share_icons.
        menus.add("微信好友");
        menus.add("微信朋友圈");
        menus.add("QQ好友");
        menus.add("QQ空间");
        menus.add("新浪微博");

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(layoutManager);
        tv_newest_nextissue.setOnClickListener(this);
        jiarugouwuche.setOnClickListener(this);
        findViewById(R.id.button_left).setOnClickListener(this);
        findViewById(R.id.button_shopping).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        //适配器
        if(srAdapter == null){
            // Created once and given this activity's handler.
            srAdapter = new ScoreRecordAdapter(this,handler);
        }

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isrefreshing) {
                    IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
                } else {
                    // A refresh restarts at page 1 and fetches the details again; the details
                    // reply then leads to score page 1, which rebuilds srb_list and rebinds the
                    // adapter.
                    page_no=1;
                    loadPage();
                }
            }
        });

        //刷新进度条颜色
        swipeRefreshLayout.setColorSchemeColors(getResources()
                        .getColor(R.color.app_color_value_5d4b47),
                getResources().getColor(R.color.app_color_value_52a3fe),
                getResources().getColor(R.color.app_color_value_55cd3d));
        rv_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 20 items, scrolling down while the last visible position is 16 or
                // more qualifies.
                int totalItemCount = layoutManager.getItemCount();
                //向下滑动到倒数第4项附近时加载下一页，两次加载至少间隔2秒
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {
                    if (isLoadingMore) {
                        IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
                    }else{
                        // lastClick is updated on every qualifying event, even a skipped one, so a
                        // request needs 2000 ms without a qualifying scroll. For example, events
                        // at 0, 0.5 s and 3 s after a long pause send requests at 0 and 3 s only.
                        if(System.currentTimeMillis()-lastClick>=2000){
                            // Advances only while the last page had data; after an empty page the
                            // same page_no is requested again.
                            if(page_state){
                                page_no++;
                            }
                            IHttp.doGet(GoodsDetailsActivity.this, handler, IConstant.GET_PRODUCT_SCORE_RECORD + "pid=" + pid + "&page_no=" + page_no, 2);
                            isLoadingMore=false;
                        }
                        lastClick=System.currentTimeMillis();
                    }
                }
            }
        });
    }

    /**
     * Same checks as initData, without reading the intent again.
     */
    private void loadPage() {
        boolean network_status_bool = NetWork_Status_Listener.isNetworkAvailable(GoodsDetailsActivity.this);
        if (network_status_bool) {
            if ((!StringUtils.isEmpty(pid)) && (!StringUtils.isEmpty(type))) {
                getHomeDate(pid, type);
            } else {
                IHandler.showToast(handler,IHandler.STATE_FALSE,"请求失败");
            }

        } else {
            IHandler.showToast(handler,IHandler.STATE_FALSE,"无法请求网络");
        }
    }

    /**
     * 解析积分记录
     *
     * @param json
     */

    private void getScoreRecord(String json) {
        // Parses one score-record page: page 1 starts a new srb_list and later pages append to it.
        // Each record's score_list is an array of two-item arrays, stored as maps with username
        // and score keys.
        try {
            JSONObject object = new JSONObject(json);
            int code = object.optInt("code");
            String msg = object.optString("msg");
            switch (code) {
                case 0:
                    String data = object.optString("data");
                    if(page_no==1){
                        srb_list = new ArrayList<ScoreRecordBean>();
                    }
                    // An empty array on page 1 still binds an empty list; on a later page it stops
                    // page advancing and shows a toast.
                    if(!data.equals("[]")){
                        JSONArray jdata = new JSONArray(data);
                        for (int i = 0; i < jdata.length(); i++) {
                            ScoreRecordBean srb = new ScoreRecordBean();
                            JSONObject obj = (JSONObject) jdata.get(i);
                            srb.setUsername(obj.optString("username"));
                            srb.setTime(obj.optString("time"));
                            String score_list = obj.optString("score_list");
                            JSONArray jscore_list = new JSONArray(score_list);
                            List<HashMap<String, String>> lhm = new ArrayList<>();
                            for (int j = 0; j < jscore_list.length(); j++) {
                                HashMap<String, String> hm = new HashMap<>();
                                JSONArray array = new JSONArray(jscore_list.get(j).toString());
                                hm.put("username", array.get(0).toString());
                                hm.put("score", array.get(1).toString());
                                lhm.add(hm);
                            }
                            srb.setList(lhm);
                            srb_list.add(srb);
                        }
                        page_state=true;
                    }else{
                        if(page_no>1){
                            page_state=false;
                            IHandler.showToast(handler,IHandler.STATE_FALSE,"没有更多数据了");
                        }
                    }
                    // Posts message 1 to bind or refresh the adapter, unless a later page came
                    // back empty.
                    if(page_state||page_no==1){
                        IHandler.sendMessage(handler,1, 0, null);
                    }
                    break;
                default:
                    // For a non-zero code the server msg is shown and the adapter is left as it
                    // was.
                    IHandler.showToast(handler,IHandler.STATE_FALSE,msg);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void test() {
        for (int i = 1; i < 10; i++) {
            ScoreRecordBean srb = new ScoreRecordBean();
            srb.setUsername("科比");
            srb.setTime(""+i);
            List<HashMap<String, String>> lhm = new ArrayList<>();
            for (int j = 1; j < 4; j++) {
                HashMap<String, String> hm = new HashMap<>();
                hm.put("username", "哈哈"+j);
                hm.put("score", ""+j*10000);
                lhm.add(hm);
            }
            srb.setList(lhm);
            srb_list.add(srb);
        }
        page_state=true;
        IHandler.sendMessage(handler,1, 0, null);
    }

    /**
     * 解析商品详情
     *
     */
    private class GoodsDetailsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and writes the shared lists, shareBeans, color_id and
            // size_id before posting TYPE200. It returns null and has no onPostExecute, so that
            // message is its only result. Nothing is posted when code is 0 but msg is not "ok", or
            // when a JSONException is thrown.
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                switch (code) {
                    case 0:
                        if (msg.equals("ok")) {
                            String data = jsonObject.optString("data");
                            JSONObject jsonData = new JSONObject(data);
                            int sc_num = jsonData.optInt("sc_num");
                            String share_info = jsonData.optString("share_info");
                            JSONObject jshare_info = new JSONObject(share_info);
                            shareBeans = new ShareBean();
                            shareBeans.setTitle(jshare_info.optString("title"));
                            shareBeans.setContent(jshare_info.optString("content"));
                            shareBeans.setPicture(jshare_info.optString("picture"));
                            shareBeans.setUrl(jshare_info.optString("url"));
                            shareBeans.setWx_url(jshare_info.optString("wx_url"));
                            String product = jsonData.optString("product");
                            JSONObject jsonProduct = new JSONObject(product);

                            JSONArray color_list = jsonProduct.optJSONArray("color_list");
                            // Each color yields a gallery ViewPageBean of type 0 and a
                            // ProductColorAndSizeBean, so the indexes of the two lists match.
                            for (int i = 0; i < color_list.length(); i++) {
                                ViewPageBean vpBean = new ViewPageBean();
                                JSONObject object = (JSONObject) color_list.get(i);
                                String color_intro_pic = object.optString("color_intro_pic");
                                vpBean.setPicture(color_intro_pic);
                                String thumbnail = object.optString("thumbnail");

                                String color_name = object.optString("color_name");
                                String color_id = object.optString("color_id");
                                JSONArray size_list = object.optJSONArray("size_list");
                                vpBean.setType(0);
                                viewPageBeans.add(vpBean);
                                productColorAndSizeBeans.add(new ProductColorAndSizeBean(color_intro_pic, thumbnail, color_name, size_list,color_id));
                                // The first color sets the default selection: its first size id,
                                // or "" when size_list has no object at index 0. The local
                                // color_id hides the field, hence the qualified assignment.
                                if (i == 0) {
                                    JSONArray jsonArray = productColorAndSizeBeans.get(i).getSize_list();
                                    JSONObject obj = jsonArray.optJSONObject(0);
                                    size_id = obj == null ? "" : obj.optString("size_id");
                                    GoodsDetailsActivity.this.color_id = object.optString("color_id");
                                }
                            }
                            String type_name = jsonProduct.optString("type_name");
                            String product_name = jsonProduct.optString("product_name");
                            // The locals pid and type hide the fields, so the fields stay
                            // unchanged.
                            String pid = jsonProduct.optString("pid");
                            int product_price = jsonProduct.optInt("product_price");
                            int sell_num = jsonProduct.optInt("sell_num");
                            int type = jsonProduct.optInt("type");
                            int origin_price = jsonProduct.optInt("origin_price");
                            JSONArray guarantee_rule = jsonProduct.optJSONArray("guarantee_rule");
                            JSONArray ret_rule_list = jsonProduct.optJSONArray("ret_rule_list");
                            // One ProductDataBean per reply, added to the list that getHomeDate
                            // replaced.
                            productDataBeans.add(new ProductDataBean(pid, product_price, sell_num, type, type_name, product_name, origin_price, ret_rule_list, guarantee_rule));
                            // sc_num becomes arg1, which the handler shows in the cart badge.
                            IHandler.sendMessage(handler, IHandler.TYPE200, sc_num,null);
                        }
                        break;
                    default:
                        IHandler.showToast(handler,IHandler.STATE_FALSE,msg);
                        break;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the buy buttons on return, for example from the payment screen.
        btn_bool=true;
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);         //友盟官方统计
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);         //友盟官方统计
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the share dialog and drops its icon and label arrays.
        dismissMenuDialog();
    }
}
