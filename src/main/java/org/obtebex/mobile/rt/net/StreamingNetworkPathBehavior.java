package org.obtebex.mobile.rt.net;

/**
 * The network path behaviour that streams a request and its response over one connection; ID names
 * it in settings.
 */
public class StreamingNetworkPathBehavior {

	public static final int ID = 1;
}
