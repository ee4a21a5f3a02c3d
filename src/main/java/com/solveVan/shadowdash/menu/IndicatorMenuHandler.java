package com.solveVan.shadowdash.menu;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.Indicator;
import com.solveVan.android.dashboard.builder.DashboardBuilder;
import com.solveVan.android.dashboard.builder.RenderCache;
import com.solveVan.android.ui.menu.MenuNode;
import com.solveVan.android.ui.menu.Selection;
import com.solveVan.android.ui.menu.SelectionHandler;
import com.solveVan.comm.ChannelScope;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.IndicatorConfig;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.comm.defaults.IndicatorRegistry;
import com.solveVan.shadowdash.DashboardMenuItem;

import java.util.Iterator;

/**
 * Applies the indicator template chosen in the indicator menu (the entry's title is the
 * template's id) to the entry's indicator. The templates are those of the named definition, or
 * the app's own for ChannelScope.ALL_CHANNELS.
 */
public final class IndicatorMenuHandler implements SelectionHandler {

	private final String scope;
	/**
	 * Unlike the gauge menu, this handler never keeps the choice for a slot.
	 */
	private final DashboardComponent component;

	public IndicatorMenuHandler(String scope, DashboardComponent component) {
		this.scope = scope;
		this.component = component;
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
		IndicatorConfig template = findTemplate(node.getTitle());
		// Nothing changes, and false is returned, when the target is not an indicator or the title
		// names no template.
		if (!(target instanceof Indicator) || template == null) {
			return false;
		}
		// Unlike a gauge template, an indicator template is applied without a channel list.
		DashboardBuilder.applyTemplate((Indicator) target, template);
		// The page is bound again, so that the indicator shows its new channel, and repainted.
		RenderCache.getInstance().refresh();
		// An indicator outside any container is only bound again, not refreshed.
		if (target.parent() != null) {
			target.parent().refresh();
		}
		return true;
	}

	private IndicatorConfig findTemplate(String id) {
		// ALL_CHANNELS means the app's own indicator templates, even if a definition has that
		// name.
		if (ChannelScope.ALL_CHANNELS.equals(scope)) {
			return IndicatorRegistry.getInstance().get(id);
		}
		ResponseHandler handler = ControllerRegistry.getInstance().getHandler(scope);
		if (handler == null) {
			return null;
		}
		for (Iterator i = handler.getIndicators(); i.hasNext();) {
			IndicatorConfig template = (IndicatorConfig) i.next();
			// The first template whose id matches exactly, case included, wins.
			if (template.getId().equals(id)) {
				return template;
			}
		}
		return null;
	}
}
