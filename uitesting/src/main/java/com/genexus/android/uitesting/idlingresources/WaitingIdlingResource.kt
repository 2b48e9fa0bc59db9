/*
 * Reports idle only once a fixed delay has elapsed since the object was created.
 */
package com.genexus.android.uitesting.idlingresources

import java.util.concurrent.TimeUnit

class WaitingIdlingResource(
        timeout: Long,
        unit: TimeUnit
) : BaseIdlingResource(true) {
    private val waitTime: Long = unit.toMillis(timeout)
    /**
     * E.g. 2 SECONDS: idle after 2000 ms.
     */
    private val startTime: Long = System.currentTimeMillis()

    override fun isIdle(): Boolean {
        val elapsed: Long = System.currentTimeMillis() - startTime
        return elapsed >= waitTime
    }
}
