package com.zaltevo.app.cccf.core.di

/**
 * A Dagger subcomponent; only its builder is exposed.
 */
interface DriveSubcomponent {
    //region Builder
    interface Builder {
        fun build(activity: android.app.Activity): DriveSubcomponent
    }
    //endregion
}
