package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import android.os.Handler
import android.os.Looper
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.charts.domain.model.NewChartIndicatorItem
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.common.domain.model.Resource
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTCancelOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarginModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateOrderRequest
import com.zalvelio.forbittrex.modules.trading.domain.repository.PointsRepository
import com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter.TradingPresenter.TradingView
import app.trading.orderform.DialogType
import app.trading.orderform.OrderField
import model.TabDirection
import model.TradingFormItem
import app.util.ErrorMapper
import app.util.IndicatorChooser
import app.util.StringResolver
import base.BasePresenter2
import app.trading.bridge.TradingPresenter2

import dagger.hilt.android.lifecycle.HiltViewModel

import java.util.ArrayList
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class TradingPresenter @Inject constructor(private val repository: TradingPresenter2) : BasePresenter2<TradingView>() {

    /**
     * Must be assigned before any method that reads it runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewData: TradingFormItem


    fun updateOrder(orderRequest: KTUpdateOrderRequest) {
        GlobalScope.launch(Dispatchers.Main) {

            postInitialization()

            // Symbol and side are written before the request so the form reflects the edited
            // order; revertChanges below undoes them if the update fails.
            viewData.getMarketInfo().setSymbol(
                orderRequest.getOrder().getSymbol())
            viewData.setOrderSide(orderRequest.getOrder().getSide())

            val error : GenericError? = withContext(Dispatchers.IO) {

                updateOrderBackground(orderRequest)
            }

            notifyViewChanged(true)

            // Any error other than ERROR_CODE_3000 aborts the update
            if(error == null || error.code == "ERROR_CODE_3000") {

                // A streaming form receives fresh data on its own, so the explicit reload only
                // runs when streaming is off.
                if (!viewData.isStreaming()) {

                    loadData(false)
                }

                postViewDataUpdate2(viewData)

                // ERROR_CODE_3000 still counts as applied, so the data is refreshed and the user
                // sees the cancel-and-create-new message with the error text instead of the
                // confirmation.
                if (error != null) {

                    showMessage(StringResolver.resolve(R.string.cancel_order_create_new_error) + "\n\n" + ErrorMapper.toMessage(error))
                } else {

                    showConfirmation(StringResolver.resolve(R.string.order_updated_text), StringResolver.resolve(R.string.order_updated_ok_text))
                }

            } else {

                error.let { showMessage(ErrorMapper.toMessage(it), StringResolver.resolve(R.string.error), false) }

                // Restores the form after a rejected update, including the symbol and side set
                // above.
                viewData.revertChanges()
            }
        }
    }

    
    fun showNavDrawerInfo() {

        val item: KTNavDrawerInfoItem = PointsRepository.getNavDrawerInfo()

        item.setShowMarkets(true)
        item.setShowBalances(true)
        item.setShowAccount(true)
        item.setShowOrders(true)
        item.setShowPositions(true)
        item.setShowHistory(true)

        item.setMarketInfo((viewData.getMarketInfo()))
        item.setBalanceInfo(viewData.getBalanceInfo())

        viewData.setNavDrawerInfo(item)
    }
    

   
    fun reload3() {

        reload()
    }
    

   
    fun saveIndicators(indicatorItems: ArrayList<NewChartIndicatorItem>) {

        // Every item is validated before any is saved, so one invalid item saves nothing. An empty
        // list skips straight to the state updates.
        for (item in indicatorItems) {

            if ( ! IndicatorChooser.isValid(item) ) {

                showError(StringResolver.resolve(R.string.invalid_values))

                return
            }
        }

        for (item in indicatorItems) {

            repository.saveIndicator(item)
        }

        updateToggleState()
        
        checkOrderState()

        notifyViewChanged()
    }
    

    
    fun handleFieldChanged(field: OrderField) {

        // Posting to the main looper lets callers on any thread trigger the view update.
        Handler(Looper.getMainLooper()).post {

            showFieldUpdate(field)
        }
    }
    

    
    fun changePositionMode(positionMode : KTPositionModeType) {

        GlobalScope.launch(Dispatchers.Main) {

            postInitialization()

            val error = withContext(Dispatchers.IO) {

                updatePositionModeBackground(positionMode)
            }

            // Loading is hidden before the error check so it goes away on both the failure and
            // success paths.
            hideLoading()

            if (error != null) {

                showError(ErrorMapper.toMessage(error))

                // On failure the stored position mode stays unchanged and the inputs are kept.
                return@launch
            }

            notifyViewChanged()

            // The new mode is recorded only after the server accepted it.
            viewData.getAccountSettings().setPositionMode(positionMode)

            postViewUpdate2(viewData)

            publishViewState(viewData)

            viewData.resetInputs()

            refreshBalanceIfNeeded()

            prepareOrder()
        }
    }

   

    
    fun showViewData6(viewData: TradingFormItem) {

        this.getView()?.showStopPrice(viewData)
    }
    

    
    fun closeView() {

        this.getView()?.showEditor()
    }
    

    
    fun refreshAll() {

        postRefresh4()
        reloadAll()
    }
    

    
    fun refreshData() {

        refreshData(false)
    }
    

    
    fun toggleDirection() {

        // Moves the tab to the side that holds the open position
        if(viewData.getPositionInfo().hasPositions()) {

            if(!viewData.isDirectionLocked()) {

                viewData.getPositionInfo().getLongEntry()?.let {

                    // With no open long but an open short, a long tab moves to short. It returns
                    // after posting so applyViewData is queued only once.
                    if(!it.isOpen() && viewData.getPositionInfo().getShortEntry()?.isOpen() == true) {

                        if(viewData.getTabDirection() == TabDirection.TAB_DIRECTION_LONG) {

                            viewData.setTabDirection(TabDirection.TAB_DIRECTION_SHORT)

                            postClearFields()

                            Handler(Looper.getMainLooper()).post {

                                applyViewData()
                            }

                            return
                        }
                    }
                }

                viewData.getPositionInfo().getLongEntry()?.let {

                    // An open long pulls a short tab back to long; this falls through to the
                    // shared post below.
                    if(it.isOpen()) {

                        if(viewData.getTabDirection() == TabDirection.TAB_DIRECTION_SHORT) {

                            viewData.setTabDirection(TabDirection.TAB_DIRECTION_LONG)

                            postClearFields()
                        }
                    }
                }
            }
        }

        Handler(Looper.getMainLooper()).post {

            applyViewData()
        }
    }
    

    
    fun onSettingsClicked() {

        this.getView()?.showToast()
    }

    
    fun dismissItem(item: TradingFormItem) {

        // The form is reset right away, before the posted showItem runs.
        item.getOrderForm().reset()

        Handler(Looper.getMainLooper()).post {

            showItem(item)
        }
    }

    
    fun postRefresh4() {

        Handler(Looper.getMainLooper()).post { hideLoading() }
    }

   
    fun selectXIndex(index: Int) {

        notifySelection(index, viewData)

        updateSecondaryIndicators(index)

        updateVolumeLabel(index)

        updateIndicatorValues(index)
    }
   
        

    

    fun applyInputValue(value: String) {

        when(viewData.getDialogType()) {

            DialogType.EDIT_LEVERAGE -> {

                // An empty or unchanged leverage only refreshes the view, so no request is sent.
                if(value.isNotEmpty() && viewData.getLeverage() != value) {

                    setLeverage(value)

                } else {

                    notifyViewChanged()
                }
            }

            DialogType.PROMPT_MARGIN_MODE -> {

                // The margin mode is only sent when the chosen option differs from the current
                // index.
                if(viewData.getMarginModeIndex() != viewData.getSelectedOptionIndex()) {

                    setMarginMode(KTMarginModeType.fromIndex(viewData.getSelectedOptionIndex()))

                } else {

                    notifyViewChanged()
                }
            }

            DialogType.PROMPT_POSITION_MODE -> {

                if(viewData.getPositionModeIndex() != viewData.getSelectedOptionIndex()) {

                    changePositionMode(KTPositionModeType.fromIndex(viewData.getSelectedOptionIndex()))

                } else {

                    notifyViewChanged()
                }
            }

            else -> {}

        }
    }

    
    
    suspend fun cancelOrderRequest(order: KTOrderDetailItem) : GenericError? {

        val resource = repository.cancelOrder(KTCancelOrderRequest(order))

        // Only a Failure yields an error; Success or any other resource state returns null.
        if (resource !is Resource.Success && resource is Resource.Failure) {

            return resource.error
        }

        return null
    }


    fun onHelpClicked() {

        this.getView()?.showSuccess()
    }

    fun onBackPressed() {

        this.getView()?.hideDialog()
    }
}
