/*
 * Registers a new timed QueryViewerIdlingResource each time a query viewer load starts. Finishing
 * a load does nothing, because each resource goes idle on its own timer and then unregisters
 * itself.
 */
package com.genexus.android.uitesting.idlingresources

import android.webkit.WebView
import androidx.test.espresso.IdlingRegistry
import com.genexus.android.core.application.QueryViewerLoadingListener

object QueryViewerIdlingManager : QueryViewerLoadingListener {

    override fun onQueryViewerLoadStarted(webView: WebView, url: String) {
        IdlingRegistry.getInstance().register(QueryViewerIdlingResource())
    }

    override fun onQueryViewerLoadFinished(webView: WebView, url: String) {
    }

    /**
     * Removes every QueryViewerIdlingResource still registered, whichever load created it.
     */
    fun release() {
        IdlingRegistry.getInstance().resources.forEach {
            if (it is QueryViewerIdlingResource) {
                IdlingRegistry.getInstance().unregister(it)
            }
        }
    }
}
