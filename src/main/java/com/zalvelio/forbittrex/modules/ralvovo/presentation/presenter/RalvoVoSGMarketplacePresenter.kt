/*
 * Registers two listeners on RalvoVoFacade during onCreate. Each state event launches a
 * main-thread coroutine that waits before dispatching the view through ListenerDispatcher. onPause
 * is forwarded to a RalvoVoSGPrViewData holder.
 */
package com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter

import androidx.lifecycle.LifecycleOwner
import base.BasePresenter2
import callbacks.InteractorCallbacks.CopyTradingCallback
import callbacks.InteractorCallbacks.CopyTradingStateCallback
import dagger.hilt.android.lifecycle.HiltViewModel
import app.bots.create.ListenerDispatcher
import app.ralvovo.RalvoVoFacade
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel()
class RalvoVoSGMarketplacePresenter @Inject constructor(private val ralvoVoSGInteractor: RalvoVoFacade) :
    BasePresenter2<BasePresenter2.BaseView>() {

    fun updateView() {
        ListenerDispatcher.dispatch(this.view)
    }

    fun updateViewAfterLoad(clear: Boolean) {
        ListenerDispatcher.dispatch(this.view)
    }

    fun onLoadComplete() {
        // Do nothing
    }

    /**
     * Adds new callbacks on every call. onCreate is the caller here, so each onCreate registers
     * another pair.
     */
    fun registerListeners() {
        ralvoVoSGInteractor.addCallback(object : CopyTradingCallback {

            override fun onStateReady() {

                // Waits one second on the main dispatcher, then dispatches the view.
                GlobalScope.launch(Dispatchers.Main) {
                    delay(1_000)

                    // Notify view
                    updateViewAfterLoad(/*clear=*/true)
                    onLoadComplete()
                }
            }
            // Only onLoadComplete runs here, and it is empty, so a cleared state does not dispatch
            // the view.
            override fun onStateCleared() {

                GlobalScope.launch(Dispatchers.Main) {
                    delay(1_000)

                    // Notify view
                    onLoadComplete()
                }
            }
        })

        ralvoVoSGInteractor.addStateCallback(object : CopyTradingStateCallback {

            // The boolean state is not read. Any change dispatches the view after a 200 ms delay,
            // shorter than the one-second delay used for onStateReady.
            override fun onStateChanged(state: Boolean) {

                GlobalScope.launch(Dispatchers.Main) {
                    delay(200)

                    // Notify
                    updateViewAfterLoad(/*clear=*/true)
                    onLoadComplete()
                }
            }
        })
    }

    /**
     * The presenter touches this holder only in onPause.
     */
    private val mViewData = RalvoVoSGPrViewData()

    /**
     * Listeners are registered before the first dispatch, so state events fired after that
     * dispatch are not missed.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // Register the listeners
        registerListeners()

        updateView()

        onLoadComplete()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)

        mViewData.onPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }
}
