/*
 * Dialog buttons by index, where every index from 2 up counts as positive.
 */
package com.genexus.android.uitesting.system

enum class SystemAlertButton(val index: Short) {
    DoNotAllow(1),
    Ok(2),
    AllowOnce(3),
    AllowWhenInUse(4),
    AllowAlways(5);

    val isPositive: Boolean
        get() = index >= 2
}
