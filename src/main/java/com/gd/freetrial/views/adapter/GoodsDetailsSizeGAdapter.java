/*
 * BaseAdapter for a product's size choices, each a text label whose background becomes button_red
 * when it is the selected index given to init. Tapping a label posts what 2, the position and the
 * size id to the caller's Handler, unlike the 0 sent by GoodsDetailsColorGAdapter. The highlight
 * changes only after init is called with a new index and the view is refreshed.
 */
package com.gd.freetrial.views.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.SizeBean;
import com.gd.freetrial.utils.common.IHandler;

import java.util.List;

/**
 *  尺寸 Adapter
 *
 */
public class GoodsDetailsSizeGAdapter extends BaseAdapter {

	private List<SizeBean> list = null;
	private Activity mActivity = null;
	private Handler mHandler;
	private int posi_tion;

	public GoodsDetailsSizeGAdapter(Activity mActivity,Handler mHandler) {
		this.mActivity = mActivity;
		this.mHandler = mHandler;
	}

	/**
	 * Must run before the adapter is set on a view, since getCount reads list directly.
	 */
	public void init(List<SizeBean> list,int posi_tion){
		this.list = list;
		this.posi_tion = posi_tion;
	} 

	public int getCount() {
		return list.size();
	}

	public SizeBean getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView==null){
			holder = new ViewHolder();
			// Inflated with a null parent, so the root's layout params from size_view are not
			// applied.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.size_view,null);
			holder.size_id = (TextView)convertView.findViewById(R.id.size_id);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final SizeBean bean = list.get(position);
		holder.size_id.setText(bean.getSize_name());

		// Setting background 0 on the other rows clears a highlight that a recycled view may still
		// carry.
		if (position == posi_tion) {
			holder.size_id.setBackgroundResource(R.anim.button_red);
		} else {
			holder.size_id.setBackgroundResource(0);
		}

		// The listener is replaced on every call, so the tap reports the row's current position.
		holder.size_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IHandler.sendMessage(mHandler, 2, position, bean.getSize_id());
			}
		});
		return convertView;
	}

	public static class ViewHolder
	{
		public TextView size_id;
	}
}
