/*
 * Busy for three seconds after construction, then idle. A named timer thread sets the flag, which
 * is volatile so Espresso's polling thread sees the change.
 */
package com.genexus.android.uitesting.idlingresources

import java.util.Timer
import kotlin.concurrent.schedule

class QueryViewerIdlingResource : BaseIdlingResource(true) {

    @Volatile
    private var idleNow = false

    companion object {
        private const val QUERY_VIEWER_LOADING_DELAY: Long = 3_000
    }

    init {
        Timer("QueryViewerIdlingResource").schedule(QUERY_VIEWER_LOADING_DELAY) {
            idleNow = true
        }
    }

    override fun isIdle(): Boolean {
        return idleNow
    }

    /**
     * toString gives each instance its own name, so several can be registered at once.
     */
    override fun getName(): String = this.toString()
}
