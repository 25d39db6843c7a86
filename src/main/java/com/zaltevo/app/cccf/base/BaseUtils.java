package com.zaltevo.app.cccf.base;

import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar;

public final class BaseUtils {

    /**
     * Integer math that divides before adding the offset and truncates toward zero. Example: 7, 3,
     * 2, 1 gives 21 / 2 = 10, plus 1 = 11. A divisor of 0 throws ArithmeticException, and large
     * products can overflow int.
     */
    public static int scaleAndOffset(int value, int multiplier, int divisor, int offset) {
        return (value * multiplier / divisor) + offset;
    }

    public static CallAssistantSnackbar.Builder makeSnackbar(int title, int subtitle) {
        CallAssistantSnackbar.Builder builder = new CallAssistantSnackbar.Builder(title);
        builder.setSubtitle(subtitle);
        return builder;
    }

    /**
     * Appends to the caller's builder and returns all of its content, including anything already
     * in it.
     */
    public static String joinSimpleNames(Class aClass,
                                         StringBuilder builder, String funName, String lineBreak) {
        builder.append(aClass.getSimpleName())
                .append(funName)
                .append(aClass.getSimpleName())
                .append(lineBreak);

        return builder.toString();
    }

    /**
     * Unknown codes, including 0, give the text "null", not a null reference.
     */
    public static String phoneNumberErrorName(int errorCode) {
        switch (errorCode) {
            case 1:
                return "INVALID_COUNTRY_CODE";
            case 2:
                return "NOT_A_NUMBER";
            case 3:
                return "TOO_SHORT_AFTER_IDD";
            case 4:
                return "TOO_SHORT_NSN";
            case 5:
                return "TOO_LONG";
            default:
                return "null";
        }
    }
}
