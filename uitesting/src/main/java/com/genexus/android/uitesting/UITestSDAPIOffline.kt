package com.genexus.android.uitesting

import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.uiautomator.UiDevice
import com.genexus.android.uitesting.system.PermissionDialog

object UITestSDAPIOffline {
    /**
     * Waits the given time; with log it runs as a logged wait step.
     */
    fun waitImpl(milliseconds: Long, log: Boolean) {
        // The sleep runs on the calling thread and can throw InterruptedException.
        val wait = Runnable { Thread.sleep(milliseconds) }
        if (log) {
            // There is no target, so logAndRun skips the scroll and view waits but still applies
            // the loading-indicator wait before sleeping.
            TestCommand().withCommand(TestCommand.WAIT)
                .withParameter(TestParameter.WAIT_MILLIS, milliseconds)
                .logAndRun(wait)
        } else {
            wait.run()
        }
    }

    /**
     * Taps the given button of the system permission alert of that type, if one shows.
     */
    fun tapSystemAlertIfShown(alertType: String?, buttonType: Short) {
        TestCommand().withCommand(TestCommand.TAP_SYSTEM_ALERT_IF_SHOWN)
            .withParameter(TestParameter.ALERT_TYPE, alertType)
            .withParameter(TestParameter.ALERT_BUTTON_TYPE, buttonType)
            .logAndRun(Runnable {
                // UiDevice is used because the permission dialog belongs to the system, not the
                // app's view tree.
                val device = UiDevice.getInstance(InstrumentationRegistry.getInstrumentation())
                PermissionDialog(device, alertType).tapIfShown(buttonType)
            })
    }
}
