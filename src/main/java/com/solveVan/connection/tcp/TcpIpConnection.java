/*
 * Checks the host and port properties when they are set and opens a TCP socket to them with a 5
 * second connect timeout. The socket is registered before it connects, so closing the link can
 * abort the connect. SocketConnection then does the reading, writing and closing.
 */
package com.solveVan.connection.tcp;

import com.solveVan.connection.SocketConnection;
import com.solveVan.connection.PropertyException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Link to a controller (or a serial-to-network bridge in front of it) over a TCP socket to the
 * host and port set as the IP_ADDRESS and PORT properties.
 */
public final class TcpIpConnection extends SocketConnection {
    public static final String IP_ADDRESS = "IP Address";
    public static final String PORT = "Port";
    private static final int CONNECT_TIMEOUT_MS = 5000;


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
        // Trimmed port values are accepted: " 2000 " passes as 2000, while "0", "70000" or "abc"
        // fail.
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
        // Closing the link can now close this socket and abort a connect that is waiting for the
        // timeout.
        setSocket(newSocket);
        newSocket.connect(new InetSocketAddress(host.trim(), Integer.parseInt(port.trim())), CONNECT_TIMEOUT_MS);
        // Turning off Nagle's algorithm sends each short command at once.
        newSocket.setTcpNoDelay(true);
        setStreams(newSocket.getInputStream(), newSocket.getOutputStream());
    }
}
