package com.eldevex.core.util;

import android.content.Context;

import com.eldevex.core.service.DeviceIds;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reports "signals" and events ("code|payload", e.g. "33|1") to the app's server: queued, then
 * posted together, one a line, to {serverUrl}signals?deviceId=..., off the calling thread. What
 * can't be sent stays queued for the next send.
 */
public class CommandSender {

	private static CommandSender instance;
	private Context context;
	private final List<String> queue = new ArrayList<String>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor();

	private CommandSender(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CommandSender getInstance(Context context) {
		if (instance == null) {
			instance = new CommandSender(context);
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void addSignal(String signal, Object tag) {
		synchronized (queue) {
			queue.add(signal);
		}
	}

	public void addEvent(String event, Object tag) {
		addSignal(event, tag);
	}

	/** Queues the signal, if any, and sends the queue. */
	public void send(String signal, Runnable onSent) {
		if (signal != null) {
			addSignal(signal, null);
		}
		sendSignals(onSent, null);
	}

	public List<String> getPending() {
		synchronized (queue) {
			return new ArrayList<String>(queue);
		}
	}

	public void sendSignals(final Runnable onSent, final Runnable onFailed) {
		sender.execute(new Runnable() {
			public void run() {
				List<String> batch = getPending();
				if (batch.isEmpty()) {
					return;
				}
				if (post(batch)) {
					synchronized (queue) {
						queue.removeAll(batch);
					}
					if (onSent != null) {
						onSent.run();
					}
				} else if (onFailed != null) {
					onFailed.run();
				}
			}
		});
	}

	private boolean post(List<String> batch) {
		String server = DeviceIds.getServerUrl(context);
		if (server == null) {
			return false;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server + "signals?deviceId="
					+ java.net.URLEncoder.encode(DeviceIds.getDeviceId(context), "UTF-8")).openConnection();
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(String.join("\n", batch).getBytes(StandardCharsets.UTF_8));
			out.close();
			return connection.getResponseCode() / 100 == 2;
		} catch (Exception e) {
			return false;
		}
	}
}
