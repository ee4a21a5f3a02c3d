package com.solveVan.testing;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;

import com.solveVan.android.comm.BluetoothGpsConnection;

import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.net.Socket;

/**
 * Joins the Bluetooth socket that Robolectric's devices hand out (one for all devices) to the ECU
 * stand-in over TCP, a thread per direction, so an SPP link of the app talks to the stand-in.
 */
public final class BluetoothEcuBridge implements AutoCloseable {

	private final Socket tcp;
	private final OutputStream feeder;
	private final Thread toEcu, fromEcu;
	private volatile boolean open = true;

	public BluetoothEcuBridge(BluetoothDevice device, int ecuPort) throws IOException {
		// Robolectric hands out one socket for all devices; the SPP UUID matches what the app's
		// link asks for.
		ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(BluetoothGpsConnection.SPP_UUID));
		tcp = new Socket("127.0.0.1", ecuPort);
		feeder = socket.getInputStreamFeeder();
		PipedInputStream sink = socket.getOutputStreamSink();
		OutputStream ecuIn = tcp.getOutputStream();
		InputStream ecuOut = tcp.getInputStream();
		// The sink's writer is whichever app thread wrote last; a read that waits on it fails once
		// that thread has ended, so only what is there is read.
		toEcu = new Thread(() -> {
			byte[] chunk = new byte[1024];
			try {
				while (open) {
					// Only bytes already available are read, at most one chunk of 1024 at a time.
					int n = sink.available();
					if (n > 0) {
						ecuIn.write(chunk, 0, sink.read(chunk, 0, Math.min(n, chunk.length)));
					} else {
						// A 2 ms pause between polls of the sink.
						Thread.sleep(2);
					}
				}
			} catch (IOException | InterruptedException ended) {
			}
		}, "BT to ECU");
		// This thread stays alive as the writer of the app's input pipe for as long as the bridge.
		fromEcu = new Thread(() -> {
			byte[] chunk = new byte[1024];
			try {
				// read gives -1 once the TCP side ends, which ends the loop.
				for (int n; (n = ecuOut.read(chunk)) > 0;) {
					feeder.write(chunk, 0, n);
					feeder.flush();
				}
			} catch (IOException ended) {
			}
		}, "ECU to BT");
		// Daemon threads, so a direction that never ends cannot keep the JVM alive.
		toEcu.setDaemon(true);
		fromEcu.setDaemon(true);
		toEcu.start();
		fromEcu.start();
	}

	/** Ends both directions; the app's link then reads the end of its stream. */
	@Override
	public void close() throws Exception {
		open = false;
		// Closing the TCP socket ends fromEcu's blocked read; closing the feeder gives the app the
		// end of its stream.
		tcp.close();
		feeder.close();
		// Joins are limited to 5 s each so close cannot hang.
		toEcu.join(5000);
		fromEcu.join(5000);
	}
}
