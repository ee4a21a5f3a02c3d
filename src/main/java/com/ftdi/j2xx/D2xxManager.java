package com.ftdi.j2xx;

import java.io.IOException;

/**
 * Holds the exception of the FTDI USB serial support. FTDI's own library is not part of the app;
 * the driver is com.solveVan.android.comm.ftdi.FtdiDriver.
 */
public final class D2xxManager {

    /**
     * The class holds only the nested exception, so the private constructor keeps it from being
     * instantiated.
     */
    private D2xxManager() {
    }

    /**
     * FTDI USB serial support cannot be used.
     */
    public static class D2xxException extends IOException {

        public D2xxException(String message) {
            super(message);
        }
    }
}
