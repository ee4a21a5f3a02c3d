package com.solveVan.testing;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the services stand-in (stubs/services with stubs/activation) as its own process on a free
 * local port, keeping its files in a new temporary folder, for tests.
 */
public final class ServicesStandInProcess implements AutoCloseable {

	public final int port;
	public final File folder;
	private final Process process;

	/** extraArgs go after the port and folder, for example "--user", "id:password". */
	public ServicesStandInProcess(String... extraArgs) throws IOException, InterruptedException {
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		folder = Files.createTempDirectory("services").toFile();
		File classes = new File(folder, "classes");
		String bin = System.getProperty("java.home") + File.separator + "bin" + File.separator;
		// Both sources are compiled together because ServicesStandIn uses ActivationStandIn. The
		// paths are relative, so the working directory must be the project root. Compiler output
		// goes to javac.log.
		Process javac = new ProcessBuilder(bin + "javac", "-d", classes.getPath(), "stubs/services/ServicesStandIn.java",
				"stubs/activation/ActivationStandIn.java").redirectErrorStream(true)
				.redirectOutput(new File(folder, "javac.log")).start();
		if (javac.waitFor() != 0) {
			throw new IOException("the services stand-in did not compile");
		}
		List<String> command = new ArrayList<String>(Arrays.asList(bin + "java", "-cp", classes.getPath(), "ServicesStandIn",
				Integer.toString(port), new File(folder, "data").getPath()));
		command.addAll(Arrays.asList(extraArgs));
		process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(folder, "out.log")).start();
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException notYet) {
				if (System.currentTimeMillis() > end || !process.isAlive()) {
					process.destroy();
					throw notYet;
				}
				Thread.sleep(100);
			}
		}
	}

	/** The stand-in's address, for ServiceUrls.SERVER_PROPERTY. */
	public String url() {
		return "http://127.0.0.1:" + port;
	}

	/** Where the stand-in keeps a file uploaded by the user. */
	public File uploaded(String userId, String name) {
		return new File(new File(new File(new File(folder, "data"), "uploads"), userId), name);
	}

	@Override
	public void close() {
		// Only stops the process; the temporary folder and its logs stay on disk.
		process.destroy();
	}
}
