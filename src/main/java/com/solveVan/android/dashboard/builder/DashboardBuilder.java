package com.solveVan.android.dashboard.builder;

import com.solveVan.android.channels.ChannelList;
import com.solveVan.android.channels.OutputChannel;
import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.DashboardLayout;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.Indicator;
import com.solveVan.android.dashboard.PageHolder;
import com.solveVan.android.dashboard.renderers.GaugePainter;
import com.solveVan.android.dashboard.renderers.RoundAnalogGaugePainter;
import com.solveVan.comm.GaugeConfig;
import com.solveVan.comm.IndicatorConfig;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.comm.defaults.GaugeRegistry;
import com.solveVan.comm.defaults.IndicatorRegistry;
import com.solveVan.common.ListUtils;
import com.solveVan.common.TextUtils;
import com.solveVan.errors.ConfigurationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Makes the page that an engine definition gets when none was saved, a grid of copies of one
 * gauge that show the definition's gauge templates (then the app's own), and binds pages to the
 * definition's channels. A component shows the channel named as its id, or else the channel of
 * the template whose id it has; names match ignoring case.
 */
public final class DashboardBuilder {

	/** Gauges across and down a built page, for each orientation. */
	private static final int PORTRAIT_COLUMNS = 2;
	/**
	 * Both grids hold six slots, so the same first six templates show in either orientation.
	 */
	private static final int PORTRAIT_ROWS = 3;
	private static final int LANDSCAPE_COLUMNS = 3;
	private static final int LANDSCAPE_ROWS = 2;

	/** The pages that buildPageHolder made, while something holds them. */
	private static final Map<PageHolder, Boolean> builtPages = Collections.synchronizedMap(new WeakHashMap<PageHolder, Boolean>());

	/**
	 * A dial with the default look and range, to copy into the slots of a built page.
	 */
	public final Gauge createDefaultGauge() throws ConfigurationException {
		return new Gauge(newPainter(RoundAnalogGaugePainter.class));
	}

	/**
	 * A page for the definition: the portrait layout and the landscape layout
	 * each hold copies of the gauge, one slot after the other, showing the definition's templates
	 * by category, then id, then the app's own templates for channels not shown yet. Templates whose
	 * channel the definition lacks are left out; slots left over keep the gauge as given. The page
	 * is bound to the definition's channels.
	 */
	public final PageHolder buildPageHolder(ResponseHandler rh, Gauge gauge) throws ConfigurationException {
		ChannelList channels = rh.getOutputChannels();
		List<GaugeConfig> templates = new ArrayList<GaugeConfig>();
		List<String> shown = new ArrayList<String>();
		// The definition's templates go first, so for a channel both lists offer, the definition's
		// template is the one kept; shown allows one template per channel.
		addTemplates(ListUtils.sort(collect(rh.getGauges(), null)).iterator(), channels, templates, shown);
		addTemplates(GaugeRegistry.getInstance().getGauges(), channels, templates, shown);

		PageHolder page = new PageHolder();
		// Each layout copies the gauge on its own, so the two orientations never share a
		// component.
		page.setPortrait(buildLayout(gauge, templates, channels, PORTRAIT_COLUMNS, PORTRAIT_ROWS));
		page.setLandscape(buildLayout(gauge, templates, channels, LANDSCAPE_COLUMNS, LANDSCAPE_ROWS));
		// The map holds pages weakly, so a page drops out once nothing else holds it.
		builtPages.put(page, Boolean.TRUE);
		applyOutputChannels(rh, page);
		return page;
	}

	/**
	 * Whether buildPageHolder made the page (its slots may hold the user's choices of template).
	 */
	public static boolean isBuilt(PageHolder page) {
		// Null gives false.
		return page != null && builtPages.containsKey(page);
	}

