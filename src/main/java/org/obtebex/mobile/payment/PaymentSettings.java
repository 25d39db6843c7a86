/*
 * Gathers the fixed strings that the payment code shares: two event names, the keys under which
 * payment objects are stored or passed, an agreement code prefix and a price key for one provider,
 * URL suffixes, a user-facing error message, a list of carrier names and two parameter names.
 * Every member is a public static final constant, so the class holds no state and never needs an
 * instance.
 */
package org.obtebex.mobile.payment;

public class PaymentSettings
{
   public static final String            PAYMENT_COMPLETE                    = "PaymentComplete";
   public static final String            PROGRESS_UPDATE                     = "ProgressUpdated";

   public static final String            PAYMENT_CONFIGURATION_KEY           = "PaymentConfiguration";
   public static final String            PAYMENT_KEY                         = "PaymentKey";
   public static final String            PAYMENT_DETAILS_KEY                 = "PaymentDetails";
   public static final String            PROGRESS_STRING_KEY                 = "Progress";
   public static final String            AGREEMENT_KEY                       = "Agreement";

   /**
    * The agreement code prefix ends in a hyphen, so the code that follows it is joined directly.
    */
   public static final String            MBLOX_AGREEMENT_CODE                = "mblox-";
   public static final String            MBLOX_PRICE_KEY                     = "mblox_price";

   /**
    * Both suffixes end in a slash, so a segment appended after them needs no separator of its own.
    */
   public static final String            ORDER_PROVISIONING_URL_SUFFIX       = "order/";
   public static final String            APPLICATION_PROVISIONING_URL_SUFFIX = "application/";

   public static final String            PAYMENTS_ERROR_MESSAGE              = "There is a problem communicating with the Payments Server. Please try again later.";

   /**
    * Seven carrier names, listed alphabetically.
    */
   public static final String[]          MBLOX_SUPPORTED_CARRIERS            =
   { "Alltel", "AT&T", "Sprint", "T-Mobile", "US Cellular", "Verizon", "Virgin Mobile" };

   public static final String            DEVICE_PIN_PARAMETER                = "deviceExternalId";
   public static final String            REFERRER_URL_PARAMETER              = "referrerUrl";
}
