/*
 * Three order tabs keyed by order state: open, closed and canceled.
 */
package app.ralvovo.presenter

/** The master's orders shown on the broker's orders page. */
enum class RalvoVoTab {
    TAB_OPEN,
    TAB_CLOSED,
    TAB_CANCELED
}
