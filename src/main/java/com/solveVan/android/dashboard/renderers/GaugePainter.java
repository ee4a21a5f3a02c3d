package com.solveVan.android.dashboard.renderers;

import android.graphics.Canvas;
import android.graphics.Path;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.Gauge;

import java.io.Serializable;

/**
 * Paints a gauge in two layers: the static face (paint, cached by the renderer until
 * needsRepaint) and the value over it on every frame (drawOverlay, drawWithThresholds and
 * drawSmoothedBar, through Gauge.draw). The canvas is clipped to the gauge's bounds.
 */
public interface GaugePainter extends DashComponentPainter, Serializable {

	public default void paint(Canvas canvas, Gauge gauge) {
		// prepare runs before every face paint, not just the first.
		prepare(gauge);
		draw(canvas, gauge);
	}

	public default boolean needsRepaint(Gauge gauge) {
		// Unless needsRepaint, needsRedraw or isPristine is overridden, this chain ends in false.
		return needsRedraw(gauge);
	}

	public default boolean needsRedraw(Gauge gauge) {
		return isPristine(gauge);
	}

	/** Whether the face has not been painted since the last reset. */
	public default boolean isPristine(Gauge gauge) {
		return false;
	}

	/** Runs before the face is painted. */
	public default void prepare(Gauge gauge) {
	}

	/** Paints the face. */
	public default void draw(Canvas canvas, Gauge gauge) {
		drawFrame(canvas, gauge);
	}

	public default void drawFrame(Canvas canvas, Gauge gauge) {
	}

	public default void drawOverlay(Canvas canvas, Gauge gauge) {
	}

	public default void drawWithThresholds(Canvas canvas, Gauge gauge) {
	}

	public default void drawSmoothedBar(Canvas canvas, Gauge gauge) {
	}

	public default Path getClipPath(DashboardComponent component) {
		// By default the clip is the painted area.
		return getPath(component);
	}

	public default boolean isOpaque() {
		return false;
	}

	public default boolean isRound() {
		return false;
	}
}
