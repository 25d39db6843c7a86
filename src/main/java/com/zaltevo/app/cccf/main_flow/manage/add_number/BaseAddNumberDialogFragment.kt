/*
 * Supplies a full-screen, cancelable dialog shell for the add-number screens. It inflates a shared
 * layout whose back button calls onDismissRequested. Subclasses fill the exposed ViewStub with
 * their own layout after calling super.onCreateView.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaltevo.app.cccf.base.BaseDialogFragment
import com.eldevex.android.R

abstract class BaseAddNumberDialogFragment constructor() : BaseDialogFragment() {
    lateinit var viewStub : ViewStub
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_manage_add_number_page_base, container, false)
        isCancelable = true

        view.findViewById<TextView>(R.id.manage_add_number_back_btn)!!.setOnClickListener { onDismissRequested() }

        val root: ConstraintLayout = view.findViewById(R.id.manage_add_number_root)!!
        // Assigned only here, so a subclass must call super.onCreateView before it touches
        // viewStub, or the lateinit read throws.
        viewStub = view.findViewById(R.id.manage_add_number_view_stub)!!
        return view
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialogTheme
    }

    abstract fun onDismissRequested()
}
