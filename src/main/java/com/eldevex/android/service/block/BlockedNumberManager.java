/*
 * Decides whether an incoming call should be blocked and maintains the blocked-number list behind
 * that decision. A call can be blocked by an entry in BlockedNumberStore, a matching group prefix,
 * a SmartBlockStore entry, the unknown or restricted-caller preferences, or do-not-disturb.
 * Nothing is blocked while the app is disabled. Adding or removing a number reports the change
 * through WebServices, and status updates find the entry by request id and rewrite it.
 */
package com.eldevex.android.service.block;

import android.app.Activity;
import android.content.Context;

import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.store.BlockedGroupsStore;
import com.eldevex.android.service.store.BlockedNumberStore;
import com.eldevex.android.service.store.SmartBlockStore;
import com.eldevex.android.service.transaction.TransactionManager;
import com.eldevex.android.service.web.WebServices;
import com.eldevex.common.model.BlockedGroup;
import com.eldevex.common.model.BlockedNumber;
import com.eldevex.common.model.SmartBlockNumber;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

import org.obtebex.mobile.util.text.Text;

public class BlockedNumberManager {
	public static final Logger log = Logger.getLogger(BlockedNumberManager.class);

	public static String UNKNOWN = "unknown";
	/**
	 * Minimum time since the last call ended before an "unknown" caller is blocked. With 10000, a
	 * call arriving 4000 after the last one ended passes, while one arriving 15000 after is
	 * blocked.
	 */
	public static long RESUMED_CALL_DELAY_TOLERANCE = 10000;

	public static void addBlockedNumber(BlockedNumber blockedNumber, String blockNumbersTransactionType, Activity activity) {
		Vector<BlockedNumber> blockedNumbers = BlockedNumberStore.instance().loadAll();
		// A number already in the store, as judged by BlockedNumber equals, causes nothing at all:
		// no persist and no web call.
		if (!blockedNumbers.contains(blockedNumber)) {
			if (blockedNumber.getRequestId() == null) {
				blockedNumber.setRequestId(TransactionManager.getTempRequestId(activity));
			}
			BlockedNumberStore.instance().persist(blockedNumber);

			log.info("Added a blocked number: " + blockedNumber);

			// The transaction type picks the web call; any other value, including null, only saves
			// the number locally.
			if ("manual".equals(blockNumbersTransactionType)) {
				WebServices.submitManuallyBlockedNumber(blockedNumber, activity);
			} else if ("update".equals(blockNumbersTransactionType)) {
				WebServices.submitBlockedCall(blockedNumber, true, activity);
			} else if ("auto".equals(blockNumbersTransactionType)) {
				WebServices.invokeAutomaticCallBlockingTransaction(blockedNumber, activity);
			}
		}
	}

	public static BlockedNumber getBlockedNumberByTransactionId(String transactionId) {
		Enumeration<BlockedNumber> blocks = BlockedNumberStore.instance().loadAll().elements();
		if (blocks != null) {
			while (blocks.hasMoreElements()) {
				BlockedNumber currentBlock = blocks.nextElement();
				if (currentBlock != null) {
					// The first entry whose request id matches is returned; entries that have no
					// request id are logged and skipped.
					if ((currentBlock.getRequestId() != null) && (Text.equals(currentBlock.getRequestId(), transactionId))) {
						return currentBlock;
					} else if (currentBlock.getRequestId() == null) {
						log.info("Blocked number: " + currentBlock.getNumber() + " has no requestId");
					}
				}
			}
		}
		return null;
	}

	public static BlockedNumber getBlockedNumberByNumber(String number) {
		Enumeration<BlockedNumber> blocks = BlockedNumberStore.instance().loadAll().elements();
		while (blocks.hasMoreElements()) {
			BlockedNumber currentBlock = blocks.nextElement();
			// Compares the stored number with the argument as given, without stripping non-digits.
			if (Text.equals(currentBlock.getNumber(), number)) {
				return currentBlock;
			}
		}
		return null;
	}

