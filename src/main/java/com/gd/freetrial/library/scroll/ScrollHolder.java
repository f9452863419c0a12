/*
 * Callback contract for scroll events from ListView, ScrollView or RecyclerView pages, plus
 * requests to adjust scrolling against a header height.
 */
package com.gd.freetrial.library.scroll;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollHolder {
    void adjustScroll(int headerHeight, int scrollY);

    void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    void onScrollViewScroll(ScrollView view, int x, int y, int oldX, int oldY, int pagePosition);

    void onRecyclerViewScroll(RecyclerView view, int dx, int dy);
}
