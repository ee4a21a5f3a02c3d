package com.solveVan.shadowdash.dash;

import com.solveVan.android.channels.ChannelList;
import com.solveVan.android.dashboard.ComponentContainer;
import com.solveVan.android.dashboard.DashboardLayout;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.GaugeCluster;
import com.solveVan.android.dashboard.PageHolder;
import com.solveVan.android.dashboard.builder.DashboardBuilder;
import com.solveVan.comm.ChannelScope;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.GaugeConfig;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.comm.defaults.GaugeRegistry;
import com.solveVan.shadowdash.AppSettings;

import java.util.Iterator;

/**
 * The gauges of a built page (DashboardBuilder.buildPageHolder) by slot: the user's choice of
 * template for slot N of the portrait layout is kept in the preference portraitGauge_N, for the
 * landscape layout in landscapeGauge_N.
 */
public final class GaugeConfigurator {

	/**
	 * configureGauge accepts only 1 and 2; orientationOf returns 0 when the gauge is in neither
	 * layout.
	 */
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;

	private GaugeConfigurator() {
	}

	/**
	 * Makes the gauge show the named template, of the active definition or else of the app, and
	 * keeps the choice for the gauge's slot in the layout of that orientation (PORTRAIT or
	 * LANDSCAPE) of its page. An empty name leaves the gauge as it is.
	 *
	 * @throws IllegalArgumentException for an unknown template or orientation
	 */
	public static void configureGauge(Gauge gauge, String templateName, ChannelList channels, int orientation) {
		// This is checked before the empty-name return, so a bad orientation fails even when
		// nothing would change.
		if (orientation != PORTRAIT && orientation != LANDSCAPE) {
			throw new IllegalArgumentException("Orientation must be 1 (portrait) or 2 (landscape), not " + orientation);
		}
		if (templateName == null || templateName.length() == 0) {
			return;
		}
		// A template of the active definition hides an app template with the same id.
		ResponseHandler active = ControllerRegistry.getInstance().getActive();
		GaugeConfig template = active == null ? null : findTemplate(active.getName(), templateName);
		if (template == null) {
			template = findTemplate(ChannelScope.ALL_CHANNELS, templateName);
		}
		if (template == null) {
			throw new IllegalArgumentException("No gauge template " + templateName);
		}
		DashboardBuilder.applyTemplate(gauge, template, channels);
		// The choice is kept only after the template has been applied.
		rememberGauge(gauge, templateName, orientation);
	}

	/**
	 * The gauge template of that id of the named definition, or of the app's own for
	 * ChannelScope.ALL_CHANNELS; null when there is none.
	 */
	public static GaugeConfig findTemplate(String scope, String id) {
		// ALL_CHANNELS is tested first, so a definition with that same name can never be reached
		// here.
		if (ChannelScope.ALL_CHANNELS.equals(scope)) {
			return GaugeRegistry.getInstance().get(id);
		}
		ResponseHandler handler = ControllerRegistry.getInstance().getHandler(scope);
		if (handler == null) {
			return null;
		}
		for (Iterator i = handler.getGauges(); i.hasNext();) {
			GaugeConfig template = (GaugeConfig) i.next();
			// The first template whose id matches exactly, case included, wins.
			if (template.getId().equals(id)) {
				return template;
			}
		}
		return null;
	}

	/**
	 * PORTRAIT or LANDSCAPE for the layout of its page that holds the gauge, 0 when it is on no
	 * page.
	 */
	public static int orientationOf(Gauge gauge) {
		PageHolder page = pageOf(gauge);
		if (page == null) {
			return 0;
		}
		// Portrait is tested first, so a gauge in both layouts reads as portrait.
		if (page.getPortrait() != null && page.getPortrait().indexOf(gauge) >= 0) {
			return PORTRAIT;
		}
		if (page.getLandscape() != null && page.getLandscape().indexOf(gauge) >= 0) {
			return LANDSCAPE;
		}
		return 0;
	}

	/**
	 * Keeps the template name as the choice for the gauge's slot in the layout of that orientation
	 * of its page; a gauge on no page keeps nothing.
	 */
	public static void rememberGauge(Gauge gauge, String templateName, int orientation) {
		PageHolder page = pageOf(gauge);
		// The slot is the gauge's index in that layout. For example, the third gauge of the
		// landscape layout is kept under landscapeGauge_2.
		DashboardLayout layout = page == null ? null : orientation == PORTRAIT ? page.getPortrait() : page.getLandscape();
		int slot = layout == null ? -1 : layout.indexOf(gauge);
		if (slot < 0) {
			return;
		}
		String prefix = orientation == PORTRAIT ? AppSettings.PORTRAIT_GAUGE_PREFIX : AppSettings.LANDSCAPE_GAUGE_PREFIX;
		// The preference is written only when the stored name differs.
		if (!templateName.equals(AppSettings.getInstance().getIndexedString(prefix, slot))) {
			AppSettings.getInstance().setIndexedString(prefix, slot, templateName);
		}
	}

	private static PageHolder pageOf(Gauge gauge) {
		ComponentContainer parent = gauge.parent();
		// Only a gauge directly inside a GaugeCluster has a page, and that page is the cluster's
		// skin.
		return parent instanceof GaugeCluster ? ((GaugeCluster) parent).getSkin() : null;
	}
}
