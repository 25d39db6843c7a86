/*
 * Local replacement for the server that the WebView generation (com/eldevex/core) talks to, which
 * can't be had. Plain Java, run with
 *   java stubs/webview-server/WebViewServer.java [port] [data folder]
 * and set the app's setting "serverUrl" to http://127.0.0.1:<port>/.
 *   GET  /eula?deviceId=<id>     the EULA (eula.html of the data folder) for a known device id; a
 *                                request without one is refused with 403 "devicehid".
 *   POST /signals?deviceId=<id>  the app's signals, one "code|payload" a line, kept per device.
 *   GET  /signals?deviceId=<id>  the signals kept for the device, one a line.
 *   GET  /uiAssets/<page>        a page of the HTML UI (uiAssets/<page> of the data folder), which
 *                                the app fetches into its files/uiAssets; 404 when there is none.
 *   POST .../getLicense          the licence service: it always refuses (403).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewServer {

	static final Map<String, List<String>> signals = new ConcurrentHashMap<>();

	static String deviceId(HttpExchange exchange) {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("deviceId=") && pair.length() > 9) {
				return URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		String data = args.length > 1 ? args[1] : "stubs/webview-server";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/eula", exchange -> {
			if (deviceId(exchange) == null) {
				answer(exchange, 403, "devicehid");
			} else {
				answer(exchange, 200, Files.readString(Paths.get(data, "eula.html")));
			}
		});
		server.createContext("/signals", exchange -> {
			String device = deviceId(exchange);
			if (device == null) {
				answer(exchange, 400, "deviceId missing");
			} else if ("POST".equals(exchange.getRequestMethod())) {
				String lines = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				signals.computeIfAbsent(device, d -> new ArrayList<>()).addAll(List.of(lines.split("\n")));
				answer(exchange, 200, "ok");
			} else {
				answer(exchange, 200, String.join("\n", signals.getOrDefault(device, List.of())));
			}
		});
		server.createContext("/uiAssets/", exchange -> {
			java.nio.file.Path page = Paths.get(data, "uiAssets", Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
			if (Files.isRegularFile(page)) {
				answer(exchange, 200, Files.readString(page));
			} else {
				answer(exchange, 404, "no such page");
			}
		});
		server.createContext("/operations/rs/v3/provisioning/license", exchange -> answer(exchange, 403, "refused"));
		server.start();
		System.out.println("webview server on port " + port);
	}
}
