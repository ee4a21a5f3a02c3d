package com.solveVan.android.comm.ftdi;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * FTDI USB serial chips (FT232R/BM, FT-X, FT232H and the first port of FT2232/FT4232) on
 * android.hardware.usb: the chip's vendor requests set it up, bulk transfers carry the data. Each
 * bulk IN packet starts with two modem status bytes, which read() strips.
 */
final class FtdiDriver {
    static final int VENDOR_FTDI = 0x0403;

    /**
     * Vendor request, host to device.
     */
    private static final int REQUEST_OUT = UsbConstants.USB_TYPE_VENDOR | UsbConstants.USB_DIR_OUT;
    private static final int SIO_RESET = 0;
    private static final int SIO_MODEM_CTRL = 1;
    private static final int SIO_SET_FLOW_CTRL = 2;
    private static final int SIO_SET_BAUD_RATE = 3;
    private static final int SIO_SET_DATA = 4;
    private static final int SIO_RESET_SIO = 0;
    private static final int SIO_RESET_PURGE_RX = 1;
    private static final int SIO_RESET_PURGE_TX = 2;
    /** DTR and RTS on: the mask in the high byte, the levels in the low byte. */
    private static final int SIO_SET_DTR_RTS_HIGH = 0x0303;
    /** 8 data bits, no parity, one stop bit. */
    private static final int SIO_DATA_8N1 = 8;
    /** The chips' baud clock, 48 MHz / 16. */
    private static final int BAUD_CLOCK = 3000000;
    /**
     * Limit for each setup request; a request that fails or times out throws from control().
     */
    private static final int CONTROL_TIMEOUT_MS = 1000;
    /** Bytes asked of one bulk IN transfer: whole packets of 64 (full speed) or 512 bytes. */
    static final int READ_SIZE = 4096;
    /** Eighths of the baud divisor as the chip codes them in bits 14-16. */
    private static final int[] DIVISOR_FRACTION = { 0, 3, 2, 4, 1, 5, 6, 7 };

    private final UsbManager usbManager;
    private UsbDevice device = null;
    private UsbDeviceConnection connection = null;
    private UsbInterface usbInterface = null;
    private UsbEndpoint readEndpoint = null;
    private UsbEndpoint writeEndpoint = null;
    private int port = 0;
    private byte[] packetBuffer = null;

    FtdiDriver(UsbManager usbManager) {
        this.usbManager = usbManager;
    }

    /**
     * The attached FTDI devices.
     */
    List<UsbDevice> findDevices() {
        List<UsbDevice> devices = new ArrayList<UsbDevice>();
        for (UsbDevice candidate : this.usbManager.getDeviceList().values()) {
            if (candidate.getVendorId() == VENDOR_FTDI) {
                devices.add(candidate);
            }
        }
        return devices;
    }

