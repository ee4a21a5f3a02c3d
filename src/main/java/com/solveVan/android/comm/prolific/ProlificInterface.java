package com.solveVan.android.comm.prolific;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.solveVan.connection.AbstractConnection;
import com.solveVan.connection.PropertyException;

import java.io.IOException;

import app.usb.pl2303.Pl2303Driver;

/**
 * Link over a Prolific PL2303 USB serial adapter, through Pl2303Driver, at the "Baud Rate"
 * property (default 115200), 8 data bits, no parity, one stop bit, no flow control.
 */
public final class ProlificInterface extends AbstractConnection {
    public static final String BAUD_RATE = "Baud Rate";
    /**
     * An action of its own, apart from the FTDI one, for the permission result broadcast.
     */
    private static final String USB_PERMISSION = "com.solveVan.PROLIFIC_USB_PERMISSION";
    private static final int DEVICE_SETUP_WAIT_MS = 2000;

    private final Pl2303Driver driver;

    public ProlificInterface(Context context) {
        Context appContext = context.getApplicationContext();
        this.driver = new Pl2303Driver((UsbManager) appContext.getSystemService(Context.USB_SERVICE), appContext, USB_PERMISSION, (byte) 0);
        defineProperty(BAUD_RATE, "115200");
    }

    /**
     * The number of attached PL2303 adapters.
     */
    public int getDeviceCount() {
        return this.driver.getAttachedDeviceCount();
    }

    @Override
    public String getName() {
        return "Prolific USB " + getProperty(BAUD_RATE);
    }

    @Override
    protected void checkProperty(String name, String value) throws PropertyException {
        if (BAUD_RATE.equals(name)) {
            toBaudRate(value);
        }
    }

    private static Pl2303Driver.BaudRate toBaudRate(String value) throws PropertyException {
        try {
            // Only rates the driver's enum names as B plus the number pass, for example "115200"
            // to B115200. Null, non-numbers and unlisted rates give PropertyException.
            return Pl2303Driver.BaudRate.valueOf("B" + Integer.parseInt(value.trim()));
        } catch (RuntimeException ex) {
            throw new PropertyException("Baud rate not supported by PL2303: " + value);
        }
    }

    /**
     * Without the USB permission this asks the user for it and fails; a later connect() goes on once
     * it is granted.
     */
    @Override
    protected void openLink() throws IOException {
        Pl2303Driver.BaudRate baudRate;
        try {
            // Checked again here, because openLink can only throw IOException.
            baudRate = toBaudRate(getProperty(BAUD_RATE));
        } catch (PropertyException ex) {
            throw new IOException(ex.getMessage());
        }
        // An open device with permission skips the setup; only the baud rate is applied again
        // below.
        if (!this.driver.isOpen() || !this.driver.hasPermissionGranted()) {
            if (!this.driver.findAndRequestDevice()) {
                throw new IOException("No Prolific USB device with permission");
            }
            // The driver sets the device up on its own thread.
            long deadline = System.currentTimeMillis() + DEVICE_SETUP_WAIT_MS;
            while (!this.driver.isOpen() || !this.driver.hasPermissionGranted()) {
                if (System.currentTimeMillis() > deadline) {
                    // Closed so the next connect() starts the setup from the beginning.
                    this.driver.close();
                    throw new IOException("Prolific USB device could not be opened");
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                    // The interrupt flag is set again so the caller still sees it.
                    Thread.currentThread().interrupt();
                    throw new IOException("Interrupted while opening the Prolific USB device");
                }
            }
        }
        // Runs on every open, even when the device was already open.
        if (!this.driver.openWithBaudRate(baudRate)) {
            this.driver.close();
            throw new IOException("Prolific USB device setup failed at " + baudRate);
        }
    }

    @Override
    protected int readLink(byte[] buffer) throws IOException {
        // The driver's bulk read waits up to its read timeout (100 ms) and gives 0 when nothing
        // came; a detached or closed device ends the link.
        while (this.driver.isOpen()) {
            int count = this.driver.read(buffer);
            if (count > 0) {
                return count;
            }
        }
        // Reached only once the driver is closed; a live link never returns 0.
        return -1;
    }

    @Override
    protected void writeLink(byte[] data) throws IOException {
        // A negative count from the driver means the write failed.
        if (!this.driver.isOpen() || this.driver.write(data) < 0) {
            throw new IOException("Prolific USB write failed");
        }
    }

    @Override
    protected void closeLink() {
        this.driver.close();
    }
}
