package com.solveVan.shadowdash.menu;

import com.solveVan.android.channels.ChannelList;
import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.builder.DashboardBuilder;
import com.solveVan.android.dashboard.builder.RenderCache;
import com.solveVan.android.ui.menu.MenuNode;
import com.solveVan.android.ui.menu.Selection;
import com.solveVan.android.ui.menu.SelectionHandler;
import com.solveVan.comm.ChannelScope;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.GaugeConfig;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.shadowdash.DashboardMenuItem;
import com.solveVan.shadowdash.dash.GaugeConfigurator;

/**
 * Applies the gauge template chosen in the gauge menu (the entry's title is the template's id)
 * to the entry's gauge. The templates are those of the named definition, or the app's own for
 * ChannelScope.ALL_CHANNELS. With keepChoice 1 the choice is also kept for the gauge's slot of a
 * built page.
 */
public final class GaugeMenuHandler implements SelectionHandler {

	private final String scope;
	private final DashboardComponent component;
	/**
	 * Only 1 keeps the choice; any other value changes this gauge alone.
	 */
	private final int keepChoice;

	public GaugeMenuHandler(String scope, DashboardComponent component, int keepChoice) {
		this.scope = scope;
		this.component = component;
		this.keepChoice = keepChoice;
	}

	@Override
	public final boolean handle(Selection selection) {
		MenuNode node = selection.getSelected();
		if (node == null) {
			return false;
		}
		DashboardComponent target = component;
		// An entry tied to its own component overrides the one this handler was made for.
		if (node instanceof DashboardMenuItem && ((DashboardMenuItem) node).getDashboardComponent() != null) {
			target = ((DashboardMenuItem) node).getDashboardComponent();
		}
		GaugeConfig template = GaugeConfigurator.findTemplate(scope, node.getTitle());
		// Nothing changes, and false is returned, when the target is not a gauge or the title
		// names no template.
		if (!(target instanceof Gauge) || template == null) {
			return false;
		}
		Gauge gauge = (Gauge) target;
		// An app template is bound to the active controller's channels, and a definition's
		// template to that definition's own channels. Without a handler the channels are null.
		ResponseHandler handler = ChannelScope.ALL_CHANNELS.equals(scope) ? ControllerRegistry.getInstance().getActive()
				: ControllerRegistry.getInstance().getHandler(scope);
		ChannelList channels = handler == null ? null : handler.getOutputChannels();
		DashboardBuilder.applyTemplate(gauge, template, channels);
		int orientation = GaugeConfigurator.orientationOf(gauge);
		// orientationOf gives 0 for a gauge on no page, and then nothing is kept.
		if (keepChoice == 1 && orientation != 0) {
			GaugeConfigurator.rememberGauge(gauge, template.getId(), orientation);
		}
		// The page is bound again, so that the gauge shows its new channel, and repainted.
		RenderCache.getInstance().refresh();
		// The gauge is redrawn after the page is bound again, so that it paints from its new
		// channel.
		gauge.redraw();
		return true;
	}
}
