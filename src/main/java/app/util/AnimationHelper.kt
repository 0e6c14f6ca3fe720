/*
 * Fades a view in or out over 200 ms. Each call first cancels any fade in progress, so the latest
 * call wins.
 */
package app.util

import android.view.View

/**
 * Fades the loading overlay in and out.
 */
object AnimationHelper {

    private const val DURATION_MS = 200L

    fun showLoading(view: View) {
        view.animate().cancel()
        // Starting from alpha 0 makes every show a full fade-in, even when the view is already
        // visible.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(DURATION_MS).start()
    }

    fun hideLoading(view: View) {
        view.animate().cancel()
        // A cancelled fade does not run its end action, so a show that interrupts this hide keeps
        // the view visible.
        view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction { view.visibility = View.GONE }.start()
    }

    object HighlightAnimator {
        fun show(view: View) = showLoading(view)

        fun hide(view: View) = hideLoading(view)
    }
}
