/*
 * assistActivity builds an instance that no field keeps; the global-layout listener holds it, so
 * it lives as long as that listener stays registered. On each layout pass it measures the visible
 * window frame. When that height has changed, it writes the height into the first content child's
 * layout params and requests a new layout.
 */
package com.oblalio.core.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏下软键盘弹出时 adjustResize 不生效（Android issue 5497）：监听内容布局，把它的高度设为可见区域的高度。
 */
public class AndroidBug5497Workaround {
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        // Needs the content view set first: with no child, getChildAt(0) gives null and the next
        // line fails.
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // Comparing with the last height keeps requestLayout, which starts another layout pass,
        // from looping. For example, 1920 then 1200 with the keyboard up resizes once, and the
        // following pass sees 1200 again and does nothing.
        if (usableHeightNow != mUsableHeightPrevious) {
            mLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
