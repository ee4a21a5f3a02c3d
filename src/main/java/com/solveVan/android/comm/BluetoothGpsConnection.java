package com.solveVan.android.comm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.solveVan.connection.AbstractConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Link over a Bluetooth serial port (SPP, RFCOMM) to the device given by setDevice. Serves both
 * the controller's Bluetooth adapter and an external Bluetooth GPS.
 */
public final class BluetoothGpsConnection extends AbstractConnection {
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothDevice device = null;
    private BluetoothSocket socket = null;
    private InputStream in = null;
    private OutputStream out = null;

    /**
     * Used from the next connect().
     */
    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public String getName() {
        BluetoothDevice current = this.device;
        if (current == null) {
            return "Bluetooth";
        }
        String name = current.getName();
        return (name != null) ? name + " (" + current.getAddress() + ")" : current.getAddress();
    }

    @Override
    protected void openLink() throws IOException {
        BluetoothDevice current = this.device;
        if (current == null) {
            throw new IOException("No Bluetooth device set");
        }
        BluetoothSocket newSocket = current.createRfcommSocketToServiceRecord(SPP_UUID);
        synchronized (this) {
            this.socket = newSocket;
        }
        newSocket.connect();
        this.in = newSocket.getInputStream();
        this.out = newSocket.getOutputStream();
    }

    @Override
    protected int readLink(byte[] buffer) throws IOException {
        return this.in.read(buffer);
    }

    @Override
    protected void writeLink(byte[] data) throws IOException {
        this.out.write(data);
        this.out.flush();
    }

    @Override
    protected void closeLink() {
        BluetoothSocket oldSocket;
        synchronized (this) {
            oldSocket = this.socket;
            this.socket = null;
        }
        if (oldSocket != null) {
            try {
                oldSocket.close();
            } catch (IOException ex) {
                // The socket is gone either way.
            }
        }
    }
}
