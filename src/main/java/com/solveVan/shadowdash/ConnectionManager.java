/*
 * Singleton that owns the one active link to the controller, whether a Prolific or FTDI USB serial
 * adapter, a Bluetooth device or a TCP socket. Each connect method builds a connection and
 * attaches the gauge listener, then hands it to switchConnection, then starts and unpauses the
 * shared ConnectionController. switchConnection closes the old link, registers every stored
 * ConnectionListener on the new one, and points the hub, the shared controller and the active
 * handler's controller at it. The manager also takes controller callbacks, counting received and
 * skipped data in a FrameRateCounter and writing the identified signature and version into the
 * StatusDisplay.
 */
package com.solveVan.shadowdash;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.solveVan.android.comm.BluetoothGpsConnection;
import com.solveVan.android.comm.ConnectionController;
import com.solveVan.android.comm.ConnectionHub;
import com.solveVan.android.comm.StatusDisplay;
import com.solveVan.android.firmware.FirmwareInfo;
import com.solveVan.android.comm.ftdi.FtdiInterface;
import com.solveVan.android.comm.prolific.ProlificInterface;
import com.solveVan.android.util.AppLog;
import com.solveVan.comm.CommSettings;
import com.solveVan.comm.CommStatusListener;
import com.solveVan.comm.CommunicationListener;
import com.solveVan.comm.ConnectionException;
import com.solveVan.comm.ControllerFoundListener;
import com.solveVan.comm.ControllerIdentity;
import com.solveVan.comm.ResponseHandlerListener;
import com.solveVan.comm.ControllerRegistry;
import com.solveVan.connection.ConnectionInterface;
import com.solveVan.connection.ConnectionListener;
import com.solveVan.connection.ConnectionOptions;
import com.solveVan.connection.EcuController;
import com.solveVan.connection.PropertyException;
import com.solveVan.connection.tcp.TcpIpConnection;
import com.solveVan.project.ProjectManager;
import com.ftdi.j2xx.D2xxManager;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionManager implements CommunicationListener, ControllerFoundListener, CommStatusListener {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ConnectionManager instance = null;
    public static D2xxManager d2xxManager = null;
    FtdiInterface ftdiInterface = null;
    ProlificInterface prolificInterface = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private ConnectionHub connectionHub = null;
    private ConnectionController connectionController = null;
    private String deviceAddress = null;
    private FrameRateCounter statusMonitor = new FrameRateCounter();
    private StatusDisplay statusDisplay = new StatusDisplay();
    /**
     * Filled by addListener; switchConnection copies each entry onto every new connection, so
     * these listeners follow the link when it changes.
     */
    private ArrayList<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
    /**
     * Stays -1 until setConnectionType is called; this class only stores the value and returns it.
     */
    private int connectionType = -1;
    /**
     * The hub receives this object in the constructor, so a later setSettings replaces only this
     * field and not the object the hub already holds.
     */
    private CommSettings settings = new CommSettings();
    /**
     * Attached by each connect method directly to the new connection rather than through the
     * listeners list.
     */
    private final ConnectionListener connectionListener = new ConnectionGaugeUpdater(this);
    public final ResponseHandlerListener lifecycleListener = new ConnectionLifecycleListener(this);

    private ConnectionManager() {
        // The hub must exist before addListener runs two lines below, because addListener reads
        // the hub's connection.
        this.connectionHub = new ConnectionHub(this.settings);
        // From here on, every handler activation points its controller at the manager's current
        // link.
        ControllerRegistry.getInstance().addListener(this.lifecycleListener);
        addListener(new ConnectionLogListener(this));
    }

    private void setStatusDisplay(StatusDisplay display) {
        this.statusDisplay = display;
    }

    private void setConnectionHub(ConnectionHub hub) {
        this.connectionHub = hub;
        this.statusMonitor.reset();
    }

    private void switchConnection(ConnectionInterface newConnection) {
        // An equal connection returns early, so its listeners are not attached a second time and
        // the open link is not closed and reopened.
        ConnectionInterface currentConnection = this.connectionHub.getConnection();
        if ((currentConnection != null) && (newConnection != null) && (currentConnection.equals(newConnection))) {
            return;
        }
        // The old link is closed and released before the new one is installed.
        if (currentConnection != null) {
            currentConnection.close();
            currentConnection.release();
        }
        if (newConnection != null) {
            // Every stored listener is attached to the new link. Passing null skips this step and
            // clears the link on the hub and both controllers.
            for (ConnectionListener listener : listeners) {
                newConnection.addConnectionListener(listener);
            }
        }
        this.connectionHub.setConnection(newConnection);
        getConnectionController().setConnection(newConnection);
        // The active handler's controller is updated only when a handler is active; otherwise the
        // lifecycle listener sets it on activation.
        if (ControllerRegistry.getInstance().getActive() != null) {
            ControllerRegistry.getInstance().getActive().getController().setConnection(newConnection);
        }
    }

    public void setSettings(CommSettings newSettings) {
        this.settings = newSettings;
    }

    private void setStatusMonitor(FrameRateCounter counter) {
        this.statusMonitor = counter;
    }

    /**
     * FTDI is checked first. Any Exception or Error from the device library is only logged, so a
     * failure falls through to the Prolific check instead of being thrown.
     */
    public static boolean hasUsbDevice(Context context) {
        try {
            FtdiInterface ftdi = new FtdiInterface(context);
            if (ftdi.getDeviceCount() > 0)
                return true;
        } catch (Exception ex) {
            AppLog.info("Exception attempting to check for FTDI devices.");
        } catch (Error error) {
            AppLog.info("Error attempting to check for FTDI devices.");
        }

        return hasProlificDevice(context);
    }

    /**
     * Created on the first call; the constructor registers the lifecycle listener and the log
     * listener at that moment.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Builds a throwaway ProlificInterface just to count devices and returns true only for a count
     * above zero. A thrown failure also logs the no-device line and returns false.
     */
    private static boolean hasProlificDevice(Context context) {
        try {
            ProlificInterface prolific = new ProlificInterface(context);
            if (prolific.getDeviceCount() > 0) {
                AppLog.info("Prolific device Found!");
                return true;
            }
        } catch (Exception ex) {
            AppLog.info("Exception attempting to check for Prolific devices.");
        } catch (Error error) {
            AppLog.info("Error attempting to check for Prolific devices.");
        }

        AppLog.info("No Prolific devices found.");
        return false;
    }

    /**
     * Takes the controller of the current project's first config, or null when there is no project
     * or it has no configs.
     */
    public static EcuController getActiveController() {
        EcuController controller = null;
        if ((ProjectManager.getCurrentProject() != null) && (ProjectManager.getCurrentProject().getConfigs().size() > 0)) {
            controller = ProjectManager.getCurrentProject().getConfigs().get(0).getController();
        }
        return controller;
    }

    public static boolean isEcuConnected() {
        // True only when a handler is active and its controller reports that it is connected.
        return ControllerRegistry.getInstance().getActive() != null
                && ControllerRegistry.getInstance().getActive().getController().isConnected();
    }

    private void startProlificConnection() throws ConnectionException {
        try {
            AppLog.info("Creating Prolific Interface for connection attempt");
            // Any exception while creating the interface becomes a ConnectionException before
            // switchConnection runs, so the previous link stays in place and nothing is started.
            this.prolificInterface = new ProlificInterface(ConnectionManager2.getInstance().getContext());
            this.ftdiInterface = null;
        } catch (Exception ex) {
            throw new ConnectionException(ex.getLocalizedMessage());
        }
        // The gauge listener is attached before the switch, so it is in place for the first events
        // of the new link.
        this.prolificInterface.addConnectionListener(this.connectionListener);
        switchConnection(this.prolificInterface);
        AppLog.info("Starting Connection Attempts using: " + this.prolificInterface.getName());
        // Start followed by unpause is the same two-step sequence that ends every connect path.
        getConnectionController().start();
        getConnectionController().setPaused(false);
    }

    private List buildConnectionSettings() {
        List settingsList = new ArrayList();
        ConnectionOptions options = new ConnectionOptions();
        options.setConnection(this.ftdiInterface);
        // Java's split drops the trailing empty string, so "115200;9600;" yields two rates, each
        // added as a "Baud Rate" option on one ConnectionOptions that is bound to the FTDI
        // interface.
        String[] baudRates = "115200;9600;".split(";");
        for (int i = 0; i < baudRates.length; i++) {
            options.addOption("Baud Rate", baudRates[i]);
        }
        settingsList.add(options);
        return settingsList;
    }

    @Override
    public void dataSkipped() {
        // Each skipped-data callback adds one to the counter's skip count.
        this.statusMonitor.incrementSkipCount();
    }

    public void setConnectionType(int type) {
        this.connectionType = type;
    }

    public void setBluetoothAdapter(BluetoothAdapter adapter) {
        this.bluetoothAdapter = adapter;
    }

    public void connectBluetooth(BluetoothDevice device) {
        // With TCP/IP enabled, the Bluetooth device is ignored and the stored IP address and port
        // are used instead.
        if (AppSettings.getInstance().isTcpIpEnabled()) {
            connectWithStoredSettings();
        } else {
            AppLog.info("Creating Bluetooth Interface to connect to: " + device.getName() + ": " + device.getAddress());
            BluetoothGpsConnection bluetoothConnection = new BluetoothGpsConnection();
            bluetoothConnection.addConnectionListener(this.connectionListener);
            bluetoothConnection.setDevice(device);
            switchConnection(bluetoothConnection);
            // The MAC is saved only after the switch, and isUsingSavedDevice later compares
            // deviceAddress against this stored value.
            AppSettings.getInstance().setLastConnectedDeviceMac(device.getAddress());
            getConnectionController().start();
            getConnectionController().setPaused(false);
        }
    }

    public void addListener(ConnectionListener listener) {
        this.listeners.add(listener);
        // A listener added while a link is open is attached to it at once; links installed later
        // get it from switchConnection.
        if (this.connectionHub.getConnection() != null) {
            this.connectionHub.getConnection().addConnectionListener(listener);
        }
    }

    public void setDeviceAddress(String address) {
        this.deviceAddress = address;
    }

    @Override
    public void dataReceived(String source, byte[] data) {
        // Each data callback adds one update and stamps the current wall-clock time in
        // milliseconds.
        this.statusMonitor.incrementUpdateCount();
        this.statusMonitor.recordTimestamp(System.currentTimeMillis());
    }

    /**
     * The value is passed inverted to setPaused, so true resumes the connection and false
     * pauses it.
     */
    public void setConnectionEnabled(boolean value) {
        getConnectionController().setPaused(!value);
    }

    @Override
    public boolean controllerIdentified(String source, ControllerIdentity identity) {
        // A new identification resets the counter so rates start again for that controller; the
        // signature and version then replace the displayed status, and the method always returns
        // true.
        this.statusMonitor.reset();
        this.statusDisplay.setStatus(identity.getSignature());
        this.statusDisplay.setVersionInfo(identity.getVersionInfo());
        return true;
    }

    public void removeListener(ConnectionListener listener) {
        this.listeners.remove(listener);
        // Removal mirrors addListener and touches only the list and the current link.
        if (this.connectionHub.getConnection() != null) {
            this.connectionHub.getConnection().removeConnectionListener(listener);
        }
    }

    public void connect() throws ConnectionException {
        // A Prolific adapter is used when present, otherwise FTDI
        if (hasProlificDevice(ConnectionManager2.getInstance().getContext()))
            startProlificConnection();
        else {
            try {
                // Any FTDI interface held from an earlier attempt is closed before a new one is
                // made.
                if (this.ftdiInterface != null) {
                    this.ftdiInterface.close();
                }
                AppLog.info("!!!!!! Creating FTDI Interface for connection attempt !!!!!!!!!");
                this.ftdiInterface = new FtdiInterface(ConnectionManager2.getInstance().getContext());
            } catch (D2xxManager.D2xxException ex) {
                throw new ConnectionException(ex.getLocalizedMessage());
            }
            this.ftdiInterface.addConnectionListener(this.connectionListener);
            switchConnection(this.ftdiInterface);
            AppLog.info("Starting Connection Attempts using: " + this.ftdiInterface.getName());
            getConnectionController().start();
            getConnectionController().setPaused(false);
        }
    }

    public void connectWithStoredSettings() {
        // The stored strings go to the connection as raw properties.
        String rawIpAddress = AppSettings.getInstance().getIpAddress();
        String rawIpPort = AppSettings.getInstance().getTcpPort();
        TcpIpConnection tcpConnection = new TcpIpConnection();
        try {
            tcpConnection.setProperty(TcpIpConnection.IP_ADDRESS, rawIpAddress);
            tcpConnection.setProperty(TcpIpConnection.PORT, rawIpPort);
            tcpConnection.addConnectionListener(this.connectionListener);

            switchConnection(tcpConnection);
            getConnectionController().start();
            getConnectionController().setPaused(false);
        } catch (PropertyException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void controllerOffline() {
        this.statusDisplay.setStatus("Offline");
    }

    public String getConnectionName() {
        // Returns "None" when no link is installed on the hub.
        return this.connectionHub.getConnection() != null ? this.connectionHub.getConnection().getName() : "None";
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return this.bluetoothAdapter;
    }

    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    public FrameRateCounter getStatusMonitor() {
        return this.statusMonitor;
    }

    public StatusDisplay getStatusDisplay() {
        return this.statusDisplay;
    }

    public ConnectionHub getConnectionHub() {
        return this.connectionHub;
    }

    public ConnectionInterface getCurrentConnection() {
        return this.connectionHub.getConnection();
    }

    public ConnectionController getConnectionController() {
        // Created on first use, so switchConnection and every connect path share one
        // ConnectionController.
        if (this.connectionController == null) {
            this.connectionController = new ConnectionController();
        }
        return this.connectionController;
    }

    public boolean isControllerReady() {
        return getConnectionController().isReady();
    }

    public int getConnectionType() {
        return this.connectionType;
    }

    public boolean isConnectedState() {
        // True only when a link exists and its state equals STATE_CONNECTED.
        if ((this.connectionHub.getConnection() != null) && (this.connectionHub.getConnection().getState() == ConnectionInterface.STATE_CONNECTED)) {
            return true;
        }
        return false;
    }

    /**
     * The connected firmware, or null before a controller has been identified.
     */
    public FirmwareInfo getFirmwareInfo() {
        String signature = this.statusDisplay.getSignature();
        return signature == null ? null : new FirmwareInfo(signature);
    }

    /**
     * Whether the link in use goes to the device that was connected last time.
     */
    public boolean isUsingSavedDevice() {
        String saved = AppSettings.getInstance().getLastConnectedDeviceMac();
        // A null or empty deviceAddress gives false, and a null saved MAC never equals a non-null
        // address.
        return this.deviceAddress != null && this.deviceAddress.length() > 0 && this.deviceAddress.equals(saved);
    }

    public CommSettings getSettings() {
        return this.settings;
    }
}
