/*
 * Routes a click by the integer kind: kind 0 handles the permission dialog's allow button, and any
 * other kind runs a bottom-sheet option and closes the sheet. The owner and target are cast
 * according to kind, so callers must pair them correctly or a ClassCastException is thrown. For
 * kind 0 it gathers the ungranted permissions. It then either opens the app's settings screen or
 * requests them with code 2001, which PermissionDialogFragment.onRequestPermissionsResult handles.
 */
package com.zaltevo.app.cccf.intro

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.zaltevo.app.cccf.base.BaseActivity
import com.zaltevo.app.cccf.main_flow.manage.ManageBottomSheetFragment
import com.zaltevo.app.databinding.ConstraintBinding
import com.zaltevo.logr.Logger2

class DialogClickListener(
  @JvmField val owner: Any?,
  @JvmField val target: Any?,
  @JvmField val kind: Int,
) : View.OnClickListener {
  override fun onClick(view: View?) {
    when (kind) {
      0 -> with(owner as PermissionDialogFragment) {
        val binding = target as ConstraintBinding
        // Flattens the groups into single permissions and keeps only those not yet granted in the
        // layout's context.
        val permissions = missingPermissions
          .flatMap { it.permissions.toList() }
          .filterNot { it.isGranted(binding.rootLayout.context) }
          .toTypedArray()

        if (
          BaseActivity.getMissingPermissionGroups(binding.rootLayout.context).isNotEmpty()
        ) {
          Logger2.log(
            "Device is >= M and at least one of the permissions is not granted",
          )

          // True only if a rationale may be shown for every ungranted permission. A single false
          // result sends the user to settings instead, and an empty array gives true.
          val canShowRequestRationale = permissions
            .all { permission ->
              val shouldShow = shouldShowRequestPermissionRationale(permission.permissionName)
              Logger2.log(
                "User checked ${!shouldShow} \"never ask again\" for Permission ${permission.name}",
              )
              shouldShow
            }

          if (!canShowRequestRationale) {
            Logger2.log("Permissions can not be shown")
            (context ?: return).let { context ->
              dismiss()
              Logger2.log("Launching Permission settings")
              // Opens this package's app-details settings screen, and NO_HISTORY keeps that screen
              // off the back stack.
              Intent().let {
                it.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                it.data = Uri.parse("package:${context.packageName}")
                it.addCategory(Intent.CATEGORY_DEFAULT)
                it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                context.startActivity(it)
              }
            }
          } else {
            Logger2.log("Requesting permission, dialog must pop up now")
            val permissionsStringArray = permissions.map { it.permissionName }.toTypedArray()
            // request code checked in PermissionDialogFragment.onRequestPermissionsResult
            requestPermissions(
              permissionsStringArray,
              2001,
            )
          }
        } else {
          Logger2.log("Permissions are wither allowed already or the device is < M")
          // Informs the hosting activity and closes the dialog.
          notifyPermissionAllowed()
        }
      }

      else -> with(owner as ManageBottomSheetFragment.BottomSheetOption) {
        val fragment = target as ManageBottomSheetFragment
        // The option's action runs before the sheet is dismissed.
        action.invoke()
        fragment.dismiss()
      }
    }
  }
}
