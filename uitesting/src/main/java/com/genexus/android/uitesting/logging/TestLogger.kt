/*
 * Every line goes to Services.Log.info at one level, and each message quotes the test or command
 * name, so a start line and its end line can be matched by that name.
 */
package com.genexus.android.uitesting.logging

import com.genexus.android.core.base.services.Services
import java.io.File

/**
 * Writes one log line for each test and command that starts or ends.
 */
object TestLogger {
    fun startingTest(name: String?) {
        // A null name prints as 'null'.
        Services.Log.info("Starting test '$name'")
    }

    fun endingTest(name: String?) {
        Services.Log.info("Ending test '$name'")
    }

    fun startingCommand(command: String, parameters: Map<String, Any?>) {
        // Entries keep the map's order and are joined with ", "; {milliseconds=300} gives
        // "milliseconds=300", a null value prints "null" and an empty map gives [].
        val parameterList = parameters.entries.joinToString { "${it.key}=${it.value}" }
        Services.Log.info("Starting command '$command' with parameters [$parameterList]")
    }

    fun endingCommand(command: String, elapsed: Long, isException: Boolean, errorImageFile: File?) {
        val outcome = if (isException) "failed" else "succeeded"
        // Added only when a screenshot file was given, whatever the outcome.
        val screenshot = if (errorImageFile != null) ", screenshot: ${errorImageFile.absolutePath}" else ""
        // E.g. "Ending command 'wait': succeeded in 301 ms"; elapsed is printed as given, so the
        // caller has to measure it in milliseconds.
        Services.Log.info("Ending command '$command': $outcome in $elapsed ms$screenshot")
    }
}
