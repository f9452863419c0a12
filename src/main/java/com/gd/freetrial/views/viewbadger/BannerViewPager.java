/*
 * Keeps a RecyclerView given through setParent from taking over touches that land on the pager;
 * without setParent, touches pass on unchanged.
 */
package com.gd.freetrial.views.viewbadger;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在RecyclerView头部的ViewPager：手指在上面时不让父列表拦截触摸，左右滑动交给ViewPager。
 */
public class BannerViewPager extends ViewPager {

    private RecyclerView parent;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParent(RecyclerView parent) {
        this.parent = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parent != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // While the finger is down or moving, the request goes up the view tree, so no
                    // ancestor intercepts the drag.
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Dropping the request on up or cancel lets the list scroll again on the next
                    // gesture.
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
