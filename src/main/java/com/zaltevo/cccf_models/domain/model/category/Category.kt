/*
 * Defines call categories, each with a numeric id, a severity and a display string resource, plus
 * lookups that turn an id, enum name, string resource or fixed label back into a category, falling
 * back to UNKNOWN when nothing matches. The offender subset is computed lazily once and backs both
 * the membership check and the localized name search.
 */
package com.zaltevo.cccf_models.domain.model.category

import android.content.Context
import androidx.annotation.StringRes
import com.eldevex.android.R

/**
 * Contains the models and logic to support call categories.
 */
enum class Category(val id: Int, val severity: Int, @StringRes val nameRes: Int) {

    // offender
    SCAM               (0, 0, R.string.cccf_category_scam_likely),
    TELEMARKETING      (2, 1, R.string.cccf_category_telemarketing),
    NUISANCE           (1, 1, R.string.cccf_category_nuisance),
    COLLECTION         (3, 1, R.string.cccf_category_collections),
    CHARITY            (6, 1, R.string.cccf_category_charity),
    POLITICAL          (4, 1, R.string.cccf_category_political),
    SURVEY             (5, 1, R.string.cccf_category_survey),
    // not offender
    HEALTH_CARE        (7, 1, R.string.cccf_category_health_care),
    PUBLIC_SERVICE     (8, 1, R.string.cccf_category_public_service),
    INFORMATIONAL      (9, 1, R.string.cccf_category_informational),
    // offender
    PRISON_JAIL        (10, 1, R.string.cccf_category_prison_jail),

    // non-offender
    UNKNOWN            (-1, -1, R.string.cccf_category_unknown),
    CONTACT            (-2, 2, R.string.cccf_category_contact),
    ALLOWED            (-3, 2, R.string.cccf_category_allowed),
    ;

    companion object {

        /**
         * A null id matches nothing and yields UNKNOWN, as does any id not declared here.
         */
        fun fromId(id: Int?): Category =
            values().find { id != null && id == it.id } ?: UNKNOWN

        /**
         * Compares against the constant name exactly, so "scam" yields UNKNOWN rather than SCAM.
         */
        fun fromName(categoryName: String?): Category =
            values().find { categoryName == it.name } ?: UNKNOWN

        fun fromNameRes(@StringRes categoryNameRes: Int): Category =
            values().find { categoryNameRes == it.nameRes } ?: UNKNOWN

        /**
         * All categories with a non-negative id, except the non-offender ones listed below.
         */
        val offenderCategories: List<Category> by lazy {
            val nonOffenderIds = listOf(
                HEALTH_CARE.id,
                PUBLIC_SERVICE.id,
                INFORMATIONAL.id,
            )

            // Yields SCAM, TELEMARKETING, NUISANCE, COLLECTION, CHARITY, POLITICAL, SURVEY and
            // PRISON_JAIL in declaration order; HEALTH_CARE (id 7) is dropped by the list, UNKNOWN
            // (id -1) by the id check.
            values().filter { it.id >= 0 && nonOffenderIds.contains(it.id) == false }
        }

        fun isOffenderCategory(category: Category): Boolean = offenderCategories.contains(category)

        /**
         * The offender categories whose display name contains [nameQuery], ignoring case.
         */
        fun filterCategories(context: Context, nameQuery: String): List<Category> {
            return offenderCategories.filter {
                // Matching uses text in the context's current locale, so results vary by language;
                // an empty query keeps every offender category.
                context.getString(it.nameRes).contains(nameQuery, ignoreCase = true)
            }
        }

        /**
         * Only SCAM maps to a different resource; every other category returns its own nameRes.
         */
        fun Category.secondaryName(): Int {
            return when (this) {
                SCAM -> {
                    R.string.cccf_category_scam
                }
                else -> nameRes
            }
        }

        /**
         * Maps fixed English labels, such as "Event Notification" to INFORMATIONAL; null, unlisted
         * text and unlabeled categories like CONTACT give UNKNOWN.
         */
        fun stringToCategory(s: String?): Category {
            return when (s) {
                "Unknown" -> UNKNOWN
                "Telemarketing" -> TELEMARKETING
                "Scam Likely" -> SCAM
                "Nuisance Likely" -> NUISANCE
                "Collection" -> COLLECTION
                "Charity" -> CHARITY
                "Political" -> POLITICAL
                "Survey" -> SURVEY
                "Event Notification" -> INFORMATIONAL
                "Public Service" -> PUBLIC_SERVICE
                "Allowed" -> ALLOWED
                "Prison" -> PRISON_JAIL
                else -> UNKNOWN
            }
        }
    }
}
