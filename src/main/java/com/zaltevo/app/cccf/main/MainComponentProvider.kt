package com.zaltevo.app.cccf.main

import com.zaltevo.app.cccf.main_flow.manage.add_number.ContactPickerDialogFragment

/**
 * Implemented by the application: injects the fragments that the base injector does not cover.
 * ContactPickerDialogFragment gets its phone number formatter from it.
 */
interface MainComponentProvider {
    fun fragmentComponent(): FragmentComponent

    interface FragmentComponent {
        fun inject(fragment: ContactPickerDialogFragment)
    }
}
