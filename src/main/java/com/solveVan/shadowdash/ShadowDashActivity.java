/*
 * Runs the main dashboard screen. A home gauge cluster and a list of further clusters live in
 * static fields, so a recreated activity reuses them as pages of its horizontal pager and binds
 * them to the active controller's output channels. Connection, controller, login and status
 * callbacks mostly post prepared runnables to a handler created with the activity, so their view
 * work runs on that handler's thread. Lifecycle methods come in pairs: onStart registers the
 * listeners that onStop removes, and onResume reconnects and renders only the current page.
 * onPause suspends reads unless logging, and teardown or exitApp save the dashboards and shut
 * services down.
 */
package com.solveVan.shadowdash;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solveVan.R;
import com.solveVan.android.LicenseManager;
import com.solveVan.android.StatusListener;
import com.solveVan.android.StatusReporter;
import com.solveVan.android.cloud.CloudFileManager;
import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.GaugeCluster;
import com.solveVan.android.dashboard.Indicator;
import com.solveVan.android.dashboard.LayoutListener;
import com.solveVan.android.dashboard.PageHolder;
import com.solveVan.android.dashboard.builder.DashboardBuilder;
import com.solveVan.android.dashboard.builder.RenderCache;
import com.solveVan.android.device.NoConnectionException;
import com.solveVan.android.dropbox.DropboxManager;
import com.solveVan.android.gps.GpsException;
import com.solveVan.android.gps.GpsLocationMonitor;
import com.solveVan.android.pageflipper.HorizontalPager;
import com.solveVan.android.pageflipper.PageChangeListener;
import com.solveVan.android.storage.DashboardSaveException;
import com.solveVan.android.storage.StorageUtils;
import com.solveVan.android.util.AppLog;
import com.solveVan.android.views.DashboardFiles;
import com.solveVan.network.AuthenticationException;
import com.solveVan.datalog.channels.OutputChannelRegistry;
import com.solveVan.connection.ConnectionInterface;
import com.solveVan.connection.ConnectionListener;
import com.solveVan.common.Logger2;
import com.solveVan.comm.ControllerException;
import com.solveVan.ecu.ControllerConstant;
import com.solveVan.comm.ControllerListener;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.ResponseHandlerListener;
import com.solveVan.ecu.ProcessResult;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.errors.ConfigurationException;
import com.solveVan.files.TuneFiles;
import com.solveVan.files.events.LogEventDispatcher;
import com.solveVan.license.LicenseActivity;
import com.solveVan.marker.MarkSource;
import com.solveVan.project.ProjectManager;
import com.solveVan.shadowdash.dash.DefaultDashHandler;
import com.solveVan.shadowdash.dash.GaugeConfigurator;
import com.solveVan.shadowdash.dash.HomeDashHelper;
import com.solveVan.shadowdash.filedialog.FileDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class ShadowDashActivity extends LicenseActivity implements View.OnClickListener, View.OnTouchListener,
		StatusListener, ConnectionListener, ControllerListener, LoginListener {
	public static final boolean ENABLED = true;
	
	public static final String DEVICE_NAME_KEY = "device_name";
	public static final String TOAST_KEY = "toast";
	public static final String TAG = "ShadowDashMS";

	// Request codes for startActivityForResult
	protected static final int REQUEST_LOGGER_PREFS = 3;
	/**
	 * Codes 1 and 2 are handled as literal cases in onActivityResult, for device selection and
	 * Bluetooth enabling. These constants must keep other values, because a duplicate value would
	 * not compile as a case label in that switch.
	 */
	protected static final int REQUEST_FILE_MANAGER = 4;
	protected static final int REQUEST_CODE_5 = 5;
	protected static final int REQUEST_LOAD_TUNE = 6;

	/**
	 * This list is static, so the pages built by one activity instance are reused by the next.
	 * populateClusters creates new clusters only when the list is empty, and teardown detaches
	 * them from the pager but keeps them here.
	 */
	static ArrayList<GaugeCluster> clusters = new ArrayList<GaugeCluster>();

	/**
	 * Created once in onCreate while null. Most static helpers below dereference it without a null
	 * check, so they rely on onCreate having run first.
	 */
	public static GaugeCluster homeCluster = null;

	/**
	 * Decoded from the app directory only when the home cluster is first created. It is null when
	 * the file is missing or cannot be decoded, and it is then passed to every cluster as is.
	 */
	static Bitmap backgroundBitmap = null;

	/**
	 * Set to a MarkButtonTouchListener in onCreate and attached to the log view, the dashboard
	 * frame and the pager.
	 */
	View.OnTouchListener touchListener;

	private GestureDetector gestureDetector;

	// Menu item handles
	private MenuItem searchItem;
	private MenuItem fileManagerItem;
	private MenuItem loggerPrefsItem;
	private MenuItem switchItem;
	private MenuItem loadTuneItem;
	private MenuItem saveTuneItem;
	private MenuItem connectItem;
	private MenuItem commDebugItem;
	private MenuItem projectItem;
	private MenuItem hudModeItem;
	private MenuItem btStoreItem;
	private MenuItem helpItem;
	private MenuItem registrationItem;

	/**
	 * Written from the pager on pause and teardown. onResume replaces it with the index stored in
	 * AppSettings before it selects a page.
	 */
	static int lastViewIndex = 0;

	// UI elements
	ToggleButton connectToggle = null;
	ToggleButton loggingToggle = null;

	/**
	 * Reset in onStart and set in onResume when that method switches the adapter on. Enabling is
	 * therefore tried at most once per start, and the auto-connect delay grows from 800 to 2000 ms
	 * on that resume.
	 */
	private boolean bluetoothEnableRequested;

	TextView firstText = null;
	TextView firmwareText = null;
	TextView secondText = null;
	TextView thirdText = null;
	TextView fourthText = null;
	TextView fifthText = null;
	TextView sixthText = null;
	TextView seventhText = null;
	TextView eighthText = null;
	TextView ninthText = null;
	TextView tenthText = null;
	TextView eleventhText = null;
	TextView twelfthText = null;
	TextView thirteenthText = null;
	TextView versionText = null;

	TableLayout upperTable = null;
	TableLayout middleTable = null;
	TableLayout lowerTable = null;
	View spacerView = null;

	DisplayMetrics displayMetrics = null;

	float portraitMinSize = 19.0f;
	float portraitMaxSize = 64.0f;
	float landscapeMinSize = 19.0f;
	float landscapeMaxSize = 64.0f;

	/**
	 * Started in onCreate and shut down in teardown. It is also registered as the action bar's
	 * menu visibility listener, and onResume resets its timer.
	 */
	ButtonFaderThread buttonFader = null;

	AppSettings appSettings = null;

	/**
	 * Registered with both LogEventDispatcher and MarkSource in onCreate, and removed from both in
	 * teardown.
	 */
	LogMarkListener logMarkListener = new LogMarkListener(this);

	HorizontalPager pager = null;
	/**
	 * The number of extra pages built when the static list is empty, and the number of layouts
	 * requested from DashboardFiles. With 3, the pager holds the home page at index 0 and three
	 * more pages.
	 */
	int dashboardCount = 3;
	
	/**
	 * Copied to every cluster through setAllRunDemo on reload, on generated pages and on resume.
	 * teardown and onStop always force it off on the clusters.
	 */
	boolean runDemo = false;

	/**
	 * Set to this in onCreate. onResume passes it to ConnectionManager2.getInstance.
	 */
	ShadowDashActivity activity = null;

	final Runnable activityRefreshTask = new ActivityRefreshTask(this);

	final Runnable activityUpdateTask = new ActivityUpdateTask(this);

	final Runnable updateControlsRunnable = new UpdateControlsRunnable(this);

	static HomeDashHelper homeHelper = null;

	/**
	 * showToast stores the text here and then posts the single shared toastFlushRunnable. That
	 * runnable is built with only this activity, so this field is the only route the message
	 * takes.
	 */
	String toastMessage = "";
	final Runnable toastFlushRunnable = new ToastFlushRunnable(this);

	final Runnable clearBackgroundRunnable = new ClearBackgroundRunnable(this);

	/**
	 * A no-argument Handler binds to the looper of the thread constructing the activity, which is
	 * the main thread. Posting to it from listener callbacks moves their view updates onto that
	 * thread.
	 */
	final Handler handler = new Handler();
	final Runnable exitRunnable = new ExitRunnable(this);

	// Time of the last back press, a second press within 10 seconds exits
	long lastBackPressTime = 0;

	final Runnable disconnectedUiRunnable = new DisconnectedUiRunnable(this);

	final Runnable connectedTextRunnable = new ConnectedTextRunnable(this);

	/**
	 * Starts at construction time, so a first touch within 1.2 seconds of creation already counts
	 * as a double tap in onTouch.
	 */
	long lastTouchTime = System.currentTimeMillis();

	Runnable hideViewsRunnable = new HideViewsRunnable(this);

	Runnable toggleUpdateTask = new ToggleUpdateTask(this);

	/**
	 * Added to the pager in onCreate to receive page changes.
	 */
	private final PageChangeListener pageFlipListener = new PageFlipListener(this);

	/**
	 * Added to ControllerRegistry in onStart and removed in onStop, alongside this activity being
	 * registered on each handler's comm.
	 */
	public final ResponseHandlerListener connectionListener = new ControllerRegistryHandler(this);

	/**
	 * Attached to the home cluster and every other cluster in onStart, and detached from all of
	 * them in onStop.
	 */
	LayoutListener dashboardListener = new DashboardLayoutHandler(this);

	// Views of the main layout that the helpers show, hide and fill.
	View buttonPanel = null;
	TextView statusText = null;
	View progressSpinner = null;
	View logWaitView = null;
	View dashboardView = null;

	final Runnable connectedTask = new ConnectedUiUpdater(this);
	final Runnable showButtonsRunnable = new ShowViewsRunnable(this);
	/**
	 * Refers to this activity through the ControllerListener interface.
	 */
	final ControllerListener runtimeListener = this;

	// Addresses of the devices connected in this session.
	final ArrayList<String> deviceHistory = new ArrayList<String>();

	/**
	 * Reads the firmware signature, using an empty string when there is no firmware info or no
	 * signature. It writes that signature, the current status message and the app version into
	 * indicator components on every page through setIndicatorText.
	 */
	private static void updateDisplayLabels(){
		String deviceSign = ConnectionManager.getInstance().getFirmwareInfo() == null ? null : ConnectionManager.getInstance().getFirmwareInfo().getFirmwareSignature();
		if(deviceSign == null)
			deviceSign = "";
		setIndicatorText("lblFirmware", deviceSign);
		setIndicatorText("msgDisplay", StatusReporter.getInstance().getMessage());
		setIndicatorText("lblAppVersion", AppSettings.APP_VERSION);
	}
	
	/**
	 * Blanks the firmware and message indicators on every page but leaves the version label.
	 * saveDashboards calls it before writing layouts.
	 */
	private static void clearDisplayLabels(){
		setIndicatorText("lblFirmware", "");
		setIndicatorText("msgDisplay", "");
	}
	
	static void startLogging(){
		ConnectionManager2.getInstance().startLogging();
	}
	
	/**
	 * Stops logging first and then schedules a delayed connect through the same manager.
	 */
	static void stopLoggingAndDelayConnect(){
		ConnectionManager2.getInstance().stopLogging();
		ConnectionManager2.getInstance().delayedConnect();
	}

	private static void unusedHook(){}
	private static void unusedCallback(){}
	/**
	 * Mirrors the attach loop in onStart: the home cluster first, then each cluster in list order.
	 */
	private void registerLayoutListeners(){
		homeCluster.addLayoutListener(dashboardListener);
		GaugeCluster gc;
		for(int i=0;i<clusters.size();i++){
			gc = clusters.get(i);
			gc.addLayoutListener(dashboardListener);
		}
	}
	
	/**
	 * Undoes registerLayoutListeners over the same pages.
	 */
	private void unregisterLayoutListeners(){
		homeCluster.removeLayoutListener(dashboardListener);
		GaugeCluster gc;
		for(int i=0;i<clusters.size();i++){
			gc = clusters.get(i);
			gc.removeLayoutListener(dashboardListener);
		}
	}
	
	/**
	 * Stops demo mode and rendering on the stored clusters and shuts down the fader. It remembers
	 * the current page, unhooks the status and mark listeners, empties the pager, cancels the
	 * notification, saves the dashboards and commits preferences. It is called from both exitApp
	 * and onDestroy.
	 */
	private void teardown() {

		for (int i = 0; i < clusters.size(); i++) {
			GaugeCluster cluster = clusters.get(i);
			cluster.setAllRunDemo(false);
			cluster.pauseRendering();
		}

		if (buttonFader != null)
			buttonFader.shutdown();

		// Read before the pages are removed from the pager further down.
		lastViewIndex = pager.getCurrentPage();

		StatusReporter.getInstance().removeListener(this);

		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof GaugeCluster) {
				((GaugeCluster) pager.getChildAt(i)).pauseRendering();
			}
		}

		// An Android view can have only one parent. The static clusters must be detached here, or
		// adding them to the pager of a later activity instance in onCreate would fail.
		pager.removeAllViews();

		LogEventDispatcher.getInstance().removeListener(logMarkListener);
		MarkSource.removeListener(logMarkListener);

		ConnectionManager2.getInstance().cancelNotification();
		saveDashboards();
		PreferenceManager.getDefaultSharedPreferences(this).edit().commit();
	}

	/**
	 * Stops the background service, tears down the screen and stops runtime reads, reads, logging
	 * and GPS. It then closes whichever connection exists, finishes the activity, shuts down
	 * ConnectionManager2 and starts a thread to disable Bluetooth. A GPS stop error is only
	 * logged, so the remaining shutdown steps still run.
	 */
	private void exitApp() {

		ServiceController.getInstance(getApplicationContext()).stop();
		teardown();
		
		clearDisplayLabels();

		ConnectionManager.getInstance().setConnectionEnabled(true);
		ConnectionManager2.getInstance().stopRuntimeReads();
		ConnectionManager2.getInstance().stopReads();
		if (ConnectionManager2.getInstance().isLogging()) {
			ConnectionManager2.getInstance().stopLogging();
		}
		try {
			GpsLocationMonitor.getInstance().stop();
		} catch (GpsException ge) {
			AppLog.error("Error stopping GPS", ge);
		}

		// There are three cases. With an active controller, it is disconnected and the exit toast
		// is shown only if it was online. With no controller but a connected state, the raw
		// connection is closed. Otherwise only "Exiting" is shown.
		if (ConnectionManager.getInstance().getActiveController() != null) {
			// Captured before disconnect(), so the toast choice reflects the state from before
			// disconnecting.
			boolean isConnected = ConnectionManager.getInstance().getActiveController().isOnline();
			ConnectionManager.getInstance().getActiveController().disconnect();
			if (isConnected) {
				Toast.makeText(getApplicationContext(), "Disconnected, Exiting.", Toast.LENGTH_SHORT).show();
			} else {
				// Unlock connections
				ConnectionManager.getInstance().setConnectionEnabled(true);
			}
			
			// Auto-reconnect is switched off after the disconnect, in both the online and offline
			// cases.
			ConnectionManager.getInstance().getActiveController().setAutoReconnect(false);
		} else if (ConnectionManager.getInstance().isConnectedState()) {
			ConnectionInterface connection = ConnectionManager.getInstance().getCurrentConnection();
			if (connection != null) {
				try {
					connection.close();
					Toast.makeText(getApplicationContext(), "Closed Connection, Exiting", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), "Exiting", Toast.LENGTH_SHORT).show();
		}

		AppLog.debug("LoggerMonitor::onBackPressed() called, exiting app\n###########################################\n################# Exit ####################\n\n");

		// finish() only schedules destruction, so the shutdown steps below still run within this
		// call.
		finish();

		ConnectionManager2.getInstance().shutdown();
		BluetoothDisableThread dbt = new BluetoothDisableThread(this);
		dbt.start();

		// The delayed exit thread starts only when the cloud manager is idle and the other upload
		// manager has no queued files. When files are waiting, no timer starts here.
		if (CloudFileManager.getInstance().isIdle() && !DropboxManager.getInstance().hasQueuedFiles()) {
			ExitDelayThread edt = new ExitDelayThread(this);
			edt.start();
			AppLog.info("No Files in upload queue, 4 second timer started.");
		} else {
			AppLog.info("Files in upload queue, not killing immediately");
		}

	}

	/**
	 * Maps the stored orientation setting to a requested orientation. The reverse variants exist
	 * only from API level 9, so on older devices a reverse setting falls through to the sensor
	 * case; for example, LOCK_REVERSE_PORTRAIT on API 8 gives SCREEN_ORIENTATION_SENSOR. The
	 * setting must not be null, because equals is called on it.
	 */
	private void applyOrientation() {
		String orientation = AppSettings.getInstance().getScreenOrientation();
		if (orientation.equals(AppSettings.LOCK_LANDSCAPE)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation.equals(AppSettings.LOCK_PORTRAIT)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (android.os.Build.VERSION.SDK_INT >= 9 && orientation.equals(AppSettings.LOCK_REVERSE_LANDSCAPE)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else if (android.os.Build.VERSION.SDK_INT >= 9 && orientation.equals(AppSettings.LOCK_REVERSE_PORTRAIT)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		} else {
			// Default sensor
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * Returns 0 when there is no current connection, and otherwise the connection's own state
	 * value.
	 */
	static int getConnectionState() {
		if (ConnectionManager.getInstance().getCurrentConnection() == null) {
			return 0;
		}
		return ConnectionManager.getInstance().getCurrentConnection().getState();
	}

	/**
	 * This method updates the icon and title of the search item on the
	 * options menu to match the connection state.
	 */
	final void updateSearchItem() {
		// State 2 (connecting) shows a cancel-search item, state 3 (connected) a disconnect item,
		// any other state (including 0 for no connection) the search item.
		if (searchItem != null && getConnectionState() == ConnectionInterface.STATE_CONNECTING) {
			searchItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
			searchItem.setTitle(R.string.cancel_search);
		} else if (searchItem != null && getConnectionState() == ConnectionInterface.STATE_CONNECTED) {
			searchItem.setIcon(R.drawable.ic_menu_active);
			searchItem.setTitle(R.string.disconnect);
		} else if (searchItem != null) {
			searchItem.setIcon(android.R.drawable.ic_menu_search);
			searchItem.setTitle(R.string.search_devices);
		}
	}

	/**
	 * While logged in, the item offers log out and is always enabled. Otherwise it offers log in,
	 * enabled only when ConnectionManager2 reports a network. Both branches are skipped until the
	 * menu exists.
	 */
	final void updateConnectItem() {
		if (connectItem != null && SessionManager.getInstance().isLoggedIn()) {
			connectItem.setTitle(R.string.log_out);
			connectItem.setEnabled(true);
		} else if (connectItem != null) {
			connectItem.setTitle(R.string.log_in);
			connectItem.setEnabled(ConnectionManager2.getInstance().isNetworkAvailable());
		}
	}

	/**
	 * Needs commDebugItem, which is only set once onCreateOptionsMenu has run.
	 */
	private void updateCommDebugItem() {
		// The stop title and active icon appear only when a controller is active and its comm is
		// debug logging. In every other case, including no active controller, it falls through to
		// the start item.
		if (ControllerRegistry.getInstance().getActive() != null) {
			if (ControllerRegistry.getInstance().getActive().getComm().isDebugLogging()) {
				commDebugItem.setTitle(R.string.stop_comm_debug);
				commDebugItem.setIcon(R.drawable.ic_menu_active);
				return;
			}
		}

		commDebugItem.setTitle(R.string.start_comm_debug);
		commDebugItem.setIcon(android.R.drawable.ic_menu_manage);
	}

	/**
	 * Needs a current project, whose tune directory is the starting path. The chosen file returns
	 * under REQUEST_LOAD_TUNE as the RESULT_PATH extra, and only .msq and .tune files are offered.
	 */
	private void openFileDialog() {
		Intent intent = new Intent(this, FileDialog.class);
		intent.putExtra("START_PATH", ProjectManager.getCurrentProject().getTuneDir().getAbsolutePath());

		intent.putExtra("FORMAT_FILTER", new String[] { ".msq", ".tune" });

		startActivityForResult(intent, REQUEST_LOAD_TUNE);
	}

	private void openFileManager() {
		Intent newIntent = new Intent(this, FileManagerActivity.class);
		startActivityForResult(newIntent, REQUEST_FILE_MANAGER);
	}

	private void openLoggerPreferences() {
		Intent loggerPrefsIntent = new Intent(this, LoggerPreferences.class);
		startActivityForResult(loggerPrefsIntent, REQUEST_LOGGER_PREFS);
	}

	/**
	 * Logs out when a session exists and otherwise starts sign-in. An AuthenticationException from
	 * starting sign-in becomes a toast.
	 */
	private void toggleLogin() {
		if (SessionManager.getInstance().isLoggedIn()) {
			SessionManager.getInstance().logout();
		} else {
			try {
				SessionManager.getInstance().requestSignIn();
			} catch (AuthenticationException e) {
				showToast(e.getMessage());
			}
		}
	}

	/**
	 * Starts comm debug logging, or when it is already running stops it and
	 * offers the debug files for sending.
	 */
	private void toggleCommDebug() {
		ResponseHandler loggerHandler = ControllerRegistry.getInstance().getActive();
		if (loggerHandler != null && !loggerHandler.getComm().isDebugLogging()) {
			// The header goes in before debug logging starts, so it leads the debug output.
			writeLogHeader();
			loggerHandler.getComm().setDebugLogging(true);
			// Runtime reads are stopped and started again after debug logging is switched on. A
			// NoConnectionException on restart becomes a toast, and debug logging stays on.
			ConnectionManager2.getInstance().stopRuntimeReads();
			try {
				ConnectionManager2.getInstance().startRuntimeReads();
			} catch (NoConnectionException e) {
				showToast(e.getMessage());
			}
		} else if (loggerHandler != null) {
			loggerHandler.getComm().setDebugLogging(false);

			// The debug file comes from ConnectionManager's active controller and may be null or
			// absent. For example, with no file the subject reads "Log File: AppDebug.txt" and
			// only the app log is attached, because the app log file is always added.
			File sLogUri = ConnectionManager.getInstance().getActiveController().getDebugLogFile();
			Intent sIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			sIntent.setType("application/octet-stream");
			sIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "debug@mail.example" });
			sIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Log File: " + (sLogUri != null ? sLogUri.getName() + " and " : "") + "AppDebug.txt");
			sIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Attached CommDebug Log File");
			Log.v(this.getClass().getSimpleName(), "sLogUri=" + (sLogUri != null ? Uri.parse("file://" + sLogUri.getAbsolutePath()) : null));

			ArrayList<Uri> uris = new ArrayList<Uri>();
			if (sLogUri != null && sLogUri.exists())
				uris.add(Uri.fromFile(sLogUri));
			uris.add(Uri.fromFile(AppLog.getInstance().getLogFile()));
			sIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			startActivity(Intent.createChooser(sIntent, "Send Comm Debug File..."));

		}
		// Runs in every branch, including when no controller is active. It dereferences
		// commDebugItem, so the options menu must already have been created.
		updateCommDebugItem();

	}

	/**
	 * Adds this activity as a listener on the comm of every named handler, skipping a null name
	 * array and null handlers, and then registers connectionListener with the registry. onStart
	 * repeats the same steps inline.
	 */
	private void registerConnectionListeners() {
		ResponseHandler rh;
		String devs[] = ControllerRegistry.getInstance().getNames();
		if (devs != null) {
			for (int i = 0; i < devs.length; i++) {
				rh = ControllerRegistry.getInstance().getHandler(devs[i]);
				if (rh != null)
					rh.getComm().addListener(this);
			}
		}

		ControllerRegistry.getInstance().addListener(connectionListener);
	}

	private void unregisterConnectionListeners() {
		ResponseHandler rh;
		String devs[] = ControllerRegistry.getInstance().getNames();
		if (devs != null) {
			for (int i = 0; i < devs.length; i++) {
				rh = ControllerRegistry.getInstance().getHandler(devs[i]);
				if (rh != null)
					rh.getComm().removeListener(this);
			}
		}

		ControllerRegistry.getInstance().removeListener(connectionListener);
	}

	/**
	 * Pauses rendering on every GaugeCluster child currently in the pager and leaves any other
	 * child view alone.
	 */
	private void refreshDashboardViews() {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof GaugeCluster) {
				((GaugeCluster) pager.getChildAt(i)).pauseRendering();
			}
		}
	}

	private void postRefresh() {
		handler.post(activityRefreshTask);
	}

	/**
	 * Looks up the id on the home page and on each cluster. On any Indicator found, both the on
	 * and off text are set, so the label reads the same whatever state the indicator is in; a
	 * component of another type with that id is left unchanged.
	 */
	private static void setIndicatorText(String id, String text) {
		DashboardComponent dgc = homeCluster.getComponentById(id);

		if (dgc != null && dgc instanceof Indicator) {
			Indicator indi = (Indicator) dgc;
			indi.setOffText(text);
			indi.setOnText(text);
		}

		for (int i = 0; i < clusters.size(); i++) {
			GaugeCluster cluster = clusters.get(i);
			dgc = cluster.getComponentById(id);
			if(dgc!=null && dgc instanceof Indicator){
				Indicator indi = (Indicator) dgc;
				indi.setOffText(text);
				indi.setOnText(text);
			}
		}

	}

	/**
	 * Does nothing without an active handler or a home skin. Otherwise it applies the handler's
	 * output channels to the home skin and to each cluster that has a skin, skipping clusters
	 * without one. With invalidate set, only the other clusters get postInvalidate, which is
	 * callable from any thread; the home cluster is not invalidated here.
	 */
	private static void updateGauges(boolean invalidate) {
		ResponseHandler lh = ControllerRegistry.getInstance().getActive();

		if (lh == null || homeCluster.getSkin() == null) {
			return;
		}

		new DashboardBuilder().applyOutputChannels(lh, homeCluster.getSkin());

		for (int i = 0; i < clusters.size(); i++) {
			GaugeCluster cluster = clusters.get(i);

			if (cluster.getSkin() == null)
				continue;

			DashboardBuilder.applyOutputChannels(lh, cluster.getSkin());

			if (invalidate)
				cluster.postInvalidate();
		}
	}

	/**
	 * Mirrors every page and stores the flag. onCreate reapplies the stored flag, and
	 * onPrepareOptionsMenu uses it to tick the menu item.
	 */
	private static void setHudMode(boolean state) {
		homeCluster.setMirrored(state);
		for (int i = 0; i < clusters.size(); i++) {
			clusters.get(i).setMirrored(state);
		}
		AppSettings.getInstance().setHudModeActive(state);

	}

	/**
	 * On first use it builds dashboardCount clusters, adds each to both the static list and the
	 * pager, and marks them offline and not live when no ECU is connected. Later it re-adds the
	 * stored clusters to the new pager and refreshes the render cache. Since onCreate adds the
	 * home cluster first, these pages take indexes from 1 upward.
	 */
	private void populateClusters() {

		if (clusters.isEmpty()) {
			for (int i = 0; i < dashboardCount; i++) {
				GaugeCluster gc = new GaugeCluster(this);
				gc.setDashHandler(new DefaultDashHandler());
				gc.setBackgroundBitmap(backgroundBitmap);
				gc.setDashHandler(homeHelper);
				clusters.add(gc);
				pager.addView(gc);
				if (!ConnectionManager.getInstance().isEcuConnected()) {
					gc.setName(getString(R.string.offline_label));
				}
				gc.setLiveUpdate(ConnectionManager.getInstance().isEcuConnected());
			}
			updateDisplayLabels();
			// In this branch the firmware label is cleared after updateDisplayLabels and ends up
			// empty. The else branch clears it first and then updates it, so restored pages show
			// the current signature.
			setIndicatorText("lblFirmware",""); //$NON-NLS-1$
			setIndicatorText("lblAppVersion", AppSettings.APP_VERSION); //$NON-NLS-1$
		} else {
			for (int i = 0; i < clusters.size(); i++) {
				GaugeCluster gc = clusters.get(i);
				pager.addView(gc);
				
				gc.setLiveUpdate(ConnectionManager.getInstance().isEcuConnected());
				if (!ConnectionManager.getInstance().isEcuConnected()) {
					gc.setName(getString(R.string.offline_label));
				}
			}
			RenderCache.getInstance().refresh();
			setIndicatorText("lblFirmware",""); //$NON-NLS-1$
			updateDisplayLabels();
		}
	}

	/**
	 * Reloads the home layout and up to dashboardCount saved layouts without a signature. Layouts
	 * beyond the number of clusters are ignored. A redraw exception on one page is printed and the
	 * remaining pages still load; a null layout list leaves the clusters unchanged.
	 */
	private void reloadDashboards() {
		PageHolder ph = DashboardFiles.getInstance().loadHomeDashboard(this.getApplicationContext());
		homeCluster.setSkin(ph);
		homeCluster.requestRedraw();
		homeCluster.invalidate();

		ArrayList layouts = DashboardFiles.getInstance().loadDashboards(getApplicationContext(), dashboardCount);
		for (int i = 0; layouts != null && i < layouts.size(); i++) {
			if (clusters.size() > i) {
				GaugeCluster cluster = clusters.get(i);
				cluster.setSkin((PageHolder) layouts.get(i));
				try {
					cluster.requestRedraw();
				} catch (Exception e) {
					e.printStackTrace();
				}
				cluster.invalidate();
				cluster.setAllRunDemo(runDemo);
			}
		}
	}

	/**
	 * The home dashboard is always saved. The other pages are saved only when there is a current
	 * project with a name, with skins listed in cluster order so that index i maps back to page i
	 * when loadDashboards reads them. A failed save is reported as a toast and does not stop the
	 * rest.
	 */
	private void saveDashboards() {
		clearDisplayLabels();
		
		//Save the Home dashboard
		PageHolder sd = homeCluster.getSkin();		
		try {
			DashboardFiles.getInstance().saveHomeDashboard(this, sd, AppSettings.APP_NAME);
		} catch (DashboardSaveException e) {
			ConnectionManager2.getInstance().showToast("Failed to save Home Dashboard. " + e.getLocalizedMessage());
		}

		if (ProjectManager.getCurrentProject() == null || ProjectManager.getCurrentProject().getName() == null)
			return;
		
		//Save all other dashboards for the project
		ArrayList layouts = new ArrayList();

		for (int i = 0; i < clusters.size(); i++) {
			GaugeCluster cluster = clusters.get(i);
			layouts.add(cluster.getSkin());
		}		
		
		try {
			DashboardFiles.getInstance().saveDashboards(this, layouts, ProjectManager.getCurrentProject().getName(), AppSettings.APP_NAME);
		} catch (DashboardSaveException e) {
			ConnectionManager2.getInstance().showToast("Failed to save Dashboard. " + e.getLocalizedMessage());
		}

	}

	/**
	 * Applies the refresh rate from settings to the home page and to every other page alike.
	 */
	private static void applyFrameRate() {
		int fps = AppSettings.getInstance().getDisplayRefreshRate();
		// Set for current location
		homeCluster.setFrameRate(fps);

		// Set for other pages
		for (int i = 0; i < clusters.size(); i++) {
			clusters.get(i).setFrameRate(fps);
		}
	}

	/**
	 * Fills in the default adapter only when none is set. getDefaultAdapter returns null on a
	 * device without Bluetooth, so the adapter can stay null, and onResume checks for that.
	 */
	private static void checkBluetoothAdapter() {
		
		if(ConnectionManager.getInstance().getBluetoothAdapter() == null){
			ConnectionManager.getInstance().setBluetoothAdapter(android.bluetooth.BluetoothAdapter.getDefaultAdapter());
		}
		
	}

	/**
	 * Writes nothing without an active controller. The same header text goes to both the
	 * controller's debug output and the connection hub. The inter-write delay line depends on the
	 * registry's active handler, which is checked separately.
	 */
	private void writeLogHeader() {
		if (ConnectionManager.getInstance().getActiveController() != null) {
			StringBuilder logHeaderBuffer = new StringBuilder();
			logHeaderBuffer.append("Log Start Time: ").append(new Date(System.currentTimeMillis()).toString());
			logHeaderBuffer.append(getString(R.string.app_version_label)).append(" ").append(AppSettings.APP_VERSION);
			logHeaderBuffer.append("\nFirmware Signature: ").append(firmwareText.getText());
			logHeaderBuffer.append("\nAndroid Version: ").append(Build.VERSION.RELEASE);
			logHeaderBuffer.append("\nBetween Read Wait: ").append(AppSettings.getInstance().getBetweenReadWait());
			logHeaderBuffer.append("\nAdditional Data Rate: ").append(AppSettings.getInstance().getDataRate());
			if (ControllerRegistry.getInstance().getActive() != null)
				logHeaderBuffer.append("\ninterWriteDelay: ").append(ControllerRegistry.getInstance().getActive().getSettings().getInterWriteDelay());
			logHeaderBuffer.append("\n\n");

			ConnectionManager.getInstance().getActiveController().appendDebugText(logHeaderBuffer.toString());
			ConnectionManager.getInstance().getConnectionHub().appendDebugText(logHeaderBuffer.toString());
		}

	}

	private void startUpdateCheck() {
		UpdateCheckThread updateThread = new UpdateCheckThread(this);
		updateThread.start();
	}

	private void startUpdateCheckAgain() {
		UpdateCheckThread updateThread = new UpdateCheckThread(this);
		updateThread.start();
	}

	@Override
	public final void setStatusMessage(String status) {
		setIndicatorText("msgDisplay", status);
	}

	/**
	 * Posts a fresh show or hide task on each call. Handler.post may be called from any thread, so
	 * callers need not be on the UI thread.
	 */
	protected final void setSpinnerVisible(boolean visible) {
		Runnable r;
		if (visible) {
			r = new ShowSpinnerTask(this);
		} else {
			r = new HideSpinnerTask(this);
		}

		handler.post(r);
	}
	
	/**
	 * The firmware label is taken from the process result's signature, not from the sig argument.
	 * The update task is then posted, and the method always reports true.
	 */
	@Override
	public final boolean signatureReceived(String sig, ProcessResult processResult) {

		setIndicatorText("lblFirmware", processResult.getSignature());

		handler.post(activityUpdateTask);
		return true;
	}

	@Override
	public final void connectionClosed() {
		handler.post(disconnectedUiRunnable);
	}

	@Override
	public void licenseValidated(int inState) {
		showToast("License Validated");
	}

	/**
	 * Keeps the home skin if one is set and otherwise loads it. It then loads up to dashboardCount
	 * layouts saved for this signature. A cluster with a saved layout uses it. Without one, and
	 * with an active controller, a page is generated from a default gauge. A cluster that gets
	 * neither keeps its current skin but is still redrawn. The method assumes the loaded list is
	 * not null.
	 */
	protected final void loadDashboards(String signature) {
		PageHolder home = homeCluster.getSkin();
		if(home==null){
			home = DashboardFiles.getInstance().loadHomeDashboard(this.getApplicationContext());
		}

		homeCluster.setSkin(home);
		ArrayList layouts = DashboardFiles.getInstance().loadDashboards(getApplicationContext(), signature, dashboardCount);

		DashboardBuilder builder = new DashboardBuilder();
		Gauge g = null;

		ResponseHandler lh = ControllerRegistry.getInstance().getActive();

		for (int i = 0; i < clusters.size(); i++) {
			GaugeCluster cluster = clusters.get(i);
			// For example, with two saved layouts and three clusters, pages 0 and 1 use the saved
			// layouts and page 2 is generated, provided a controller is active.
			if (layouts.size() > i) {
				// Use the saved layout for this page
				cluster.setLiveUpdate(lh != null && lh.isOnline());
				cluster.setSkin((PageHolder) layouts.get(i));
			} else if (ControllerRegistry.getInstance().getActive() != null) {
				// No saved layout for this page, build one from the default gauge
				try {
					// Created lazily and only once, then reused as the template for every
					// generated page in this call. A ConfigurationException here or in
					// buildPageHolder skips this page's setup with a toast, but the redraw below
					// still runs.
					if (g == null) {
						g = builder.createDefaultGauge();
					}
					cluster.setLiveUpdate(lh.isOnline());
					PageHolder cPh = builder.buildPageHolder(lh, g);
					// Grey 128,128,128 border and dark 51,51,51 background are set on both
					// orientations of a generated page.
					cPh.getLandscape().setBorderColor(Color.rgb(128, 128, 128));
					cPh.getPortrait().setBorderColor(Color.rgb(128, 128, 128));
					cPh.getLandscape().setBackgroundColor(Color.rgb(51, 51, 51));
					cPh.getPortrait().setBackgroundColor(Color.rgb(51, 51, 51));
					cluster.setSkin(cPh);
					try {
						for (int l = 0; l < cPh.getPortrait().size(); l++) {
							// Indexed settings under the portraitGauge_ prefix name the channel
							// for each portrait component. Only components that are Gauges and
							// have a stored name get reconfigured; the others keep the default
							// setup.
							String desiredGaugeName = AppSettings.getInstance().getIndexedString("portraitGauge_", l);
							if (desiredGaugeName != null && cPh.getPortrait().get(l) instanceof Gauge) {
								GaugeConfigurator.configureGauge((Gauge) cPh.getPortrait().get(l), desiredGaugeName, lh.getOutputChannels(), 1);
							}

						}
						for (int l = 0; l < cPh.getLandscape().size(); l++) {
							String desiredGaugeName = AppSettings.getInstance().getIndexedString("landscapeGauge_", l);
							if (desiredGaugeName != null && cPh.getLandscape().get(l) instanceof Gauge) {
								GaugeConfigurator.configureGauge((Gauge) cPh.getLandscape().get(l), desiredGaugeName, lh.getOutputChannels(), 2);
							}

						}
					} catch (Exception ex) {
						Logger2.logException(ex);
						ex.printStackTrace();
					}

				} catch (ConfigurationException ex) {
					showToast(ex.getMessage());
				}
			}
			cluster.requestRedraw();
			cluster.invalidate();
			cluster.setAllRunDemo(runDemo);
		}
		// Binds channels without invalidating, because every cluster was already invalidated in
		// the loop above.
		updateGauges(false);
		updateDisplayLabels();
	}

	@Override
	public final void connectionClosing() {
		ConnectionStateTask runnable = new ConnectionStateTask(this);
		handler.post(runnable);
	}

	@Override
	public void licenseStatusChanged(int inEvent) {
	}

	/**
	 * Can be called from any thread. The text travels only through toastMessage, so a second call
	 * made before the first post runs replaces the pending text.
	 */
	protected final void showToast(String message) {
		toastMessage = message;
		handler.post(toastFlushRunnable);
	}

	@Override
	public final void connectionAttemptStarted() {
	}

	@Override
	public final void connectionEstablished() {
		handler.post(connectedTextRunnable);
	}

	@Override
	public final void connectionAttemptFailed() {
		ConnectionRefreshTask runnable = new ConnectionRefreshTask(this);
		handler.post(runnable);
	}

	@Override
	public final void controllerOffline() {
		handler.post(updateControlsRunnable);
	}

	@Override
	public final void controllerOnline() {
		handler.post(updateControlsRunnable);
	}

	@Override
	public final void controllerStateChanged() {
		handler.post(updateControlsRunnable);
	}

	/**
	 * Enabled only when firmware info is known and the registry's active controller is online.
	 * Otherwise the toggle is disabled.
	 */
	public final void updateLoggingToggle() {
		if (ConnectionManager.getInstance().getFirmwareInfo() != null) {
			boolean eculogenable = (ControllerRegistry.getInstance().getActive() != null && ControllerRegistry.getInstance().getActive().isOnline());
			loggingToggle.setEnabled(eculogenable);
		} else {
			loggingToggle.setEnabled(false);
		}

	}

	/**
	 * Resets the output channel registry, schedules a connect, uploads pending files, starts the
	 * service and applies the frame rate and channel bindings. With a controller active, it pushes
	 * the data rate, inter-write delay, extra settings and project constants. It then either
	 * resets the connection, when the tune was rewritten, or reapplies the orientation.
	 */
	protected final void applySessionSettings() {

		OutputChannelRegistry.getInstance().reset();

		ConnectionManager2.getInstance().delayedConnect();

		CacheSyncer.getInstance(this).uploadPendingFiles();

		ServiceController.getInstance(getApplicationContext()).start();

		boolean shouldShutdownOnTuneChange = false;
		ResponseHandler controller = ControllerRegistry.getInstance().getActive();

		applyFrameRate();

		updateGauges(false);

		if (controller != null) {
			controller.getSettings().setDataRate(AppSettings.getInstance().getDataRate());
			// A stored delay of 0 or more is used as is. A negative value, such as -1, makes the
			// method pass ConnectionManager's connection type value instead.
			if(AppSettings.getInstance().getInterWriteDelay()>=0){
				controller.getSettings().setInterWriteDelay(AppSettings.getInstance().getInterWriteDelay());
			} else {
				controller.getSettings().setInterWriteDelay(ConnectionManager.getInstance().getConnectionType());
			}
			AppSettings.getInstance().applyMegasquirtExtra(controller);

			if (ProjectManager.getCurrentProject() != null) {
				// The controller's constants are copied into an array sized to match, so the
				// project can compare them.
				Collection values = controller.getConstants().values();
				ControllerConstant[] sca = (ControllerConstant[]) values
						.toArray(new ControllerConstant[values.size()]);

				// The returned flag decides whether the project's tune is written out and the
				// connection reset.
				boolean overwriteEcuTune = ProjectManager.getCurrentProject().applyConstants(sca);

				if (overwriteEcuTune) {
					try {
						ProjectManager.getCurrentProject().writeTune();
						shouldShutdownOnTuneChange = true;
					} catch (ConfigurationException tpe) {
						tpe.printStackTrace();
						// The reset flag is set on a failed write as well, so the connection is
						// reset either way once an overwrite was requested.
						shouldShutdownOnTuneChange = true;
					}
				}

			}

			updateGauges(true);
		}

		// When the connection is reset, the orientation is not reapplied in this call.
		if (shouldShutdownOnTuneChange) {
			ConnectionManager2.getInstance().resetConnection();
		} else {
			applyOrientation();
		}
	}

	/**
	 * Set the toggle buttons to false
	 */
	public final void resetToggles() {
		// Unchecking a toggle that was checked fires its OnCheckedChangeListener, so the connect
		// and logging listeners may run here. updateLoggingToggle then decides whether the logging
		// toggle becomes enabled again.
		connectToggle.setChecked(false);
		loggingToggle.setChecked(false);
		loggingToggle.setEnabled(false);
		ConnectionManager2.getInstance().cancelNotification();
		updateLoggingToggle();
	}

	/**
	 * Cases 1 and 2, REQUEST_FILE_MANAGER and REQUEST_LOAD_TUNE are handled, and unknown codes
	 * return at once. Only case 2 and REQUEST_LOGGER_PREFS use break and reach the shared tail
	 * below; the other cases return early.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + resultCode);
		switch (requestCode) {
		case 1:
			// DeviceListActivity returned with a device to connect
			if (resultCode == RESULT_OK) {
				// A result of OK is assumed to carry extras. For a saved device the address is
				// only connected to. Otherwise it is first stored as the device address and then
				// connected.
				if (ConnectionManager.getInstance().isUsingSavedDevice()) {
					String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
					ConnectionManager2.getInstance().connectToDevice(address);
					return;
				}
				String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the device MAC address
				ConnectionManager.getInstance().setDeviceAddress(address);
				ConnectionManager2.getInstance().connectToDevice(address);
			}
			return;
		case 2:
			// The request to enable Bluetooth returned
			if (resultCode == RESULT_OK) {
				Log.d(TAG, "BT not enabled");
				break;
			}
			AppLog.info("Can not turn on Bluetooth, Most likely no Bluetooth Adapter on device.");
			break;
		case REQUEST_LOGGER_PREFS:
			break;
		case REQUEST_FILE_MANAGER:
			ConnectionManager2.getInstance(this);
			return;
		case REQUEST_LOAD_TUNE: {
			ResponseHandler rh = ControllerRegistry.getInstance().getActive();
			// A dialog closed without a result intent gives no path, and nothing is loaded.
			String result = data != null ? data.getExtras().getString("RESULT_PATH") : null;
			if (result != null) {

				// Three checks come in order: an active controller, that controller being online,
				// and the file's signature matching the controller's. Only then is the licence
				// feature checked. For example, an online controller whose signature differs from
				// the file's shows the mismatch message and loads nothing.
				if (rh != null) {
					if(rh.isOnline()){
						String sigOfTune = TuneFiles.readSignature(new File(result));
						if(rh.getSignature().equals(sigOfTune)){
							if(LicenseManager.getInstance().isEnabled("loadTuneFiles")){
								ConnectionManager2.getInstance().loadTune(rh, result);
								showToast("Loaded tune: "+new File(result).getName());
							} else {
								ConnectionManager2.getInstance().showDialog("Support "+AppSettings.APP_NAME, "Loading tune from msq files is available with purchase.");
							}
						} else {
							ConnectionManager2.getInstance().showMessage("Signature Mismatch", "The signature of the tune file (" + sigOfTune+") does not match the current Controller (" +rh.getSignature()+". Not Loading Tune.");
						}
					} else {
						ConnectionManager2.getInstance().showMessage("Currently Offline", "Not currently connectect to the controller, can not load tune to Controller.");
					}
				} else { 
					ConnectionManager2.getInstance().showMessage("No Project Loaded", "There is no valid Project open to load Tune to.");
				}
			}
			return;
		}
		default:
			return;
		}

		// Reached only from case 2 and REQUEST_LOGGER_PREFS. A cancelled result schedules a
		// refresh 200 ms later, and ConnectionManager2 is then bound to this activity.
		if (resultCode == RESULT_CANCELED) {
			DelayedRefreshTask r = new DelayedRefreshTask(this);
			handler.postDelayed(r, 200);
		}
		ConnectionManager2.getInstance(this);
	}

	/**
	 * The first press, or any press more than 10000 ms after the last hint, only shows a hint and
	 * records the time. Because the time starts at 0, the very first press is always a hint. For
	 * example, presses at 0 and 4000 ms exit, while presses at 0 and 12000 ms show two hints. The
	 * hint warns when logging is running.
	 */
	@Override
	public void onBackPressed() {
		Log.e(TAG, "--- ON BACK PRESSED ---");
		if (System.currentTimeMillis() - lastBackPressTime > 10000) {
			if (ConnectionManager2.getInstance().isLogging()) {
				showToast("Press Back Again to exit and stop logging.\nHint: Use the Home button to minimize and continue Logging.");
			} else {
				showToast("Press Back Again to exit.");
			}
			lastBackPressTime = System.currentTimeMillis();
			return;
		}
		super.onBackPressed();
		// Perform cleanup
		exitApp();

	}

	@Override
	public void onClick(View view) {
		view.getTag();
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e(TAG, "- ON CONFIGURATION CHANGE -");
	}

	/**
	 * Binds ConnectionManager2 to this activity and sets up the window, views, toggles and touch
	 * listeners. It creates or reuses the home cluster, fills the pager, and starts the update
	 * check and the fader. Finally it applies HUD mode and orientation and registers the status
	 * and mark listeners.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "+++ ON CREATE +++");
		AppLog.debug("ShadowDashActivity::onCreate called");

		ConnectionManager2.getInstance(this);
		activity = this;

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Orientation is judged from pixel sizes. For example, 1280 by 720 counts as landscape and
		// gets a fullscreen window, while portrait keeps the status bar.
		boolean mLandscape = (displayMetrics.widthPixels > displayMetrics.heightPixels);
		AppLog.debug("ShadowDashActivity: viewSwitcher created ");

		setContentView(R.layout.main);
		setTitle(AppSettings.APP_NAME+" "+AppSettings.APP_EDITION+"  v"+AppSettings.APP_VERSION);
		pager = (HorizontalPager) findViewById(R.id.pager);

		AppLog.debug("ShadowDashActivity:: setContent");

		if (mLandscape) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}

		AppLog.debug("ShadowDashActivity:: added home");

		pager.addOnPageChangeListener(pageFlipListener);
		appSettings = AppSettings.getInstance();

		firstText = (TextView) findViewById(R.id.first_text);
		firmwareText = (TextView) findViewById(R.id.firmware_text);
		secondText = (TextView) findViewById(R.id.second_text);
		thirdText = (TextView) findViewById(R.id.third_text);
		fifthText = (TextView) findViewById(R.id.fifth_text);
		sixthText = (TextView) findViewById(R.id.sixth_text);
		fourthText = (TextView) findViewById(R.id.fourth_text);

		versionText = (TextView) findViewById(R.id.version_text);
		versionText.setText(AppSettings.APP_VERSION);

		thirteenthText = (TextView) findViewById(R.id.thirteenth_text);
		seventhText = (TextView) findViewById(R.id.seventh_text);
		eighthText = (TextView) findViewById(R.id.eighth_text);
		ninthText = (TextView) findViewById(R.id.ninth_text);
		tenthText = (TextView) findViewById(R.id.tenth_text);
		eleventhText = (TextView) findViewById(R.id.eleventh_text);
		twelfthText = (TextView) findViewById(R.id.twelfth_text);

		spacerView = findViewById(R.id.spacer);
		buttonPanel = findViewById(R.id.button_panel);
		statusText = (TextView) findViewById(R.id.status_text);
		progressSpinner = findViewById(R.id.progress_spinner);
		logWaitView = findViewById(R.id.log_wait_view);
		dashboardView = findViewById(R.id.dashboard_frame);

		AppLog.debug("ShadowDashActivity:: got references");

		// The home cluster is built once per process. On a recreated activity only the helper is
		// pointed at the new activity.
		if (homeCluster == null) {

			File file = new File(StorageUtils.getAppDirectory(), AppSettings.BACKGROUND_IMAGE_FILE);
			backgroundBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

			homeCluster = new GaugeCluster(this);
			homeCluster.setDashHandler(new DefaultDashHandler());
			homeHelper = new HomeDashHelper(this, homeCluster);				
			homeCluster.setDashHandler(homeHelper);
			homeCluster.setBackgroundBitmap(backgroundBitmap);
			homeCluster.getLayout().setBackgroundMode("Center");
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			homeCluster.setLayoutParams(params);
			
			AppLog.debug("ShadowDashActivity:: created home dash");
		} else {
			homeHelper.setActivity(this);
		}

		// Added before populateClusters adds its pages, so the home cluster is page 0.
		pager.addView(homeCluster);

		AppLog.debug("ShadowDashActivity:: set Home dash");

		connectToggle = (ToggleButton) findViewById(R.id.connect_toggle);
		connectToggle.setOnCheckedChangeListener(new ConnectToggleListener(this));
		loggingToggle = (ToggleButton) findViewById(R.id.logging_toggle);
		// The toggle starts disabled. updateLoggingToggle enables it only once firmware info is
		// known and the active controller is online.
		loggingToggle.setEnabled(false);
		loggingToggle.setOnCheckedChangeListener(new LoggingToggleListener(this));

		AppLog.debug("ShadowDashActivity: created buttons");
		AppLog.debug("ShadowDashActivity: readPrefs ??");
		
		checkBluetoothAdapter();
		AppLog.debug("ShadowDashActivity: checkBtInitialization");

		updateLoggingToggle();

		AppLog.debug("ShadowDashActivity: updateDeviceInfoDisplay()");
		
		SessionManager.getInstance().addListener(this);
		// Pending files are queued for upload only while no log is being recorded.
		if (!ConnectionManager2.getInstance().isLogging()) {
			CacheSyncer.getInstance(this).uploadPendingFiles();
			AppLog.debug("ShadowDashActivity: queued logs for upload");
		}

		touchListener = new MarkButtonTouchListener(this);

		AppLog.debug("ShadowDashActivity: gesture stuff");

		View logView = findViewById(R.id.log_view);
		logView.setOnClickListener(this);
		logView.setOnTouchListener(touchListener);
		View frameView = findViewById(R.id.dashboard_frame);
		frameView.setOnClickListener(this);
		frameView.setOnTouchListener(touchListener);
		pager.setOnClickListener(this);
		pager.setOnTouchListener(touchListener);
		
		AppLog.debug("ShadowDashActivity: set touch listeners");

		startUpdateCheck();		
		AppLog.debug("ShadowDashActivity: checkExpiration()");

		String expectedSignature = null;
		if (ControllerRegistry.getInstance().getActive() != null) {
			expectedSignature = ControllerRegistry.getInstance().getActive().getSignature();
		}

		populateClusters();		
		applyFrameRate();

		AppLog.debug("ShadowDashActivity: initDashboards()");
		// With a non-empty expected signature only a debug line is written here. Without one,
		// saved dashboards are loaded on a background thread, but only when the home layout is
		// missing or empty.
		if (expectedSignature != null && !expectedSignature.equals("")) {
			AppLog.debug("ShadowDashActivity: addDashboards(" + expectedSignature + ")");
		} else if (homeCluster.getLayout() == null || homeCluster.getLayout().size() == 0) {
			AddSavedDashboardsThread adt = new AddSavedDashboardsThread(this);
			adt.start();
		}

		buttonFader = new ButtonFaderThread(this);
		buttonFader.start();
		// The fader thread is started and its timer expired straight away. It also listens for
		// action bar menu visibility.
		buttonFader.expireTimer();

		getActionBar().addOnMenuVisibilityListener(buttonFader);
		
		// Connections are disabled at creation. exitApp enables them again.
		ConnectionManager.getInstance().setConnectionEnabled(false);
		
		setHudMode(AppSettings.getInstance().isHudModeActive());
		
		StatusReporter.getInstance().addListener(this);
		
		AppLog.debug("ShadowDashActivity: onCreate() DONE");
		
		applyOrientation();
		
		LogEventDispatcher.getInstance().addListener(logMarkListener);
		MarkSource.addListener(logMarkListener);
		
	}

	/**
	 * Captures the handles that the menu-update methods and onOptionsItemSelected dereference, so
	 * those methods need this to have run. The registration item is visible only when the licence
	 * enables it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);

		searchItem = menu.findItem(R.id.menu_search);
		connectItem = menu.findItem(R.id.menu_connect);
		commDebugItem = menu.findItem(R.id.menu_comm_debug);
		projectItem = menu.findItem(R.id.menu_project);
		loadTuneItem = menu.findItem(R.id.menu_load_tune);
		saveTuneItem = menu.findItem(R.id.menu_save_tune);
		hudModeItem = menu.findItem(R.id.menu_hud_mode);
		btStoreItem = menu.findItem(R.id.menu_bt_store);
		helpItem = menu.findItem(R.id.menu_help);
		registrationItem = menu.findItem(R.id.menu_registration);
		fileManagerItem = menu.findItem(R.id.menu_file_manager);
		loggerPrefsItem = menu.findItem(R.id.menu_logger_prefs);
		// Uses the same menu id as projectItem, so the project entry is matched as switchItem in
		// onOptionsItemSelected.
		switchItem = menu.findItem(R.id.menu_project);
		
		if(LicenseManager.getInstance().isEnabled("showEnterRegistration")){
			registrationItem.setVisible(true);
		} else {
			registrationItem.setVisible(false);
		}
	
		updateSearchItem();
		updateConnectItem();
		updateCommDebugItem();
		return true;
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "--- ON DESTROY ---");
		super.onDestroy();
		teardown();

	}

	/**
	 * Matches the item against the captured handles in order, so the menu must have been created.
	 * Only the first five branches report the item as handled; the others act but return false.
	 * The project switch runs 250 ms later through the handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemHandled = false;
		if (item.getItemId() == searchItem.getItemId()) {
			DeviceSelectThread cft = new DeviceSelectThread(this);
			cft.start();
			itemHandled = true;
		} else if (item.getItemId() == fileManagerItem.getItemId()) {
			openFileManager();
			itemHandled = true;
		} else if (item.getItemId() == loggerPrefsItem.getItemId()) {
			openLoggerPreferences();
			itemHandled = true;
		} else if (item.getItemId() == connectItem.getItemId()) {
			toggleLogin();
			itemHandled = true;
		} else if (item.getItemId() == commDebugItem.getItemId()) {
			toggleCommDebug();
			itemHandled = true;
		} else if (item.getItemId() == switchItem.getItemId()) {
			ProjectSwitchTask switchTask = new ProjectSwitchTask(this);
			handler.postDelayed(switchTask, 250);
		} else if(item.getItemId() == loadTuneItem.getItemId()){
			openFileDialog();
		} else if(item.getItemId() == saveTuneItem.getItemId()){
			ConnectionManager2.getInstance().saveTuneFiles();
		} else if(item.getItemId() == hudModeItem.getItemId()){
			// Flips the current tick: an unticked item turns HUD mode on. onPrepareOptionsMenu
			// re-syncs the tick from settings.
			setHudMode(!hudModeItem.isChecked());
		} else if(item.getItemId() == btStoreItem.getItemId()){
			ConnectionManager2.getInstance().openUrl("https://www.store.example/products/BT-Q818XT.html?ShadowDashMS");
		} else if(item.getItemId() == helpItem.getItemId()){
			ConnectionManager2.getInstance().openUrl(AppSettings.HELP_URL);
		} else if(item.getItemId() == registrationItem.getItemId()){
			ConnectionManager2.getInstance().showAlertDialog();
		} else if (item.getItemId() == R.id.menu_exit) {
			exitApp();
		}

		return itemHandled;
	}

	/**
	 * When not logging, it releases all wake locks and, with an active controller, suspends it and
	 * stops any running GPS. When logging, the service is moved to the background instead of
	 * stopped. The current page index is remembered in either case.
	 */
	@Override
	public synchronized void onPause() {
		super.onPause();
		Log.e(TAG, "- ON PAUSE -");
		AppLog.debug("LoggerMonitor::onPause() called");

		if (!ConnectionManager2.getInstance().isLogging()) {
			ConnectionManager2.getInstance().getWakeLock().releaseAll();
		}

		if (!ConnectionManager2.getInstance().isLogging() && ConnectionManager.getInstance().getActiveController() != null) {
			ConnectionManager.getInstance().getActiveController().setSuspended(true);
			if (GpsLocationMonitor.isRunning())
				try {
					GpsLocationMonitor.getInstance().stop();
				} catch (GpsException e) {

				}
		}

		if (ConnectionManager2.getInstance().isLogging()) {
			ServiceController.getInstance(getApplicationContext()).runInBackground();
		} else {
			ServiceController.getInstance(getApplicationContext()).stop();
		}

		lastViewIndex = pager.getCurrentPage();	
	}

	/**
	 * Project actions are shown and enabled only with a current project. Tune load and save are
	 * enabled only with an active controller.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		updateConnectItem();
		projectItem.setVisible(ProjectManager.getCurrentProject()!=null);
		menu.setGroupEnabled(R.id.group_project, ProjectManager.getCurrentProject()!=null);
		loadTuneItem.setEnabled(ControllerRegistry.getInstance().getActive()!=null);
		saveTuneItem.setEnabled(ControllerRegistry.getInstance().getActive()!=null);
		hudModeItem.setChecked(AppSettings.getInstance().isHudModeActive());
		return true;
	}

	/**
	 * Rebinds ConnectionManager2 and may switch Bluetooth on. It resumes suspended reads, then
	 * either schedules an auto-connect or brings the active comm back online. It then starts
	 * rendering only the page it selects, starts the service and refreshes the labels.
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();
		Log.e(TAG, "+ ON RESUME +");
		
		AppLog.debug("LoggerMonitor::onResume() called");

		ConnectionManager2.getInstance(activity);

		if (!bluetoothEnableRequested) {
			if (ConnectionManager.getInstance().getBluetoothAdapter() != null && !ConnectionManager.getInstance().getBluetoothAdapter().isEnabled()
					&& !AppSettings.getInstance().isTcpIpEnabled()) {
				bluetoothEnableRequested = true;
				try{
					AppLog.info("Turning on Bluetooth");
					// enable() only starts turning the adapter on and returns before it is ready.
					// That is why a resume that enabled Bluetooth waits 2000 ms before connecting
					// instead of 800. A failure to enable is ignored.
					ConnectionManager.getInstance().getBluetoothAdapter().enable();
				} catch(Exception e){
				}
			}

			ConnectionManager2.getInstance().cancelNotification();

			if (ConnectionManager.getInstance().getBluetoothAdapter() != null && ConnectionManager.getInstance().getConnectionController().isConnected()
					&& ConnectionManager.getInstance().getActiveController() != null
					&& ConnectionManager.getInstance().getActiveController().isSuspended()) {
				ConnectionManager.getInstance().getActiveController().setSuspended(false);
				Log.i(TAG, "Resuming Runtime Reads");
			}
		}

		ConnectionManager2.getInstance().getWakeLock().update();

		// The branches are taken in order: not connected with auto-connect set, then a suspended
		// comm that is unsuspended before going online, then an offline comm that goes online
		// before being unsuspended, and finally a plain connected state that only posts an update.
		if (!ConnectionManager.getInstance().getConnectionController().isConnected() && AppSettings.getInstance().shouldAutoConnect()) {
			EcuConnectThread t = new EcuConnectThread(this);
			// Wait longer when Bluetooth was just switched on
			if (bluetoothEnableRequested) {
				handler.postDelayed(t, 2000);
			} else {
				handler.postDelayed(t, 800);
			}
		} else if (ControllerRegistry.getInstance().getActive() != null && ControllerRegistry.getInstance().getActive().getComm().isSuspended()) {
			ControllerRegistry.getInstance().getActive().getComm().setSuspended(false);
			try {
				ControllerRegistry.getInstance().getActive().getComm().goOnline();
			} catch (ControllerException e) {
				showToast(e.getMessage());
			}
		} else if (ControllerRegistry.getInstance().getActive() != null && !ControllerRegistry.getInstance().getActive().getComm().isOnline()){
			try {
				ControllerRegistry.getInstance().getActive().getComm().goOnline();
				ControllerRegistry.getInstance().getActive().getComm().setSuspended(false);
			} catch (ControllerException e) {
				showToast("Error going back online: " + e.getMessage());
			}
		} else if (ConnectionManager.getInstance().getConnectionController().isConnected()) {
			handler.post(activityUpdateTask);
		}

		if (buttonFader != null) {
			buttonFader.resetTimer();
		}

		ConnectionManager2.getInstance().delayedConnect();

		// The index comes from AppSettings, not the value saved in onPause.
		lastViewIndex = AppSettings.getInstance().getLastViewSwitcherIndex();
		// Only the child at lastViewIndex renders. For example, with index 2, child 2 resumes and
		// children 0, 1 and 3 pause. The i == 0 branch applies only when the first child is not a
		// GaugeCluster.
		for (int i = 0; i < pager.getChildCount(); i++){
			if(pager.getChildAt(i) instanceof GaugeCluster){
				GaugeCluster childGroup = (GaugeCluster) pager.getChildAt(i);
				childGroup.setAllRunDemo(runDemo);
				if(i==lastViewIndex){
					childGroup.resumeRendering();
				} else {
					childGroup.pauseRendering();
				}
			} else if(i == 0){
				if(i==lastViewIndex){
					homeCluster.resumeRendering();
				} else {
					homeCluster.pauseRendering();
				}
			}
		}
		
		ServiceController.getInstance(getApplicationContext()).start();

		pager.setCurrentPage(lastViewIndex);
		updateDisplayLabels();
	}

	/**
	 * Registers this activity with ConnectionManager, with every named handler's comm and with the
	 * registry, and attaches the layout listener to all pages. onStop undoes each of these. The
	 * flag is cleared so onResume may try enabling Bluetooth again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.e(TAG, "++ ON START ++");
		AppLog.debug("LoggerMonitor::onStart() called");

		ConnectionManager.getInstance().addListener(this);
		bluetoothEnableRequested = false;
		ResponseHandler rh;
		String devs[] = ControllerRegistry.getInstance().getNames();
		if (devs != null) {
			for (int i = 0; i < devs.length; i++) {
				rh = ControllerRegistry.getInstance().getHandler(devs[i]);
				if (rh != null)
					rh.getComm().addListener(this);
			}
		}

		ControllerRegistry.getInstance().addListener(connectionListener);
		
		homeCluster.addLayoutListener(dashboardListener);
		GaugeCluster cluster;
		for(int i=0;i<clusters.size();i++){
			cluster = clusters.get(i);
			cluster.addLayoutListener(dashboardListener);
		}
		
		ConnectionManager2.getInstance().initializeWakeLock();

		AppLog.debug("ShadowDashActivity: initializeWakeLock()");
	}

	/**
	 * Stops rendering and demo mode on the pages, then removes every listener that onStart added,
	 * using the same handler lookup.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "-- ON STOP --");
		AppLog.debug("LoggerMonitor::onStop() called");
		
		homeCluster.pauseRendering();
		GaugeCluster cluster;
		for (int i = 0; i < clusters.size(); i++) {
			cluster = clusters.get(i);
			cluster.setAllRunDemo(false);				
			cluster.pauseRendering();			
		}
		ConnectionManager.getInstance().removeListener(this);

		ResponseHandler rh;
		String devs[] = ControllerRegistry.getInstance().getNames();
		if (devs != null) {
			for (int i = 0; i < devs.length; i++) {
				rh = ControllerRegistry.getInstance().getHandler(devs[i]);
				if (rh != null)
					rh.getComm().removeListener(this);
			}
		}

		ControllerRegistry.getInstance().removeListener(connectionListener);

		homeCluster.removeLayoutListener(dashboardListener);
		for(int i=0;i<clusters.size();i++){
			cluster = clusters.get(i);
			cluster.removeLayoutListener(dashboardListener);
		}
	}

	/**
	 * Only ACTION_DOWN is handled, and it returns true, so the view keeps receiving the rest of
	 * that gesture. Two downs less than 1200 ms apart, such as at 0 and 900 ms, show the mark
	 * toast and log manually while logging; at 0 and 1500 ms nothing happens.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Two touches within 1.2 seconds count as a double tap
			if(System.currentTimeMillis()-lastTouchTime < 1200){
				showToast("Would add mark");
				if(ConnectionManager2.getInstance().isLogging())
					ConnectionManager2.getInstance().logManually();
			}
			lastTouchTime = System.currentTimeMillis();
			result = true;
		}
		return result;
	}

	/**
	 * Shows the controller's identity and binds the dashboards to its channels.
	 */
	final void updateDisplay() {
		String firmware = ConnectionManager.getInstance().getStatusDisplay().getFirmware();
		String signature = ConnectionManager.getInstance().getStatusDisplay().getSignature();
		// With firmware "A" and signature "B" the text reads "A: B". With only a signature it
		// shows the signature, and with no signature it is empty.
		firmwareText.setText(signature == null ? "" : (firmware == null ? signature : firmware + ": " + signature));
		updateDisplayLabels();
		updateGauges(true);
		updateControls();
	}

	/**
	 * Brings the menu items and toggles in line with the connection and controller state.
	 */
	final void updateControls() {
		updateConnectionViews();
		updateLoggingToggle();
		// Makes the system rebuild the menu, which runs onPrepareOptionsMenu again.
		invalidateOptionsMenu();
	}

	final void updateLayout() {
		updateControls();
	}

	/**
	 * Marks every page offline after a failed connection.
	 */
	final void refreshDashboard() {
		// The home page is named offline and deactivated the same way as every other cluster.
		homeCluster.setName(getString(R.string.offline_label));
		homeCluster.deactivateComponents();
		for (int i = 0; i < clusters.size(); i++) {
			GaugeCluster cluster = clusters.get(i);
			cluster.setName(getString(R.string.offline_label));
			cluster.deactivateComponents();
		}
		updateControls();
	}

	final void refreshDisplay() {
		updateDisplayLabels();
		updateGauges(true);
	}

	/**
	 * Refreshes the search and connect items. The connect toggle is enabled only while the
	 * connection controller reports a connection.
	 */
	final void updateConnectionViews() {
		updateSearchItem();
		updateConnectItem();
		connectToggle.setEnabled(ConnectionManager.getInstance().getConnectionController().isConnected());
	}

	/**
	 * Can be called from any thread. runOnUiThread runs the reload at once when already on the UI
	 * thread, and otherwise queues it.
	 */
	final void addSavedDashboards() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reloadDashboards();
			}
		});
	}

	final void processResult(ProcessResult result) {
		signatureReceived(result.getSignature(), result);
	}

	final boolean isClosing() {
		return isFinishing();
	}

	/**
	 * Login and logout both post a new ConnectionStateTask, so the views are refreshed on the
	 * handler's thread.
	 */
	@Override
	public void onLoggedIn() {
		handler.post(new ConnectionStateTask(this));
	}

	@Override
	public void onLoggedOut() {
		handler.post(new ConnectionStateTask(this));
	}

	@Override
	public void onLoginFailed() {
		showToast("Login failed");
	}

	/**
	 * Runs when the user leaves by choice, such as with the Home button that the back-press hint
	 * suggests for keeping logging alive. Dashboards are saved and logs flushed here, since
	 * teardown does not run in that case.
	 */
	@Override
	public void onUserLeaveHint() {
		Log.e(TAG, "++ onUserLeaveHint ++");
		saveDashboards();
		ConnectionManager2.getInstance().flushLogs();
	}

}
