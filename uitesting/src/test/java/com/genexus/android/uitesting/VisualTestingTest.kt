/*
 * Checks the snapshot flow against an in-process visual testing server and a failing one, plus the
 * bitmap similarity rule. A snapshot of the 40×40 blue box is uploaded under the package name, and
 * a verify then compares it with the stored reference. The failing-server test expects a
 * VisualTestingServiceException and no screenshot. Espresso may wrap what an action throws, so
 * failures are matched anywhere in the cause chain.
 */
package com.genexus.android.uitesting

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.utils.UITestingUtils
import com.genexus.android.uitesting.assertions.ViewAssertions
import com.genexus.android.uitesting.logging.TestWatcher
import com.genexus.android.uitesting.matchers.ControlMatchers
import com.genexus.android.uitesting.matchers.Selectors
import com.genexus.android.uitesting.visual.ImageNotFoundException
import com.genexus.android.uitesting.visual.ScreenshotNotMatchingException
import com.genexus.android.uitesting.visual.TakeSnapshotAction
import com.genexus.android.uitesting.visual.VisualTestingServiceException
import com.genexus.android.uitesting.visual.similarTo
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import visualtesting.VisualTestingServer
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VisualTestingTest {
    private val server = VisualTestingServer()

    @get:Rule
    val watcher = TestWatcher(server.address)

    @After
    fun tearDown() {
        server.stop()
        clearIdlingRegistry()
    }

    private fun showBox(): View {
        lateinit var box: View
        // The 40×40 size makes pixel (20, 20) fall inside the box when storedColor samples it.
        showScreen { it.addView(View(this).named("Box").apply { setBackgroundColor(Color.BLUE) }.also { box = it }, LinearLayout.LayoutParams(40, 40)) }
        return box
    }

    private fun snapshot() = Selectors.onControl(ControlMatchers.withName("Box"), null)
        .perform(TakeSnapshotAction(Services.Application.get(), "box"))

    private fun storedColor(): Int {
        // Snapshots are stored under the app's package name and the snapshot name.
        val png = server.get("/${Services.Application.get().packageName}/box.png")
        return BitmapFactory.decodeByteArray(png, 0, png.size).getPixel(20, 20)
    }

    /** Espresso wraps what an action throws: the expected failure is in the cause chain. */
    private inline fun <reified T : Throwable> assertFailsWith(crossinline block: () -> Unit) {
        val thrown = assertThrows(Throwable::class.java) { block() }
        // The sequence follows cause links until null; the thrown text is the message if no link
        // is of type T.
        assertTrue(thrown.toString(), generateSequence(thrown) { it.cause }.any { it is T })
    }

    @Test
    fun snapshotIsUploadedFirstThenVerified() {
        val box = showBox()
        // With no reference yet, the first snapshot fails with ImageNotFoundException but is still
        // stored, as the blue pixel shows.
        assertFailsWith<ImageNotFoundException> { snapshot() }
        assertEquals(Color.BLUE, storedColor())

        // A second blue snapshot matches the stored reference, so verification passes.
        snapshot().check(ViewAssertions.verifySnapshot("box"))

        box.setBackgroundColor(Color.RED)
        idleMainLooper()
        val mismatch = snapshot()
        // The red snapshot fails verification, yet the server now holds the red image.
        assertFailsWith<ScreenshotNotMatchingException> { mismatch.check(ViewAssertions.verifySnapshot("box")) }
        assertEquals(Color.RED, storedColor())
    }

    @Test
    fun serverErrorFailsTheStepWithoutScreenshot() {
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
            start()
        }
        // Pointing the global server at a stub that answers 500 to every request makes the visual
        // testing call fail.
        UITestingUtils.visualTestingServer = "http://127.0.0.1:${failing.address.port}"
        showBox()

        assertFailsWith<VisualTestingServiceException> {
            TestCommand().withCommand(TestCommand.VERIFY_SCREENSHOT).logAndRun(Runnable { snapshot() })
        }
        // A failure from visual testing is logged as the reason no screenshot was saved.
        assertTrue(logged("Command screenshot not taken because exception comes from Visual Testing"))
        failing.stop(0)
    }

    @Test
    fun similarityHasPixelAndBitmapTolerances() {
        // Builds a 10×10 gray bitmap whose first `differing` pixels, in row order, have red raised
        // by `by`.
        fun gray(differing: Int, by: Int) = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.rgb(128, 128, 128))
            for (i in 0 until differing) setPixel(i % 10, i / 10, Color.rgb(128 + by, 128, 128))
        }
        val reference = gray(0, 0)

        // With these tolerances, a red difference of 1 on all 100 pixels passes, a difference of 2
        // passes on 4 pixels but fails on 5, and a 10×11 bitmap fails.
        assertTrue(reference.similarTo(gray(100, 1), 4f, 0.5f))
        assertTrue(reference.similarTo(gray(4, 2), 4f, 0.5f))
        assertFalse(reference.similarTo(gray(5, 2), 4f, 0.5f))
        assertFalse(reference.similarTo(Bitmap.createScaledBitmap(reference, 10, 11, false), 4f, 0.5f))
    }
}
