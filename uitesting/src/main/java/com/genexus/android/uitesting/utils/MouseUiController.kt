/*
 * Wraps an Espresso UiController and forwards every call to it, but marks single motion events as
 * coming from a mouse before injecting them. The event object passed in is changed by that call,
 * so the caller sees the new source afterwards.
 */
package com.genexus.android.uitesting.utils

import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.test.espresso.InjectEventSecurityException
import androidx.test.espresso.UiController

/**
 * Acts as a decorator: the wrapped controller does all injection and main-thread looping.
 */
class MouseUiController(private val uiController: UiController) : UiController {

    @Throws(InjectEventSecurityException::class)
    override fun injectKeyEvent(event: KeyEvent): Boolean {
        return uiController.injectKeyEvent(event)
    }

    @Throws(InjectEventSecurityException::class)
    override fun injectMotionEvent(event: MotionEvent): Boolean {
        // Every single motion event is mutated in place to a mouse source, keeping its action;
        // event sequences pass through unchanged.
        event.source = InputDevice.SOURCE_MOUSE

        // Returns the wrapped controller's result unchanged, so a false or a security exception
        // reaches the caller just as it would without the wrapper.
        return uiController.injectMotionEvent(event)
    }

    @Throws(InjectEventSecurityException::class)
    override fun injectMotionEventSequence(events: Iterable<MotionEvent>): Boolean {
        return uiController.injectMotionEventSequence(events)
    }

    @Throws(InjectEventSecurityException::class)
    override fun injectString(str: String): Boolean {
        return uiController.injectString(str)
    }

    override fun loopMainThreadForAtLeast(millisDelay: Long) {
        uiController.loopMainThreadForAtLeast(millisDelay)
    }

    override fun loopMainThreadUntilIdle() {
        uiController.loopMainThreadUntilIdle()
    }

}
