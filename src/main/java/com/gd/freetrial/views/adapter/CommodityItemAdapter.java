/*
 * RecyclerView adapter that lists PersonBean products as cards showing a name and a picture.
 * Tapping a card opens GoodsItemActivity with the product's pid and name as the cid and title
 * extras. getItemCount and onBindViewHolder read the list directly, so init must supply it before
 * the adapter is bound. Images load through the shared KeyApplication instance, and only the last
 * card gets a bottom margin.
 */
package com.gd.freetrial.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.PersonBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.views.activity.GoodsItemActivity;
import com.gd.freetrial.views.commons.KeyApplication;

import java.util.List;

public class CommodityItemAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<PersonBean> list;
	Context context;

	public CommodityItemAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference without copying it; nothing here notifies the
	 * RecyclerView, so the caller does that after changing the data.
	 */
	public void init(List<PersonBean> list) {
		this.list = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.commodity_item_recylerview, parent, false);
		// Every row uses the same layout, so viewType is ignored; passing true makes the holder
		// look up its three child views.
		return new SimpleAdapterViewHolder(v, true);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final PersonBean person = list.get(position);
		((SimpleAdapterViewHolder) holder).product_name.setText(person
				.getProduct_name());
		// Image errors are only logged, so binding still goes on to set the row's click listener.
		try{
			String picture = person.getPicture();
			if(!StringUtils.isEmpty(picture)){
				KeyApplication.getInstance().displayImage(picture, ((SimpleAdapterViewHolder) holder).picture);
			}
		}catch(Exception e){
			Log.i("Exception", e.getMessage());
		}
		
		// Only the last row gets a bottom margin of 10 pixels; e.g. with 5 items, only position 4
		// gets it.
		if(position == list.size() - 1){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((SimpleAdapterViewHolder) holder).rootView.getLayoutParams();
	        layoutParams.setMargins(0, 0, 0, 10);
	        ((SimpleAdapterViewHolder) holder).rootView.setLayoutParams(layoutParams);
		}
	
		((SimpleAdapterViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The product pid travels under the key cid, next to the product name as the
				// title.
				Intent intent = new Intent(context, GoodsItemActivity.class);
				intent.putExtra("cid", person.getPid());
				intent.putExtra("title", person.getProduct_name());
				context.startActivity(intent);
			}
		});
		
		
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {

		public ImageView picture;
		public TextView product_name;
		public LinearLayout rootView;
		public int position;

		public SimpleAdapterViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				product_name = (TextView) itemView
						.findViewById(R.id.product_name);
				picture = (ImageView) itemView.findViewById(R.id.picture);
				rootView = (LinearLayout) itemView.findViewById(R.id.card_view);
			}
		}
	}

	/**
	 * Positions at or past the end return null instead of throwing; e.g. with 3 items, getItem(3)
	 * gives null.
	 */
	public PersonBean getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

}
