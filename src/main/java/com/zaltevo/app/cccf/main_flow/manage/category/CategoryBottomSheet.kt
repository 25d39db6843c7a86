/*
 * Offers block and allow choices for one category and titles the sheet with that category's name.
 * It turns each choice into an analytics event name built from the category and the disposition.
 * The category is stored only in the fragment arguments, so forCategory re-reads the arguments on
 * every access. Categories outside the eight mapped ones produce no event.
 */
package com.zaltevo.app.cccf.main_flow.manage.category

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.zaltevo.app.cccf.main_flow.manage.ManageBottomSheetFragment
import com.zaltevo.app.cccf.main_flow.manage.ManageBottomSheetFragment.BottomSheetOption
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cpsdk_ps.PsCpSdk
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink
import com.zaltevo.cpsdk_ps.analytics.FocoreAnalytics
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

/**
 * Bottom sheet for picking the disposition of one category. Each pick goes to
 * [onDispositionSelected] first and then to analytics. The category is kept in the arguments; the
 * sheet that the framework recreates (after a rotation) has no callback, so it closes.
 */
class CategoryBottomSheet(
    forCategory: Category? = null,
    private val onDispositionSelected: ((disposition: Disposition) -> Unit)? = null,
) : ManageBottomSheetFragment() {
    /**
     * Assigned in init only after the SDK check passes.
     */
    private val analytics: AnalyticsSink

    /**
     * A sheet constructed with the default null category stores null in the arguments, and this
     * cast then throws. Callers must therefore pass a category.
     */
    val forCategory get() = requireArguments().getSerializable("forCategory") as Category

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // dismissAllowingStateLoss avoids the exception that a plain dismiss throws once the
        // host's state has been saved.
        if (onDispositionSelected == null) dismissAllowingStateLoss()
    }

    /**
     * Runs at construction, so creating the sheet before PsCpSdk is initialized throws an
     * IllegalStateException with this message. The arguments bundle is filled here so it exists
     * before the framework saves it.
     */
    init {
        checkNotNull(PsCpSdk.diComponent) {
            "CPSDK-PS not initialized, call initialize function with required parameters"
        }
        analytics = FocoreAnalytics()
        arguments = bundleOf("forCategory" to forCategory)
    }

    /**
     * Maps the category and disposition to a fixed event name. For example, COLLECTION with BLOCK
     * gives "acct_servcs_block". Each inner when has no else, so every Disposition value must have
     * a branch. VOICEMAIL is mapped even though this sheet offers only block and allow.
     */
    fun trackSelection(disposition: Disposition) {
        val track = when (forCategory) {
            Category.SCAM ->
                when (disposition) {
                    Disposition.ALLOW -> "scam_allow"
                    Disposition.BLOCK -> "scam_block"
                    Disposition.VOICEMAIL -> "scam_s2vm"
                }

            Category.TELEMARKETING ->
                when (disposition) {
                    Disposition.ALLOW -> "telemarketing_allow"
                    Disposition.BLOCK -> "telemarketing_block"
                    Disposition.VOICEMAIL -> "telemarketing_s2vm"
                }

            Category.NUISANCE ->
                when (disposition) {
                    Disposition.ALLOW -> "nuisance_allow"
                    Disposition.BLOCK -> "nuisance_block"
                    Disposition.VOICEMAIL -> "nuisance_s2vm"
                }

            Category.COLLECTION ->
                when (disposition) {
                    Disposition.ALLOW -> "acct_servcs_allow"
                    Disposition.BLOCK -> "acct_servcs_block"
                    Disposition.VOICEMAIL -> "acct_servcs_s2vm"
                }

            Category.CHARITY ->
                when (disposition) {
                    Disposition.ALLOW -> "charity_allow"
                    Disposition.BLOCK -> "charity_block"
                    Disposition.VOICEMAIL -> "charity_s2vm"
                }

            Category.POLITICAL ->
                when (disposition) {
                    Disposition.ALLOW -> "political_allow"
                    Disposition.BLOCK -> "political_block"
                    Disposition.VOICEMAIL -> "political_s2vm"
                }

            Category.SURVEY ->
                when (disposition) {
                    Disposition.ALLOW -> "survey_allow"
                    Disposition.BLOCK -> "survey_block"
                    Disposition.VOICEMAIL -> "survey_s2vm"
                }

            Category.PRISON_JAIL ->
                when (disposition) {
                    Disposition.ALLOW -> "prison_allow"
                    Disposition.BLOCK -> "prison_block"
                    Disposition.VOICEMAIL -> "prison_s2vm"
                }

            else -> null
        }
        // A null name means the category has no mapping, so nothing is tracked or logged.
        if (track != null) {
            analytics.track(track)

            Logger2.log("FireAnalytics user selected $track")
        }
    }

    /**
     * The options are built on first access and listed block first, then allow. Each option calls
     * the optional callback before recording the analytics event.
     */
    override val options: List<BottomSheetOption> by lazy {
        listOf(
            BottomSheetOption(R.string.manage_bottom_sheet_disposition_block, R.drawable.ic_block, true) {
                onDispositionSelected?.invoke(Disposition.BLOCK)
                trackSelection(Disposition.BLOCK)
            },
            BottomSheetOption(R.string.manage_bottom_sheet_disposition_allow, R.drawable.ic_allow, true) {
                onDispositionSelected?.invoke(Disposition.ALLOW)
                trackSelection(Disposition.ALLOW)
            },
        )
    }

    /**
     * The localized category name fills the placeholder in the title template, and String.format
     * applies the default locale.
     */
    override fun getTitle(context: Context): String {
        val template = context.resources.getString(R.string.manage_bottom_sheet_disposition_title)
        val content = context.resources.getString(forCategory.nameRes)

        return String.format(template, content)
    }
}
