/*
 * Lets the user type a US phone number in a dialog and enables the action button only once the
 * text looks like a complete ten-digit number. A PhoneNumberFormattingTextWatcher subclass formats
 * the field for the US region, strips non-digits from inserted text before formatting, and
 * re-checks the button after each change. The button label comes from the arguments, and clicks go
 * to VerificationMultiClickListener with this fragment. numberET and actionBtn are assigned in
 * onCreateView before the watcher is attached, which the watcher depends on.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number

import android.content.res.ColorStateList
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.TextViewCompat
import com.zaltevo.app.cccf.intro.verification.VerificationMultiClickListener
import com.eldevex.android.R
import java.util.regex.Pattern

/**
 * The action label is kept in the arguments. The dialog that the framework recreates through the
 * no-argument constructor (after a rotation) does not keep onNumberEntered, so it closes.
 */
class ManualNumberEntryDialogFragment constructor(@StringRes actionLabelRes: Int = 0,
                                                  internal val onNumberEntered: (String) -> Unit = {}) : BaseAddNumberDialogFragment() {
    init {
        arguments = bundleOf("actionLabelRes" to actionLabelRes)
    }

    private val actionLabelRes get() = requireArguments().getInt("actionLabelRes")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is non-null only after a restore, so every recreated instance closes
        // at once.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onDismissRequested() {
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        viewStub.apply {
            layoutResource = R.layout.manage_add_number_manual
        }.inflate().apply {
            numberET = findViewById(R.id.manage_add_number_manual_number_et)!!
            actionBtn = findViewById(R.id.manage_add_number_manual_action_btn)!!
            // Starts disabled because the field is empty and afterTextChanged has not yet run.
            actionBtn.isEnabled = false
            numberET.leftDrawable(R.drawable.ic_call, R.color.colorTextSecondary)
            numberET.addTextChangedListener(phoneNumberWatcher)
            actionBtn.setText(actionLabelRes)
            // The click checks the digits, hands on the number in E.164 form and dismisses.
            actionBtn.setOnClickListener(VerificationMultiClickListener(this@ManualNumberEntryDialogFragment, 1))
        }
        return view
    }

    // Tints the compound drawables with the given colour and puts the icon at the start at its
    // intrinsic size, so no bounds are needed.
    private fun AppCompatEditText.leftDrawable(@DrawableRes idRes: Int, @ColorRes color: Int) {
        val drawable = AppCompatResources.getDrawable(context, idRes)
        TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, color)))
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    private val phoneNumberWatcher = object : PhoneNumberFormattingTextWatcher("US") {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            // A formatted ten-digit number such as "(555) 123-4567" is 14 characters and matches.
            // "1 555-123-4567" is also 14 characters, but the pattern fails on its leading "1 ",
            // so the button stays disabled.
            actionBtn.isEnabled = !s.isNullOrBlank() && s.length >= 14 && Pattern.compile("\\(?\\d{3}\\)?-? *\\d{3}-? *-?\\d{4}").matcher(s).matches()
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The inserted span is count characters from start. Pasting "+1 (555)" at 0 gives
            // count 8, digits "1555" and nonDigitCount 4.
            val selection = s?.subSequence(start, start + count)?.toString() ?: ""
            val nonDigitCount =  selection.filter { char -> !char.isDigit() }.length
            // Inserted text with non-digits is passed on with only its digits
            if(nonDigitCount > 0) {
                val justDigits = selection.filter { char -> char.isDigit() }
                // The rebuilt digits-only string, with count reduced by nonDigitCount, goes only
                // to the parent watcher; the EditText's own text is not changed here.
                super.onTextChanged("${s?.subSequence(0, start)?.toString()}$justDigits${s?.subSequence(start + count, s.length)?.toString()}", start, before, count - nonDigitCount)
            } else super.onTextChanged(s, start, before, count)
        }
    }

    internal lateinit var numberET: AppCompatEditText
    // Read by afterTextChanged, so it must be assigned before the watcher is attached, as
    // onCreateView does.
    private lateinit var actionBtn: Button
}
