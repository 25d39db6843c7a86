package com.eldevex.core.ui;

import static com.eldevex.core.CoreTestSupport.app;
import static com.eldevex.core.CoreTestSupport.await;
import static com.eldevex.core.CoreTestSupport.lastUrl;
import static com.eldevex.core.CoreTestSupport.uiPage;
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
import com.eldevex.core.service.settings.AppSettings;
import com.eldevex.core.util.CommandSender;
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

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void acceptedEulaLoadsTheUiAndTalksToThePage() throws Exception {
		AppSettings.put(app(), "accepted", "true");
		String index = uiPage("index.htm", "<html><body>UI</body></html>").getPath();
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

		controller.get().onBackPressed();
		assertEquals("javascript:com.eldevex.nativecb.goBack();", lastUrl());
		controller.newIntent(new Intent().putExtra("notificationTranID", "12"));
		assertEquals("javascript:com.eldevex.nativecb.onStartCB();", lastUrl());
		assertEquals("12", AppSettings.get("notificationId", app()));

		controller.pause().stop().destroy();
		assertEquals(null, page.getParent());
	}

	@Test
	public void eulaComesFromTheServer() throws Exception {
		serveEula(200, "<p>Terms</p>");
		Robolectric.buildActivity(EulaActivity.class).setup();
		WebView page = app().getJsInterface().getParentWebView();
		await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>Terms</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
		assertTrue(CommandSender.getInstance(app()).getPending().contains("41|"));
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
