package com.oblalio.core.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 属性动画。
 */
public class ObjectAnimatorUtils {

    /**
     * 对 view 的 propertyName 属性按 values 做 float 动画，listener 可为 null。
     */
    public static void addViewAnimator(View view, long duration, Animator.AnimatorListener listener, String propertyName, float... values) {
        // With a single value the animation runs from the property's current value to that value.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, values);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        // Animators must be started on a Looper thread, normally the UI thread.
        animator.start();
    }
}
