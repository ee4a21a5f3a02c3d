package com.solveVan.android.dashboard.renderers;

import android.graphics.Path;

import com.solveVan.android.dashboard.DashboardComponent;

/**
 * What every painter of a dashboard component offers.
 */
public interface DashComponentPainter {
	public String getName();

	/** The area that the painter covers, in page pixels. */
	public Path getPath(DashboardComponent component);

	/** The outline that a touch selects; the painted area unless the painter says otherwise. */
	public default Path getOutlinePath(DashboardComponent component) {
		// Painters that don't override this select by exactly the painted area, so changing
		// getPath changes both.
		return getPath(component);
	}

	/** Drops cached geometry, so that the next paint rebuilds it. */
	public void reset();
}
