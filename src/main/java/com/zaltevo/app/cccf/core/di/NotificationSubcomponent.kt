package com.zaltevo.app.cccf.core.di

/**
 * A Dagger subcomponent; only its builder is exposed.
 */
interface NotificationSubcomponent {
    //region Builder
    interface Builder {
        fun create(activity: android.app.Activity): NotificationSubcomponent
    }
    //endregion
}
