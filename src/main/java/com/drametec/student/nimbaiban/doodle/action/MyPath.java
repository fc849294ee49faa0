/*
 * Freehand stroke: the start point opens a Path and each onMove adds a straight segment to the new
 * point. It is drawn with an anti-aliased, round-capped, round-joined stroke of the given colour
 * and width.
 */
package com.drametec.student.nimbaiban.doodle.action;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 手绘笔迹
 */
public class MyPath extends Action {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyPath(float x, float y, int color, int size) {
        super(x, y, color, size);
        path.moveTo(x, y);
        paint.setColor(color);
        paint.setStrokeWidth(size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void onMove(float x, float y) {
        path.lineTo(x, y);
        // Keeps the last point in the inherited stop fields.
        stopX = x;
        stopY = y;
    }
}
