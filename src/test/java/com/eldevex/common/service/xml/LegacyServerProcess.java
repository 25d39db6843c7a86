package com.eldevex.common.service.xml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Starts stubs/legacy-server/LegacyServer.java for a test class and gives its base URL. */
public class LegacyServerProcess {

	private final Process process;
	public final String baseUrl;

	public LegacyServerProcess() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String java = ProcessHandle.current().info().command().orElse("java");
		process = new ProcessBuilder(java, "stubs/legacy-server/LegacyServer.java", String.valueOf(port), "stubs/legacy-server")
				.redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = output.readLine();
		if (line == null || !line.startsWith("legacy server")) {
			throw new IllegalStateException("legacy server did not start: " + line);
		}
		baseUrl = "http://127.0.0.1:" + port + "/";
	}

	/** Posts a transaction of the XML web service, as the app does, and gives the answer. */
	public String post(String operation, String xml) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + operation).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml");
			connection.getOutputStream().write(xml.getBytes(StandardCharsets.UTF_8));
			return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		process.destroy();
	}
}
