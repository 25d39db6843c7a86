package com.zaltevo.app.cccf.core.di

import com.zaltevo.app.cccf.base.BaseActivity
import com.zaltevo.app.cccf.base.BaseBottomSheetFragment
import com.zaltevo.app.cccf.base.BaseDialogFragment
import com.zaltevo.app.cccf.base.BaseFragment

/**
 * Injector for the base activity and fragment classes.
 */
interface BaseInjector {
    //region Builder
    interface Builder {
        fun create(activity: BaseActivity): BaseInjector
    }
    //endregion

    //region Injectors
    fun inject(activity: BaseActivity)
    /**
     * Dagger injects only the fields of the parameter's declared type, so each base class needs
     * its own method here.
     */
    fun inject(fragment: BaseBottomSheetFragment)
    fun inject(fragment: BaseDialogFragment)
    fun inject(fragment: BaseFragment)
    //endregion
}
