/*
 * Runs one user flow the way a host test drives the library: a tap on a button, a read of the text
 * it changes, then a check of that text. The TestWatcher rule points the run at an in-process
 * visual testing server, and the poll rule lets Espresso see idling resources go idle. Each step's
 * Espresso work runs inside logAndRun, and GET_CONTROL_VALUE returns the value its ResultRunnable
 * produced.
 */
package com.genexus.android.uitesting

import androidx.test.espresso.action.ViewActions.click
import com.genexus.android.core.base.utils.ResultRunnable
import com.genexus.android.core.controls.GxButton
import com.genexus.android.uitesting.getters.Condition
import com.genexus.android.uitesting.getters.Control
import com.genexus.android.uitesting.logging.TestWatcher
import com.genexus.android.uitesting.matchers.ControlMatchers
import com.genexus.android.uitesting.matchers.Selectors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import visualtesting.VisualTestingServer

/** A UI test of a host app as it uses the library: the rule, then one TestCommand per step. */
@RunWith(RobolectricTestRunner::class)
class UsageExample {
    /**
     * Created as a field so the rule below can read its address; tearDown stops it after each
     * test.
     */
    private val server = VisualTestingServer()

    @get:Rule
    val watcher = TestWatcher(server.address)

    @get:Rule
    val poll = PollIdlingResources()

    @After
    fun tearDown() {
        server.stop()
        clearIdlingRegistry()
    }

    @Test
    fun greetsTheUser() {
        showScreen { layout ->
            val greeting = textBlock("Greeting", "Hello?")
            layout.addView(greeting)
            layout.addView(GxButton(this).named("Greet").apply {
                text = "Greet"
                setOnClickListener { greeting.text = "Hello Ann" }
            })
        }

        // The button is found by its tag through Selectors; a null context means no container
        // narrows the search.
        TestCommand().withCommand(TestCommand.TAP).withParameter(TestParameter.TARGET, "Greet").logAndRun(Runnable {
            Selectors.onControl(ControlMatchers.withName("Greet"), null).perform(click())
        })
        // The step's return value is the Runnable's result, the greeting text after the click.
        val greeting = TestCommand().withCommand(TestCommand.GET_CONTROL_VALUE)
            .withParameter(TestParameter.TARGET, "Greeting")
            .logAndRun(ResultRunnable { Control("Greeting", null).value })

        assertEquals("Hello Ann", greeting)
        // If the condition is false, verify throws ConditionVerificationException with this
        // message and the step fails.
        TestCommand().withCommand(TestCommand.VERIFY_CONTROL_VALUE)
            .withParameter(TestParameter.TARGET, "Greeting")
            .withParameter(TestParameter.VALUE, "Hello Ann")
            .logAndRun(Runnable { Condition(Control("Greeting", null).value == "Hello Ann").verify("Greeting should be Hello Ann") })
    }
}
