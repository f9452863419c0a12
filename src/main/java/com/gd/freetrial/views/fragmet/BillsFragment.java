/*
 * Shows the user's bills page by page, filtered by the "code" extra of the host Activity's Intent,
 * which also picks the title and the action-button label given to the adapter. Every load goes
 * through `handler`: a STATE_TRUE message runs initData, which sends a GET tagged with id 0. The
 * reply comes back as TYPE400 and is routed by that id to getData, or to getEnsure_Bill for id 1.
 * Parsed rows are drawn by a what=0 message. The paging and busy flags are shared by the refresh
 * and scroll listeners, the receiver and the handler.
 */
package com.gd.freetrial.views.fragmet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.BiilsBean;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.utils.net.NetWork_Status_Listener;
import com.gd.freetrial.views.adapter.MyBiilsAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillsFragment extends Fragment {
	private View view;
	private final String mPageName = "BillsFragment";
	
	TextView title;
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	SwipeRefreshLayout swipeRefreshLayout;
	MyBiilsAdapter adapter;
	ArrayList<BiilsBean> biilsBean;
	/**
	 * One-based page number sent as page_no; page 1 means the list is replaced rather than
	 * appended to.
	 */
	int page = 1;
	/**
	 * Copied from the Intent extra and also sent as the is_send query value; "0", "1" and anything
	 * else select the three title/label pairs below.
	 */
	String is_send = "";
	String btnName = "";
	/**
	 * Adapter position reported by the last TYPE201 message; getEnsure_Bill removes the row at
	 * this position.
	 */
	int index = 0;
	
	/**
	 * Starts true, so a pull-to-refresh before the first reply is refused. It is cleared by the
	 * page-1 render, a STATE_FALSE message or a JSON error.
	 */
	boolean isrefreshing = true;
	boolean isLoadingMore = false;
	/**
	 * Set false when the server returns an empty data array; scroll loading then re-requests the
	 * same page instead of advancing.
	 */
	boolean page_state = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null){
			view = inflater.inflate(R.layout.biils_activity, null);
		
		}
		 // For example, code "1" gives the second label and the app_no_goods title; any value
		 // other than "0" or "1" falls to the last branch.
		 is_send = getActivity().getIntent().getStringExtra("code");
		title = (TextView) view.findViewById(R.id.title);
		if (is_send.equals("0")) {
			btnName = "我要催单";
			title.setText(R.string.app_no_delivery);
		}else if (is_send.equals("1")) {
			btnName = "确认收货";
			title.setText(R.string.app_no_goods);
		}else {
			btnName = "评价晒单";
			title.setText(R.string.app_no_evaluation);
		}
		initView();
		// The first page is requested through the handler, the same path used by later reloads.
		IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
		return view;
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			// Only code 0 triggers a reload, and it reuses the current page value rather than
			// resetting it to 1.
			int code = Integer.valueOf(mBundle.getString("code"));
			switch (code) {
			case 0:
			   IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
				break;

			default:
				break;
			}
		}
	};
	private void initView(){
		// Registered on every initView call, which runs from each onCreateView; onDestroyView
		// unregisters it, so each view lifetime holds one registration.
		IntentFilter filter = new IntentFilter(
				"Ox007");
		getActivity().registerReceiver(broadcastReceiver, filter);
		
		recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view_test_rv);
		RelativeLayout header_left = (RelativeLayout)view.findViewById(R.id.button_left);
		header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		//设置布局管理器
		layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		//swipeRefreshLayout
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		if (adapter == null) {
			adapter = new MyBiilsAdapter(getActivity());
		}
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//先判断是否是正在下拉刷新
				if (isrefreshing) {
					/*下拉刷新仓促的时候显示不明显，做一层保护允许正在刷新的时候不允许继续刷新*/
					IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
					return;
				}else {
					page = 1;
					getDate();
				}
			}
		});
		//设置刷新样式
		swipeRefreshLayout.setColorSchemeResources(R.color.app_color_value_5d4b47, R.color.app_color_value_52a3fe,R.color.app_color_value_55cd3d);
		//滑动监听
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
				int totalItemCount = layoutManager.getItemCount();
				//判断是否接近底部，并且是向下滚动
				if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {
					//加载更多功能的代码
					if (isLoadingMore) {
						/*上拉加载仓促的时候显示不明显，做一层保护允许正在加载的时候不允许继续加载*/
						IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
						return;
					}else {
						// lastClick is updated on every qualifying event, even throttled ones, so
						// a load needs a 2000 ms gap since the previous near-bottom event. Events
						// at 0, 1500 and 3000 ms load only at 0, because lastClick starts at 0.
						if((System.currentTimeMillis() - lastClick) >= 2000){
							// After an empty reply, page_state is false and the same page number
							// is fetched again.
							if (page_state) {
								page++;
							}
							getDate();
							isLoadingMore = false;
						}
			    	     lastClick = System.currentTimeMillis();
					}
				}
			}
		});
	}

	/**
	 * Only queues a STATE_TRUE message; the request itself is made by initData on the handler.
	 */
	private void getDate(){
		IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
	}
	/****连接服务器****/
	private void initData() {
		boolean network_status_bool=NetWork_Status_Listener
				.isNetworkAvailable(getActivity());
		if (network_status_bool) {
			// The query is appended straight after GET_MY_BILLS; page 2 with is_send "1" adds
			// "page_no=2&is_send=1". The final 0 is the id the handler uses to pick getData.
			IHttp.doGet(getActivity(), handler,
					IConstant.GET_MY_BILLS + "page_no=" + page+"&is_send=" + is_send, 0);
		} else {
			IHandler.showToast(handler, IHandler.STATE_FALSE, "无法请求网络");
		}
	}
	long lastClick = 0;
	/*****处理返回数据*******/
	private void getData(String json){
		try {
			// The new list is not given to the adapter until a page-1 what=0 message; later pages
			// append to this same list, which the adapter already holds.
			if (page == 1) {
				biilsBean = new  ArrayList<BiilsBean>();
			}
			
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.optInt("code");
			String msg = jsonObject.optString("msg");
			switch (code) {
			case 0:/*请求返回成功*/
				String data = jsonObject.optString("data");
				// A literal "[]" for data means no more bills; anything else must be an object
				// holding a bill_list array.
				if (!data.equals("[]")) {
					JSONObject json_data = new JSONObject(data);
					String bill_list = json_data.optString("bill_list");
					JSONArray array = new JSONArray(bill_list);
					for (int i = 0; i < array.length(); i++) {
						  JSONObject obj = (JSONObject) array.get(i);
						  String picture = obj.optString("picture");
						  int type = obj.optInt("type");
						  String send_status = obj.optString("send_status");
						  String bid = obj.optString("bid");
						  String type_name = obj.optString("type_name");
						  String bill_time = obj.optString("bill_time");
						  String pay_type = obj.optString("pay_type");
						  String quantity = obj.optString("quantity");
						  String total_fee = obj.optString("total_fee");
						  biilsBean.add(new BiilsBean(picture, type, send_status, bid, type_name, bill_time, pay_type, quantity, total_fee));
					}
					page_state = true;
					// Sent once, after every row of this page has been appended, so the render
					// sees the whole page.
					IHandler.sendMessage(handler, 0, 0, null);
				}else {
					page_state = false;
					IHandler.showToast(handler, IHandler.STATE_FALSE, "已经没有更多订单了");
				}
				break;
			default:
				IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply stops the spinner but leaves page and page_state as they were.
			isrefreshing = false;
			swipeRefreshLayout.setRefreshing(isrefreshing);
		}
	}
	/*******我要催单 ，确认收货******/
	private void getEnsure_Bill(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
		    int code = jsonObject.optInt("code");
		    String msg = jsonObject.optString("msg");
		    switch (code) {
			case 0:
				biilsBean.remove(index);
				adapter.notifyDataSetChanged();
				/*发送广播出去*/
				Intent intent = new Intent("Ox005");
				intent.putExtra("code", String.valueOf(0));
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
	 * Bound to the Looper of the thread that constructs the fragment, so every message branch and
	 * the fields it touches run on that thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IHandler.STATE_TRUE:
				initData();
				break;
			case IHandler.TYPE201:
				index = msg.arg1;
				break;
			case 0:
				// Only page 1 re-initialises and re-attaches the adapter, passing it this handler;
				// later pages just refresh the existing list.
				if (page == 1) {
					adapter.init(biilsBean,btnName,handler);
					recyclerView.setAdapter(adapter);
					isrefreshing = false;
					swipeRefreshLayout.setRefreshing(isrefreshing);
				}
				adapter.notifyDataSetChanged();
				break;
				/****返回信息****/
			case IHandler.TYPE400:
				int id = msg.arg1;
				String json = msg.obj.toString();
				// arg1 carries the request id given to IHttp.doGet; other ids are ignored.
				if (id == 0) {
					getData(json);
				}else if (id == 1) {
					getEnsure_Bill(json);
				}
				break;
			case IHandler.STATE_FALSE:
				// Each toast posted as STATE_FALSE also stops the refresh spinner and clears
				// isrefreshing.
				IHandler.Toast(getActivity(), msg.obj.toString());
				isrefreshing = false;
				swipeRefreshLayout.setRefreshing(isrefreshing);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(broadcastReceiver);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so the analytics page span covers the visible
		// period.
		MobclickAgent.onPageEnd(mPageName);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
}
