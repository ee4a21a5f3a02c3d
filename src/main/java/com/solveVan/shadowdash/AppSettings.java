/*
 * Keeps one process-wide AppSettings that reads and writes the app's settings through a single
 * SharedPreferences store. init creates the instance on first use and on each call points it at
 * the given preferences; getInstance returns null until then, and every instance method
 * dereferences the store, so init must run first. Getters pass a fixed default to the store,
 * numeric settings kept as strings are parsed with a fallback, and setters commit each change at
 * once. The uploaded-file list is cached in memory from a semicolon-separated string, and the unit
 * and oxygen-sensor choices become SettingFlag entries on a ResponseHandler.
 */
package com.solveVan.shadowdash;

import android.content.SharedPreferences;

import com.solveVan.android.channels.ChannelSettings;
import com.solveVan.comm.ResponseHandler;
import com.solveVan.config.SettingFlag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public final class AppSettings implements SettingValues, ChannelSettings {
    public static String APP_NAME = "Shadow Dash";
    public static String APP_VERSION = "1.34";
    public static String APP_EDITION = "MS";
    public static String HELP_URL = "https://www.dashvendor.example/products/ShadowDashMS/help.html";
    public static final String BACKGROUND_IMAGE_FILE = "background.png";
    public static final String LOG_FILE_EXTENSION = "msl";
    /**
     * Holds the same string as USE_TCP_IP, so both constants name one stored entry.
     */
    public static final String ECU_CONNECT_KEY = "useTcpIp";
    // the keys the sign-in dialog reads the remembered name from (getNeededValue)
    private static final String SAVED_USERNAME = NEEDED_VALUE;
    /**
     * Aliases ANOTHER_NEEDED_VALUE, so getSavedPassword and getAnotherNeededValue read, and their
     * setters write, the same entry, just as SAVED_USERNAME and NEEDED_VALUE share one.
     */
    private static final String SAVED_PASSWORD = ANOTHER_NEEDED_VALUE;
    public static final String BETWEEN_READ_WAIT = "betweenReadWait";
    public static String BLUETOOTH_HELP_URL = "https://www.dashvendor.example/products/class1Bluetooth.html?ShadowDashMS";
    public static final String BT_GPS_MAC = "btGpsMac";
    public static final String DATA_RATE = "dataRate";
    private static final String DEACTIVATE_BLUETOOTH_ON_EXIT = "deactivateBluetoothOnExit";
    public static String DEFAULT_PRODUCT_ID = "msl";
    /**
     * Typed as CharSequence like TCPIP_CONNECTION_STRING, so it has to become a String before
     * SharedPreferences methods can take it as a key.
     */
    public static final CharSequence DROPBOX_CREDENTIALS = "dropboxCredentials";
    public static final String GO_OFFLINE_ON_CHARGE_DISCONNECT = "goOfflineOnChargeDisconnect";
    public static final String HAS_SHOWN_WELCOME = "hasShownWelcome";
    public static final String HUD_MODE_ACTIVE = "hudModeActive";
    public static final String INTER_WRITE_DELAY = "interWriteDelay";
    public static final CharSequence TCPIP_CONNECTION_STRING = "tcpipConnectionString";
    public static final String LAST_FIRMWARE_SIGNATURE = "lastFirmwareSignature";
    public static final String LAST_VIEW_SWITCHER_INDEX = "lastViewSwitcherIndex";
    public static final String LANDSCAPE_GAUGE_PREFIX = "landscapeGauge_";
    public static final String LOG_TO_FRD_FORMAT = "logToFrdFormat";
    public static final String N_CYLINDERS = "nCylinders";
    public static final String PORTRAIT_GAUGE_PREFIX = "portraitGauge_";
    public static final String PREVENT_SLEEP = "preventSleep";
    public static final String SCREEN_ORIENTATION = "screenOrientation";
    public static String SPLASH_IMAGE_PATH = "config/shadowDashSplash.png";
    public static final String TWO_STROKE = "twoStroke";
    public static final String USE_BT_GPS = "useBtGps";
    /**
     * Starts false, so the first isFirstRun call in a process returns true.
     */
    private static boolean firstRunFlag = false;
    /**
     * Null until init runs; nothing clears it afterwards, so once made the same object stays for
     * the life of the process.
     */
    private static AppSettings instance = null;
    public static String PRODUCT_CODE = "MS";
    public static String LAST_CONNECTED_DEVICE_MAC = "lastConnectedDeviceMac";
    public static String TEMP_DISPLAY = "tempDisplay";
    public static String EGO_DISPLAY = "egoDisplay";
    public static String SPEED_DISPLAY = "speedDisplay";
    public static String AUTO_CONNECT = "autoConnect";
    public static String AUTO_UPLOAD = "autoUpload";
    public static String AUTO_LOGIN = "autoLogin";
    public static String DISPLAY_GPS_SPEED = "displayGpsSpeed";
    public static String DISPLAY_GPS_POSITION = "displayGpsPosition";
    public static String LOG_GPS_FIELDS = "logGpsFields";
    public static String FONT_SCALE = "fontScale";
    public static String PROCESSOR_SCORE = "processorScore";
    public static String DISPLAY_REFRESH_RATE = "displayRefreshRate";
    public static String USE_TCP_IP = "useTcpIp";
    public static String IP_ADDRESS = "ipAddress";
    public static String TCP_PORT = "tcpPort";
    public static String SYNC_LOGS_TO_DROPBOX = "syncLogsToDropbox";
    public static String EMPTY_STRING = "";
    public static String LOCK_LANDSCAPE = "lockLandscape";
    public static String LOCK_PORTRAIT = "lockPortrait";
    public static String LOCK_REVERSE_LANDSCAPE = "lockReverseLandscape";
    public static String LOCK_REVERSE_PORTRAIT = "lockReversePortrait";
    public static String LAST_LOADED_FIRMWARE_FAMILY = "lastLoadedFirmwareFamily";
    public static String START_LOG_ON_CONNECT = "startLogOnConnect";
    public static String UPLOADED_FILES = "uploadedFiles";
    public static String DELETE_AFTER_UPLOAD = "deleteAfterupload";
    public static String UID = "uid";
    public static String INSTALL_DATE = "installDate";
    /**
     * Set only by setPreferences, which init calls; before that any getter or setter throws
     * NullPointerException.
     */
    private SharedPreferences preferences = null;
    /**
     * Cache of the parsed uploaded-file list, where null means not yet parsed; getUploadedFiles
     * fills it and hands out this same list, and addUploadedFile sets it back to null after
     * writing.
     */
    private ArrayList uploadedFileList = null;

    private AppSettings() {
    }

    private boolean isAutoLogin() {
        // Defaults to true when nothing is stored, as AUTO_CONNECT, LOG_GPS_FIELDS and
        // PREVENT_SLEEP do.
        return this.preferences.getBoolean(AUTO_LOGIN, true);
    }

    @Override
    public final boolean isTwoStroke() {
        return this.preferences.getBoolean(TWO_STROKE, false);
    }

    public final boolean isHudModeActive() {
        return this.preferences.getBoolean(HUD_MODE_ACTIVE, false);
    }

    public final String getScreenOrientation() {
        return this.preferences.getString(SCREEN_ORIENTATION, EMPTY_STRING);
    }

    /**
     * True only when the BT GPS flag is set and a BT GPS MAC is stored.
     */
    public final boolean shouldUseBtGps() {
        boolean useBtGps = false;
        if (this.preferences.getBoolean(USE_BT_GPS, false)) {
            if (!this.preferences.getString(BT_GPS_MAC, "").equals("")) {
                useBtGps = true;
            }
        }
        return useBtGps;
    }

    public final String getBtGpsMac() {
        return this.preferences.getString(BT_GPS_MAC, "");
    }

    public final boolean isLogToFrdFormat() {
        return this.preferences.getBoolean(LOG_TO_FRD_FORMAT, false);
    }

    public final boolean isDeactivateBluetoothOnExit() {
        return this.preferences.getBoolean(DEACTIVATE_BLUETOOTH_ON_EXIT, false);
    }

    @Override
    public final int getCylinderCount() {
        // Kept as a string, not an int; a missing value gives the default "0", and text that isn't
        // a whole number, e.g. "four" or "4.0", also gives 0.
        String sCount = this.preferences.getString(N_CYLINDERS, "0");
        int iCount = 0;
        try {
            iCount = Integer.parseInt(sCount);
        } catch (Exception e) {
        }
        return iCount;
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public static AppSettings init(SharedPreferences preferences) {
        if (instance == null) {
            instance = new AppSettings();
        }
        instance.setPreferences(preferences);
        return instance;
    }

    /**
     * Removes from haystack, in place, every element that needle does not contain by equals, and
     * returns that same list; needle is untouched. Example: needle [a, b] and haystack [a, c, b,
     * a] leave haystack [a, b, a], so duplicates that pass are kept. haystack must support
     * Iterator.remove.
     */
    private static List retainAll(List needle, List haystack) {
        Iterator i = haystack.iterator();
        while (i.hasNext()) {
            if (!needle.contains(i.next())) {
                i.remove();
            }
        }
        return haystack;
    }

    public final boolean isStartLogOnConnect() {
        return this.preferences.getBoolean(START_LOG_ON_CONNECT, false);
    }

    /**
     * Reads the stored choices through getInstance, so init must have run. Speed: "MPH", also the
     * default when nothing is stored, adds an MPH flag, an empty string drops it, and any other
     * value leaves the flags as they were. Temperature: CELSIUS adds its flag and every other
     * value, including the empty default, removes it.
     */
    public static void applyUnitLabels(ResponseHandler rh) {
        if (getInstance().getSpeedDisplay().equals("MPH")) {
            SettingFlag speedConstant = new SettingFlag("MPH");
            speedConstant.setDescription("Speed Units in MPH");
            rh.addSettingFlag(speedConstant);
        } else if (getInstance().getSpeedDisplay().equals("")) {
            rh.getSettingFlags().remove("MPH");
        }
        if (getInstance().getTempDisplay().equals(TEMP_UNITS)) {
            SettingFlag tempConstant = new SettingFlag(TEMP_UNITS);
            tempConstant.setDescription("Temperature Units in Celsius");
            rh.addSettingFlag(tempConstant);
        } else if (!getInstance().getTempDisplay().equals(TEMP_UNITS)) {
            rh.getSettingFlags().remove(TEMP_UNITS);
        }
    }

    private void saveUploadedFiles(List uploadedFiles) {
        String fileList = "";
        Iterator i = uploadedFiles.iterator();
        while (i.hasNext()) {
            // Puts a semicolon after each name, e.g. [a, b] becomes "a;b;"; getUploadedFiles
            // splits on semicolons and skips the empty trailing piece, so a name that itself holds
            // a semicolon comes back as two names.
            fileList = new StringBuilder(String.valueOf(fileList)).append((String) i.next()).append(";").toString();
        }
        // commit writes before returning, on the calling thread; every write in this class commits
        // the same way and ignores the boolean result.
        this.preferences.edit().putString(UPLOADED_FILES, fileList).commit();
    }

    private void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final boolean hasShownWelcome() {
        return this.preferences.getBoolean(HAS_SHOWN_WELCOME, false);
    }

    public final void markWelcomeShown() {
        this.preferences.edit().putBoolean(HAS_SHOWN_WELCOME, true).commit();
    }

    public final boolean isTcpIpEnabled() {
        // Needs the flag plus a non-empty address and port; because getIpAddress and getTcpPort
        // fall back to non-empty defaults, with nothing stored only the flag decides, and an
        // explicitly stored empty string turns it off.
        if (this.preferences.getBoolean(USE_TCP_IP, false) && !getIpAddress().equals("") && !getTcpPort().equals("")) {
            return true;
        }
        return false;
    }

    public final String getIpAddress() {
        return this.preferences.getString(IP_ADDRESS, "192.168.1.80");
    }

    public final String getTcpPort() {
        return this.preferences.getString(TCP_PORT, "2000");
    }

    public final boolean isSyncLogsToDropbox() {
        return this.preferences.getBoolean(SYNC_LOGS_TO_DROPBOX, false);
    }

    public final boolean isGoOfflineOnChargeDisconnect() {
        return this.preferences.getBoolean(GO_OFFLINE_ON_CHARGE_DISCONNECT, false);
    }

    public final String getIndexedString(String key, int index) {
        // The key is the prefix with the index appended in decimal, e.g. LANDSCAPE_GAUGE_PREFIX
        // and 3 give "landscapeGauge_3"; returns null, not "", when nothing is stored under it.
        return this.preferences.getString(new StringBuilder(String.valueOf(key)).append(index).toString(), null);
    }

    public final void setLastViewSwitcherIndex(int index) {
        this.preferences.edit().putInt(LAST_VIEW_SWITCHER_INDEX, index).commit();
    }

    private void setAutoConnect(boolean autoConnect) {
        this.preferences.edit().putBoolean(AUTO_CONNECT, autoConnect).commit();
    }

    public final void setLastConnectedDeviceMac(String lastDeviceId) {
        this.preferences.edit().putString(LAST_CONNECTED_DEVICE_MAC, lastDeviceId).commit();
    }

    private void setEgoDisplay(String egoDisplay) {
        this.preferences.edit().putString(EGO_DISPLAY, egoDisplay).commit();
    }

    private void setSpeedDisplay(String speedDisplay) {
        this.preferences.edit().putString(SPEED_DISPLAY, speedDisplay).commit();
    }

    public final void setIndexedString(String key, int index, String value) {
        // Builds the key exactly as getIndexedString does, so a value written with a prefix and
        // index is read back with the same pair.
        setString(new StringBuilder(String.valueOf(key)).append(index).toString(), value);
    }

    public final void setString(String key, String value) {
        this.preferences.edit().putString(key, value).commit();
    }

    public final boolean isLogToExternal() {
        // The literal equals SettingValues.LOG_TO_EXTERNAL, so this reads the entry that constant
        // names.
        return this.preferences.getBoolean("logToExternal", false);
    }

    private void setLastLoadedFirmwareFamily(String lastFamily) {
        this.preferences.edit().putString(LAST_LOADED_FIRMWARE_FAMILY, lastFamily).commit();
    }

    public final boolean isLogAccelerometerData() {
        // The literal equals SettingValues.LOG_ACCELEROMETER_DATA, so both name one entry.
        return this.preferences.getBoolean("logAccelerometerData", false);
    }

    /**
     * Prunes the stored list to names still in fileNames, appends uploadedFile and writes the
     * result back. Example: stored "a;b;c;", fileNames [a, c, d] and uploadedFile "d" give [a, c],
     * then [a, c, d], saved as "a;c;d;". An uploadedFile already in the list and in fileNames is
     * appended again and then appears twice.
     */
    public final void addUploadedFile(List fileNames, String uploadedFile) {
        // retainAll edits the list getUploadedFiles returned, which is the cache itself, so the
        // cache changes before anything is committed.
        List fileList = retainAll(fileNames, getUploadedFiles());
        fileList.add(uploadedFile);
        String filesString = "";
        Iterator i = fileList.iterator();
        while (i.hasNext()) {
            filesString = new StringBuilder(String.valueOf(filesString)).append((String) i.next()).append(";").toString();
        }
        this.preferences.edit().putString(UPLOADED_FILES, filesString).commit();
        // Dropping the cache makes the next getUploadedFiles parse the string just committed.
        this.uploadedFileList = null;
    }

    public final void setHudModeActive(boolean isActive) {
        this.preferences.edit().putBoolean(HUD_MODE_ACTIVE, isActive).commit();
    }

    public final String getLastConnectedDeviceMac() {
        return this.preferences.getString(LAST_CONNECTED_DEVICE_MAC, "");
    }

    public final void setProcessorScore(int processorScore) {
        this.preferences.edit().putInt(PROCESSOR_SCORE, processorScore).commit();
    }

    public final void setTempDisplay(String tempDisplay) {
        this.preferences.edit().putString(TEMP_DISPLAY, tempDisplay).commit();
    }

    public final int getProcessorScore() {
        return this.preferences.getInt(PROCESSOR_SCORE, -1);
    }

    public final String getTempDisplay() {
        return this.preferences.getString(TEMP_DISPLAY, "");
    }

    public final void setNeededValue(String neededValue) {
        this.preferences.edit().putString(NEEDED_VALUE, neededValue).commit();
    }

    public final String getEgoDisplay() {
        return this.preferences.getString(EGO_DISPLAY, "");
    }

    public final String getNeededValue() {
        return this.preferences.getString(NEEDED_VALUE, "");
    }

    public final void setIpAddress(String iPAddress) {
        setString(IP_ADDRESS, iPAddress);
    }

    public final void setLastFirmwareSignature(String firmwareSignature) {
        this.preferences.edit().putString(LAST_FIRMWARE_SIGNATURE, firmwareSignature).commit();
    }

    public final void setTcpPort(String tcpPort) {
        setString(TCP_PORT, tcpPort);
    }

    public final String getLastFirmwareSignature() {
        return this.preferences.getString(LAST_FIRMWARE_SIGNATURE, "");
    }

    @Override
    public final boolean isGpsSpeedEnabled() {
        return this.preferences.getBoolean(DISPLAY_GPS_SPEED, false);
    }

    @Override
    public final String getSpeedUnits() {
        // Hands ChannelSettings callers getSpeedDisplay's value, so they see "MPH" when nothing is
        // stored.
        return getSpeedDisplay();
    }

    @Override
    public final boolean isGpsPositionEnabled() {
        return this.preferences.getBoolean(DISPLAY_GPS_POSITION, false);
    }

    @Override
    public final String getEgoType() {
        return getEgoDisplay();
    }

    @Override
    public final String getTemperatureUnits() {
        return getTempDisplay();
    }

    public final String getSavedUsername() {
        return this.preferences.getString(SAVED_USERNAME, "");
    }

    public final void setSavedUsername(String username) {
        this.preferences.edit().putString(SAVED_USERNAME, username).commit();
    }

    public final String getSavedPassword() {
        return this.preferences.getString(SAVED_PASSWORD, "");
    }

    public final void setSavedPassword(String password) {
        this.preferences.edit().putString(SAVED_PASSWORD, password).commit();
    }

    /**
     * Gives the engine definition the flags of the unit and sensor choices: speed and temperature
     * units, and the wide band (LAMBDA) or narrow band oxygen sensor.
     */
    public final void applyMegasquirtExtra(ResponseHandler rh) {
        // The static helper reads getInstance rather than this object; the two are the same, since
        // the constructor is private and init creates only one instance.
        applyUnitLabels(rh);
        // Both oxygen-sensor flags are removed first, so switching between LAMBDA and
        // NARROW_BAND_EGO never leaves both set.
        rh.getSettingFlags().remove(EGO_UNITS);
        rh.getSettingFlags().remove(EGO_TYPE);
        // Only the two known values add a flag: e.g. "LAMBDA" adds a LAMBDA flag described as
        // "Oxygen sensor shown as LAMBDA", while the empty default or any other text leaves
        // neither flag.
        if (getEgoDisplay().equals(EGO_UNITS) || getEgoDisplay().equals(EGO_TYPE)) {
            SettingFlag egoConstant = new SettingFlag(getEgoDisplay());
            egoConstant.setDescription("Oxygen sensor shown as " + getEgoDisplay());
            rh.addSettingFlag(egoConstant);
        }
    }

    public final String getSpeedDisplay() {
        // Defaults to "MPH", so with nothing stored applyUnitLabels adds the MPH flag.
        return this.preferences.getString(SPEED_DISPLAY, "MPH");
    }

    public final void setAnotherNeededValue(String anotherNeededValue) {
        this.preferences.edit().putString(ANOTHER_NEEDED_VALUE, anotherNeededValue).commit();
    }

    public final String getString(String key) {
        // Unlike the named getters, returns null rather than an empty string for a missing key.
        return this.preferences.getString(key, null);
    }

    public final boolean shouldAutoConnect() {
        // With go-offline-on-charge-disconnect set, auto-connect also needs
        // PowerConnectionReceiver.isConnected(); otherwise the AUTO_CONNECT flag alone decides,
        // and it defaults to true. E.g. that option on with isConnected() false gives false, and
        // the option off with nothing stored gives true.
        if (isGoOfflineOnChargeDisconnect()) {
            if (!this.preferences.getBoolean(AUTO_CONNECT, true) || !PowerConnectionReceiver.isConnected()) {
                return false;
            }
            return true;
        } else if (this.preferences.getBoolean(AUTO_CONNECT, true)) {
            return true;
        } else {
            return false;
        }
    }

    public final String getAnotherNeededValue() {
        return this.preferences.getString(ANOTHER_NEEDED_VALUE, "");
    }

    public final boolean isLogGpsFields() {
        return this.preferences.getBoolean(LOG_GPS_FIELDS, true);
    }

    public final int getDataRate() {
        // A missing value gives the default 200, but text that doesn't parse gives 0, because the
        // fallback variable starts at 0, not 200.
        String sDataRate = this.preferences.getString(DATA_RATE, "200");
        int iDataRate = 0;
        try {
            iDataRate = Integer.parseInt(sDataRate);
        } catch (Exception e) {
        }
        return iDataRate;
    }

    public final int getDisplayRefreshRate() {
        String sDisplayRefreshRate = this.preferences.getString(DISPLAY_REFRESH_RATE, "24");
        // Here the fallback matches the default, so both a missing and an unparsable value give
        // 24.
        int iDisplayRefreshRate = 24;
        try {
            iDisplayRefreshRate = Integer.parseInt(sDisplayRefreshRate);
        } catch (Exception e) {
        }
        return iDisplayRefreshRate;
    }

    private float getFontScale() {
        // Parsed as a float, so "1.25" works; a missing or unparsable value gives 1.0.
        float fFontScale = 1.0f;
        try {
            fFontScale = Float.parseFloat(this.preferences.getString(FONT_SCALE, "1.0"));
        } catch (Exception e) {
        }
        return fFontScale;
    }

    private boolean shouldLogGpsFields() {
        return isLogGpsFields();
    }

    public final int getBetweenReadWait() {
        String sWait = this.preferences.getString(BETWEEN_READ_WAIT, "0");
        int iWait = 0;
        try {
            iWait = Integer.parseInt(sWait);
        } catch (Exception e) {
        }
        return iWait;
    }

    public final boolean isPreventSleep() {
        return this.preferences.getBoolean(PREVENT_SLEEP, true);
    }

    public final int getInterWriteDelay() {
        // A missing value gives -1, while unparsable text gives 0, since the variable starts at 0.
        String sDelay = this.preferences.getString(INTER_WRITE_DELAY, "-1");
        int iDelay = 0;
        try {
            iDelay = Integer.parseInt(sDelay);
        } catch (Exception e) {
        }
        return iDelay;
    }

    public final ArrayList getUploadedFiles() {
        // Parses the stored string only when the cache is null. StringTokenizer skips empty
        // pieces, so "" gives an empty list and "a;;b;" gives [a, b]. The list returned is the
        // cache itself, so a caller's changes to it show in later calls until addUploadedFile
        // clears it.
        if (this.uploadedFileList == null) {
            this.uploadedFileList = new ArrayList();
            String files = this.preferences.getString(UPLOADED_FILES, "");
            StringTokenizer st = new StringTokenizer(files, ";");
            while (st.hasMoreTokens()) {
                this.uploadedFileList.add(st.nextToken());
            }
        }
        return this.uploadedFileList;
    }

    public final boolean isAutoUpload() {
        return this.preferences.getBoolean(AUTO_UPLOAD, false);
    }

    public final boolean isDeleteAfterUpload() {
        return this.preferences.getBoolean(DELETE_AFTER_UPLOAD, false);
    }

    public final String getUid() {
        String uid = this.preferences.getString(UID, "");
        if (uid.length() == 0) {
            // Makes an id once: Math.random() in [0, 1) times 2^63 (the double
            // 9.223372036854776E18) cast to long, e.g. 0.5 gives 4611686018427387904; it is stored
            // as decimal text so later calls return it unchanged.
            uid = new StringBuilder(String.valueOf((long) (9.223372036854776E18d * Math.random()))).toString();
            this.preferences.edit().putString(UID, uid).commit();
        }
        return uid;
    }

    public final String getInstallDate() {
        String installDate = this.preferences.getString(INSTALL_DATE, "");
        // Any stored value shorter than five characters, including the empty default, is replaced
        // by the current time in milliseconds since the epoch as decimal text and committed, so
        // the first call fixes the value that later calls return.
        if (installDate.length() < 5) {
            installDate = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
            this.preferences.edit().putString(INSTALL_DATE, installDate).commit();
        }
        return installDate;
    }

    private String getLastLoadedFirmwareFamily() {
        return this.preferences.getString(LAST_LOADED_FIRMWARE_FAMILY, "");
    }

    // Returns true on the first call, false on every later call.
    public static boolean isFirstRun() {
        if (firstRunFlag) {
            return false;
        }
        // firstRunFlag is private and written only here, so only a new process makes isFirstRun
        // return true again.
        firstRunFlag = true;
        return true;
    }

    public final void disableGpsFlags() {
        // One editor and one commit, so all three GPS flags are switched off together.
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(DISPLAY_GPS_POSITION, false);
        editor.putBoolean(DISPLAY_GPS_SPEED, false);
        editor.putBoolean(LOG_GPS_FIELDS, false);
        editor.commit();
    }

    public final int getLastViewSwitcherIndex() {
        return this.preferences.getInt(LAST_VIEW_SWITCHER_INDEX, 0);
    }

    public static final String AUTO_LOGGING_ENABLED = "autoLoggingEnabled";

    public final boolean isAutoLoggingEnabled() {
        return this.preferences.getBoolean(AUTO_LOGGING_ENABLED, false);
    }
}
