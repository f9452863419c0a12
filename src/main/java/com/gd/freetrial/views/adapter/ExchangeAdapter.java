/*
 * RecyclerView adapter for exchange options, each showing a picture, the exchange text and the
 * required score, with the item at the chosen index outlined by a border. A tap does not change
 * the selection itself. It sends a message to the caller's Handler, so the border moves only when
 * init is called again with a new index and the adapter is refreshed.
 */
package com.gd.freetrial.views.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ExhangeBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.views.commons.KeyApplication;

import java.util.List;

public class ExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity mContext;
	List<ExhangeBean> mList;
	Handler mHandler;
	private LayoutInflater mLayoutInflater;
	/**
	 * Position that is drawn with the border; a value outside the list, such as -1, leaves every
	 * item without one.
	 */
	int mIndex;

	public ExchangeAdapter(Activity context, Handler handler) {
		mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		mHandler = handler;
	}
	
	
	/**
	 * Stores the list reference and the selected index; this must run before the first layout
	 * because getItemCount reads mList.
	 */
	public void init(List<ExhangeBean> list, int index) {
		mList = list;
		mIndex = index;
	}
	
	public int getContentItemCount() {
		return mList.size();
	}

	/** 创建新View，被LayoutManager所调用 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new BodyViewHolder(mLayoutInflater.inflate(R.layout.item_exchange, viewGroup, false));
	}

	/** 将数据与界面进行绑定的操作 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

		if (viewHolder instanceof BodyViewHolder) {
			String url = mList.get(position).getPicture();
			if(!StringUtils.isEmpty(url)){
				KeyApplication.getInstance().displayImage(url, ((BodyViewHolder) viewHolder).icon);
			}
			// The background is set on both branches so that a recycled view does not keep the
			// border it had at another position.
			if(position == mIndex){
				((BodyViewHolder) viewHolder).item_view.setBackgroundResource(R.drawable.view_border);
			}else{
				((BodyViewHolder) viewHolder).item_view.setBackgroundResource(0);
			}
			((BodyViewHolder) viewHolder).title.setText(mList.get(position).getExchange_str());
			((BodyViewHolder) viewHolder).price.setText(mList.get(position).getNeed_score());
			((BodyViewHolder) viewHolder).item_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes 0, the position captured at bind time, and null to
					// IHandler.sendMessage for mHandler.
					IHandler.sendMessage(mHandler, 0, position, null);
				}
			});
		}
	}

	/** 获取数据的数量 */
	@Override
	public int getItemCount() {
		return getContentItemCount();
	}
	
	/** 自定义的ViewHolder，持有每个Item的的所有界面元素 */
	public static class BodyViewHolder extends RecyclerView.ViewHolder {
		
		private ImageView icon;
		private TextView title;
		private TextView price;
		private FrameLayout item_view;

		public BodyViewHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.icon);
			title = (TextView) view.findViewById(R.id.title);
			price = (TextView) view.findViewById(R.id.price);
			item_view = (FrameLayout) view.findViewById(R.id.item_view);
		}
	}
	
}
