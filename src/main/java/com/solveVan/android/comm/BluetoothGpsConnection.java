package com.solveVan.android.comm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.solveVan.connection.SocketConnection;

import java.io.IOException;
import java.util.UUID;

/**
 * Link over a Bluetooth serial port (SPP, RFCOMM) to the device given by setDevice. Serves both
 * the controller's Bluetooth adapter and an external Bluetooth GPS.
 */
public final class BluetoothGpsConnection extends SocketConnection {
    /**
     * The standard Serial Port Profile service UUID; the remote device has to offer a service
     * record under it.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothDevice device = null;

    /**
     * Used from the next connect().
     */
    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public String getName() {
        // Read once, so a setDevice from another thread cannot swap the device between the null
        // test and its use.
        BluetoothDevice current = this.device;
        if (current == null) {
            return "Bluetooth";
        }
        String name = current.getName();
        // getName() may give null, and then only the address is shown.
        return (name != null) ? name + " (" + current.getAddress() + ")" : current.getAddress();
    }

    @Override
    protected void openLink() throws IOException {
        BluetoothDevice current = this.device;
        if (current == null) {
            throw new IOException("No Bluetooth device set");
        }
        BluetoothSocket newSocket = current.createRfcommSocketToServiceRecord(SPP_UUID);
        // The socket is handed to the base class before the blocking connect() rather than after
        // it.
        setSocket(newSocket);
        newSocket.connect();
        setStreams(newSocket.getInputStream(), newSocket.getOutputStream());
    }
}
