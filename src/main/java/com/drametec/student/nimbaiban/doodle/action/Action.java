package com.drametec.student.nimbaiban.doodle.action;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Base class for drawable actions; subclasses draw in onDraw and extend the shape in onMove.
 */
public abstract class Action
{
	protected int color = Color.BLACK;
	protected int size;
	protected float startX;
	protected float startY;
	protected float stopX;
	protected float stopY;

	Action(float startX, float startY, int color, int size) {
		this.startX = startX;
		this.startY = startY;
		// The stop point starts at the start point, so a new action has zero extent until onMove.
		this.stopX = startX;
		this.stopY = startY;
		this.color = color;
		this.size = size;
	}

	public abstract void onDraw(Canvas canvas);

	/**
	 * Set to true, must sync data to the canvas before this. eg. The text
	 * overlay mode action
	 */
	public boolean isSequentialAction() {
		return false;
	}

	public void onStart(Canvas canvas) {

	}

	public abstract void onMove(float x, float y);
}
