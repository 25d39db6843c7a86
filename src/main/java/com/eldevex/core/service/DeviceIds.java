package com.eldevex.core.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eldevex.core.service.settings.AppSettings;

import org.obtebex.mobile.rt.android.system.DefaultApplication;
import org.obtebex.mobile.rt.system.MobileDevice;
import org.obtebex.mobile.util.io.IOUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

/** The device's ids and connection, and the calls to the app's server that need them. */
public class DeviceIds {

	/** The app's server, e.g. "http://127.0.0.1:8090/"; the setting "serverUrl" points it. */
	public static String getServerUrl(Context context) {
		return AppSettings.get("serverUrl", context);
	}

	public static String getDeviceId(Context context) {
		DefaultApplication.setContext(context);
		return MobileDevice.instance().getDeviceId();
	}

	/** The active network's type name ("WIFI", "MOBILE"), or "" when offline. */
	public static String getNetworkInfo(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		return info.getTypeName() != null ? info.getTypeName() : Integer.toString(info.getType());
	}

	public static boolean isOnline(Context context) {
		return getNetworkInfo(context).length() > 0;
	}

	/**
	 * Fetches the EULA for this device: {success: "true", eulaText} on status 200, else
	 * {success: "false", reason} with the server's answer (such as "devicehid") or "network".
	 */
	public static HashMap<String, String> fetchEula(Context context) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("success", "false");
		String server = getServerUrl(context);
		if (server == null) {
			result.put("reason", "network");
			return result;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server + "eula?deviceId="
					+ URLEncoder.encode(getDeviceId(context), "UTF-8")).openConnection();
			int status = connection.getResponseCode();
			InputStream in = status == 200 ? connection.getInputStream() : connection.getErrorStream();
			String body = in == null ? "" : IOUtility.getInputStreamAsString(in);
			if (status == 200) {
				result.put("success", "true");
				result.put("eulaText", body);
			} else {
				result.put("reason", body.trim());
			}
		} catch (Exception e) {
			result.put("reason", "network");
		}
		return result;
	}

	/**
	 * Fetches the HTML UI's pages from the server (uiAssets/<page>) into files/uiAssets, where the
	 * app and the caller-id views load them; a page that can't be fetched keeps its stored copy.
	 */
	public static void fetchUi(Context context) {
		File folder = new File(context.getFilesDir(), "uiAssets");
		folder.mkdirs();
		for (String page : new String[] {"index.htm", "callerId.htm", "callerIdMax.htm"}) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl(context) + "uiAssets/" + page).openConnection();
				if (connection.getResponseCode() == 200) {
					byte[] body = IOUtility.getInputStreamAsByteArray(connection.getInputStream());
					File temp = new File(folder, page + ".tmp");
					FileOutputStream out = new FileOutputStream(temp);
					try {
						out.write(body);
					} finally {
						out.close();
					}
					temp.renameTo(new File(folder, page));
				}
			} catch (Exception e) {
				android.util.Log.w("DeviceIds#fetchUi", page + ": " + e.getMessage());
			}
		}
	}
}
