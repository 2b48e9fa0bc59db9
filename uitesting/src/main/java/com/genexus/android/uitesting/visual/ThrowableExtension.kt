/*
 * Walks the cause chain recursively, true if any link is ScreenshotNotMatchingException or
 * VisualTestingServiceException.
 */
package com.genexus.android.uitesting.visual

fun Throwable.isVisualTestingException(): Boolean {
    if(this is ScreenshotNotMatchingException || this is VisualTestingServiceException){
        return true
    }
    return this.cause?.isVisualTestingException() ?: false
}
