/*
 * Checks the idling resources that hold Espresso back and the manager that registers and clears
 * them in the global IdlingRegistry. The manager test shows that clearing the view and loading
 * groups leaves other kinds registered; the others drive each resource from busy to idle: the
 * waiting one by elapsed time, the OkHttp one by the client's running calls, and the query viewer
 * one by release.
 */
package com.genexus.android.uitesting

import android.webkit.WebView
import androidx.test.espresso.IdlingRegistry
import com.genexus.android.core.controls.LoadingIndicatorView
import com.genexus.android.uitesting.idlingresources.OkHttpIdlingResource
import com.genexus.android.uitesting.idlingresources.QueryViewerIdlingManager
import com.genexus.android.uitesting.idlingresources.WaitingIdlingResource
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class IdlingResourcesTest {
    @After
    fun tearDown() = clearIdlingRegistry()

    @Test
    fun managerClearsViewAndLoadingWaitsOnly() {
        showScreen { layout ->
            layout.addView(textBlock("Name", "Ann"))
            layout.addView(LoadingIndicatorView(this))
        }
        // All three registrations land in the one global registry; tearDown empties it for the
        // next test.
        IdlingResourcesManager.registerViewIdlingResource(null, "Name")
        IdlingResourcesManager.registerLoadingIndicatorResource()
        IdlingResourcesManager.registerWaitingResource(1, TimeUnit.MINUTES)

        IdlingResourcesManager.clearCurrentViewVisibleIdlingResources()
        IdlingResourcesManager.clearCurrentLoadingIndicatorIdlingResources()

        assertEquals(listOf(WaitingIdlingResource::class.java), IdlingRegistry.getInstance().resources.map { it.javaClass })
    }

    @Test
    fun waitingResourceIdlesOnceItsTimeHasPassed() {
        // The test expects the wait to count as over once 100 ms have elapsed.
        val wait = WaitingIdlingResource(100, TimeUnit.MILLISECONDS)
        assertFalse(wait.isIdleNow)

        Thread.sleep(100)

        assertTrue(wait.isIdleNow)
    }

    @Test
    fun okHttpResourceIsBusyWhileACallRuns() {
        val answer = CountDownLatch(1)
        // Port 0 lets the system choose a free port; the handler blocks on the latch, so the
        // request stays running until the test lets it answer.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { answer.await(); it.sendResponseHeaders(204, -1); it.close() }
            start()
        }
        val client = OkHttpClient()
        val resource = OkHttpIdlingResource(client)
        val idled = CountDownLatch(1)
        resource.registerIdleTransitionCallback { idled.countDown() }

        // execute blocks, so the call runs on its own thread while the loop waits until the
        // dispatcher counts it as running.
        thread { client.newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}/list").build()).execute().close() }
        while (client.dispatcher().runningCallsCount() == 0) Thread.sleep(10)
        assertFalse(resource.isIdleNow)
        // The name is expected to end with the running calls' URLs in brackets.
        assertTrue(resource.name.endsWith("for '[http://127.0.0.1:${server.address.port}/list]'"))
        answer.countDown()

        // The callback fires once the last call has finished; the 5-second bound keeps a stuck
        // call from hanging the test.
        assertTrue(idled.await(5, TimeUnit.SECONDS))
        assertTrue(resource.isIdleNow)
        server.stop(0)
    }

    @Test
    fun queryViewerLoadWaitsUntilReleased() {
        val activity = showScreen { }

        // Starting a load registers exactly one resource, busy at once; release must unregister
        // it, leaving the registry empty.
        QueryViewerIdlingManager.onQueryViewerLoadStarted(WebView(activity), "https://example.com/chart")
        assertFalse(IdlingRegistry.getInstance().resources.single().isIdleNow)
        QueryViewerIdlingManager.release()

        assertTrue(IdlingRegistry.getInstance().resources.isEmpty())
    }
}
