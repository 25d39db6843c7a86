/*
 * Turns an XML string into a PaymentServiceConfiguration by pulling tags one at a time. parse
 * finds the root element and hands the parser to parseChildren, which copies four known child
 * elements into the config's setters and skips any other element. Any failure inside the parsing
 * try block is logged and turns the result into null instead of an exception. When persist is
 * true, a non-null result goes to the subclass's storePaymentServiceConfiguration; a null result
 * is only logged as a warning.
 */
package org.obtebex.mobile.payment.service.payment;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

import org.obtebex.mobile.payment.model.PaymentServiceConfiguration;
import org.obtebex.mobile.util.io.StringInputStream;
import org.obtebex.mobile.util.text.Text;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.wrapper.XmlPullParserWrapper;
import org.xmlpull.v1.wrapper.XmlPullWrapperFactory;

/**
 * Parses an xml document to create a payment service configuration object.
 */
public abstract class PaymentServiceConfigurationParser {

	private final static String ROOT_TAG = "paymentServiceConfiguration";
	private final static String HELP_URL_TAG = "helpUrl";
	private final static String IN_APP_PAYMENT_ENABLED_TAG = "inAppPaymentEnabled";
	private final static String PURCHASE_URL_TAG = "purchaseUrl";
	private final static String PROVIDER_TYPE_TAG = "providerType";

	private static final Logger log = Logger.getLogger(PaymentServiceConfigurationParser.class);

	/**
	 * Creates a payment service configuration without persisting it.
	 */
	public PaymentServiceConfiguration parse(String XML) throws XmlPullParserException, IOException {

		return parse(XML, false);
	}

	/**
	 * Creates a payment service configuration given a provided xml string.
	 */
	public PaymentServiceConfiguration parse(String XML, boolean persist) throws XmlPullParserException, IOException {

		PaymentServiceConfiguration config = new PaymentServiceConfiguration();

		XmlPullParserWrapper pullParser = XmlPullWrapperFactory.newInstance().newPullParserWrapper();

		try {
			pullParser.setInput(new InputStreamReader(new StringInputStream(XML)));
			// Moves to the root start tag; if the document cannot be read this way, the catch
			// below makes the result null.
			pullParser.nextStartTag(ROOT_TAG);

			String tagName = pullParser.getName();
			if (ROOT_TAG.equals(tagName)) {
				parseChildren(pullParser, config);
			}
			else {
				if (log.isDebugEnabled()) log.debug("Unhandled tag: " + tagName);
				pullParser.skipSubTree();
			}
		}
		catch (Throwable t) {
			// Catching Throwable also covers runtime errors and setter failures, and a half-filled
			// config is discarded, so callers see either a full parse or null.
			log.error("Error while parsing XML: " + XML);
			config = null;
		}

		// Storage only happens for a successful parse, so the subclass hook never receives null.
		if (config != null && persist) {
			log.info("Saving PaymentServiceConfiguration to persistent store.");
			storePaymentServiceConfiguration(config);
		}
		else if (persist) {
			log.warn("Could not persist parsed payment service configuration because it is null.");
		}

		return config;
	}

	/**
	 * Saves PaymentServiceConfiguration information to some form of persistent
	 * storage. Inheritors should override this method accordingly.
	 */
	protected abstract void storePaymentServiceConfiguration(PaymentServiceConfiguration config);

	private static void parseChildren(XmlPullParserWrapper pullParser, PaymentServiceConfiguration config) throws XmlPullParserException,
			IOException {
		// Each child yields a START_TAG; the root's END_TAG ends the loop. nextText leaves the
		// parser on the child's end tag, so the next nextTag reaches the following sibling.
		while (pullParser.nextTag() == XmlPullParser.START_TAG) {
			String tagName = pullParser.getName();
			if (HELP_URL_TAG.equals(tagName)) {
				config.setHelpUrl(pullParser.nextText());
			}
			else if (PURCHASE_URL_TAG.equals(tagName)) {
				config.setPurchaseUrl(pullParser.nextText());
			}
			else if (IN_APP_PAYMENT_ENABLED_TAG.equals(tagName)) {
				// The flag is true only when the element text matches "true" under Text.equals;
				// any other text, including empty, gives false.
				config.setPurchaseWithinApplication(Text.equals("true", pullParser.nextText()));
			}
			else if (PROVIDER_TYPE_TAG.equals(tagName)) {
				config.setProviderType(pullParser.nextText());
			}
			else {
				if (log.isDebugEnabled()) log.debug("Unhandled tag: " + tagName);
				// Consumes the unknown element with all its nested content, so the loop resumes at
				// its next sibling.
				pullParser.skipSubTree();
			}
		}
	}
}
