package com.genexus.android.uitesting

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.uiautomator.UiDevice
import com.genexus.android.core.activities.ActivityHelper
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.base.utils.ResultRunnable
import com.genexus.android.core.utils.UITestingUtils
import com.genexus.android.uitesting.getters.Root
import com.genexus.android.uitesting.idlingresources.IdleChecking
import com.genexus.android.uitesting.logging.TestLogger
import com.genexus.android.uitesting.matchers.Selectors
import com.genexus.android.uitesting.system.SystemDialog
import com.genexus.android.uitesting.utils.Device
import com.genexus.android.uitesting.utils.ViewHelper
import com.genexus.android.uitesting.visual.isVisualTestingException
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builder for one scripted UI test step: set the command and parameters, then call logAndRun to
 * prepare idling resources, run the step, and log its timing and outcome.
 */
class TestCommand {
    companion object {
        const val BACK = "back"
        const val TAP = "tap"
        const val LONG_TAP = "longTap"
        const val DOUBLE_TAP = "doubleTap"
        const val FILL = "fill"
        const val PICK_DATE = "pickDate"
        const val PICK_TIME = "pickTime"
        const val PICK_DATETIME = "pickDateTime"
        const val SELECT_VALUE = "selectValue"
        const val SWIPE = "swipe"
        const val DRAG = "drag"
        const val WAIT = "wait"

        const val VERIFY_TEXT = "verifyText"
        const val VERIFY_GRID_ROWS_COUNT = "verifyGridRowsCount"
        const val VERIFY_CHECKBOX = "verifyCheckbox"
        const val VERIFY_CONTROL_VALUE = "verifyControlValue"
        const val VERIFY_CONTROL_ENABLED = "verifyControlEnabled"
        const val VERIFY_CONTROL_VISIBLE = "verifyControlVisible"
        const val VERIFY_MSG = "verifyMsg"
        const val VERIFY_SCREENSHOT = "verifyScreenshot"

        const val TAP_SYSTEM_ALERT_IF_SHOWN = "tapSystemAlertIfShown"

        const val IS_CONTROL_ENABLED = "isControlEnabled"
        const val IS_CONTROL_VISIBLE = "isControlVisible"
        const val GET_CONTROL_VALUE = "getControlValue"
        const val GET_CHECKBOX_VALUE = "getCheckboxValue"
        const val GET_GRID_ROWS_COUNT = "getGridRowsCount"
        const val IS_SHOWING_MESSAGE = "isShowingMessage"
        const val GET_MESSAGE_TEXT = "getMessageText"

        const val VERIFY_CONDITION = "verifyCondition"

        /**
         * Define here commands that shouldn't wait for visibility after execution.
         *
         * ⚠️ **Warning**: Although these commands are for verification, they can also include action commands.
         * This is because action commands may also consider events related to visibility.
         *
         * Examples of commands to include here:
         * - Commands that edit a grid, causing it to close after execution.
         */
        private val VISIBILITY_CHECK_COMMANDS = listOf(
            VERIFY_CONTROL_VISIBLE,
            VERIFY_TEXT,
            VERIFY_MSG,
        )

        /**
         * Define here the commands where parameter values should not have whitespace, tabs, or line breaks.
         */
        private val STRIP_WHITESPACES_COMMANDS = listOf(
            VERIFY_CONTROL_VALUE,
            VERIFY_TEXT,
            VERIFY_MSG,
        )

        /**
         * Shared by every instance in the process, so the system-dialog dismissal runs at most
         * once per test run, not once per TestCommand.
         */
        private var isFirstCommand = true

    }

    private var command: String? = null
    /**
     * Insertion-ordered so TestLogger receives parameters in the order they were supplied.
     */
    private var parameters: LinkedHashMap<String, Any?> = linkedMapOf()

    /**
     * Wraps a Runnable with no result, so the overload returns null.
     */
    fun logAndRun(r: Runnable) {
        logAndRun(ResultRunnable {
            r.run()
        })
    }

