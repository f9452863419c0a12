/*
 * Loads the product menu from the server, shows it as a list, and puts a CommodityFragment for the
 * chosen menu entry into fragment_container. initData sends the request, and the handler passes
 * the reply text to getData. getData parses it into menuBean and posts message 0 back to the same
 * handler, which binds the adapter and opens the entry at mPosition. A row tap sets mPosition and
 * swaps in a new CommodityFragment for that row's type. mPosition is static, so the selection is
 * shared by every instance and outlives a recreated fragment.
 */
package com.gd.freetrial.views.fragmet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.MenuBean;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.views.adapter.CommodityLVAdapter;
import com.gd.freetrial.views.fragmet.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品界面
 */
public class MainCommodity extends BaseFragment implements  AdapterView.OnItemClickListener{
    /**
     * Index into menuBean of the open entry; written on each row tap and read when a loaded menu
     * decides which entry to open.
     */
    public static  int  mPosition = 0;
    private  CommodityLVAdapter  adapter;
    private  ListView  listView;
    private  View   view;
    private  CommodityFragment  commodityFragment;
    private  final String mPageName = "MainCommodity";
    private ArrayList<MenuBean>  menuBean = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused on later calls, but initView and initData still run each time, so the
        // listener and adapter are rebuilt and the menu is fetched again.
        if (view == null)
        view = inflater.inflate(R.layout.main_commodity_activity, null);
        initView();
        initData();
        return view;
    }
    private void initView()
    {
       listView = (ListView)view.findViewById(R.id.listview);
       listView.setOnItemClickListener(this);
       // The adapter is only attached to listView in message 0, once menuBean holds the parsed
       // menu.
       adapter = new CommodityLVAdapter(getActivity());
    }
    /***
     * 更新主界面
     */
    private void initData() {
        // Nothing is shown until the reply reaches handler and getData parses it.
        IHttp.doGet(getActivity(), handler, IConstant.GET_PRODUCTS_MENU, 0);
    }
    /***
     * 获取主界面数据
     */
    private void getData(String result) {
        try {
            JSONObject jsonObiect = new JSONObject(result);
            // optInt gives 0 when "code" is missing, so such a reply is read as the normal case.
            int code = jsonObiect.optInt("code");
            String msg = jsonObiect.optString("msg");
            switch (code) {
                case 0: // 正常
                    // "data" is an object whose "menu" field is an array of {type, type_name}.
                    // Its entries fill a new menuBean, so a repeated load does not add them twice.
                    String data = jsonObiect.optString("data");
                    JSONObject dataJson = new JSONObject(data);
                    String menu = dataJson.optString("menu");
                    JSONArray array = new JSONArray(menu);
                    menuBean = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        // A missing field becomes 0 or empty text rather than an exception.
                        int type = obj.optInt("type");
                        String type_name = obj.optString("type_name");
                        menuBean.add(new MenuBean(type,type_name));
                    }
                    // Message 0 returns to this fragment's handler, which does the list and
                    // fragment updates.
                    IHandler.sendMessage(handler, 0, 0, null);
                    break;
                default:
                    // A non-zero code shows the server's msg through the STATE_FALSE case below.
                    IHandler.showToast(handler,IHandler.STATE_FALSE,msg);
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; no message is posted, so the list and open entry stay
            // as they were.
            e.printStackTrace();
        }
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the fragment has left its activity is dropped.
            if (!isAdded()) return;
            switch (msg.what) {
                case IHandler.TYPE400: // 返回成功
                    String json = msg.obj.toString();
                    getData(json);
                    break;
                case IHandler.STATE_FALSE:// Toast
                    IHandler.Toast(getActivity(), msg.obj.toString());
                    break;
                case 0:// 主界面更新
                    adapter.init(menuBean);
                    listView.setAdapter(adapter);
                    // A shorter menu than an earlier one selects its first row; an empty one opens
                    // no category.
                    if (mPosition >= menuBean.size()) mPosition = 0;
                    if (menuBean.isEmpty()) break;
                    commodityFragment =  new CommodityFragment();
                    FragmentManager fragmentManager =getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container,commodityFragment);
                    Bundle bundle = new Bundle();
                    // The chosen row's type is passed under the key "CommodityFragment".
                    bundle.putInt("CommodityFragment",menuBean.get(mPosition).getType());
                    commodityFragment.setArguments(bundle);
                    // The reply may come while the activity is stopped, after its state was saved.
                    fragmentTransaction.commitAllowingStateLoss();
                    break;
            }
            super.handleMessage(msg);
        }
    };



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes menuBean directly, because the adapter was filled from that same list.
        mPosition = position;
        adapter.notifyDataSetChanged();
        commodityFragment =  new CommodityFragment();
        FragmentManager fragmentManager =getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container,commodityFragment);
        Bundle bundle = new Bundle();
        bundle.putInt("CommodityFragment",menuBean.get(position).getType());
        commodityFragment.setArguments(bundle);
        fragmentTransaction.commit();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }
}
