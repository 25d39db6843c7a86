package com.zaltevo.cccf.usecase.identity.impl

import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.cccf.database.identity.IdentityEntity
import com.zaltevo.cccf.database.lookup.LookupEntityDao
import com.zaltevo.cccf.database.offender.OffenderDao
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.internal.contact.util.ContactNameResolver
import com.zaltevo.cccf.network.definitions.LegacyLookupService
import com.zaltevo.cccf.usecase.format_number.PhoneNumberFormatter
import com.zaltevo.cccf.usecase.identity.IdentityUseCase
import com.zaltevo.cccf.usecase.identity.UpdateOrCreateLookupUseCase
import com.zaltevo.cccf.util.exception.mapper.BaseExceptionMapper
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupPayload
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupRequest
import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupType
import com.zaltevo.logr.Logger

/**
 * Builds or refreshes the stored identity for a number. The lookup service is called only when
 * neither a lookup nor an identity is stored.
 */
class AddOrUpdateIdentityUseCaseImpl(
	val identityDao: IdentityDao,
	val lookupDao: LookupEntityDao,
	val offenderDao: OffenderDao,
	val legacyLookupService: LegacyLookupService,
	exceptionMapper: BaseExceptionMapper,
	val phoneNumberFormatter: PhoneNumberFormatter,
	val contactUtil: ContactNameResolver,
	val updateLookupUseCase: UpdateOrCreateLookupUseCase,
	val legacyUser: UserRepository,
) : IdentityUseCase {
	// TODO make an update function also (push, any) ?
	override suspend fun execute(phoneNumber: String) {
		Logger.debug("Creating/updating identity for [$phoneNumber], will perform lookup is not enough info")

		val identity = identityDao.findByPhoneNumber(phoneNumber)
		val contactName = contactUtil.lookupDisplayName(phoneNumber)

		// Non-digits are dropped before parsing. An empty result, or digits too long for a Long,
		// throws, and -1 is used as the offender key instead.
		val phoneNumberLong =
			try {
				phoneNumber
					.filter { it.isDigit() }
					.toLong()
			} catch (t: Throwable) {
				Logger.warn(t, "Couldn't translate phone number to long: $phoneNumber")
				-1L
			}
		val offenderCategory =
			offenderDao.findCategoryId(phoneNumberLong)

		val lookup = lookupDao.findEntityByPhoneNumber(phoneNumber)
		val formattedPhoneNumber = this.phoneNumberFormatter.format(phoneNumber)

		// TODO If we've already performed a lookup and found an existing categories contacts for a particular number, we should
		//  NOT overwrite it. We should use the latest responses categories bundled with the category already known to us and
		//  store the most impactful category, i.e.: Fraud > Contacts > Spam.
		//  If the number has been identified as the highest priority for the local users categories contacts, store that but retain
		//  knowledge of 'fraud' in case their contact circle changes

		if (lookup == null && identity == null) {
			Logger.info("Performing lookup to create identity")

			// The request carries the formatted number, while the update below receives the raw
			// one.
			val request =
				LookupRequest(
					LookupPayload(
						phoneNumber = formattedPhoneNumber,
						firebaseInstanceId = null,
						firebaseToken = legacyUser.getFcmToken(),
						lookupType = LookupType.CALLER_ID,
					),
					UserObject(
						token = legacyUser.getToken(),
						packageName = legacyUser.getAppPackageName(),
						deviceId = legacyUser.getAndroidId(),
						apkVersion = legacyUser.getAppVersion(),
					),
				)

			val response =
				legacyLookupService.lookupNumberWithDefaults(
					request,
				)
			// This path stores only the lookup. No identity row is written here.
			updateLookupUseCase.updateOrCreateLookup(phoneNumber, response)
		} else {
			// Reached when a lookup or an identity is stored, so the lookup may still be null. In
			// that case the name comes only from contacts, and city and state are null. The
			// reported category is carried over, while the update time is reset to now.
			Logger
				.info("${if (identity == null) "Creating" else "Updating"} identity with stored lookup")

			// TODO need to check appropriate spammy list (once one has been formed)

			// Contacts take precedence over offender categories, which take precedence over the stored lookup
			val category = when {
				contactName != null -> Category.CONTACT
				offenderCategory != null -> Category.fromId(offenderCategory)
				lookup != null -> lookup.category
				else -> Category.UNKNOWN
			}

			// Update identity's category
			identityDao.insert(
				IdentityEntity(
					phoneNumber = phoneNumber,
					name = contactName ?: lookup?.name,
					category = category,
					city = lookup?.city,
					state = lookup?.state,
					reportedCategory = identity?.reportedCategory,
					updated = System.currentTimeMillis(),
				),
			)
		}
	}
}
