/*
 * Shows the products of one category, passed in as the "cid" extra, in a pull-to-refresh
 * RecyclerView that switches between a three-column grid and a single column. onCreate sends the
 * title to the handler, starts the first request and then builds the views. initData builds the
 * paged URL and hands handler to IHttp.doGet; the handler's TYPE400 case passes the JSON reply to
 * getData, which fills mImageIds for the banner and mGoods for the list and then posts message 0.
 * page, page_state, isrefreshing and lastClick are shared by the refresh listener, the scroll
 * listener and the parser.
 */
package com.gd.freetrial.views.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.PersonBean;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.utils.net.NetWork_Status_Listener;
import com.gd.freetrial.views.adapter.IndexPageAdapter;
import com.gd.freetrial.views.adapter.SimpleAdapter;
import com.gd.freetrial.views.view.SpacesItemDecoration;
import com.gd.freetrial.views.viewbadger.BannerViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品更多瀑布流展示
 */
@ContentView(value = R.layout.goods_item_activity)
public class GoodsItemActivity extends AppCompatActivity implements View.OnClickListener {

	private final String mPageName = "GoodsItemActivity";

	@ViewInject(R.id.present_type)//切换状态图标
			ImageView present_type;
	@ViewInject(R.id.recycler_view_test_rv)//瀑布流展示商品
	RecyclerView recycler_view_test_rv;
	@ViewInject(R.id.swipeRefreshLayout)//实现下拉刷新等控件
			SwipeRefreshLayout swipeRefreshLayout;
	//瀑布流的展示状态，每次切换时在0和1之间变换
	public static int presentType = 0;
	@ViewInject(R.id.title)
	TextView title;
	SimpleAdapter adapter;
	IndexPageAdapter pageAdapter;
	//header部分的控制
	private View headerView;
	//header中viewpager的控制
	private BannerViewPager mBannerViewPager;
	GridLayoutManager layoutManager;
	LinearLayoutManager linearLayoutManager;
	//数据
	private ArrayList<PersonBean> mGoods;
	private ArrayList<PersonBean> mImageIds;

