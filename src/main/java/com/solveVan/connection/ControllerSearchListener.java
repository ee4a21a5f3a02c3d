package com.solveVan.connection;

import com.solveVan.comm.ControllerIdentity;

import java.util.List;

/**
 * Hears a search that tries connection settings until a controller answers.
 */
public interface ControllerSearchListener {

    void searchStarted();

    /**
     * A controller answered on port with settings, a list of ConnectionSetting.
     */
    boolean controllerFound(String port, List settings, ControllerIdentity identity);

    /**
     * Sent when the search has run through all settings it tries.
     */
    void searchCompleted();

    void searchCancelled();

    void noControllerFound();
}
