/*
 * Maps a carrier name read from the phone to one of six fixed names by substring tests on a
 * lowercased, trimmed copy, taken in order so the first match wins; an unmatched name is returned
 * unchanged, with its original case and spaces.
 */
package org.obtebex.mobile.util;

import org.obtebex.mobile.util.text.Text;

public class CarrierNameUtil {

	public static final String ATT_NORMALIZED = "AT&T";
	public static final String VERIZON_NORMALIZED = "Verizon Wireless";
	public static final String SPRINT_NORMALIZED = "Sprint";
	public static final String BOOST_NORMALIZED = "Boost";
	public static final String NEXTEL_NORMALIZED = "Nextel";
	public static final String TMOBILE_NORMALIZED = "T-Mobile";

	/**
	 * Normalize the service provider name.
	 * 
	 * @param serviceProviderName
	 *            The name of the service provider that was read from the phone.
	 * @return A normalized service provider name.
	 */
	public static String getNormalizedCarrierName(String serviceProviderName) {

		// A null name throws NullPointerException here.
		String lcSPName = serviceProviderName.toLowerCase().trim();

		if (Text.contains(lcSPName, "verizon")) {
			return VERIZON_NORMALIZED;
		}
		else if (Text.contains(lcSPName, "sprint")) {
			return SPRINT_NORMALIZED;
		}
		else if (Text.contains(lcSPName, "boost")) {
			return BOOST_NORMALIZED;
		}
		else if (Text.contains(lcSPName, "at") && Text.contains(Text.removeAllOccurences(lcSPName, "at"), "t")) {
			return ATT_NORMALIZED;
		}
		else if (Text.contains(lcSPName, "nextel")) {
			return NEXTEL_NORMALIZED;
		}
		else if (Text.contains(lcSPName, "t") && Text.contains(lcSPName, "mo")) {
			return TMOBILE_NORMALIZED;
		}

		return serviceProviderName;
	}

}
