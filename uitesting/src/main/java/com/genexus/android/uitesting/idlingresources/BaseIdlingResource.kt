/*
 * Turns a subclass's isIdle check into Espresso's IdlingResource contract and keeps the callback
 * Espresso registers. A poll that finds the resource idle fires that callback and, if the
 * constructor flag is set, removes this resource from the registry.
 */
package com.genexus.android.uitesting.idlingresources

import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource

abstract class BaseIdlingResource(
    val unregisterWhenIdle: Boolean
) : IdlingResource {

    private var resourceCallback: IdlingResource.ResourceCallback? = null

    override fun isIdleNow(): Boolean {
        val idle = isIdle()
        if (idle) {
            resourceCallback?.onTransitionToIdle()
            if (unregisterWhenIdle) {
                IdlingRegistry.getInstance().unregister(this)
            }
        }
        return idle
    }

    abstract fun isIdle(): Boolean

    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback) {
        this.resourceCallback = callback
    }

    /**
     * Lets subclasses tell Espresso about idleness from their own threads between polls.
     */
    protected fun onTransitionToIdle() {
        resourceCallback?.onTransitionToIdle()
    }

    override fun getName(): String = this::class.java.name
}
