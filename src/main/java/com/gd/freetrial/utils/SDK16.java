/*
 * Wraps the API-16 View.postOnAnimation call, which runs the action on the view's next animation
 * frame.
 */
package com.gd.freetrial.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16{
	public static void postOnAnimation(View view, Runnable action){
		view.postOnAnimation(action);
	}
}
