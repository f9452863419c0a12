/*
 * Builds the home screen: a RecyclerView with banner entries, trial products and a paged product
 * list, fetched from the server a page at a time. getHomeDate sends the request; the handler's
 * TYPE400 case gives the reply text to HomeTask, which parses it in the background into the three
 * lists and posts STATE_TRUE with the product count, on which the handler binds or refreshes the
 * adapter. Pull-to-refresh and a "MainHome" broadcast with data "1" reload page 1, and scrolling
 * near the end fetches the next page. A second scroll listener turns the scrolled distance into
 * topPanel's alpha, sent through the handler as message 1. page, page_state and the lists are read
 * and written both on the UI thread and in HomeTask.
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
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ProductBean;
import com.gd.freetrial.model.bean.TrialProductBean;
import com.gd.freetrial.model.bean.ViewPageBean;
import com.gd.freetrial.utils.Utils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.utils.net.NetWork_Status_Listener;
import com.gd.freetrial.views.adapter.HeaderBottomAdapter;
import com.gd.freetrial.views.fragmet.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainHome extends BaseFragment {
    LinearLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout topPanel;
    private RecyclerView mRecyclerView;
    private HeaderBottomAdapter adapter;
    private View mView;
    private final String mPageName = "MainHome";
    /**
     * Replaced by new lists whenever page 1 is requested; later pages add only to productBeans.
     */
    private ArrayList<ViewPageBean> viewPageBeans;
    private ArrayList<TrialProductBean> trialProductBeans;
    private ArrayList<ProductBean> productBeans;
    /**
     * Number of the last page requested; page 1 is the only page whose reply carries the banner
     * and trial sections.
     */
    private int page = 1;
    /**
     * Starts true, so pull-to-refresh is ignored while the first load is on its way. A reply (case
     * 400) or a failure (case 2002) clears it.
     */
    boolean isrefreshing = true;
    boolean isLoadingMore = false;
    /**
     * Time in milliseconds of the last near-end scroll event, used for the two-second gap between
     * load-more requests.
     */
    long lastClick = 0;
    /**
     * Set false after an empty page, an offline try or an unreadable reply, so the next load-more
     * asks for the same page number again instead of advancing.
     */
    boolean page_state = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is created once. initView and the request still run on every call; a recreated
        // view loads page 1 afresh, so the pages already shown are not appended again.
        if (mView == null) {
            mView = createContentView(R.layout.main_home_activity);
        }
        initView();
        page = 1;
        getHomeDate(page);
        return mView;
    }

    /**
     * 请求首页数据，第一页时重置列表
     */
    private void getHomeDate(int page_no) {
        // Offline: a toast, and page_state goes false so that the next load-more asks for this page
        // again. The lists and page are left unchanged.
        boolean network_status_bool = NetWork_Status_Listener.isNetworkAvailable(getActivity());
        if (network_status_bool) {
            // The lists are cleared before the request, so a page-1 reload replaces the earlier
            // content instead of adding to it.
            if (page == 1) {
                viewPageBeans = new ArrayList<>();
                trialProductBeans = new ArrayList<>();
                productBeans = new ArrayList<>();
            }
            // GET_HOME_LIST is joined directly to "page_no=", so it must already end where a query
            // parameter can start; for page 3 the query reads page_no=3&ver= followed by the app
            // version.
            String url = IConstant.GET_HOME_LIST + "page_no=" + page_no + "&ver=" + Utils.getVersion(getActivity());
            IHttp.doGet(getActivity(), handler, url, 0);
        } else {
            page_state = false;
            IHandler.showToast(handler, IHandler.STATE_FALSE, "无法请求网络");
        }
    }

    private void initView() {
        IntentFilter intentFilter = new IntentFilter("MainHome");//添加广播过滤器
        // broadcastReceiver below handles intents with the action "MainHome" and is unregistered
        // in onDestroy.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view_test_rv);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        topPanel = (LinearLayout) mView.findViewById(R.id.topPanel);
        // The panel starts fully transparent but visible, and the second scroll listener fades it
        // in.
        topPanel.setAlpha(0.0f);
        topPanel.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(getActivity());  //这里用线性显示 类似于listview
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is kept when the view is recreated and is only attached once page 1 data
        // arrives.
        if (adapter == null) {
            adapter = new HeaderBottomAdapter(getActivity());
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While the first load is pending, a pull only shows a toast; that toast goes
                // through STATE_FALSE, which clears isrefreshing, so the following pull does
                // reload.
                if (isrefreshing) {
                    IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
                } else {
                    page = 1;
                    getHomeDate(page);
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.app_color_value_5d4b47, R.color.app_color_value_52a3fe,
                R.color.app_color_value_55cd3d);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {//上拉加载更多
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Fires on downward scrolls once the last visible item is within four of the end:
                // with 20 items, last visible position 16 meets 16 >= 16.
                if (lastVisibleItem >= (totalItemCount - 4) && dy > 0) {
                    if (isLoadingMore) {
                        IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
                    } else {
                        // lastClick is refreshed on every near-end event, including skipped ones,
                        // so a request needs two seconds without such events since the previous
                        // one.
                        if (System.currentTimeMillis() - lastClick >= 2000L) {
                            // page advances only after a page loaded; after an empty page, offline
                            // try or unreadable reply the same number is requested again.
                            if (page_state) {
                                page++;
                            }
                            getHomeDate(page);
                            isLoadingMore = false;
                        }
                        lastClick = System.currentTimeMillis();
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalDy = 0;
            private double alpha = 0.0;
            private int state = 0;//1 表示显示 0 表示清零

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // totalDy holds minus the total downward scroll, so scrolling 400 px down makes it
                // -400, below -350, and alpha rises by 0.02 per event until it reaches 1, about 50
                // events.
                totalDy -= dy;
                if (totalDy < -350) {
                    if (alpha < 1) {
                        alpha += 0.02;
                        state = 1;
                    }
                } else {
                    // Once shown, scrolling back above -350 fades alpha by 0.02 per event;
                    // reaching exactly the top (totalDy 0) zeroes alpha and resets state.
                    if (state == 1) {
                        if (totalDy == 0) {
                            alpha = 0.0;
                            state = 0;
                        }
                        if (alpha > 0) {
                            alpha -= 0.02;
                        }
                    }
                }
                // The alpha travels as text in message 1 and is applied to topPanel in the
                // handler.
                IHandler.sendMessage(handler, 1, 0, String.valueOf(alpha));
            }
        });
    }

    /**
     * Parses a reply off the UI thread and reports only through handler messages; the null result
     * is not used.
     */
    private class HomeTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject(params[0]);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                switch (code) {
                    case 0:
                        // Only code 0 with msg "ok" is parsed; any other reply posts no message.
                        if (msg.equals("ok")) {
                            String daTa = jsonObject.optString("data");
                            // On page 1, data is an object with head_list, ft_dict (ft_list and
                            // ft_end_time) and product_list; on later pages it is a bare product
                            // array. "[]" means nothing more to show.
                            if (page == 1) {
                                if (!daTa.equals("[]")) {
                                    JSONObject jsondata = new JSONObject(daTa);
                                    String head_list = jsondata.optString("head_list");
                                    String ft_dict = jsondata.optString("ft_dict");
                                    String product_list = jsondata.optString("product_list");
                                    JSONArray jsonHead = new JSONArray(head_list);
                                    JSONObject jsonft = new JSONObject(ft_dict);
                                    String ft_list = jsonft.optString("ft_list");
                                    long ft_end_time = jsonft.optLong("ft_end_time");
                                    JSONArray jsonFt = new JSONArray(ft_list);
                                    JSONArray jsonProduct = new JSONArray(product_list);
                                    for (int i = 0; i < jsonHead.length(); i++) {
                                        ViewPageBean pageBean = new ViewPageBean();
                                        JSONObject object = (JSONObject) jsonHead.get(i);
                                        pageBean.setType(object.optInt("type"));
                                        pageBean.setPicture(object.optString("picture"));
                                        pageBean.setData(object.optString("data"));
                                        pageBean.setTitle(object.optString("title"));
                                        viewPageBeans.add(pageBean);
                                    }
                                    for (int i = 0; i < jsonFt.length(); i++) {
                                        TrialProductBean tpBean = new TrialProductBean();
                                        JSONObject object = (JSONObject) jsonFt.get(i);
                                        tpBean.setPid(object.optString("pid"));
                                        tpBean.setName(object.optString("name"));
                                        tpBean.setPicture(object.optString("picture"));
                                        tpBean.setLeave_num(object.optInt("leave_num"));
                                        tpBean.setType(object.optInt("type"));
                                        // Every trial product gets the same end time from ft_dict.
                                        tpBean.setFt_end_time(ft_end_time);
                                        trialProductBeans.add(tpBean);
                                    }
                                    for (int i = 0; i < jsonProduct.length(); i++) {
                                        ProductBean pBean = new ProductBean();
                                        JSONObject object = (JSONObject) jsonProduct.get(i);
                                        pBean.setPid(object.optString("pid"));
                                        pBean.setName(object.optString("name"));
                                        pBean.setPicture(object.optString("picture"));
                                        pBean.setType(object.optInt("type"));
                                        pBean.setProduct_price(object.optInt("product_price"));
                                        pBean.setOrigin_price(object.optInt("origin_price"));
                                        pBean.setSell_num(object.optInt("sell_num"));
                                        productBeans.add(pBean);
                                    }
                                    page_state = true;
                                    // arg1 is the total number of products held so far, not this
                                    // page's count: pages of 10 and 10 give 20.
                                    IHandler.sendMessage(handler, IHandler.STATE_TRUE, productBeans.size(), null);
                                } else {
                                    page_state = false;
                                    IHandler.showToast(handler, IHandler.STATE_FALSE, "没有更多商品了");
                                }
                            } else {
                                if (!daTa.equals("[]")) {
                                    JSONArray jsonProduct = new JSONArray(daTa);
                                    for (int i = 0; i < jsonProduct.length(); i++) {
                                        ProductBean pBean = new ProductBean();
                                        JSONObject object = (JSONObject) jsonProduct.get(i);
                                        pBean.setPid(object.optString("pid"));
                                        pBean.setName(object.optString("name"));
                                        pBean.setPicture(object.optString("picture"));
                                        pBean.setType(object.optInt("type"));
                                        pBean.setProduct_price(object.optInt("product_price"));
                                        pBean.setOrigin_price(object.optInt("origin_price"));
                                        pBean.setSell_num(object.optInt("sell_num"));
                                        productBeans.add(pBean);
                                    }
                                    page_state = true;
                                    // Same message as page 1, but the handler only updates the
                                    // count for later pages.
                                    IHandler.sendMessage(handler, IHandler.STATE_TRUE, productBeans.size(), null);
                                } else {
                                    page_state = false;
                                    IHandler.showToast(handler, IHandler.STATE_FALSE, "没有更多商品了");
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // An unreadable reply posts no message, and entries parsed before the error stay
                // in the lists.
                page_state = false;
                e.printStackTrace();
            }
            return null;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IHandler.TYPE400: // 返回成功
                    // The refresh indicator stops as soon as the reply arrives, before HomeTask
                    // parses it.
                    isrefreshing = false;
                    swipeRefreshLayout.setRefreshing(isrefreshing);
                    String json = msg.obj.toString();
                    new HomeTask().execute(json);
                    break;
                case IHandler.STATE_TRUE://更新首页
                    int index = msg.arg1;
                    // Page 1 binds all three lists and attaches the adapter; later pages only pass
                    // the new product count.
                    if (page == 1) {
                        adapter.init(viewPageBeans, trialProductBeans, productBeans);
                        adapter.index(index);
                        mRecyclerView.setAdapter(adapter);
                        isrefreshing = false;
                        swipeRefreshLayout.setRefreshing(isrefreshing);
                    } else {
                        adapter.index(index);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case IHandler.STATE_FALSE:// Toast
                    // Any toast, including the "ignore manually update!" ones, also stops the
                    // refresh indicator and clears isrefreshing.
                    isrefreshing = false;
                    swipeRefreshLayout.setRefreshing(isrefreshing);
                    // getActivity is null once the fragment has left its activity, and then the
                    // toast is skipped.
                    if (getActivity() != null)
                        IHandler.Toast(getActivity(), msg.obj.toString());
                    break;
                case 1:
                    // Turns message 1's text back into the alpha computed by the scroll listener.
                    float alpha = Float.valueOf(msg.obj.toString());
                    topPanel.setAlpha(alpha);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // The extra "data" must be a number in text; a missing or non-numeric value is
            // ignored.
            String data = extras == null ? null : extras.getString("data");
            if (data == null) {
                return;
            }
            int what;
            try {
                what = Integer.parseInt(data);
            } catch (NumberFormatException e) {
                return;
            }
            switch (what) {
                // Data "1" reloads from page 1. Offline, only a toast is shown and page_state is
                // not changed, unlike getHomeDate's own offline path.
                case 1:
                    IHandler.showToast(handler, IHandler.STATE_FALSE, "本次抢购结束");
                    page = 1;
                    boolean network_status_bool = NetWork_Status_Listener.isNetworkAvailable(getActivity());
                    if (network_status_bool) {
                        getHomeDate(page);
                    } else {
                        IHandler.showToast(handler, IHandler.STATE_FALSE, "无法请求网络");
                    }
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null afterwards means the receiver is unregistered at most once.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);//销毁广播接受者
            broadcastReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the name "MainHome".
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }
}
