/*
 * TestCommand compares ApplicationBar with the context parameter, ignoring case.
 */
package com.genexus.android.uitesting

enum class UITestingContext {
    ApplicationBar
}
