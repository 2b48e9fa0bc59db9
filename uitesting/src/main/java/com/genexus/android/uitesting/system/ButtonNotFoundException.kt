/*
 * Unchecked exception carrying the description of a button that was not found.
 */
package com.genexus.android.uitesting.system

internal class ButtonNotFoundException(description: String) : RuntimeException(description)
