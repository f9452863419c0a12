/*
 * Always reports itself as focused, since a TextView runs its marquee only while focused; no real
 * focus is needed.
 */
package com.gd.freetrial.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView：始终当作已获得焦点，布局里配合ellipsize="marquee"和singleLine使用，
 * 文字过长时一直滚动。
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