    /**
     * Throws IllegalArgumentException if withCommand was never called. Any Throwable from r is
     * rethrown after the screenshot attempt, and the finally block logs elapsed time either way.
     */
    fun <T> logAndRun(r: ResultRunnable<T>): T? {
        // Try dismissing some dialogs before to prevent them from blocking locators or other APIs.
        logAndDismissSystemDialogsIfFirstCommand()

        val currentCommand = command ?: throw IllegalArgumentException("Command cannot be null")
        val currentTarget = parameters[TestParameter.TARGET] as String?
        val currentContext = parameters[TestParameter.CONTEXT] as String?

        var isException = false
        var result: T? = null
        var errorImageFile: File? = null
        val time = System.currentTimeMillis()
        TestLogger.startingCommand(currentCommand, parameters)
        // Stale loading-indicator resources are cleared first, and a new one is registered only if
        // an indicator is on screen now, so the action waits for loading to finish.
        IdlingResourcesManager.clearCurrentLoadingIndicatorIdlingResources()
        if (IdleChecking.isLoadingIndicatorPresent(ActivityHelper.getCurrentActivity())) {
            IdlingResourcesManager.registerLoadingIndicatorResource()
        }

        // Clearing before scrollTo keeps the previous command's view-visibility waits from
        // blocking the lookups and scrolling for this target.
        IdlingResourcesManager.clearCurrentViewVisibleIdlingResources()
        scrollTo(currentTarget)

        if (!currentTarget.isNullOrEmpty()) {
            val shouldWaitForCommand = shouldWaitForCommand(currentCommand, parameters)
            if (shouldWaitForCommand)
                // Negative visibility checks and value checks get a fixed 2500 ms wait instead of
                // waiting for the target to appear; a control expected to be hidden might never
                // satisfy a visibility wait.
                IdlingResourcesManager.registerWaitingResource(2500L, TimeUnit.MILLISECONDS)
            else if (shouldWaitForControl(currentTarget, currentContext)) { // Now check wait for control
                val rootView = Root().nonMainView
                if (STRIP_WHITESPACES_COMMANDS.contains(currentCommand)) {
                    // For commands listed in STRIP_WHITESPACES_COMMANDS, the stripped variant is
                    // used so whitespace, tabs and line breaks in the target do not affect
                    // matching.
                    IdlingResourcesManager.registerStrippedViewIdlingResource(rootView, currentTarget)
                } else {
                    IdlingResourcesManager.registerViewIdlingResource(rootView, currentTarget)
                }
            }
        }

        try {
            result = r.run()
        } catch (t: Throwable) {
            isException = true
            val takeScreenshot = shouldTakeScreenshot(currentCommand, t)
            if (takeScreenshot) {
                val activity = ActivityHelper.getCurrentActivity()
                // Example: test "Login" running "tap" gives the name "Login.tap".
                val screenshotName = "${UITestingUtils.getCurrentTest()}.$currentCommand"
                errorImageFile = Device.takeScreenshot(activity, screenshotName)
                if (errorImageFile == null) {
                    Services.Log.error("Command screenshot not taken because UiDevice couldn't take it or current Activity is null")
                }
            } else {
                Services.Log.info("Command screenshot not taken because exception comes from Visual Testing")
            }
            // The original throwable is rethrown unchanged, so the test still fails with its real
            // cause.
            throw t
        } finally {
            val elapsed = System.currentTimeMillis() - time
            TestLogger.endingCommand(currentCommand, elapsed, isException, errorImageFile)
        }

        return result
    }

    private fun shouldWaitForControl(target: String?, context: String?): Boolean {
        // Special case checks to determine if control execution should wait

        if (isSpecialContext(context))
            return false

        // A target that is already fully visible needs no extra wait.
        if (ViewHelper.isFullyVisible(target))
            return false

        // Return default argument, which is wait for control if it wasn't explicitly avoided
        return true
    }

    private fun shouldWaitForCommand(command: String, parameters: Map<String, Any?>): Boolean {
        return isVisibilityCheckCommand(command, parameters) || isValueCheckCommand(command, parameters)
    }

    /**
     * Screenshots are skipped only when verifyScreenshot fails with a visual-testing exception;
     * every other failure is captured.
     */
    private fun shouldTakeScreenshot(command: String, t: Throwable): Boolean =
            command != VERIFY_SCREENSHOT || !t.isVisualTestingException()

    //region Utils

