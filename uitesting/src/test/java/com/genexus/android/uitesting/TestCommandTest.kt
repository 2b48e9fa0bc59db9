/*
 * Checks how TestCommand wraps a test step and how TestWatcher prepares a run. A step needs a
 * command; logAndRun logs start and end with its parameters, returns a ResultRunnable's value, and
 * on failure rethrows the same exception after saving a screenshot named from the current test and
 * command. Before the step runs, it registers a wait chosen by command and EXPECTED value, which
 * the tests read back from the registry inside the step. The poll rule keeps asking the registered
 * resources so Espresso inside a step can see them go idle.
 */
package com.genexus.android.uitesting

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.test.espresso.Espresso.onView
import androidx.test.espresso.IdlingPolicies
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.assertion.ViewAssertions.matches
import androidx.test.espresso.matcher.ViewMatchers.isDisplayed
import androidx.test.espresso.matcher.ViewMatchers.isRoot
import com.genexus.android.core.base.utils.ResultRunnable
import com.genexus.android.core.controls.LoadingIndicatorView
import com.genexus.android.core.utils.UITestingUtils
import com.genexus.android.uitesting.idlingresources.StrippedViewVisibleIdlingResource
import com.genexus.android.uitesting.idlingresources.ViewVisibleIdlingResource
import com.genexus.android.uitesting.idlingresources.WaitingIdlingResource
import com.genexus.android.uitesting.logging.TestWatcher
import com.genexus.android.uitesting.utils.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TestCommandTest {
    /**
     * Without polling, the library's resources would not report idle under Robolectric, and
     * Espresso calls inside a step would wait until timeout.
     */
    @get:Rule
    val poll = PollIdlingResources()

    @After
    fun tearDown() = clearIdlingRegistry()

    @Test
    fun testWatcherPreparesTheRunAndLogsEachTest() {
        var currentTest: String? = null
        // The URL is only stored as the visual testing server; no request is made in this test.
        val rule = TestWatcher("http://127.0.0.1:1")
        // apply wraps the statement, so evaluate runs it inside the rule, where the current test
        // reads as Class.method.
        rule.apply(object : Statement() {
            override fun evaluate() {
                currentTest = UITestingUtils.getCurrentTest()
            }
        }, Description.createTestDescription("LoginTest", "logsIn")).evaluate()

        assertEquals("LoginTest.logsIn", currentTest)
        assertTrue(UITestingUtils.runningUnderTest)
        assertEquals("http://127.0.0.1:1", UITestingUtils.visualTestingServer)
        // The rule raises the dynamic idling error policy's timeout to 30.
        assertEquals(30, IdlingPolicies.getDynamicIdlingResourceErrorPolicy().idleTimeout)
        assertTrue(logged("Starting test 'logsIn'") && logged("Ending test 'logsIn'"))
    }

    @Test
    fun passingStepReturnsItsResultAndLogsStartAndEnd() {
        showScreen { it.addView(textBlock("Name", "Ann")) }

        // Parameters are logged in the order they were added, and a null value prints as "null".
        val result = TestCommand().withCommand(TestCommand.GET_CONTROL_VALUE)
            .withParameter(TestParameter.TARGET, "Name")
            .withParameter(TestParameter.CONTEXT, null)
            .logAndRun(ResultRunnable { "Ann" })

        assertEquals("Ann", result)
        assertTrue(logged("Starting command 'getControlValue' with parameters [target=Name, context=null]"))
        assertTrue(logged("Ending command 'getControlValue': succeeded"))
    }

    @Test
    fun failingStepRethrowsAndSavesAScreenshot() {
        val activity = showScreen { it.addView(textBlock("Name", "Ann")) }
        UITestingUtils.setCurrentTest("LoginTest", "logsIn")
        val failure = IllegalStateException("boom")

        // The exception is rethrown as the same instance, not wrapped.
        val thrown = assertThrows(IllegalStateException::class.java) {
            TestCommand().withCommand(TestCommand.TAP).logAndRun(Runnable { throw failure })
        }

        assertSame(failure, thrown)
        // The screenshot goes under testExceptions, named test class, test method and command
        // joined by dots, with .png.
        val screenshot = File(activity.getExternalFilesDir("testExceptions"), "LoginTest.logsIn.tap.png")
        assertTrue(screenshot.length() > 0)
        assertTrue(logged("Ending command 'tap': failed in") && logged("screenshot: ${screenshot.absolutePath}"))
    }

    @Test
    fun stepWithoutCommandIsRejected() {
        // Parameters without a command are rejected when the step runs.
        assertThrows(IllegalArgumentException::class.java) {
            TestCommand().withParameter(TestParameter.TARGET, "Name").logAndRun(Runnable { })
        }
    }

    @Test
    fun stepWaitsUntilTheLoadingIndicatorIsHidden() {
        lateinit var indicator: LoadingIndicatorView
        showScreen { it.addView(LoadingIndicatorView(this).also { view -> indicator = view }) }
        // After one second the indicator is hidden on the main thread; until then the step must
        // wait.
        Thread {
            Thread.sleep(1000)
            Handler(Looper.getMainLooper()).post { indicator.visibility = View.GONE }
        }.start()

        // The Espresso check inside the step blocks until the registered resources are idle, so by
        // the time the step returns the indicator must be GONE.
        TestCommand().withCommand(TestCommand.TAP).logAndRun(Runnable {
            onView(isRoot()).check(matches(isDisplayed()))
        })

        assertEquals(View.GONE, indicator.visibility)
    }

    @Test
    fun negativeVisibilityCheckGetsTheFixedWait() {
        showScreen { it.addView(textBlock("Hidden", "Gone").apply { visibility = View.GONE }) }

        // With EXPECTED false, only the fixed WaitingIdlingResource is registered, so the check
        // does not wait for a view that should stay hidden.
        val registered = TestCommand().withCommand(TestCommand.VERIFY_CONTROL_VISIBLE)
            .withParameter(TestParameter.TARGET, "Hidden")
            .withParameter(TestParameter.EXPECTED, false)
            .logAndRun(ResultRunnable { IdlingRegistry.getInstance().resources.map { it.javaClass } })

        assertEquals(listOf(WaitingIdlingResource::class.java), registered)
    }

    @Test
    fun positiveChecksWaitForTheControl() {
        showScreen { it.addView(textBlock("Hidden", "Gone").apply { visibility = View.GONE }) }

        // Without EXPECTED, a visibility check waits for the control by name, while VERIFY_TEXT
        // waits through the stripped-text variant.
        fun registeredBy(command: String) = TestCommand().withCommand(command)
            .withParameter(TestParameter.TARGET, "Hidden")
            .logAndRun(ResultRunnable { IdlingRegistry.getInstance().resources.map { it.javaClass } })

        assertEquals(listOf(ViewVisibleIdlingResource::class.java), registeredBy(TestCommand.VERIFY_CONTROL_VISIBLE))
        assertEquals(listOf(StrippedViewVisibleIdlingResource::class.java), registeredBy(TestCommand.VERIFY_TEXT))
    }

    @Test
    fun deviceScreenshotFallsBackToTheActivityView() {
        val activity = showScreen { it.addView(textBlock("Name", "Ann")) }

        // Under Robolectric the screenshot comes from the activity's own view and is saved as
        // testExceptions/shot.png.
        val file = Device.takeScreenshot(activity, "shot")!!

        assertEquals(File(activity.getExternalFilesDir("testExceptions"), "shot.png"), file)
        assertTrue(file.length() > 0)
    }
}
