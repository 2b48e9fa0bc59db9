/*
 * Follows an OkHttp client's dispatcher: idle while no calls are running. The dispatcher's idle
 * callback pushes the transition to Espresso as soon as the last call ends. It stays registered
 * after going idle.
 */
package com.genexus.android.uitesting.idlingresources

import okhttp3.Call
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

class OkHttpIdlingResource(client: OkHttpClient): BaseIdlingResource(false) {

    private val dispatcher: Dispatcher

    init {
        dispatcher = client.dispatcher().also {
            it.setIdleCallback { onTransitionToIdle() }
        }
    }

    override fun isIdle(): Boolean {
        return dispatcher.runningCallsCount() == 0
    }

    /**
     * The name lists the URLs of the calls running when it is read, so it can differ between
     * reads.
     */
    override fun getName(): String {
        return "${super.getName()} for '${getRequests(dispatcher.runningCalls())}'"
    }
    private fun getRequests(calls: MutableList<Call>): MutableList<String?> {
        return if (calls.isEmpty()) mutableListOf() else calls
            .map { it.request()?.url().toString() }
            .toMutableList()
    }
}
