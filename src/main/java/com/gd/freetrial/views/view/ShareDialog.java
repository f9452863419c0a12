/*
 * Bottom-animated share dialog with an optional title above a five-column grid of share targets.
 * The constructors resolve the title and collect icons, labels, the share bean wrapped in a
 * ParcelableUtil, and a type string. getLayoutRes and configView supply the base dialog's layout
 * and view setup. configView binds the views and hands all the collected data to ShareViewAdapter.
 */
package com.gd.freetrial.views.view;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.ShareBean;
import com.gd.freetrial.model.bean.util.ParcelableUtil;
import com.gd.freetrial.utils.share.BaseBottomAnimDialog;
import com.gd.freetrial.views.adapter.ShareViewAdapter;

import java.io.Serializable;
import java.util.List;

public class ShareDialog extends BaseBottomAnimDialog {

	private Activity mContext;
	private String mTitle;
	private TextView mSpinnerTitle;
	private RecyclerView mRecyclerView;
    GridLayoutManager gridLayoutManager;
	private View gapLine;
	private int[] mData;
    List<String> mList;
	ShareViewAdapter mBaseAdapter;
	ShareBean sBean;
	String type;
    ParcelableUtil pUtil;

	/**
	 * The title may be a string resource id or literal text; any other value, null included,
	 * leaves mTitle null, and configView then hides the title and gap line.
	 */
	public ShareDialog(Activity context, Serializable title, boolean goneWindowDim, ShareBean sBean) {
		super(context, goneWindowDim);
		mContext = context;
		if (title instanceof Integer) {
			Integer titleId = (Integer) title;
			mTitle = mContext.getResources().getString(titleId);
		} else if (title instanceof String) {
			mTitle = (String) title;
		}

	}

	/**
	 * Only this constructor stores icons, labels, type and the ParcelableUtil; the shorter one
	 * leaves them null.
	 */
	public ShareDialog(Activity context, Serializable title, int[] icons, List<String> list, boolean goneWindowDim,
			ShareBean sBean, String type) {
		this(context, title, goneWindowDim, sBean);
		this.mData = icons;
        this.mList = list;
		this.sBean = sBean;
		this.type = type;
        this.pUtil = new ParcelableUtil(sBean);

	}

	@Override
	public int getLayoutRes() {
		return R.layout.menu_dialog_layout;
	}

	@Override
	public void configView(View rootView) {
		mSpinnerTitle = (TextView) rootView.findViewById(R.id.spinner_title);
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_test_rv);
		// Five columns per row, so seven targets fill one full row of five and a second row of
		// two.
		gridLayoutManager = new GridLayoutManager(mContext, 5);
		mRecyclerView.setLayoutManager(gridLayoutManager);
		gapLine = rootView.findViewById(R.id.spinner_gap_line);
		if (TextUtils.isEmpty(mTitle)) {
			mSpinnerTitle.setVisibility(View.GONE);
			gapLine.setVisibility(View.GONE);
		} else {
			mSpinnerTitle.setText(mTitle);
		}
		mBaseAdapter = new ShareViewAdapter(mContext);
		// Icons and labels go in as parallel data, with pUtil and type passed through for the
		// adapter's share actions.
		mBaseAdapter.init(mData,mList, pUtil, type);
		mRecyclerView.setAdapter(mBaseAdapter);
	}

	public void show() {
		super.show();
	}

}
