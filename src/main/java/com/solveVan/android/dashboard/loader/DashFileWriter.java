/*
 * Turns a DashboardLayout into the JSON that DashFileLoader.parse reads back: the page settings,
 * then one object per component in layout order with its type, painter simple name, id, bounds and
 * each Gauge or Indicator setting under the loader's key. Colours go out as #AARRGGBB and floats
 * as their printed decimal. saveDashboard builds the whole text first, writes it to a .tmp sibling
 * and renames that over the target.
 */
package com.solveVan.android.dashboard.loader;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.DashboardLayout;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.Indicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Writes a page in the .dash form that DashFileLoader reads; "application" names the app that
 * wrote it.
 */
public final class DashFileWriter {

	/**
	 * Must match DashFileLoader's prefix, which the loader joins to the written simple name.
	 */
	private static final String PAINTERS = "com.solveVan.android.dashboard.renderers.";

	private DashFileWriter() {
	}

	/**
	 * Writes the layout to the file, replacing it; the folder must exist.
	 */
	public static void saveDashboard(DashboardLayout layout, File file, String application) throws IOException {
		String text;
		try {
			// The whole text is built before any file is opened, so a component that cannot be
			// written leaves the old file untouched; toString(1) indents by one space.
			text = toJson(layout, application).toString(1);
		} catch (JSONException e) {
			throw new IOException("Cannot write dashboard " + file + ": " + e.getMessage(), e);
		}
		// Written to a sibling .tmp file first, so the target is changed only by the rename.
		File temp = new File(file.getPath() + ".tmp");
		OutputStream out = new FileOutputStream(temp);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		if (!temp.renameTo(file)) {
			// The temporary file is removed before the failure is reported.
			temp.delete();
			throw new IOException("Cannot replace dashboard " + file);
		}
	}

	private static JSONObject toJson(DashboardLayout layout, String application) throws JSONException {
		JSONObject page = new JSONObject();
		// DashFileLoader does not read this key.
		page.put("application", application);
		page.put("backgroundColor", color(layout.getBackgroundColor()));
		page.put("borderColor", color(layout.getBorderColor()));
		page.put("backgroundMode", layout.getBackgroundMode());
		// org.json drops a key put with a null value, so a page without an image has no key and
		// loads back as null.
		page.put("backgroundImage", layout.getBackgroundImagePath());
		page.put("backgroundLabel", layout.getBackgroundLabel());
		JSONArray components = new JSONArray();
		for (Object o : layout) {
			DashboardComponent component = (DashboardComponent) o;
			JSONObject c = new JSONObject();
			Object painter;
			if (component instanceof Gauge) {
				c.put("type", "Gauge");
				painter = ((Gauge) component).getGaugePainter();
				gauge(c, (Gauge) component);
			} else if (component instanceof Indicator) {
				c.put("type", "Indicator");
				painter = ((Indicator) component).getPainter();
				indicator(c, (Indicator) component);
			} else {
				throw new JSONException("Unknown component type " + component.getClass().getName());
			}
			// The loader finds painters by their name in the renderers package.
			if (painter == null || !painter.getClass().getName().equals(PAINTERS + painter.getClass().getSimpleName())) {
				throw new JSONException("Painter of " + component.getId() + " is not one of the renderers");
			}
			c.put("painter", painter.getClass().getSimpleName());
			c.put("id", component.getId());
			JSONArray bounds = new JSONArray();
			for (float f : component.getRelativeBounds()) {
				bounds.put(number(f));
			}
			c.put("bounds", bounds);
			components.put(c);
		}
		page.put("components", components);
		return page;
	}

	private static void gauge(JSONObject c, Gauge g) throws JSONException {
		c.put("title", g.getTitle());
		c.put("units", g.getUnits());
		// number takes a float, so the range and limits are saved at float precision.
		c.put("min", number((float) g.getMin()));
		c.put("max", number((float) g.getMax()));
		c.put("lowCritical", number((float) g.getLowCritical()));
		c.put("lowWarning", number((float) g.getLowWarning()));
		c.put("highWarning", number((float) g.getHighWarning()));
		c.put("highCritical", number((float) g.getHighCritical()));
		c.put("labelDigits", g.getLabelDigits());
		c.put("fontFamily", g.getFontFamily());
		c.put("fontSizeAdjustment", number(g.getFontSizeAdjustment()));
		c.put("backColor", color(g.getBackColor()));
		c.put("fontColor", color(g.getFontColor()));
		c.put("needleColor", color(g.getNeedleColor()));
		c.put("trimColor", color(g.getTrimColor()));
		c.put("warnColor", color(g.getWarnColor()));
		c.put("criticalColor", color(g.getCriticalColor()));
		c.put("borderWidth", g.getBorderWidth());
		c.put("backgroundImage", g.getBackgroundImageFileName());
		c.put("counterClockwise", g.isCounterClockwise());
		c.put("sweepBeginDegree", number(g.getSweepBeginDegree()));
		c.put("sweepAngle", number(g.getSweepAngle()));
		c.put("startAngle", number(g.getStartAngle()));
		c.put("faceAngle", number(g.getFaceAngle()));
		c.put("showHistory", g.isShowHistory());
	}

	private static void indicator(JSONObject c, Indicator ind) throws JSONException {
		c.put("onText", ind.getOnText());
		c.put("offText", ind.getOffText());
		c.put("onTextColor", color(ind.getOnTextColor()));
		c.put("offTextColor", color(ind.getOffTextColor()));
		c.put("onBackgroundColor", color(ind.getOnBackgroundColor()));
		c.put("offBackgroundColor", color(ind.getOffBackgroundColor()));
		c.put("onImage", ind.getOnImageFileName());
		c.put("offImage", ind.getOffImageFileName());
		c.put("fontFamily", ind.getFontFamily());
	}

	/** The float as the decimal that it prints as, not as its binary value widened. */
	private static double number(float f) {
		// For example 0.1f widened to double is 0.10000000149011612, while Float.toString gives
		// "0.1", so the file shows 0.1 and reading it back and casting to float gives the same
		// 0.1f.
		return Double.parseDouble(Float.toString(f));
	}

	private static String color(int color) {
		// Always eight hex digits including alpha, so the loader reads back the exact colour; a
		// negative int such as 0xFF00FF00 (opaque green) prints as "#FF00FF00". Locale.US keeps
		// the digits ASCII.
		return String.format(Locale.US, "#%08X", color);
	}
}
