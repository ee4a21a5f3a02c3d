/*
 * Stand-in for the activation server (the real one can not be reached). It is a plain Java
 * program on the JDK's HTTP server, listening on 127.0.0.1 at the port given as its only
 * argument. It serves the app's activation request, GET /register/Activate?regKey=&email=
 * &deviceName=&comment=&deviceId=&bluetoothAddress=&appId=, and answers in the text the app reads
 * (java.util.Properties: status, message). It holds no registrations and issues no activation:
 * every request is refused with status 2 (not activated) and a message saying why.
 *
 * The services stand-in (stubs/services) serves it at the one service address; on its own:
 * Start:  java stubs/activation/ActivationStandIn.java 8091
 * Then run the app with -Dshadowdash.server=http://127.0.0.1:8091
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class ActivationStandIn {

	static final String PATH = "/register/Activate";

	/** Status code of ActivationStatus: not activated. */
	static final int NOT_ACTIVATED = 2;

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("usage: java ActivationStandIn.java <port>");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, ActivationStandIn::handle);
		server.start();
		System.out.println("Activation stand-in on http://127.0.0.1:" + port + PATH + " (refuses every request)");
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			if (!"GET".equals(ex.getRequestMethod())) {
				send(ex, 405, "");
				return;
			}
			if (!PATH.equals(ex.getRequestURI().getPath())) {
				send(ex, 404, "");
				return;
			}
			Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
			String regKey = q.getOrDefault("regKey", "");
			String email = q.getOrDefault("email", "");
			String message;
			if (regKey.isEmpty() || email.isEmpty()) {
				message = "A registration key and email are required to activate.";
			} else if (q.getOrDefault("deviceId", "").isEmpty() && q.getOrDefault("bluetoothAddress", "").isEmpty()) {
				message = "No device identifiers in the request.";
			} else {
				message = "Registration key " + regKey + " is not registered to " + email + ".";
			}
			System.out.println("refused " + q + ": " + message);

			Properties answer = new Properties();
			answer.setProperty("status", Integer.toString(NOT_ACTIVATED));
			answer.setProperty("message", message);
			StringWriter body = new StringWriter();
			answer.store(body, "Activation");
			send(ex, 200, body.toString());
		} finally {
			ex.close();
		}
	}

	static Map<String, String> parseQuery(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}
}
