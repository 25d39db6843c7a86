package com.zaltevo.cccf_models.domain.model.migration

/** Settings read from the previous version's preferences, handed to the version migrations. */
class PrefMigration {
    var isCallCenterEnabled: Boolean? = null
    val callCenterEnabled: Boolean? get() = isCallCenterEnabled
}
