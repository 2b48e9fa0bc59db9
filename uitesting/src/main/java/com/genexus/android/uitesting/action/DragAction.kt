/*
 * An Espresso ViewAction for dragging: perform takes the start from GeneralLocation.CENTER of the
 * matched view and leaves injecting the press to the DownMotionPerformer given at construction, so
 * callers choose how the press is made. The down event that the performer returns is reused as the
 * base for one move and the release at the target, both sent through Espresso's MotionEvents, and
 * is recycled afterwards.
 */
package com.genexus.android.uitesting.action

import android.view.MotionEvent
import android.view.View
import androidx.test.espresso.PerformException
import androidx.test.espresso.UiController
import androidx.test.espresso.ViewAction
import androidx.test.espresso.action.GeneralLocation
import androidx.test.espresso.action.MotionEvents
import androidx.test.espresso.action.Press
import androidx.test.espresso.matcher.ViewMatchers
import androidx.test.espresso.util.HumanReadables
import org.hamcrest.Matcher

/**
 * Presses the view's center through the performer, moves to the given screen coordinates (such
 * as another control's position) and releases there.
 */
class DragAction(
    private val to: IntArray,
    private val downMotionPerformer: DownMotionPerformer
) : ViewAction {

    /**
     * Must inject the press itself and return that down event; coordinates and precision arrive as
     * [x, y] pairs, and a null return makes perform fail with a PerformException before anything
     * else is sent.
     */
    interface DownMotionPerformer {
        fun perform(uiController: UiController, coordinates: FloatArray, precision: FloatArray): MotionEvent?
    }

    /**
     * Only the dragged view has to be displayed; the target is a bare screen point, so nothing
     * checks that it lies on a view or inside the screen.
     */
    override fun getConstraints(): Matcher<View> = ViewMatchers.isDisplayed()

    /**
     * For to = [120, 480] this reads "drag to (120, 480)"; it is also the action description of
     * the PerformException thrown below.
     */
    override fun getDescription(): String = "drag to (${to[0]}, ${to[1]})"

    override fun perform(uiController: UiController, view: View) {
        // Screen coordinates of the view's center, the same space as to, so both ends of the drag
        // are absolute.
        val from = GeneralLocation.CENTER.calculateCoordinates(view)
        // to needs at least two entries: index 0 is x and index 1 is y; any further entries are
        // ignored.
        val target = floatArrayOf(to[0].toFloat(), to[1].toFloat())
        val down = downMotionPerformer.perform(uiController, from, Press.FINGER.describePrecision())
            ?: throw PerformException.Builder()
                .withActionDescription(description)
                .withViewDescription(HumanReadables.describe(view))
                .withCause(IllegalStateException("The drag could not press the view"))
                .build()
        try {
            // One ACTION_MOVE straight to the target with no points in between, timed from the
            // down event so the framework sees a single gesture.
            MotionEvents.sendMovement(uiController, down, target)
            // The release also goes to the target point, so the gesture ends there rather than
            // where it started.
            MotionEvents.sendUp(uiController, down, target)
        } finally {
            // Recycled in finally so the down event goes back to the pool even when the move or
            // the release throws; nothing uses it after this.
            down.recycle()
        }
    }
}
