/*
 * Builds a DashboardLayout from a .dash file, or from a bundled asset when the file is absent.
 * loadDashboard opens the source, read gathers its bytes and decodes them as UTF-8, and parse sets
 * the page background and adds one Gauge or Indicator per entry, each with a painter made by
 * reflection from its simple class name. An absent key keeps the new object's own value, except
 * the limits, which fall back to the range, and the page and indicator images, which fall back to
 * null. JSON, I/O and reflection failures leave as FileLoadException naming the source.
 */
package com.solveVan.android.dashboard.loader;

import android.content.Context;
import android.graphics.Color;

import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.DashboardLayout;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.Indicator;
import com.solveVan.android.dashboard.renderers.GaugePainter;
import com.solveVan.android.dashboard.renderers.IndicatorPainter;
import com.solveVan.android.util.FileLoadException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a .dash file: one page for one orientation, as JSON. The page holds its background
 * (backgroundColor, borderColor, backgroundMode, backgroundImage, backgroundLabel) and its
 * "components" in draw order. Each component names its "type" (Gauge or Indicator), its
 * "painter" (a class in the renderers package), its "bounds" [x, y, width, height] as fractions of
 * the page, and any of the settings of Gauge or Indicator under their own names; colours are
 * "#AARRGGBB" or "#RRGGBB".
 */
public final class DashFileLoader {

	/**
	 * Prefix joined to each component's "painter" name; DashFileWriter only writes painters whose
	 * full name is this prefix plus their simple name.
	 */
	private static final String PAINTERS = "com.solveVan.android.dashboard.renderers.";

	private DashFileLoader() {
	}

