/*
 * Three no-argument callbacks without default bodies, so every implementing screen must define all
 * three.
 */
package app.util

/**
 * What a screen does for the new-bot, quick-bot-settings and signal-providers entries
 * (NavActionAdapter forwards them).
 */
interface DrawerCallbacks {
    fun onDrawerClosed()
    fun onSettingsClicked()
    fun onHelpClicked()
}
