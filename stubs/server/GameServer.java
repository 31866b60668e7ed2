/*
 * Stand-in for the game's web server, for runs and tests on this machine: the
 * hosts in stubs/hosts point the code's server names here.
 *   java stubs/server/GameServer.java <folder> [port, default 80] [latest version, default 4.2]
 * userLogin.php answers 1 for the first login of an imsi_code to a gameName on a
 * day, else 0; ver_cmp.php offers the APK when appVersion is not the latest; any
 * other path, GET or POST, is the file under <folder> at that path, else 404;
 * with chunked set, answers carry no length, as a script's output does.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GameServer {
	public volatile String latest;
	public volatile boolean chunked;
	private final Path folder;
	private final Set<String> logins = new HashSet<>();
	private final HttpServer server;

	public GameServer(Path folder, int port, String latest) throws IOException {
		this.folder = folder;
		this.latest = latest;
		// Only the loopback address is bound, so only clients on this machine reach this stub,
		// whereas the game's real server is reached by devices over the network.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		new GameServer(Path.of(args[0]), port, args.length > 2 ? args[2] : "4.2");
		System.out.println("game server on port " + port + ", serving " + args[0]);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		byte[] body;
		if (path.endsWith("/android_push/userLogin.php")) {
			boolean first;
			synchronized (logins) {
				first = logins.add(form.get("time") + " " + form.get("imsi_code") + " " + form.get("gameName"));
			}
			body = (first ? "1" : "0").getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/android_push/ver_cmp.php")) {
			String answer = latest.equals(form.get("appVersion")) ? "NOUPDATE: latest version " + latest
					: "UPDATER*HTTP://download.vendor.example/android_push/" + form.get("packageName") + ".apk*发现新版本"
							+ latest + "，请升级后继续游戏";
			body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		} else {
			Path file = folder.resolve(path.substring(1));
			if (!Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = Files.readAllBytes(file);
		}
		exchange.sendResponseHeaders(200, chunked ? 0 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> form = new HashMap<>();
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
