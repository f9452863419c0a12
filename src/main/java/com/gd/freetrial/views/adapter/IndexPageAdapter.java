/*
 * Pages a banner of pictures, one ImageView per PersonBean. instantiateItem builds a fresh
 * ImageView for each page, hands its picture URL to KeyApplication, and adds it to the pager;
 * destroyItem removes it again.
 */
package com.gd.freetrial.views.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gd.freetrial.model.bean.PersonBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.views.commons.KeyApplication;

import java.util.List;

/**
 * 商品页头部的横幅：每个PersonBean一页，显示它的图片。保留调用方的列表引用。
 */
public class IndexPageAdapter extends PagerAdapter {

    private Context mContext;
    private List<PersonBean> list;

    public IndexPageAdapter(Context context, List<PersonBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new ImageView is made for each page; views are not reused between positions.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String picture = list.get(position).getPicture();
        // An empty picture leaves the page as a blank ImageView.
        if (!StringUtils.isEmpty(picture)) {
            KeyApplication.getInstance().displayImage(picture, imageView);
        }
        // The view must be added to the container here; the pager only displays views that
        // instantiateItem adds.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
