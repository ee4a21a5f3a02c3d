package com.solveVan.android.dashboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solveVan.network.ServiceUrls;
import com.solveVan.shadowdashms.ShadowDashMSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

/**
 * The program's start (README), not a test: launches the launcher activity as Android does
 * (create, start, resume, then its looper runs) for -Dstart.seconds (10), then leaves
 * target/start/screen.png (the window, with the dashboard pages on screen drawn into it) and
 * target/start/views.txt (the visible views). -Dstart.ecuPort=N connects over TCP/IP to the ECU
 * stand-in on 127.0.0.1:N; -Dstart.server=URL points the online services at their stand-in
 * (by default at a closed local port).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h400dp-land")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Without -Dstart.server the online services go to port 9 on this machine, so nothing
		// outside it is contacted.
		System.setProperty(ServiceUrls.SERVER_PROPERTY, System.getProperty("start.server", "http://127.0.0.1:9"));
		String ecuPort = System.getProperty("start.ecuPort");
		if (ecuPort != null) {
			// Committed before the activity is built, so its start reads the TCP/IP settings and
			// autoConnect; the port is kept as a string.
			SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
			prefs.putBoolean("useTcpIp", true).putString("ipAddress", "127.0.0.1").putString("tcpPort", ecuPort)
					.putBoolean("autoConnect", true).commit();
		}
		Activity activity = Robolectric.buildActivity(ShadowDashMSActivity.class).setup().get();
		// 1000L keeps the product a long; Integer.getInteger falls back to 10 when the property is
		// absent or not a number.
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 10);
		while (System.currentTimeMillis() < end) {
			// Each round runs 100 ms of main-looper time and then waits 100 ms of real time, so
			// posted work and background threads move at about wall-clock pace.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}

		// The window is drawn first; show() then draws each page's renderer output into its place
		// on the same canvas.
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		root.draw(canvas);
		StringBuilder views = new StringBuilder();
		show(root, canvas, "", views);
		File dir = new File("target/start");
		dir.mkdirs();
		FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"));
		screen.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		FileWriter text = new FileWriter(new File(dir, "views.txt"));
		text.write(views.toString());
		text.close();
	}

	/**
	 * Lists the visible views; a dashboard page's surface is drawn by its renderer into its place.
	 */
	private static void show(View view, Canvas canvas, String indent, StringBuilder out) {
		// Invisible or gone views are left out together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		out.append(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			// Only views with an id get a name; getResourceEntryName gives it without package and
			// type.
			out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		out.append(" [").append(at[0]).append(',').append(at[1]).append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append(']');
		if (view instanceof TextView) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		// isShown also requires every ancestor to be visible; a zero width means the page has not
		// been laid out.
		if (view instanceof GaugeCluster && view.isShown() && view.getWidth() > 0) {
			GaugeCluster cluster = (GaugeCluster) view;
			out.append(" page of ").append(cluster.getLayout().size()).append(" components");
			// Only a page whose left edge lies on the screen is drawn; pages off to either side
			// are listed but not drawn.
			if (at[0] >= 0 && at[0] < canvas.getWidth()) {
				// Save and restore keep the translation from shifting later siblings.
				canvas.save();
				canvas.translate(at[0], at[1]);
				cluster.requestRedraw();
				cluster.model.setSize(view.getWidth(), view.getHeight());
				cluster.model.draw(canvas);
				canvas.restore();
			}
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				show(group.getChildAt(i), canvas, indent + "  ", out);
			}
		}
	}
}
