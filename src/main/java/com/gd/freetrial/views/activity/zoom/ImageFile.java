/*
 * Activity that shows a grid of folders through FolderAdapter under a header title taken from a
 * string resource. The cancel button and the back key both close it. onCreate adds the activity to
 * the shared Constants.activityList. The pause and resume hooks report the page end and start to
 * MobclickAgent under a fixed page name.
 */
package com.gd.freetrial.views.activity.zoom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.utils.annotate.ContentView;
import com.gd.freetrial.utils.annotate.ViewInject;
import com.gd.freetrial.utils.annotate.ViewInjectUtils;
import com.gd.freetrial.utils.common.Constants;
import com.gd.freetrial.views.adapter.FolderAdapter;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.plugin_camera_image_file)
public class ImageFile extends Activity {

	@ViewInject(R.id.fileGridView)
	GridView gridView;
	@ViewInject(R.id.cancel)
	private RelativeLayout bt_cancel;
	@ViewInject(R.id.headerTitle)
	TextView textView;
	private FolderAdapter folderAdapter;

	private Context mContext;
	private final String mPageName="ImageFile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields, so it must run before bt_cancel, textView and gridView are
		// used below.
		ViewInjectUtils.inject(this);
		Constants.activityList.add(this);
		mContext = this;
		bt_cancel.setOnClickListener(new CancelListener());
		textView.setText(getResources().getString(R.string.photo));

		folderAdapter = new FolderAdapter(this);
		gridView.setAdapter(folderAdapter);
	}

	private class CancelListener implements View.OnClickListener {

		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Always returns true, so every key event that reaches this activity is consumed; only the
	 * back key also finishes it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
	/**
	 * 友盟统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The page end is reported before the session pause, the reverse of the start-then-resume
		// order in onResume.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
}
