package androidx.test.espresso.base

import android.content.Context
import android.view.View
import androidx.test.espresso.FailureHandler
import org.hamcrest.Matcher

/**
 * Hands each failure to Espresso's DefaultFailureHandler, which takes a screenshot only when
 * captureScreenshotOnFailure is set.
 */
class CustomFailureHandler(appContext: Context, captureScreenshotOnFailure: Boolean) : FailureHandler {
    /**
     * This is built once per handler, so the screenshot choice is fixed when the handler is
     * created.
     */
    private val delegate = DefaultFailureHandler(appContext, captureScreenshotOnFailure)

    override fun handle(error: Throwable, viewMatcher: Matcher<View>) {
        delegate.handle(error, viewMatcher)
    }
}
