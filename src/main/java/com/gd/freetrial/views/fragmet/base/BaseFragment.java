/*
 * Base class for fragments that keeps each instance alive across activity recreation, inflates a
 * layout into the shared view field, and offers helpers for a dimension resource and the height of
 * that view's content child. Its lifecycle overrides only call through to the superclass.
 */
package com.gd.freetrial.views.fragmet.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gd.freetrial.R;

public abstract class BaseFragment extends Fragment {

    View view;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object and its fields, including view, survive configuration changes
        // instead of being rebuilt.
        setRetainInstance(true);
    }

    protected int getTranslationY(){
        return getResources().getDimensionPixelSize(R.dimen.translationY);
    }
    protected int getScreenHeight(){
        // Needs createContentView to have run first, and reads 0 until the view has been laid out.
        return view.findViewById(android.R.id.content).getHeight();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public View createContentView(int layoutResID) {
        // Inflating with a null parent means the root's layout_* attributes have no parent to
        // apply to.
        view = getActivity().getLayoutInflater().inflate(layoutResID, null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
