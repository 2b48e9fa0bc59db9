/*
 * Taps a button on an Android system permission dialog through UiAutomator when one is shown.
 * Before the button index is looked up, the alert kind can be narrowed from Any to Location, and
 * from Location to Tracking. After a click, the alert's post-permission actions are replayed,
 * either pressing Back or clicking views by resource id.
 */
package com.genexus.android.uitesting.system

import android.os.Build
import android.widget.Button
import androidx.test.uiautomator.UiDevice
import androidx.test.uiautomator.UiObject
import androidx.test.uiautomator.UiSelector
import com.genexus.android.uitesting.system.alerts.Location
import com.genexus.android.uitesting.system.alerts.SystemAlert
import com.genexus.android.uitesting.system.alerts.Tracking

internal class PermissionDialog(private val device: UiDevice, alertTypeDescription: String?) {
    /**
     * Reassigned by tapIfShown, so a narrowed alert kind persists for later calls on this
     * instance.
     */
    private var alert: SystemAlert = SystemAlert.get(alertTypeDescription)

    /**
     * buttonTypeIndex must match a SystemAlertButton index. One that matches none, such as 0 or 6,
     * makes the call fail only when a dialog is present.
     */
    fun tapIfShown(buttonTypeIndex: Short) {
        sleep()

        val buttonType: SystemAlertButton? = SystemAlertButton.values()
            .firstOrNull { it.index == buttonTypeIndex }

        if (alert.type() == SystemAlertType.Any && locationPermissionDialogPresent()) {
            /*
            Shifting the alert to a Location Alert when the Location Dialog shows up.
            */
            alert = Location()
        }

        // In one call an Any alert can become Location and then Tracking, e.g. AllowAlways on API
        // 31 while the location dialog shows.
        if (isTrackingAlert(alert, buttonType)) {
            /*
                Shifting a Location Alert to a Tracking Alert when Allow Always is requested on API >= 31.
             */
            alert = Tracking()
        }

        val shouldRunPostPermissionActions = shouldRunPostPermissionActions(alert, buttonType)
        // Post actions can still run with no dialog on screen, but the button lookup below must
        // then succeed or this throws.
        if (!permissionDialogPresent(alert) && !shouldRunPostPermissionActions) {
            return
        }

        require(buttonType != null) { "Button description doesn't match any valid value" }
        val index: Int = alert.buttonIndex(buttonType)

        val buttonClass: String = Button::class.java.name
        val buttonSelector = UiSelector()
            .clickable(true)
            .checkable(false)
            .className(buttonClass)
            .index(index)

        val permissionButton: UiObject = device.findObject(buttonSelector)
        if (!permissionButton.exists()) {
            throw IllegalArgumentException("Button '" + buttonType.name + "' doesn't exist")
        }

        // click() runs first, so the tap is always attempted. A failed click still runs the post
        // actions when a positive button was requested.
        if (permissionButton.click() || shouldRunPostPermissionActions) {
            val postActions: List<String>? = alert.postPermissionActions()
            if (postActions != null) {
                sleep()

                for (postAction: String in postActions) {
                    if (postAction == PostPermissionAction.Back.name) {
                        device.pressBack()
                        continue
                    }

                    // Any entry other than Back is treated as a resource id, and a view that is
                    // missing is skipped.
                    val actionSelector: UiSelector = UiSelector().resourceId(postAction)
                    val performer: UiObject = device.findObject(actionSelector)
                    if (performer.exists()) {
                        performer.clickAndWaitForNewWindow()
                    }
                }
            }
        }
    }

    private fun locationPermissionDialogPresent(): Boolean {
        return permissionDialogPresent(Location())
    }

    private fun permissionDialogPresent(alert: SystemAlert): Boolean {
        val alertDescriptions: List<String> = alert.descriptions()
        for (alertDescription: String in alertDescriptions) {
            val permissionDialog = device.findObject(UiSelector().textContains(alertDescription))
            if (permissionDialog.exists()) {
                return true
            }
        }

        return false
    }

    /**
     * E.g. Ok (index 2) with a non-empty action list gives true, while DoNotAllow or a null button
     * gives false.
     */
    private fun shouldRunPostPermissionActions(alert: SystemAlert, button: SystemAlertButton?): Boolean {
        return hasPostPermissionActions(alert) &&
                button?.isPositive ?: false
    }

    private fun hasPostPermissionActions(alert: SystemAlert): Boolean {
        val postPermissionActions: List<String>? = alert.postPermissionActions()
        return postPermissionActions != null &&
                postPermissionActions.isNotEmpty()
    }

    private fun isTrackingAlert(alert: SystemAlert, button: SystemAlertButton?): Boolean {
        return alert.type() == SystemAlertType.Location &&
                button == SystemAlertButton.AllowAlways &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    }

    companion object {
        private fun sleep() {
            //Gives system dialogs time to pop up
            try {
                Thread.sleep(2000L)
            } catch (ignored: InterruptedException) {
            }
        }
    }
}
