/*
 * RecyclerView adapter for a history of exchange records. Each row shows the time, an HTML block
 * of labelled amount, account and status lines, and the score in red with a minus sign.
 * getItemCount and binding read the list directly, so init must supply it first. Binding goes
 * through initView, which builds the HTML with setStyle and the score text with setNumber.
 */
package com.gd.freetrial.views.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ExhangeRecordBean;
import com.gd.freetrial.utils.StringUtils;

import java.util.List;

public class ExchangeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater mLayoutInflater;
	List<ExhangeRecordBean> mSb;
	
	public ExchangeRecordAdapter(Activity mContext) {
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	public void init(List<ExhangeRecordBean> sb){
		mSb = sb;
	}

	/** 获取内容View的数量 */
	public int getContentItemCount() {
		return mSb.size();
	}

	/** 创建新View，被LayoutManager所调用 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new BodyViewHolder(mLayoutInflater.inflate(R.layout.score_detail_item, viewGroup, false));
	}

	/** 将数据与界面进行绑定的操作 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
	
		if (viewHolder instanceof BodyViewHolder) {
			initView(viewHolder,position);
		}
	}
	
	private void initView(RecyclerView.ViewHolder viewHolder,int position){
		
		// Gives every row a top margin of 1 pixel, which separates consecutive items.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((BodyViewHolder) viewHolder).item_view.getLayoutParams();  
        layoutParams.setMargins(0, 1, 0, 0);  
        ((BodyViewHolder) viewHolder).item_view.setLayoutParams(layoutParams);  
        
		((BodyViewHolder) viewHolder).date.setText(mSb.get(position).getTime());
		
		// The amount is the type, then the money, then 元; e.g. type A with money 50 gives A50元.
		// The three arguments become t[0], t[1] and t[2] in setStyle.
		String v = setStyle(mSb.get(position).getExchange_type()+mSb.get(position).getExchange_money()+"元",
					  mSb.get(position).getExchange_account(),
					  mSb.get(position).getIs_send());
		
		((BodyViewHolder) viewHolder).value.setText(Html.fromHtml(v));
		((BodyViewHolder) viewHolder).value.setPadding(20,0,0,0);
		((BodyViewHolder) viewHolder).score.setText(setNumber(mSb.get(position).getNeed_score()));
		((BodyViewHolder) viewHolder).score.setTextColor(Color.parseColor("#fd5656"));
	}
	
	/**
	 * Reads exactly three strings. It builds three lines, each a black label followed by a value
	 * coloured blue for amount and account and red for status, and joins them with <br>.
	 */
	private String setStyle(String...t){
		return StringUtils.makeHtmlStr("额度：", "#000000")+StringUtils.makeHtmlStr(t[0],"#0055FC")+"<br>"+
					   StringUtils.makeHtmlStr("账号：", "#000000")+StringUtils.makeHtmlStr(t[1],"#0055FC")+"<br>"+
					   StringUtils.makeHtmlStr("状态：", "#000000")+StringUtils.makeHtmlStr(t[2],"#fd5656");
	}
	
	/**
	 * Values above 9999 are shown in units of 10000 with 万, truncated by integer division: 25000
	 * becomes -2万, while 9999 stays -9999. A minus sign is always prefixed.
	 */
	private String setNumber(int number){
		String score=null;
		if (number > 9999) {
			score = number / 10000 + "万";
		}else if (number < 10000) {
			score = String.valueOf(number);
		}
		return "-"+score;
	}

	/** 获取数据的数量 */
	@Override
	public int getItemCount() {
		return getContentItemCount();
	}

	/** 自定义的ViewHolder，持有每个Item的的所有界面元素 */
	public static class BodyViewHolder extends RecyclerView.ViewHolder {
		
		private TextView date;
		private TextView value;
		private TextView score;
		private LinearLayout item_view;

		public BodyViewHolder(View view) {
			super(view);
			date = (TextView) view.findViewById(R.id.date);
			value = (TextView) view.findViewById(R.id.value);
			score = (TextView) view.findViewById(R.id.score);
			item_view = (LinearLayout) view.findViewById(R.id.item_view);
		}
	}


}
