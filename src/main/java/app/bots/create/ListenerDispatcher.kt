/*
 * Notifies a presenter's untyped listener; anything that is not a Listener, null included, is
 * skipped silently.
 */
package app.bots.create

/**
 * Tells a screen that its presenter's state changed: a screen that listens then shows it again.
 */
object ListenerDispatcher {

    interface Listener {
        fun onDispatch()
    }

    fun dispatch(listener: Any?) {
        (listener as? Listener)?.onDispatch()
    }
}
