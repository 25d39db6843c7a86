package org.obtebex.mobile.rt.system.phone;

import android.telephony.PhoneNumberUtils;

/** Phone number helpers of the runtime. */
public class MobilePhone {

	private static final MobilePhone INSTANCE = new MobilePhone();

	public static MobilePhone instance() {
		return INSTANCE;
	}

	/** The number's digits alone. */
	public String getStrippedNumber(String number) {
		return number == null ? "" : number.replaceAll("[^0-9]", "");
	}

	/** True when the numbers are the same line, formatting and a country prefix aside. */
	public boolean phoneNumbersEqual(String a, String b) {
		return PhoneNumberUtils.compare(a, b);
	}
}
