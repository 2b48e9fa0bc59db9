/*
 * Signals that a new screenshot differs from its stored reference image.
 */
package com.genexus.android.uitesting.visual

class ScreenshotNotMatchingException(reference: String) : Exception("'$reference' doesn't match with previous screenshot")
