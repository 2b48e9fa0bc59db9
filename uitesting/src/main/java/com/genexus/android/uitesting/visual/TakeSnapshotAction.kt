/*
 * Espresso action that captures a displayed view, stores it locally and fetches the remote
 * reference image for the same reference name. When the service returns a reference, it is saved
 * next to the local copy, which VerifySnapshotAssertion reads back through FilesOperations. When
 * none exists, the local capture is uploaded and the action fails with ImageNotFoundException.
 */
package com.genexus.android.uitesting.visual

import android.view.View

import androidx.test.espresso.UiController
import androidx.test.espresso.ViewAction
import androidx.test.espresso.matcher.ViewMatchers

import com.genexus.android.core.activities.ActivityHelper
import com.genexus.android.core.base.metadata.GenexusApplication
import com.genexus.android.core.base.services.Services

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

import org.hamcrest.Matcher

class TakeSnapshotAction(
    private val application: GenexusApplication,
    private val reference: String
) : ViewAction {

    override fun getConstraints(): Matcher<View> = ViewMatchers.isDisplayed()

    override fun getDescription(): String = "take snapshot"

    override fun perform(uiController: UiController?, view: View?) {
        if (view == null) {
            throw IllegalArgumentException("No view found for TakeSnapshotAction")
        }
        val appContext = Services.Application.getAppContext()
        val currentActivity = ActivityHelper.getCurrentActivity()
        // Captured on the calling thread before switching to IO; a missing current activity means
        // Canvas capture.
        val localBitmap = Screenshot.take(view, currentActivity?.window)

        runBlocking(Dispatchers.IO) {
            val network = NetworkOperations(application, reference)
            val files = FilesOperations(reference)
            val localFile = files.saveLocal(appContext, localBitmap)

            val context = currentActivity ?: appContext
            val remoteBitmap = network.getResource(context)
            if (remoteBitmap != null) {
                files.saveRemote(appContext, remoteBitmap)
            } else {
                // Upload failures are only logged; the action still throws ImageNotFoundException,
                // so a run without a remote reference always fails.
                try {
                    network.setResource(localFile)
                } catch (e: VisualTestingServiceException) {
                    Services.Log.error(Constants.TAG, "Exception uploading resource", e)
                }
                throw ImageNotFoundException(reference)
            }
        }
    }
}
