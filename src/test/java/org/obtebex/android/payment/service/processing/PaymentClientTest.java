package org.obtebex.android.payment.service.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.eldevex.common.service.xml.LegacyServerProcess;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.payment.service.agreement.AgreementService;
import org.obtebex.android.payment.service.payment.PaymentService;
import org.obtebex.android.payment.service.persistent.PaymentDetailsStore;
import org.obtebex.android.provisioning.ProvisionedPaymentApplication;
import org.obtebex.android.provisioning.service.persistent.LicenseStore;
import org.obtebex.mobile.payment.model.Agreement;
import org.obtebex.mobile.payment.model.PaymentConfiguration;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.rt.android.system.DefaultApplication;
import org.obtebex.mobile.rt.system.MobileApplication;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The payment client against the billing stand-in: agreements, an order that is never paid, the stores. */
@RunWith(RobolectricTestRunner.class)
public class PaymentClientTest {

	private static LegacyServerProcess server;
	private String paymentServiceUrl = server.baseUrl + "operations/rs/v3/provisioning/";

	@BeforeClass
	public static void startServer() throws Exception {
		server = new LegacyServerProcess();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void registerApplication() {
		DefaultApplication.setContext(RuntimeEnvironment.getApplication());
		MobileApplication.setInstance(new ProvisionedPaymentApplication() {
			public String getModuleName() { return "callguard"; }
			public String getPaymentServiceUrl() { return paymentServiceUrl; }
			public Class getPaymentActivity() { return Activity.class; }
			public Class getPaymentErrorActivity() { return Activity.class; }
			public Class getPurchaseActivity() { return Activity.class; }
		});
	}

	@Test
	public void agreementsAreFetchedWithoutCarrierBillingUnlessAsked() {
		List codes = new ArrayList();
		for (Object agreement : AgreementService.requestAgreements(false, null)) {
			codes.add(((Agreement) agreement).getCode());
		}
		assertEquals(List.of("monthly", "yearly"), codes);
		assertEquals(2.99, ((Agreement) AgreementService.requestAgreements(false, null).get(0)).getRenewalPrice(), 0.001);
		assertEquals(3, AgreementService.requestAgreements(true, null).size());
	}

	@Test
	public void paymentIsDeclinedAndNoLicenceIsIssued() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PaymentDetails details = new PaymentDetails();
		details.setFirstName("Jane");
		details.setLastName("Carter");
		details.setAddressLineOne("9 Pine Rd");
		details.setAddressLineTwo("");
		details.setCity("Seattle");
		details.setState("WA");
		details.setCreditCardExpirationMonth("12");
		details.setCreditCardExpirationYear("30");
		details.setCreditCardVerificationCode("123");
		details.setPostalCode("78701");
		details.setCreditCardNumber("4111111111111111");
		PaymentConfiguration configuration = new PaymentConfiguration();
		configuration.setApplicationCode("callguard");
		configuration.setAgreementCode("monthly");

		assertEquals(201, PaymentService.submitPayment(details, configuration, activity));
		new PaymentStatusService(activity).getOrderStatusTimerTask(details.getOrderId(), configuration, details, false).run();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Payment was declined. Please check your information and try again.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(PaymentDetailsStore.instance().load());
		assertNull(LicenseStore.instance().load());
	}

	@Test
	public void unreachablePaymentServerIsReportedAndEndsThePayment() {
		paymentServiceUrl = "http://127.0.0.1:1/";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		new PaymentStatusService(activity).getOrderStatusTimerTask("42", new PaymentConfiguration(), new PaymentDetails(), false).run();
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull("the user is not told", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("There was an error with the Payments Server.  Please try again later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("PaymentComplete", broadcasts.get(broadcasts.size() - 1).getAction());
		assertFalse(broadcasts.get(broadcasts.size() - 1).getBooleanExtra("PaymentKey", true));
	}

	@Test
	public void storeKeepsAnObjectUntilRemoved() {
		PaymentDetails details = new PaymentDetails();
		details.setOrderId("42");
		details.setOrderStatusType("NEW");
		PaymentDetailsStore.instance().persist(details);

		assertEquals("NEW", PaymentDetailsStore.instance().load().getOrderStatusType());
		assertEquals(1, PaymentDetailsStore.instance().remove());
		assertNull(PaymentDetailsStore.instance().load());
		assertFalse(PaymentDetailsStore.instance().loadAll().contains(details));
	}
}