    /**
     * Determines if the given verification command is a visibility check against a false expected value
     * or if it is an isControlVisible command
     *
     * @return true if visibility check command, false otherwise
     */
    private fun isVisibilityCheckCommand(command: String, parameters: Map<String, Any?>?): Boolean {
        // Compares with false by equality, so a missing or null "expected" parameter does not
        // count as a negative check.
        return (VISIBILITY_CHECK_COMMANDS.contains(command) && parameters?.get(TestParameter.EXPECTED) == false) ||
                command == IS_CONTROL_VISIBLE
    }

    /**
     * Determines if the given verification command is a value check against a visible string
     *
     * @return true if value check command, false otherwise
     */
    private fun isValueCheckCommand(command: String, parameters: Map<String, Any?>?): Boolean {
        val value = parameters?.get(TestParameter.VALUE)
        // An empty string or a non-string value does not count; it gets the control wait instead
        // of the fixed wait.
        val isControlValueCommand = value is String && value.isNotEmpty() && command == VERIFY_CONTROL_VALUE
        return isControlValueCommand
    }

    /**
     * Determines if provided context is on the Application Bar
     *
     * @return true if context is on the Application Bar, false otherwise
     */
    private fun isSpecialContext(context: String?): Boolean {
        if (context.isNullOrEmpty()) return false
        // Case-insensitive, so "applicationbar" also matches ApplicationBar.
        return context.equals(UITestingContext.ApplicationBar.toString(), ignoreCase = true)
    }

    /** Waits a few seconds. */
    private fun waitActivity(): Activity? {
        var activity: Activity? = null

        // 2.5 seconds should be enough.
        var i = 0
        // Polls up to 10 times at 250 ms intervals, so at most 2.5 s; it returns early once an
        // activity exists and returns null if none appears.
        while (activity == null && i < 10) {
            i++
            Thread.sleep(250)
            activity = ActivityHelper.getCurrentActivity()
        }

        return activity
    }

    /**
     * This basically can be useful to scroll down until a control is visible.
     * It happen that Espresso won’t do this automatically in scrollable views, or won’t be able to find the view at all.
     */
    private fun scrollTo(target: String?) {
        // Message checks are skipped because the message target is not looked up as a control in
        // the activity's view tree.
        if (command == VERIFY_MSG) {
            return
        }

        if (target.isNullOrEmpty()) {
            return
        }

        val activity = waitActivity()
        ViewHelper.getRootView(activity)?.let {

            val searchedElementFound = ViewHelper.getControlFromRootView(it, target)
            var foundInHierarchy = searchedElementFound != null

            // Found the element but it is not fully displayed yet no matter if scrolled or not.
            if (foundInHierarchy) {
                // A view that is in the hierarchy but only partly on screen is treated as not
                // found, so it is still scrolled into full view.
                val fullDisplayed = ViewHelper.isFullyVisible(searchedElementFound!!)
                if (!fullDisplayed) {
                    foundInHierarchy = false
                }
            }

            //Current element not displayed, scroll
            if (!foundInHierarchy) {
                Selectors.tryFindingInHierarchyAndScroll(target)
            }
        }
    }

    //endregion

    private fun tryDismissingBluetoothKeepsStoppingDialog() {
        // Use UIAutomator which can identify elements outside of your app.
        val uiDevice = UiDevice.getInstance(InstrumentationRegistry.getInstrumentation())
        // Matches the dialog title and the button label by their English text.
        SystemDialog(uiDevice, "Bluetooth keeps stopping").tapIfShown("Close app")
    }

    fun withCommand(command: String): TestCommand {
        this.command = command
        return this
    }

    fun withParameter(name: String, value: Any?): TestCommand {
        this.parameters[name] = value
        return this
    }

    fun withParameters(parameters: Map<String, Any?>): TestCommand {
        // Replaces all parameters set earlier, including any set with withParameter.
        this.parameters.clear()
        for ((key, value) in parameters) {
            this.parameters[key] = value
        }
        return this
    }

    private fun logAndDismissSystemDialogsIfFirstCommand() {
        if (!isFirstCommand) return
        isFirstCommand = false
        // The Bluetooth dialog check runs only on API 33 (TIRAMISU); other SDK levels skip it.
        when(Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.TIRAMISU -> tryDismissingBluetoothKeepsStoppingDialog()
        }
    }

}
