package com.solveVan.android.dashboard;

import android.graphics.Canvas;

/**
 * Classes implementing this interface draw the contents of a gauge cluster
 * to a canvas.
 */
public interface Renderer {
	
	
	/**
	 * Renders this part to the provided canvas. 
	 * 
	 * @param canvas
	 */
	public void draw(Canvas canvas);
	
	
	/**
	 * Sets the size of the drawing area.
	 *
	 * @param width
	 * @param height
	 */
	public void setSize(int width, int height);
}
