/*
 * Holds one flag that onPause sets to true and that others can read but not change.
 */
package com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter

import app.base.BaseViewModel

/** The signal-channel marketplace's state: whether its screen was left paused. */
class RalvoVoSGPrViewData : BaseViewModel() {
    var paused = false
        private set

    fun onPause() {
        paused = true
    }
}
