/*
 * Runs an image carousel: start stores the data, builds one dot per bean, installs GalleryAdapter
 * and posts turnRunnable, which turns one page and reposts itself every switchTime ms. Page
 * changes from the timer or from a swipe reach showPosition through the page listener, which
 * highlights the matching dot and shows the title. Window attach and detach restart and stop the
 * timer.
 */
package com.gd.freetrial.views.viewbadger;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gd.freetrial.model.bean.ViewPageBean;
import com.gd.freetrial.utils.StringUtils;
import com.gd.freetrial.views.commons.KeyApplication;

import java.util.List;

/**
 * 自动翻页的图片轮播：每页一张ViewPageBean的图片，每switchTime毫秒翻到下一页，最后一页之后回到第一页；
 * ovalLayout里每页一个圆点，当前页用focusedId，其余用normalId。点击图片回调MyOnItemClickListener，
 * 参数是图片在列表里的位置。
 */
public class MyPagerGalleryView extends ViewPager {

    private List<ViewPageBean> beans;
    /* 显示当前图片标题的TextView，null时不显示 */
    private TextView titleView;
    /* 翻页间隔，毫秒 */
    private int switchTime;
    private LinearLayout ovalLayout;
    private int normalId;
    private int focusedId;
    private MyOnItemClickListener myOnItemClickListener;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * this view.
     */
    private Handler handler = new Handler();

    /**
     * 翻到下一页，再等switchTime
     */
    private Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            if (beans != null && beans.size() > 0) {
                // The modulo wraps the last page back to the first: with 3 beans, page 2 goes to
                // (2 + 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % beans.size());
            }
            // Reposts even when there are no beans, so the timer runs until removeCallbacks stops
            // it.
            handler.postDelayed(this, switchTime);
        }
    };

    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    public MyPagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    /**
     * 开始轮播；再次调用时换成新的图片，从startPosition重新开始计时。
     *
     * @param context       上下文
     * @param beans         图片数据
     * @param titleView     显示标题的TextView，可为null
     * @param switchTime    翻页间隔（毫秒）
     * @param ovalLayout    放圆点的布局
     * @param normalId      非当前页的圆点图片
     * @param focusedId     当前页的圆点图片
     * @param startPosition 开始显示的页
     */
    public void start(Context context, List<ViewPageBean> beans, TextView titleView, int switchTime,
                      LinearLayout ovalLayout, int normalId, int focusedId, int startPosition) {
        // Removing any pending turn first keeps a second start from running two timers at once.
        handler.removeCallbacks(turnRunnable);
        this.beans = beans;
        this.titleView = titleView;
        this.switchTime = switchTime;
        this.ovalLayout = ovalLayout;
        this.normalId = normalId;
        this.focusedId = focusedId;

        // Old dots are dropped so that their count matches the new list; their images are set
        // later by showPosition, not here.
        ovalLayout.removeAllViews();
        for (int i = 0; i < beans.size(); i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // These margins are in pixels: 5 px on each side of a dot.
            params.setMargins(5, 0, 5, 0);
            ovalLayout.addView(dot, params);
        }
        setAdapter(new GalleryAdapter());
        setCurrentItem(startPosition);
        // Called directly because ViewPager reports a selection only when the page changes; if
        // startPosition equals the current page, no callback arrives and the dots would have no
        // image.
        showPosition(startPosition);
        handler.postDelayed(turnRunnable, switchTime);
    }

    /**
     * 当前页的圆点和标题
     */
    private void showPosition(int position) {
        // Before start there are no dots or data, so a page change is ignored.
        if (ovalLayout == null) {
            return;
        }
        for (int i = 0; i < ovalLayout.getChildCount(); i++) {
            ((ImageView) ovalLayout.getChildAt(i)).setImageResource(i == position ? focusedId : normalId);
        }
        if (titleView != null) {
            titleView.setText(beans.get(position).getTitle());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (beans != null) {
            // Restarts only a carousel that start has set up; removing first keeps a reattach from
            // adding a second timer.
            handler.removeCallbacks(turnRunnable);
            handler.postDelayed(turnRunnable, switchTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting runnable while the view is off the window.
        handler.removeCallbacks(turnRunnable);
        super.onDetachedFromWindow();
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a view matches its key
            // by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each page is a new centre-cropped ImageView; the application's image loader fills it
            // only when the bean has a non-empty URL, and otherwise it stays empty.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = beans.get(position).getPicture();
            if (!StringUtils.isEmpty(url)) {
                KeyApplication.getInstance().displayImage(url, imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index captured for this page, so the listener gets the
                    // bean's place in the list.
                    if (myOnItemClickListener != null) {
                        myOnItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
