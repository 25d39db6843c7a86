package com.eldevex.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldevex.core.service.database.DatabaseService;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** What the WebView generation's tests share: its application, its page's last call, its rules and pages. */
public class CoreTestSupport {

	public static EldeVexApplication app() {
		return (EldeVexApplication) RuntimeEnvironment.getApplication();
	}

	/** The last script or page the app's WebView was given, once the main thread is idle. */
	public static String lastUrl() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app().getJsInterface().getParentWebView()).getLastLoadedUrl();
	}

	/** A rule of table EventControl: event 0 calls, 1 messages. */
	public static void rule(String number, int event, String label, int action) {
		DatabaseService.getInstance().executeSql(app(),
				"INSERT INTO EventControl (Priority, Label, MatchValue, EventCode, ActionCode) VALUES (1, ?, ?, ?, ?)",
				label, number, event, action);
	}

	/** A page of the UI as the server hands it out (stubs/webview-server/uiAssets), where the app keeps it once fetched. */
	public static File uiPage(String name) throws IOException {
		File file = new File(app().getFilesDir(), "uiAssets/" + name);
		file.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/webview-server/uiAssets", name), file.toPath());
		return file;
	}

	/** Waits up to two seconds for a background thread's work. */
	public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
