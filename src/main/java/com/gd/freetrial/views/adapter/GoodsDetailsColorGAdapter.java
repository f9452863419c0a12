/*
 * BaseAdapter for a product's colour choices, showing each colour's thumbnail and an overlay on
 * the selected one. The selection comes from the index given to init. A tap on a thumbnail only
 * posts the position and colour id to the caller's Handler, so the overlay moves after init is
 * called with a new index and the view is refreshed. Rows reuse a ViewHolder stored as the view's
 * tag.
 */
package com.gd.freetrial.views.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ProductColorAndSizeBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.views.commons.KeyApplication;

import java.util.List;

/**
 *  颜色 Adapter
 *
 */
public class GoodsDetailsColorGAdapter extends BaseAdapter {

	private List<ProductColorAndSizeBean> list = null;
	private Activity mActivity = null;
	private Handler mHandler;
	/**
	 * Index of the selected colour; a value outside the list leaves every overlay hidden.
	 */
	private int posi_tion;

	public GoodsDetailsColorGAdapter(Activity mActivity,Handler mHandler) {
		this.mActivity = mActivity;
		this.mHandler = mHandler;
	}
	public void init(List<ProductColorAndSizeBean> list,int posi_tion){
		this.posi_tion = posi_tion;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public ProductColorAndSizeBean getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView==null){
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply layout params from the
			// root of color_view.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.color_view,null);
			holder.color_id = (ImageView)convertView.findViewById(R.id.color_id);
			holder.color_onclick = (FrameLayout)convertView.findViewById(R.id.color_onclick);
			convertView.setTag(holder);
		}else{
			// A recycled view already carries its holder, so no findViewById lookups repeat.
			holder = (ViewHolder)convertView.getTag();
		}
		final ProductColorAndSizeBean bean = list.get(position);

		//加载颜色图片
		String thumbnail = bean.getThumbnail();
		// An empty thumbnail skips the image load.
		if(!StringUtils.isEmpty(thumbnail)){
			KeyApplication.getInstance().displayImage(thumbnail, holder.color_id);
		}
 
		// Only the selected position shows the overlay.
		if (position == posi_tion) {
			holder.color_onclick.setVisibility(View.VISIBLE);
		} else {
			holder.color_onclick.setVisibility(View.INVISIBLE);
		}

		// A new listener replaces the old one on each call, so a recycled view reports the
		// position it is now bound to.
		holder.color_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends what 0 together with the position and the colour id.
				IHandler.sendMessage(mHandler, 0, position, bean.getColor_id());
			} 
		});
		return convertView;
	}

	public static class ViewHolder
	{
		public ImageView color_id;
		public FrameLayout color_onclick;
	}
}
