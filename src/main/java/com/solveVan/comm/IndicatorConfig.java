package com.solveVan.comm;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * An indicator template of an engine definition: indicator.ID=channel|onText|offText; the lamp is
 * on while the channel is not 0.
 */
public final class IndicatorConfig implements Comparable<IndicatorConfig> {

	private final String id;
	private final String[] fields;

	IndicatorConfig(String id, String[] fields) {
		this.id = id;
		this.fields = fields;
	}

	/**
	 * A template that no definition holds (the app's own), from its fields in the definition's form.
	 */
	public IndicatorConfig(String id, String spec) {
		this(id, spec.split("\\|", -1));
	}

	static List<IndicatorConfig> fromDefinition(Properties definition) {
		List<IndicatorConfig> indicators = new ArrayList<IndicatorConfig>();
		for (String key : definition.stringPropertyNames()) {
			if (key.startsWith("indicator.")) {
				// The -1 limit keeps trailing empty fields: "ch||" gives three fields, the last
				// two empty.
				indicators.add(new IndicatorConfig(key.substring("indicator.".length()), definition.getProperty(key).split("\\|", -1)));
			}
		}
		return indicators;
	}

	private String field(int i) {
		// Fields past the end read as empty, so a template with only a channel has blank on and
		// off texts.
		return i < fields.length ? fields[i].trim() : "";
	}

	public final String getId() { return id; }
	public final String getChannel() { return field(0); }
	public final String getOnText() { return field(1); }
	public final String getOffText() { return field(2); }

	@Override
	public final int compareTo(IndicatorConfig other) {
		// Sorted by id alone and case-sensitive. Sort the list before showing it, since the
		// property order is not fixed.
		return id.compareTo(other.id);
	}

	@Override
	public final String toString() {
		return id;
	}
}
