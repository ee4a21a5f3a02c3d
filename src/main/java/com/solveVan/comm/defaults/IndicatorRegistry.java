package com.solveVan.comm.defaults;

import com.solveVan.comm.IndicatorConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's own indicator templates, for channels that many firmwares and the phone's GPS give.
 * Fields as in an engine definition: channel|onText|offText; the lamp is on while the channel is
 * not 0.
 */
public final class IndicatorRegistry {

	/**
	 * Each row is the id, then channel|onText|offText; gpsFix lights while Latitude is not 0.
	 */
	private static final String[][] TEMPLATES = {
		{ "engineRunning", "RPM|Running|Stopped" },
		{ "gpsFix", "Latitude|GPS Fix|No GPS" },
	};

	private static final IndicatorRegistry instance = new IndicatorRegistry();

	private final List<IndicatorConfig> indicators = new ArrayList<IndicatorConfig>();

	private IndicatorRegistry() {
		for (String[] template : TEMPLATES) {
			indicators.add(new IndicatorConfig(template[0], template[1]));
		}
	}

	public static IndicatorRegistry getInstance() {
		return instance;
	}

	/**
	 * Raw iterator over the live list; its remove() would change the registry for every caller.
	 */
	public final Iterator getIndicators() {
		return indicators.iterator();
	}

	/**
	 * The template of that id, or null.
	 */
	public final IndicatorConfig get(String id) {
		// Linear scan with an exact match; a null id finds nothing and gives null.
		for (IndicatorConfig indicator : indicators) {
			if (indicator.getId().equals(id)) {
				return indicator;
			}
		}
		return null;
	}
}
