/*
 * Shows a non-cancelable alert card with a title, an optional message, confirm text and an
 * optional cancel button, inflated from a custom layout on a transparent dialog window. The
 * constructor stores the texts in the arguments bundle and the private getters read them back on
 * each access, so view setup uses whatever survived recreation. onCreateView looks up the four
 * text views by id, fails fast with a NullPointerException naming any missing id, and then wires
 * confirm to ActionClickListener code 0 and cancel to NavigationClickListener code 0. Those
 * listeners dismiss the dialog and then invoke onConfirm or onCancel.
 */
package com.zaltevo.app.cccf.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.paging.y
import androidx.viewbinding.ViewBindings
import com.eldevex.android.R

/**
 * A null message hides the message text and a null cancelText hides the cancel button. The confirm
 * button is always shown. The texts are kept in the arguments, so the dialog the framework recreates
 * through the no-argument constructor (after a rotation) shows them again; the callbacks are not kept.
 */
class AlertDialogFragment(
    title: String = "",
    message: String? = null,
    confirmText: String = "",
    cancelText: String? = null,
    val onConfirm: (() -> Unit)? = null,
    val onCancel: (() -> Unit)? = null
) :
    BaseDialogFragment() {

    init {
        // This runs on every construction, including the framework's no-argument one, which stores
        // the defaults; on recreation the framework then sets the saved arguments, replacing those
        // defaults before onCreateView reads them.
        arguments = bundleOf("title" to title, "message" to message, "confirmText" to confirmText, "cancelText" to cancelText)
    }

    /**
     * title and confirmText use !! because init always stores non-null Strings for them, so a
     * bundle missing either key would throw here.
     */
    private val title get() = requireArguments().getString("title")!!
    private val message get() = requireArguments().getString("message")
    private val confirmText get() = requireArguments().getString("confirmText")!!
    private val cancelText get() = requireArguments().getString("cancelText")

    lateinit var binding: y

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Clearing both the window background and the container background leaves only the card's
        // own shape visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        container?.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                android.R.color.transparent
            )
        )

        val view = inflater.inflate(
            R.layout.dialog_call_assistant_alert, container, false
        )
        binding = view.let {

            binding = y(
                it as CardView,
                ViewBindings.findChildViewById<View>(it, R.id.cancel) as TextView? ?: run {
                    val name = it.resources.getResourceName(R.id.cancel)
                    throw NullPointerException("Missing required view with ID: $name")
                },
                ViewBindings.findChildViewById<View>(it, R.id.confirm) as TextView? ?: run {
                    val name = it.resources.getResourceName(R.id.confirm)
                    throw NullPointerException("Missing required view with ID: $name")
                },
                ViewBindings.findChildViewById<View>(it, R.id.message_tv) as TextView? ?: run {
                    val name = it.resources.getResourceName(R.id.message_tv)
                    throw NullPointerException("Missing required view with ID: $name")
                },
                ViewBindings.findChildViewById<View>(it, R.id.title_tv) as TextView? ?: run {
                    val name = it.resources.getResourceName(R.id.title_tv)
                    throw NullPointerException("Missing required view with ID: $name")
                }
            )

            return@let binding
        }.apply {

            (j as TextView).text = title

            message?.let {
                (i as TextView).text = message
            } ?: let {
                (i as TextView).visibility = View.GONE
            }

            cancelText?.let {
                (g as TextView).text = cancelText
                (g as TextView).setOnClickListener(NavigationClickListener(this@AlertDialogFragment, 0))
            } ?: let {
                (g as TextView).visibility = View.GONE
            }

            (h as TextView).text = confirmText

            (h as TextView).setOnClickListener(ActionClickListener(this@AlertDialogFragment, 0))
        }

        // setCancelable(false), together with the isCancelable override, turns off back-press and
        // outside-touch dismissal, so only the two buttons close the dialog.
        setCancelable(false)

        return binding.b as CardView
    }

    /**
     * The transaction is committed with state loss allowed, so calling show after the host saved
     * its state does not throw, though the dialog may then be missing after recreation.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    override fun isCancelable(): Boolean = false
}