	/**
	 * Binds every gauge and indicator of both layouts of the page to its channel of the
	 * definition, so that each realtime block of the definition's controller sets their values
	 * (an indicator is on while its value is not 0). Components without a channel are left alone;
	 * a page bound before is bound anew.
	 */
	public static void applyOutputChannels(ResponseHandler rh, PageHolder page) {
		// A missing definition or page binds nothing and leaves any earlier binding in place.
		if (rh == null || page == null) {
			return;
		}
		ChannelList channels = rh.getOutputChannels();
		// The definition's templates come before the app's, so templateChannel finds the
		// definition's first when both have the same id.
		List gauges = collect(rh.getGauges(), GaugeRegistry.getInstance().getGauges());
		List indicators = collect(rh.getIndicators(), IndicatorRegistry.getInstance().getIndicators());
		List<ChannelBinding> bindings = new ArrayList<ChannelBinding>();
		// Both layouts go into one array, so each block sets the components of both orientations.
		bind(page.getLandscape(), channels, gauges, indicators, bindings);
		bind(page.getPortrait(), channels, gauges, indicators, bindings);
		// This replaces whatever bindings the page had before.
		RenderCache.getInstance().bind(rh, page, bindings.toArray(new ChannelBinding[bindings.size()]));
	}

	/**
	 * Makes the gauge show the template: its id, label, units (the channel's when the template has
	 * none), range, limits and digits. The gauge falls back to its minimum until data comes.
	 */
	public static void applyTemplate(Gauge gauge, GaugeConfig template, ChannelList channels) {
		gauge.setId(template.getId());
		String label = template.getLabel().getText();
		// An empty label falls back to the id as title.
		gauge.setTitle(label.length() == 0 ? template.getId() : label);
		String units = template.getUnits();
		OutputChannel channel = findChannel(channels, template.getChannel());
		// The channel's units are used only when the template has none and the channel exists.
		if (units.length() == 0 && channel != null) {
			units = channel.getUnits();
		}
		gauge.setUnits(units);
		gauge.setMin((float) template.getMin());
		gauge.setMax((float) template.getMax());
		gauge.setLowCritical((float) template.getLowCritical());
		gauge.setLowWarning((float) template.getLowWarning());
		gauge.setHighWarning((float) template.getHighWarning());
		gauge.setHighCritical((float) template.getHighCritical());
		gauge.setLabelDigits(template.getDigits());
		gauge.goDead();
		gauge.invalidate();
	}

	/**
	 * Makes the indicator show the template: its id and its on and off texts.
	 */
	public static void applyTemplate(Indicator indicator, IndicatorConfig template) {
		indicator.setId(template.getId());
		indicator.setOnText(template.getOnText());
		indicator.setOffText(template.getOffText());
		indicator.goDead();
		indicator.invalidate();
	}

	private static void addTemplates(Iterator candidates, ChannelList channels, List<GaugeConfig> templates, List<String> shown) {
		while (candidates.hasNext()) {
			GaugeConfig template = (GaugeConfig) candidates.next();
			OutputChannel channel = findChannel(channels, template.getChannel());
			// The key is the channel's own name from the list, so two templates naming it in
			// different case still count once.
			if (channel != null && !shown.contains(channel.getName())) {
				shown.add(channel.getName());
				templates.add(template);
			}
		}
	}

	private static DashboardLayout buildLayout(Gauge gauge, List<GaugeConfig> templates, ChannelList channels, int columns, int rows)
			throws ConfigurationException {
		DashboardLayout layout = new DashboardLayout();
		// Slots beyond the templates keep the gauge's own settings.
		for (int slot = 0; slot < columns * rows; slot++) {
			Gauge g = copy(gauge);
			if (slot < templates.size()) {
				applyTemplate(g, templates.get(slot), channels);
			}
			// With 3 columns and 2 rows, slot 4 gives x = (4 % 3) / 3 = 1/3, y = (4 / 3) / 2 = 0.5
			// (integer division), width 1/3 and height 0.5.
			g.setRelativeBounds((slot % columns) / (float) columns, (slot / columns) / (float) rows, 1f / columns, 1f / rows);
			layout.add(g);
		}
		return layout;
	}

