package com.eldevex.core.ui;

import static com.eldevex.core.CoreTestSupport.app;
import static com.eldevex.core.CoreTestSupport.await;
import static com.eldevex.core.CoreTestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eldevex.android.R;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.googleplayv2.BillingManager;
import com.eldevex.core.service.DeviceIds;
import com.eldevex.core.service.settings.AppSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The EULA screen: it hosts the app's WebView, loads the downloaded UI or the server's EULA, and talks to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EldeVexApplication.class)
public class EulaActivityTest {

	private HttpServer server;

	/** A small EULA server on this machine, answering with the status and text given; the setting points the app at it. */
	private void serveEula(int status, String text) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/eula", exchange -> {
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		AppSettings.put(app(), "serverUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private Process serverProcess;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
		if (serverProcess != null) {
			serverProcess.destroy();
		}
	}

	@Test
	public void acceptedEulaLoadsTheUiAndTalksToThePage() throws Exception {
		AppSettings.put(app(), "accepted", "true");
		startWebViewServer();
		String index = new File(app().getFilesDir(), "uiAssets/index.htm").getPath();
		ActivityController<EulaActivity> controller = Robolectric.buildActivity(EulaActivity.class).setup();
		await(() -> ("file://" + index).equals(lastUrl()));
		WebView page = app().getJsInterface().getParentWebView();
		assertEquals("file://" + index, lastUrl());
		assertSame(controller.get().findViewById(R.id.main_layout), page.getParent());
		assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog && ShadowDialog.getLatestDialog().isShowing());

		JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android");
		bridge.broadcast("dismissDialogsIntent");
		lastUrl();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A purchase from the page: the billing client answers unpaid.
		bridge.broadcast(BillingManager.ACTION_BILLING, "{\"iab_intent_action\":\"purchase\",\"product_sku\":\"premium\"}");
		assertEquals("javascript:com.eldevex.nativecb.onInAppBillingErrorCB(\"Billing unavailable: premium\");", lastUrl());

		controller.get().onBackPressed();
		assertEquals("javascript:com.eldevex.nativecb.goBack();", lastUrl());
		controller.newIntent(new Intent().putExtra("notificationTranID", "12"));
		assertEquals("javascript:com.eldevex.nativecb.onStartCB();", lastUrl());
		assertEquals("12", AppSettings.get("notificationId", app()));

		controller.pause().stop().destroy();
		assertEquals(null, page.getParent());
	}

	/** The replacement server of stubs/webview-server, on a free port; the setting points the app at it. */
	private String startWebViewServer() throws Exception {
		int port;
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String java = ProcessHandle.current().info().command().orElse("java");
		serverProcess = new ProcessBuilder(java, "stubs/webview-server/WebViewServer.java", String.valueOf(port), "stubs/webview-server")
				.redirectErrorStream(true).start();
		assertTrue(new java.io.BufferedReader(new java.io.InputStreamReader(serverProcess.getInputStream())).readLine().startsWith("webview server"));
		String url = "http://127.0.0.1:" + port + "/";
		AppSettings.put(app(), "serverUrl", url);
		return url;
	}

	@Test
	public void eulaFromTheServerIsAcceptedThroughTheBridge() throws Exception {
		String server = startWebViewServer();
		Robolectric.buildActivity(EulaActivity.class).setup();
		WebView page = app().getJsInterface().getParentWebView();
		await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("End User Licence Agreement"));
		String signalsUrl = server + "signals?deviceId=" + DeviceIds.getDeviceId(app());
		await(() -> read(signalsUrl).contains("41|"));
		assertTrue(read(signalsUrl).contains("40|1\n"));

		// The EULA page's Accept button.
		JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("Android");
		bridge.setSetting("accepted", "true");
		bridge.broadcast("fetchUI");
		assertEquals("true", AppSettings.getAccepted(app()));

		// The UI is fetched from the server into files/uiAssets and shown; its first call closes the splash.
		File index = new File(app().getFilesDir(), "uiAssets/index.htm");
		await(() -> ("file://" + index).equals(lastUrl()));
		assertEquals("file://" + index, lastUrl());
		String html = read(server + "uiAssets/index.htm");
		assertEquals(html, new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
		assertTrue(html.contains("Android.broadcast('dismissDialogsIntent')"));
		bridge.broadcast("dismissDialogsIntent");
		lastUrl();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static String read(String url) {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			return "";
		}
	}

	@Test
	public void deviceWithoutPhoneNumberIsTold() throws Exception {
		serveEula(403, "devicehid");
		Robolectric.buildActivity(EulaActivity.class).setup();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.no_phone_number_error_message), shadowOf(error).getMessage().toString());
	}
}
