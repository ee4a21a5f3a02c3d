package com.solveVan.testing;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Runs the ECU stand-in (stubs/ecu) as its own process on a free local port, for tests.
 */
public final class EcuStandInProcess implements AutoCloseable {

	public final int port;
	private final Process process;

	public EcuStandInProcess() throws IOException, InterruptedException {
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		// The java that runs the tests, which can run the single source file directly.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "stubs/ecu/EcuStandIn.java", Integer.toString(port)).redirectErrorStream(true)
				.redirectOutput(File.createTempFile("ecu", ".log")).start();
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException notYet) {
				if (System.currentTimeMillis() > end) {
					process.destroy();
					throw notYet;
				}
				Thread.sleep(100);
			}
		}
	}

	@Override
	public void close() {
		process.destroy();
	}
}
