/*
 * Image view that, when it has a drawable, always takes the full width from the measure spec. A
 * drawable taller than it is wide gets a height scaled from its aspect ratio. Any other drawable
 * keeps the spec's height and is fitted centred. With no drawable, normal ImageView measurement
 * applies.
 */
package com.baijiayun.livebase.widgets.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 图片如果是竖图，铺满宽，根据比例换算高度。
 */

public class FullWidthImageView extends AppCompatImageView {

    public FullWidthImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public FullWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public FullWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Only portrait drawables resize the view; square or landscape ones fall through to
            // the else branch.
            if (drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth()) {
                setScaleType(ScaleType.MATRIX);
                // Example: width 300 with an intrinsic 200x400 drawable gives ceil(300*400/200) =
                // 600. getSize ignores the spec mode, so the spec's width is used as it is.
                height = (int) Math.ceil((float) width * (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            } else {
                // The height from the spec is kept, and FIT_CENTER scales the image to fit inside
                // it.
                setScaleType(ScaleType.FIT_CENTER);
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
