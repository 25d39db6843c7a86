/*
 * Rebuilds and inserts the identity row for a phone number by merging the device contact name, any
 * offender category and any saved lookup. It carries over the reportedCategory of an existing row.
 * updateIdentities repeats this for each number.
 */
package com.zaltevo.cccf.usecase.identity.impl

import com.zaltevo.cccf.database.identity.IdentityDao
import com.zaltevo.cccf.database.identity.IdentityEntity
import com.zaltevo.cccf.database.lookup.LookupEntityDao
import com.zaltevo.cccf.database.offender.OffenderDao
import com.zaltevo.cccf.internal.contact.util.ContactNameResolver
import com.zaltevo.cccf.usecase.identity.UpdateIdentityUseCase
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.logr.Logger2

class UpdateIdentityUseCaseImpl(
    private val identityDao: IdentityDao,
    private val lookupDao: LookupEntityDao,
    private val offenderDao: OffenderDao,
    private val getContactNameUseCase: ContactNameResolver
) : UpdateIdentityUseCase {
    override fun updateIdentity(phoneNumber: String) {
        Logger2.d("Updating identity for [$phoneNumber], with any info that exists")
        var name = getContactNameUseCase.lookupDisplayName(phoneNumber)
        // Non-digits are dropped before parsing, so "+1 (555) 010-0000" becomes 15550100000. A
        // number with no digits, or too many for a Long, throws; the error is logged and -1 is
        // used for the offender query.
        val phone = try {
            phoneNumber.filter { it.isDigit() }.toLong()
        } catch (e: Throwable) {
            Logger2.e(e, "Couldn't translate phone number to long: $phoneNumber")
            -1L
        }
        val category = offenderDao.findCategoryId(phone)
        val savedLookup = lookupDao.findEntityByPhoneNumber(phoneNumber)
        // Category priority is contact, then offender record, then saved lookup, then UNKNOWN, so
        // a number with a contact name always shows as CONTACT whatever the other sources say.
        val newCategory = when {
            name != null -> Category.CONTACT
            category != null -> Category.fromId(category)
            savedLookup != null -> savedLookup.category
            else -> Category.UNKNOWN
        }
        val reportedCategory = identityDao.findByPhoneNumber(phoneNumber)?.reportedCategory

        // Without a contact name, the saved lookup's name is used, even when the category came
        // from the offender table.
        if (name == null) {
            name = savedLookup?.name
        }
        val city = savedLookup?.city
        val state = savedLookup?.state

        val newIdentity = IdentityEntity(
            phoneNumber,
            name,
            newCategory,
            city,
            state,
            reportedCategory,
            System.currentTimeMillis()
        )
        identityDao.insert(newIdentity)
    }

    override fun updateIdentities(phoneNumbers: List<String>) {
        // Numbers are handled one at a time. Only the parse failure is caught, so an exception
        // from a DAO or the resolver stops the remaining numbers.
        phoneNumbers.forEach { updateIdentity(it) }
    }
}
