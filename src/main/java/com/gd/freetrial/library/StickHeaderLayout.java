/*
 * Abstract RelativeLayout base that only passes context and attributes to its superclass
 * constructor; subclasses add the behaviour.
 */
package com.gd.freetrial.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class StickHeaderLayout extends RelativeLayout {

    public StickHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
