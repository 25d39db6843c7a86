/*
 * Builds the display record for one caller from raw lookup data. It settles the category, a
 * location text and whether the number is private. It then picks the number and name texts,
 * falling back to DisplayInfo texts where data is missing, and truncates the name to DisplayInfo's
 * severity.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl

import android.content.Context
import com.zaltevo.app.cccf.core.usecase.format.DisplayInfo
import com.zaltevo.app.cccf.core.usecase.format.NormalizedRecord
import com.zaltevo.app.cccf.core.usecase.format.RecordFactory
import com.zaltevo.app.cccf.core.usecase.format.TextFormatter
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import java.util.regex.Pattern

class CallerDisplayFormatter(
    val context: Context,
    val recordFormatConfig: DisplayInfo,
    val formatDisplayPhoneNumberUseCase: TextFormatter
) : RecordFactory {

    override fun createRecord(
        phoneNumber: String,
        nomenclature: String?,
        category: Category,
        dispositionCode: Disposition?,
        locality: String?,
        state: String?,
        isPnmFlatRate: Boolean
    ): NormalizedRecord {
        // A non-contact caller with an ALLOW disposition becomes ALLOWED.
        val callerCategory =
            if (category != Category.CONTACT && dispositionCode == Disposition.ALLOW)
                Category.ALLOWED
            else category
        val cityState =
            when {
                locality != null ->
                    if (state != null) "$locality, $state"
                    else locality
                state != null -> state
                else -> null
            }
        // A number is private when it is blank, contains a letter, or is wholly a dash plus
        // digits: "-2" is private but "555-1234" is not, because matches() needs the full string.
        val isPrivate =
            phoneNumber.isBlank() ||
                Pattern.compile("[a-zA-Z]+").matcher(phoneNumber).find() ||
                Pattern.compile("-[0-9]+").matcher(phoneNumber).matches()
        val callerNumber =
            if (isPrivate) recordFormatConfig.displayName
            else formatDisplayPhoneNumberUseCase.formatText(phoneNumber)
        // Branches run in order, so a private caller never shows a contact or category name, and a
        // CONTACT caller needs a non-null nomenclature.
        val callerName =
            when {
                isPrivate -> recordFormatConfig.phoneNumber
                callerCategory == Category.CONTACT -> nomenclature!!
                callerCategory.id >= 0 && isPnmFlatRate ->
                    context.getString(callerCategory.nameRes)
                !nomenclature.isNullOrEmpty() -> nomenclature
                else -> cityState ?: recordFormatConfig.cityState
            }
        val severity = recordFormatConfig.severity
        // With severity 15, "Springfield Township" becomes "Springfield Tow...", while shorter
        // names stay whole.
        val truncatedCallerName =
            if (callerName.length > severity) callerName.substring(0, severity) + "..."
            else callerName
        return NormalizedRecord(
            callerNumber,
            truncatedCallerName,
            callerCategory,
            cityState,
            isPrivate
        )
    }
}
