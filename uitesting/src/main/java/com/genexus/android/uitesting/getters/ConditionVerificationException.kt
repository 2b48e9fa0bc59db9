/*
 * Exception thrown by Condition.verify when a checked condition is false.
 */
package com.genexus.android.uitesting.getters

class ConditionVerificationException(message: String?) : RuntimeException(message)
