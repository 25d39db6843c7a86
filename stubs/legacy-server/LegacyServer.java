/*
 * Local replacement for the servers that the older native app (com/eldevex/common, org/obtebex)
 * talks to, which can't be had: its XML web service (POST text/xml to <base>.../<operation>) and the
 * vendor's payment service (REST under <base>.../application, .../order). Plain Java, run with
 *   java stubs/legacy-server/LegacyServer.java [port] [data folder]
 * and point the app's web URL (and payment service URL) at http://127.0.0.1:<port>/.
 * The web service does the work from the requests: transactions are acknowledged, then answered
 * by status inquiries (pending once, then done with their data; a resync only once the handset has
 * registered, otherwise failed); blocks, complaints, settings and groups are kept per device,
 * smart-block counts come from all devices' blocks, lookups and directory searches read
 * directory.txt. The payment service is billing: it lists the agreements of
 * agreements.xml, answers unpaid (every order's payment fails, no subscription is found).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class LegacyServer {

	/** What a device keeps on the service. */
	static class Account {
		final Map<String, Entry> entries = new LinkedHashMap<>();
		final Map<String, String> settings = new LinkedHashMap<>();
		final Map<String, String> groups = new LinkedHashMap<>();
		int blockedCalls;
		String email, password;
	}

	/** A blocked number or complaint of one device. */
	static class Entry {
		String number, callerIdName, userName, notes = "", transactionKey;
		boolean blocked, complaint, abuse, junkFax, fraud, recorded, abandoned;
	}

	/** A transaction awaiting status inquiries: its result once done, null when refused. */
	static class Job {
		final String result;
		int inquiries;

		Job(String result) { this.result = result; }
	}

	static final int WAIT_INTERVAL_MS = 200;
	final Map<String, Account> accounts = new ConcurrentHashMap<>();
	final Map<String, Job> jobs = new ConcurrentHashMap<>();
	final AtomicLong ids = new AtomicLong(1000);
	final Path data;

	LegacyServer(Path data) { this.data = data; }

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/legacy-server");
		LegacyServer server = new LegacyServer(data);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", server::handle);
		http.start();
		System.out.println("legacy server on port " + port);
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body = exchange.getRequestBody().readAllBytes();
		String operation = path.substring(path.lastIndexOf('/') + 1);
		int status = 200;
		String answer;
		try {
			if (path.contains("/application/") || path.contains("/order")) {
				String[] reply = payment(exchange.getRequestMethod(), path, query);
				status = Integer.parseInt(reply[0]);
				answer = reply[1];
			} else if ("statusInquiryTrans".equals(operation)) {
				answer = statusInquiry(parse(body));
			} else {
				answer = transaction(operation, parse(body));
			}
		} catch (Exception e) {
			status = 400;
			answer = "bad request: " + e;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", answer.startsWith("<") ? "text/xml" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---- the XML web service

	String transaction(String operation, Document request) throws IOException {
		Account account = accounts.computeIfAbsent(text(request, "devicePin"), pin -> new Account());
		String result;
		synchronized (account) {
			switch (operation.toLowerCase()) {
			case "manualtrans":
			case "modifytrans":
			case "autotrans":
				result = keep(account, operation, request);
				break;
			case "resyncrequesttrans":
				String resyncType = text(request, "resyncType");
				// a handset that never registered (customerRegistrationTrans) is refused: see statusInquiry
				result = account.email == null ? null : "3500".equals(resyncType) ? applicationSettings() : "2000".equals(resyncType) ? smartBlocks() : resync(account);
				break;
			case "customerregistrationtrans":
				account.email = text(request, "emailAddr");
				account.password = text(request, "password");
				result = "";
				break;
			case "savesettingstrans":
				NodeList names = request.getElementsByTagName("settingName");
				NodeList values = request.getElementsByTagName("settingValue");
				for (int i = 0; i < names.getLength(); i++) {
					account.settings.put(names.item(i).getTextContent(), values.item(i).getTextContent());
				}
				result = settings(account);
				break;
			case "groupblocktrans":
				if ("1".equals(text(request, "groupActionType"))) {
					account.groups.put(text(request, "groupName"), text(request, "groupMask"));
				} else {
					account.groups.remove(text(request, "groupName"));
				}
				result = groups(account);
				break;
			case "blockactivitytrans":
				account.blockedCalls += text(request, "totalNumBlocked").isEmpty() ? 0 : Integer.parseInt(text(request, "totalNumBlocked"));
				result = blockActivity(account);
				break;
			case "activitystatstrans":
				result = blockActivity(account);
				break;
			case "autolkuptrans":
			case "livecalleridtrans":
				result = lookup(text(request, "callerIdNum"));
				break;
			case "directoryassistancetrans":
				result = search(text(request, "name"), text(request, "loc"), text(request, "state"));
				break;
			default:
				throw new IllegalArgumentException("unknown operation " + operation);
			}
		}
		String requestId = String.valueOf(ids.incrementAndGet());
		jobs.put(requestId, new Job(result));
		return "<transAckResponseData>" + element("requestId", requestId) + element("apiVersion", "2.1.3")
				+ element("transactionStatus", "0") + element("waitInterval", String.valueOf(WAIT_INTERVAL_MS))
				+ element("errorCode", "0") + "</transAckResponseData>";
	}

	/**
	 * Pending on the first inquiry, done with the result on the next; failed for an unknown id, and
	 * for a resync of an unregistered handset (which the app answers with its registration screen).
	 */
	String statusInquiry(Document request) {
		String requestId = text(request, "requestId");
		Job job = jobs.get(requestId);
		StringBuilder sb = new StringBuilder("<responseStatusInquiryData>").append(element("requestId", requestId))
				.append(element("apiVersion", "2.1.3"));
		if (job == null) {
			sb.append(element("transactionStatus", "2")).append(element("errorCode", "404"))
					.append(element("errorDescription", "Unknown request " + requestId));
		} else if (job.inquiries++ == 0) {
			sb.append(element("transactionStatus", "1")).append(element("waitInterval", String.valueOf(WAIT_INTERVAL_MS)))
					.append(element("errorCode", "0"));
		} else if (job.result == null) {
			sb.append(element("transactionStatus", "2")).append(element("errorCode", "401"))
					.append(element("errorDescription", "Handset not registered"));
		} else {
			sb.append(element("transactionStatus", "3")).append(element("errorCode", "0"))
					.append("<resultObject>").append(job.result).append("</resultObject>");
		}
		return sb.append("</responseStatusInquiryData>").toString();
	}

	/** Blocks, complains or cancels, keyed by number; a modification names the entry by its key. */
	String keep(Account account, String operation, Document request) throws IOException {
		String number = text(request, "callerIdNum");
		Entry entry = null;
		if ("modifyTrans".equals(operation)) {
			for (Entry each : account.entries.values()) {
				if (each.transactionKey.equals(text(request, "transactionKey"))) {
					entry = each;
				}
			}
		}
		if (entry == null) {
			entry = account.entries.computeIfAbsent(number, n -> new Entry());
			entry.number = number;
			if (entry.transactionKey == null) {
				entry.transactionKey = "K" + ids.incrementAndGet();
			}
		}
		if ("CANC".equals(text(request, "transType"))) {
			account.entries.remove(entry.number);
			entry.blocked = false;
			entry.complaint = false;
			return blockInfo(entry);
		}
		entry.blocked = "autoTrans".equals(operation) || "1".equals(text(request, "blockFlg"));
		entry.complaint = "1".equals(text(request, "complaintFlg")) || "COMP".equals(text(request, "transType"));
		entry.abuse = "1".equals(text(request, "abuseFlg"));
		entry.junkFax = "1".equals(text(request, "junkFaxFlg"));
		entry.fraud = "1".equals(text(request, "potentialFraudFlg"));
		entry.recorded = "1".equals(text(request, "recordMsgFlg"));
		entry.abandoned = "1".equals(text(request, "abandonedCallFlg"));
		entry.notes = text(request, "complaintUserNotes");
		entry.userName = text(request, "userSuppliedCallerName");
		if (entry.callerIdName == null || !text(request, "callerIdName").isEmpty()) {
			entry.callerIdName = text(request, "callerIdName").isEmpty() ? directoryName(number) : text(request, "callerIdName");
		}
		return blockInfo(entry);
	}

	/** The account's data: every entry, the smart-block list, the settings, groups and activity. */
	String resync(Account account) {
		StringBuilder sb = new StringBuilder();
		for (Entry entry : account.entries.values()) {
			sb.append(blockInfo(entry));
		}
		return sb.append(smartBlocks()).append(settings(account)).append(groups(account)).append(blockActivity(account)).toString();
	}

	/** Every number that users block, with how many block it. */
	String smartBlocks() {
		Map<String, Integer> blockers = new LinkedHashMap<>();
		Map<String, String> names = new LinkedHashMap<>();
		for (Account each : accounts.values()) {
			for (Entry entry : each.entries.values()) {
				if (entry.blocked) {
					blockers.merge(entry.number, 1, Integer::sum);
					names.putIfAbsent(entry.number, entry.callerIdName);
				}
			}
		}
		StringBuilder sb = new StringBuilder("<SmartBlockInfo>");
		for (Map.Entry<String, Integer> blocked : blockers.entrySet()) {
			sb.append("<ResponseSmartBlockInfoBusinessObject>").append(element("phoneNumToBlck", blocked.getKey()))
					.append(element("numUserBlcks", String.valueOf(blocked.getValue())))
					.append(element("callerIdName", names.get(blocked.getKey()))).append("</ResponseSmartBlockInfoBusinessObject>");
		}
		return sb.append("</SmartBlockInfo>").toString();
	}

	/** The handset's application settings: application-settings.txt, name=value one a line. */
	String applicationSettings() throws IOException {
		Account settings = new Account();
		for (String line : Files.readAllLines(data.resolve("application-settings.txt"), StandardCharsets.UTF_8)) {
			if (line.contains("=") && !line.startsWith("#")) {
				settings.settings.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			}
		}
		return settings(settings);
	}

	String settings(Account account) {
		StringBuilder sb = new StringBuilder("<SettingInfo>");
		for (Map.Entry<String, String> setting : account.settings.entrySet()) {
			sb.append("<ResponseSettingInfoBusinessObject>").append(element("settingName", setting.getKey()))
					.append(element("settingValue", setting.getValue())).append("</ResponseSettingInfoBusinessObject>");
		}
		return sb.append("</SettingInfo>").toString();
	}

	String groups(Account account) {
		StringBuilder sb = new StringBuilder("<GroupData>");
		for (Map.Entry<String, String> group : account.groups.entrySet()) {
			sb.append("<ResponseBlockGroupInfoBusinessObject>").append(element("groupName", group.getKey()))
					.append(element("groupMask", group.getValue())).append("</ResponseBlockGroupInfoBusinessObject>");
		}
		return sb.append("</GroupData>").toString();
	}

	String blockActivity(Account account) {
		return "<BlockActivityData>" + element("totalCallsBlocked", String.valueOf(account.blockedCalls)) + "</BlockActivityData>";
	}

	String blockInfo(Entry entry) {
		return "<blockInfo><TransactionInfo>" + element("transactionKey", entry.transactionKey) + "</TransactionInfo>"
				+ element("callerIdNum", entry.number) + element("callerIdName", entry.callerIdName)
				+ element("userSuppliedCallerName", entry.userName) + element("blockFlg", flag(entry.blocked))
				+ element("complaintFlg", flag(entry.complaint)) + element("abandonedCallFlg", flag(entry.abandoned))
				+ element("junkFaxFlg", flag(entry.junkFax)) + element("potentialFraudFlg", flag(entry.fraud))
				+ element("recordMsgFlg", flag(entry.recorded)) + element("abuseFlg", flag(entry.abuse))
				+ element("complaintUserNotes", entry.notes) + "</blockInfo>";
	}

	/** The caller's name: the directory's listing, else the name users gave the number. */
	String lookup(String number) throws IOException {
		String name = directoryName(number);
		for (Account account : accounts.values()) {
			Entry entry = account.entries.get(number);
			if (name == null && entry != null && entry.userName != null && !entry.userName.isEmpty()) {
				name = entry.userName;
			}
		}
		return "<LkupInfo>" + element("callerIdNum", number) + element("callerIdName", name == null ? "" : name) + "</LkupInfo>";
	}

	/** Listings whose name holds the search text, in the given city and state when those are given. */
	String search(String name, String city, String state) throws IOException {
		StringBuilder sb = new StringBuilder("<ResultInfo><resultList>");
		for (String[] listing : directory()) {
			if (listing[0].toLowerCase().contains(name.toLowerCase()) && (city.isEmpty() || listing[3].equalsIgnoreCase(city))
					&& (state.isEmpty() || listing[4].equalsIgnoreCase(state))) {
				sb.append("<listingData>").append(element("name", listing[0])).append("<number>").append(element("telno", listing[1]))
						.append("</number><address>").append(element("street", listing[2])).append(element("loc", listing[3]))
						.append(element("state", listing[4])).append(element("zip", listing[5])).append("</address>")
						.append(element("listType", listing[6])).append("</listingData>");
			}
		}
		return sb.append("</resultList></ResultInfo>").toString();
	}

	String directoryName(String number) throws IOException {
		for (String[] listing : directory()) {
			if (digits(listing[1]).equals(digits(number))) {
				return listing[0];
			}
		}
		return null;
	}

	/** directory.txt: name|number|street|city|state|zip|listing type, one a line. */
	List<String[]> directory() throws IOException {
		List<String[]> listings = new ArrayList<>();
		for (String line : Files.readAllLines(data.resolve("directory.txt"), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				listings.add(line.split("\\|", -1));
			}
		}
		return listings;
	}

	// ---- the payment service (billing: always unpaid)

	final Map<String, String> orders = new ConcurrentHashMap<>();

	String[] payment(String method, String path, String query) throws IOException {
		Map<String, String> params = new LinkedHashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		if (path.matches(".*/agreement/?") && "GET".equals(method)) {
			return new String[] { "200", agreements("true".equals(params.get("carrierBilling")), params.get("group")) };
		}
		if (path.endsWith("/paymentServiceConfiguration/")) {
			return new String[] { "200", "<paymentServiceConfiguration>" + element("helpUrl", "") + element("inAppPaymentEnabled", "true")
					+ element("providerType", "TRUSTCOMMERCE") + element("purchaseUrl", "") + "</paymentServiceConfiguration>" };
		}
		if (path.endsWith("/order") && "POST".equals(method)) {
			String orderId = String.valueOf(ids.incrementAndGet());
			orders.put(orderId, "order_status=Payment failed");
			return new String[] { "201", orderId };
		}
		if (path.endsWith("/status")) {
			String orderId = path.replaceAll(".*/order/([^/]+)/status$", "$1");
			String status = orders.get(orderId);
			return status == null ? new String[] { "404", "order_status=Unknown order" } : new String[] { "200", status };
		}
		if (path.endsWith("/order/find")) {
			return new String[] { "200", "<response></response>" };
		}
		// billing details, cancellations and carrier billing: there is no subscription to change
		return new String[] { "402", "no subscription" };
	}

	/** agreements.xml, less carrier-billing ones unless asked for, less other groups' ones. */
	String agreements(boolean carrierBilling, String group) throws IOException {
		String all = Files.readString(data.resolve("agreements.xml"), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder("<agreements>");
		java.util.regex.Matcher agreement = java.util.regex.Pattern.compile("(?s)<agreement( group=\"([^\"]*)\")?>.*?</agreement>").matcher(all);
		while (agreement.find()) {
			boolean carrier = agreement.group().contains("-mblox");
			String itsGroup = agreement.group(2);
			if ((carrierBilling || !carrier) && (itsGroup == null || itsGroup.equals(group))) {
				sb.append(agreement.group());
			}
		}
		return sb.append("</agreements>").toString();
	}

	// ---- helpers

	static Document parse(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
	}

	static String text(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	static String element(String name, String value) {
		String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	static String flag(boolean value) {
		return value ? "1" : "0";
	}

	static String digits(String number) {
		return number == null ? "" : number.replaceAll("[^0-9]", "");
	}
}
