/*
 * Runs a single shared manager that brings an engine controller online and runs its data logs.
 * connectToDevice or connectLastAdapter opens a USB, Bluetooth or TCP/IP link through
 * ConnectionManager. connectToController then reads the firmware signature, loads and opens the
 * matching project and tune into ControllerRegistry, and starts reading. Logging goes either to
 * DataLogger (.frd files) or to LogManager, and stopLogging and closeProject undo that setup.
 * initialize(context) must run before any method that touches context. UI feedback is posted to
 * one Handler, with dialog text passed through shared fields, so those methods can be called from
 * worker threads.
 */
package com.solveVan.shadowdash;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.update.api.UpdateResult;
import com.solveVan.android.ErrorReporter;
import com.solveVan.android.LicenseManager;
import com.solveVan.android.ServiceHost;
import com.solveVan.android.StatusReporter;
import com.solveVan.android.ToastHandler;
import com.solveVan.android.adapter.AdapterLogger;
import com.solveVan.android.cloud.CloudFileManager;
import com.solveVan.android.dashboard.DashboardComponent;
import com.solveVan.android.dashboard.DashboardLayout;
import com.solveVan.android.dashboard.Gauge;
import com.solveVan.android.dashboard.GaugeCluster;
import com.solveVan.android.dashboard.Indicator;
import com.solveVan.android.dashboard.PageHolder;
import com.solveVan.android.dashboard.builder.RenderCache;
import com.solveVan.android.dashboard.builder.DashboardBuilder;
import com.solveVan.android.device.DeviceSignature;
import com.solveVan.android.device.DeviceSignatures;
import com.solveVan.android.device.NoConnectionException;
import com.solveVan.android.dropbox.DropboxManager;
import com.solveVan.android.gps.GpsException;
import com.solveVan.android.gps.GpsLocationMonitor;
import com.solveVan.android.gps.GpsSetupException;
import com.solveVan.android.gps.GpsUnavailableException;
import com.solveVan.android.views.DashboardFiles;
import com.solveVan.android.loader.ProjectOpener;
import com.solveVan.android.loader.SignatureChecker;
import com.solveVan.android.storage.AssetException;
import com.solveVan.android.storage.AssetExtractor;
import com.solveVan.android.storage.StorageUtils;
import com.solveVan.android.ui.menu.MenuDialog;
import com.solveVan.android.util.AppLog;
import com.solveVan.android.util.ConnectivityUtils;
import com.solveVan.comm.ChannelScope;
import com.solveVan.comm.ChannelValues;
import com.solveVan.comm.ControllerException;
import com.solveVan.comm.GaugeConfig;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.comm.IndicatorConfig;
import com.solveVan.comm.LogStateListener;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.comm.RuntimeStateListener;
import com.solveVan.comm.defaults.GaugeRegistry;
import com.solveVan.comm.defaults.IndicatorRegistry;
import com.solveVan.comm.memory.ByteCounter;
import com.solveVan.comm.protocol.LegacyProtocol;
import com.solveVan.common.ListUtils;
import com.solveVan.common.Logger2;
import com.solveVan.common.ResourceUtils;
import com.solveVan.common.TextUtils;
import com.solveVan.connection.ConnectionInterface;
import com.solveVan.ecu.EcuConnection;
import com.solveVan.exceptions.ConfigRequiredException;
import com.solveVan.exceptions.ProjectException;
import com.solveVan.exceptions.TuneFileException;
import com.solveVan.features.FeatureFlags;
import com.solveVan.files.PasswordProtectedException;
import com.solveVan.files.TuneSerializer;
import com.solveVan.files.log.DataField;
import com.solveVan.files.log.LogField;
import com.solveVan.files.log.LogManager;
import com.solveVan.files.log.LogWriter;
import com.solveVan.logging.DataLogger;
import com.solveVan.logging.LogBusyException;
import com.solveVan.logging.LogException;
import com.solveVan.logging.LogStateException;
import com.solveVan.project.ProjectManager;
import com.solveVan.R;
import com.solveVan.shadowdash.config.ConfigFiles;
import com.solveVan.shadowdash.dialogs.ConfigDialog;
import com.solveVan.shadowdash.dialogs.ProjectLoader;
import com.solveVan.shadowdash.menu.GaugeMenuHandler;
import com.solveVan.shadowdash.menu.IndicatorMenuHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Implements ToastHandler through showToast, so other parts of the app can report messages through
 * this manager.
 */
public final class ConnectionManager2 implements ToastHandler {
    /**
     * MODE_PORTRAIT and MODE_LANDSCAPE pick which set of saved gauge slots updateDashboard clears
     * when resetDash is true; any other mode value clears nothing.
     */
    public static final int MODE_PORTRAIT = 1;
    public static final int MODE_LANDSCAPE = 2;
    /**
     * Static and created on the first initialize call only, so it is added as a listener to the
     * connection controller exactly once, however many times initialize runs.
     */
    static WarningFilter warningFilter = null;
    private static String dropboxAppKey = "YOUR_DROPBOX_APP_KEY";
    private static String dropboxAppSecret = "YOUR_DROPBOX_APP_SECRET";
    /**
     * Created lazily by getInstance on first use; there is no lock, so the first call must not
     * race with another thread.
     */
    private static ConnectionManager2 instance = null;
    /**
     * notify and cancel use one fixed id, so each showNotification replaces the manager's earlier
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 777575557;
    /** Ends a log at the demo's logging time limit; posted to the handler (the UI thread). */
    final Runnable loggingTimeout = new LoggingTimeoutTask(this);
    /**
     * Demo connection timer; it is cancelled before each reschedule and by stopReads, so at most
     * one timeout stays pending from this field.
     */
    Timer limitedConnectTimer;
    boolean busy;
    /**
     * Checked by isDialogShowing and showLoginDialog to avoid posting a second login dialog while
     * one is visible.
     */
    CloudUploadDialog loginDialog;
    /**
     * Set by initialize and used by almost every method; updateDashboard casts it to Activity, so
     * it must be an Activity when that method runs.
     */
    Context context;
    /**
     * Created once per manager; showActionDialog fills actionTitle, actionMessage and
     * actionListener before posting this runnable.
     */
    final Runnable dialogRunnable = new ActionDialogRunnable(this);
    /**
     * Posted by showMessage after it sets dialogTitle and dialogMessage.
     */
    final Runnable messageRunnable = new MessageRunnable(this);
    /**
     * Posted by showDialog, which shares dialogTitle and dialogMessage with showMessage.
     */
    final Runnable showDialogRunnable = new DialogRunnable(this);
    /**
     * Non-null after the first initialize call; that is what makes the cloud listener and config
     * asset extraction run only once.
     */
    UploadCallback uploadCallback;
    /**
     * Re-entry guard for showGaugeMenu: a second call while a menu is being built returns at once.
     */
    boolean gaugeMenuBuilding;
    private AdapterLogger logger;
    private GpsLocationMonitor gpsManager;
    private LogDataListener logListener;
    /**
     * Holds prebuilt menu lists under the keys "gaugeMenus" and "indicatorMenus"; closeProject
     * clears it so gauge lists from an old project are dropped.
     */
    private HashMap menuCache;
    /**
     * Current runtime read task; startRuntimeReads replaces it, and stopReads and a configuration
     * prompt stop it.
     */
    ReadTimerTask _readTimerTask;
    /**
     * Starts true and is recomputed in connectToController on each project load; loadTune writes
     * to the controller only while it is true.
     */
    boolean signatureMatches;
    boolean initialized;
    /**
     * Controls both the automatic tune load in connectToController and the saving in saveTunes.
     */
    boolean tuneLoadEnabled;
    /**
     * Activity opened from the status bar notification; showNotification falls back to
     * ShadowDashActivity when none was set.
     */
    private Class activityClass;
    /**
     * Built lazily by getMenu and reset to null by initialize, so the next menu is made with the
     * newest context.
     */
    MenuDialog menu ;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the manager, so
     * getInstance must first be called on a thread with a Looper; every posted runnable then runs
     * on that thread.
     */
    final Handler handler = new Handler();
    final Runnable showLoginRunnable = new LoginDialogRunnable(this);
    String statusText = "";

    /**
     * Title and message shown by the posted dialog runnables.
     */
    String dialogTitle = "";
    String dialogMessage = "";

    /**
     * Text and listener for the posted action dialog; showActionDialog replaces all three on each
     * call.
     */
    String actionTitle = "";
    String actionMessage = "";
    ConnectionDecisionListener actionListener = null;
    /**
     * When false, showNotification and cancelNotification do nothing.
     */
    boolean notificationsEnabled = true;

    /**
     * Private so that instances come only from getInstance; the constructor sets the starting
     * state: no context, no dialogs or listeners, signatureMatches and tuneLoadEnabled true.
     */
    private ConnectionManager2() {
        super();
        context = null;
        loginDialog = null;
        uploadCallback = null;
        logger = null;
        gpsManager = null;
        logListener = null;
        busy = false;
        menuCache = new HashMap();
        limitedConnectTimer = null;
        _readTimerTask = null;
        signatureMatches = true;
        initialized = false;
        tuneLoadEnabled = true;
        activityClass = null;
        gaugeMenuBuilding = false;
        menu = null;
    }

    /**
     * True only when a login dialog exists and is currently visible.
     */
    private boolean isDialogShowing() {
        return loginDialog != null && loginDialog.isShowing();
    }

