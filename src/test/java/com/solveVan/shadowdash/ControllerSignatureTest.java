package com.solveVan.shadowdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solveVan.connection.tcp.TcpIpConnection;
import com.solveVan.network.ServiceUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ControllerSignatureTest {

    /**
     * A controller that answers the signature command with the given replies in turn.
     */
    private static int readsUntilRefused(final String... replies) throws Exception {
        System.setProperty(ServiceUrls.SERVER_PROPERTY, "http://127.0.0.1:9");
        final ServerSocket server = new ServerSocket(0);
        final AtomicInteger reads = new AtomicInteger();
        Thread controller = new Thread(() -> {
            try (Socket s = server.accept(); InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
                for (int c; (c = in.read()) >= 0;) {
                    if (c == 'S') {
                        out.write((replies[Math.min(reads.getAndIncrement(), replies.length - 1)] + "\0").getBytes("ISO-8859-1"));
                    }
                }
            } catch (Exception closed) {
            }
        });
        controller.start();
        TcpIpConnection link = new TcpIpConnection();
        link.setProperty(TcpIpConnection.IP_ADDRESS, "127.0.0.1");
        link.setProperty(TcpIpConnection.PORT, Integer.toString(server.getLocalPort()));
        link.connect();
        ConnectionManager.getInstance().getConnectionHub().setConnection(link);
        try {
            ConnectionManager2.getInstance(RuntimeEnvironment.getApplication()).connectToController();
            fail("a corrupt signature was accepted");
        } catch (ControllerNotFoundException e) {
            assertEquals("Connected, but controller response is corrupt", e.getMessage());
        } finally {
            link.close();
            server.close();
        }
        return reads.get();
    }

    @Test
    public void aSerialProblemOrUnprintableSignatureIsReadAgainThenRefused() throws Exception {
        assertEquals(2, readsUntilRefused("Serialproblem"));
        assertEquals(2, readsUntilRefused("MS2\u0001Extra", "Serialproblem"));
    }
}
