/*
 * Stand-in for the app's online services (the real servers can not be reached): the accounts
 * service, the update service and the cloud upload. It is a plain Java program on the JDK's HTTP
 * server, listening on 127.0.0.1 at the port given first. The app sends every service URL to one
 * address (-Dshadowdash.server, see com.solveVan.network.ServiceUrls), so all three live here, at
 * the paths of the app's URLs:
 *
 *   POST /acmeServices/resources/userservicesport/authenticate   (form body: userId, password)
 *   GET  /acmeServices/resources/userservicesport/authenticatesession?sessionId=
 *        -> <authenticationresponse> XML (authenticated, authenticationServer, expirationTime,
 *           sessionId, userId), as AuthResponseParser reads it
 *   GET  /acmeServices/resources/userservicesport/createuser?userId=&firstName=&lastName=
 *        &middleInitial=&email=
 *        -> <userchangeresult> XML (result Successful|Failed, shortMessage, longMessage), as
 *           UserChangeResultParser reads it. The new user's password is made here and "mailed":
 *           written to <folder>/mail/<userId>.txt and printed.
 *   GET  /services/resources/userservicesport/isuseridinuse?userId=   -> "true" or "false"
 *   GET  /register/CheckForUpdates?version=&appName=&...
 *        -> properties text: status (1 when the app's version is older than the latest version
 *           given on the command line, else 0), message, downloadUrl
 *   GET  /downloads/<name>   -> the update file given on the command line
 *   POST /acmeServices/resources/fileservicesport/upload   (multipart: sessionId, file part
 *        "upload") -> stores the file as <folder>/uploads/<userId>/<name>; 401 without a valid
 *        session
 *   GET  /register/Activate   -> the activation stand-in (stubs/activation), which always refuses
 *
 * Users live in <folder>/users.properties (salted SHA-256 password hashes); sessions last 8 hours
 * and live in memory.
 *
 * Start:  javac -d target/stubs stubs/services/*.java stubs/activation/*.java
 *         java -cp target/stubs ServicesStandIn <port> <folder>
 *             [--update <latestVersion> <file>] [--user <userId>:<password>]...
 *   --update  offer <file> as version <latestVersion> (without it every check answers status 0)
 *   --user    add (or reset) an account, so a run can sign in without creating one
 * Then run the app with -Dshadowdash.server=http://127.0.0.1:<port>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class ServicesStandIn {

	static final String ACCOUNTS = "/acmeServices/resources/userservicesport/";
	static final String USER_ID_CHECK = "/services/resources/userservicesport/isuseridinuse";
	static final String UPDATE_CHECK = "/register/CheckForUpdates";
	static final String DOWNLOADS = "/downloads/";
	static final String UPLOAD = "/acmeServices/resources/fileservicesport/upload";

	static final long SESSION_MILLIS = 8L * 60 * 60 * 1000;
	static final String USER_ID_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.";
	static final String PASSWORD_CHARS = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	static final SecureRandom random = new SecureRandom();

	static File folder;
	static File usersFile;
	static final Properties users = new Properties();
	static final Map<String, Session> sessions = new ConcurrentHashMap<>();
	static String latestVersion = null;
	static File updateFile = null;

	static final class Session {
		final String userId;
		final Date expires;

		Session(String userId, Date expires) {
			this.userId = userId;
			this.expires = expires;
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			usage();
		}
		int port = Integer.parseInt(args[0]);
		folder = new File(args[1]);
		folder.mkdirs();
		usersFile = new File(folder, "users.properties");
		if (usersFile.exists()) {
			try (InputStream in = new FileInputStream(usersFile)) {
				users.load(in);
			}
		}
		for (int i = 2; i < args.length; i++) {
			if (args[i].equals("--update") && i + 2 < args.length) {
				latestVersion = args[++i];
				updateFile = new File(args[++i]);
				if (!updateFile.isFile()) {
					System.err.println("no such update file: " + updateFile);
					System.exit(2);
				}
			} else if (args[i].equals("--user") && i + 1 < args.length) {
				String[] idAndPassword = args[++i].split(":", 2);
				if (idAndPassword.length != 2 || idAndPassword[0].isEmpty()) {
					usage();
				}
				synchronized (users) {
					users.setProperty(idAndPassword[0] + ".email", users.getProperty(idAndPassword[0] + ".email", ""));
					setPassword(idAndPassword[0], idAndPassword[1]);
					saveUsers();
				}
			} else {
				usage();
			}
		}

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(ACCOUNTS, ServicesStandIn::accounts);
		server.createContext(USER_ID_CHECK, ServicesStandIn::userIdCheck);
		server.createContext(UPDATE_CHECK, ServicesStandIn::updateCheck);
		server.createContext(DOWNLOADS, ServicesStandIn::download);
		server.createContext(UPLOAD, ServicesStandIn::upload);
		// The activation server shares the one service address; its stand-in always refuses.
		server.createContext(ActivationStandIn.PATH, ActivationStandIn::handle);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		System.out.println("Services stand-in on http://127.0.0.1:" + port + " (folder " + folder
				+ (latestVersion == null ? ", no update offered" : ", offers version " + latestVersion) + ")");
	}

	static void usage() {
		System.err.println("usage: java -cp target/stubs ServicesStandIn <port> <folder> [--update <latestVersion> <file>] [--user <userId>:<password>]...");
		System.exit(2);
	}

	// ---------------------------------------------------------------- accounts

	static void accounts(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
			if (path.equals(ACCOUNTS + "authenticate")) {
				// the password comes in the POST form body, never in the query
				authenticate(ex, parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			} else if (path.equals(ACCOUNTS + "authenticatesession")) {
				authenticateSession(ex, q);
			} else if (path.equals(ACCOUNTS + "createuser")) {
				createUser(ex, q);
			} else {
				send(ex, 404, "text/plain", "No such service: " + path);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	static void authenticate(HttpExchange ex, Map<String, String> q) throws IOException {
		String userId = q.getOrDefault("userId", "");
		String password = q.getOrDefault("password", "");
		if (!checkPassword(userId, password)) {
			System.out.println("sign-in refused for " + userId);
			sendAuthResponse(ex, userId, null, null);
			return;
		}
		String token = newToken();
		Session session = new Session(userId, new Date(System.currentTimeMillis() + SESSION_MILLIS));
		sessions.put(token, session);
		System.out.println("signed in " + userId);
		sendAuthResponse(ex, userId, token, session.expires);
	}

	static void authenticateSession(HttpExchange ex, Map<String, String> q) throws IOException {
		String token = q.getOrDefault("sessionId", "");
		Session session = validSession(token);
		if (session == null) {
			sendAuthResponse(ex, "", null, null);
		} else {
			sendAuthResponse(ex, session.userId, token, session.expires);
		}
	}

	static void sendAuthResponse(HttpExchange ex, String userId, String token, Date expires) throws IOException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<authenticationresponse>");
		xml.append("<authenticated>").append(token != null).append("</authenticated>");
		xml.append("<authenticationServer>").append(xml(host(ex))).append("</authenticationServer>");
		if (token != null) {
			xml.append("<expirationTime>").append(format.format(expires)).append("</expirationTime>");
			xml.append("<sessionId>").append(token).append("</sessionId>");
		}
		xml.append("<userId>").append(xml(userId)).append("</userId>");
		xml.append("</authenticationresponse>\n");
		send(ex, 200, "application/xml; charset=UTF-8", xml.toString());
	}

	static void createUser(HttpExchange ex, Map<String, String> q) throws IOException {
		String userId = q.getOrDefault("userId", "").trim();
		String first = q.getOrDefault("firstName", "").trim();
		String last = q.getOrDefault("lastName", "").trim();
		String middle = q.getOrDefault("middleInitial", "").trim();
		String email = q.getOrDefault("email", "").trim();

		String refusal = null;
		if (userId.length() < 4) {
			refusal = "User ID must be at least 4 characters long";
		} else if (!onlyChars(userId, USER_ID_CHARS)) {
			refusal = "Please use only standard ASCII characters in User ID";
		} else if (first.isEmpty() || last.isEmpty()) {
			refusal = "A first and a last name are required";
		} else if (email.indexOf('@') < 1 || email.indexOf('@') == email.length() - 1) {
			refusal = "Please Enter a Valid Email Address";
		}
		String password = null;
		if (refusal == null) {
			synchronized (users) {
				if (userExists(userId)) {
					refusal = "User ID " + userId + " is already in use.";
				} else {
					password = newPassword();
					users.setProperty(userId + ".firstName", first);
					users.setProperty(userId + ".lastName", last);
					users.setProperty(userId + ".middleInitial", middle);
					users.setProperty(userId + ".email", email);
					setPassword(userId, password);
					saveUsers();
				}
			}
		}
		if (refusal != null) {
			System.out.println("create user refused: " + refusal);
			sendUserChangeResult(ex, "Failed", "User not created", refusal);
			return;
		}
		mail(email, userId, first, password);
		sendUserChangeResult(ex, "Successful", "Completed Successfully", "");
	}

	static void sendUserChangeResult(HttpExchange ex, String result, String shortMessage, String longMessage) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<userchangeresult>"
				+ "<result>" + xml(result) + "</result>"
				+ "<shortMessage>" + xml(shortMessage) + "</shortMessage>"
				+ "<longMessage>" + xml(longMessage) + "</longMessage>"
				+ "</userchangeresult>\n";
		send(ex, 200, "application/xml; charset=UTF-8", xml);
	}

	/** "Sends" the new account's password: the mail goes to a file in the folder's outbox. */
	static void mail(String email, String userId, String firstName, String password) throws IOException {
		File outbox = new File(folder, "mail");
		outbox.mkdirs();
		String text = "To: " + email + "\nSubject: Your new account\n\nHello " + firstName + ",\n\n"
				+ "your user ID is " + userId + " and your password is " + password + "\n";
		Files.write(new File(outbox, userId + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
		System.out.println("created user " + userId + "; password mailed to " + email + ": " + password);
	}

	static void userIdCheck(HttpExchange ex) throws IOException {
		String userId = parseQuery(ex.getRequestURI().getRawQuery()).getOrDefault("userId", "").trim();
		boolean inUse;
		synchronized (users) {
			inUse = userExists(userId);
		}
		send(ex, 200, "text/plain", String.valueOf(inUse));
	}

	static boolean userExists(String userId) {
		return users.getProperty(userId + ".hash") != null;
	}

	static void setPassword(String userId, String password) {
		byte[] salt = new byte[16];
		random.nextBytes(salt);
		String saltHex = hex(salt);
		users.setProperty(userId + ".salt", saltHex);
		users.setProperty(userId + ".hash", hash(saltHex, password));
	}

	static boolean checkPassword(String userId, String password) {
		synchronized (users) {
			String salt = users.getProperty(userId + ".salt");
			String hash = users.getProperty(userId + ".hash");
			return salt != null && hash != null
					&& MessageDigest.isEqual(hash.getBytes(StandardCharsets.US_ASCII), hash(salt, password).getBytes(StandardCharsets.US_ASCII));
		}
	}

	static String hash(String saltHex, String password) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(saltHex.getBytes(StandardCharsets.US_ASCII));
			return hex(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static void saveUsers() {
		try (OutputStream out = new FileOutputStream(usersFile)) {
			users.store(out, "users of the services stand-in");
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + usersFile, e);
		}
	}

	static Session validSession(String token) {
		Session session = token == null ? null : sessions.get(token);
		if (session == null) {
			return null;
		}
		if (!session.expires.after(new Date())) {
			sessions.remove(token);
			return null;
		}
		return session;
	}

	static String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return hex(bytes);
	}

	static String newPassword() {
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			password.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
		}
		return password.toString();
	}

	// ---------------------------------------------------------------- updates

	static void updateCheck(HttpExchange ex) throws IOException {
		Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
		String version = q.getOrDefault("version", "").trim();
		String appName = q.getOrDefault("appName", "the app");
		Properties answer = new Properties();
		if (version.isEmpty()) {
			send(ex, 400, "text/plain", "version is required");
			return;
		}
		if (latestVersion != null && compareVersions(version, latestVersion) < 0) {
			answer.setProperty("status", "1");
			answer.setProperty("message", "Version " + latestVersion + " of " + appName + " is available (you have "
					+ version + "). Download and install it now?");
			answer.setProperty("downloadUrl", "http://" + host(ex) + DOWNLOADS
					+ URLEncoder.encode(updateFile.getName(), "UTF-8").replace("+", "%20"));
		} else {
			answer.setProperty("status", "0");
			answer.setProperty("message", appName + " " + version + " is the latest version.");
		}
		System.out.println("update check from " + appName + " " + version + " (uid " + q.getOrDefault("uid", "") + ", score "
				+ q.getOrDefault("loopCount", "") + "): status " + answer.getProperty("status"));
		StringWriter text = new StringWriter();
		answer.store(text, null);
		send(ex, 200, "text/plain; charset=UTF-8", text.toString());
	}

	/** Compares dotted versions number by number ("1.9" < "1.10"); missing parts count as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("[^0-9]+");
		String[] y = b.split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long r = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != r) {
				return p < r ? -1 : 1;
			}
		}
		return 0;
	}

	static void download(HttpExchange ex) throws IOException {
		String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(DOWNLOADS.length()), "UTF-8");
		if (updateFile == null || !name.equals(updateFile.getName())) {
			send(ex, 404, "text/plain", "No such download: " + name);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(200, updateFile.length());
		try (OutputStream out = ex.getResponseBody()) {
			Files.copy(updateFile.toPath(), out);
		}
		System.out.println("served download " + name);
	}

	// ---------------------------------------------------------------- cloud upload

	static void upload(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, 405, "text/plain", "POST a multipart form");
			return;
		}
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = contentType == null ? null : parameter(contentType, "boundary");
		if (boundary == null) {
			send(ex, 400, "text/plain", "multipart/form-data expected");
			return;
		}
		Map<String, String> fields = new HashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		String fileName = parseMultipart(ex.getRequestBody().readAllBytes(), boundary, fields, files);
		Session session = validSession(fields.get("sessionId"));
		if (session == null) {
			send(ex, 401, "text/plain", "Session expired or not valid; sign in again.");
			return;
		}
		byte[] content = files.get("upload");
		String name = fileName == null ? "" : new File(fileName.replace('\\', '/')).getName();
		if (content == null || name.isEmpty() || name.startsWith(".")) {
			send(ex, 400, "text/plain", "No file in part \"upload\".");
			return;
		}
		File userFolder = new File(new File(folder, "uploads"), session.userId);
		userFolder.mkdirs();
		Files.write(new File(userFolder, name).toPath(), content);
		System.out.println("stored upload " + session.userId + "/" + name + " (" + content.length + " bytes)");
		send(ex, 200, "text/plain", "Stored " + name + " (" + content.length + " bytes)");
	}

	/**
	 * Splits a multipart/form-data body: text parts go to fields, file parts (with a filename) to
	 * files; returns the filename of the "upload" part.
	 */
	static String parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		String uploadName = null;
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
			String name = null;
			String fileName = null;
			for (String header : headers.split("\r\n")) {
				if (header.toLowerCase().startsWith("content-disposition:")) {
					name = parameter(header, "name");
					fileName = parameter(header, "filename");
				}
			}
			if (name != null) {
				if (fileName != null) {
					files.put(name, content);
					if (name.equals("upload")) {
						uploadName = fileName;
					}
				} else {
					fields.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
		return uploadName;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The value of name=value or name="value" in a header, or null. */
	static String parameter(String header, String name) {
		for (String piece : header.split(";")) {
			String p = piece.trim();
			if (p.toLowerCase().startsWith(name.toLowerCase() + "=")) {
				String value = p.substring(name.length() + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- plumbing

	static String host(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
	}

	static boolean onlyChars(String text, String allowed) {
		for (int i = 0; i < text.length(); i++) {
			if (allowed.indexOf(text.charAt(i)) < 0) {
				return false;
			}
		}
		return true;
	}

	static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes) {
			text.append(String.format("%02x", b & 0xff));
		}
		return text.toString();
	}

	static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> q = new HashMap<>();
		if (rawQuery == null) {
			return q;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return q;
	}

	static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
