package com.genexus.android.uitesting

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.test.espresso.IdlingRegistry
import com.genexus.android.core.activities.GenexusActivity
import com.genexus.android.core.controls.GxTextBlockTextView
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.shadows.ShadowLog
import kotlin.concurrent.thread

/** A host screen built from the stand-in controls: a resumed activity showing a vertical layout. */
fun showScreen(build: GenexusActivity.(LinearLayout) -> Unit): GenexusActivity {
    val activity = Robolectric.buildActivity(GenexusActivity::class.java).setup().get()
    val layout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    // build runs before setContentView, so views are added to a layout that is not yet attached.
    activity.build(layout)
    activity.setContentView(layout)
    // Runs the posted layout and attach work before the test looks at the views.
    idleMainLooper()
    return activity
}

/**
 * Does the device's part of Espresso: on a device it asks each busy idling resource again, and the library's
 * resources go idle only when asked; Robolectric asks once, then waits for their callback. While the test runs,
 * this rule asks every registered resource on the main looper every 100 ms.
 */
class PollIdlingResources : ExternalResource() {
    private lateinit var poller: Thread

    override fun before() {
        val mainThread = Handler(Looper.getMainLooper())
        // A daemon thread, so a poller that is never stopped cannot keep the test JVM alive.
        poller = thread(isDaemon = true) {
            try {
                while (true) {
                    Thread.sleep(100)
                    // isIdleNow is called on the main looper and its result is dropped; only the
                    // asking matters.
                    mainThread.post { IdlingRegistry.getInstance().resources.forEach { it.isIdleNow } }
                }
            } catch (_: InterruptedException) {
            }
        }
    }

    override fun after() {
        poller.interrupt()
        // join waits for the poller to exit, so nothing is posted after the test ends.
        poller.join()
    }
}

fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

/** A host control's name is its tag. */
fun <T : View> T.named(name: String): T = apply { tag = name }

fun GenexusActivity.textBlock(name: String, text: String) = GxTextBlockTextView(this).apply { this.text = text }.named(name)

/** Shows the dialog with the window focus that Espresso looks for; Robolectric gives a dialog none. */
fun Dialog.showFocused() {
    show()
    val decorView = window!!.decorView
    // Posted, so the focus change arrives only when the main looper next runs.
    decorView.post { Shadow.extract<ShadowViewRootImpl>(decorView.viewRootImpl).callWindowFocusChanged(true) }
}

/**
 * Substring match against every log message, so the text need not be a whole message.
 */
fun logged(text: String) = ShadowLog.getLogs().any { text in it.msg }

/** The idling registry is global: each test leaves it empty. */
fun clearIdlingRegistry() {
    IdlingRegistry.getInstance().resources.forEach { IdlingRegistry.getInstance().unregister(it) }
}
