package com.zaltevo.app.cccf.widget

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.PopupMenu
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.eldevex.android.R
import com.zaltevo.app.cccf.util.PhoneMenuClickListener
import com.zaltevo.app.cccf.util.SingleEventLiveData
import com.zaltevo.app.cccf.widget.step_circle.MultiStepCircles
import com.zaltevo.app.cccf.widget.tabs.BogusTabView
import com.zaltevo.app.cccf.widget.tabs.view.ViewTab
import com.zaltevo.cccf_models.domain.model.category.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app's widgets as the screens use them, in an AppCompatActivity under the manifest's app theme. */
@RunWith(RobolectricTestRunner::class)
class AppUiTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun categoryCardShowsItsNameAndDispositionUnderTheMaterialTheme() {
        val card = CategorySettingView(activity)
        activity.setContentView(card)
        // Material's chips only inflate under a MaterialComponents theme
        CategoryChip(activity).setCategory(Category.TELEMARKETING)

        card.setValues(Category.SCAM, 2)
        val name = card.findViewById<TextView>(R.id.name)!!
        val label = card.findViewById<TextView>(R.id.action_label)!!
        assertEquals("Scam", name.text.toString())
        assertEquals("Block", label.text.toString())
        assertEquals(Category.SCAM, card.category)

        card.setDisposition(0)
        assertEquals("Allow", label.text.toString())
        card.setDisposition(-1)
        assertEquals("Syncing…", label.text.toString())
        card.setDisposition(7)
        assertEquals("Retry", label.text.toString())
    }

    @Test
    fun waggleCheckBoxTogglesOnClickAndShowsItsCheckMark() {
        val box = WaggleCheckBox(activity)
        activity.setContentView(box)
        val check = box.findViewById<View>(R.id.waggle_check)!!

        box.performClick()
        idle()
        assertTrue(box.isChecked)
        assertTrue(box.drawableState.contains(android.R.attr.state_checked))
        assertEquals(View.VISIBLE, check.visibility)

        box.performClick()
        idle()
        assertFalse(box.isChecked)
        assertEquals(View.GONE, check.visibility)
    }

    @Test
    fun toggleableRadioButtonClearsItsGroupWhenTappedAgain() {
        val group = RadioGroup(activity)
        val first = ToggleableRadioButton(activity).apply { id = View.generateViewId() }
        val second = ToggleableRadioButton(activity).apply { id = View.generateViewId() }
        group.addView(first)
        group.addView(second)

        first.performClick()
        assertEquals(first.id, group.checkedRadioButtonId)
        second.performClick()
        assertEquals(second.id, group.checkedRadioButtonId)
        second.performClick()
        assertEquals(-1, group.checkedRadioButtonId)
        assertFalse(second.isChecked)
    }

    @Test
    fun singleEventLiveDataDeliversEachValueOnce() {
        val events = SingleEventLiveData<String>()
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()
        events.observe(activity, Observer { first += it })

        events.setValue("report sent")
        // a later observer does not get the event that was already handled
        events.observe(activity, Observer { second += it })
        events.setValue("blocked")

        assertEquals(listOf("report sent", "blocked"), first)
        assertEquals(emptyList<String>(), second)
    }

    @Test
    fun stepCirclesMarkEarlierStepsSeenAndLaterOnesUnseen() {
        val circles = MultiStepCircles(activity)
        circles.selectedCircle = 2
        circles.setNumberOfCircles(3)

        val labels = (0 until circles.childCount).map { circles.getChildAt(it).findViewById<TextView>(R.id.step_label)!! }
        assertEquals(listOf("1", "2", "3"), labels.map { it.text.toString() })
        val primary = ContextCompat.getColor(activity, R.color.colorPrimary)
        val text = ContextCompat.getColor(activity, R.color.colorTextPrimary)
        assertEquals(listOf(primary, primary, text), labels.map { it.currentTextColor })
    }

    @Test
    fun tabsSwitchPagesOnTouchAndPositionsWrap() {
        val tabView = BogusTabView(activity)
        activity.setContentView(tabView)
        tabView.setupViewPager(listOf(ViewTab("Block", View(activity)), ViewTab("Allow", View(activity))))
        assertEquals(listOf("Block", "Allow"), (0 until tabView.tabHolder.childCount).map { (tabView.tabHolder.getChildAt(it) as TextView).text.toString() })

        val now = SystemClock.uptimeMillis()
        tabView.tabHolder.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(1, tabView.viewPager.currentItem)

        tabView.setPosition(4)
        assertEquals(0, tabView.viewPager.currentItem)
    }

    @Test
    fun numberMenuAndPopupOpenTheDialerMessagesAndContactsForTheE164Number() {
        val intents = mutableListOf<Intent>()
        var deleted = false
        val menu = PopupMenu(activity, View(activity)).apply { inflate(R.menu.caller_long_click_menu) }.menu
        val listener = PhoneMenuClickListener("(202) 555-0143", { intents += it }, { deleted = true })
        fun click(id: Int): Boolean = listener.onMenuItemClick(menu.findItem(id) as MenuItem)

        assertTrue(click(R.id.call))
        assertTrue(click(R.id.message))
        assertTrue(click(R.id.contact))
        assertTrue(click(R.id.delete))
        assertTrue(deleted)
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW, "com.android.contacts.action.SHOW_OR_CREATE_CONTACT"), intents.map { it.action })
        assertEquals(listOf("tel:+12025550143", "sms:+12025550143", "tel:+12025550143"), intents.map { it.dataString })

        // the caller details' number popup starts the same intents
        val actions = androidx.databinding.a(2)
        actions.e("(202) 555-0143", activity)
        assertEquals("tel:+12025550143", shadowOf(activity).nextStartedActivity.dataString)
        actions.g("(202) 555-0143", activity)
        assertEquals("sms:+12025550143", shadowOf(activity).nextStartedActivity.dataString)
        actions.f("(202) 555-0143", activity)
        assertEquals("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", shadowOf(activity).nextStartedActivity.action)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
