package org.obtebex.mobile.rt.system;

import org.obtebex.mobile.Application;

/** Holds the running application of the runtime. */
public class MobileApplication {

	private static Application application;

	public static Application instance() {
		return application;
	}

	public static void setInstance(Application running) {
		application = running;
	}
}
