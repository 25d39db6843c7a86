package com.eldevex.core.util;

import com.eldevex.common.sdk.org.obtebex.android.provisioning.service.ProvisionedPaymentApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The debug log file (debug.log in the app's files), written in debug mode. */
public class DebugLog {

	/** Adds the line to the log, or starts the log afresh with it when append is false. */
	public static synchronized void write(String line, boolean append) {
		try (FileWriter writer = new FileWriter(new File(ProvisionedPaymentApplication.getAppContext().getFilesDir(), "debug.log"), append)) {
			writer.write(System.currentTimeMillis() + " " + line + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
