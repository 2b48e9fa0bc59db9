/*
 * Registers and clears Espresso idling resources in the shared IdlingRegistry, so Espresso waits
 * for a target view, a loading indicator or a fixed delay before a test command goes on. Each
 * register method builds one resource and passes it to registerIdlingResource. The clear methods
 * filter the registry's current resources by type. TestCommand.logAndRun calls the clear methods
 * before registering new resources for each command, so waits set up by an earlier command do not
 * carry over to the next one.
 */
package com.genexus.android.uitesting

import android.view.View
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import com.genexus.android.uitesting.idlingresources.LoadingIndicatorIdlingResource
import com.genexus.android.uitesting.idlingresources.StrippedViewVisibleIdlingResource
import com.genexus.android.uitesting.idlingresources.ViewVisibleIdlingResource
import com.genexus.android.uitesting.idlingresources.WaitingIdlingResource
import java.util.concurrent.TimeUnit

object IdlingResourcesManager {

    /**
     * TestCommand picks this variant for commands listed in STRIP_WHITESPACES_COMMANDS and the
     * plain view variant for all others.
     */
    fun registerStrippedViewIdlingResource(root: View?, target: String?) {
        val resource = StrippedViewVisibleIdlingResource(root, target)
        registerIdlingResource(resource)
    }

    fun registerViewIdlingResource(root: View?, target: String?) {
        val resource = ViewVisibleIdlingResource(root, target)
        registerIdlingResource(resource)
    }

    /**
     * Neither clear method below removes this resource type.
     */
    fun registerWaitingResource(timeout: Long, unit: TimeUnit) {
        val resource = WaitingIdlingResource(timeout, unit)
        registerIdlingResource(resource)
    }

    fun registerLoadingIndicatorResource() {
        val resource = LoadingIndicatorIdlingResource(true)
        registerIdlingResource(resource)
    }

    private fun registerIdlingResource(resource: IdlingResource) {
        IdlingRegistry.getInstance().register(resource)
    }

    fun clearCurrentViewVisibleIdlingResources() {
        val registered = IdlingRegistry.getInstance().resources
        // Removes every registered ViewVisibleIdlingResource, including subclasses, since
        // filterIsInstance matches by type.
        registered.filterIsInstance(ViewVisibleIdlingResource::class.java)
                .forEach { IdlingRegistry.getInstance().unregister(it) }
    }

    fun clearCurrentLoadingIndicatorIdlingResources() {
        // Only removes resources flagged to be unregistered when idle; the others stay registered.
        val registered = IdlingRegistry.getInstance().resources
        registered.filterIsInstance(LoadingIndicatorIdlingResource::class.java)
                .filter { it.unregisterWhenIdle }
                .forEach { IdlingRegistry.getInstance().unregister(it) }
    }
}
