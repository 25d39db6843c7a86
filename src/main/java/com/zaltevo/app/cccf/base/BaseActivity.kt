/*
 * Provides a shared base for the app's activities: it injects dependencies from a lazily built
 * component in onCreate, then offers helpers for runtime permissions, snackbars, dialogs,
 * bottom-navigation badges, system settings screens and an app restart. Permission requests go
 * through askPermissions, which either reports success at once, asks the system, or gives up with
 * a snackbar. The system's answer comes back in onRequestPermissionsResult, which fires analytics
 * per permission and calls one of the abstract callbacks. The hasBeenDeniedBefore flag links the
 * two: once a denial is recorded, later requests whose rationale cannot be shown are not sent.
 * Subclasses supply rootFrame, which every snackbar attaches to.
 */
package com.zaltevo.app.cccf.base

import android.Manifest
import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.core.di.BaseInjector
import com.zaltevo.app.cccf.core.usecase.number_change.NumberChangeStore
import com.zaltevo.app.cccf.intro.PermissionDialogFragment
import com.zaltevo.app.cccf.intro.base.IntroActivity
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.app.cccf.widget.Selection
import com.zaltevo.app.cccf.widget.SpinnerDialog
import com.zaltevo.app.callassistant.widget.snackbar.CallAssistantSnackbar
import com.zaltevo.app.cccf.widget.util.BlurUtil
import com.zaltevo.cpsdk.lookup.LookupRepository
import com.zaltevo.cpsdk.registration.RegistrationManager
import com.zaltevo.cpsdk_ps.analytics.AnalyticsSink
import com.zaltevo.cpsdk_ps.util.MigrationHandler
import com.zaltevo.focore.commonandroid.util.Permission
import com.zaltevo.focore.commonandroid.util.Permission.AnswerCalls
import com.zaltevo.focore.commonandroid.util.Permission.CallPhone
import com.zaltevo.focore.commonandroid.util.Permission.PhoneState
import com.zaltevo.focore.commonandroid.util.Permission.PostNotifications
import com.zaltevo.focore.commonandroid.util.Permission.ReadCallLog
import com.zaltevo.focore.commonandroid.util.Permission.ReadContact
import com.zaltevo.focore.commonandroid.util.Permission.WriteContact
import com.zaltevo.logr.Logger
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.eldevex.android.R
import javax.inject.Inject
import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Built on first access from the application's component, so it needs the Application to be
     * App; onCreate is the first caller here.
     */
    val baseComponent: BaseInjector by lazy {
        (application as App).component.baseBuilder().create(this)
    }

    @Inject lateinit var preferences: PreferenceUtil

    @Inject lateinit var viewModelProviderFactory: ViewModelProvider.Factory

    @Inject lateinit var cpUtil: MigrationHandler

    @Inject lateinit var cpAnalytics: AnalyticsSink

    @Inject lateinit var cpLegacyLookup: LookupRepository

    @Inject lateinit var cpLegacyRegistration: RegistrationManager

    @Inject lateinit var numberChangeAssistant: NumberChangeStore

    /**
     * Holds the last spinner shown by showLoadingDialog so dismissLoadingDialog can close it.
     */
    private var loadingSpinner: SpinnerDialog? = null
    val OVERLAY_BANNER_REQUEST_CODE = 1005
    /**
     * Holds whichever snackbar was built last by any of the three snackbar methods, success ones
     * included.
     */
    private var errorSnack: CallAssistantSnackbar? = null

    /**
     * Called when every requested permission is granted, whether it was already held or granted in
     * the system dialog.
     */
    abstract fun onPermissionAllowed()

    abstract fun onPermissionDenied()

    /**
     * Called when a request is skipped because the user denied before and no rationale can be
     * shown for every permission.
     */
    abstract fun onPermissionCantBeShown()

    abstract val rootFrame: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs after super.onCreate, so subclasses can use the injected fields only
        // after their own call to super.onCreate.
        baseComponent.inject(this)
    }

    fun hideKeyboard(view: View) {
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard unconditionally; the window token ties the request to the
        // window holding this view.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        // Clearing focus stops the view from pulling the keyboard back up while it keeps focus.
        view.clearFocus()
    }

    fun requestMissingPermissions() {
        PermissionDialogFragment().show(supportFragmentManager, "MissingPermissions")
    }

    fun updateBadgeCount(
        badge: BadgeDrawable,
        count: Int,
    ) {
        // A count of zero or below hides the badge and leaves its previous number untouched.
        if (count > 0) {
            badge.isVisible = true
            badge.number = count
        } else {
            badge.isVisible = false
        }
    }

    fun createBadge(
        context: Context,
        withBottomNavigationView: BottomNavigationView,
        itemId: Int,
    ): BadgeDrawable {
        // getOrCreateBadge returns the existing badge for this item if there is one, so calling
        // again only reapplies the colours.
        val badge = withBottomNavigationView.getOrCreateBadge(itemId)
        badge.backgroundColor = ContextCompat.getColor(context, R.color.colorPrimary)
        badge.badgeTextColor = ContextCompat.getColor(context, R.color.colorAccent)
        return badge
    }

    companion object {
        const val PERMISSION_REQUEST_CODE = 2001
        /**
         * Fixed once per process from the SDK level: 33 and up adds PostNotifications, 28 and up
         * adds AnswerCalls; for example SDK 30 gives six permissions and SDK 26 gives five.
         */
        private val allPerms = when {
            Build.VERSION.SDK_INT >= 33 -> arrayOf(WriteContact, ReadContact, ReadCallLog, PhoneState, CallPhone, AnswerCalls, PostNotifications)
            Build.VERSION.SDK_INT >= 28 -> arrayOf(WriteContact, ReadContact, ReadCallLog, PhoneState, CallPhone, AnswerCalls)
            else -> arrayOf(WriteContact, ReadContact, PhoneState, CallPhone, ReadCallLog)
        }

        /**
         * For example, on a device where only contacts are granted, this returns CALL_LOG,
         * PHONE_STATE and POST_NOTIFICATIONS, in enum order.
         */
        fun getMissingPermissionGroups(context: Context): List<PermissionGroup> =
            PermissionGroup.values().filterNot { it.isGranted(context) }
    }

    private fun checkGrantResults(grantResults: IntArray): Boolean {
        // An empty array passes this loop and returns true, which is why the result handler also
        // checks isNotEmpty.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Returns true for an empty array, so askPermissions with no permissions goes straight to
     * onPermissionAllowed.
     */
    private fun hasPermissionForAll(perms: Array<Permission>): Boolean {
        perms.forEach {
            if (!it.isGranted(this)) return false
        }
        return true
    }

    /**
     * True only if the system would show a rationale for every permission; a single false blocks
     * the shortcut in askPermissions.
     */
    private fun canShowRationale(perms: Array<Permission>): Boolean {
        perms.forEach {
            if (!shouldShowRequestPermissionRationale(it.permissionName)) return false
        }
        return true
    }

    private fun reqPerm(perms: Array<Permission>) {
        // Maps each Permission to its manifest name and uses PERMISSION_REQUEST_CODE so the answer
        // is recognised in onRequestPermissionsResult.
        requestPermissions(perms.map { it.permissionName }.toTypedArray(), PERMISSION_REQUEST_CODE)
    }

    fun askAllPermissions() {
        // View events are fired for every entry of allPerms once askPermissions returns, whichever
        // branch it took; CallPhone and AnswerCalls have no event name.
        askPermissions(allPerms)
        allPerms.forEach { permission ->
            fireViewPermissionEvent(permission)
        }
    }

    /**
     * Unlike askAllPermissions this only checks, with no dialog and no callbacks.
     */
    fun hasAllPermissions() = allPerms.all { it.isGranted(this) }

    fun askContactPermission() {
        Logger.debug("Asking for contact permission")
        askPermissions(PermissionGroup.CONTACT.permissions)
    }

    fun askCallLogPermission() {
        Logger.debug("Asking for call log permission")
        askPermissions(PermissionGroup.CALL_LOG.permissions)
    }

    fun askPhoneStatePermission() {
        Logger.debug("Asking for phone state permission")
        askPermissions(PermissionGroup.PHONE_STATE.permissions)
    }

    fun askPostNotificationsPermission() {
        Logger.debug("Asking for Post Notifications permission")
        askPermissions(PermissionGroup.POST_NOTIFICATIONS.permissions)
    }

    /**
     * Kept only in this activity instance, so it starts false again whenever the activity is
     * recreated.
     */
    private var hasBeenDeniedBefore = false

    fun hasContactPermission() = PermissionGroup.CONTACT.isGranted(this)

    fun hasCallLogPermission() = PermissionGroup.CALL_LOG.isGranted(this)

    fun hasPhoneStatePermission() = PermissionGroup.PHONE_STATE.isGranted(this)

    fun hasPostNotificationPermission() = PermissionGroup.POST_NOTIFICATIONS.isGranted(this)

    /**
     * Three outcomes: all granted calls onPermissionAllowed at once; otherwise the system dialog
     * is requested if a rationale applies to every permission or no denial has been recorded yet;
     * otherwise a snackbar is shown and onPermissionCantBeShown runs.
     */
    private fun askPermissions(perms: Array<Permission>) {
        if (!hasPermissionForAll(perms)) {
            Logger.debug("Device is >= M and at least one of the permissions is not granted")
            if (canShowRationale(perms)) {
                Logger.debug("Requesting permission, dialog must pop up now")
                reqPerm(perms)
            } else if (!hasBeenDeniedBefore) {
                Logger.debug("Requesting permission (not denied before), dialog must pop up now")
                reqPerm(perms)
            } else {
                Logger.debug("Permissions can not be shown")
                showSimpleErrorSnackbar("Please allow permission to continue")
                onPermissionCantBeShown()
            }
        } else {
            Logger.debug("Permissions are wither allowed already or the device is < M")
            onPermissionAllowed()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request codes other than PERMISSION_REQUEST_CODE are left to the superclass call above.
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> {
                // An empty result, as when the request is interrupted, and any single denial both
                // count as a denial of the whole request.
                if (grantResults.isNotEmpty() && checkGrantResults(grantResults)) {
                    Logger.debug("Permissions ALLOWED by user")
                    permissions.forEach { permissionName ->
                        fireAllowPermissionEvent(permissionName)
                    }
                    onPermissionAllowed()
                } else {
                    Logger.debug("Permissions Denied by user")
                    // Recorded so the next askPermissions whose rationale cannot be shown takes
                    // the snackbar branch instead of requesting again.
                    hasBeenDeniedBefore = true
                    showSimpleErrorSnackbar("Please allow permission to continue")
                    permissions.forEach { permissionName ->
                        fireDenyPermissionEvent(permissionName)
                    }
                    onPermissionDenied()
                }
            }
        }
    }

    fun launchSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package: URI opens this app's own details page in system settings.
        intent.data = Uri.parse("package:$packageName")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        startActivity(intent)
    }

    fun showSimpleErrorSnackbar(
        error: String,
        subtitle: String? = null,
    ) {
        val builder = CallAssistantSnackbar.Builder(
            title = error,
        )
        // The subtitle is set only when given, so the builder keeps its own default otherwise.
        if (subtitle != null) {
            builder.subtitle = Selection.TextSelection(subtitle)
        }
        // Colours are passed as resource ids, not resolved colour values.
        builder.bgColor = R.color.red_error
        builder.titleColor = R.color.colorTextPrimary
        builder.subtitleColor = R.color.colorTextPrimary
        // Needs rootFrame from the subclass, so this cannot run before the subclass can return it.
        val build = builder.build(this, rootFrame)
        build.show()
        errorSnack = build
    }

    fun showSimpleSuccessSnackbar(
        message: String,
        subtitle: String? = null,
    ) {
        val builder = CallAssistantSnackbar.Builder(
            title = message,
        )
        if (subtitle != null) {
            builder.subtitle = Selection.TextSelection(subtitle)
        }
        builder.bgColor = R.color.colorAccent
        builder.titleColor = R.color.blue_prussian
        builder.subtitleColor = R.color.black
        val build = builder.build(this, rootFrame)
        build.show()
        errorSnack = build
    }

    /**
     * Lets callers set every builder option; only attaching to rootFrame and showing are done
     * here.
     */
    fun showSnackbar(builder: CallAssistantSnackbar.Builder) {
        val build = builder.build(this, rootFrame)
        build.show()
        errorSnack = build
    }

    // Restarts the app from the intro screen and terminates the current process.
    fun triggerRebirth(context: Context) {
        Logger.debug("Rebirth Initiated")
        // Tracking and migrate both run before the process ends, since nothing after exit(0)
        // executes.
        cpAnalytics.track("rebirth_triggered")

        cpUtil.migrate()

        val i = Intent(context, IntroActivity::class.java)
        // NEW_TASK lets the start succeed when the context is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(i)
        if (context is Activity) {
            context.finish()
        }
        // Ends the whole process with status 0, so the new IntroActivity starts in a fresh
        // process.
        Runtime.getRuntime().exit(0)
    }

    fun requestOverlayPermission() {
        // Nothing happens when overlays are already allowed; the result comes back to
        // onActivityResult with OVERLAY_BANNER_REQUEST_CODE.
        if (!Settings.canDrawOverlays(this)) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            startActivityForResult(intent, OVERLAY_BANNER_REQUEST_CODE)
        }
    }

    fun requestToSetCallScreener() {
        // RoleManager exists only from Android Q, so on older devices this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = getSystemService(ROLE_SERVICE) as RoleManager
            val intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING)
            startActivityForResult(intent, 1004)
        }
    }

    /**
     * Groups permissions the app checks together; a group counts as granted only when all its
     * permissions are.
     */
    enum class PermissionGroup(val permissions: Array<Permission>) {
        CONTACT(arrayOf(ReadContact, WriteContact)),
        CALL_LOG(arrayOf(ReadCallLog)),
        /**
         * From P the group includes AnswerCalls; below P it includes ReadCallLog, so it overlaps
         * CALL_LOG there.
         */
        PHONE_STATE(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            arrayOf(PhoneState, CallPhone, AnswerCalls)
        } else {
            arrayOf(PhoneState, CallPhone, ReadCallLog)
        }),
        POST_NOTIFICATIONS(arrayOf(PostNotifications));

        fun isGranted(context: Context) = permissions.all { it.isGranted(context) }
    }

    private fun fireAllowPermissionEvent(permissionName: String) {
        // Only five manifest names map to an event; CALL_PHONE and ANSWER_PHONE_CALLS give null
        // and nothing is tracked.
        val eventName = when (permissionName) {
            Manifest.permission.WRITE_CONTACTS -> "perm_write_contact_native_allow"
            Manifest.permission.READ_CONTACTS -> "perm_read_contact_native_allow"
            Manifest.permission.READ_CALL_LOG -> "perm_call_log_native_allow"
            Manifest.permission.READ_PHONE_STATE -> "perm_phone_state_native_allow"
            Manifest.permission.POST_NOTIFICATIONS -> "perm_post_notifications_native_allow"
            else -> null
        }
        eventName?.run {
            cpAnalytics.track(eventName)
            Logger.debug("FireAnalytics user tapped 'allow' on native modal for $eventName")
        }
    }

    private fun fireDenyPermissionEvent(permissionName: String) {
        val eventName = when (permissionName) {
            Manifest.permission.WRITE_CONTACTS -> "perm_write_contact_native_deny"
            Manifest.permission.READ_CONTACTS -> "perm_read_contact_native_deny"
            Manifest.permission.READ_CALL_LOG -> "perm_call_log_native_deny"
            Manifest.permission.READ_PHONE_STATE -> "perm_phone_state_native_deny"
            Manifest.permission.POST_NOTIFICATIONS -> "perm_post_notifications_native_deny"
            else -> null
        }
        eventName?.run {
            cpAnalytics.track(eventName)
            Logger.debug("FireAnalytics user tapped 'deny' on native modal for $eventName")
        }
    }

    private fun fireViewPermissionEvent(perm: Permission) {
        // Matches Permission objects rather than manifest strings, unlike the allow and deny
        // mappers.
        val eventName = when (perm) {
            WriteContact -> "perm_write_contact_native_view"
            ReadContact -> "perm_read_contact_native_view"
            PhoneState -> "perm_phone_state_native_view"
            ReadCallLog -> "perm_call_log_native_view"
            PostNotifications -> "perm_post_notifications_native_view"
            else -> null
        }
        eventName?.run {
            cpAnalytics.track(eventName)
            Logger.debug("FireAnalytics user shown native permission modal for $eventName")
        }
    }

    fun showLoadingDialog(bitmap: Bitmap? = null) {
        Logger.info("Showing loading dialog.")
        // Runs in lifecycleScope, so it is cancelled if the activity is destroyed before the
        // dialog is shown.
        lifecycleScope.launch {
            // Closes any spinner already open so a second call does not leave the first one
            // untracked.
            dismissLoadingDialog()
            // Without a supplied bitmap, a blurred copy of the screen is produced first.
            val bgBitmap = bitmap
                ?: BlurUtil.getBlurredCopyOfScreen(this@BaseActivity)
            val spinner = SpinnerDialog()
            spinner.show(supportFragmentManager, "Loading")
            loadingSpinner = spinner
        }
    }

    fun showAlertDialog(
        dialogTitle: String,
        message: String? = null,
        positiveButtonTxt: String = getString(R.string.general_text_yes),
        cancelText: String? = null,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
    ) {
        // Null message, cancelText and callbacks are passed through unchanged to
        // AlertDialogFragment.
        val alertDialog = AlertDialogFragment(
            title = dialogTitle,
            message = message,
            confirmText = positiveButtonTxt,
            cancelText = cancelText,
            onConfirm = onConfirm,
            onCancel = onCancel,
        )
        alertDialog.show(this.supportFragmentManager, "CallAssistantDialog")
    }

    fun dismissLoadingDialog() {
        // Allowing state loss lets this run after onSaveInstanceState without throwing; with no
        // spinner it does nothing.
        loadingSpinner?.dismissAllowingStateLoss()
    }
}
