package com.genexus.android.uitesting.getters

/**
 * The condition is fixed when constructed, so verify always gives the same outcome for one
 * instance.
 */
class Condition(private val condition: Boolean) {
    /**
     * Method that allows you to make the TestCase fail if a condition
     * is not met.
     *
     * @param message the message that will appear if the condition is not true
     */
    fun verify(message: String?) {
        if (!condition) {
            // Unchecked, so the failure passes through test code without declarations and fails
            // the test case.
            throw ConditionVerificationException(message)
        }
    }
}
