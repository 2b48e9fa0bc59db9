/*
 * A JUnit rule that, when constructed, wakes the device, sets Espresso idling timeouts, marks the
 * app as running under test with the given visual testing server and installs a custom failure
 * handler. Around each test, it records the current class and method and logs the test's start and
 * end.
 */
package com.genexus.android.uitesting.logging

import android.os.Debug
import androidx.test.espresso.Espresso
import androidx.test.espresso.IdlingPolicies
import androidx.test.espresso.base.CustomFailureHandler
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.utils.UITestingUtils
import com.genexus.android.uitesting.utils.Device
import java.util.concurrent.TimeUnit
import org.junit.runner.Description

class TestWatcher(visualTestingServer: String) : org.junit.rules.TestWatcher() {
	companion object {
		const val RESOURCES_TIMEOUT_SECONDS: Long = 30
	}

	init {
		Device.tryWakeup()

		// Passes false while a debugger is connected, so idle timeouts are not enforced during
		// debugging.
		IdlingPolicies.setMasterPolicyTimeoutWhenDebuggerAttached(!Debug.isDebuggerConnected())
		IdlingPolicies.setIdlingResourceTimeout(RESOURCES_TIMEOUT_SECONDS, TimeUnit.SECONDS)

		UITestingUtils.runningUnderTest = true
		UITestingUtils.visualTestingServer = visualTestingServer

		Espresso.setFailureHandler(CustomFailureHandler(Services.Application.getAppContext(), false))
	}

	override fun starting(description: Description) {
		val className: String = description.className
		val methodName: String = description.methodName
		UITestingUtils.setCurrentTest(className, methodName)
		TestLogger.startingTest(description.methodName)
	}

	override fun finished(description: Description) {
		TestLogger.endingTest(description.methodName)
	}
}
