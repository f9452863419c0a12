/*
 * Shows the user's exchange records as a paged list in a RecyclerView. Pulling down reloads page
 * 1, and scrolling near the bottom requests the next page. getData sends a GET for the current
 * page, and the handler's TYPE400 case passes the reply text to getJson. getJson parses the
 * records into recordList, starting a new list only for page 1 and appending for later pages. It
 * then posts STATE_TRUE so the handler binds or refreshes the adapter. The listeners, the handler
 * and the parser share the fields page, lastClick, isrefreshing, isLoadingMore and page_state.
 */
package com.gd.freetrial.views.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ExhangeRecordBean;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.utils.net.NetWork_Status_Listener;
import com.gd.freetrial.views.adapter.ExchangeRecordAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兌換記錄
 */
@ContentView(R.layout.exchange_record)
public class ExchangeRecordActivity extends AppCompatActivity {
    /**
     * Page name passed to MobclickAgent in both onResume and onPause, so the start and end of the
     * page are tracked under one key.
     */
    private final String mPageName = "ExchangeRecordActivity";
    @ViewInject(R.id.rv_list)
    RecyclerView rv_list;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept as a field because the scroll listener reads the last visible position and the item
     * count from it.
     */
    LinearLayoutManager layoutManager;
    ExchangeRecordAdapter recordAdapter;
    /**
     * Null until page 1 is parsed. getJson creates a new list on page 1 and appends to the
     * existing list on later pages, and the adapter receives it only on page 1.
     */
    List<ExhangeRecordBean> recordList = null;
    /**
     * Starts true because onCreate already fires the first load, so pull-to-refresh is ignored
     * until page 1 has been shown (cleared in handler case 2001) or a load has failed (case 2002).
     */
    boolean isrefreshing = true;//是否在刷新
    boolean isLoadingMore = false;//是否在加载更多
    /**
     * Page number sent as page_no, starting at 1. Pull-to-refresh resets it to 1, and the scroll
     * listener raises it only while page_state is true.
     */
    int page = 1;
    /**
     * Time in ms of the last bottom-reached scroll event that isLoadingMore did not block. It
     * spaces load-more requests at least 2000 ms apart.
     */
    long lastClick = 0;
    /**
     * Turns false when a page returns an empty record field, so the next load-more asks for the
     * same page again instead of skipping ahead. It turns true again when records arrive.
     */
    boolean page_state = true;//判断加载网络是否有数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initUI, which uses the annotated fields rv_list and swipeRefreshLayout.
        ViewInjectUtils.inject(this);
        initUI();
        // Starts the first page-1 load while isrefreshing is still true, so a pull during it is
        // ignored.
        getData();
    }

    private void initUI() {
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(layoutManager);
        // Created once here, but attached to rv_list only when page 1 is delivered to the handler.
        if (recordAdapter == null)
            recordAdapter = new ExchangeRecordAdapter(ExchangeRecordActivity.this);
        findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //给swipeRefreshLayout设置下拉刷新的事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //判断： 是否正在刷新，如果正在刷新就不要在开启新的刷新操作了，就是防止滚动到底部时重复加载相同内
                if (isrefreshing) {
                    IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
                } else {
                    // A refresh always restarts from page 1, which makes getJson replace the old
                    // list instead of appending to it.
                    page = 1;
                    getData();
                }
            }
        });
        //给swipeRefreshLayout设置 监听事件里的loding进度条的颜色
        swipeRefreshLayout.setColorSchemeResources(
                R.color.app_color_value_5d4b47,
                R.color.app_color_value_52a3fe,
                R.color.app_color_value_55cd3d);
        /*
             针对RecyclerView添加滚动事件，滚动到底部时加载更多
         */
        rv_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Fires only when scrolling down with the last visible item within four of the
                // end. For example, with 20 items loaded, reaching position 16 qualifies.
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {

                    if (isLoadingMore) {//判断：正在下载更多数据 不要再去开启新的请求
                        IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
                    } else {
                        // lastClick is updated on every qualifying event below, so a request goes
                        // out only after 2000 ms with no such event.
                        if (System.currentTimeMillis() - lastClick >= 2000) {
                            //请求服务器 获取更多数据
                            if (page_state)
                                page++;
                            // If the previous page had no records, page was not raised, so the
                            // same page is requested again.
                            getData();

                            isLoadingMore = false;
                        }
                        lastClick = System.currentTimeMillis();
                    }
                }
            }

        });

    }

    /**
     * Receives the toast, server-reply and data-ready messages posted by the other methods of this
     * activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IHandler.STATE_FALSE://Toast
                    IHandler.Toast(ExchangeRecordActivity.this, msg.obj.toString());
                    // Any error toast also ends the refresh state, which stops the spinner and
                    // lets pull-to-refresh through again.
                    isrefreshing = false;
                    swipeRefreshLayout.setRefreshing(isrefreshing);
                    break;
                case IHandler.TYPE400:
                    String json = msg.obj.toString();
                    getJson(json);
                    break;
                case IHandler.STATE_TRUE:
                    // Page 1, from the first load or a refresh, binds the new list to the adapter.
                    // Later pages were appended in place, so they only need the change
                    // notification.
                    if (page == 1) {
                        recordAdapter.init(recordList);
                        rv_list.setAdapter(recordAdapter);
                        isrefreshing = false;
                        swipeRefreshLayout.setRefreshing(isrefreshing);
                    }
                    recordAdapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Expects code, msg and data fields. With code 0 and a data object whose record field holds an
     * array, each element becomes an ExhangeRecordBean. Any other code toasts the server's msg,
     * and a parse error is only printed.
     */
    private void getJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.optString("msg");
            int code = jsonObject.optInt("code");
            switch (code) {
                case 0:
                    // Only page 1 starts a new list; later pages are appended to the one already
                    // shown.
                    if(page==1)
                    recordList = new ArrayList<>();
                    String data = jsonObject.optString("data");
                    // A data value of exactly [] skips parsing, and no message is posted.
                    if (!data.equals("[]")) {
                        JSONObject json_data = new JSONObject(data);
                        String record = json_data.optString("record");
                        // An empty record string marks the end of the data: page_state turns false
                        // and the user sees a no-more-data toast.
                        if (record.length()>0) {
                            JSONArray record_Json = new JSONArray(record);
                            for (int i = 0; i < record_Json.length(); i++) {
                                ExhangeRecordBean recordBean = new ExhangeRecordBean();
                                JSONObject rojson = (JSONObject) record_Json.get(i);
                                recordBean.setTime(rojson.optString("time"));//交易时间
                                recordBean.setNeed_score(rojson.optInt("need_score"));
                                recordBean.setIs_send(rojson.optString("is_send"));//发送状态
                                recordBean.setExchange_account(rojson.optString("exchange_account"));//对方账户
                                recordBean.setExchange_type(rojson.optString("exchange_type"));//兑换渠道
                                recordBean.setExchange_money( rojson.optString("exchange_money"));
                                recordList.add(recordBean);
                            }
                            page_state = true;
                            IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
                        } else {
                            page_state = false;
                            IHandler.showToast(handler, IHandler.STATE_FALSE, "没有更多数据了");
                        }
                    }
                    break;
                default:
                    IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //连接网站
    public void getData() {
        // With no network, no request is made and an error toast is shown instead, which also
        // clears isrefreshing.
        boolean network_status_bool = NetWork_Status_Listener.isNetworkAvailable(this);
        if (network_status_bool) {
            // The page number is appended as the page_no value; for example, page 3 adds page_no=3
            // after the constant prefix.
            String url = IConstant.GET_DUIHUAN_RECORD + "page_no="+page;
            IHttp.doGet(this, handler, url, 0);
        } else {
            IHandler.showToast(handler, IHandler.STATE_FALSE, "无法请求网络");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);//手动统计页面
        MobclickAgent.onResume(this);               //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the calls in onResume, so each visible period of the page is closed.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
