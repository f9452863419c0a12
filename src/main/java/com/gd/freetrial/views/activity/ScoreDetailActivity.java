/*
 * Shows a score history screen: a summary of five sections above a paged list of score records,
 * with pull-to-refresh and scroll-to-bottom paging. Loading runs as a chain through the handler.
 * getData asks for the summary, and getJson parses it into stb and posts message 0. Message 0 asks
 * for the current page of records, and getRecordJson adds them to sb and posts STATE_TRUE so the
 * adapter shows both lists. The fields page, page_state, isrefreshing and lastClick are shared by
 * the refresh listener, the scroll listener and the handler. Errors and notices go through
 * STATE_FALSE, which shows a toast and stops the refresh indicator.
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
import com.gd.freetrial.model.bean.ScoreBean;
import com.gd.freetrial.model.bean.ScoreTopBean;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.utils.net.NetWork_Status_Listener;
import com.gd.freetrial.views.adapter.ScoreDetailAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细
 */
@ContentView(R.layout.score_detail)
public class ScoreDetailActivity extends AppCompatActivity{
    /**
     * Page label passed to the analytics page start and end calls in onResume and onPause.
     */
    private final String mPageName = "ScoreDetailActivity";
    @ViewInject(R.id.rv_list)
    RecyclerView rv_list;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept in a field so the scroll listener can read the last visible position and the item
     * count.
     */
    LinearLayoutManager layoutManager;
    ScoreDetailAdapter sdAdapter;
    /**
     * Rows shown by the adapter, with the header row first. It stays null until a page-1 record
     * response with code 0 builds it, and later pages only append to it.
     */
    List<ScoreBean> sb=null;
    /**
     * getJson replaces the five summary entries on every call, and message 2001 hands it to the
     * adapter.
     */
    List<ScoreTopBean> stb=new ArrayList<ScoreTopBean>();
    /**
     * Holds the entry being built, and getJson assigns a fresh instance before each of the five
     * sections.
     */
    ScoreTopBean scoreTopBean=new ScoreTopBean();
    /**
     * Starts true, so pull-to-refresh is ignored until the first page has been shown or a load has
     * failed. The page-1 branch of message 2001 and message 2002 set it false.
     */
    boolean isrefreshing = true;// 下拉刷新控制
    boolean isLoadingMore = false;// 显示更多控制
    int page = 1;// 当前页码
    /**
     * Reset whenever the near-bottom condition is met, even when that load is skipped.
     */
    long lastClick = 0;// 上次加载更多的时间
    /**
     * Set by getRecordJson: false after an empty page and true after a page with rows. While it is
     * false, the scroll listener stops advancing page.
     */
    boolean page_state = true;// 是否有更多
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be injected before init, which uses rv_list and swipeRefreshLayout. getData
		// then starts the summary-then-records chain.
		super.onCreate(savedInstanceState);
		ViewInjectUtils.inject(this);
		init();
		getData();
	}
	
	/**
	 * Requests only the summary, and the record list follows once getJson posts message 0. When
	 * offline, the toast goes through STATE_FALSE, which also ends the refresh state.
	 */
	private void getData() {
		boolean network_status_bool = NetWork_Status_Listener.isNetworkAvailable(this);
        if (network_status_bool) {
        	// The last argument is 0 here and 1 in the record request. The handler's 400 case
        	// sends arg1 0 to getJson and any other value to getRecordJson.
        	IHttp.doGet(this, handler, IConstant.GET_SCORE_DATAIL + "page_no="+page,0);
        } else {
            IHandler.showToast(handler, IHandler.STATE_FALSE, "无法请求网络");
        }
	}
	
	 private void init() {
    	findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScoreDetailActivity.this.finish();
			}
		});
	    layoutManager = new LinearLayoutManager(this);
	    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
	    rv_list.setLayoutManager(layoutManager);
	    if (sdAdapter == null) {
	    	sdAdapter = new ScoreDetailAdapter(this);
        }
	    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while isrefreshing is true only shows a toast, but that toast travels as
                // STATE_FALSE, which sets isrefreshing false, so the next pull reloads.
                if (isrefreshing) {
                	IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
                } else {
                    // Going back to page 1 makes getRecordJson rebuild the list with its header row.
                    page = 1;
                    getData();
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.app_color_value_5d4b47, R.color.app_color_value_52a3fe, R.color.app_color_value_55cd3d);
        
        rv_list.setOnScrollListener(new RecyclerView.OnScrollListener() {// 监听到底自动加载更多
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Fires when scrolling down with the last visible position within four of the end.
                // With 20 items, position 16 or later triggers, since 16 >= 20 - 4.
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {
                    if (isLoadingMore) {
                    	IHandler.showToast(handler, IHandler.STATE_FALSE, "ignore manually update!");
                    } else {
                        // Loads at most once per 2 seconds, measured from the last trigger.
                        // Triggers at 0 s and 1.5 s load once, because 1.5 s resets lastClick, so
                        // the next load needs 3.5 s or later.
                        if (System.currentTimeMillis() - lastClick >= (2 * 1000)) {
                        	// With page_state false the page number stays the same, so the same
                        	// page number is requested again.
                        	if(page_state){
                        	page++;
                        	}
                        	// Message 0 requests records for the new page directly, without
                        	// reloading the summary.
                        	IHandler.sendMessage(handler, 0, 0, null);
                            isLoadingMore = false;
                        }
                        lastClick = System.currentTimeMillis();
                    }
                }
            }
        });
	}
	 
	/**
	 * Parses one page of records, and only code 0 touches sb. Each element of data is appended and
	 * STATE_TRUE is posted, while a data value of exactly "[]" marks the end of paging. Any other
	 * code shows the server msg through STATE_FALSE.
	 */
	private void getRecordJson(String json) {
    	try {
			JSONObject jsonObject = new JSONObject(json);
			String msg=jsonObject.optString("msg");
			int code=jsonObject.optInt("code");
			switch (code) {
			case 0:
				if(page==1){
					sb=new ArrayList<ScoreBean>();
					ScoreBean sBean=new ScoreBean();
					sBean.setTime("日期");
					sBean.setChannel("积分来源");
					sBean.setId("积分");
					sBean.setScore(0);
					sb.add(sBean);
				}	
				// For pages after the first, sb must already exist from an earlier page-1 load.
				String data=jsonObject.optString("data");
				if(!data.equals("[]")){
				JSONArray jdata=new JSONArray(data);
				for(int i=0;i<jdata.length();i++){
					ScoreBean scoreBean=new ScoreBean();
					// Each element must be a JSON object or the cast fails. optString and optInt
					// give an empty string and 0 for missing keys.
					JSONObject object=(JSONObject) jdata.get(i);
					scoreBean.setTime(object.optString("time"));
					scoreBean.setChannel(object.optString("channel"));
					scoreBean.setId(object.optString("id"));
					scoreBean.setScore(object.optInt("score"));
					sb.add(scoreBean);
					}
				page_state=true;
				IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
				}else{
				page_state=false;	
				IHandler.showToast(handler, IHandler.STATE_FALSE, "没有更多数据了");
				 }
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
	 * Appends ten generated rows whose channel and score carry the index 0 to 9, prints each row's
	 * time and posts STATE_TRUE. sb must be non-null before it runs.
	 */
	private void test() {
    	for (int i = 0; i < 10; i++) {
    		ScoreBean scoreBean = new ScoreBean();
    		scoreBean.setTime("16-08-1"+i);
    		scoreBean.setChannel("单品分享"+i);
    		scoreBean.setId("23432");
    		scoreBean.setScore(i);
			sb.add(scoreBean);
		}
    	for (ScoreBean j:sb) {
    		System.out.println(j.getTime());
		}
    	IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, null);
    }
    
    /**
     * Parses the summary into five ScoreTopBean entries, which replace stb's in the order link_hit,
     * l2_user, l3_user, l2_bill, l3_bill. Every section must be present. A missing one throws when
     * parsed, which leaves the earlier entries in stb and sends no record request.
     */
    private void getJson(String json) {
    	try {
			JSONObject jsonObject = new JSONObject(json);
			String msg=jsonObject.optString("msg");
			int code=jsonObject.optInt("code");
			switch (code) {
			case 0:
				String data=jsonObject.optString("data");
				// data is read as text and parsed again as an object. A missing data key gives an
				// empty string, which JSONObject rejects.
				JSONObject jdata=new JSONObject(data);
				// Cleared only after data has parsed, so an unparsable data value leaves the
				// previous five entries in place.
				stb.clear();
				String link_hit=jdata.optString("link_hit");	
				JSONObject jlink_hit=new JSONObject(link_hit);
				// A new instance per section is needed because stb keeps references, and reusing
				// one object would leave five references to the last section.
				scoreTopBean=new ScoreTopBean();
				scoreTopBean.setD_quantity(jlink_hit.optInt("d_quantity"));
				scoreTopBean.setD_score(jlink_hit.optInt("d_score"));
				scoreTopBean.setS_quantity(jlink_hit.optInt("s_quantity"));
				scoreTopBean.setS_score(jlink_hit.optInt("s_score"));
				stb.add(scoreTopBean);
				
				String l2_user=jdata.optString("l2_user");	
				JSONObject jl2_user=new JSONObject(l2_user);
				scoreTopBean=new ScoreTopBean();
				scoreTopBean.setD_quantity(jl2_user.optInt("d_quantity"));
				scoreTopBean.setD_score(jl2_user.optInt("d_score"));
				scoreTopBean.setS_quantity(jl2_user.optInt("s_quantity"));
				scoreTopBean.setS_score(jl2_user.optInt("s_score"));
				stb.add(scoreTopBean);
				
				String l3_user=jdata.optString("l3_user");	
				JSONObject jl3_user=new JSONObject(l3_user);
				scoreTopBean=new ScoreTopBean();
				scoreTopBean.setD_quantity(jl3_user.optInt("d_quantity"));
				scoreTopBean.setD_score(jl3_user.optInt("d_score"));
				scoreTopBean.setS_quantity(jl3_user.optInt("s_quantity"));
				scoreTopBean.setS_score(jl3_user.optInt("s_score"));
				stb.add(scoreTopBean);
				
				String l2_bill=jdata.optString("l2_bill");	
				JSONObject jl2_bill=new JSONObject(l2_bill);
				scoreTopBean=new ScoreTopBean();
				scoreTopBean.setD_quantity(jl2_bill.optInt("d_quantity"));
				scoreTopBean.setD_score(jl2_bill.optInt("d_score"));
				scoreTopBean.setS_quantity(jl2_bill.optInt("s_quantity"));
				scoreTopBean.setS_score(jl2_bill.optInt("s_score"));
				stb.add(scoreTopBean);
				
				String l3_bill=jdata.optString("l3_bill");	
				JSONObject jl3_bill=new JSONObject(l3_bill);
				scoreTopBean=new ScoreTopBean();
				scoreTopBean.setD_quantity(jl3_bill.optInt("d_quantity"));
				scoreTopBean.setD_score(jl3_bill.optInt("d_score"));
				scoreTopBean.setS_quantity(jl3_bill.optInt("s_quantity"));
				scoreTopBean.setS_score(jl3_bill.optInt("s_score"));
				stb.add(scoreTopBean);
				// Message 0 chains to the record request, so records are fetched only after a full
				// summary has parsed.
				IHandler.sendMessage(handler, 0, 0, null);
				break;
			default:
				IHandler.showToast(handler, IHandler.STATE_FALSE,msg);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Built during activity construction on the main thread, so every branch runs there and may
     * touch views. Message 0 asks for a page of records, TYPE400 carries a response body in obj,
     * STATE_TRUE binds the lists and STATE_FALSE shows obj as a toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:// 请求数据
            	IHttp.doGet(ScoreDetailActivity.this, handler,IConstant.GET_SCORE_RECORD + "page_no="+page,1);    
                break;
            case IHandler.TYPE400:
            	// obj must be non-null here, and arg1 chooses the parser.
            	String json=msg.obj.toString();
            	if(msg.arg1==0){
            		getJson(json);
            	}else{
            		getRecordJson(json);
            	}
            	break;
            case IHandler.STATE_TRUE:
            	// The adapter is bound and the refresh indicator stopped only on page 1. Later
            	// pages pass the new row count and notify the change.
            	sdAdapter.init(sb.size(), stb, sb);
            	if(page==1){
            	rv_list.setAdapter(sdAdapter);	
            	isrefreshing=false;
            	swipeRefreshLayout.setRefreshing(isrefreshing); 	
            	}
            	sdAdapter.notifyDataSetChanged();
            	break;
            case IHandler.STATE_FALSE:
            	// Any toast sent here also clears isrefreshing and stops the indicator, whether it
            	// reports a failure, the end of paging or an ignored pull.
            	IHandler.Toast(ScoreDetailActivity.this, msg.obj.toString());
            	isrefreshing=false;
            	swipeRefreshLayout.setRefreshing(isrefreshing);
            	break;
            default:
            	break;
            }
            super.handleMessage(msg);
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onResume here, with onPageEnd and onPause below, mark the span this page
        // is visible, recorded under mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

}
