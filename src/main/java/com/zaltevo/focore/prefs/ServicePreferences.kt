/*
 * A concrete factory that opens its own PreferenceService from the given context and preference
 * name.
 */
package com.zaltevo.focore.prefs

import android.content.Context

open class ServicePreferences constructor(
        context: Context,
        preferenceName: String
) : PreferenceFactory() {

    override val service: PreferenceService =
            PreferenceService(context, preferenceName)
}
