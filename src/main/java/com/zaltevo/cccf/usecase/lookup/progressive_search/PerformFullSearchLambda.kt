/*
 * Searches stored identities for the query and splits the hits into contacts, numbers present in
 * the call log, and numbers in lookup history, joined in that order. One identity can land in
 * several sections, since each filter runs over the full hit list. sectionIndices maps each
 * section's start offset in results to its source.
 */
package com.zaltevo.cccf.usecase.lookup.progressive_search

import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.lookup.LookupSource
import com.zaltevo.cccf_models.domain.model.lookup.ProgressiveSearchResults

internal suspend fun performFullSearch(
    query: String,
    useCase: ProgressiveSearchUseCaseImpl,
): ProgressiveSearchResults {
    val queryContainLetters = query.count { it.isLetter() }
    // With no letters, only digits are kept: "(555) 12-3" becomes "555123".
    val completeQuery = if (queryContainLetters == 0) query.filter(Char::isDigit) else query
    val q = "%$completeQuery%"

    val filter = Category.filterCategories(useCase.context, completeQuery)
    val numbers = useCase.identityDao.findIdentities(q, categories = filter)

    val contacts = numbers.filter { entity ->
        entity.category == Category.CONTACT
    }.map { entity ->
        useCase.searchHelper.toResult(entity, LookupSource.CONTACTS)
    }

    val recents = numbers.filter { entity ->
        useCase.callLogDao.hasNumber(entity.phoneNumber)
    }.map { entity ->
        useCase.searchHelper.toResult(entity, LookupSource.RECENT_ACTIVITY)
    }

    val history = numbers.filter { entity ->
        useCase.lookupHistoryDao.exists(entity.phoneNumber)
    }.map { entity ->
        useCase.searchHelper.toResult(entity, LookupSource.LOOKUP_HISTORY)
    }

    // Offsets are running sizes, so 2 contacts and 3 recents give keys 0, 2 and 5.
    val indexMap = mapOf(
        0 to LookupSource.CONTACTS,
        contacts.size to LookupSource.RECENT_ACTIVITY,
        contacts.size + recents.size to LookupSource.LOOKUP_HISTORY
    )

    return ProgressiveSearchResults(
        sectionIndices = indexMap,
        results = contacts + recents + history
    )
}
