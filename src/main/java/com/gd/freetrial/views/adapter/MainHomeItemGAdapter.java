/*
 * Fills a list or grid with trial products, one cell per TrialProductBean, showing the name, a
 * picture and how many are left. init supplies the list, and getView reuses each cell's views
 * through a ViewHolder kept in the view's tag. Tapping a cell opens GoodsDetailsActivity with the
 * product's pid and type.
 */
package com.gd.freetrial.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd.freetrial.R;
import com.gd.freetrial.model.bean.TrialProductBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.views.activity.GoodsDetailsActivity;
import com.gd.freetrial.views.commons.KeyApplication;

import java.util.ArrayList;

public class MainHomeItemGAdapter extends BaseAdapter {

	private ArrayList<TrialProductBean> list = null;
	private Context mActivity = null;

	public MainHomeItemGAdapter(Context mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Must be called before the adapter is used, since getCount reads list.size() and list starts
	 * out null. The list is stored as given, not copied.
	 */
	public void init(ArrayList<TrialProductBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TrialProductBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new cell is inflated only when there is no view to reuse. Otherwise its cached holder
		// is taken back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.main_home_menu_item, null);
            holder.app_main_radio = (LinearLayout) convertView.findViewById(R.id.app_main_radio);
            holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.leave_num = (TextView) convertView.findViewById(R.id.leave_num);
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TrialProductBean bean = list.get(position);
		holder.name.setText(bean.getName());
        // Builds one HTML string of three colored pieces, the label, the count and the unit, so
        // only the number stands out in a different color.
        String leave_num = StringUtils.makeHtmlStr("还剩:","#b4b4b4")+ StringUtils.makeHtmlStr(String.valueOf(bean.getLeave_num()),"#ff5b5a")+StringUtils.makeHtmlStr("件","#b4b4b4");
        holder.leave_num.setText(Html.fromHtml(leave_num));
		try {
            String picture = bean.getPicture();
            if (!StringUtils.isEmpty(picture)) {
                KeyApplication.getInstance().displayImage(picture, holder.picture);
            } else {
                // Clears the image when the bean has no picture, so a reused cell does not keep
                // the previous product's image.
                holder.picture.setImageDrawable(null);
            }
        } catch (Exception e1) {
            Log.i("Exception",e1.getMessage());
		}
        // The listener is set again on each bind so it captures this position's bean and not one
        // from an earlier use of the view. type is sent as a String.
        holder.app_main_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, GoodsDetailsActivity.class);
                intent.putExtra("pid",bean.getPid());
                intent.putExtra("type",String.valueOf(bean.getType()));
                mActivity.startActivity(intent);
            }
        });
		return convertView;
	}

	/**
	 * Holds the four views of a cell so a reused cell skips the findViewById lookups.
	 */
	public static class ViewHolder {
        public LinearLayout app_main_radio;
        public ImageView picture;
        public TextView name;
        public TextView leave_num;
	}
}
