package com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter

import base.BasePresenter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class TradingPresenter @Inject constructor() : BasePresenter() {
}
