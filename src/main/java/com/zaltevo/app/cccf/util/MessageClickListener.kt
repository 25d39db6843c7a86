/*
 * Forwards a click to the owner's g method with the phone number and context captured at
 * construction; the clicked view is ignored.
 */
package com.zaltevo.app.cccf.util

import android.content.Context
import android.view.View

class MessageClickListener(
    private val owner: androidx.databinding.a,
    private val phoneNumber: String,
    private val context: Context
) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.g(
            phoneNumber,
            context
        )
    }
}
