package com.solveVan.android.dashboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws a page the way its render thread does, for tests outside this package.
 */
public final class PageFrames {

	private PageFrames() {
	}

	/** The page after enough frames for its values to settle. */
	public static Bitmap draw(GaugeCluster cluster) {
		// Sizes the model to the view before drawing, since the bitmap below has the view's size.
		cluster.model.setSize(cluster.getWidth(), cluster.getHeight());
		Bitmap frame = Bitmap.createBitmap(cluster.getWidth(), cluster.getHeight(), Bitmap.Config.ARGB_8888);
		// Sixty draws into the one bitmap give the page's values time to settle; the last frame is
		// returned.
		for (int i = 0; i < 60; i++) {
			cluster.model.draw(new Canvas(frame));
		}
		return frame;
	}
}
