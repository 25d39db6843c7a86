/*
 * Shows a full-screen, non-cancelable dialog that blocks the host until its missing permission
 * groups are granted. onViewCreated fills missingPermissions, the allow button hands off to
 * DialogClickListener kind 0, and results for request code 2001 come back here. Whenever every
 * group is granted, whether on resume or after a granted result, notifyPermissionAllowed informs a
 * BaseActivity host and dismisses. A denial shows an error snackbar and refreshes the missing
 * list.
 */
package com.zaltevo.app.cccf.intro

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltevo.app.cccf.base.BaseActivity
import com.zaltevo.app.cccf.base.BaseDialogFragment
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.zaltevo.app.databinding.ConstraintBinding
import com.zaltevo.logr.Logger2
import com.eldevex.android.R

class PermissionDialogFragment : BaseDialogFragment() {

  /**
   * Set in onViewCreated and refreshed after a denial; onResume reads it, which relies on
   * onViewCreated having run first.
   */
  lateinit var missingPermissions: List<BaseActivity.PermissionGroup>
  lateinit var binding: ConstraintBinding
  fun notifyPermissionAllowed() {
    (activity as? BaseActivity)?.onPermissionAllowed()
    dismiss()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    inflater.inflate(R.layout.dialog_hardwall_permissions, container, false).let {
      binding = ConstraintBinding.bind(it)
      // The call-log row is hidden below API 28.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) binding.permissionCallLog.visibility = View.GONE
      binding.allowBtn.setOnClickListener(DialogClickListener(this, binding, 0))
    }
    // Back presses and outside taps cannot close it, so only notifyPermissionAllowed or the
    // settings path dismisses it.
    isCancelable = false
    return binding.rootLayout
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray,
  ) {
    when (requestCode) {
      2001 -> {
        // An empty grantResults, as from an interrupted request, counts as a denial.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
          Logger2.log("Permissions ALLOWED by user")
          notifyPermissionAllowed()
        } else {
          Logger2.log("Permissions Denied by user")
          Logger2.warn("At least one permission was denied")
          context?.let { context ->
            CallAssistantSnackbar.Builder("Please allow permission to continue")
              .also { builder ->
                builder.bgColor = R.color.red_error
                // The snackbar is anchored to rootView, and its margins are adjusted before it is
                // shown.
                getContext()?.let { builder.build(it, rootView) }?.let { snackbar ->
                  adjustSnackbarMargins(snackbar)
                  snackbar.show()
                }
              }
            // Refreshed so the next click requests only the groups still missing.
            missingPermissions = BaseActivity.getMissingPermissionGroups(context)
          }
        }
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Proceeds when nothing is missing or every group is now granted, which also covers returning
    // from the settings screen after granting there.
    if (missingPermissions.isEmpty() ||
      missingPermissions.all {
        it.isGranted(requireContext()).also { isGranted ->
          Logger2.log("Permission ${it.name} has permission = $isGranted")
        }
      }
    ) {
      notifyPermissionAllowed()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    missingPermissions = BaseActivity.getMissingPermissionGroups(view.context)
  }

  /**
   * Applies the full-screen dialog theme.
   */
  override fun getTheme(): Int = R.style.FullScreenDialogTheme
}
