/*
 * Captures the app's screen for UI tests as bitmaps and as PNG files under testExceptions. take
 * uses PixelCopy on API 26+ when a window exists and otherwise draws the view onto a Canvas. The
 * Activity overload of takeAndSave saves take's result through FileUtils2. The UiDevice overload
 * tries a whole-device capture first and falls back to the Activity overload.
 */
package com.genexus.android.uitesting.visual

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.view.PixelCopy
import android.view.View
import android.view.Window

import androidx.annotation.RequiresApi
import androidx.test.uiautomator.UiDevice

import com.genexus.android.core.base.services.Services
import com.genexus.android.core.common.StorageHelper
import com.genexus.android.core.utils.CoroutinesHelper
import com.genexus.android.core.utils.FileUtils2

import java.io.File
import java.io.IOException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object Screenshot {
    private const val SCREENSHOTS_DIRECTORY = "testExceptions"
    private const val EXTENSION_PNG = ".png"

    fun take(view: View, window: Window?): Bitmap {
        // A null window, as when there is no current activity, forces the Canvas path even on
        // newer devices.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && window != null) {
            getScreenshotWithPixelCopy(view, window)
        } else {
            Services.Log.warning("Test Screenshot not taken through PixelCopy API")
            getScreenshotWithCanvas(view)
        }
    }

    fun takeAndSave(activity: Activity, name: String): File? {
        val view = activity.findViewById<View>(android.R.id.content)
        val bitmap = take(view, activity.window)
        val filePath = FileUtils2.saveBitmapToFile(activity, bitmap, SCREENSHOTS_DIRECTORY, name, EXTENSION_PNG) ?: return null
        val file = File(filePath)
        // Returns null when saving yields no path or leaves no file on disk.
        return if (file.exists()) file else null
    }

    @Throws(IOException::class)
    fun takeAndSave(device: UiDevice, activity: Activity?, name: String): File? {
        val context = activity ?: Services.Application.getAppContext()
        val saveFile = StorageHelper.createNewFileInAppExtStorage(context, SCREENSHOTS_DIRECTORY, name, EXTENSION_PNG)
        // Writes a full-scale, quality 100 capture of the device screen into the file just
        // created.
        if (saveFile.exists() && device.takeScreenshot(saveFile, 1.0f, 100)) {
            return saveFile
        }

        Services.Log.warning("Test Screenshot couldn't be taken using UiDevice")
        saveFile.delete()
        // The failed file is deleted first; the view-based retry needs an activity, so without one
        // null is returned.
        return if (activity != null) takeAndSave(activity, name) else null
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun getScreenshotWithPixelCopy(view: View, window: Window): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val locationOfViewInWindow = IntArray(2)
        // For example, a 1080x1800 view at window position (0, 150) copies Rect(0, 150, 1080,
        // 1950).
        view.getLocationInWindow(locationOfViewInWindow)
        // Blocks the caller until the PixelCopy callback, posted on CoroutinesHelper's handler,
        // resumes the coroutine; if that handler ran on the blocked thread, the callback could
        // never arrive.
        return runBlocking(Dispatchers.Default) {
            suspendCoroutine<Bitmap> { continuation ->
                PixelCopy.request(
                    window,
                    Rect(
                        locationOfViewInWindow[0],
                        locationOfViewInWindow[1],
                        locationOfViewInWindow[0] + view.width,
                        locationOfViewInWindow[1] + view.height
                    ),
                    bitmap,
                    { copyResult ->
                        if (copyResult == PixelCopy.SUCCESS) {
                            continuation.resume(bitmap)
                        } else {
                            // Any non-success copy result makes take throw.
                            continuation.resumeWithException(RuntimeException("Couldn't get view snapshot"))
                        }
                    },
                    CoroutinesHelper.getHandler()
                )
            }
        }
    }

    private fun getScreenshotWithCanvas(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Draws the view hierarchy in software instead of reading back the window's pixels.
        view.draw(canvas)
        return bitmap
    }
}
