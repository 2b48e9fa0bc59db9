/*
 * Checks the read-only getters of the test library against real views on a Robolectric screen:
 * Control, Grid, Root, Condition, the view-visible idling resources and the absence assertions.
 * Each test builds its views through showScreen, which sets the layout as content and idles the
 * main looper, so layout and window state are settled before any getter runs. Controls are found
 * by the tag that named sets, and an optional context name picks among views that share a tag. The
 * idling registry is process-wide, so tearDown empties it after every test.
 */
package com.genexus.android.uitesting

import android.app.ActionBar
import android.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.test.espresso.Espresso.onView
import androidx.test.espresso.matcher.ViewMatchers.withText
import com.genexus.android.core.controls.DataBoundControl
import com.genexus.android.core.controls.GxCheckBox
import com.genexus.android.core.fragments.GridContainer
import com.genexus.android.uitesting.assertions.ViewAssertions
import com.genexus.android.uitesting.getters.Condition
import com.genexus.android.uitesting.getters.ConditionVerificationException
import com.genexus.android.uitesting.getters.Control
import com.genexus.android.uitesting.getters.Grid
import com.genexus.android.uitesting.getters.Root
import com.genexus.android.uitesting.idlingresources.StrippedViewVisibleIdlingResource
import com.genexus.android.uitesting.idlingresources.ViewVisibleIdlingResource
import com.genexus.android.uitesting.utils.ViewHelper
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GettersTest {
    @After
    fun tearDown() = clearIdlingRegistry()

    @Test
    fun controlReadsItsState() {
        // Captured inside the builder so the test can later compute the expected on-screen center
        // from the real view.
        lateinit var caption: View
        showScreen { layout ->
            layout.addView(DataBoundControl(this, textBlock("", "Ann")).named("Name"))
            layout.addView(textBlock("Caption", "Welcome").apply { isEnabled = false }.also { caption = it })
            layout.addView(DataBoundControl(this, GxCheckBox(this).apply { isChecked = true }).named("Agree"))
        }

        assertEquals("Ann", Control("Name", null).value)
        assertEquals("Welcome", Control("Caption", null).value)
        assertFalse(Control("Caption", null).isEnabled)
        assertTrue(Control("Caption", null).isVisible)
        // A name with no matching view reads as not visible rather than throwing.
        assertFalse(Control("Missing", null).isVisible)
        assertTrue(Control("Agree", null).checkboxValue)
        val location = IntArray(2).also { caption.getLocationOnScreen(it) }
        // Expected center uses (size - 1) / 2 on each axis, so a view at x = 10 that is 101 pixels
        // wide is expected at x = 60, and an even width of 100 rounds down to 59.
        val center = intArrayOf(location[0] + (caption.width - 1) / 2, location[1] + (caption.height - 1) / 2)
        assertArrayEquals(center, Control("Caption", null).position)
    }

    @Test
    fun gridCountsItsRows() {
        // rowsCount is expected to equal the size of the container's data list, here 3.
        showScreen { it.addView(GridContainer(this).apply { data = listOf("a", "b", "c") }.named("Grid1")) }

        assertEquals(3, Grid("Grid1", null).rowsCount)
    }

    @Test
    fun contextTellsControlsOfOneNameApart() {
        showScreen { layout ->
            for (container in listOf("Left", "Right")) {
                // Each container holds a text block tagged Total, so the name alone is ambiguous
                // and only the context can select one.
                layout.addView(LinearLayout(this).named(container).apply { addView(textBlock("Total", container)) })
            }
            // DISPLAY_SHOW_CUSTOM must be set, or the custom view would not be shown; the context
            // "applicationbar" then resolves to this third Total.
            actionBar!!.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
            actionBar!!.customView = textBlock("Total", "Bar")
        }

        assertEquals("Right", Control("Total", "Right").value)
        assertEquals("Bar", Control("Total", "applicationbar").value)
    }

    @Test
    fun stepScrollsTheTargetIntoView() {
        // Set inside the builder so visibility can be checked before and after the step.
        lateinit var far: View
        showScreen { layout ->
            layout.addView(ScrollView(this).apply {
                addView(LinearLayout(this@showScreen).apply {
                    orientation = LinearLayout.VERTICAL
                    // A 2000-pixel spacer pushes the target below the visible part of the scroll
                    // view, which the first assertion confirms.
                    addView(View(this@showScreen), LinearLayout.LayoutParams(10, 2000))
                    addView(textBlock("Far", "Far away").also { far = it })
                })
            })
        }
        assertFalse(ViewHelper.isFullyVisible(far))

        // The runnable does nothing, so any scrolling comes from logAndRun handling the TARGET
        // parameter before it runs the step.
        TestCommand().withCommand(TestCommand.TAP).withParameter(TestParameter.TARGET, "Far").logAndRun(Runnable { })

        assertTrue(ViewHelper.isFullyVisible(far))
    }

    @Test
    fun viewWaitsGoIdleOnceTheControlShows() {
        lateinit var layout: LinearLayout
        val activity = showScreen { layout = it }
        val byName = ViewVisibleIdlingResource(null, "Name")
        // The expected text differs from the shown "Total: 10" only in whitespace, so this variant
        // is expected to compare without that difference.
        val byText = StrippedViewVisibleIdlingResource(null, "Total:\n 10")
        // Both report busy while no matching view exists yet.
        assertFalse(byName.isIdleNow)
        assertFalse(byText.isIdleNow)

        layout.addView(activity.textBlock("Name", "Ann"))
        layout.addView(activity.textBlock("", "Total: 10"))
        // Idling the looper lays out the newly added views; without it they would not count as
        // visible.
        idleMainLooper()

        assertTrue(byName.isIdleNow)
        assertTrue(byText.isIdleNow)
    }

    @Test
    fun rootIsTheTopmostWindowBesideTheActivity() {
        val activity = showScreen { }
        // With only the activity window present there is no other window to return.
        assertNull(Root().nonMainView)

        val dialog = AlertDialog.Builder(activity).setMessage("Saved").show()
        idleMainLooper()

        // Once the dialog is shown, its window's decor view is the topmost window besides the
        // activity.
        assertSame(dialog.window!!.decorView, Root().nonMainView)
    }

    @Test
    fun absenceAssertionsFailOnlyForAShownView() {
        showScreen { layout ->
            layout.addView(textBlock("Shown", "Shown"))
            // The text block is itself visible but sits in an invisible parent, which both
            // assertions must treat as not displayed.
            layout.addView(LinearLayout(this).apply { visibility = View.INVISIBLE; addView(textBlock("Hidden", "Hidden")) })
        }

        // Each assertion passes for a missing view and a hidden one and fails only for a view on
        // screen.
        for (assertion in listOf(ViewAssertions.isNotPresent(), ViewAssertions.isNotDisplayed())) {
            onView(withText("Missing")).check(assertion)
            onView(withText("Hidden")).check(assertion)
            assertThrows(AssertionError::class.java) { onView(withText("Shown")).check(assertion) }
        }
    }

    @Test
    fun conditionFailsWithItsMessage() {
        // A true condition returns without throwing, so its message is never used.
        Condition(true).verify("never shown")

        val error = assertThrows(ConditionVerificationException::class.java) { Condition(false).verify("Total is wrong") }
        assertEquals("Total is wrong", error.message)
    }
}