	/**
	 * Loads the user's file when it exists, else the bundled asset of the given name.
	 */
	public static DashboardLayout loadDashboard(Context context, File file, String bundledName) throws FileLoadException {
		// Only used in error messages, so a failure names the file or asset actually tried.
		String name = file.exists() ? file.getPath() : bundledName;
		try {
			InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open(bundledName);
			try {
				return parse(new JSONObject(read(in)));
			} finally {
				// Closed in finally, so the stream is released whether parsing succeeds or throws.
				in.close();
			}
		} catch (IOException e) {
			throw new FileLoadException("Cannot read dashboard " + name + ": " + e.getMessage(), e);
		} catch (JSONException e) {
			throw new FileLoadException("Bad dashboard " + name + ": " + e.getMessage(), e);
		} catch (ReflectiveOperationException e) {
			throw new FileLoadException("Unknown painter in dashboard " + name + ": " + e.getMessage(), e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		// Decoded once after all bytes are gathered, so a multi-byte UTF-8 character split across
		// two 4096-byte reads still comes out whole.
		return out.toString("UTF-8");
	}

	private static DashboardLayout parse(JSONObject page) throws JSONException, ReflectiveOperationException {
		DashboardLayout layout = new DashboardLayout();
		layout.setBackgroundColor(color(page, "backgroundColor", layout.getBackgroundColor()));
		layout.setBorderColor(color(page, "borderColor", layout.getBorderColor()));
		layout.setBackgroundMode(page.optString("backgroundMode", layout.getBackgroundMode()));
		layout.setBackgroundImagePath(page.optString("backgroundImage", null));
		layout.setBackgroundLabel(page.optString("backgroundLabel", layout.getBackgroundLabel()));
		// Required: getJSONArray throws when the key is missing, failing the whole load.
		JSONArray components = page.getJSONArray("components");
		for (int i = 0; i < components.length(); i++) {
			JSONObject c = components.getJSONObject(i);
			// The painter is created before the type is read, through a no-argument constructor;
			// it must be a GaugePainter for a Gauge and an IndicatorPainter for an Indicator, or
			// the cast below fails.
			Object painter = Class.forName(PAINTERS + c.getString("painter")).getDeclaredConstructor().newInstance();
			String type = c.getString("type");
			DashboardComponent component;
			if ("Gauge".equals(type)) {
				component = gauge(c, new Gauge((GaugePainter) painter));
			} else if ("Indicator".equals(type)) {
				component = indicator(c, new Indicator((IndicatorPainter) painter));
			} else {
				throw new JSONException("Unknown component type " + type);
			}
			// Only the first four numbers are used; for example [0.5, 0, 0.5, 0.25] puts the
			// component in the right half of the top quarter.
			JSONArray bounds = c.getJSONArray("bounds");
			component.setRelativeBounds((float) bounds.getDouble(0), (float) bounds.getDouble(1),
					(float) bounds.getDouble(2), (float) bounds.getDouble(3));
			// DashboardBuilder.bind looks up the component's channel by this id.
			component.setId(c.optString("id", null));
			layout.add(component);
		}
		return layout;
	}

	private static Gauge gauge(JSONObject c, Gauge g) throws JSONException {
		g.setTitle(c.optString("title", g.getTitle()));
		g.setUnits(c.optString("units", g.getUnits()));
		g.setMin((float) c.optDouble("min", g.getMin()));
		g.setMax((float) c.optDouble("max", g.getMax()));
		// Missing limits fall back to the range just set, so these lines must follow setMin and
		// setMax; with min 0, max 8000 and no highWarning, highWarning becomes 8000.
		g.setLowCritical((float) c.optDouble("lowCritical", g.getMin()));
		g.setLowWarning((float) c.optDouble("lowWarning", g.getMin()));
		g.setHighWarning((float) c.optDouble("highWarning", g.getMax()));
		g.setHighCritical((float) c.optDouble("highCritical", g.getMax()));
		g.setLabelDigits(c.optInt("labelDigits", g.getLabelDigits()));
		g.setFontFamily(c.optString("fontFamily", g.getFontFamily()));
		g.setFontSizeAdjustment((float) c.optDouble("fontSizeAdjustment", g.getFontSizeAdjustment()));
		g.setBackColor(color(c, "backColor", g.getBackColor()));
		g.setFontColor(color(c, "fontColor", g.getFontColor()));
		g.setNeedleColor(color(c, "needleColor", g.getNeedleColor()));
		g.setTrimColor(color(c, "trimColor", g.getTrimColor()));
		g.setWarnColor(color(c, "warnColor", g.getWarnColor()));
		g.setCriticalColor(color(c, "criticalColor", g.getCriticalColor()));
		g.setBorderWidth(c.optInt("borderWidth", g.getBorderWidth()));
		g.setBackgroundImageFileName(c.optString("backgroundImage", g.getBackgroundImageFileName()));
		g.setCounterClockwise(c.optBoolean("counterClockwise", g.isCounterClockwise()));
		g.setSweepBeginDegree((float) c.optDouble("sweepBeginDegree", g.getSweepBeginDegree()));
		g.setSweepAngle((float) c.optDouble("sweepAngle", g.getSweepAngle()));
		g.setStartAngle((float) c.optDouble("startAngle", g.getStartAngle()));
		g.setFaceAngle((float) c.optDouble("faceAngle", g.getFaceAngle()));
		g.setShowHistory(c.optBoolean("showHistory", g.isShowHistory()));
		g.goDead();
		return g;
	}

	private static Indicator indicator(JSONObject c, Indicator ind) throws JSONException {
		ind.setOnText(c.optString("onText", ind.getOnText()));
		ind.setOffText(c.optString("offText", ind.getOffText()));
		ind.setOnTextColor(color(c, "onTextColor", ind.getOnTextColor()));
		ind.setOffTextColor(color(c, "offTextColor", ind.getOffTextColor()));
		ind.setOnBackgroundColor(color(c, "onBackgroundColor", ind.getOnBackgroundColor()));
		ind.setOffBackgroundColor(color(c, "offBackgroundColor", ind.getOffBackgroundColor()));
		// Unlike the other settings these default to null, not to the indicator's current value.
		ind.setOnImageFileName(c.optString("onImage", null));
		ind.setOffImageFileName(c.optString("offImage", null));
		ind.setFontFamily(c.optString("fontFamily", ind.getFontFamily()));
		return ind;
	}

	private static int color(JSONObject o, String key, int defaultColor) throws JSONException {
		if (!o.has(key)) {
			return defaultColor;
		}
		try {
			// Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and also some colour names.
			return Color.parseColor(o.getString(key));
		} catch (IllegalArgumentException e) {
			// Rethrown as JSONException so loadDashboard reports it as a bad dashboard, naming the
			// key and the text.
			throw new JSONException("Bad colour " + key + ": " + o.getString(key));
		}
	}
}
