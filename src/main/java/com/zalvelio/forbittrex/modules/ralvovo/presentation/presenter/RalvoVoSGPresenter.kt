/*
 * During onCreate the presenter calls clearSubscriptionState, updateView and
 * checkSubscriptionState in that order. Each of these dispatches the view through
 * ListenerDispatcher, so the view is dispatched three times at creation.
 */
package com.zalvelio.forbittrex.modules.ralvovo.presentation.presenter

import androidx.lifecycle.LifecycleOwner
import base.BasePresenter2
import dagger.hilt.android.lifecycle.HiltViewModel
import app.bots.create.ListenerDispatcher
import app.ralvovo.RalvoVoFacade
import javax.inject.Inject

@HiltViewModel()
class RalvoVoSGPresenter @Inject constructor(private val ralvoVoSGInteractor: RalvoVoFacade) :
    BasePresenter2<BasePresenter2.BaseView>() {

    /**
     * Takes the ready branch only when isPremium() is true and isFeatureEnabled() is false.
     * Otherwise the facade's disabled message is passed on.
     */
    fun checkSubscriptionState() {

        if (ralvoVoSGInteractor.isPremium() &&
                !ralvoVoSGInteractor.isFeatureEnabled()) {
            showReadyView()
        } else {
            showMessageView(ralvoVoSGInteractor.getDisabledMessage())
        }
    }

    fun clearSubscriptionState() {

        // The returned screen is not stored; the facade is only queried.
        ralvoVoSGInteractor.getLastSelectedScreen()

        // Notify the view
        ListenerDispatcher.dispatch(this.view)
    }

    fun updateView() {
        ListenerDispatcher.dispatch(this.view)
    }

    fun showReadyView() {
        ListenerDispatcher.dispatch(this.view)
    }

    fun showMessageView(message: String) {
        ListenerDispatcher.dispatch(this.view)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        clearSubscriptionState()

        updateView()

        checkSubscriptionState()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }
}
