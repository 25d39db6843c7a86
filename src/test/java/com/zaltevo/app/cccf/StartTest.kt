package com.zaltevo.app.cccf

import android.app.Activity
import android.app.Application
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.eldevex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zaltevo.app.cccf.base.BaseActivity
import com.zaltevo.app.cccf.intro.base.IntroActivity
import com.zaltevo.app.cccf.main.OffenderMainActivity
import com.zaltevo.app.cccf.util.preferences.PreferenceUtil
import com.zaltevo.cccf.services.RegistrationNotifier
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.google.api.services.drive.DriveScopes
import com.zaltevo.app.cccf.core.usecase.google_drive.DriveServerRule
import com.zaltevo.cccf.validatedWifi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The program's start and onboarding, one test per job, from the launcher. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @JvmStatic @BeforeClass
        fun servers() = StartServers.start()

        /** The Drive server that a Drive sign-in on the EULA fetches the key from. */
        @JvmField @ClassRule
        val drive = DriveServerRule()
    }

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun providers() = startProviders()

    private val intros = mutableListOf<ActivityController<IntroActivity>>()

    /** The launcher activity, started by the host from the package manager's launch intent. */
    private fun launchIntro(): IntroActivity {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(IntroActivity::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(IntroActivity::class.java, launch).setup().also { intros += it }.get()
    }

    /** Closes the test's launcher activities, whose screens listen to the registration singleton. */
    @After
    fun closeIntros() = intros.forEach { it.pause().stop().destroy() }

    private fun launchMain(): OffenderMainActivity =
        startRestartedOnce(context).let { Robolectric.buildActivity(OffenderMainActivity::class.java, Intent(context, OffenderMainActivity::class.java)).setup().get() }

    private fun FragmentActivity.destination(host: Int) =
        (supportFragmentManager.findFragmentById(host) as NavHostFragment).navController.currentDestination?.id

    private fun IntroActivity.at(destination: Int) = destination(R.id.intro_nav_host_fragment) == destination

    /** The host reports a validated Wi-Fi network to the app's network callbacks. */
    private fun online() {
        validatedWifi()
        startIdle(200)
    }

    /** Splash, then consent given on the EULA, up to the phone number screen. */
    private fun toPhoneVerification(intro: IntroActivity) {
        startIdle(3000) { intro.at(R.id.eulaFragment) }
        intro.findViewById<android.view.View>(R.id.cb_terms_agree)!!.performClick()
        intro.findViewById<android.view.View>(R.id.get_started)!!.performClick()
        startIdle(500) { intro.at(R.id.phoneVerificationFragment) }
    }

    private fun sendNumber(intro: IntroActivity, number: String) {
        intro.findViewById<EditText>(R.id.phone_number_entry)!!.setText(number)
        intro.findViewById<android.view.View>(R.id.send_code_btn)!!.performClick()
        startIdle(2000) { intro.at(R.id.codeVerificationFragment) }
    }

    @Test
    fun splashLeadsToEulaWhoseContinueNeedsConsent() {
        launchIntro().let { intro ->
            assertTrue(intro.at(R.id.splashFragment))
            // Paused on the splash, the app does not move on; resumed, it does.
            intros.last().pause()
            startIdle(3000)
            assertTrue(intro.at(R.id.splashFragment))
            intros.last().resume()
            startIdle(3000) { intro.at(R.id.eulaFragment) }
            assertTrue(intro.at(R.id.eulaFragment))

            val links = intro.findViewById<TextView>(R.id.legal_links)!!.text as Spanned
            val privacy = links.getSpans(0, links.length, ClickableSpan::class.java)
                .first { links.substring(links.getSpanStart(it), links.getSpanEnd(it)) == "Privacy Policy" }
            privacy.onClick(intro.findViewById(R.id.legal_links)!!)
            assertEquals("https://www.example.com/privacy", shadowOf(context as Application).nextStartedActivity.dataString)

            intro.findViewById<android.view.View>(R.id.get_started)!!.performClick()
            startIdle(500)
            assertTrue(intro.at(R.id.eulaFragment))
            assertTrue("Please accept the terms to continue" in startVisibleTexts(intro))

            intro.findViewById<android.view.View>(R.id.cb_terms_agree)!!.performClick()
            intro.findViewById<android.view.View>(R.id.get_started)!!.performClick()
            startIdle(10_000) { intro.at(R.id.phoneVerificationFragment) }
            assertTrue(intro.at(R.id.phoneVerificationFragment))
            assertTrue(PreferenceUtil(context).isEulaAccepted)
        }
    }

    @Test
    fun permissionDenialShowsHardWallThatRetriesOrOpensSettings() {
        startRegistered(context)
        launchMain().let { main ->
            startIdle(1000)
            val asked = shadowOf(main).lastRequestedPermission
            assertEquals(BaseActivity.PERMISSION_REQUEST_CODE, asked.requestCode)
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
            startIdle(500)
            assertTrue(main.supportFragmentManager.findFragmentByTag("MissingPermissions") != null)
            assertTrue("Allow" in startVisibleTexts(main) || main.supportFragmentManager.findFragmentByTag("MissingPermissions")!!.view!!.findViewById<TextView>(R.id.allow_btn)!!.isShown)

            val wall = main.supportFragmentManager.findFragmentByTag("MissingPermissions")!!
            // The system may ask again: the allow button requests the missing permissions once more.
            asked.requestedPermissions.forEach { shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(it, true) }
            wall.view!!.findViewById<android.view.View>(R.id.allow_btn)!!.performClick()
            startIdle(200)
            assertTrue(shadowOf(main).lastRequestedPermission !== asked)

            // The system will not ask again: the allow button opens the app's settings.
            asked.requestedPermissions.forEach { shadowOf(context.packageManager).setShouldShowRequestPermissionRationale(it, false) }
            wall.view!!.findViewById<android.view.View>(R.id.allow_btn)!!.performClick()
            startIdle(200)
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(context as Application).nextStartedActivity.action)
        }
    }

    @Test
    fun phoneVerificationSendsSmsChallengeForUsNumberAndRefusesInvalidOne() {
        launchIntro().let { intro ->
            toPhoneVerification(intro)
            online()

            sendNumber(intro, "(123) 456-7890")
            assertTrue(intro.at(R.id.phoneVerificationFragment))
            assertTrue(startVisibleTexts(intro).toString(), "Please enter a valid US phone number" in startVisibleTexts(intro))

            // the engage callback may come before the screen has moved on; it navigates only once
            intro.findViewById<EditText>(R.id.phone_number_entry)!!.setText("(201) 555-0123")
            intro.findViewById<android.view.View>(R.id.send_code_btn)!!.performClick()
            RegistrationNotifier.getInstance().onInitializationSuccess("+12015550123")
            startIdle(2000) { intro.at(R.id.codeVerificationFragment) }
            assertTrue(startVisibleTexts(intro).toString(), intro.at(R.id.codeVerificationFragment))
            val (number, type, code) = StartServers.nextCode()
            assertEquals("+12015550123", number)
            assertEquals("sms", type)

            // a wrong code is refused by the engage server, and the screen says so
            intro.findViewById<EditText>(R.id.code_entry)!!.setText(if (code == "000000") "111111" else "000000")
            startIdle(20_000) { "Registration failed" in startVisibleTexts(intro) }
            assertTrue("Registration failed" in startVisibleTexts(intro))
            assertTrue(intro.at(R.id.codeVerificationFragment))
        }
    }

    @Test
    fun verifiedCodeAttemptsLicenceRegistrationWhichIsRefused() {
        launchIntro().let { intro ->
            toPhoneVerification(intro)
            online()
            sendNumber(intro, "(201) 555-0144")
            val (_, _, code) = StartServers.nextCode()

            intro.findViewById<EditText>(R.id.code_entry)!!.setText(code)
            startIdle(5000) { "Registration failed" in startVisibleTexts(intro) }
            assertTrue("Registration failed" in startVisibleTexts(intro))
            assertTrue(intro.at(R.id.codeVerificationFragment))
            assertFalse(intro.isFinishing)
            assertEquals("", AppPreferences(context).prefsService.getString("token", ""))
        }
    }

    @Test
    fun driveSignInOnTheEulaIsRememberedForTheNextLaunch() {
        context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE).edit()
            .putString("email", "user@example.com").putStringSet("granted_scopes", setOf(DriveScopes.DRIVE_APPDATA)).commit()
        launchIntro().let { intro ->
            startIdle(3000) { intro.at(R.id.eulaFragment) }
            intro.findViewById<android.view.View>(R.id.cb_terms_agree)!!.performClick()
            intro.findViewById<android.view.View>(R.id.sign_in_button)!!.performClick()
            startIdle(10_000) { intro.at(R.id.phoneVerificationFragment) }
            assertTrue(intro.at(R.id.phoneVerificationFragment))
        }
        launchIntro().let { intro ->
            startIdle(3000) { intro.at(R.id.phoneVerificationFragment) }
            assertTrue(intro.at(R.id.phoneVerificationFragment))
        }
    }

    @Test
    fun mainScreenHasBottomNavigationAndAsksForCallScreeningRole() {
        startRegistered(context)
        startPermissionsGranted(context)
        shadowOf(context.getSystemService(RoleManager::class.java)).addAvailableRole(RoleManager.ROLE_CALL_SCREENING)
        launchMain().let { main ->
            startIdle(1000)
            val request = shadowOf(main).nextStartedActivityForResult
            assertEquals(1004, request.requestCode)
            assertEquals(RoleManager.ROLE_CALL_SCREENING, request.intent.getStringExtra(Intent.EXTRA_ROLE_NAME))

            val navigation = main.findViewById<BottomNavigationView>(R.id.main_bottom_nav)!!
            assertEquals(4, navigation.menu.size())
            navigation.selectedItemId = R.id.lookupNumberFragment
            startIdle(500)
            assertEquals(R.id.lookupNumberFragment, main.destination(R.id.main_nav_host_fragment))
        }
    }
}
