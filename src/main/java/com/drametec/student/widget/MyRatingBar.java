/*
 * Five-star rating view. Each star is drawn grey, then drawn again in the fill colour, clipped to
 * the part of the mark that star covers. setStarMark clamps the mark and redraws. Touch sets whole
 * stars unless the view is an indicator. Stars are 20dp with a quarter-star gap, and measuring,
 * drawing and hit-testing share those sizes.
 */
package com.drametec.student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五颗星的评分，可显示小数；不是指示器时可点击或拖动打分
 */
public class MyRatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final float starSize;
    private final float starGap;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * The mark starts full (5) until one is set.
     */
    private float starMark = STAR_COUNT;
    private boolean isIndicator;

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        starGap = starSize / 4;
        emptyPaint.setColor(Color.LTGRAY);
        fullPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
    }

    public void setIsIndicator(boolean isIndicator) {
        this.isIndicator = isIndicator;
    }

    public void setStarMark(float mark) {
        // Clamps to 0..5: for example, 7 becomes 5, -1 becomes 0, and 3.5 stays.
        starMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Natural width is five stars plus four gaps: 5 × 20dp + 4 × 5dp = 120dp. Height is one
        // star.
        setMeasuredDimension(resolveSize((int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * starGap), widthMeasureSpec),
                resolveSize((int) starSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * (starSize + starGap);
            makeStar(left);
            canvas.drawPath(star, emptyPaint);
            // Share of star i that is filled. A mark of 3.5 gives 1 for stars 0 to 2, 0.5 for star
            // 3, and 0 for star 4, which is skipped.
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0) {
                canvas.save();
                // The clip starts at the star's left edge, so a partial fill covers the left part.
                canvas.clipRect(left, 0, left + starSize * fill, starSize);
                canvas.drawPath(star, fullPaint);
                canvas.restore();
            }
        }
    }

    private void makeStar(float left) {
        star.reset();
        float r = starSize / 2, cx = left + r, cy = r;
        // Ten points 36° apart, alternating between the outer and inner radius, starting at the
        // top (-90°).
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            // Inner points sit at 40% of the outer radius.
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator) {
            // Returning false lets touches reach views below.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Rounds up by cell width (star plus gap). For example, x = 30dp gives ceil(1.2) = 2
            // stars; x = 0 gives 0; past the last star the mark clamps to 5.
            setStarMark((float) Math.ceil(event.getX() / (starSize + starGap)));
        }
        // Consuming ACTION_DOWN is what keeps the MOVE events of the drag coming to this view.
        return true;
    }
}
