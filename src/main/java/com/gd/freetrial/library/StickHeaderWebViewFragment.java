/*
 * Builds a fragment's scrollable content from a WebView that a subclass supplies. The final
 * createView asks createWebView for the view and keeps it in webView. It then wraps that view as
 * the only child of a new NestingWebViewScrollView and returns it to
 * StickHeaderScrollViewFragment.
 */
package com.gd.freetrial.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.gd.freetrial.library.scroll.NestingWebViewScrollView;

public abstract class StickHeaderWebViewFragment extends StickHeaderScrollViewFragment {

    public StickHeaderWebViewFragment() {
    }

    public StickHeaderWebViewFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Stays 0 when the no-argument constructor is used.
     */
    int layoutId;

    WebView webView;

    @Override
    public final ScrollView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = createWebView(inflater, container, savedInstanceState);

        NestingWebViewScrollView myScrollView = new NestingWebViewScrollView(getActivity());
        myScrollView.addView(webView);
        return myScrollView;
    }

    /**
     * Null until createView has run.
     */
    public WebView getWebView() {
        return webView;
    }

    public abstract WebView createWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
