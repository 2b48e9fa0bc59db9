package com.genexus.android.uitesting.action

import android.view.MotionEvent
import androidx.test.espresso.UiController
import androidx.test.espresso.action.MotionEvents

/* Starts a drag by sending a plain down event at the given coordinates. */

class DragDownMotionPerformer : DragAction.DownMotionPerformer {
    override fun perform(uiController: UiController, coordinates: FloatArray, precision: FloatArray): MotionEvent? {
        // Only the down event is returned; the flag telling whether the down was a long press is
        // dropped, so callers cannot see it.
        return MotionEvents.sendDown(uiController, coordinates, precision).down
    }
}
