/*
 * Binds a list of BiilsBean orders into biils_item rows inside a BaseRecyclerAdapter. init must
 * run before the adapter is counted or bound, because the list is null until then. Each row shows
 * the order number, status, time, quantity and an HTML-coloured total, and labels its action
 * button from the shipping status. That label decides whether a tap sends the confirm-receipt
 * request or opens the review page, after the position is first reported to the handler. Tapping
 * the card opens the order-detail page, and an optional item listener is attached when one is set.
 */
package com.gd.freetrial.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.BiilsBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.views.activity.BillDatailActivity;
import com.gd.freetrial.views.activity.ShowBillActivity;
import com.gd.freetrial.views.commons.KeyApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyBiilsAdapter extends BaseRecyclerAdapter<MyBiilsAdapter.MyBiilsAdapterViewHolder> {

	Context context;
	private ArrayList<BiilsBean> list;
	String bn;
	Handler mHandler;

	public MyBiilsAdapter(Context context) {
		this.context = context;
	}
	/**
	 * bn is overwritten on every bind from that row's status, so btnName only holds until the
	 * first row binds.
	 */
	public void init(ArrayList<BiilsBean> list,String btnName,Handler handler) {
		this.list = list;
		bn = btnName;
		mHandler = handler;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(final MyBiilsAdapterViewHolder holder,
								 final int position, boolean isItem) {

		final BiilsBean bill = list.get(position);
		String bib = "订单号："+bill.getBid();
		holder.bid.setText(bib);
		holder.send_status.setText(bill.getSend_status());
		String bill_time = "时间："+bill.getBill_time();
		holder.bill_time.setText(bill_time);
		String quantity = "数量："+bill.getQuantity();
		holder.quantity.setText(quantity);
		String totalFee = "";
		// For any type other than 1, the fee goes through Integer to float and "##0.00", so 25
		// becomes ￥25.00 and 1234 becomes ￥1234.00 with no grouping, followed by the pay type in
		// grey. Type 1 shows only the pay type, in green, with no amount.
		if (bill.getType() != 1){
			 totalFee = StringUtils.makeHtmlStr("订单总额：","#b4b4b4")
							+StringUtils.makeHtmlStr("￥"+new DecimalFormat("##0.00").format(new Integer(bill.getTotal_fee()).floatValue()),"#ff5b5a")
							+StringUtils.makeHtmlStr("\t("+bill.getPay_type()+")","#b4b4b4");

		}else{
			 totalFee = StringUtils.makeHtmlStr("订单总额：","#b4b4b4")+StringUtils.makeHtmlStr(bill.getPay_type(),"#55cd3d");
		}
		holder.total_fee.setText(Html.fromHtml(totalFee));
		// Shipped ("已发货") gives "confirm receipt", not shipped ("未发货") gives "chase order", and
		// any other status gives "review and share".
		if (bill.getSend_status().equals("已发货")){
			bn = "确认收货";
		}else if (bill.getSend_status().equals("未发货")){
			bn = "我要催单";
		}else{
			bn = "评价晒单";
		}
		holder.sendbtn.setText(bn);
		// the button action belongs to this item, not to the last bound one
		final String buttonName = bn;
		try {
			String picUrl = bill.getPicture();
			// The picture is loaded only for a non-empty URL; an empty one shows the placeholder.
			// Failures are logged, not rethrown.
			if (!StringUtils.isEmpty(picUrl)) {
				KeyApplication.getInstance().displayImage(picUrl,
						holder.picture);
			} else {
				holder.picture.setImageResource(R.mipmap.loading_bg);
			}
		} catch (Exception e) {
			Log.i("Exception", e.getMessage());
		}
		holder.sendbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position goes to the handler on every tap, including the chase-order label,
				// which does nothing else here.
				IHandler.sendMessage(mHandler, IHandler.TYPE201, position, null);
				if (buttonName.equals("确认收货")){
					// Confirming appends "bid=" and the order number to GET_ENSURE_BILL, with
					// mHandler passed along to the request.
					IHttp.doGet(context, mHandler, IConstant.GET_ENSURE_BILL + "bid="+bill.getBid(), 1);
				}else if (buttonName.equals("评价晒单")){
					Intent intent = new Intent(context, ShowBillActivity.class);
					intent.putExtra("bid", bill.getBid());
					context.startActivity(intent);
				}
			}
		});
		holder.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BillDatailActivity.class);
				intent.putExtra("bid", bill.getBid());
				context.startActivity(intent);
			}
		});
		// Only rows bound after setOnItemClickLitener get this listener.
		if (onItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickLitener.OnItemClick(holder.itemView, position);
				}
			});

		}
	}

	@Override
	public int getAdapterItemCount() {
		return list.size();
	}

	@Override
	public MyBiilsAdapterViewHolder getViewHolder(View view) {
		// Passing false skips every findViewById, so this holder's fields stay null.
		return new MyBiilsAdapterViewHolder(view, false);
	}

	@Override
	public MyBiilsAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.biils_item, parent, false);
		return new MyBiilsAdapterViewHolder(v, true);
	}

	public BiilsBean getItem(int position) {
		// A position at or past the end returns null instead of throwing, but a negative one still
		// throws.
		return position < list.size() ? list.get(position) : null;
	}

	public class MyBiilsAdapterViewHolder extends RecyclerView.ViewHolder {
		public View rootView;
		public int position;
		public TextView bid,send_status,bill_time,quantity,total_fee;
		public ImageView picture;
		public Button sendbtn;
		public MyBiilsAdapterViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				bid = (TextView) itemView.findViewById(R.id.bid);
				send_status = (TextView) itemView.findViewById(R.id.send_status);
				bill_time = (TextView) itemView.findViewById(R.id.bill_time);
				quantity = (TextView) itemView.findViewById(R.id.quantity);
				total_fee = (TextView) itemView.findViewById(R.id.total_fee);
				picture = (ImageView) itemView.findViewById(R.id.picture);
				rootView = (View)itemView.findViewById(R.id.card_view);
				sendbtn = (Button)itemView.findViewById(R.id.sendbtn);
			}

		}

	}

	public static interface OnItemClickLitener {
		void OnItemClick(View view, int position);
	}

	public OnItemClickLitener onItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
		this.onItemClickLitener = onItemClickLitener;
	}

}
