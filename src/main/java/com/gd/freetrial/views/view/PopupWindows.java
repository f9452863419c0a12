/*
 * Shows a full-screen popup at the bottom of a parent view for picking a color and a size, as soon
 * as it is constructed. The color grid is filled from the given beans. The size grid is filled
 * from the size list of the color at colorIndex. Each adapter marks the position passed to it, and
 * the buy button only closes the popup.
 */
package com.gd.freetrial.views.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ProductColorAndSizeBean;
import com.gd.freetrial.model.bean.ProductDataBean;
import com.gd.freetrial.model.bean.SizeBean;
import com.gd.freetrial.views.adapter.GoodsDetailsColorGAdapter;
import com.gd.freetrial.views.adapter.GoodsDetailsSizeGAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupWindows extends PopupWindow {

	private MyGridView color_gridview, size_gridview;

	/**
	 * posi_tion and posi_tion2 are handed to the color and size adapters' init. colorIndex must be
	 * a valid index into productColorAndSizeBeans, or get throws outside the catch.
	 */
	public PopupWindows(Context mContext, View parent, GoodsDetailsColorGAdapter goodsDetailsColorGAdapter,
			GoodsDetailsSizeGAdapter goodsDetailsSizeGAdapter,
			ArrayList<ProductColorAndSizeBean> productColorAndSizeBeans,
			ArrayList<ProductDataBean> productDataBeans, int posi_tion, int colorIndex, int posi_tion2) {

		View view = View.inflate(mContext, R.layout.item_popupwindows, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.zoomin));
		color_gridview = (MyGridView) view.findViewById(R.id.color_gridview);
		size_gridview = (MyGridView) view.findViewById(R.id.size_gridview);
		size_gridview.setNumColumns(5);
		color_gridview.setNumColumns(5);

		Button button_buy = (Button) view.findViewById(R.id.button_buy);
		goodsDetailsColorGAdapter.init(productColorAndSizeBeans, posi_tion);
		color_gridview.setAdapter(goodsDetailsColorGAdapter);

		try {
			// Only sizes of the color at colorIndex are listed. Each element must be a JSONObject,
			// and missing keys become empty strings through optString.
			JSONArray jsonArray = productColorAndSizeBeans.get(colorIndex).getSize_list();
			ArrayList<SizeBean> list = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = (JSONObject) jsonArray.get(i);
				String size_id = object.optString("size_id");
				String size_name = object.optString("size_name");
				list.add(new SizeBean(size_id, size_name));
			}
			goodsDetailsSizeGAdapter.init(list, posi_tion2);
			size_gridview.setAdapter(goodsDetailsSizeGAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 设置弹出窗口的宽
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// 设置弹出窗口的高
		this.setHeight(WindowManager.LayoutParams.FILL_PARENT);
		// A background drawable is what lets outside touches dismiss the window.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.setContentView(view);
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		this.update();

		button_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}
}
