package com.zaltevo.app.cccf

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start (README): the host creates the Application named in the manifest, launches
 * the launcher activity from the package manager's launch intent, lets the splash run, then prints
 * the texts of the screen it reaches and writes its screenshot (-Dstart.screenshot, default
 * target/start-screen.png). The local replacement servers start first. Not a test: run it with
 * mvn test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartRunner {
    companion object {
        @JvmStatic @BeforeClass
        fun servers() = StartServers.start()
    }

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        startProviders()
        val launch: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<android.app.Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        startIdle(3000)
        val screen = File(System.getProperty("start.screenshot", "target/start-screen.png"))
        startScreenshot(activity, screen)
        println()
        println("== ${activity.javaClass.simpleName} shows:")
        startVisibleTexts(activity).forEach { println("  $it") }
        println("== screenshot: ${screen.absolutePath}")
    }
}
