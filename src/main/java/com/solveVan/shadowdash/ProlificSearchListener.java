/*
 * Handles the result of a controller search on a Prolific interface. Found settings are copied
 * onto the interface by name, or defaults are set when no controller answers, and then the
 * manager's ConnectionController is started and unpaused. Unlike the FTDI handler, it holds no
 * lock, so nothing is released before the settings are applied. The search started, completed and
 * cancelled events are accepted and ignored.
 */
package com.solveVan.shadowdash;

import com.solveVan.android.comm.ftdi.FtdiInterface;
import com.solveVan.android.comm.prolific.ProlificInterface;
import com.solveVan.android.util.AppLog;
import com.solveVan.comm.ControllerIdentity;
import com.solveVan.connection.ConnectionSetting;
import com.solveVan.connection.ControllerSearchListener;
import com.solveVan.connection.PropertyException;
import com.solveVan.common.Logger2;

import java.util.Iterator;
import java.util.List;

final class ProlificSearchListener
        implements ControllerSearchListener
{
    final ConnectionManager manager;
    private final ProlificInterface prolificInterface;

    private ProlificSearchListener(ConnectionManager manager, ProlificInterface prolific)
    {
        this.manager = manager;
        this.prolificInterface = prolific;
    }

    @Override
    public void searchStarted()
    {
    }

    @Override
    public boolean controllerFound(String port, List settings, ControllerIdentity identity)
    {
        try {
            Logger2.debug("Found: " + identity.getSignature() + " on " + port);
            Iterator iterator = settings.iterator();
            while (iterator.hasNext()) {
                ConnectionSetting setting = (ConnectionSetting) iterator.next();
                // A PropertyException ends the loop, is logged, and skips starting the controller;
                // settings already applied stay on the interface.
                this.prolificInterface.setProperty(setting.getName(), setting.getValue());
            }
            AppLog.info("Starting Connection Attempts using found values");
            this.manager.getConnectionController().start();
            this.manager.getConnectionController().setPaused(false);
        } catch (PropertyException ex) {
            Logger2.logException(ex);
        }
        // Returns false on every path.
        return false;
    }

    @Override
    public void searchCompleted()
    {
    }

    @Override
    public void searchCancelled()
    {
    }

    @Override
    public void noControllerFound()
    {
        try
        {
            this.prolificInterface.setProperty("Baud Rate", "115200");
            // The serial uses the FTDI interface's ANY_DEVICE_SERIAL constant. A failure on either
            // property is printed, and attempts still start at 115200 baud.
            this.prolificInterface.setProperty("Device Serial #", FtdiInterface.ANY_DEVICE_SERIAL);
        } catch (PropertyException ex) {
            ex.printStackTrace();
        }
        AppLog.info("Starting Connection Attempts using default baud 115200");
        this.manager.getConnectionController().start();
        this.manager.getConnectionController().setPaused(false);
    }
}
