package com.solveVan.connection.tcp;

import com.solveVan.connection.AbstractConnection;
import com.solveVan.connection.PropertyException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Link to a controller (or a serial-to-network bridge in front of it) over a TCP socket to the
 * host and port set as the IP_ADDRESS and PORT properties.
 */
public final class TcpIpConnection extends AbstractConnection {
    public static final String IP_ADDRESS = "IP Address";
    public static final String PORT = "Port";
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private Socket socket = null;
    private InputStream in = null;
    private OutputStream out = null;

    public TcpIpConnection() {
        defineProperty(IP_ADDRESS, null);
        defineProperty(PORT, null);
    }

    @Override
    public String getName() {
        return "TCP/IP " + getProperty(IP_ADDRESS) + ":" + getProperty(PORT);
    }

    @Override
    protected void checkProperty(String name, String value) throws PropertyException {
        if (value == null || value.trim().length() == 0) {
            throw new PropertyException(name + " is empty");
        }
        if (PORT.equals(name)) {
            int port;
            try {
                port = Integer.parseInt(value.trim());
            } catch (NumberFormatException ex) {
                throw new PropertyException("Not a port number: " + value);
            }
            if (port < 1 || port > 65535) {
                throw new PropertyException("Not a port number: " + value);
            }
        }
    }

    @Override
    protected void openLink() throws IOException {
        String host = getProperty(IP_ADDRESS);
        String port = getProperty(PORT);
        if (host == null || port == null) {
            throw new IOException("IP address and port are not set");
        }
        Socket newSocket = new Socket();
        synchronized (this) {
            this.socket = newSocket;
        }
        newSocket.connect(new InetSocketAddress(host.trim(), Integer.parseInt(port.trim())), CONNECT_TIMEOUT_MS);
        newSocket.setTcpNoDelay(true);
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
        Socket oldSocket;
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