    /**
     * Starts a LogManager log (the non-.frd format) in the current project's log directory,
     * optionally with phone accelerometer and GPS fields added; it does nothing when no project is
     * loaded.
     */
    private void startDataLogging() {
        ProjectManager cp = ProjectManager.getCurrentProject();
        if (cp != null) {
            ControllerRegistry registry = ControllerRegistry.getInstance();
            String[] handlerNames = registry.getNames();
            List<String> hl = new ArrayList<String>();
            for (int x = 0; x < handlerNames.length; x++) {
                ResponseHandler rh = registry.getHandler(handlerNames[x]);
                // Index 0 is always logged; other handlers only when their controller is reading
                // and the handler is enabled. Example: names [A, B, C], with B reading and enabled
                // and C idle, gives [A, B].
                if (x == 0 || (rh.getController().isReading() && rh.isEnabled()))
                    hl.add(handlerNames[x]);
            }

            handlerNames = hl.toArray(new String[hl.size()]);
            File logFile = cp.getLogDir();
            // The file name is a timestamp plus AppSettings.LOG_FILE_EXTENSION, placed in the
            // project's log directory.
            String path = ((new File(logFile, (new StringBuilder()).append(TextUtils.timestamp()).append(".").append(AppSettings.LOG_FILE_EXTENSION).toString())).getAbsolutePath());
            LogWriter dw = LogManager.getInstance();

            // GPS is resumed only if the device has internal GPS, it isn't already running and GPS
            // fields are wanted; a failure only shows a toast, and logging continues without
            // location.
            if (GpsLocationMonitor.isInternalGpsAvailable()
                    && !GpsLocationMonitor.isGpsActive()
                    && AppSettings.getInstance().isLogGpsFields()) {
                try {
                    GpsLocationMonitor.requireInstance().resume();
                } catch (GpsException e) {
                    showToast((new StringBuilder()).append("GPS data unavailable ").append(e.getMessage()).toString());
                    AppLog.info("GPS Unavailable");
                }
            }

            // Checked after the resume attempt, so GPS fields are added only when GPS is actually
            // running now.
            boolean locationDataLog = GpsLocationMonitor.isGpsActive()
                    && AppSettings.getInstance().isLogGpsFields();
            // Extra fields are cleared and re-added only when at least one phone sensor source is
            // on; otherwise the writer keeps whatever fields it already had.
            if (AppSettings.getInstance().isLogAccelerometerData() || locationDataLog) {
                try {
                    dw.clearFields();
                    if (AppSettings.getInstance().isLogAccelerometerData()) {
                        for (LogField field : (List<LogField>) SensorChannelFactory
                                .buildForceChannels()) {
                            dw.addField(field);
                        }
                    }

                    if (locationDataLog) {
                        for (LogField field : (List<LogField>) SensorChannelFactory
                                .buildGpsChannels()) {
                            dw.addField(field);
                        }
                    }

                } catch (Exception e) {
                    // Any failure while adding fields is reported as the writer being in use, and
                    // the log still starts below.
                    showToast("Unable to add local fields, Log Writer is in use.");
                }
            }

            // The status monitor is reset before the log starts, so its counts begin with this
            // log.
            ConnectionManager.getInstance().getStatusMonitor().reset();
            try {
                dw.start(handlerNames, path);
            } catch (Exception e) {
                // A failed start is shown in a dialog rather than a toast, because no log will be
                // written.
                showMessage("Logging Failed", (new StringBuilder()).append(
                        "Failed to start log file. Error:\n").append(
                        e.getMessage()).toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts an .frd DataLogger log. The steps are the same as the .frd branch of startLogging,
     * but this method doesn't check isLogging or external storage first.
     */
    private void startLoggingFrd() {
        DataLogger dw = DataLogger
                .getInstance(context.getApplicationContext(),
                        true);
        // An active DataLogger is stopped first, so that the new log gets a fresh file; a failed
        // stop is only reported.
        if(dw.isActive()){
            try {
                dw.stop();
            } catch (LogException e) {
                showToast("Failed to stop current log. " + e.getMessage());
                e.printStackTrace();
            }
        }

        if (GpsLocationMonitor.isInternalGpsAvailable() && !GpsLocationMonitor.isGpsActive() && AppSettings.getInstance().isLogGpsFields()) {
            try {
                GpsLocationMonitor.requireInstance().resume();
            } catch (GpsException e) {
                showToast((new StringBuilder()).append("GPS data unavailable ").append(e.getMessage()).toString());
                AppLog.info("GPS Unavailable");
            }
        }

        boolean locationDataLog = GpsLocationMonitor.isGpsActive() && AppSettings.getInstance().isLogGpsFields();

        if (AppSettings.getInstance().isLogAccelerometerData() || locationDataLog) {
            try {
                // reset and clearFields run before adding fields, so sensor fields from an earlier
                // log aren't repeated.
                dw.reset();
                dw.clearFields();
                if (AppSettings.getInstance().isLogAccelerometerData()) {
                    for (DataField field : (List<DataField>) SensorChannelFactory.buildForceChannels()) {
                        dw.addField(field);
                    }
                }

                if(locationDataLog){
                    for (DataField field : (List<DataField>) SensorChannelFactory.buildGpsChannels()) {
                        dw.addField(field);
                    }
                }

            } catch (LogBusyException e) {
                showToast("Unable to add local fields, Log Writer is in use.");
            }
        }

        // Checked after the fields are prepared; without a project there is no log directory, so
        // the method returns without starting.
        if (ProjectManager.getCurrentProject() == null) {
            showToast("No project loaded, can not create log");
            return;
        }
        File logFile = ProjectManager.getCurrentProject().getLogDir();
        String path = ((new File(logFile,
                (new StringBuilder()).append(TextUtils.timestamp())
                        .append(".frd").toString())).getAbsolutePath());

        // Record length is the runtime size minus the offset computed from the signature. Example:
        // runtime size 212 and offset 4 give 208 bytes per record.
        dw.setRecordLength(ConnectionManager.getInstance().getStatusDisplay().getRuntimeSize() - DeviceSignatures.computeOffset(ConnectionManager.getInstance().getStatusDisplay().getSignature()));

        try {
            dw.start(ConnectionManager.getInstance().getStatusDisplay().getSignature(),
                    path);
            showToast("Data Log Started");
            AppLog.info((new StringBuilder()).append("Started data log: ")
                    .append(path).toString());
        } catch (LogException e) {
            showToast(e.getMessage());
            // If the start fails, stopLogging runs to detach listeners and clear the logging
            // timeout.
            stopLogging();
        }

        ConnectionManager.getInstance().getStatusMonitor().reset();

        // Created once, with the DataLogger passed on this first call, and reused by every later
        // log.
        if (logListener == null)
            logListener = new LogDataListener(this, dw);

        ControllerRegistry handlerReg = ControllerRegistry.getInstance();
        String handlerNames[] = handlerReg.getNames();
        // The one listener object is added to each handler's controller twice, once as a
        // RuntimeStateListener and once as a LogStateListener, so it gets both kinds of events.
        for (int f = 0; f < handlerNames.length; f++) {
            ResponseHandler handler = handlerReg.getHandler(handlerNames[f]);
            handler.getController().addListener(
                    (RuntimeStateListener) logListener);
            handler.getController().addListener(
                    (LogStateListener) logListener);
        }
    }

    /**
     * Returns the address of the first bonded Bluetooth device whose name begins with one of the
     * listed prefixes (the last prefix is compared case-insensitively). It returns an empty string
     * when nothing matches or an exception is thrown, for example when the device has no Bluetooth
     * adapter.
     */
    private static String findBluetoothAdapterAddress() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            Iterator<BluetoothDevice> deviceIterator = devices.iterator();
            do {
                if (!deviceIterator.hasNext())
                    break;
                BluetoothDevice b = deviceIterator.next();
                if (b.getName().startsWith("EFI A")
                        || b.getName().startsWith("EFIA")
                        || b.getName().startsWith("efi a")
                        || b.getName().startsWith("efia")
                        || b.getName().toLowerCase().startsWith("bigstuff")) {
                    Logger2.debug((new StringBuilder())
                            .append("Found EFI Analytics BT Adapter: ")
                            .append(b.getName()).toString());
                    return b.getAddress();
                }
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string means no match; connectLastAdapter then skips Bluetooth unless TCP/IP is
        // enabled.
        return "";
    }

    /**
     * Reads the firmware signature, makes sure the matching project is loaded and active,
     * configures its tune settings, then initializes the controller and goes online. It throws
     * ControllerNotFoundException when no usable signature can be read. It returns early, without
     * going online, if the project needs configuration, cannot be found or cannot be made active.
     */
    void connectToController() throws ControllerNotFoundException {
        String signature = null;
        StatusReporter.getInstance().report("Searching for Controller");

        try {
            signature = ConnectionManager.getInstance().getConnectionHub().readSignature();
        } catch (ControllerException e1) {
            AppLog.log("Failed to get signature");
        }

        //retry a couple times

        int y = 0;
        // y++ < 3 allows three retries one second apart after the first read, so four reads in all
        // before giving up.
        while (signature == null && y++ < 3) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            try {
                signature = ConnectionManager.getInstance().getConnectionHub().readSignature();
            } catch (ControllerException e) {
                e.printStackTrace();
            }
        }

        if (signature == null) {
            String errorMessage = "Failed to detect firmware signature";
            // Runtime reads are stopped before throwing, so no controller keeps polling a device
            // that gave no signature.
            stopRuntimeReads();
            AppLog.info(errorMessage);

            // The error text tells an open link that got no response apart from a link that never
            // opened.
            if (ConnectionManager.getInstance().getConnectionController().isOpen()) {
                errorMessage = "Opened Connection, but adapter unable to get response from controller";
            } else {
                errorMessage = "Unable to Connect";
            }

            throw new ControllerNotFoundException(errorMessage);
        }

        // A signature counts as printable when every character is in 0x20..0x7F or equals 0x14.
        // The check is skipped when the "Serialproblem" text is already present, since that alone
        // forces a second read.
        boolean allAsciiResponse = true;
        if (!signature.contains("Serialproblem")) {
            for (int i = 0; i < signature.length(); i++) {
                char c = signature.charAt(i);
                if (!((c >= 0x20) && (c <= 0x7F)) && c != 0x14) {
                    allAsciiResponse = false;
                    break;
                }
            }
        }

        // A second read is made once if the text contains "Serialproblem", has unprintable
        // characters, or normalizes to SignatureChecker.EXPECTED. The second result replaces the
        // first even if it is null.
        if (signature.contains("Serialproblem") || !allAsciiResponse
                || SignatureChecker.normalize(signature).equals(SignatureChecker.EXPECTED)) {
            AppLog.info("Problematic signature detected: " + signature);
            try {
                signature = ConnectionManager.getInstance().getConnectionHub().readSignature();
            } catch (ControllerException e) {
                e.printStackTrace();
            }
            AppLog.info((new StringBuilder()).append("Second signature read result:").append(signature).toString());
        }

        // Only null or "Serialproblem" aborts here. A signature that is still unprintable after
        // the second read goes on to the lookup.
        if (signature == null || signature.contains("Serialproblem")) {
            String errorMessage = "Connected, but controller response is corrupt";
            stopRuntimeReads();
            throw new ControllerNotFoundException(errorMessage);
        }

        StatusReporter.getInstance().report((new StringBuilder()).append("Detected: ").append(signature).toString());
        boolean needProjectLoad = true;

        // An unknown signature doesn't stop the connection. dsig stays null, and the later steps
        // that use device defaults are skipped.
        DeviceSignature dsig = DeviceSignatures.find(signature);
        if (dsig == null) {
            showToast((new StringBuilder()).append("Unknown Device Signature: ").append(signature).toString());
            AppLog.info((new StringBuilder()).append("Unknown firmware: ").append(signature).toString());
        }

        ConnectionManager.getInstance().getConnectionHub().setSignature(dsig);

        // The project is kept only when a handler is active, it has a signature, a project with
        // configs is loaded, and the active signature equals the one just read.
        if (ControllerRegistry.getInstance().getActive() != null
                && ControllerRegistry.getInstance().getActive().getSignature() != null
                && ProjectManager.getCurrentProject() != null
                && !ProjectManager.getCurrentProject().getConfigs().isEmpty()) {
            if (ControllerRegistry.getInstance().getActive().getSignature().equals(signature)) {
                needProjectLoad = false;
            }
        }

        if (needProjectLoad) {
            String firmware;
            // The old project is closed before loading a new one; this stops reads and logging and
            // empties the registry.
            closeProject();
            // The default signature uses the fixed default firmware name instead of asking the
            // controller. A failed firmware read leaves the name null, which is only logged and
            // stored.
            if (signature.equals(DeviceSignatures.DEFAULT_SIGNATURE)) {
                firmware = DeviceSignatures.DEFAULT_FIRMWARE;
            } else {
                try {
                    firmware = ConnectionManager.getInstance().getConnectionHub().readFirmwareName();
                } catch (ControllerException e) {
                    AppLog.info("Failed to get firmawre info");
                    firmware = null;
                }
            }
            AppLog.info((new StringBuilder()).append("Detected and going online with \n\tfirmware: ").append(firmware).append("\n\tsignature:").append(signature).toString());
            ProjectManager project = null;
            try {
                AppLog.info((new StringBuilder()).append("Loading Project for ").append(signature).toString());
                ProjectLoader loader = new ProjectLoader();
                // The project is looked up by signature and set as current, and then opened from
                // its path. The opened instance becomes current again at setCurrent below.
                project = loader.loadProject(context, signature);
                ProjectManager.setCurrent(project);
                ProjectOpener opener = new ProjectOpener();
                project = opener.open(context, new File(project.getPath()));
            } catch (ConfigRequiredException e) {
                // Missing configuration halts reads and posts a prompt to the UI thread; the
                // method returns without going online.
                showStatus("Configuration Settings Required!");
                if (_readTimerTask != null)
                    _readTimerTask.stopTask();
                handler.post(new ConfigPromptRunnable(this));
                return;
            } catch (ProjectException e) {
                showToast((new StringBuilder()).append("Unable to get appropriate project: ").append(e.getLocalizedMessage()).toString());
                return;
            }

            ProjectManager.setCurrent(project);
            ControllerRegistry registry = ControllerRegistry.getInstance();
            // Every config of the project is added to the registry, and the one named like the
            // project becomes active.
            for (Iterator<ResponseHandler> iterator = project.getConfigs().iterator(); iterator.hasNext(); ) {
                ResponseHandler rh = iterator.next();
                registry.add(rh);
            }

            try {
                registry.setActive(project.getName());
                ConnectionManager.getInstance()
                        .setSettings(registry.getActive().getTuneSettings().getSettings());
                // A user inter-write delay of zero or more wins. Otherwise the device signature's
                // default is used, and with an unknown device the value is left alone.
                if(AppSettings.getInstance().getInterWriteDelay() >= 0) {
                    registry.getActive().getTuneSettings().setInterWriteDelay(AppSettings.getInstance().getInterWriteDelay());
                } else if (dsig != null) {
                    registry.getActive().getTuneSettings().setInterWriteDelay(dsig.getDefaultPage());
                }
                if (dsig != null) {
                    registry.getActive().getTuneSettings().setDefaultGroup(dsig.getDefaultGroup());
                }

                registry.getActive().getTuneSettings()
                        .setDataRate(AppSettings.getInstance().getDataRate());
                // This listener and the ConnectionEventListener below are added only when a
                // project was loaded on this call.
                registry.getActive().addListener(new ConfigLoadListener(this, signature));
            } catch (ProjectException e) {
                showToast("Failed to set working configuration, aborting: " + e.getLocalizedMessage());
                return;
            }

            /* Test to see if this controller handles our reported runtime size and if not update it. */
            ResponseHandler rh = null;
            rh = registry.getActive();
            int reportedRuntimeSize = -1;
            int actualRuntimeSize = -1;

            // On a failed read, reportedRuntimeSize stays -1, so the size change below is skipped.
            try {
                reportedRuntimeSize = ConnectionManager.getInstance().getConnectionHub().readRuntimeSize();
            } catch (ControllerException e1) {
                showToast("error testing runtime data size");
            }

            actualRuntimeSize = rh.getTuneSettings().getRuntimeSize();
            // Only protocols other than LegacyProtocol subtract the runtime offset from the size
            // the controller reports.
            int ap = 0;
            if (!(rh.getTuneSettings().getProtocol() instanceof LegacyProtocol)) {
                ap = rh.getTuneSettings().getRuntimeOffset();
            }

            signatureMatches = signature.equals(registry.getActive().getSignature());

            // The size is changed only when the signatures differ and the corrected size is zero
            // or more. Example: reported 212, offset 4, project size 200: the size becomes 208 and
            // the controller is reinitialized.
            if (!signatureMatches && reportedRuntimeSize - ap >= 0) {
                if (reportedRuntimeSize - ap != actualRuntimeSize) {
                    rh.getTuneSettings().setRuntimeSize(reportedRuntimeSize - ap);
                    rh.getController().reinitialize();
                    showToast((new StringBuilder()).append("Runtime data size: ").append(reportedRuntimeSize).toString());
                }
            }

            File tuneFile = new File(project.getTuneFile(rh.getName()).getAbsolutePath());
            // The saved tune is loaded automatically only when loading is enabled, the signature
            // matches exactly and the file exists.
            if (tuneLoadEnabled && signature.equals(registry.getActive().getSignature()) && tuneFile.exists()) {
                loadTune(rh, tuneFile.getAbsolutePath());
            }

            ConnectionManager.getInstance().getStatusDisplay().setFirmware(firmware);
            // The raw reported size, before the offset is subtracted, is stored; startLogging's
            // .frd branch later subtracts the offset itself.
            ConnectionManager.getInstance().getStatusDisplay().setRuntimeSize(reportedRuntimeSize);

            // If the project defines this setting, it is set to 1; any failure is only printed and
            // the connection goes on.
            if (rh.getSetting("scatterRuntimeEnabled") != null) {
                try {
                    rh.getSetting("scatterRuntimeEnabled").setValue(rh.getLogger(), 1d);
                    Logger2.debug("High Speed Runtime enabled");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            rh.getController().addListener(new ConnectionEventListener(this));
        }

        // The steps from here run on every call, whether or not a project was loaded, so a
        // reconnect to the same controller still goes online.
        ConnectionManager.getInstance().getActiveController()
                .setStorage(StorageUtils.getStorage(context));
        ConnectionManager.getInstance().getConnectionHub()
                .setStorage(StorageUtils.getStorage(context));

        AppSettings.getInstance().setLastFirmwareSignature(signature);
        ConnectionManager.getInstance().getStatusDisplay().setSignature(signature);
        ConnectionManager.getInstance().getStatusMonitor().reset();

        // The active controller is bound to the connection that is open now, before it is
        // initialized.
        EcuConnection ec = ControllerRegistry.getInstance().getActive()
                .getController();
        ec.setConnection(ConnectionManager.getInstance().getCurrentConnection());

        // The connection's "Baud Rate" value must parse as an integer; a value that doesn't parse
        // is logged and the earlier rate is kept.
        if (ConnectionManager.getInstance().getCurrentConnection().getValue("Baud Rate") != null)
            try {
                int idx = Integer.parseInt(ConnectionManager.getInstance()
                        .getCurrentConnection().getValue("Baud Rate")
                        .toString());
                ControllerRegistry.getInstance().getActive().getTuneSettings()
                        .setBaudRate(idx);
            } catch (NumberFormatException e) {
                AppLog.log("Failed to set baud", e);
            }
        // This runs after the per-device delay chosen above and overwrites it with the delay from
        // ConnectionManager's settings.
        ControllerRegistry.getInstance().getActive().getTuneSettings()
                .setInterWriteDelay(
                        ConnectionManager.getInstance().getSettings()
                                .getInterWriteDelay());
        try {

            // initialize must come before goOnline; a ControllerException from either only shows a
            // toast and is logged.
            ec.initialize();
            ec.goOnline();
            String msg = (new StringBuilder()).append("Configuration ")
                    .append(ProjectManager.getCurrentProject().getName()).append(
                            " loaded, going online.").toString();
            showToast(msg);
            Logger2.debug(msg);

            // Start-on-connect logging runs only once the controller is online and no log is
            // already open.
            if (AppSettings.getInstance().isStartLogOnConnect() && !isLogging())
                startLogging();

            // Time limited connection
            if (LicenseManager.getInstance().isEnabled("limitedConnectTime")) {
                if (limitedConnectTimer != null)
                    limitedConnectTimer.cancel();
                TimerTask t = new DemoTimeoutTask(this);
                limitedConnectTimer = new Timer();
                // 180000 ms is three minutes; the DemoTimeoutTask runs on the Timer's own thread,
                // not on the Handler's.
                limitedConnectTimer.schedule(t, 180000);
            }
        } catch (ControllerException e) {
            showToast((new StringBuilder())
                    .append("Failed to go online: ").append(e.getMessage())
                    .toString());
            Logger2.error(e);
        }
    }

    /**
     * Schedules the same three-minute demo timeout as connectToController, cancelling any pending
     * timer first.
     */
    private void scheduleLimitedConnectTimer() {
        if (limitedConnectTimer != null)
            limitedConnectTimer.cancel();
        TimerTask t = new DemoTimeoutTask(this);
        limitedConnectTimer = new Timer();
        limitedConnectTimer.schedule(t, 180000);
    }

    /**
     * Closes the current project and clears all state that belongs to it, so a different project
     * can be loaded.
     */
    final void closeProject() {
        ProjectManager project = ProjectManager.getCurrentProject();
        ControllerRegistry registry = ControllerRegistry.getInstance();
        if (registry.getActive() != null) {
            // Reads stop and the feature registration is dropped while the active handler can
            // still be reached, before the registry is cleared.
            registry.getActive().getController().stopReads();
            FeatureFlags.getInstance().unregister(registry.getActive().getName());
        }
        // stopLogging walks the registry's handlers to detach the log listener, so it must run
        // before registry.clear.
        stopLogging();
        registry.clear();
        if (project != null)
            try {
                // A failed project close is logged, and the reset below still runs.
                project.close();
            } catch (ProjectException e) {
                Logger2.error(e);
            }

        // Clearing the current project, cached resources, channel values and menus makes the next
        // connect rebuild all of them.
        ProjectManager.setCurrent(null);
        ResourceUtils.clear();
        ChannelValues.reset();
        menuCache.clear();
        AppLog.info("Closed current Project.");
    }

    /**
     * Makes the menu dialog on first use with the current context and reuses it until initialize
     * resets it.
     */
    private MenuDialog getMenu() {
        if (menu == null)
            menu = new MenuDialog(context);
        return menu;
    }

    private Class getActivityClass() {
        return activityClass;
    }

    private boolean isInitialized() {
        return initialized;
    }

    private boolean isTuneLoadEnabled() {
        return tuneLoadEnabled;
    }

    /**
     * @return the dropboxAppKey
     */
    private static String getDropboxAppKey() {
        return dropboxAppKey;
    }

    /**
     * @return the dropboxAppSecret
     */
    private static String getDropboxAppSecret() {
        return dropboxAppSecret;
    }

    /**
     * Lazily creates the one manager. The first caller's thread must have a Looper, because the
     * constructor creates a Handler.
     */
    public static ConnectionManager2 getInstance() {
        if (instance == null)
            instance = new ConnectionManager2();
        return instance;
    }

    /**
     * Runs initialize on every call, so each caller's context replaces the stored one.
     */
    public static ConnectionManager2 getInstance(Context context) {
        ConnectionManager2.getInstance().initialize(context);
        return ConnectionManager2.instance;
    }

    private void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    private void setTuneLoadEnabled(boolean tuneLoadEnabled) {
        this.tuneLoadEnabled = tuneLoadEnabled;
    }

    /**
     * @param dropboxAppKey the dropboxAppKey to set
     */
    private static void setDropboxAppKey(String dropboxAppKey) {
        ConnectionManager2.dropboxAppKey = dropboxAppKey;
    }

    /**
     * @param dropboxAppSecret the dropboxAppSecret to set
     */
    private static void setDropboxAppSecret(String dropboxAppSecret) {
        ConnectionManager2.dropboxAppSecret = dropboxAppSecret;
    }

    /**
     * Adds a "Manual" marker to whichever log is open; a state error from DataLogger is ignored,
     * so a marker may be missing without any notice.
     */
    public static void logManually() {
        LogWriter dw = LogManager.getInstance();
        if (dw.isLogging()) {
            dw.addMarker("Manual");
        }

        try {
            if (DataLogger.getInstance().isActive()) {
                DataLogger.getInstance().addMarker("Manual");
            }
        } catch (LogStateException e) {
        }
    }

    /**
     * True when either the DataLogger (.frd) log or the LogManager log is active. A DataLogger
     * state error counts as not active.
     */
    public static boolean isLogging() {
        boolean isLogging = false;
        try {
            if (DataLogger.getInstance().isActive())
                isLogging = true;
        } catch (LogStateException e) {
        }

        return isLogging || LogManager.getInstance().isLogging();
    }

    /**
     * Runs only when context is set and the setting to go offline on charger disconnect is on. It
     * then stops reads, releases all wake locks and starts GPS through startAsync.
     */
    public final void releaseWakeLocks() {
        if (context != null
                && AppSettings.getInstance().isGoOfflineOnChargeDisconnect()) {
            stopReads();
            WakeLockManager.getInstance(context).releaseAll();
            ErrorReporter.getInstance().log("Discharging");

            try {
                GpsLocationMonitor.getInstance(context).startAsync();
            } catch (GpsUnavailableException e) {
                e.printStackTrace();
            } catch (GpsSetupException e) {
                e.printStackTrace();
            }
        } else AppLog.warn("Can Not Release WakeLocks as Context is null");
    }

    /**
     * Installs the update on a new thread so the caller isn't blocked.
     */
    public final void applyUpdate(UpdateResult upResult) {
        new UpdateInstallThread(this, upResult).start();
    }

    /**
     * Shows a menu for changing a gauge or an indicator. If menuCache holds no list, the menu list
     * is built from the built-in registries and from each controller handler's own definitions.
     */
    public final void showGaugeMenu(DashboardComponent dc, boolean singleUse,
                                    int index) {
        if (gaugeMenuBuilding)
            return;
        gaugeMenuBuilding = true;
        if (dc instanceof Gauge) {

            boolean newGauge = singleUse;
            // The cached list is used as is. A list built here is only shown, never stored in
            // menuCache.
            ArrayList menuItems = (ArrayList) menuCache.get("gaugeMenus");
            if (menuItems == null) {
                menuItems = new ArrayList();
                DashboardMenuItem mainMenu = new DashboardMenuItem((new StringBuilder())
                        .append("Change ").append(((Gauge) dc).title())
                        .append(" gauge").toString());
                menuItems.add(mainMenu);
                DashboardMenuItem titlesMenu = new DashboardMenuItem((new StringBuilder())
                        .append(AppSettings.APP_NAME)
                        .append(" Gauges").toString());
                mainMenu.addChild(titlesMenu);

                List gpsGauges = new ArrayList();
                List regGauges = new ArrayList();

                // Built-in gauges in category "GPS" go to their own submenu; all the others,
                // including those with no category, go under the app's gauge list.
                Iterator ig1 = GaugeRegistry.getInstance().getGauges();
                while (ig1.hasNext()) {
                    GaugeConfig gc = (GaugeConfig) ig1.next();
                    if(gc.getCategory() != null && gc.getCategory().equals("GPS")){
                        gpsGauges.add(gc);
                        continue;
                    }
                    regGauges.add(gc);
                }

                List gauges = ListUtils.sort(regGauges);
                // newGauge is passed as 1 or 0. All built-in items share one handler scoped to
                // ALL_CHANNELS.
                GaugeMenuHandler handler = new GaugeMenuHandler(ChannelScope.ALL_CHANNELS, dc, ((newGauge ? 1 : 0)));
                for (Iterator iter = gauges.iterator(); iter.hasNext(); ) {
                    GaugeConfig gc = (GaugeConfig) iter.next();
                    String itemName = "";
                    try {
                        itemName = gc.getLabel().getText();
                    } catch (Exception e) {
                    }
                    DashboardMenuItem menuItem = new DashboardMenuItem((new StringBuilder())
                            .append(itemName).append(" - ")
                            .append(gc.getId()).toString());
                    menuItem.setTitle(gc.getId());
                    menuItem.setDashboardComponent(dc);
                    menuItem.setHandler(handler);
                    titlesMenu.addChild(menuItem);
                }

                // The GPS submenu is added only when at least one GPS gauge exists.
                if(!gpsGauges.isEmpty()){
                    DashboardMenuItem gpsMenu = new DashboardMenuItem("GPS Gauges");
                    mainMenu.addChild(gpsMenu);
                    gauges = ListUtils.sort(gpsGauges);
                    for (Iterator iter = gauges.iterator(); iter.hasNext(); ) {
                        GaugeConfig gc = (GaugeConfig) iter.next();
                        String itemName = "";
                        try {
                            itemName = gc.getLabel().getText();
                        } catch (Exception e) {
                        }
                        DashboardMenuItem menuItem = new DashboardMenuItem((new StringBuilder())
                                .append(itemName).append(" - ")
                                .append(gc.getId()).toString());
                        menuItem.setTitle(gc.getId());
                        menuItem.setDashboardComponent(dc);
                        menuItem.setHandler(handler);
                        gpsMenu.addChild(menuItem);
                    }
                }

                ControllerRegistry handlerRegistry = ControllerRegistry.getInstance();
                String handlerNames[] = handlerRegistry.getNames();
                // Disabled handlers are skipped. Each enabled handler gets its own
                // GaugeMenuHandler named after it, so a pick is tied to that handler's channels.
                for (int x = 0; x < handlerNames.length; x++) {
                    ResponseHandler handler2 = handlerRegistry.getHandler(handlerNames[x]);
                    if (!handler2.isEnabled())
                        continue;
                    handler = new GaugeMenuHandler(handlerNames[x], dc, ((newGauge ? 1 : 0)));
                    if (handler2 != null
                            && handler2.getGauges() != null) {
                        List collectedGauges = new ArrayList();
                        Iterator i = handler2.getGauges();
                        while (i.hasNext()) {
                            collectedGauges.add(i.next());
                        }
                        int count = 0;
                        DashboardMenuItem curMenu = null;
                        String type = null;

                        String countString = "";
                        // A new submenu starts on a category change or after 25 gauges. Example:
                        // gauges 1-25 of "Engine" go under "Engine", gauge 26 opens "Engine 2"
                        // (26/25+1), and gauge 51 opens "Engine 3".
                        for (Iterator iter = ListUtils.sort(collectedGauges).iterator(); iter.hasNext(); ) {
                            GaugeConfig g = (GaugeConfig) iter.next();
                            // start a new sub menu every 25 gauges or when the category changes
                            if (count % 25 == 0
                                    || !TextUtils.sameText(g.getCategory(), type)) {
                                if (!TextUtils.sameText(g.getCategory(), type)) {
                                    type = g.getCategory();
                                    count = 1;
                                } else {
                                    count++;
                                }

                                String ttl = "Gauge Templates ";
                                // Gauges without a category are grouped under the title "Gauge
                                // Templates ".
                                if (g.getCategory() != null)
                                    ttl = g.getCategory();

                                countString = "";
                                if (count > 25)
                                    countString = Integer.toString(count
                                            / 25 + 1);

                                // The handler's name is added to the submenu title only when more
                                // than one handler is registered.
                                if (handlerNames.length == 1) {
                                    curMenu = new DashboardMenuItem((new StringBuilder())
                                            .append(ttl).append(" ")
                                            .append(countString).toString());
                                    mainMenu.addChild(curMenu);
                                } else {
                                    curMenu = new DashboardMenuItem((new StringBuilder())
                                            .append(ttl)
                                            .append(" ")
                                            .append(countString)
                                            .append(" (")
                                            .append(handler2.getName())
                                            .append(")").toString());
                                    mainMenu.addChild(curMenu);
                                }
                            } else {
                                count++;
                            }

                            String itemName = "";
                            try {
                                itemName = g.getLabel().getText();
                            } catch (Exception e) {
                            }
                            DashboardMenuItem menuItem = new DashboardMenuItem((new StringBuilder())
                                    .append(itemName).append(" - ")
                                    .append(g.getId()).toString());
                            menuItem.setTitle(g.getId());
                            menuItem.setDashboardComponent(dc);
                            menuItem.setHandler(handler);
                            curMenu.addChild(menuItem);
                        }
                    }
                }

                // Two fixed actions end the gauge menu: edit this gauge's limits, and reload the
                // default gauges for the page given by singleUse and index.
                DashboardMenuItem lo = new DashboardMenuItem("Change Gauge Limits");
                lo.setHandler(new GaugeLimitsHandler(this, (Gauge) dc));
                menuItems.add(lo);
                lo = new DashboardMenuItem("Reload default gauges");
                lo.setTitle("reloadGaugeCluster");
                lo.setHandler(new MenuActionListener(this, singleUse, index));
                lo.setDashboardComponent(dc);
                menuItems.add(lo);
            }
            // show failures are printed and logged; the flag is still cleared at the end.
            MenuDialog m = getMenu();
            m.setMenuItems(menuItems);

            try {
                m.show();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.error(e);
            }
        } else if (dc instanceof Indicator) {
            // Indicator menus list the built-in indicators first, each labelled with its on and
            // off texts.
            ArrayList menuItems = (ArrayList) menuCache.get("indicatorMenus");
            if (menuItems == null) {
                menuItems = new ArrayList();
                DashboardMenuItem mainMenu = new DashboardMenuItem((new StringBuilder())
                        .append(AppSettings.APP_NAME)
                        .append(" Indicator").toString());
                menuItems.add(mainMenu);

                List inds = new ArrayList();
                Iterator ig1 = IndicatorRegistry.getInstance().getIndicators();
                while (ig1.hasNext()) {
                    inds.add(ig1.next());
                }

                inds = ListUtils.sort(inds);
                IndicatorMenuHandler handler = new IndicatorMenuHandler(ChannelScope.ALL_CHANNELS, dc);
                for (Iterator iterator = inds.iterator(); iterator.hasNext(); ) {
                    IndicatorConfig i = (IndicatorConfig) iterator.next();
                    DashboardMenuItem menuItem = new DashboardMenuItem((new StringBuilder())
                            .append("On: ").append(i.getOnText())
                            .append(" - Off: ").append(i.getOffText()).toString());
                    menuItem.setTitle(i.getId());
                    menuItem.setDashboardComponent(dc);
                    menuItem.setHandler(handler);
                    mainMenu.addChild(menuItem);
                }

                ControllerRegistry handlerRegistry = ControllerRegistry.getInstance();
                String handlerNames[] = handlerRegistry.getNames();
                // Each handler gets a top-level "Predefined Indicators" entry, with its name added
                // when there is more than one handler. Unlike gauges, disabled handlers are
                // included here.
                for (int x = 0; x < handlerNames.length; x++) {
                    String title;
                    if (handlerNames.length > 1)
                        title = (new StringBuilder("Predefined Indicators (")).append(
                                handlerNames[x]).append(")").toString();
                    else
                        title = "Predefined Indicators";
                    mainMenu = new DashboardMenuItem(title);
                    menuItems.add(mainMenu);
                    ResponseHandler handler2 = handlerRegistry
                            .getHandler(handlerNames[x]);
                    String itemLabel;
                    handler = new IndicatorMenuHandler(handlerNames[x], dc);
                    if (handler2 != null
                            && handler2.getIndicators() != null) {
                        int count = 1;
                        List collectedIndicators = new ArrayList();
                        Iterator i = handler2.getIndicators();
                        IndicatorConfig g = null;
                        while (i.hasNext()) {
                            collectedIndicators.add(i.next());
                        }

                        for (Iterator iterator = ListUtils.sort(collectedIndicators).iterator(); iterator.hasNext(); ) {
                            // The test uses count before it is incremented, and count starts at 1.
                            // The first list holds 24 items; the 25th item opens "Predefined
                            // Indicators 2" (26/25+1), and the 50th opens "Predefined Indicators
                            // 3".
                            if (count++ % 25 == 0) {
                                mainMenu = new DashboardMenuItem((new StringBuilder())
                                        .append("Predefined Indicators ")
                                        .append(count / 25 + 1).toString());
                                menuItems.add(mainMenu);
                            }
                            g = (IndicatorConfig) iterator.next();

                            itemLabel = (new StringBuilder())
                                    .append("On: ").append(g.getOnText())
                                    .append(" - Off: ").append(g.getOffText()).toString();

                            DashboardMenuItem menuItem = new DashboardMenuItem(itemLabel);
                            menuItem.setTitle(g.getId());
                            menuItem
                                    .setDashboardComponent(dc);
                            menuItem.setHandler(handler);
                            mainMenu.addChild(menuItem);
                        }
                    }
                }

            }
            // Here show errors are only printed; components that are neither a Gauge nor an
            // Indicator show nothing.
            try {
                MenuDialog m = getMenu();
                if (menuItems != null) {
                    m.setMenuItems(menuItems);
                    m.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The re-entry guard is cleared at the end of the method, after either branch.
        gaugeMenuBuilding = false;
    }

    /**
     * Opens a gauge edit dialog for the given gauge, using the stored context.
     */
    public final void showGaugeEditor(Gauge gauge) {
        GaugeEditDialog ge = new GaugeEditDialog(context);
        ge.setGauge(gauge);
        ge.show();
    }

    /**
     * Loads the msq file into the controller.
     */
    public final void loadTune(ResponseHandler rh, String path) {
        // The tune is written only when the signature matched; otherwise a message is shown,
        // except for paths containing "CurrentTune.msq".
        if (signatureMatches) {
            ByteCounter byteCount = new ByteCounter();
            // The counter is attached to the handler's logger so it counts offsets and bytes
            // changed by the load; the finally block removes it.
            rh.getLogger().addCounter(byteCount);

            File f = new File(path);
            try {
                StatusReporter.getInstance().report(
                        (new StringBuilder()).append("Loading Tune: ").append(
                                f.getName()).toString());
                TuneSerializer serializer = new TuneSerializer();
                try {
                    TuneSerializer.load(rh, path);
                } catch (PasswordProtectedException e) {
                    showToast("Password Protected Tune File.");
                    e.printStackTrace();
                }
                StatusReporter.getInstance().report(
                        (new StringBuilder()).append("Loaded Tune: ").append(
                                f.getName()).toString());

                // A locked handler with more than one changed offset, or more than 15 changed
                // bytes, gets a follow-up runnable on the UI thread carrying the offset count.
                if (rh.isLocked()
                        && (byteCount.getOffsetCount() > 1 || byteCount.getByteCount() > 15)) {
                    handler.post(new TuneSizeRunnable(this, rh, byteCount.getOffsetCount()));
                }
            } catch (TuneFileException e) {
                AppLog.error((new StringBuilder()).append(
                        "Error opening Saved tune. ").append(e.getMessage())
                        .toString());
                showToast((new StringBuilder()).append(
                        "Error opening Saved tune. ").append(e.getMessage())
                        .toString());
            } finally {
                // The handler is closed and the counter removed even when the load failed, and the
                // byte count is reported either way.
                rh.close();
                rh.getLogger().removeCounter(byteCount);
                StatusReporter.getInstance().report(
                        (new StringBuilder()).append("Updated Byte Count: ")
                                .append(byteCount.getByteCount()).toString());
            }
            // The burn of the written pages shows its progress (TuneBurner).
            BurnProgressStarter burnProgress = new BurnProgressStarter(this, rh, rh.getLogger().getChangedPageCount());
            // The progress listener is attached only for the flush that writes the changed pages,
            // then removed.
            rh.getCommController().addListener(burnProgress);
            rh.getLogger().flush();
            rh.getCommController().removeListener(burnProgress);
        } else if (!path.contains("CurrentTune.msq"))
            showMessage("Load Tune",
                    "Currently using a read only compatable ECU Definition.\nTo Load a Tune File the correct ECU Definition for your \n"
                            + "firmware must be available.");
    }

    /**
     * Sets the activity that showNotification's intent opens.
     */
    public final void setActivityClass(Class c) {
        activityClass = c;
    }

    @Override
    public final void showToast(String s) {
        // The toast is posted, so this is callable from any thread; the text is also reported to
        // StatusReporter and the debug log.
        handler.post(new ToastRunnable(this, s, (byte) 0));
        StatusReporter.getInstance().report(s);
        Logger2.debug((new StringBuilder()).append("Toast: ").append(s)
                .toString());
    }

    /**
     * The title and message go through shared fields, not the runnable, so a second call before
     * the handler runs leaves only the second text.
     */
    public final void showMessage(String title, String message) {
        dialogTitle = title;
        dialogMessage = message;
        handler.post(messageRunnable);
    }

    /**
     * Replaces the fields for any action dialog that is still pending, then posts one.
     */
    public final void showActionDialog(String title, String message,
                                       ConnectionDecisionListener actionListener) {
        this.actionTitle = title;
        this.actionMessage = message;
        this.actionListener = actionListener;
        handler.post(dialogRunnable);
    }

    /**
     * Reloads the current dashboard page's layout for the screen's present orientation. It can
     * first clear 16 saved gauge slots for the given mode. When no layout file exists it falls
     * back to a default page built from the active controller.
     */
    public final void updateDashboard(boolean resetDash, int mode) {
        boolean isLandscape = false;
        int currentPage = ShadowDashActivity.lastViewIndex;
        Activity a = (Activity) context;
        DisplayMetrics metrics = new DisplayMetrics();
        // Orientation comes from the display size: wider than tall counts as landscape, and equal
        // sides count as portrait.
        a.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.widthPixels > metrics.heightPixels)
            isLandscape = true;

        String projectName = ProjectManager.getCurrentProject() != null ? ProjectManager
                .getCurrentProject().getName() : "";
        // Clears slots 0-15 under the "portraitGauge_" or "landscapeGauge_" prefix, chosen by
        // mode.
        if (resetDash) {
            for (int g = 0; g < 16; g++)
                if (mode == MODE_PORTRAIT)
                    AppSettings.getInstance().setIndexedString(
                            "portraitGauge_", g, "");
                else if (mode == MODE_LANDSCAPE)
                    AppSettings.getInstance().setIndexedString(
                            "landscapeGauge_", g, "");
        }
        DashboardLayout lo;
        GaugeCluster gc;
        // Page 0 is the home cluster, with a layout loaded under an empty project name. Page n
        // uses clusters[n-1] and the current project's layout n-1.
        if (currentPage == 0) {
            gc = ShadowDashActivity.homeCluster;
            lo = DashboardFiles.getInstance().loadLayout(context,
                    "",
                    currentPage, !isLandscape);
        } else {
            gc = (GaugeCluster) ShadowDashActivity.clusters
                    .get(currentPage - 1);
            lo = DashboardFiles.getInstance().loadLayout(context, projectName,
                    currentPage - 1, !isLandscape);
        }

        // A found layout replaces only the current orientation's side of the page holder; the
        // other orientation is kept.
        if (lo != null) {
            PageHolder ph = gc.getSkin();
            if (isLandscape)
                ph.setLandscape(lo);
            else
                ph.setPortrait(lo);
            gc.setSkin(ph);
            gc.refresh();
        } else if (ControllerRegistry.getInstance().getActive() != null) {
            ResponseHandler rh = ControllerRegistry.getInstance().getActive();
            DashboardBuilder hf = new DashboardBuilder();
            Gauge gauge;
            try {
                gauge = hf.createDefaultGauge();
                // Live update is switched off when the active handler is locked.
                gc.setLiveUpdate(rh.isLocked() ? false : true);
                gc.setSkin(hf.buildPageHolder(rh, gauge));
            } catch (ProjectException e) {
                showToast(e.getMessage());
            }
        } else {
            showToast((new StringBuilder()).append("Default dash for this screen is not defined. ").append(currentPage).toString());
        }

        // The render cache is refreshed whichever branch ran.
        RenderCache.getInstance().refresh();
    }

    /**
     * Initializes System.
     */
    public final ConnectionManager2 initialize(Context context) {
        // Binds the manager to a context and sets up the services it relies on: settings, cloud
        // sync, warning filter, adapter logger, GPS, Dropbox, auto logging and the power receiver.
        // Steps guarded by null checks run once; the rest repeat on each call.
        this.context = context;
        PreferenceManager.getDefaultSharedPreferences(context);
        // AppSettings is initialized from the default shared preferences before anything below
        // reads a setting.
        AppSettings.init(PreferenceManager.getDefaultSharedPreferences(context));
        CloudFileManager.setSessionManager(SessionManager.getInstance());
        if (uploadCallback == null) {
            uploadCallback = new UploadCallback(context);
            CloudFileManager.getInstance().addListener(uploadCallback);

            try {
                File dir = ConfigFiles.getConfigDir();
                // Config files are extracted from the app's assets only when the config directory
                // is missing or empty, so files already there are kept.
                if (!dir.exists() || dir.list().length == 0) {
                    AssetExtractor
                            .extract(context, "config", new ConfigFiles().getConfigDir());
                }
            } catch (AssetException ae) {
                showToast(ae.getMessage());
            }
        }

        if (warningFilter == null) {
            warningFilter = new WarningFilter();
            ConnectionManager.getInstance().getConnectionController()
                    .addListener(warningFilter);
        }

        if (logger == null) {
            logger = AdapterLogger.getInstance(context);
        }

        // start is called on every initialize, even when the logger already existed.
        logger.start();

        // On GPS unavailability, all GPS settings are turned off so logging won't ask for
        // location. A setup error leaves gpsManager null, and the next call tries again.
        if (gpsManager == null) {
            try {
                gpsManager = GpsLocationMonitor
                        .getInstance(context);
            } catch (GpsUnavailableException e) {
                showToast("GPS Unavailable, turning off all GPS features");
                AppSettings.getInstance().disableGpsFlags();
            } catch (GpsSetupException e) {
            }
        }

        DropboxManager dbm = DropboxManager
                .getInstance(context);
        // The app key and secret are set on each call, before any connect attempt.
        dbm.setAppKey(ConnectionManager2.getDropboxAppKey());
        dbm.setAppSecret(ConnectionManager2.getDropboxAppSecret());

        // Dropbox is linked only when log sync is on and not yet linked; a failure disables sync
        // for this session with only log output.
        if (AppSettings.getInstance().isSyncLogsToDropbox()) {
            if (!DropboxManager.getInstance().isLinked())
                try {
                    dbm.connect();
                } catch (Exception ex) {
                    AppLog.log("Dropbox Exception", ex);
                    ex.printStackTrace();
                    Logger2.debug("Dropbox disabled.");
                }
        }

        AutoLogManager.getInstance().registerAutoLogging();

        // The power receiver is registered on the application context only if it isn't already
        // registered.
        if (!PowerConnectionReceiver.getInstance().isRegistered())
            PowerConnectionReceiver.getInstance().register(
                    context.getApplicationContext());

        // Dropping the menu makes getMenu build the next one with this call's context.
        menu = null;
        return this;
    }

    /**
     * Connect using the supplied String param. The address can either be a
     * Bluetooth MAC address or "usb"
     */
    public final void connectToDevice(String mac) {
        // Any open or connecting link is shut down first, so only one connection is active.
        if (ConnectionManager.getInstance().getConnectionController().isOpen()
                || ConnectionManager.getInstance().getConnectionController()
                .isConnecting()) {
            stopReads();
        }

        // "usb" takes the USB path; when TCP/IP is enabled the stored network settings are used
        // and mac is ignored.
        if (mac.equals("usb")) {
            try {
                ConnectionManager.getInstance().connect();
            } catch (Exception ex) {
                showToast("Failed to connect USB");
                ex.printStackTrace();
                Logger2.error(ex);
            }
        } else if (AppSettings.getInstance().isTcpIpEnabled()) {
            ConnectionManager.getInstance().connectWithStoredSettings();
        } else {
            try {
                BluetoothDevice btDevice = ConnectionManager.getInstance().getBluetoothAdapter().getRemoteDevice(mac);
                // Connects directly when the device is bonded, or when Bluetooth is off. Otherwise
                // a one-off RFCOMM socket to a fixed service UUID is opened and closed to prompt
                // pairing, and the user is asked to power cycle.
                if (!ConnectionManager.getInstance().getBluetoothAdapter().isEnabled() || btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    ConnectionManager.getInstance().connectBluetooth(btDevice);
                    ConnectionManager.getInstance().setDeviceAddress(mac);
                } else {
                    try {
                        BluetoothSocket bs = btDevice.createRfcommSocketToServiceRecord(UUID
                                .fromString("00001101-0000-1000-8000-00805F9B34FB"));
                        bs.connect();
                        bs.close();
                        showMessage("Power Cycle", "Sometimes after pairing with a device a Power cycle is needed for the 1st connection. Please Power cycle the device now. Then select connect again.");
                    } catch (Exception ex) {
                        showToast("Selected Adapter needs to be Paired. Go into Android Bluetooth settings.");
                    }
                }
            } catch (Exception ex) {
                // getRemoteDevice rejects a malformed address with an exception, which ends up
                // here and is only logged.
                AppLog.info("Invalid BT MAC Address: " + mac);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shares dialogTitle and dialogMessage with showMessage, so these two also overwrite each
     * other while a post is pending.
     */
    public final void showDialog(String title, String message) {
        dialogTitle = title;
        dialogMessage = message;
        handler.post(showDialogRunnable);
    }

    /**
     * Needs a context, so it must run after initialize.
     */
    public final boolean isNetworkAvailable() {
        return ConnectivityUtils.isOnline(context);
    }

    /**
     * Stops the read task and the active controller's reads, and closes a link that is connected
     * or connecting. It also cancels the demo timer.
     */
    public final void stopReads() {
        if (_readTimerTask != null)
            _readTimerTask.stopTask();
        ResponseHandler rh = ControllerRegistry.getInstance().getActive();
        if (rh != null)
            rh.getController().stopReads();
        // A further step is posted to run 50 ms later on the Handler thread.
        handler.postDelayed(new StopReadsRunnable(this), 50);

        // The controller is re-enabled before disconnect; links that are already closed are not
        // touched.
        if (ConnectionManager.getInstance().getCurrentConnection() != null
                && (ConnectionManager.getInstance().getCurrentConnection().getState() == ConnectionInterface.STATE_CONNECTED || ConnectionManager
                .getInstance().getCurrentConnection().getState() == ConnectionInterface.STATE_CONNECTING)) {
            ConnectionManager.getInstance().getConnectionController().setEnabled(
                    true);
            ConnectionManager.getInstance().getCurrentConnection()
                    .disconnect();
        }

        if (limitedConnectTimer != null)
            limitedConnectTimer.cancel();
    }

    /**
     * Like showToast, but uses the other ToastRunnable constructor and does not report to
     * StatusReporter or the debug log.
     */
    public final void showStatus(String s) {
        handler.post(new ToastRunnable(this, s));
    }

    /**
     * The log-in dialog is posted only while it is not already shown.
     */
    public final void showLoginDialog() {
        // Nothing is posted when a login dialog is already visible.
        if (loginDialog != null && loginDialog.isShowing())
            return;

        if (!isDialogShowing())
            handler.post(showLoginRunnable);
    }

    /**
     * pageName must be a URI string; it is opened with a standard VIEW intent from the stored
     * context.
     */
    public final void openUrl(String pageName) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri
                .parse(pageName));
        context.startActivity(intent);
    }

    public final void showCreateUserDialog() {
        new CreateUserDialog(context).show();
    }

    public final void delayedRefresh() {
        handler.postDelayed(new DelayedRefreshRunnable(this), 1000);
    }

    /**
     * True only when an installer package is recorded and its name contains "google"; sideloaded
     * installs report no installer and give false.
     */
    public final boolean isInstalledFromStore() {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return (installer != null && installer.contains("google"));
    }

    /**
     * The cancel listener lets the manager react when the input panel is dismissed.
     */
    public final void showAlertDialog() {
        CommandInputPanel panel = new CommandInputPanel(context);
        panel.setOnCancelListener(new InputPanelCancelListener(this));
        panel.show();
    }

    /**
     * @return the wake lock manager for the current context
     */
    public final WakeLockManager getWakeLock() {
        // Looks up the wake lock manager for the stored context on each call.
        return WakeLockManager.getInstance(context);
    }

    public final void initializeWakeLock() {
        WakeLockManager.getInstance(context);
    }

    public final AdapterLogger getAdapterLogger() {
        return logger;
    }

    /**
     * Writes the open logs' buffered records to their files.
     */
    public final void flushLogs() {
        // LogManager is always flushed, and DataLogger only while active. A DataLogger state error
        // is ignored, and a write error becomes a toast.
        try {
            LogManager.getInstance().flush();
            if (DataLogger.getInstance().isActive()) {
                DataLogger.getInstance().flush();
            }
        } catch (LogStateException e) {
        } catch (java.io.IOException e) {
            showToast("Unable to write the log: " + e.getMessage());
        }
    }

    public final AdapterLogger getDeviceAdapter() {
        return logger;
    }

    /**
     * Starts a log only when none is open and external storage is mounted. The format setting
     * picks .frd through DataLogger, or the LogManager format through startDataLogging.
     */
    public final void startLogging() {
        if (!isLogging()) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // This branch repeats the steps of startLoggingFrd.
                if (AppSettings.getInstance().isLogToFrdFormat()) {
                    DataLogger dw = DataLogger
                            .getInstance(context.getApplicationContext(),
                                    true);
                    if(dw.isActive()){
                        try {
                            dw.stop();
                        } catch (LogException e) {
                            showToast("Failed to stop current log. " + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    if (GpsLocationMonitor.isInternalGpsAvailable() && !GpsLocationMonitor.isGpsActive() && AppSettings.getInstance().isLogGpsFields()) {
                        try {
                            GpsLocationMonitor.requireInstance().resume();
                        } catch (GpsException e) {
                            showToast((new StringBuilder()).append("GPS data unavailable ").append(e.getMessage()).toString());
                            AppLog.info("GPS Unavailable");
                        }
                    }

                    boolean locationDataLog = GpsLocationMonitor.isGpsActive() && AppSettings.getInstance().isLogGpsFields();

                    if (AppSettings.getInstance().isLogAccelerometerData() || locationDataLog) {
                        try {
                            dw.reset();
                            dw.clearFields();
                            if (AppSettings.getInstance().isLogAccelerometerData()) {
                                for (DataField field : (List<DataField>) SensorChannelFactory.buildForceChannels()) {
                                    dw.addField(field);
                                }
                            }

                            if(locationDataLog){
                                for (DataField field : (List<DataField>) SensorChannelFactory.buildGpsChannels()) {
                                    dw.addField(field);
                                }
                            }
                        } catch (LogBusyException e) {
                            showToast("Unable to add local fields, Log Writer is in use.");
                        }
                    }

                    // With no project there is no log directory; the return also skips the
                    // time-limit step below.
                    if (ProjectManager.getCurrentProject() == null) {
                        showToast("No project loaded, can not create log");
                        return;
                    }
                    File logFile = ProjectManager.getCurrentProject().getLogDir();
                    String path = ((new File(logFile,
                            (new StringBuilder()).append(TextUtils.timestamp())
                                    .append(".frd").toString())).getAbsolutePath());

                    // Same record length as in startLoggingFrd: reported runtime size minus the
                    // offset computed from the signature.
                    dw.setRecordLength(ConnectionManager.getInstance().getStatusDisplay().getRuntimeSize() - DeviceSignatures.computeOffset(ConnectionManager.getInstance().getStatusDisplay().getSignature()));

                    try {
                        dw.start(ConnectionManager.getInstance().getStatusDisplay().getSignature(),
                                path);
                        showToast("Data Log Started");
                        AppLog.info((new StringBuilder()).append("Started data log: ")
                                .append(path).toString());
                    } catch (LogException e) {
                        showToast(e.getMessage());
                        stopLogging();
                    }

                    ConnectionManager.getInstance().getStatusMonitor().reset();

                    if (logListener == null)
                        logListener = new LogDataListener(this, dw);

                    ControllerRegistry handlerReg = ControllerRegistry.getInstance();
                    String handlerNames[] = handlerReg.getNames();
                    for (int f = 0; f < handlerNames.length; f++) {
                        ResponseHandler handler = handlerReg.getHandler(
                                handlerNames[f]);
                        handler.getController().addListener(
                                (RuntimeStateListener) logListener);
                        handler.getController().addListener(
                                (LogStateListener) logListener);
                    }
                } else {
                    // The other format only picks handlers and adds fields; it does not attach the
                    // log listener.
                    startDataLogging();
                }

                // Time limited logging
                if (LicenseManager.getInstance().isEnabled("limitedLoggingTime")) {
                    // Removing the pending timeout first keeps only one 30-second limit per log.
                    handler.removeCallbacks(loggingTimeout);
                    handler.postDelayed(loggingTimeout, 30000);
                }
            } else {
                // stopLogging also closes any log left over in either logger.
                showToast("Media is unavailable, can not create log");
                stopLogging();
            }
        }
    }

    /**
     * Stops whichever of the two logs is active and queues its file for upload. Each logger is
     * handled on its own, so a failure in one doesn't skip the other, and the logging timeout is
     * always removed.
     */
    public final void stopLogging() {

        try {
            // The log listener is detached from every handler while the registry still holds them;
            // closeProject relies on this order.
            if (DataLogger.getInstance().isActive()) {

                try {
                    ControllerRegistry registry = ControllerRegistry.getInstance();
                    String handlerNames[] = registry.getNames();
                    for (int f = 0; f < handlerNames.length; f++) {
                        ResponseHandler handler = registry.getHandler(handlerNames[f]);
                        handler.getController().removeListener(logListener);
                        handler.getController().removeListener(
                                (LogStateListener) logListener);
                    }

                    // The file path is read before stop, so the finished file can be handed to the
                    // Dropbox upload.
                    String filePath = DataLogger.getInstance().getFileName();
                    DataLogger.getInstance().stop();
                    showToast("Data Log Stopped");
                    // Pending cache files are uploaded as each log stops.
                    CacheSyncer.getInstance(context).uploadPendingFiles();
                    AppLog.info("Stopped data log");
                    DropboxManager.getInstance(context).uploadFile(new File(filePath));
                } catch (LogException e) {
                    showToast(e.getMessage());
                } catch (LogStateException e) {
                    showToast(e.getMessage());
                }
            }
        } catch (LogStateException e) {
        }

        try {
            // Same stop and upload sequence for the LogManager log. A ProjectException here is
            // shown as a toast.
            if (LogManager.getInstance().isLogging()) {
                String filePath = LogManager.getInstance().getFileName();
                LogManager.getInstance().stop();
                showToast("Data Log Stopped");
                CacheSyncer.getInstance(context).uploadPendingFiles();
                AppLog.info((new StringBuilder()).append("Stopped data log: ")
                        .append(LogManager.getInstance().getFileName()).toString());
                DropboxManager.getInstance(context).uploadFile(new File(filePath));
            }
        } catch (ProjectException e) {
            showToast(e.getMessage());
        }

        // Any pending time-limit callback is dropped, so it can't end a later log.
        handler.removeCallbacks(loggingTimeout);
    }

    /**
     * Shows the status bar notification for the current connection state.
     */
    public final void showNotification() {
        // Posts or replaces the status bar notification: "Logging" while a log is open, "Idle"
        // otherwise. Tapping it opens activityClass.
        if (notificationsEnabled) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int icon = R.drawable.app_icon;
            CharSequence tickerText = AppSettings.APP_NAME;
            long when = System.currentTimeMillis();
            Notification notification = new Notification(icon, tickerText, when);
            Context appContext = context.getApplicationContext();
            CharSequence contentTitle = AppSettings.APP_NAME;

            // When no activity class was set, the default is stored into the field, so later calls
            // reuse it.
            if (activityClass == null)
                activityClass = ShadowDashActivity.class;
            Intent notificationIntent = new Intent(appContext, activityClass);
            PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, notificationIntent, 0);
            CharSequence contentText;
            if (isLogging()) {
                contentText = "Capturing data log ";
                contentTitle = (new StringBuilder()).append(contentTitle).append(" Logging").toString();
            } else {
                contentText = "Connected, but paused.";
                contentTitle = (new StringBuilder()).append(contentTitle).append(" Idle").toString();
            }

            notification.setLatestEventInfo(appContext, contentTitle, contentText, contentIntent);
            // Using NOTIFICATION_ID replaces the earlier notification from this manager.
            mNotificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    public final void cancelNotification() {
        if (notificationsEnabled) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes every notification of the app, not just the one posted by
            // showNotification.
            mNotificationManager.cancelAll();
        }
    }

    /**
     * USB is tried first. Bluetooth is used when there is an adapter and USB is absent or fails,
     * with a fallback to a bonded adapter found by name when no address is stored. TCP/IP connects
     * no matter what Bluetooth state is, unless USB was started.
     */
    public final void connectLastAdapter() {
        // A stored address is preferred. When none is stored, the bonded device list is searched
        // by name.
        String mac = AppSettings.getInstance().getLastConnectedDeviceMac();

        // Bluetooth is considered only when the device has a default adapter.
        boolean attemptBt = BluetoothAdapter.getDefaultAdapter() != null;

        //try usb first if available
        if (ConnectionManager.getInstance().hasUsbDevice(context)) {
            try {
                // A USB connect that starts returns at once; a failure falls through to Bluetooth
                // or TCP/IP.
                ConnectionManager.getInstance().connect();
                return;
            } catch (Exception ex) {
                //connect via bluetooth.
                attemptBt = attemptBt && true;
                AppLog.info("Failed to start USB, will try last bluetooth: " + mac);
            }
        }

        // The name search runs only when Bluetooth is usable and no address is stored.
        if (attemptBt && (mac == null || mac.length() == 0))
            mac = findBluetoothAdapterAddress();

        // Connects when Bluetooth has a non-empty address or TCP/IP is enabled; in the TCP/IP case
        // the address is ignored by connectToDevice.
        if ((attemptBt && mac != null && mac.length() > 0) || AppSettings.getInstance().isTcpIpEnabled())
            ConnectionManager2.getInstance().connectToDevice(mac);
    }

    /**
     * Finishes the activity, stops the host service, unregisters the power receiver and clears
     * notifications. An exception is swallowed and skips the steps after it.
     */
    public final void shutdown() {
        try {
            if (context instanceof ShadowDashActivity) {
                ShadowDashActivity a = (ShadowDashActivity) context;
                a.finish();
            }

            if (context.getApplicationContext() instanceof ServiceHost) {
                ServiceHost sh = (ServiceHost) context.getApplicationContext();
                sh.stop();
                AppLog.log("Stopping Service.");
            }
            PowerConnectionReceiver.getInstance().unregister(
                    context.getApplicationContext());
            cancelNotification();
        } catch (Exception e) {
        }
    }

    /**
     * Posts the connect step to the Handler thread.
     */
    public final void delayedConnect() {
        handler.post(new DelayedConnectRunnable(this));
    }

    /**
     * Closes the project and restarts reads so connectToController loads it again; with no
     * connection, it reconnects to the last adapter.
     */
    public final void resetConnection() {
        closeProject();
        try {
            startRuntimeReads();
        } catch (NoConnectionException ex) {
            connectLastAdapter();
        }
    }

    /**
     * Throws NoConnectionException when there is no connection or it is closed. Otherwise it
     * reconnects, resumes a suspended controller, or starts a new read task, depending on state.
     */
    public final void startRuntimeReads()
            throws NoConnectionException {
        if (ConnectionManager.getInstance().getCurrentConnection() != null
                && ConnectionManager.getInstance()
                .getCurrentConnection()
                .getState() != ConnectionInterface.STATE_CLOSED) {
            // A link that isn't connected yet, with an active but inactive controller, reconnects
            // through the last adapter.
            if (ConnectionManager.getInstance()
                    .getCurrentConnection().getState() != ConnectionInterface.STATE_CONNECTED
                    && ControllerRegistry.getInstance().getActive() != null
                    && !ControllerRegistry.getInstance().getActive().getController()
                    .isActive()) {
                ConnectionManager2.getInstance().connectLastAdapter();
            } else if (ControllerRegistry.getInstance().getActive() != null
                    && ControllerRegistry.getInstance().getActive().getController().isReading()) {
                // A controller that is already reading is only resumed if it was suspended; no
                // second read task is made.
                if (ControllerRegistry.getInstance().getActive().getController().isSuspended())
                    ControllerRegistry.getInstance().getActive().getController()
                            .setSuspended(false);
            } else {
                // Any earlier task is stopped before the new one starts, so only one read task
                // runs.
                if (_readTimerTask != null) {
                    _readTimerTask.stopTask();
                }
                _readTimerTask = new ReadTimerTask(this);
                _readTimerTask.start();
            }
        } else {
            throw new NoConnectionException("No connection active to start reads");
        }
    }

    /**
     * Stops the active controller's reads, calls startAsync on GPS if it is active, and logs out
     * of the cloud session. A logout failure becomes a toast.
     */
    public final void stopRuntimeReads() {
        if (ControllerRegistry.getInstance().getActive() != null)
            ControllerRegistry.getInstance().getActive().getController()
                    .stopReads();

        if (GpsLocationMonitor.isGpsActive()) {
            try {
                GpsLocationMonitor.requireInstance().startAsync();
            } catch (GpsException ex) {
            }
        }

        try {
            SessionManager.getInstance().logout();
        } catch (Exception e) {
            showToast(e.getMessage());
            Logger2.error(e);
        }

        AppLog.info("Stopped runtime reads");
    }

    /**
     * Saves each handler's tune to the current project's tune file for that handler; a project
     * must be loaded whenever the registry has handlers.
     */
    public final void saveTunes() {
        if (tuneLoadEnabled) {
            ControllerRegistry registry = ControllerRegistry.getInstance();
            String handlerNames[] = registry.getNames();
            TuneSerializer serializer = new TuneSerializer();
            for (int x = 0; x < handlerNames.length; x++) {
                ResponseHandler handler = registry.getHandler(handlerNames[x]);
                // Each handler has its own tune file, so a failure shows a toast for that file and
                // the loop goes on.
                File tuneFile = ProjectManager.getCurrentProject().getTuneFile(handler.getName());
                try {
                    TuneSerializer.save(handler, tuneFile.getAbsolutePath(),
                            new DashInfoProvider());

                } catch (TuneFileException e) {
                    showToast((new StringBuilder()).append("Error Saving ").append(tuneFile.getName()).append(", ").append(e.getMessage()).toString());
                }
            }
        }
    }

    public final void showTuneDialog() {
        new ConfigDialog(context).show();
    }

    /**
     * Saves a timestamped .msq per handler into the project's tune directory, only when the
     * license enables it; otherwise an upgrade dialog is shown.
     */
    public final void saveTuneFiles() {
        if (LicenseManager.getInstance().isEnabled("saveTuneFiles")) {
            ControllerRegistry registry = ControllerRegistry.getInstance();
            String handlerNames[] = registry.getNames();
            TuneSerializer serializer = new TuneSerializer();
            for (int x = 0; x < handlerNames.length; x++) {
                ResponseHandler handler = registry.getHandler(handlerNames[x]);
                File f = null;
                // Every handler gets the same timestamp name inside one loop pass, so two handlers
                // with names made in the same timestamp unit can write to one file.
                String fileName = (new StringBuilder()).append(
                        TextUtils.timestamp()).append(".msq").toString();
                File logFile = ProjectManager.getCurrentProject().getTuneDir();
                f = (new File(logFile, fileName));
                try {
                    TuneSerializer.save(handler, f.getAbsolutePath(),
                            new DashInfoProvider());

                    showToast((new StringBuilder()).append(
                            "Saved Tune to: ").append(fileName).toString());
                } catch (TuneFileException e) {
                    showToast((new StringBuilder()).append("Error Saving ").append(f.getName()).append(", ").append(e.getMessage()).toString());
                }
            }
        } else
            showDialog((new StringBuilder()).append("Support ").append(AppSettings.APP_NAME).toString(),
                    "Please upgrade to enable saving msq tune files.");
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Posts the action runnable with a 100 ms delay on the Handler thread.
     */
    public final void delayedAction() {
        handler.postDelayed(new DelayedActionRunnable(this), 100);
    }
}
