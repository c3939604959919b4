/*
 * Makes a ListView inside a ScrollView measure tall enough to show every row at once instead of
 * scrolling on its own.
 */
package com.oblalio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 中的 ListView，按全部条目的高度展开。
 */
public class MyListView extends ListView {

  public MyListView(Context context) {
    super(context);
  }

  public MyListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // AT_MOST 加最大高度，让 ListView 测量出全部条目的高度
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    // The parent's height spec is ignored. MeasureSpec keeps the size in its low 30 bits, so
    // Integer.MAX_VALUE >> 2 (536870911) is used as the largest height that still fits.
    super.onMeasure(widthMeasureSpec, expandSpec);
  }
}