	private static Gauge copy(Gauge gauge) throws ConfigurationException {
		// Each copy gets a new painter of the same class, so copies never share one; a gauge with
		// no painter gets the round analog painter.
		Gauge g = new Gauge(newPainter(gauge.getGaugePainter() == null ? RoundAnalogGaugePainter.class : gauge.getGaugePainter().getClass()));
		g.setId(gauge.getId());
		g.setTitle(gauge.getTitle());
		g.setUnits(gauge.getUnits());
		g.setMin((float) gauge.getMin());
		g.setMax((float) gauge.getMax());
		g.setLowCritical((float) gauge.getLowCritical());
		g.setLowWarning((float) gauge.getLowWarning());
		g.setHighWarning((float) gauge.getHighWarning());
		g.setHighCritical((float) gauge.getHighCritical());
		g.setLabelDigits(gauge.getLabelDigits());
		g.setFontFamily(gauge.getFontFamily());
		g.setFontSizeAdjustment(gauge.getFontSizeAdjustment());
		g.setBackColor(gauge.getBackColor());
		g.setFontColor(gauge.getFontColor());
		g.setNeedleColor(gauge.getNeedleColor());
		g.setTrimColor(gauge.getTrimColor());
		g.setWarnColor(gauge.getWarnColor());
		g.setCriticalColor(gauge.getCriticalColor());
		g.setBorderWidth(gauge.getBorderWidth());
		g.setBackgroundImageFileName(gauge.getBackgroundImageFileName());
		g.setCounterClockwise(gauge.isCounterClockwise());
		g.setSweepBeginDegree(gauge.getSweepBeginDegree());
		g.setSweepAngle(gauge.getSweepAngle());
		g.setStartAngle(gauge.getStartAngle());
		g.setFaceAngle(gauge.getFaceAngle());
		g.setShowHistory(gauge.isShowHistory());
		g.goDead();
		return g;
	}

	private static GaugePainter newPainter(Class type) throws ConfigurationException {
		try {
			// The class must be a GaugePainter with a no-argument constructor; reflective failures
			// become a ConfigurationException.
			return (GaugePainter) type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new ConfigurationException("Cannot create gauge painter " + type.getName(), e);
		}
	}

	private static void bind(DashboardLayout layout, ChannelList channels, List gauges, List indicators, List<ChannelBinding> bindings) {
		if (layout == null) {
			return;
		}
		for (Object o : new ArrayList(layout)) {
			DashboardComponent component = (DashboardComponent) o;
			OutputChannel channel = findChannel(channels, component.getId());
			if (channel == null) {
				// An id that names no channel is looked up as a template id instead.
				channel = findChannel(channels, templateChannel(component, gauges, indicators));
			}
			if (channel != null) {
				bindings.add(new ChannelBinding(channel, component));
			}
		}
	}

	private static String templateChannel(DashboardComponent component, List gauges, List indicators) {
		if (component instanceof Gauge) {
			for (Object o : gauges) {
				// The first template with the id wins.
				if (TextUtils.sameText(((GaugeConfig) o).getId(), component.getId())) {
					return ((GaugeConfig) o).getChannel();
				}
			}
		} else if (component instanceof Indicator) {
			for (Object o : indicators) {
				if (TextUtils.sameText(((IndicatorConfig) o).getId(), component.getId())) {
					return ((IndicatorConfig) o).getChannel();
				}
			}
		}
		return null;
	}

	private static OutputChannel findChannel(ChannelList channels, String name) {
		// A component with no id or a template with no channel matches no channel.
		if (channels == null || name == null) {
			return null;
		}
		for (OutputChannel channel : channels) {
			// The first channel with the name wins.
			if (TextUtils.sameText(channel.getName(), name)) {
				return channel;
			}
		}
		return null;
	}

	/**
	 * The items of the first iterator, then those of the second (may be null).
	 */
	private static List collect(Iterator first, Iterator second) {
		List items = new ArrayList();
		// A null iterator counts as empty.
		while (first != null && first.hasNext()) {
			items.add(first.next());
		}
		while (second != null && second.hasNext()) {
			items.add(second.next());
		}
		return items;
	}
}
