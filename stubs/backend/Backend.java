/*
 * Stand-in for the app's own server (the config "host"), which is not part of this project:
 * serves the sample data (feeds, images, live config), checks login credentials against a user
 * list, stores posted messages and pictures, and records session analytics calls.
 * Plain JDK, bound to the loopback. Run: java stubs/backend/Backend.java [port] [dataDir] [storeDir]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Small HTTP server on 127.0.0.1 answering the app's requests from files.
 */
public class Backend {

	private final HttpServer server;
	private final File dataDir;
	private final File storeDir;
	private final AtomicInteger messageCount = new AtomicInteger();

	private Backend(HttpServer server, File dataDir, File storeDir) {
		this.server = server;
		this.dataDir = dataDir;
		this.storeDir = storeDir;
	}

	/**
	 * Starts serving dataDir on the port; posted messages and the analytics log go to storeDir.
	 * Throws java.net.BindException when the port is taken.
	 */
	public static Backend start(int port, File dataDir, File storeDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		Backend backend = new Backend(server, dataDir, storeDir);
		server.createContext("/", backend::handle);
		server.setExecutor(null);
		server.start();
		return backend;
	}

	/**
	 * Stops the server at once.
	 */
	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.startsWith("/analytics/")) {
				String query = ex.getRequestURI().getRawQuery();
				String line = method + " " + path + (query == null ? "" : "?" + query) + " " + body + "\n";
				synchronized (this) {
					storeDir.mkdirs();
					Files.writeString(new File(storeDir, "analytics.log").toPath(), line, StandardCharsets.UTF_8,
							StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				}
				send(ex, 200, "text/plain", "ok");
			} else if (method.equals("POST") && path.equals("/login")) {
				Map<String, String> form = parseForm(body);
				send(ex, 200, "application/json", "{\"authenticated\": " + isUser(form.get("username"), form.get("password")) + "}");
			} else if (method.equals("POST") && path.equals("/messages")) {
				storeMessage(ex, parseForm(body));
			} else if (method.equals("GET")) {
				serveFile(ex, path);
			} else {
				send(ex, 405, "text/plain", "method not allowed");
			}
		} catch (IllegalArgumentException e) {
			send(ex, 400, "text/plain", "bad request: " + e.getMessage());
		} finally {
			ex.close();
		}
	}

	private boolean isUser(String username, String password) throws IOException {
		File users = new File(dataDir, "users.txt");
		if (username == null || password == null || !users.isFile()) {
			return false;
		}
		return Files.readAllLines(users.toPath(), StandardCharsets.UTF_8).contains(username + ":" + password);
	}

	private void storeMessage(HttpExchange ex, Map<String, String> form) throws IOException {
		String message = form.get("message");
		if (message == null || message.trim().isEmpty()) {
			send(ex, 400, "text/plain", "message missing");
			return;
		}
		File dir = new File(storeDir, "messages");
		dir.mkdirs();
		String name = String.format("%d-%03d", System.currentTimeMillis(), messageCount.incrementAndGet());
		String picture = form.get("picture");
		if (picture != null && !picture.isEmpty()) {
			byte[] bytes = Base64.getMimeDecoder().decode(picture);
			String ext = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G' ? ".png" : ".jpg";
			Files.write(new File(dir, name + ext).toPath(), bytes);
		}
		Files.writeString(new File(dir, name + ".txt").toPath(), message, StandardCharsets.UTF_8);
		send(ex, 200, "application/json", "{\"stored\": true}");
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		File root = dataDir.getCanonicalFile();
		File file = new File(root, path).getCanonicalFile();
		if (!file.toPath().startsWith(root.toPath()) || !file.isFile() || file.getName().equals("users.txt")) {
			send(ex, 404, "text/plain", "not found: " + path);
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "xml": return "application/xml; charset=utf-8";
		case "json": return "application/json; charset=utf-8";
		case "html": return "text/html; charset=utf-8";
		case "txt": return "text/plain; charset=utf-8";
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "mp3": return "audio/mpeg";
		case "mp4": return "video/mp4";
		default: return "application/octet-stream";
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File data = new File(args.length > 1 ? args[1] : "stubs/backend/data");
		File store = new File(args.length > 2 ? args[2] : "target/backend");
		start(port, data, store);
		System.out.println("backend on http://localhost:" + port + "/ serving " + data + ", storing in " + store);
	}
}
