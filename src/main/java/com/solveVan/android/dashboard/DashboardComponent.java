package com.solveVan.android.dashboard;

import android.graphics.Path;

import java.io.Serializable;

/**
 * One part of a dashboard page. Its geometry is kept relative to the page (0..1) and turned into
 * pixels by setParentSize; the page's layout holds the components in draw order.
 */
public abstract class DashboardComponent implements Demoable, Serializable {

	private String id;

	/**
	 * Until setRelativeBounds the component covers the whole page.
	 */
	private float relativeX, relativeY, relativeWidth = 1f, relativeHeight = 1f;

	/**
	 * Whole pixels, rounded by setParentSize, kept as floats.
	 */
	private float x, y;
	private int width, height;

	/**
	 * Not serialized; setParent has to be called again after a component is read back.
	 */
	private transient ComponentContainer parent;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	/**
	 * Sets the place of this component as fractions of its page's width and height.
	 */
	public final void setRelativeBounds(float x, float y, float width, float height) {
		relativeX = x;
		relativeY = y;
		relativeWidth = width;
		relativeHeight = height;
	}

	/**
	 * The place set by setRelativeBounds: x, y, width and height as fractions of the page.
	 */
	public final float[] getRelativeBounds() {
		// A new array on each call, so changing it does not move the component.
		return new float[] { relativeX, relativeY, relativeWidth, relativeHeight };
	}

	public final void setParentSize(int parentWidth, int parentHeight) {
		// Each value is rounded on its own: 0.62 and 0.36 of 800 px give x 496 and width 288.
		x = Math.round(relativeX * parentWidth);
		y = Math.round(relativeY * parentHeight);
		width = Math.round(relativeWidth * parentWidth);
		height = Math.round(relativeHeight * parentHeight);
		// Painters cache paths in pixels, so they are rebuilt for the new size.
		invalidate();
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final float getRight() {
		return x + width;
	}

	public final float getBottom() {
		return y + height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setParent(ComponentContainer parent) {
		this.parent = parent;
	}

	public final ComponentContainer parent() {
		return parent;
	}

	/**
	 * The area that this component paints opaquely; parts drawn before it are clipped out of it.
	 */
	public abstract Path getPaintedRegion();

	/**
	 * The area that a touch selects and that the selection outline follows; null for the bounds.
	 */
	public abstract Path getUsedRegion();

	/**
	 * Shows that no data arrives: the component falls back to its resting state.
	 */
	public abstract void goDead();

	/**
	 * Drops the painter's cached geometry.
	 */
	public abstract void invalidate();

	final Path getRectanglePath() {
		// A new path on each call.
		Path path = new Path();
		path.addRect(getX(), getY(), getRight(), getBottom(), Path.Direction.CW);
		return path;
	}
}
