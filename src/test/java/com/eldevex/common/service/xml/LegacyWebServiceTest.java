package com.eldevex.common.service.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.eldevex.common.model.ApplicationSettings;
import com.eldevex.common.model.BlockInfo;
import com.eldevex.common.model.BlockedNumber;
import com.eldevex.common.model.Complaint;
import com.eldevex.common.model.Contact;
import com.eldevex.common.model.ContactManagementStatInfo;
import com.eldevex.common.model.ContactSyncResult;
import com.eldevex.common.model.LookupInfo;
import com.eldevex.common.model.SearchResult;
import com.eldevex.common.model.SettingState;
import com.eldevex.common.model.SmartBlockNumber;
import com.eldevex.common.model.TransactionResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.robolectric.RobolectricTestRunner;

/** The old app's XML transactions against the replacement web service: request, ack, polling, data. */
@RunWith(RobolectricTestRunner.class)
public class LegacyWebServiceTest {

	private static LegacyServerProcess server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new LegacyServerProcess();
		// Registered handsets: the server answers a resync only from those.
		for (String pin : new String[] { "device-1", "device-2" }) {
			server.post("customerRegistrationTrans", "<customerRegistrationData><devicePin>" + pin + "</devicePin><emailAddr>"
					+ pin + "@callguard.example</emailAddr></customerRegistrationData>");
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The device side of the requests, as the app's XmlManager gives it. */
	static class DeviceXmlManager extends XmlManager {
		final String pin;

		DeviceXmlManager(String pin) { this.pin = pin; }

		protected String getDevicePhoneXmlString() { return "<devicePhone>5125550000</devicePhone>"; }

		protected String getDevicePinXmlString() { return "<devicePin>" + pin + "</devicePin>"; }

		protected String getTimeStampXmlString(String tagName, long time) { return "<" + tagName + ">" + time + "</" + tagName + ">"; }
	}

	/** Collects what the parser hands on to be kept. */
	static class CollectingParser extends ResponseParser {
		final List<BlockInfo> activities = new ArrayList<>();
		final List<SmartBlockNumber> smartBlocks = new ArrayList<>();
		int blockedCalls = -1;
		ApplicationSettings applicationSettings;

		protected void persistContact(Contact contact) {}
		protected void persistSmartBlockedNumber(SmartBlockNumber smartNum) { smartBlocks.add(smartNum); }
		protected void persistSettingInfo(String name, boolean value) {}
		protected void persistGroupInfo(String groupName, String groupMask) {}
		protected void updateBlockedCalls(int count) { blockedCalls = count; }
		protected void modifyActivity(BlockInfo actObj, boolean blocked, boolean isComplaint) {}
		protected void createActivity(BlockInfo actObj) { activities.add(actObj); }
		protected void requestAdditionalPackages(int currentPkg, int resyncId) {}
		protected void handleContactSyncResult(ContactSyncResult contactSyncResult) {}
		protected void persistContactManagementStatInfo(ContactManagementStatInfo info) {}
		protected void persistPaymentDetails(PaymentDetails pd) {}
		protected long parseDate(String dts) { return Long.parseLong(dts); }
		protected void clearStores(String requestType) {}
		protected void persistApplicationSettings(ApplicationSettings settings) { applicationSettings = settings; }
	}

	private static InputStream post(String operation, String xml) throws Exception {
		HttpPost post = new HttpPost(server.baseUrl + "Svc/Svc.svc/" + operation);
		post.setEntity(new StringEntity(xml, "text/xml", "UTF-8"));
		return new DefaultHttpClient().execute(post).getEntity().getContent();
	}

	/** Sends the transaction, then asks for its status until it is done; returns the pending count. */
	private static int runToCompletion(String operation, String xml, CollectingParser parser, LookupInfo lookupInfo, String type)
			throws Throwable {
		TransactionResponse ack = new TransactionResponse();
		parser.parseResponse(post(operation, xml), ack, new BlockInfo(), lookupInfo, type);
		assertEquals(0, ack.getTransactionStatus());
		int pending = 0;
		for (TransactionResponse status = new TransactionResponse(); status.getTransactionStatus() != 3; pending++) {
			assertTrue("still pending", pending < 5);
			status = new TransactionResponse();
			String inquiry = new DeviceXmlManager("device-1").getStatusInquiryTransactionXmlString(ack.getRequestId());
			parser.parseStatusInquiryResponse(post("statusInquiryTrans", inquiry), status, new BlockInfo(), lookupInfo, null, type);
			assertTrue("failed: " + status.getErrorMessage(), status.getTransactionStatus() != 2);
		}
		return pending - 1;
	}

	@Test
	public void manualBlockIsAcknowledgedPolledAndComesBackWithItsKey() throws Throwable {
		CollectingParser parser = new CollectingParser();
		BlockedNumber number = new BlockedNumber("5125550101", "Plumber", 0L);
		String request = new DeviceXmlManager("device-1").getCreateManualTransactionXmlString(number, true);

		assertEquals(1, runToCompletion("manualTrans", request, parser, null, "manual"));

		BlockInfo created = parser.activities.get(0);
		assertTrue(created.isBlocked());
		assertEquals("5125550101", created.getBlockedNumber().getNumber());
		assertEquals("Acme Plumbing", created.getBlockedNumber().getCallerIdName());
		assertNotNull(created.getTransactionKey());
	}

	@Test
	public void complaintAndOtherDevicesBlocksReturnInTheResync() throws Throwable {
		Complaint complaint = new Complaint("8005550123", "Collector", null, null, 0L);
		complaint.setDebtCollection(true);
		runToCompletion("manualTrans", new DeviceXmlManager("device-2").getCreateManualTransactionXmlString(complaint, true),
				new CollectingParser(), null, "manual");
		runToCompletion("manualTrans", new DeviceXmlManager("device-3").getCreateManualTransactionXmlString(complaint, true),
				new CollectingParser(), null, "manual");

		CollectingParser parser = new CollectingParser();
		runToCompletion("resyncRequestTrans", new DeviceXmlManager("device-2").getResysncRequestTransactionXmlString(0L, "0"),
				parser, null, "0");

		assertEquals(1, parser.activities.size());
		assertTrue(parser.activities.get(0).isAComplaint());
		assertTrue(parser.activities.get(0).getComplaint().isDebtCollection());
		SmartBlockNumber smart = parser.smartBlocks.stream().filter(s -> "8005550123".equals(s.getNumber())).findFirst().get();
		assertEquals("2", smart.getNumUsersBlocking());
		assertEquals(0, parser.blockedCalls);
	}

	@Test
	public void contactSyncWritesEachContactsElementsInTheServicesMemberOrder() {
		Contact contact = new Contact();
		contact.setName("Jane");
		contact.setvCard("BEGIN:VCARD");
		Vector contacts = new Vector();
		contacts.add(contact);
		String xml = new DeviceXmlManager("device-1").getSyncContactsXmlString(contacts, false, 1, 1);
		assertTrue(xml, xml.matches(".*<contact><contactName>Jane</contactName><contactVCard>BEGIN:VCARD</contactVCard><deviceContactID>.*"));
	}

	@Test
	public void applicationSettingsResyncGivesTheHandsetSettings() throws Throwable {
		CollectingParser parser = new CollectingParser();
		runToCompletion("resyncRequestTrans", new DeviceXmlManager("device-1").getResysncRequestTransactionXmlString(0L, "3500"),
				parser, null, "3500");

		assertEquals(SettingState.ON, parser.applicationSettings.getShouldBlockNumber().getSetting());
		assertEquals("com.eldevex.call", parser.applicationSettings.getHelpScreenButtonOneAction().getActionName());
		assertEquals("8005550100", parser.applicationSettings.getHelpScreenButtonOneAction().getActionValue());
	}

	@Test
	public void directorySearchListsMatchingListingsOfTheCity() throws Throwable {
		CollectingParser parser = new CollectingParser();
		String request = "<directoryAssistanceData><devicePin>device-1</devicePin><location><loc>Austin</loc><state>TX</state></location>"
				+ new DeviceXmlManager("device-1").getSearchText("dental") + "<searchType>business</searchType></directoryAssistanceData>";
		TransactionResponse ack = new TransactionResponse();
		parser.parseResponse(post("directoryAssistanceTrans", request), ack, null, null, "SEARCHING");
		Vector results = new Vector();
		for (int inquiry = 0; inquiry < 2; inquiry++) {
			String xml = new DeviceXmlManager("device-1").getStatusInquiryTransactionXmlString(ack.getRequestId());
			parser.parseStatusInquiryResponse(post("statusInquiryTrans", xml), new TransactionResponse(), null, null, results, "SEARCHING");
		}

		assertEquals(1, results.size());
		assertEquals("Bluebonnet Dental", ((SearchResult) results.get(0)).getName());
		assertEquals("5125550144", ((SearchResult) results.get(0)).getPhoneNumber());
	}

	@Test
	public void lookupNamesTheCallerFromTheDirectory() throws Throwable {
		LookupInfo info = new LookupInfo();
		runToCompletion("autoLkupTrans", new DeviceXmlManager("device-1").getLookupTransactionXmlString("2065550190", 0L),
				new CollectingParser(), info, "lookup");
		assertEquals("Carter, Jane", info.getCallerName());
	}
}
