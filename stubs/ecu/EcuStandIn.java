/*
 * Stand-in for the engine controller (a device, not rebuilt here). A small TCP server on
 * 127.0.0.1 that answers the app's serial command set for one firmware, the "MS2Extra Rev 3.4.2"
 * engine definition that ships in src/main/assets/config/MS2Extra.ecu:
 *   'S' signature, 'Q' firmware name (text ended by a 0 byte), 'Z' realtime block size (2 bytes),
 *   'A' one realtime block (2 header bytes + 80 bytes in the MS2 channel layout, values moving
 *   over time), 'r' page offset(2) length(2) read, 'w' page offset(2) length(2) data write,
 *   'b' page burn (answered by a 0 byte). Writes change the working pages; a burn copies the page
 *   to flash, which is kept in the pages file when one is given.
 *
 * Start: java stubs/ecu/EcuStandIn.java <port> [pagesFile]
 */

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public final class EcuStandIn {

	static final String SIGNATURE = "MS2Extra Rev 3.4.2";
	static final String FIRMWARE = "MS2Extra 3.4.2 stand-in";
	static final int HEADER = 2, DATA = 80, PAGE_SIZE = 128, PAGES = 2;

	private final byte[][] ram = new byte[PAGES][PAGE_SIZE];
	private final byte[][] flash = new byte[PAGES][PAGE_SIZE];
	private final File pagesFile;
	private final long start = System.currentTimeMillis();
	private int counter = 0;

	EcuStandIn(File pagesFile) throws IOException {
		this.pagesFile = pagesFile;
		if (pagesFile != null && pagesFile.exists()) {
			byte[] all = Files.readAllBytes(pagesFile.toPath());
			for (int p = 0; p < PAGES; p++) {
				System.arraycopy(all, p * PAGE_SIZE, flash[p], 0, Math.min(PAGE_SIZE, Math.max(0, all.length - p * PAGE_SIZE)));
			}
		}
		for (int p = 0; p < PAGES; p++) {
			System.arraycopy(flash[p], 0, ram[p], 0, PAGE_SIZE);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		EcuStandIn ecu = new EcuStandIn(args.length > 1 ? new File(args[1]) : null);
		try (ServerSocket server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("ECU stand-in listening on 127.0.0.1:" + server.getLocalPort());
			while (true) {
				Socket client = server.accept();
				new Thread(() -> ecu.serve(client), "client").start();
			}
		}
	}

	void serve(Socket client) {
		try (Socket s = client; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
			DataInputStream data = new DataInputStream(in);
			for (int command; (command = in.read()) >= 0;) {
				byte[] reply = answer(command, data);
				if (reply != null) {
					out.write(reply);
					out.flush();
				}
			}
		} catch (IOException e) {
			System.out.println("client gone: " + e.getMessage());
		}
	}

	synchronized byte[] answer(int command, DataInputStream in) throws IOException {
		switch (command) {
		case 'S':
			return text(SIGNATURE);
		case 'Q':
			return text(FIRMWARE);
		case 'Z':
			return new byte[] { (byte) ((HEADER + DATA) >> 8), (byte) (HEADER + DATA) };
		case 'A':
			return realtime();
		case 'r': {
			int page = in.readUnsignedByte(), offset = in.readUnsignedShort(), length = in.readUnsignedShort();
			byte[] reply = new byte[length];
			System.arraycopy(ram[page], offset, reply, 0, length);
			return reply;
		}
		case 'w': {
			int page = in.readUnsignedByte(), offset = in.readUnsignedShort(), length = in.readUnsignedShort();
			in.readFully(ram[page], offset, length);
			return null;
		}
		case 'b': {
			int page = in.readUnsignedByte();
			System.arraycopy(ram[page], 0, flash[page], 0, PAGE_SIZE);
			if (pagesFile != null) {
				byte[] all = new byte[PAGES * PAGE_SIZE];
				for (int p = 0; p < PAGES; p++) {
					System.arraycopy(flash[p], 0, all, p * PAGE_SIZE, PAGE_SIZE);
				}
				Files.write(pagesFile.toPath(), all);
			}
			return new byte[] { 0 };
		}
		default:
			return null;
		}
	}

	private static byte[] text(String s) {
		byte[] b = new byte[s.length() + 1];
		for (int i = 0; i < s.length(); i++) {
			b[i] = (byte) s.charAt(i);
		}
		return b;
	}

	private static void put16(byte[] block, int at, int value) {
		block[HEADER + at] = (byte) (value >> 8);
		block[HEADER + at + 1] = (byte) value;
	}

	/**
	 * One realtime block; raw numbers are the value divided by the channel's scale.
	 */
	private byte[] realtime() {
		double t = (System.currentTimeMillis() - start) / 1000.0;
		double load = (1 + Math.sin(t / 3.0)) / 2;
		byte[] block = new byte[HEADER + DATA];
		counter++;
		block[0] = (byte) (counter >> 8);
		block[1] = (byte) counter;
		put16(block, 0, (int) t);                                    // Seconds
		put16(block, 2, (int) ((2.0 + 8.0 * load) * 1000));          // Pulsewidth, ms
		put16(block, 6, (int) (850 + 5000 * load));                  // RPM
		put16(block, 8, (int) ((10 + 25 * load) * 10));              // Ign Adv, deg (signed)
		block[HEADER + 12] = (byte) (int) ((14.7 - 2 * load) * 10);    // AFR Target
		put16(block, 18, (int) ((30 + 70 * load) * 10));             // MAP, kPa
		put16(block, 20, (int) ((70 + 10 * load) * 10));             // MAT, deg F
		put16(block, 22, (int) (Math.min(190, 60 + 4 * t) * 10));    // Coolant, deg F, warms up
		put16(block, 24, (int) (100 * load * 10));                   // TPS, %
		put16(block, 26, (int) ((13.8 + 0.2 * Math.sin(t)) * 10));   // Battery, V
		put16(block, 28, (int) ((14.7 - 2 * load + 0.2 * Math.sin(5 * t)) * 10)); // AFR
		put16(block, 34, 1000);                                      // EGO Corr, %
		put16(block, 58, (int) (Math.cos(t / 3.0) * 50));            // tpsDOT (signed)
		put16(block, 60, (int) (Math.cos(t / 3.0) * 30));            // mapDOT (signed)
		put16(block, 74, (int) ((0.45 + 0.4 * Math.sin(5 * t)) * 100)); // EGO Volts
		return block;
	}
}
