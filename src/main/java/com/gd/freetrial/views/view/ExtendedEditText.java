/*
 * Keeps its own list of every TextWatcher it is given, next to the one TextView holds, so that all
 * of them can later be removed in one call.
 */
package com.gd.freetrial.views.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * EditText自己记下加上的TextWatcher，clearTextChangedListeners可以一次全部移除，
 * 这样重新绑定时监听不会叠加。
 */
public class ExtendedEditText extends EditText {

    // 不写初始值：父类构造时就可能调用addTextChangedListener
    private ArrayList<TextWatcher> mListeners;

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (mListeners == null) {
            mListeners = new ArrayList<TextWatcher>();
        }
        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            mListeners.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    /**
     * 移除所有通过addTextChangedListener加上的监听
     */
    public void clearTextChangedListeners() {
        if (mListeners != null) {
            for (TextWatcher watcher : mListeners) {
                // Calls the parent's remove, not the overridden one, so mListeners is not changed
                // while it is being iterated, which would throw ConcurrentModificationException;
                // the list is cleared once afterwards.
                super.removeTextChangedListener(watcher);
            }
            mListeners.clear();
        }
    }
}
