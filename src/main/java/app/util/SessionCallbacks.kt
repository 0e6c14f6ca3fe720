/*
 * Declares two no-argument hooks that a screen implements, so other classes can reach it through
 * them.
 */
package app.util

/**
 * What a screen does for the add-holding and backup entries (NavActionListener2 forwards them).
 */
interface SessionCallbacks {
    fun onSupportClicked()
    fun onShareRequested()
}