    /**
     * Claims the device's first interface and sets the chip to baudRate, 8N1, no flow control,
     * DTR and RTS on, with empty buffers. The USB permission must have been granted.
     */
    synchronized void open(UsbDevice usbDevice, int baudRate) throws IOException {
        // Reopening first releases whatever device this driver held.
        close();
        UsbDeviceConnection newConnection = this.usbManager.openDevice(usbDevice);
        if (newConnection == null) {
            throw new IOException("FTDI device could not be opened: " + usbDevice.getDeviceName());
        }
        UsbInterface newInterface = usbDevice.getInterface(0);
        // With force true, Android detaches any kernel driver bound to the interface.
        if (!newConnection.claimInterface(newInterface, true)) {
            // Nothing is held after this failure, because the fields were cleared by the close()
            // above.
            newConnection.close();
            throw new IOException("FTDI interface could not be claimed: " + usbDevice.getDeviceName());
        }
        this.device = usbDevice;
        this.connection = newConnection;
        this.usbInterface = newInterface;
        // Chips with several ports number them from 1 in wIndex; single-port chips take 0.
        this.port = (usbDevice.getInterfaceCount() > 1) ? newInterface.getId() + 1 : 0;
        // If the interface has several bulk endpoints in one direction, the last one is kept.
        for (int i = 0; i < newInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = newInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    this.readEndpoint = endpoint;
                } else {
                    this.writeEndpoint = endpoint;
                }
            }
        }
        if ((this.readEndpoint == null) || (this.writeEndpoint == null)) {
            // Releases the claimed interface and the connection opened above.
            close();
            throw new IOException("FTDI bulk endpoints not found: " + usbDevice.getDeviceName());
        }
        this.packetBuffer = new byte[READ_SIZE];
        // Reset and purges come before the line settings, so no bytes left from before the open
        // are read or sent.
        control(SIO_RESET, SIO_RESET_SIO, this.port);
        control(SIO_RESET, SIO_RESET_PURGE_RX, this.port);
        control(SIO_RESET, SIO_RESET_PURGE_TX, this.port);
        setBaudRate(baudRate);
        control(SIO_SET_DATA, SIO_DATA_8N1, this.port);
        control(SIO_SET_FLOW_CTRL, 0, this.port);
        control(SIO_MODEM_CTRL, SIO_SET_DTR_RTS_HIGH, this.port);
    }

    /**
     * The divisor is BAUD_CLOCK / baudRate in eighths, rounded; the chips take 0 for 3 Mbaud
     * and 1 for 2 Mbaud.
     */
    private void setBaudRate(int baudRate) throws IOException {
        // baudRate has to be positive. At 115200: (24000000 + 57600) / 115200 = 208 eighths, so
        // whole part 26 and fraction 0, giving 3000000 / 26 = 115384 baud. At 184, the lowest rate
        // FtdiInterface allows, the whole part is 16304, which still fits 14 bits.
        int eighths = (BAUD_CLOCK * 8 + baudRate / 2) / baudRate;
        // The fraction code reaches bit 16, and bit 16 goes out in wIndex.
        int divisor = (eighths >> 3) | (DIVISOR_FRACTION[eighths & 7] << 14);
        // 3 Mbaud gives 8 eighths, so the divisor is 1. 2 Mbaud gives 12 eighths, so the divisor
        // is 1 | 1 << 14 = 0x4001.
        if (divisor == 1) {
            divisor = 0;
        } else if (divisor == 0x4001) {
            divisor = 1;
        }
        int value = divisor & 0xFFFF;
        int index = divisor >> 16;
        // For a multi-port chip the port takes the low byte of wIndex and the divisor's high bits
        // move to the high byte.
        if (this.port != 0) {
            index = (index << 8) | this.port;
        }
        control(SIO_SET_BAUD_RATE, value, index);
    }

    private void control(int request, int value, int index) throws IOException {
        // No data stage: value and index carry the whole request.
        int result = this.connection.controlTransfer(REQUEST_OUT, request, value, index, null, 0, CONTROL_TIMEOUT_MS);
        if (result < 0) {
            throw new IOException("FTDI request " + request + " failed: " + result);
        }
    }

    /**
     * Waits up to timeoutMs for data and copies it, without the status bytes, into buffer. Returns
     * the count, 0 when none came; buffer must hold READ_SIZE bytes.
     *
     * @throws IOException if the driver is closed or the device is no longer attached
     */
    int read(byte[] buffer, int timeoutMs) throws IOException {
        UsbDeviceConnection current;
        UsbEndpoint endpoint;
        byte[] packets;
        // Fields are copied under the lock and the transfer runs outside it, so a waiting read
        // does not hold up close().
        synchronized (this) {
            current = this.connection;
            endpoint = this.readEndpoint;
            packets = this.packetBuffer;
        }
        if (current == null) {
            throw new IOException("FTDI device closed");
        }
        int received = current.bulkTransfer(endpoint, packets, packets.length, timeoutMs);
        if (received < 0) {
            // A timeout also gives -1; only a device that is gone ends the link.
            if (!isAttached()) {
                throw new IOException("FTDI device detached");
            }
            return 0;
        }
        // Each packet of up to the endpoint's max size starts with two status bytes. At 64 bytes,
        // 130 received splits into 64, 64 and 2, giving 62 + 62 + 0 = 124 data bytes.
        int packetSize = endpoint.getMaxPacketSize();
        int count = 0;
        for (int start = 0; start < received; start += packetSize) {
            int payload = Math.min(packetSize, received - start) - 2;
            // A packet holding only the status bytes adds nothing.
            if (payload > 0) {
                System.arraycopy(packets, start + 2, buffer, count, payload);
                count += payload;
            }
        }
        return count;
    }

    /**
     * Sends all bytes.
     */
    void write(byte[] data, int timeoutMs) throws IOException {
        UsbDeviceConnection current;
        UsbEndpoint endpoint;
        synchronized (this) {
            current = this.connection;
            endpoint = this.writeEndpoint;
        }
        if (current == null) {
            throw new IOException("FTDI device closed");
        }
        int offset = 0;
        while (offset < data.length) {
            // A bulk transfer may send fewer bytes than asked; the loop sends the rest.
            int sent = current.bulkTransfer(endpoint, data, offset, data.length - offset, timeoutMs);
            if (sent < 0) {
                throw new IOException("FTDI write failed: " + sent);
            }
            offset += sent;
        }
    }

    private boolean isAttached() {
        UsbDevice current = this.device;
        // UsbManager lists devices by device name, so a name missing from the list means the
        // device was detached.
        return (current != null) && this.usbManager.getDeviceList().containsKey(current.getDeviceName());
    }

    synchronized boolean isOpen() {
        return this.connection != null;
    }

    synchronized void close() {
        // May be called when already closed. packetBuffer and port are left as they are.
        if (this.connection != null) {
            if (this.usbInterface != null) {
                this.connection.releaseInterface(this.usbInterface);
            }
            this.connection.close();
        }
        this.device = null;
        this.connection = null;
        this.usbInterface = null;
        this.readEndpoint = null;
        this.writeEndpoint = null;
    }
}
