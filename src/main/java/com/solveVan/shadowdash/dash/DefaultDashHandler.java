/*
 * Turns touches on a gauge cluster into feedback: a toast with a component's value, range and
 * channel, an alert listing the page layout's components, or the shared manager's gauge menu.
 * Context and title come from getContext and getTitle, which a subclass in this package may
 * override. The two static helpers only build text.
 */
package com.solveVan.shadowdash.dash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import com.solveVan.android.dashboard.DashHandler;
import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.DashboardLayout;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.GaugeCluster;
import com.solveVan.android.dashboard.Indicator;
import com.solveVan.android.dashboard.builder.DashboardBuilder;
import com.solveVan.shadowdash.ConnectionManager2;

import java.util.Locale;

/**
 * Touches on a page: a tap shows what the component shows, a double tap lists the page's
 * components, a long press opens the gauge or indicator menu. Dialogs use the page's context.
 */
public class DefaultDashHandler implements DashHandler {

	@Override
	public void showHelpDialog(GaugeCluster cluster, DashboardComponent component) {
		Toast.makeText(getContext(cluster), helpText(component), Toast.LENGTH_LONG).show();
	}

	@Override
	public void showPropertiesDialog(GaugeCluster cluster) {
		new AlertDialog.Builder(getContext(cluster))
				.setTitle(getTitle(cluster))
				.setMessage(properties(cluster.getLayout()))
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * The menu offers templates for the component in the orientation shown; on a built page the
	 * choice is kept for the component's slot.
	 */
	@Override
	public void showContextMenuForComponent(GaugeCluster cluster, DashboardComponent component) {
		// Orientation is read from the dialog context's configuration, so a subclass that returns
		// another context also changes which layout the menu targets.
		boolean portrait = getContext(cluster).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		ConnectionManager2.getInstance().showGaugeMenu(component, DashboardBuilder.isBuilt(cluster.getSkin()),
				portrait ? GaugeConfigurator.PORTRAIT : GaugeConfigurator.LANDSCAPE);
	}

	Context getContext(GaugeCluster cluster) {
		return cluster.getContext();
	}

	String getTitle(GaugeCluster cluster) {
		return "Dashboard";
	}

	private static String helpText(DashboardComponent component) {
		// A component without an id shows as "none" in the help text.
		String id = component.getId() == null ? "none" : component.getId();
		if (component instanceof Gauge) {
			Gauge g = (Gauge) component;
			// Digits below zero clamp to 0. With getLabelDigits 1 the format is "%.1f", so 1234.56
			// shows as 1234.6. Locale.US keeps the decimal point a dot.
			String format = "%." + Math.max(0, g.getLabelDigits()) + "f";
			return g.getTitle() + ": " + String.format(Locale.US, format, g.getValue()) + " " + g.getUnits()
					+ "\nRange " + String.format(Locale.US, format, g.getMin()) + " to " + String.format(Locale.US, format, g.getMax())
					+ "\nChannel: " + id;
		}
		if (component instanceof Indicator) {
			Indicator ind = (Indicator) component;
			// Any nonzero value shows the on text, and 0 shows the off text.
			return (ind.getValue() != 0 ? ind.getOnText() : ind.getOffText())
					+ "\nOn: " + ind.getOnText() + ", off: " + ind.getOffText() + "\nChannel: " + id;
		}
		// A component that is neither gauge nor indicator shows only its id.
		return id;
	}

	private static String properties(DashboardLayout layout) {
		if (layout == null) {
			return "No components";
		}
		StringBuilder text = new StringBuilder();
		text.append(layout.size()).append(" components, background ").append(layout.getBackgroundMode());
		// Every element of the layout must be a DashboardComponent, or the cast throws
		// ClassCastException.
		for (Object o : layout) {
			DashboardComponent c = (DashboardComponent) o;
			text.append('\n');
			if (c instanceof Gauge) {
				Gauge g = (Gauge) c;
				text.append(g.getTitle()).append(" (").append(c.getId()).append("): ")
						.append(g.getGaugePainter() == null ? "no painter" : g.getGaugePainter().getName());
			} else if (c instanceof Indicator) {
				Indicator ind = (Indicator) c;
				text.append(ind.getOnText()).append('/').append(ind.getOffText()).append(" (").append(c.getId()).append("): ")
						.append(ind.getPainter().getName());
			}
			// Size is appended for every component, so a kind that is neither gauge nor indicator
			// gets a line of only ", WxH", for example ", 120x80".
			text.append(", ").append(c.getWidth()).append('x').append(c.getHeight());
		}
		return text.toString();
	}
}
