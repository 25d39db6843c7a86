/*
 * Base bottom sheet that shows a title and a column of option rows. Subclasses supply the title
 * text and the options. This class inflates the template, builds one text row per option and wires
 * close and row clicks. Tapping an enabled row runs its action and then dismisses the sheet.
 */
package com.zaltevo.app.cccf.main_flow.manage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.zaltevo.app.cccf.base.BaseBottomSheetFragment
import com.zaltevo.app.databinding.FragmentBottomSheetManageTemplateBinding
import com.zaltevo.app.databinding.OptionTextViewBinding
import com.eldevex.android.R

abstract class ManageBottomSheetFragment : BaseBottomSheetFragment() {
  private lateinit var binding: FragmentBottomSheetManageTemplateBinding

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    binding = FragmentBottomSheetManageTemplateBinding.inflate(inflater, container, false)
    return binding.run {
      val context = root.context
      title.text = getTitle(context)
      closeBtn.setOnClickListener { dismissAllowingStateLoss() }
      // Rows are added in list order. Each row is inflated against root only for layout params,
      // since attachToRoot is false, and is then added to optionHolder.
      options.onEach { bottomSheetOption ->
        optionHolder.addView(
            OptionTextViewBinding.bind(
                inflater.inflate(
                    R.layout.option_text_view,
                    root,
                    false,
                )
            )
                .root
                .apply {
                  setText(bottomSheetOption.titleRes)
                  // Text and icon tints use selector colour lists, so they follow the row's state,
                  // such as disabled.
                  setTextColor(ContextCompat.getColorStateList(root.context, R.color.selector_bottom_sheet_text))
                  TextViewCompat.setCompoundDrawableTintList(
                      this,
                      ContextCompat.getColorStateList(context, R.color.selector_bottom_sheet_icon),
                  )
                  // iconRes fills the start slot, and zero in the other slots means no drawable
                  // there.
                  setCompoundDrawablesRelativeWithIntrinsicBounds(
                      bottomSheetOption.iconRes, 0, 0, 0
                  )
                  // The action runs before dismissal. dismissAllowingStateLoss does not throw if
                  // the host state is already saved.
                  setOnClickListener {
                    bottomSheetOption.action.invoke()
                    dismissAllowingStateLoss()
                  }
                  // A disabled row does not respond to taps, so its action cannot be triggered
                  // from it.
                  isEnabled = bottomSheetOption.enabled
                },
        )
      }
      root
    }
  }


  abstract fun getTitle(context: Context): String

  abstract val options: List<BottomSheetOption>

  data class BottomSheetOption(
    val titleRes: Int,
    val iconRes: Int,
    val enabled: Boolean,
    val action: () -> Unit,
  )
}
