/*
 * Draws its image clipped to a rounded rectangle with an 8 dp radius, except at corners flagged by
 * setExcept, which stay square. onDraw rebuilds the clip path from the current width, height and
 * flags on every draw. So size changes and setExcept calls both take effect on the next frame.
 */
package com.drametec.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 圆角图片；setExcept 标记的角保持直角
 */
public class RoundImageView extends AppCompatImageView {

    private final float radius;
    /**
     * 左上、右上、右下、左下
     */
    private boolean[] except = new boolean[4];
    private final Path clip = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setExcept(boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        // Replaces the flags in the order left-top, right-top, right-bottom, left-bottom, which
        // matches addRoundRect's corner order. invalidate forces a redraw with the new clip.
        except = new boolean[]{leftTop, rightTop, rightBottom, leftBottom};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            // addRoundRect takes an x and a y radius per corner, so corner i fills slots 2i and
            // 2i+1. For example, except = {false, true, false, false} gives {r, r, 0, 0, r, r, r,
            // r}.
            radii[2 * i] = radii[2 * i + 1] = except[i] ? 0 : radius;
        }
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        // save and restore confine the clip to the image drawing, leaving the canvas unclipped for
        // whatever is drawn afterwards.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
