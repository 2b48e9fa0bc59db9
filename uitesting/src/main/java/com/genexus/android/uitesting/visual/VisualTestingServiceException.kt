/*
 * Wraps Visual Testing service failures; only the message-only constructor adds a fixed prefix,
 * and the cause-only one sets a null message.
 */
package com.genexus.android.uitesting.visual

open class VisualTestingServiceException : Exception {

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(message: String) : this("An error occurred while communicating with the Visual Testing service: $message", null)

    constructor(cause: Throwable) : this(null, cause)
}
