package com.solveVan.android.dashboard.renderers;

import android.graphics.Canvas;

import com.solveVan.android.dashboard.Indicator;

/**
 * Painter for on/off indicators; draw renders the current state and reset drops any cached layout.
 */
public interface IndicatorPainter extends DashComponentPainter {
	public void draw(Canvas canvas, Indicator dash);
	public void clearState();
	public boolean isOn();
	@Override
	public void reset();
	/** Called on frames that reuse the cached background. */
	public default void update() {
	}
	/** Paints the indicator's part of the cached background; the state is drawn on every frame. */
	public default void paintFrame() {
	}
}
