/*
 * Handles the result of a controller search on an FTDI interface. When a controller is found, its
 * reported settings are copied onto the interface; when none is found, fixed defaults are set. In
 * both cases the manager's ConnectionController is then started and unpaused. Both outcomes first
 * release the SearchLock passed in, while the started, completed and cancelled events do nothing
 * and do not touch the lock.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.comm.ftdi.FtdiInterface;
import com.solveVan.android.util.AppLog;
import com.solveVan.comm.ControllerIdentity;
import com.solveVan.connection.ConnectionSetting;
import com.solveVan.connection.ControllerSearchListener;
import com.solveVan.connection.PropertyException;
import com.solveVan.connection.SearchLock;
import com.solveVan.common.Logger2;

import java.util.Iterator;
import java.util.List;

final class FtdiSearchListener implements ControllerSearchListener {
    final ConnectionManager manager;
    private final SearchLock syncLock;
    private final FtdiInterface ftdiInterface;

    FtdiSearchListener(ConnectionManager manager, SearchLock lock, FtdiInterface ftdi)
    {
        this.manager = manager;
        this.syncLock = lock;
        this.ftdiInterface = ftdi;
    }

    @Override
    public void searchStarted() {
    }

    @Override
    public boolean controllerFound(String port, List settings, ControllerIdentity identity) {
        // Released before the settings are applied, so the lock is freed even when a property is
        // rejected.
        this.syncLock.release();
        try {
            Logger2.debug("Found: " + identity.getSignature() + " on " + port);
            Iterator iterator = settings.iterator();
            while (iterator.hasNext()) {
                ConnectionSetting setting = (ConnectionSetting) iterator.next();
                // Each found setting is applied by its name. A rejected one ends the loop and
                // skips the start below, leaving earlier settings applied and logging the
                // exception.
                this.ftdiInterface.setProperty(setting.getName(), setting.getValue());
            }
            AppLog.info("Starting Connection D2XX Attempts using found values");
            this.manager.getConnectionController().start();
            this.manager.getConnectionController().setPaused(false);
        } catch (PropertyException ex) {
            Logger2.logException(ex);
        }

        // Returns false on every path, whether or not the settings applied.
        return false;
    }

    @Override
    public void searchCompleted() {
    }

    @Override
    public void searchCancelled() {
    }

    @Override
    public void noControllerFound() {
        this.syncLock.release();
        try {
            // Falls back to 115200 baud and any device serial. If either property throws, the
            // trace is printed and connection attempts still start.
            this.ftdiInterface.setProperty("Baud Rate", "115200");
            this.ftdiInterface.setProperty("Device Serial #", FtdiInterface.ANY_DEVICE_SERIAL);
        } catch (PropertyException ex) {
            ex.printStackTrace();
        }

        AppLog.info("Starting Connection Attempts using default baud 115200");
        this.manager.getConnectionController().start();
        this.manager.getConnectionController().setPaused(false);
    }
}