	/**
	 * Sent as page_no, starting at 1; page 1 also makes getData start fresh lists and take the
	 * banner product.
	 */
	private int page = 1;
	/**
	 * Starts true, so a pull-down before the first reply or error only shows a toast; the TYPE400
	 * and STATE_FALSE cases and the first-page bind set it false.
	 */
	boolean isrefreshing = true;
	boolean isLoadingMore = false;
	long lastClick = 0;
	boolean page_state = true;//页面滚动状态,true表示有内容可滚动，false表示没有内容了
	/**
	 * Stays null, and no request is made in onCreate, when the intent has no non-empty "cid";
	 * initData concatenates it into the URL as it is.
	 */
	String cid = null;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewInjectUtils.inject(this);
		String titleExtra=getIntent().getStringExtra("title");
		if(titleExtra!=null&&!titleExtra.equals("")){
			// Sent before initView runs; the handler exists from construction, and it sets the
			// title text when the message is handled.
			IHandler.sendMessage(handler,1,0,titleExtra);
		}
		String cidExtra=getIntent().getStringExtra("cid");
		if(cidExtra!=null&&!cidExtra.equals("")){
			cid=cidExtra;
			initData();
		}
		initView();
	}

	/**
	 * Created during construction on the main thread, so it uses the main looper and every view
	 * update below runs on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					//第一页的数据到达时初始化header和列表
					if ((page == 1 || msg.arg1 == 1) && mGoods != null) {
						//bannerView初始化
						initViewPager();
						isrefreshing = false;
						adapter.init(mGoods);
						recycler_view_test_rv.setAdapter(adapter);
						swipeRefreshLayout.setRefreshing(isrefreshing);
					}
					adapter.notifyDataSetChanged();
					break;
				case 1:
					title.setText(msg.obj.toString());
					break;
				case 2:
					// The icon follows presentType as present left it: 0 (single column) gets one
					// image and 1 (grid) the other.
					if(presentType==0)present_type.setBackgroundResource(R.mipmap.zengxiang);
					else present_type.setBackgroundResource(R.mipmap.hengxiang);
					break;
				// The refresh indicator is cleared before parsing, so an empty page or a parse
				// failure still stops the spinner.
				case IHandler.TYPE400:
					isrefreshing = false;
					swipeRefreshLayout.setRefreshing(isrefreshing);
					String json = msg.obj.toString();
					getData(json);
					break;

				case IHandler.STATE_FALSE:
					isrefreshing = false;
					swipeRefreshLayout.setRefreshing(isrefreshing);
					IHandler.Toast(GoodsItemActivity.this, msg.obj.toString());
					break;

			}
			super.handleMessage(msg);
		}
	};

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_left:
				finish();
				break;
			case R.id.button_type:
				present();
				// arg1 1 rebinds the adapter under the new layout manager; page keeps its value.
				IHandler.sendMessage(handler, 0, 1, null);
				break;
		}
	}

	//用于控制瀑布流的展示方式，包括一行三个和一行一个
	private void present() {
		// initView calls this once with presentType 0, so the activity opens in the three-column
		// grid; each tap on button_type then alternates.
		if (presentType == 0) {
			recycler_view_test_rv.setLayoutManager(layoutManager);
			presentType = 1;
		} else {
			recycler_view_test_rv.setLayoutManager(linearLayoutManager);
			presentType = 0;
		}
		// The header is set again after each layout change and mBannerViewPager is re-read from
		// it, so the next message 0 with arg1 1 binds the banner in this header through
		// initViewPager.
		headerView = adapter.setHeaderView(R.layout.bannerview, recycler_view_test_rv);
		mBannerViewPager = (BannerViewPager) headerView.findViewById(R.id.index_viewpager);
		IHandler.sendMessage(handler,2,presentType,null);
	}

	private void initView() {
		recycler_view_test_rv.setItemAnimator(new DefaultItemAnimator());
		recycler_view_test_rv.setHasFixedSize(true);
		adapter = new SimpleAdapter(this);
		// Both managers are made once and reused; present only swaps which one the RecyclerView
		// holds.
		layoutManager = new GridLayoutManager(this, 3);
		linearLayoutManager = new LinearLayoutManager(this);
		recycler_view_test_rv.addItemDecoration(new SpacesItemDecoration(3));
		present();
		findViewById(R.id.button_left).setOnClickListener(this);
		findViewById(R.id.button_type).setOnClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新

			@Override
			public void onRefresh() {
				//如果在现在被刷新的情况下再下拉刷新，不会有反应
				if (isrefreshing) {
					IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
				} else {
					// Resetting page to 1 makes getData discard both lists and rebuild them from
					// the reply.
					page = 1;
					initData();
				}
			}
		});
		swipeRefreshLayout.setColorSchemeResources(R.color.app_color_value_5d4b47,
				R.color.app_color_value_52a3fe,
				R.color.app_color_value_55cd3d);
		recycler_view_test_rv.setOnScrollListener(
				new RecyclerView.OnScrollListener() {//上拉加载

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						int lastVisibleItem = 0;
						int totalItemCount = 0;
						// The cast holds for both layouts, since GridLayoutManager extends
						// LinearLayoutManager.
						lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
						totalItemCount = recyclerView.getLayoutManager().getItemCount();
						//dy为正说明向下滚动
						if (lastVisibleItem >= totalItemCount - 6 && dy > 0) {
							if (isLoadingMore) {
								IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
							} else {
								// lastClick below is refreshed on every qualifying scroll event,
								// whether or not a load ran, so a load starts only after 2000 ms
								// with no such event.
								if (System.currentTimeMillis() - lastClick >= 2000) {
									// When page_state is false (an empty page, no network or a
									// parse failure), page stays the same and that page is
									// requested again.
									if (page_state) page++;
									initData();
									isLoadingMore = false;
								}
								lastClick = System.currentTimeMillis();
							}
						}
					}
				});
	}

	//bannerViewPager的初始化工作
	private void initViewPager() {
		// Built once, from the mImageIds list present at that time, and reused on every later
		// rebind.
		if (pageAdapter == null)
			pageAdapter = new IndexPageAdapter(this, mImageIds);
		mBannerViewPager.setAdapter(pageAdapter);
		mBannerViewPager.setParent(recycler_view_test_rv);
	}

	//请求数据，结果由handler交给getData解析
	private void initData() {
		// Without a network no request is sent, and page_state goes false so the scroll listener
		// does not advance page.
		boolean network_status_bool = NetWork_Status_Listener.isNetworkAvailable(this);
		if (network_status_bool) {//有网络
			// For example, cid "12" and page 2 append "type=1&cid=12&page_no=2" to
			// IConstant.GET_PRODUCTS_BY_CATE.
			String url = IConstant.GET_PRODUCTS_BY_CATE + "type=1&cid=" + cid + "&page_no=" + page;
			IHttp.doGet(this, handler, url, 0);
		} else {
			page_state = false;
			IHandler.showToast(handler, IHandler.STATE_FALSE, "无法请求网络");
		}
	}

	//解析json文档并存入mImageIds和mGoods中去
	private void getData(String json) {
		// Page 1 replaces both lists, which drops old products and banner entries; later pages
		// append to the existing lists.
		if (page == 1) {
			mImageIds = new ArrayList<PersonBean>();
			mGoods = new ArrayList<PersonBean>();
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optInt returns 0 when "code" is missing, and this switch treats 0 as success.
			int code = jsonObject.optInt("code");
			String msg = jsonObject.optString("msg");
			switch (code) {
				case 0://成功访问
					String data = jsonObject.optString("data");
					//解析json文档
					if(data.equals("[]")){
						page_state=false;
						IHandler.showToast(handler, IHandler.STATE_FALSE, "没有更多商品了");
						return;
					}
					JSONObject json_data = new JSONObject(data);
					//第一个是first_product
					String first_product = json_data.optString("first_product");
					//剩下的是product_list
					String product_list = json_data.optString("product_list");
					//first_product部分
					JSONObject j_data = new JSONObject(first_product);
					// The single first_product goes to the banner list, from page 1 only. Every
					// product_list entry goes to the grid list.
					if (page == 1) first_product(j_data, 0);
					//product_list部分
					if(product_list.equals("[]")){
						page_state=false;
						IHandler.showToast(handler, IHandler.STATE_FALSE, "没有更多商品了");
						return;
					}
					JSONArray array = new JSONArray(product_list);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						first_product(obj, 1);
					}
					// Sent only after every entry has been added; page_state true then lets the
					// next scroll request page + 1.
					IHandler.sendMessage(handler, 0, 0, null);
					page_state=true;

					break;
				default://访问错误
					IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
					break;
			}
		} catch (JSONException e) {
			// Malformed JSON is logged and dropped. The lists keep whatever was added before the
			// failure. page_state goes false so that the next load asks for this page again.
			page_state = false;
			e.printStackTrace();
		}
	}

	/**
	 * Reads seven fields with optString and optInt, so missing keys become "" or 0 instead of
	 * throwing. code 0 adds the bean to mImageIds and any other value adds it to mGoods.
	 */
	private void first_product(JSONObject data, int code) throws JSONException {
		String pid = data.optString("pid");
		String product_name = data.optString("product_name");
		String product_price = data.optString("product_price");
		String origin_price = data.optString("origin_price");
		String type_name = data.optString("type_name");
		String picture = data.optString("picture");
		int type = data.optInt("type");
		if (code == 0) {
			mImageIds.add(new PersonBean(pid, product_name, product_price, origin_price,
					type, type_name, picture));
		} else {
			mGoods.add(new PersonBean(pid, product_name, product_price, origin_price,
					type, type_name, picture));
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		//统计页面
		MobclickAgent.onPageStart(mPageName);
		//统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//保证 onPageEnd 在 MobclickAgent.onPause 之前调用
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// presentType is static, so without this reset the next instance's initView would start
		// from 1 and open in the single-column layout.
		presentType = 0;
		page = 1;
	}
}
