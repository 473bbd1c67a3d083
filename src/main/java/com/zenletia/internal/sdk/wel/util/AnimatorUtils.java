/*
 * Pulses a view by scaling both axes to 1.2 over 1500 ms, repeating without end. It uses two
 * independent animators that start back to back.
 */
package com.zenletia.internal.sdk.wel.util;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorUtils {
	/**
	 * 视图循环缩放
	 */
	public static void scaleAnimator(View view){
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX",
               1.2f);
        scaleX.setDuration(1500);
        // Only an end value is given, so each animator starts from the view's current scale; the
        // default repeat mode snaps back to it every cycle.
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY",
               1.2f);
        scaleY.setDuration(1500);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.start();
        scaleY.start();
   }
}
