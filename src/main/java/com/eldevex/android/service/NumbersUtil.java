/*
 * Normalizes phone numbers to ten digits after stripping them through MobilePhone, and checks for
 * a ten-character numeric form.
 */
package com.eldevex.android.service;

import org.obtebex.mobile.rt.system.phone.MobilePhone;
import org.obtebex.mobile.util.text.Text;

public class NumbersUtil {
	public static String getStrippedNumberNoLeading1(String number) {
		number = MobilePhone.instance().getStrippedNumber(number);

		if (number.length() > 10) {
			// Example: 15551234567 has 11 digits and a leading 1, giving 5551234567; a ten-digit
			// number is left unchanged.
			if (number.startsWith("1")) {
				number = number.substring(1);
			}
		}

		return number;
	}

	public static String getLast10Digits(String number) {
		number = MobilePhone.instance().getStrippedNumber(number);
		int length = number.length();
		if (length > 10) {
			number = number.substring(length - 10, length);
		}
		return number;
	}

	public static boolean isValidNumber(String number) {
		if (number.length() != 10) {
			return false;
		}
		return Text.isNumeric(number);
	}
}
