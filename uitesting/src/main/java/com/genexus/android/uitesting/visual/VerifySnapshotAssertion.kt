/*
 * Espresso assertion that compares the stored remote reference bitmap with the local capture saved
 * under the same reference name. Missing reference data fails with ImageNotFoundException. A
 * difference beyond the tolerances fails the assertion.
 */
package com.genexus.android.uitesting.visual

import android.view.View

import androidx.test.espresso.NoMatchingViewException
import androidx.test.espresso.ViewAssertion

import com.genexus.android.core.base.metadata.GenexusApplication
import com.genexus.android.core.base.services.Services

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class VerifySnapshotAssertion(
    private val application: GenexusApplication,
    private val reference: String
) : ViewAssertion {

    override fun check(view: View?, noViewFoundException: NoMatchingViewException?) {
        // A null view with no exception falls through, since the comparison reads saved files
        // rather than the view.
        if (view == null && noViewFoundException != null) {
            throw noViewFoundException
        }

        val files = FilesOperations(reference)
        val remoteBitmap = files.remote ?: throw ImageNotFoundException(reference)

        val localBitmap = files.local
        // On mismatch, upload the local screenshot as the new reference and fail the assertion
        if (!remoteBitmap.similarTo(localBitmap, BITMAP_TOLERANCE_PERCENTAGE, PIXEL_TOLERANCE_PERCENTAGE)) {
            val imageToUpdate = files.getLocalFile()
            if(imageToUpdate == null){
                Services.Log.error(Constants.TAG, "Local bitmap file is null in VerifySnapshotAssertion")
            }else{
                // Upload errors are logged and swallowed so the mismatch exception below is still
                // thrown.
                try {
                    runBlocking(Dispatchers.IO) {
                        NetworkOperations(application, reference).setResource(imageToUpdate)
                    }
                } catch (e: VisualTestingServiceException) {
                    Services.Log.error(
                        Constants.TAG,
                        "Exception uploading resource",
                        e
                    )
                }
            }

            throw ScreenshotNotMatchingException(reference)
        }
    }

    companion object {
        /**
         * Passed to similarTo as its two tolerance arguments, in percent.
         */
        private const val BITMAP_TOLERANCE_PERCENTAGE = 4.0f
        private const val PIXEL_TOLERANCE_PERCENTAGE = 0.5f
    }
}
