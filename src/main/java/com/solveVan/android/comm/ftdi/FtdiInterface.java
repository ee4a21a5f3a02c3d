package com.solveVan.android.comm.ftdi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.ftdi.j2xx.D2xxManager;
import com.solveVan.connection.AbstractConnection;
import com.solveVan.connection.PropertyException;

import java.io.IOException;

/**
 * Link over an FTDI USB serial adapter, through FtdiDriver, at the "Baud Rate" property (default
 * 115200), 8N1, no flow control. "Device Serial #" picks the adapter by its USB serial number;
 * ANY_DEVICE_SERIAL (empty) takes the first attached one.
 */
public final class FtdiInterface extends AbstractConnection {
    public static final String BAUD_RATE = "Baud Rate";
    public static final String DEVICE_SERIAL = "Device Serial #";
    public static final String ANY_DEVICE_SERIAL = "";
    private static final String USB_PERMISSION = "com.solveVan.FTDI_USB_PERMISSION";
    /**
     * 184 is the lowest rate whose divisor still fits the chip's 14-bit whole part: 183 would need
     * 16393.
     */
    private static final int MIN_BAUD_RATE = 184;
    /**
     * BAUD_CLOCK itself, the chip's divisor 1.
     */
    private static final int MAX_BAUD_RATE = 3000000;
    private static final int READ_TIMEOUT_MS = 100;
    private static final int WRITE_TIMEOUT_MS = 1000;

    private final Context context;
    private final UsbManager usbManager;
    private final FtdiDriver driver;

    /**
     * @throws D2xxManager.D2xxException if the system has no USB host service
     */
    public FtdiInterface(Context context) throws D2xxManager.D2xxException {
        // Only the application context is kept, so the link does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        // getSystemService gives null when the system has no USB service.
        if (this.usbManager == null) {
            throw new D2xxManager.D2xxException("No USB host service");
        }
        this.driver = new FtdiDriver(this.usbManager);
        defineProperty(BAUD_RATE, "115200");
        defineProperty(DEVICE_SERIAL, ANY_DEVICE_SERIAL);
    }

    /**
     * The number of attached FTDI adapters.
     */
    public int getDeviceCount() {
        return this.driver.findDevices().size();
    }

    @Override
    public String getName() {
        return "FTDI USB " + getProperty(BAUD_RATE);
    }

    @Override
    protected void checkProperty(String name, String value) throws PropertyException {
        if (BAUD_RATE.equals(name)) {
            int baudRate;
            try {
                // A null value also throws here and is reported as not a baud rate.
                baudRate = Integer.parseInt(value.trim());
            } catch (RuntimeException ex) {
                throw new PropertyException("Not a baud rate: " + value);
            }
            if (baudRate < MIN_BAUD_RATE || baudRate > MAX_BAUD_RATE) {
                throw new PropertyException("Baud rate not supported by FTDI: " + value);
            }
        } else if (value == null) {
            // Other properties only reject null.
            throw new PropertyException(name + " is null");
        }
    }

    /**
     * Without the USB permission this asks the user for it and fails; a later connect() goes on once
     * it is granted.
     */
    @Override
    protected void openLink() throws IOException {
        String serial = getProperty(DEVICE_SERIAL);
        UsbDevice device = null;
        for (UsbDevice candidate : this.driver.findDevices()) {
            // An adapter without a serial number matches only the empty "any device" value.
            if (serial.length() == 0 || serial.equals(candidate.getSerialNumber())) {
                device = candidate;
                break;
            }
        }
        if (device == null) {
            throw new IOException("No FTDI USB device" + (serial.length() == 0 ? "" : " with serial " + serial));
        }
        if (!this.usbManager.hasPermission(device)) {
            // Explicit to this app's package, so only this app gets the permission result.
            Intent intent = new Intent(USB_PERMISSION).setPackage(this.context.getPackageName());
            // From API 31 a PendingIntent needs a mutability flag; mutable lets UsbManager add the
            // device and the grant to the intent.
            int flags = (Build.VERSION.SDK_INT >= 31) ? PendingIntent.FLAG_MUTABLE : 0;
            this.usbManager.requestPermission(device, PendingIntent.getBroadcast(this.context, 0, intent, flags));
            // The user answers later, so this attempt fails and a later connect() finds the
            // permission.
            throw new IOException("USB permission requested for " + device.getDeviceName());
        }
        this.driver.open(device, Integer.parseInt(getProperty(BAUD_RATE).trim()));
    }

    @Override
    protected int readLink(byte[] buffer) throws IOException {
        // The driver throws once it is closed or the device is gone, which ends the link.
        while (true) {
            // Short waits keep the loop checking for a close or detach about every
            // READ_TIMEOUT_MS; it never returns 0.
            int count = this.driver.read(buffer, READ_TIMEOUT_MS);
            if (count > 0) {
                return count;
            }
        }
    }

    @Override
    protected void writeLink(byte[] data) throws IOException {
        this.driver.write(data, WRITE_TIMEOUT_MS);
    }

    @Override
    protected void closeLink() {
        this.driver.close();
    }
}