	public static void removeBlockedNumber(BlockedNumber blockedNumber, Activity activity) {
		BlockedNumberStore.instance().remove(blockedNumber.getNumber());
		log.info("Removed a blocked number: " + blockedNumber.getNumber());
		WebServices.submitBlockedCall(blockedNumber, false, activity);
	}

	public static boolean isNumberABlockedNumber(String phoneNumber) {
		Vector<BlockedNumber> blockedNumbers = BlockedNumberStore.instance().loadAll();

		for (int i = 0; i < blockedNumbers.size(); i++) {
			BlockedNumber currentBlock = blockedNumbers.elementAt(i);
			// Uses an exact String.equals match; the argument is not stripped here, unlike in
			// isNumberHardBlocked.
			if (currentBlock.getNumber().equals(phoneNumber)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNumberBlocked(String phoneNumber, Context context) {
		return isNumberBlocked(phoneNumber, null, context);
	}

	public static boolean isNumberBlocked(String phoneNumber, Vector<BlockedNumber> blockedNumbers, Context context) {
		// Hard blocks are checked first; after that, do-not-disturb blocks every remaining call
		// while the app is enabled.
		if (isNumberHardBlocked(phoneNumber, blockedNumbers, context)) {
			return true;
		}

		if (!PreferenceService.isAppDisabled(context) && PreferenceService.isDoNotDisturb(context)) {
			return true;
		}

		return false;
	}

	public static boolean isNumberHardBlocked(String phoneNumber, Context context) {
		return isNumberHardBlocked(phoneNumber, null, context);
	}

	/**
	 * When Text.isNull reports the stripped number as null, the unknown and restricted preferences
	 * decide. Any other number is judged by its explicit or group entry and then, if smart
	 * blocking is enabled, by the smart block list.
	 */
	public static boolean isNumberHardBlocked(String phoneNumber, Vector<BlockedNumber> blockedNumbers,	Context context) {
		String filteredPhoneNumber = Text.stripNonNumericCharacters(phoneNumber);
		if (PreferenceService.isAppDisabled(context)) {
			return false;
		}
		if (Text.isNull(filteredPhoneNumber)) {
			// The raw caller id is lowercased before it is matched against "unknown", so "Unknown"
			// also qualifies.
			if (PreferenceService.isBlockUnknownCalls(context) && Text.contains(phoneNumber.toLowerCase(), UNKNOWN)) {
				long endCallTime = PreferenceService.getLastCallEndTime(context);
				long curTime = System.currentTimeMillis();
				// Blocks only when the last call ended more than RESUMED_CALL_DELAY_TOLERANCE ago;
				// otherwise the call is let through, and the restricted check below is not tried.
				if (((curTime - endCallTime) > RESUMED_CALL_DELAY_TOLERANCE) && PreferenceService.isBlockUnknownCalls(context)) {
					return true;
				}
			}
			else if (phoneNumber.length() == 0 && PreferenceService.isBlockRestrictedCalls(context)) {
				return true;
			}
		} else {
			if (isNumberBlockedOrGroup(filteredPhoneNumber, blockedNumbers, context)) {
				return true;
			}
			if (PreferenceService.isSmartBlock(context)) {
				// Smart block entries are looked up by the stripped number.
				if (SmartBlockStore.instance().load(filteredPhoneNumber) != null) {
					return true;
				}
			}
		}

		return false;
	}
	
	public static boolean isNumberBlockedOrGroup(String incomingNumber, Context context){
		return isNumberBlockedOrGroup(incomingNumber, null, context);
	}
	
	public static boolean isNumberBlockedOrGroup(String incomingNumber, Vector<BlockedNumber> blockedNumbers, Context context){
		String filteredPhoneNumber = Text.stripNonNumericCharacters(incomingNumber);
		// A supplied vector is searched by comparing each entry's toString with the unstripped
		// incoming number; without one, the store is queried by the stripped number.
		if (blockedNumbers != null) {
			for (Iterator<BlockedNumber> iter = blockedNumbers.iterator(); iter.hasNext();) {
				BlockedNumber currentBlock = iter.next();
				if (Text.equals(currentBlock.toString(), incomingNumber)) {
					return true;
				}
			}
		} else {
			if (BlockedNumberStore.instance().load(filteredPhoneNumber) != null) {
				return true;
			}
		}
		
		// Group prefixes are consulted only after the explicit check fails, and only when group
		// blocking is enabled.
		if (PreferenceService.isGroupBlocking(context)){
			if (checkGroupBlocking(filteredPhoneNumber)){
				return true;
			}
		}
		
		return false;
		
	}
	
	public static boolean checkGroupBlocking(String filteredPhoneNumber){
		Vector<BlockedGroup> groupsToBlock = BlockedGroupsManager.getBlockedGroups();
		for (int i = 0; i < groupsToBlock.size(); i++) {
			BlockedGroup currentBlockedGroup = groupsToBlock.elementAt(i);
			String currentGroup = currentBlockedGroup.getBlockedGroupNumber();
			log.info("Group to block : " + currentGroup);
			// Matches by prefix: with group "555", the number "5551234" is blocked, and an empty
			// group string matches every number.
			if (filteredPhoneNumber.startsWith(currentGroup)){
				return true;
			}
		}
		return false;
	}

	public static void updateBlockedNumberName(String name, String number, boolean checkNull) {
		BlockedNumber blocked = BlockedNumberStore.instance().load(number);
		if (blocked != null) {
			// With checkNull true, an existing name is kept and only a missing one is filled in;
			// with false, the name is always overwritten and saved.
			if (!checkNull || blocked.getName() == null) {
				blocked.setName(name);
				BlockedNumberStore.instance().persist(blocked);
			}
		}
	}

	public static void replaceBlockedNumber(BlockedNumber blockedNumber) {
		// Removal by number comes first, so the saved object is what remains under that number
		// afterward.
		BlockedNumberStore.instance().remove(blockedNumber.getNumber());
		BlockedNumberStore.instance().persist(blockedNumber);
	}

	public static boolean updateBlockedNumberTransactionStatus(String key, int transactionStatus) {
		// The key is matched against request ids; false means no stored blocked number carries
		// that key and nothing was written.
		BlockedNumber b = getBlockedNumberByTransactionId(key);
		if (b != null) {
			b.setTransactionStatus(transactionStatus);
			replaceBlockedNumber(b);
			return true;
		}
		return false;
	}

	/**
	 * Lookup order is caller ID name, then saved name, then group name, then smart block. The
	 * literal string "null" counts as missing for blocked numbers. "Unknown" is returned when no
	 * store gives a name.
	 */
	public static String getNameForNumber(String number) {
		String name = "Unknown";

		BlockedNumber blocked = BlockedNumberStore.instance().load(number);
		if (blocked != null) {
			name = blocked.getCallerIdName();
			if (!Text.isNull(name) && !Text.equals(name, "null")) {
				return name;
			}
			name = blocked.getName();
			if (!Text.isNull(name) && !Text.equals(name, "null")) {
				return name;
			}
		}
		
		// Groups are looked up with the exact number as the key, not with the prefix matching used
		// in checkGroupBlocking.
		BlockedGroup group = BlockedGroupsStore.instance().load(number);
		if(group != null){
			name = group.getName();
			
			if(!Text.isNull(name)) {
				return name;
			}
		}
		
		SmartBlockNumber savedNumber = SmartBlockStore.instance().load(number);
		if (savedNumber != null) {
			String smartName = savedNumber.getName();
			if (!Text.isNull(smartName)) {
				return smartName;
		    }
		}

		return "Unknown";
	}
}
