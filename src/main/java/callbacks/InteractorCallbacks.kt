/*
 * Groups two interfaces that extend AppSettings callbacks: one renames their events, and the other
 * adds nothing.
 */
package callbacks

import app.settings.AppSettings

/** The copy-trading session's events, under the names the signal-channel screens use. */
object InteractorCallbacks {

    interface CopyTradingCallback : AppSettings.RalvoVoCallback {
        fun onStateReady()
        fun onStateCleared()

        /**
         * These default bodies route the inherited events to the new names, so implementers
         * override only onStateReady and onStateCleared.
         */
        override fun onSuccess() = onStateReady()

        override fun onError() = onStateCleared()
    }

    interface CopyTradingStateCallback : AppSettings.RalvoVoStateCallback
}
