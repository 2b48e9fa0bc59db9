/*
 * Both calls go through call, which runs the request synchronously on the caller's thread with one
 * OkHttpClient shared by every instance and turns network IOExceptions into
 * VisualTestingServiceException, so callers see one exception type for both transport and status
 * failures. The URL is fixed when the object is built, from UITestingUtils.visualTestingServer and
 * the application's package name.
 */
package com.genexus.android.uitesting.visual

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.genexus.android.core.base.metadata.GenexusApplication
import com.genexus.android.core.utils.UITestingUtils
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * The Visual Testing server keeps an app's reference image at
 * <server>/<application package name>/<reference>.png.
 */
class NetworkOperations(application: GenexusApplication, reference: String) {
    /**
     * visualTestingServer is read once here; changing it later does not affect an existing
     * instance.
     */
    private val url = "${UITestingUtils.visualTestingServer}/${application.packageName}/$reference.png"

    /**
     * The reference image, or null when the server has none (404).
     */
    fun getResource(context: Context): Bitmap? {
        return call(Request.Builder().url(url).build()) { response ->
            when (response.code()) {
                // A body that is missing or not an image also yields null, so callers cannot tell
                // it from a 404.
                200 -> BitmapFactory.decodeStream(response.body()?.byteStream())
                // Only 404 counts as no reference; every other code, other 2xx included, throws
                // below.
                404 -> null
                else -> throw VisualTestingServiceException("GET $url answered ${response.code()}")
            }
        }
    }

    fun setResource(file: File) {
        // The file is streamed as the request body with Content-Type image/png.
        val request = Request.Builder().url(url).put(RequestBody.create(PNG, file)).build()
        call(request) { response ->
            if (!response.isSuccessful) {
                throw VisualTestingServiceException("PUT $url answered ${response.code()}")
            }
        }
    }

    /**
     * read runs inside use, so the response is closed once read returns or throws; whatever read
     * needs from the body has to be consumed within it, as decodeStream does.
     */
    private fun <T> call(request: Request, read: (Response) -> T): T {
        try {
            return client.newCall(request).execute().use(read)
        } catch (e: IOException) {
            // IOExceptions from executing the request or from reading the body inside read are
            // wrapped, keeping the cause.
            throw VisualTestingServiceException(e)
        }
    }

    companion object {
        /**
         * Shared by all instances, so connections and threads are pooled across references.
         */
        private val client = OkHttpClient()
        private val PNG = MediaType.parse("image/png")
    }
}
