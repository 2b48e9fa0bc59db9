/*
 * Robolectric tests that run the uitesting actions against views built in the test itself: each
 * test lays out text blocks through showScreen, drives them through Pickers, UITestSDAPIOffline,
 * DragAction or MouseUiController, and asserts on what the app side received, such as dialog
 * callbacks, copied touch events or events reaching a recording UiController. tearDown calls
 * clearIdlingRegistry after every test, passed or failed.
 */
package com.genexus.android.uitesting

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.view.InputDevice
import android.view.MotionEvent
import androidx.test.espresso.UiController
import com.genexus.android.uitesting.action.DragAction
import com.genexus.android.uitesting.action.DragDownMotionPerformer
import com.genexus.android.uitesting.getters.Control
import com.genexus.android.uitesting.matchers.ControlMatchers
import com.genexus.android.uitesting.matchers.Selectors
import com.genexus.android.uitesting.utils.MouseUiController
import com.genexus.android.uitesting.utils.Pickers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ActionsTest {
    @After
    fun tearDown() = clearIdlingRegistry()

    @Test
    fun pickersSetTheDateAndTimeDialogs() {
        // Both dialog callbacks append here, date first, so one string checks both pickers and
        // their order.
        var picked = ""
        showScreen { layout ->
            layout.addView(textBlock("Birth", "Birth date").apply {
                // The callback's month counts from 0, hence m + 1; the dialog opens on 2000, month
                // 0, day 1, so the result shows the runnable changed it.
                setOnClickListener { DatePickerDialog(context, { _, y, m, d -> picked += "$y-${m + 1}-$d " }, 2000, 0, 1).showFocused() }
            })
            layout.addView(textBlock("Alarm", "Alarm").apply {
                // 24-hour mode, opening at 8:00; minutes are printed unpadded, so 5 gives "5".
                setOnClickListener { TimePickerDialog(context, { _, h, m -> picked += "$h:$m" }, 8, 0, true).showFocused() }
            })
        }

        // Month 3 has to reach the callback as 2, which m + 1 prints as 3: the runnable takes
        // months counting from 1.
        Pickers.getDatePickerRunnable("Birth", 2024, 3, 15, null).run()
        Pickers.getTimePickerRunnable("Alarm", 14, 5, null).run()

        // The space that the date callback appends separates the two results: "2024-3-15 " then
        // "14:5".
        assertEquals("2024-3-15 14:5", picked)
    }

    @Test
    fun loggedWaitTakesItsTime() {
        val start = System.currentTimeMillis()

        // Logged wait: it goes through TestCommand, so besides sleeping it writes the start line
        // checked below.
        UITestSDAPIOffline.waitImpl(300, true)

        // Thread.sleep waits at least the given time, so >= 300 holds however long logging takes.
        assertTrue(System.currentTimeMillis() - start >= 300)
        // Expects the WAIT command to log as 'wait' and WAIT_MILLIS as milliseconds, in the format
        // of TestLogger.startingCommand.
        assertTrue(logged("Starting command 'wait' with parameters [milliseconds=300]"))
    }

    @Test
    fun dragGoesFromTheControlToTheTarget() {
        val events = mutableListOf<MotionEvent>()
        showScreen { layout ->
            layout.addView(textBlock("From", "From").apply { setOnTouchListener { _, e -> events += MotionEvent.obtain(e); true } })
            layout.addView(textBlock("To", "To"))
        }
        // Screen positions as IntArray; the one of To becomes DragAction's target.
        val from = Control("From", null).position
        val to = Control("To", null).position

        // A null context looks From up anywhere on screen.
        Selectors.onControl(ControlMatchers.withName("From"), null).perform(DragAction(to, DragDownMotionPerformer()))

        // Only the first and last events are checked, the down from the performer and the up from
        // MotionEvents.sendUp; moves in between are not.
        assertEquals(MotionEvent.ACTION_DOWN, events.first().action)
        assertEquals(from[1].toFloat(), events.first().rawY, 1f)
        assertEquals(MotionEvent.ACTION_UP, events.last().action)
        // The up is compared exactly, since DragAction sends it at to converted to floats.
        assertEquals(to[0].toFloat(), events.last().rawX, 0f)
        assertEquals(to[1].toFloat(), events.last().rawY, 0f)
    }

    @Test
    fun mouseControllerInjectsMouseClicks() {
        val injected = mutableListOf<MotionEvent>()
        // The dynamic proxy records args[0] of every call as a MotionEvent and answers true, so
        // the test needs MouseUiController to call only injectMotionEvent on it; a call without
        // arguments would fail here.
        val recorder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(UiController::class.java)) { _, _, args ->
            injected += args[0] as MotionEvent
            true
        } as UiController

        val mouse = MouseUiController(recorder)
        // obtain(downTime, eventTime, action, x, y, metaState) sets no mouse source, so
        // SOURCE_MOUSE below has to come from MouseUiController; the up comes 10 ms after the
        // down.
        mouse.injectMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        mouse.injectMotionEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))

        // Both events are forwarded in order, none dropped or added.
        assertEquals(listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), injected.map { it.action })
        assertEquals(listOf(InputDevice.SOURCE_MOUSE, InputDevice.SOURCE_MOUSE), injected.map { it.source })
    }
}
