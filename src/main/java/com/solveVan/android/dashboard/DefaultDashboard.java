/*
 * Builds a fixed page in code and gives it to the cluster through setLayout: a round RPM dial on
 * the left and, in a right-hand column, a coolant bar above an on/off lamp. Each call makes a new
 * layout and new components.
 */
package com.solveVan.android.dashboard;

import com.solveVan.android.dashboard.renderers.HorizontalBarPainter;
import com.solveVan.android.dashboard.renderers.RectangleIndicatorPainter;
import com.solveVan.android.dashboard.renderers.RoundAnalogGaugePainter;

/**
 * The page shown when no dashboard file can be loaded: a dial, a bar and a lamp.
 */
public final class DefaultDashboard {

	private DefaultDashboard() {
	}

	public static void apply(GaugeCluster cluster) {
		DashboardLayout layout = new DashboardLayout();

		Gauge rpm = new Gauge(new RoundAnalogGaugePainter());
		rpm.setId("rpm");
		rpm.setTitle("RPM");
		rpm.setMax(8000);
		rpm.setHighWarning(6500);
		rpm.setHighCritical(7200);
		// Bounds are fractions of the page: the dial covers x 0 to 0.6 at full height, and the
		// right-hand parts start at x 0.62, 0.36 wide, at y 0.1 and 0.6, each 0.3 high.
		rpm.setRelativeBounds(0f, 0f, 0.6f, 1f);
		layout.add(rpm);

		Gauge coolant = new Gauge(new HorizontalBarPainter());
		coolant.setId("coolant");
		coolant.setTitle("Coolant");
		coolant.setUnits("C");
		coolant.setMin(-40);
		coolant.setMax(130);
		// Low warning and low critical sit at the range minimum of -40, so no part of the -40 to
		// 130 range lies below them.
		coolant.setLowWarning(-40);
		coolant.setLowCritical(-40);
		coolant.setHighWarning(105);
		coolant.setHighCritical(115);
		coolant.setRelativeBounds(0.62f, 0.1f, 0.36f, 0.3f);
		layout.add(coolant);

		Indicator status = new Indicator(new RectangleIndicatorPainter());
		status.setId("msgDisplay");
		status.setOnText("ON");
		status.setOffText("OFF");
		status.setRelativeBounds(0.62f, 0.6f, 0.36f, 0.3f);
		layout.add(status);

		cluster.setLayout(layout);
	}
}
