/*
 * Reads gauge templates from "gauge." properties, or from a single spec string, as a list of
 * pipe-separated fields. Each getter trims the field at its position and applies a default when it
 * is empty or missing. compareTo sorts templates by category, then by id.
 */
package com.solveVan.comm;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A gauge template of an engine definition: gauge.ID=label|category|channel|units|min|max|
 * lowCritical|lowWarning|highWarning|highCritical|digits.
 */
public final class GaugeConfig implements Comparable<GaugeConfig> {

	/** The text of a template's label. */
	public static final class Label {
		private final String text;

		Label(String text) {
			this.text = text;
		}

		public final String getText() {
			return text;
		}
	}

	private final String id;
	private final String[] fields;

	GaugeConfig(String id, String[] fields) {
		this.id = id;
		this.fields = fields;
	}

	/**
	 * A template that no definition holds (the app's own), from its fields in the definition's form.
	 */
	public GaugeConfig(String id, String spec) {
		// The limit -1 keeps trailing empty fields, so every field stays at its own index.
		this(id, spec.split("\\|", -1));
	}

	static List<GaugeConfig> fromDefinition(Properties definition) {
		List<GaugeConfig> gauges = new ArrayList<GaugeConfig>();
		// The order of stringPropertyNames is not defined, so callers sort the list with
		// compareTo.
		for (String key : definition.stringPropertyNames()) {
			if (key.startsWith("gauge.")) {
				gauges.add(new GaugeConfig(key.substring("gauge.".length()), definition.getProperty(key).split("\\|", -1)));
			}
		}
		return gauges;
	}

	private String field(int i) {
		// A field beyond the end of the array reads as empty, the same as a blank one.
		return i < fields.length ? fields[i].trim() : "";
	}

	private double number(int i, double defaultValue) {
		// A field that is not a number throws NumberFormatException when it is read.
		return field(i).length() == 0 ? defaultValue : Double.parseDouble(field(i));
	}

	public final String getId() { return id; }
	public final Label getLabel() { return new Label(field(0)); }
	public final String getCategory() { return field(1).length() == 0 ? null : field(1); }
	public final String getChannel() { return field(2); }
	public final String getUnits() { return field(3); }
	public final double getMin() { return number(4, 0); }
	public final double getMax() { return number(5, 100); }
	/**
	 * Example: "RPM|Engine|rpm|rpm|0|8000" gives min 0 and max 8000; both low limits fall back to
	 * 0, both high limits to 8000, and digits to 0.
	 */
	public final double getLowCritical() { return number(6, getMin()); }
	public final double getLowWarning() { return number(7, getMin()); }
	public final double getHighWarning() { return number(8, getMax()); }
	public final double getHighCritical() { return number(9, getMax()); }
	/**
	 * Any fractional part is cut off, so "1.7" gives 1 digit.
	 */
	public final int getDigits() { return (int) number(10, 0); }

	@Override
	public final int compareTo(GaugeConfig other) {
		// By category first, so that the gauge menu holds each category in one submenu.
		int byCategory = field(1).compareToIgnoreCase(other.field(1));
		// Ties are broken by id, compared with case, so two templates compare as equal only when
		// their ids are the same.
		return byCategory != 0 ? byCategory : id.compareTo(other.id);
	}

	@Override
	public final String toString() {
		return id;
	}
}
