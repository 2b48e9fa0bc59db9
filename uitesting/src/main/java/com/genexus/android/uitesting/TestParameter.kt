/*
 * String keys for the parameter map of TestCommand. logAndRun reads TARGET, CONTEXT, EXPECTED and
 * VALUE to decide whether to scroll and how to wait. Lookups match the exact key string.
 */
package com.genexus.android.uitesting

object TestParameter {
    const val TARGET = "target"
    const val CONTEXT = "context"
    const val VALUE = "value"
    /**
     * isVisibilityCheckCommand checks this entry against false, so only a Boolean false counts and
     * a missing entry does not.
     */
    const val EXPECTED = "expected"

    const val DATE_YEAR = "year"
    const val DATE_MONTH = "month"
    const val DATE_DAY = "day"

    const val TIME_HOUR = "hour"
    const val TIME_MINUTES = "minutes"

    const val SWIPE_DIRECTION = "swipeDirection"

    const val DRAG_FROM_CONTROL = "dragFromControlName"
    const val DRAG_FROM_CONTEXT = "dragFromContext"
    const val DRAG_TO_CONTROL = "dragToControlName"
    const val DRAG_TO_CONTEXT = "dragToContext"

    const val WAIT_MILLIS = "milliseconds"

    const val SCREENSHOT_REFERENCE = "reference"

    const val CONDITION_VALUE = "conditionValue"
    const val CONDITION_MESSAGE = "conditionMessage"

    const val ALERT_TYPE = "alertType"
    const val ALERT_BUTTON_TYPE = "alertButtonType"
}
