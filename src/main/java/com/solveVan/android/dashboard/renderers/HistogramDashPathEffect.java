package com.solveVan.android.dashboard.renderers;

import android.graphics.DashPathEffect;

/**
 * The dotted style of the histogram's unlabelled grid lines.
 */
final class HistogramDashPathEffect extends DashPathEffect {
	HistogramDashPathEffect() {
		// Dashes are 2 units drawn and 4 skipped, starting at phase 0.
		super(new float[] { 2f, 4f }, 0f);
	}
}
