/*
 * Shows a two-column grid of category entries for the type stored in the fragment arguments under
 * TAG, loaded page by page from GET_CATEGORY. initData sends the GET; the reply reaches `handler`
 * as TYPE400, which stops the spinner and passes the JSON to getData. getData adds one PersonBean
 * per element of data.cate_list through first_product, then posts what=0 to draw. Pull-to-refresh
 * resets page to 1, and scrolling near the end advances it under a 2000 ms throttle. page_state
 * stops that advance after empty, failed or offline loads.
 */
package com.gd.freetrial.views.fragmet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.PersonBean;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.utils.net.NetWork_Status_Listener;
import com.gd.freetrial.views.adapter.CommodityItemAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityFragment extends Fragment {

	public static final String TAG = "CommodityFragment";
	private View view;
	
	private final String mPageName = "CommodityFragment";
	
	RecyclerView recyclerView;
	CommodityItemAdapter adapter;
	GridLayoutManager layoutManager;
	SwipeRefreshLayout swipeRefreshLayout;
	private int type;
	private View headerView;
	private ArrayList<PersonBean> mGoods;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null){
			view = inflater.inflate(R.layout.fragment, null);
		}
		// Bundle.getInt returns 0 when the key is absent, so a missing argument requests type 0.
		type = getArguments().getInt(TAG);
		initView();
		// The first page is requested directly, not through a handler message.
		initData(type);
		return view;
	}

	private void initView(){
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view_test_rv);
	    recyclerView.setItemAnimator(new DefaultItemAnimator());
	    recyclerView.setHasFixedSize(true);
		adapter = new CommodityItemAdapter(getActivity());
		
		// Two spans per row; the load-more threshold below counts items, not rows.
		layoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(layoutManager);
		//swipeRefreshLayout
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
					initData(type);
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
				if (lastVisibleItem >= totalItemCount - 6 && dy > 0) {
					//加载更多功能的代码
					if (isLoadingMore) {
						/*上拉加载仓促的时候显示不明显，做一层保护允许正在加载的时候不允许继续加载*/
						IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
						return;
					}else {
						// lastClick moves on every qualifying event, so a load needs a 2000 ms
						// pause since the previous near-bottom scroll.
						if((System.currentTimeMillis() - lastClick) >= 2000){
							if (page_state) {
								page++;
							}
							initData(type);
							isLoadingMore = false;
						}
			    	     lastClick = System.currentTimeMillis();
					}
				}
			}
		});
	}
	
	private int page = 1;
	/**
	 * Starts true, so pull-to-refresh is refused until the first TYPE400 or STATE_FALSE message
	 * clears it.
	 */
	boolean isrefreshing = true;
	boolean isLoadingMore = false;
	long lastClick = 0;
	/**
	 * True only after a non-empty cate_list; while false, scroll loading repeats the current page
	 * instead of advancing.
	 */
	boolean page_state = true;
	/******连接服务器*******/
	private void initData(int type){
		boolean network_status_bool = NetWork_Status_Listener.isNetworkAvailable(getActivity());
		if(network_status_bool){
			String url = IConstant.GET_CATEGORY + "type=" + type + "&page_no=" + page;
			IHttp.doGet(getActivity(), handler, url, 0); 
		}else{
			// Going offline also stops page advancing, so the next scroll load retries the same
			// page.
			page_state = false;
			IHandler.showToast(handler, IHandler.STATE_FALSE, "无法请求网络");
		}
	}
	/*****处理返回数据*******/
	private void getData(String json){
		// Replaced before parsing; the adapter gets the new list only through the page-1 what=0
		// branch.
		if (page == 1) {
			mGoods = new ArrayList<PersonBean>();
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.optInt("code");
			String msg = jsonObject.optString("msg");
			switch (code) {
			case 0:/*请求返回成功*/
				String data = jsonObject.optString("data");
				// Both an empty data array and an empty cate_list end paging with the same toast.
				if (!data.equals("[]")) {
					JSONObject cate = new JSONObject(data);
					String cate_list = cate.optString("cate_list");
					if (!cate_list.equals("[]")) {
						   JSONArray array = new JSONArray(cate_list);
						  for (int i = 0; i < array.length(); i++) {
							  JSONObject obj = (JSONObject) array.get(i);
							// Passing 1 means every element is added; first_product skips the add
							// only when given 0.
							first_product(obj,1);
						}
						IHandler.sendMessage(handler, 0, 0, null);
						page_state = true;
					}else {
						page_state = false;
						IHandler.showToast(handler, IHandler.STATE_FALSE, "没有更多商品了");
					}
				}else {
					page_state = false;
					IHandler.showToast(handler, IHandler.STATE_FALSE, "没有更多商品了");
				}
				break;
			default:
				IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
				break;
			}
			
		} catch (JSONException e) {
			page_state = false;
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 自定义方法：将Json转换成Java对象
	 * @param data
	 * @throws JSONException
	 */
	private void first_product(JSONObject data,int code) throws JSONException {
			  String cid = data.optString("cid");
			  String name = data.optString("name");
			  String picture = data.optString("picture");
			  if (code != 0) {
				  mGoods.add(new PersonBean(cid,name, "", "", type, "",picture));
			  }
	}
	/*********处理handler***********/
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IHandler.TYPE400:
				// The spinner stops before parsing, so a malformed reply still ends the refresh.
				isrefreshing = false;
				swipeRefreshLayout.setRefreshing(isrefreshing);
				String json = msg.obj.toString();
				getData(json);
				break;
			case 0:
				if (page == 1) {
					isrefreshing = false;
					adapter.init(mGoods);
					recyclerView.setAdapter(adapter);
					swipeRefreshLayout.setRefreshing(isrefreshing);
				}
				adapter.notifyDataSetChanged();
				break;
			case IHandler.STATE_FALSE:
				isrefreshing = false;
				swipeRefreshLayout.setRefreshing(isrefreshing);
				// A late message after the fragment is detached skips the toast but still resets
				// the refresh state.
				if (getActivity() != null)
					IHandler.Toast(getActivity(), msg.obj.toString());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart so the analytics page span matches visibility.
		MobclickAgent.onPageEnd(mPageName);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

}
