/*
 * Gives tests two device helpers, both using the UiDevice of the current instrumentation. One
 * takes a screenshot and returns null instead of throwing if it fails. The other wakes the screen
 * and then sends a fixed swipe gesture.
 */
package com.genexus.android.uitesting.utils

import android.app.Activity
import android.graphics.Point
import android.os.RemoteException

import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.uiautomator.UiDevice

import com.genexus.android.core.base.services.Services
import com.genexus.android.uitesting.visual.Screenshot

import java.io.File

object Device {

    fun takeScreenshot(activity: Activity?, fileName: String): File? {
        val uiDevice: UiDevice = UiDevice.getInstance(InstrumentationRegistry.getInstrumentation())
        return try {
            Screenshot.takeAndSave(uiDevice, activity, fileName)
        } catch (screenshotException: Exception) {
            Services.Log.error(screenshotException)
            null
        }
    }

    fun tryWakeup(): Boolean {
        val uiDevice = UiDevice.getInstance(InstrumentationRegistry.getInstrumentation())
        // Returns true at once when the screen is already on, so no swipe is sent in that case.
        if (uiDevice.isScreenOn) return true
        // Only a RemoteException gives false; any other exception from wakeUp or swipe propagates
        // to the caller.
        return try {
            uiDevice.wakeUp()
            // swipe across fixed screen points after waking up
            val points = mutableListOf<Point>().apply {
                add(Point(248, 1520))
                add(Point(248, 929))
                add(Point(796, 1520))
                add(Point(796, 929))
            }
            // The four points form one gesture path, and 10 is the number of steps for each
            // segment between consecutive points.
            uiDevice.swipe(points.toTypedArray(), 10)
            true
        } catch (ignored: RemoteException) {
            // we failed to wake up
            false
        }
    }
}
