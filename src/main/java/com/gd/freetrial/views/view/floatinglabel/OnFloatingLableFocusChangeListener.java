/*
 * Callback receiving a view and whether it gained or lost focus.
 */
package com.gd.freetrial.views.view.floatinglabel;

import android.view.View;

public interface OnFloatingLableFocusChangeListener {
    void onFocusChange(View v, boolean hasFocus);
}
