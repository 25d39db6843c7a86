/*
 * Converts a database CallerActionView into a domain CallerAction, logging the view and then
 * copying its four fields.
 */
package com.zaltevo.cccf.usecase.caller_action.impl

import com.zaltevo.cccf.database.block_setting.CallerActionView
import com.zaltevo.cccf_models.domain.model.block_setting.CallerAction
import com.zaltevo.logr.Logger

/**
 * Because it is itself a function from view to action, it can be handed to map calls directly, as
 * the paging factory does.
 */
object CallerActionMapper : (CallerActionView) -> CallerAction {
    override fun invoke(view: CallerActionView): CallerAction {
        Logger.log("Mapping new caller action value: $view")
        with(view) {
            // The fields copy across under the same
            // names.
            return CallerAction(
                phoneNumber = phoneNumber,
                name = name,
                category = category,
                disposition = disposition
            )
        }
    }
}
