package com.solveVan.comm.defaults;

import com.solveVan.comm.GaugeConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's own gauge templates, for channels that many firmwares and the phone's GPS give; a
 * template shows nothing where the connected definition lacks its channel. Empty units take the
 * channel's units. Fields as in an engine definition:
 * label|category|channel|units|min|max|lowCritical|lowWarning|highWarning|highCritical|digits.
 */
public final class GaugeRegistry {

	/**
	 * Each row is the id, then the field string. For example, the AFR gauge reads 10 to 20. It
	 * warns below 11 or above 16, is critical below 10.5 or above 17, and shows 1 digit.
	 */
	private static final String[][] TEMPLATES = {
		{ "rpmGauge", "Engine Speed||RPM||0|8000|0|0|6500|7200|0" },
		{ "mapGauge", "Manifold Pressure||MAP||0|250|0|0|200|230|0" },
		{ "tpsGauge", "Throttle Position||TPS||0|100|0|0|100|100|0" },
		{ "coolantGauge", "Coolant Temperature||Coolant||-40|250|-40|-40|210|230|0" },
		{ "matGauge", "Air Temperature||MAT||-40|200|-40|-40|150|170|0" },
		{ "afrGauge", "Air Fuel Ratio||AFR||10|20|10.5|11|16|17|1" },
		{ "lambdaGauge", "Lambda||Lambda||0.5|1.5|0.65|0.7|1.1|1.2|2" },
		{ "egoVoltsGauge", "EGO Voltage||EGO Volts||0|1|0|0|1|1|2" },
		{ "egoCorrGauge", "EGO Correction||EGO Corr||50|150|70|80|120|130|0" },
		{ "batteryGauge", "Battery Voltage||Battery||8|16|10.5|11.5|15|15.5|1" },
		{ "ignAdvGauge", "Ignition Advance||Ign Adv||0|50|0|0|40|45|0" },
		{ "pulsewidthGauge", "Injector Pulse Width||Pulsewidth||0|25|0|0|18|22|1" },
		{ "gpsSpeedMph", "GPS Speed|GPS|MPH|mph|0|160|0|0|160|160|0" },
		{ "gpsSpeedKph", "GPS Speed|GPS|KPH|km/h|0|260|0|0|260|260|0" },
		{ "gpsAltitude", "GPS Altitude|GPS|Altitude|m|0|3000|0|0|3000|3000|0" },
		{ "gpsLatitude", "GPS Latitude|GPS|Latitude||-90|90|-90|-90|90|90|5" },
		{ "gpsLongitude", "GPS Longitude|GPS|Longitude||-180|180|-180|-180|180|180|5" },
	};

	/**
	 * Built when the class loads, so the list is complete before any caller reads it.
	 */
	private static final GaugeRegistry instance = new GaugeRegistry();

	private final List<GaugeConfig> gauges = new ArrayList<GaugeConfig>();

	private GaugeRegistry() {
		// Templates keep the order of the table, and getGauges returns them in that order.
		for (String[] template : TEMPLATES) {
			gauges.add(new GaugeConfig(template[0], template[1]));
		}
	}

	public static GaugeRegistry getInstance() {
		return instance;
	}

	/**
	 * Raw iterator over the live list; its remove() would change the registry for every caller.
	 */
	public final Iterator getGauges() {
		return gauges.iterator();
	}

	/**
	 * The template of that id, or null.
	 */
	public final GaugeConfig get(String id) {
		// Linear scan with an exact match. If two ids were equal, the first row would win. A null
		// id finds nothing and gives null.
		for (GaugeConfig gauge : gauges) {
			if (gauge.getId().equals(id)) {
				return gauge;
			}
		}
		return null;
	}
}
