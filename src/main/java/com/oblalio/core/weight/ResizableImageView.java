/*
 * Measures an ImageView so that its height follows the image's aspect ratio at the width the
 * parent gives.
 */
package com.oblalio.core.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按宽度等比缩放图片的 ImageView：高度 = 宽度 * 图片高宽比。
 */
public class ResizableImageView extends ImageView {

  public ResizableImageView(Context context) {
    super(context);
  }

  public ResizableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Drawable drawable = getDrawable();
    // 没有图片或图片没有固有尺寸（如纯色）时按默认方式测量
    if (drawable != null && drawable.getIntrinsicWidth() > 0) {
      // The size is taken whatever the width mode is; under an unspecified width it may be 0,
      // which then gives a height of 0.
      int width = MeasureSpec.getSize(widthMeasureSpec);
      // The height is rounded up: a 300 x 100 image at width 100 gives ceil(33.33) = 34. The
      // height spec is ignored on this path, so an exact height set in the layout is overridden.
      int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
      setMeasuredDimension(width, height);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }
}
