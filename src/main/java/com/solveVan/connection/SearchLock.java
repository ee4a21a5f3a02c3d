package com.solveVan.connection;

/**
 * Held by a controller search while it uses a connection; the search listener gives it back.
 */
public interface SearchLock {

    /**
     * Called once the search no longer uses the connection.
     */
    void release();
}
