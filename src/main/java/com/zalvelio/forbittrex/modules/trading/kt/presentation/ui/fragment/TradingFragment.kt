/*
 * Draws the trading tab and sends the user's input to TradingPresenter, which this fragment gets
 * through viewModels() and attaches in onViewCreated. The presenter calls back through the
 * TradingView methods, and most of them end in a few private helpers: render and its show parts
 * for the screen, writeField for the form boxes, confirm, options and showDialog for dialogs, and
 * message for toasts. Most callbacks that touch views check isReady first, so calls that arrive
 * before the binding exists are dropped. One dialog is kept at a time, and each dialog opened
 * through showDialog reports its closing to the presenter. The last view data rendered is kept so
 * that callbacks without arguments can redraw from it.
 */
package com.zalvelio.forbittrex.modules.trading.kt.presentation.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chart.indicator.ChartIndicatorRepository
import app.ralvovo.adapter.OrdersAdapter
import app.trading.orderform.ListType
import app.trading.orderform.OrderField
import app.trading.orderform.OrderFormEvent
import app.trading.orderform.OrderFormViewModel
import app.util.AppUtils
import app.util.ErrorMapper
import app.util.TradingConstants
import com.github.mikephil.charting.data.CandleData
import com.github.mikephil.charting.data.CandleDataSet
import com.github.mikephil.charting.data.CandleEntry
import com.github.mikephil.charting.data.CombinedData
import com.google.android.material.tabs.TabLayout
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.databinding.FragmentTradingBinding
import com.zalvelio.forbittrex.databinding.ScUpdateOrderViewBinding
import com.zalvelio.forbittrex.modules.charts.domain.model.NewChartIndicatorItem
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError
import com.zalvelio.forbittrex.modules.newcharts.domain.model.ChartIndicatorItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTLeverageItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTUpdateOrderRequest
import com.zalvelio.forbittrex.modules.trading.kt.presentation.presenter.TradingPresenter
import java.util.ArrayList

/**
 * The trading tab: the market picked (its ticker, order book, last trades and balances), the order
 * form that TradingPresenter fills and submits, and the market's open and closed orders. The
 * presenter decides; this screen shows what it is handed and reports the user's input back.
 */
class TradingFragment : HiltTradingFragment(), TradingPresenter.TradingView {

    /**
     * Obtained through viewModels(), so the presenter is scoped to this fragment and outlives a
     * recreated view; attachView ties it to each view's lifecycle.
     */
    private val presenter: TradingPresenter by viewModels()
    /**
     * Set in onCreateView; isReady checks that it is initialised before any view is touched.
     */
    private lateinit var binding: FragmentTradingBinding
    /**
     * The one dialog on screen. showDialog dismisses it before showing the next one, and
     * dismissDialog and onDestroyView clear it.
     */
    private var dialog: AlertDialog? = null
    /**
     * Null until setupListeners builds it, and calls made before then skip the orders list.
     */
    private var ordersAdapter: OrdersAdapter? = null
    /**
     * Created with the fragment and set on the trades list in setupListeners; showRecentTrades
     * fills it.
     */
    private val tradesAdapter = RowsAdapter()
    /** The market picked on the markets screen, traded once the presenter is attached. */
    private var pickedExchange: ExchangeInfoItem? = null
    /** True while the presenter writes a field, so that its own text is not reported back. */
    private var settingText = false
    /**
     * Set only by render. The callbacks that take no view data redraw from it, and they do nothing
     * before the first render.
     */
    private var lastViewData: OrderFormViewModel? = null

    companion object {
        /** The trading tab, on the market picked elsewhere (markets, the drawer), or on the last one traded when null. */
        @JvmStatic
        fun newInstance(exchange: ExchangeInfoItem?): TradingFragment {
            val fragment = TradingFragment()
            // The market is kept in a plain field rather than in the arguments, so it reaches only
            // this instance's first onViewCreated.
            fragment.pickedExchange = exchange
            return fragment
        }
    }

    //region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here; the fragment manager adds the returned root.
        binding = FragmentTradingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before attachView so the adapters are already set on their lists when the
        // presenter's first callbacks render.
        setupListeners()
        presenter.attachView(this, viewLifecycleOwner.lifecycle)
        // Handed to the presenter once after attach and then cleared, so a later view of the same
        // fragment keeps the presenter's current market.
        pickedExchange?.let { presenter.onExchangeSelected(it) }
        pickedExchange = null
    }

    override fun onHiddenChanged(isHidden: Boolean) {
        super.onHiddenChanged(isHidden)
        // Show and hide transactions do not pause the fragment, so the presenter is told about
        // them here.
        presenter.onHiddenChanged(isHidden)
    }

    override fun onDestroyView() {
        // Dismissing runs the dialog's dismiss listener, so the presenter hears onDialogClosed
        // before the view goes.
        dialog?.dismiss()
        dialog = null
        super.onDestroyView()
    }
    //endregion

    //region Input
    private fun setupListeners() {
        binding.apply {
            menuButton.setOnClickListener { openDrawer() }
            selectMarketView.setOnClickListener { presenter.showItemPicker() }
            // Submits with false here; the price protection confirm calls submitOrder(true).
            createOrderButton.setOnClickListener { presenter.submitOrder(false) }
            orderTypeButton.setOnClickListener { presenter.showOrderTypes() }
            orderSubTypeButton.root.setOnClickListener { presenter.showOrderSubtypes() }
            timeInForceParam.root.setOnClickListener { presenter.showTimeInForceSelector() }
            stopTriggerParam.root.setOnClickListener { presenter.showStopTriggerSelector() }
            postOnlyParam.root.setOnClickListener { toggleParameter(it, TradingConstants.OrderOption.POST_ONLY) }
            reduceOnlyParam.root.setOnClickListener { toggleParameter(it, TradingConstants.OrderOption.REDUCE_ONLY) }
            marketPositionLeverageContainer.setOnClickListener { presenter.showLeverageSelector() }
            positionActionButton.setOnClickListener { presenter.showMarginModeSelector() }
            customOrderButton.setOnClickListener { presenter.toggleScalpingMode() }
            showChooseIndicatorsViewButtonContainer.setOnClickListener { chooseIndicator() }
            chartIntervalButtonContainer.setOnClickListener { presenter.showChartTypeSelector() }
            seeAllOrdersButton.setOnClickListener { presenter.showTradingModeSheet(false) }
            seeFullWalletButton.setOnClickListener { presenter.showTradingModeDialog3(false) }
            createOrderTabLayout.addTab(createOrderTabLayout.newTab().setText(R.string.buy))
            createOrderTabLayout.addTab(createOrderTabLayout.newTab().setText(R.string.sell))
            // The tabs added just above fix the positions: position 0 is buy and calls setBuySide,
            // and position 1 calls onSellAllClick.
            createOrderTabLayout.addOnTabSelectedListener(tabListener { if (it == 0) presenter.setBuySide() else presenter.onSellAllClick() })
            ordersTabLayout.addTab(ordersTabLayout.newTab().setText(R.string.open_orders))
            ordersTabLayout.addTab(ordersTabLayout.newTab().setText(R.string.closed_orders))
            // Reselect is on, so tapping the current tab runs this again; the list is then redrawn
            // from the last view data.
            ordersTabLayout.addOnTabSelectedListener(tabListener(true) {
                if (it == 0) presenter.openTab() else presenter.selectFilledType()
                lastViewData?.let { viewData -> showOrdersList(viewData) }
            })
            // The four quick buttons pass 25, 50, 75 and 100 to adjustAmount, each with false,
            // false and 0.
            closeProfitOption1.setOnClickListener { presenter.adjustAmount(25, false, false, 0) }
            closeProfitOption2.setOnClickListener { presenter.adjustAmount(50, false, false, 0) }
            closeProfitOption3.setOnClickListener { presenter.adjustAmount(75, false, false, 0) }
            closeProfitOption4.setOnClickListener { presenter.adjustAmount(100, false, false, 0) }
            lastTradesRecyclerView.layoutManager = LinearLayoutManager(context)
            lastTradesRecyclerView.adapter = tradesAdapter
            ordersRecyclerView.layoutManager = LinearLayoutManager(context)
        }
        val adapter = OrdersAdapter(requireContext())
        // An order's action button asks for confirmation first, and presenter.cancelOrder runs
        // only on confirm.
        adapter.setListener(object : OrdersAdapter.Listener {
            override fun onOrderClick(order: KTOrderDetailItem) = presenter.handleOrderClick(order)
            override fun onOrderActionClick(order: KTOrderDetailItem) = confirmCancelOrder(order) { presenter.cancelOrder(order) }
        })
        binding.ordersRecyclerView.adapter = adapter
        ordersAdapter = adapter
        for (field in OrderField.values()) {
            fieldEdit(field)?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // settingText is true while writeField fills the box, so only the user's own
                    // typing reaches the presenter.
                    if (!settingText) presenter.onFieldValueChanged(field, s.toString())
                }
            })
            // The field's steppers: the amount steps its share of the balance, a price the market's price step.
            val fieldView = fieldEdit(field)?.parent as? View ?: continue
            fieldView.findViewById<View>(R.id.addValueButton).setOnClickListener {
                // The amount's plus button calls loadMoreItems(1) and its minus button calls
                // selectPreviousItem; other fields use addField and clearField.
                if (field == OrderField.AMOUNT) presenter.loadMoreItems(1) else presenter.addField(field)
            }
            fieldView.findViewById<View>(R.id.removeValueButton).setOnClickListener {
                if (field == OrderField.AMOUNT) presenter.selectPreviousItem() else presenter.clearField(field)
            }
        }
    }

    /**
     * The drawer, at the screen's end, on the market shown: its orders, the wallet, and its
     * favourite entries, which this screen handles (their defaults have no market to act on).
     */
    private fun openDrawer() {
        val info = presenter.showNavDrawerInfo()
        // Null when the host is another activity, in which case both drawer callbacks do nothing.
        val main = activity as? com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity
        app.util.NavDrawerHelper.bindNavigationMenu(binding.navView, binding.drawerLayout, info, requireContext(), requireActivity(),
            object : app.util.NavActionListener {
                // Both callbacks toggle the shown market as a favourite in the host.
                override fun onCloseDrawer() { main?.toggleFavorite(info) }
                override fun openSignalProviders() { main?.toggleFavorite(info) }
            })
        binding.drawerLayout.openDrawer(GravityCompat.END)
    }

    private fun toggleParameter(view: View, option: TradingConstants.OrderOption) {
        // The view's selection is flipped first and its new state is sent; showPostOnly and
        // showReduceOnly later set it from the view data.
        view.isSelected = !view.isSelected
        presenter.onParameterChecked(option, view.isSelected)
    }

    /**
     * reselect defaults to false, and only the orders tabs pass true.
     */
    private fun tabListener(reselect: Boolean = false, onSelected: (Int) -> Unit) = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) = onSelected(tab.position)
        override fun onTabUnselected(tab: TabLayout.Tab) {}
        override fun onTabReselected(tab: TabLayout.Tab) {
            if (reselect) onSelected(tab.position)
        }
    }

    /** The text box of a form field: each field's view holds one. */
    private fun fieldEdit(field: OrderField): EditText? {
        // A when over every OrderField with no else, so a new field fails to compile until it is
        // mapped both here and in fieldValue.
        val fieldView = when (field) {
            OrderField.PRICE -> binding.priceField.root
            OrderField.LIMIT_PRICE -> binding.limitField.root
            OrderField.STOP_PRICE -> binding.stopField.root
            OrderField.ACTIVATE_PRICE -> binding.activateField.root
            OrderField.AMOUNT -> binding.amountField.root
            OrderField.DELTA_PERCENTAGE -> binding.deltaPercField.root
        }
        // Every field layout holds its box under the same id, valueField.
        return fieldView.findViewById(R.id.valueField)
    }

    private fun fieldValue(viewData: OrderFormViewModel, field: OrderField): String {
        val request = viewData.orderRequest
        return when (field) {
            OrderField.PRICE -> request.price
            OrderField.LIMIT_PRICE -> request.limit
            OrderField.STOP_PRICE -> request.stopPrice
            OrderField.ACTIVATE_PRICE -> request.activatePrice
            OrderField.AMOUNT -> request.amount
            OrderField.DELTA_PERCENTAGE -> request.deltaPerc
        }
    }
    //endregion

    //region Showing
    private fun isReady() = this::binding.isInitialized && isAdded

    private fun setVisible(view: View, visible: Boolean) {
        // Uses GONE, so a hidden view takes up no space in the layout.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun writeField(field: OrderField, value: String, keepSelection: Boolean) {
        val edit = fieldEdit(field) ?: return
        // Equal text is left alone, so the cursor does not jump and no change event fires.
        if (edit.text.toString() == value) return
        // Set around setText so that the watcher added in setupListeners does not send the
        // presenter's own value back to it.
        settingText = true
        edit.setText(value)
        // Puts the cursor at the end; after "12.5", for example, it sits at position 4.
        if (keepSelection) edit.setSelection(value.length)
        settingText = false
    }

    private fun showFields(viewData: OrderFormViewModel) {
        if (!isReady()) return
        // A focused field is skipped, so while the user types "10." and the presenter holds "10",
        // the box keeps "10.".
        for (field in OrderField.values()) {
            // The field a user is typing in keeps the text typed.
            if (fieldEdit(field)?.hasFocus() != true) writeField(field, fieldValue(viewData, field), false)
        }
        binding.orderTypeTitle.text = viewData.orderRequest.orderType.label
        binding.createOrderButton.text = viewData.orderRequest.orderSide.label
        binding.orderCostValue.text = viewData.orderRequest.total
        binding.orderAvailableValue.text = viewData.getAvailableBalanceText()
    }

    /** Everything the screen shows of the view data. */
    private fun render(viewData: OrderFormViewModel) {
        // Stored before drawing, so the tab listener that showOrdersList can trigger redraws from
        // this data.
        if (!isReady()) return
        lastViewData = viewData
        showSymbol(viewData)
        showTicker(viewData)
        showOrderBook(viewData)
        showRecentTrades(viewData)
        showBalance(viewData)
        showLeverage(viewData)
        showMarginMode(viewData)
        showFields(viewData)
        showOrdersList(viewData)
    }

    private fun message(text: String) {
        // Nothing is shown when the fragment has no context.
        context?.let { Toast.makeText(it, text, Toast.LENGTH_LONG).show() }
    }

    private fun message(resId: Int) = message(getString(resId))

    private fun showDialog(builder: AlertDialog.Builder) {
        // The old dialog's dismiss also reports onDialogClosed, before the new dialog opens.
        dialog?.dismiss()
        // Every dialog opened here reports its closing through onDialogClosed, whether it was
        // closed by a button or by cancelling.
        dialog = builder.setOnDismissListener { presenter.onDialogClosed() }.show()
    }

    private fun builder(): AlertDialog.Builder = AlertDialog.Builder(requireContext())

    /**
     * Picks go to presenter.onItemSelected unless another callback is given, and choosing an item
     * closes the dialog. A selectedIndex of -1 shows no item checked.
     */
    private fun options(title: String, options: List<String>, selectedIndex: Int, onSelected: (Int) -> Unit = presenter::onItemSelected) {
        if (!isReady()) return
        showDialog(builder().setTitle(title).setSingleChoiceItems(options.toTypedArray(), selectedIndex) { d, which ->
            onSelected(which)
            d.dismiss()
        })
    }

    /**
     * The chart's indicators with their shown flags, as saved (the defaults before any save): the
     * checked ones are saved as shown, reset saves the defaults.
     */
    private fun chooseIndicator() {
        if (!isReady()) return
        val repository = ChartIndicatorRepository.getInstance(requireContext().applicationContext)
        // Takes the saved list, or the defaults when nothing is saved, and drops items of any
        // other type.
        val items = repository.loadIndicators().ifEmpty { repository.getIndicators() }.filterIsInstance<ChartIndicatorItem>()
        // Edited in place as the boxes are ticked; the items themselves change only on confirm.
        val checked = BooleanArray(items.size) { items[it].isEnabled }
        showDialog(builder().setTitle(R.string.trading_indicators)
            .setMultiChoiceItems(items.map { it.name }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.label_confirm) { _, _ ->
                items.forEachIndexed { i, item -> item.isEnabled = checked[i] }
                // Confirm copies the ticks into the items and saves them.
                saveIndicators(repository, items)
            }
            .setNeutralButton(R.string.label_reset_indicators) { _, _ ->
                repository.resetToDefaults()
                // Reset restores the repository's defaults and saves them, ignoring the user's
                // ticks.
                saveIndicators(repository, repository.getIndicators().filterIsInstance<ChartIndicatorItem>())
            })
    }

    /** Saves the indicators; the chart shows the shown ones it draws and hides the others. */
    private fun saveIndicators(repository: ChartIndicatorRepository, items: List<ChartIndicatorItem>) {
        repository.saveIndicators(ArrayList(items))
        // Only moving averages and studies named in these lists reach the presenter; other
        // indicators are just saved.
        val codes = TradingConstants.IndicatorNames.movingAverageNames + TradingConstants.IndicatorNames.studyNames
        items.filter { it.shortName in codes }.forEach {
            // By short name, shown indicators are drawn and the others are hidden.
            if (it.isEnabled) presenter.showIndicator(it.shortName!!) else presenter.hideIndicator(it.shortName!!)
        }
    }

    /**
     * A null onConfirm makes the confirm button simply close the dialog, like cancel.
     */
    private fun confirm(title: String, message: String, onConfirm: (() -> Unit)?) {
        if (!isReady()) return
        showDialog(builder().setTitle(title).setMessage(message)
            .setPositiveButton(R.string.label_confirm) { _, _ -> onConfirm?.invoke() }
            .setNegativeButton(android.R.string.cancel, null))
    }

    /**
     * Produces two lines: the symbol with the side and type labels, then the amount and price, for
     * example "2 @ 100".
     */
    private fun orderText(order: KTOrderDetailItem) =
        "${order.infoItem.symbol} ${order.orderSide.label} ${order.orderType.label}\n${order.amount} @ ${order.price}"
    //endregion

    //region TradingView
    override fun showMessage(message: String) = message(message)

    override fun clearForm() {
        // Written through writeField, so emptying the boxes is not reported to the presenter.
        if (isReady()) OrderField.values().forEach { writeField(it, "", false) }
    }

    override fun dismiss() = dismissDialog()

    override fun finish() = navigateBack()

    override fun finishScreen() = navigateBack()

    override fun finishView() = navigateBack()

    override fun navigateBack() {
        activity?.onBackPressed()
    }

    override fun hideDetails() = hideDialog()

    override fun hideNotice() = hideDialog()

    override fun hideRetry() {
        if (isReady()) setVisible(binding.notFoundView, false)
    }

    /**
     * Pausing only disables the order button, and showSubmit enables it again.
     */
    override fun onPauseTrading() = setOrderButtonEnabled(false)

    override fun refreshForm() {
        // Nothing happens before the first render.
        lastViewData?.let { showFields(it) }
    }

    override fun refreshOrderForm(viewData: OrderFormViewModel) = showFields(viewData)

    override fun renderAmount(viewData: OrderFormViewModel) = showAmount(viewData)

    override fun renderBalances(viewData: OrderFormViewModel) = showBalance(viewData)

    override fun renderOrderSummary(viewData: OrderFormViewModel) = showSummary(viewData)

    override fun renderViewData(viewData: OrderFormViewModel) = render(viewData)

    override fun resetInputs() = clearForm()

    override fun setOptions(indicatorValues: ArrayList<*>) {
        // The values are joined with two spaces.
        if (isReady()) binding.subIndicatorValue.text = indicatorValues.joinToString("  ")
    }

    override fun setTabValue(viewData: OrderFormViewModel, field: OrderField, value: String, keepSelection: Boolean) {
        if (isReady()) writeField(field, value, keepSelection)
    }

    /** An indicator's settings: the checked ones are saved, or the indicator is reset. */
    override fun showChooser(type: String, indicatorItems: ArrayList<*>, viewData: OrderFormViewModel) {
        if (!isReady()) return
        val items = indicatorItems.filterIsInstance<NewChartIndicatorItem>()
        // Every box starts ticked. Confirm saves the ticked items, and reset removes the indicator
        // type.
        val checked = BooleanArray(items.size) { true }
        showDialog(builder().setTitle(type)
            .setMultiChoiceItems(items.map { it.code }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(R.string.label_confirm) { _, _ ->
                presenter.saveIndicators(ArrayList(items.filterIndexed { i, _ -> checked[i] }))
            }
            .setNeutralButton(R.string.label_reset_indicators) { _, _ -> presenter.removeIndicator(type) })
    }

    override fun showClearGroupOrdersDialog(viewData: OrderFormViewModel) =
        confirm(getString(R.string.cancel_order), getString(R.string.cancel_order_confirmation_text)) { presenter.cancelAllOrders() }

    override fun showCount(viewData: OrderFormViewModel) = showOrdersList(viewData)

    override fun showEmpty() = showEmptyView()

    override fun showFilter(viewData: OrderFormViewModel) = showOrdersList(viewData)

    /** The first start's tip; the market loads once it is read. */
    override fun showHelp() {
        // Not cancelable, so the only way out is OK, which asks the presenter to refresh.
        if (isReady()) showDialog(builder().setTitle(R.string.help).setMessage(R.string.trading_help)
            .setCancelable(false).setPositiveButton(android.R.string.ok) { _, _ -> presenter.refreshViewData() })
    }

    override fun showIndex(viewData: OrderFormViewModel) = showTicker(viewData)

    override fun showLimit(viewData: OrderFormViewModel) = showLimitPrice(viewData)

    override fun showList(listType: ListType, viewData: OrderFormViewModel) = showOrdersList(viewData)

    override fun showLoading(clear: Boolean) {
        if (!isReady()) return
        // With clear set, the orders list is emptied before the loading view shows.
        if (clear) ordersAdapter?.setItems(ArrayList())
        showLoading()
    }

    override fun showLoading() {
        if (isReady()) setVisible(binding.ordersValueLoadingView.root, true)
    }

    override fun hideLoading() {
        if (isReady()) setVisible(binding.ordersValueLoadingView.root, false)
    }

    override fun showMaximum(viewData: OrderFormViewModel) = showMaxSize(viewData)

    override fun showNotice(message: String) = message(message)

    /**
     * The text reads side label, amount @ price, and confirming sends the order without asking
     * again.
     */
    override fun showOrderConfirmation(viewData: OrderFormViewModel) =
        confirm(getString(R.string.label_confirm), viewData.orderRequest.let { "${it.orderSide.label} ${it.amount} @ ${it.price}" }) {
            presenter.submitOrderWithoutConfirmInternal(false)
        }

    /** The price protection warning: the order goes on only when confirmed. */
    override fun showOrderFieldEditor(viewData: OrderFormViewModel, title: String) =
        confirm(title, getString(R.string.price_protection_warning_message)) { presenter.submitOrder(true) }

    override fun showOrderItem(viewData: OrderFormViewModel) = showOrdersList(viewData)

    override fun showOrders() {
        lastViewData?.let { showOrdersList(it) }
    }

    override fun showPositionInfo(viewData: OrderFormViewModel) = showPositionSize(viewData)

    override fun showReduce(viewData: OrderFormViewModel) = showReduceOnly(viewData)

    override fun showRetry() {
        if (isReady()) setVisible(binding.notFoundView, true)
    }

    override fun showRetryAll() = showRetry()

    override fun showSide(viewData: OrderFormViewModel) {
        if (!isReady()) return
        val tab = binding.createOrderTabLayout.getTabAt(if (viewData.orderRequest.isBuy) 0 else 1)
        // Selecting a tab runs its listener, which calls setBuySide or onSellAllClick, so this
        // check keeps a side already shown from calling the presenter again.
        if (tab != null && !tab.isSelected) tab.select()
        binding.createOrderButton.text = viewData.orderRequest.orderSide.label
    }

    override fun showSort(viewData: OrderFormViewModel) = showOrdersList(viewData)

    override fun showSubmit() = setOrderButtonEnabled(true)

    override fun showTitle(message: String) {
        if (isReady()) binding.marketTitle.text = message
    }

    override fun showTradingModeDialog() {
        lastViewData?.let { showTradeMode(it) }
    }

    override fun showTrailing(viewData: OrderFormViewModel) = showTrailingOptions(viewData)

    /** The order's editor: its amount, its price and a stop's trigger; confirm asks to re-place the order so. */
    override fun showUpdateRequest(viewData: OrderFormViewModel, updateRequest: KTUpdateOrderRequest) {
        if (!isReady()) return
        val editor = ScUpdateOrderViewBinding.inflate(layoutInflater)
        val order = updateRequest.order
        val request = updateRequest.orderRequest
        editor.marketTitle.text = order.infoItem.symbol
        editor.descriptionLabel.text = orderText(order)
        // The amount comes from the request, while the price and stop come from the order as it
        // stands. These boxes have no watcher, so edits stay in the dialog until confirm.
        val amount = editor.amountField.root.findViewById<EditText>(R.id.valueField).apply { setText(request.amount) }
        val price = editor.priceField.root.findViewById<EditText>(R.id.valueField).apply { setText(order.price) }
        val stop = editor.stopField.root.findViewById<EditText>(R.id.valueField).apply { setText(order.stopPrice) }
        // The stop box is shown only for stop-loss requests, but its text is copied into the
        // request on confirm either way.
        setVisible(editor.stopContainer, request.isStopLossType())
        // The form's steppers step the form, not this editor.
        for (field in listOf(editor.amountField, editor.priceField, editor.stopField)) {
            listOf(R.id.addValueButton, R.id.removeValueButton).forEach { setVisible(field.root.findViewById(it), false) }
        }
        // Only the amount, price and stop can be edited here.
        listOf(editor.limitContainer, editor.activateContainer, editor.deltaPercContainer).forEach { setVisible(it, false) }
        editor.cancelButton.setOnClickListener { dismissDialog() }
        editor.confirmButton.setOnClickListener {
            // The typed texts go into the request as they are. The confirmation then replaces this
            // dialog, and its confirm submits the update.
            request.amount = amount.text.toString()
            request.price = price.text.toString()
            request.stopPrice = stop.text.toString()
            showUpdateOrderConfirmation(viewData, updateRequest)
        }
        showDialog(builder().setView(editor.root))
    }

    override fun updateOrderForm(viewData: OrderFormViewModel) = render(viewData)

    override fun showOrderPlacedMessage() = message(R.string.order_created_ok_text)

    override fun showFieldError(viewData: OrderFormViewModel, message: String) = message(message)

    override fun hideKeyboard() {
        // Without a view there is no window token, so nothing is done.
        val view = view ?: return
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun setOrderButtonEnabled(enabled: Boolean) {
        // The button state is set directly, and every enable or disable callback below ends here.
        if (isReady()) binding.createOrderButton.isEnabled = enabled
    }

    override fun showConfirmationDialog() {
        lastViewData?.let { showOrderConfirmation(it) }
    }

    /**
     * The price, stop, limit and activate writers each fill one box, skipping a box that already
     * holds the text.
     */
    override fun showPrice(viewData: OrderFormViewModel) = writeField(OrderField.PRICE, viewData.orderRequest.price, false)

    override fun showStopPrice(viewData: OrderFormViewModel) = writeField(OrderField.STOP_PRICE, viewData.orderRequest.stopPrice, false)

    override fun closeOrderForm() = hideDialog()

    override fun showSelector(title: String, options: ArrayList<String>, selectedIndex: Int) = options(title, options, selectedIndex)

    override fun showLimitPrice(viewData: OrderFormViewModel) = writeField(OrderField.LIMIT_PRICE, viewData.orderRequest.limit, false)

    override fun showLeverageInfo() {
        lastViewData?.let { showLeverage(it) }
    }

    override fun showActivatePrice(viewData: OrderFormViewModel) =
        writeField(OrderField.ACTIVATE_PRICE, viewData.orderRequest.activatePrice, false)

    /** The order's detail with its trades, one a line; an open order can be edited from it. */
    override fun showOrderDetail(order: KTOrderDetailItem) {
        if (!isReady()) return
        // Each trade starts a new line, so two trades append "\n1 @ 100\n2 @ 101" to the order
        // text.
        val trades = order.partialTrades.joinToString("") { "\n${it.amount} @ ${it.price}" }
        val detail = builder().setTitle(order.infoItem.symbol).setMessage(orderText(order) + trades).setPositiveButton(android.R.string.ok, null)
        // Only an open order offers edit, which hands the order to presenter.showOrder.
        if (order.isOpen()) detail.setNeutralButton(R.string.edit) { _, _ -> presenter.showOrder(order) }
        showDialog(detail)
    }

    override fun showOrderDetail(order: KTOrderDetailItem, viewData: OrderFormViewModel) = showOrderDetail(order)

    override fun showLeverageSelector(symbol: String, leverage: KTLeverageItem) = showLeverageDialog(symbol, leverage)

    override fun showAmount(viewData: OrderFormViewModel) = writeField(OrderField.AMOUNT, viewData.orderRequest.amount, false)

    override fun showMaxSize(viewData: OrderFormViewModel) {
        if (isReady()) binding.orderMaxValue.text = viewData.createOrderViewData.maxAmountText
    }

    override fun showTotal(viewData: OrderFormViewModel) {
        if (isReady()) binding.orderCostValue.text = viewData.orderRequest.total
    }

    override fun showInfo(viewData: OrderFormViewModel) = showSymbol(viewData)

    override fun showFlags(viewData: OrderFormViewModel) {
        showPostOnly(viewData)
        showReduceOnly(viewData)
    }

    override fun showMarketClosedWarning() = message(R.string.generic_error)

    override fun showLoader() = showLoading()

    override fun showOrderType(viewData: OrderFormViewModel) {
        if (isReady()) binding.orderTypeTitle.text = viewData.orderRequest.orderType.label
    }

    /**
     * A subtype has no view of its own here, so only the order type label is refreshed.
     */
    override fun showOrderSubtype(viewData: OrderFormViewModel) = showOrderType(viewData)

    override fun confirmCancelOrder(order: KTOrderDetailItem, onConfirm: () -> Unit) =
        confirm(getString(R.string.cancel_order), orderText(order), onConfirm)

    override fun hideLoader() = hideLoading()

    override fun showEmptyState() = showEmptyView()

    override fun showOrderEditor(order: KTOrderDetailItem, viewData: OrderFormViewModel) = showEditOrderDialog(order, null)

    override fun showLimitWarning(viewData: OrderFormViewModel) = message(R.string.max_orders_per_session_error)

    override fun showLeverage(viewData: OrderFormViewModel) {
        // Leverage and margin mode come from the market parameters, not from the order request.
        if (isReady()) binding.marketPositionLeverageTitle.text = viewData.marketParametersItem.currentLeverage.leverage
    }

    override fun clearErrors() {
        if (isReady()) OrderField.values().forEach { fieldEdit(it)?.error = null }
    }

    override fun showMarginMode(viewData: OrderFormViewModel) {
        if (isReady()) binding.positionActionTitle.text = viewData.marketParametersItem.marginMode.label
    }

    override fun showLoginRequired() = message(R.string.login_needed)

    override fun showOrderPreview(viewData: OrderFormViewModel, order: KTOrderDetailItem) = showOrderDetail(order)

    override fun showOrderPreview(viewData: OrderFormViewModel) = showOrderConfirmation(viewData)

    override fun showAlert(title: String, message: String, cancelable: Boolean) {
        if (isReady()) showDialog(builder().setTitle(title).setMessage(message).setCancelable(cancelable).setPositiveButton(android.R.string.ok, null))
    }

    override fun showAlert(title: String, message: String) = showAlert(title, message, true)

    override fun showConnectionError() = message(R.string.connection_error)

    override fun showOrderCancelled() = message(R.string.order_canceled_text)

    override fun showOrderUpdated() = message(R.string.order_updated_ok_text)

    override fun refreshChart() {
        if (isReady()) binding.indicatorsChart.invalidate()
    }

    override fun showPositionSide(viewData: OrderFormViewModel) {
        // The direction is shown as its toString text.
        if (isReady()) binding.markPositionDirectionLabel.text = viewData.tabDirection.toString()
    }

    override fun showBalance(viewData: OrderFormViewModel) {
        if (!isReady()) return
        // The available balance is written twice: in the wallet panel and under the form.
        binding.walletBalanceTitle.text = viewData.getBalanceLabel()
        binding.quoteBalance.text = viewData.getBalanceText()
        binding.quoteAvailable.text = viewData.getAvailableBalanceText()
        binding.orderAvailableValue.text = viewData.getAvailableBalanceText()
    }

    override fun confirmCloseOrder(order: KTOrderDetailItem, onConfirm: () -> Unit) =
        confirm(getString(R.string.label_confirm), orderText(order), onConfirm)

    override fun showInsufficientBalance() = message(R.string.invalid_amount_error)

    override fun showFees(viewData: OrderFormViewModel) = showFee(viewData)

    override fun showQuickButtons(viewData: OrderFormViewModel) {
        // Always shows the quick buttons; showPercentSlider uses this too.
        if (isReady()) setVisible(binding.closeProfitContainer, true)
    }

    override fun showAmountError(viewData: OrderFormViewModel, message: String) {
        if (!isReady()) return
        // The error is set on the amount box and also shown as a toast.
        fieldEdit(OrderField.AMOUNT)?.error = message
        message(message)
    }

    override fun showPercentSlider(viewData: OrderFormViewModel) = showQuickButtons(viewData)

    override fun showInvalidAmount() = message(R.string.invalid_amount_error)

    override fun showInvalidPrice() = message(R.string.price_empty_error)

    override fun showPositionClosed() = message(R.string.closed)

    override fun showApiKeyRequired() = message(R.string.api_key_not_set)

    override fun showTakeProfit(viewData: OrderFormViewModel) = showLimitPrice(viewData)

    override fun showStopLoss(viewData: OrderFormViewModel) = showStopPrice(viewData)

    override fun showTrailingOptions(viewData: OrderFormViewModel) {
        // The delta percentage field is shown only when trailing stops are enabled.
        if (isReady()) setVisible(binding.deltaPercField.root, viewData.trailingStopEnabled)
    }

    override fun showTimeInForce(viewData: OrderFormViewModel) {
        // Marked selected whenever the request has any time in force.
        if (isReady()) binding.timeInForceParam.root.isSelected = viewData.orderRequest.timeInForce != null
    }

    override fun openSettings() {
        (activity as? com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity)?.openSettings()
    }

    override fun showPostOnly(viewData: OrderFormViewModel) {
        if (isReady()) binding.postOnlyParam.root.isSelected = viewData.postOnly
    }

    override fun showOptionDialog(title: String, options: ArrayList<String>, selectedIndex: Int) = options(title, options, selectedIndex)

    override fun showOpenOrders(orders: ArrayList<*>) {
        if (!isReady()) return
        // Elements that are not KTOrderDetailItem are dropped, but the empty view follows the list
        // as passed, before that filter.
        ordersAdapter?.setItems(ArrayList(orders.filterIsInstance<KTOrderDetailItem>()))
        setVisible(binding.noOrdersContainer, orders.isEmpty())
    }

    override fun openOrderHistory() {
        // Selecting the closed tab runs its listener, which calls selectFilledType and redraws.
        binding.ordersTabLayout.getTabAt(1)?.select()
    }

    override fun openPositions() {
        (activity as? com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity)?.openMarkets()
    }

    override fun selectTab(index: Int, viewData: OrderFormViewModel) = showTab(index, viewData)

    override fun showReduceOnly(viewData: OrderFormViewModel) {
        if (isReady()) binding.reduceOnlyParam.root.isSelected = viewData.reduceOnly
    }

    override fun showTradingDisabled() = message(R.string.bots_trading_disabled)

    override fun scrollToTop() {
        if (isReady()) binding.containerScroll.scrollTo(0, 0)
    }

    override fun showOrderError() = message(R.string.generic_error)

    override fun showTimeoutError() = message(R.string.connection_error)

    override fun isFieldFocused(field: OrderField): Boolean = isReady() && fieldEdit(field)?.hasFocus() == true

    override fun isFieldVisible(field: OrderField): Boolean {
        if (!isReady()) return false
        val edit = fieldEdit(field) ?: return false
        // isShown is false when the box's row or any of its parents is hidden or not attached.
        return (edit.parent as View).isShown
    }

    override fun showScalpingMode(viewData: OrderFormViewModel) {
        if (isReady()) binding.customOrderButton.isSelected = viewData.scalpingConfig().isEnabled()
    }

    override fun showSuccessFeedback() = message(R.string.order_created_ok_text)

    override fun showErrorMessage(message: String) = message(message)

    /** The market's candles on the chart. */
    override fun showChart(viewData: OrderFormViewModel) {
        if (!isReady()) return
        // The loading view stays up until the view data says the chart is loaded.
        setVisible(binding.chartLoadingView, !viewData.chartLoaded)
        // Candles are placed by list position (0, 1, 2 and so on), not by time; CandleEntry takes
        // x, high, low, open and close in that order.
        val candles = viewData.chartViewData.klines().items.mapIndexed { i, k ->
            CandleEntry(i.toFloat(), k.high.toFloat(), k.low.toFloat(), k.open.toFloat(), k.close.toFloat())
        }
        // The chart's data is replaced whole by one candle set labelled with the symbol.
        binding.indicatorsChart.data = CombinedData().apply { setData(CandleData(CandleDataSet(candles, viewData.getExchangeInfo().symbol))) }
        binding.indicatorsChart.invalidate()
    }

    /** The book's asks (highest first) above its bids, a row each. */
    override fun showOrderBook(viewData: OrderFormViewModel) {
        if (!isReady()) return
        val container = binding.orderBookValuesContainerView
        // The rows are rebuilt from nothing on every call.
        container.removeAllViews()
        val decimals = viewData.getExchangeInfo().priceDecimals()
        // Asks come first in red, then bids in green. Prices use the market's decimals, and
        // quantities are shown as given.
        val asks = viewData.orderbookItem.getAskEntries(10)
        val bids = viewData.orderbookItem.getBidEntries(10)
        for ((entries, colour) in listOf(asks to R.color.red_negative_increment, bids to R.color.green_positive_increment)) {
            for (entry in entries) {
                val row = TextView(context)
                row.text = "${AppUtils.formatPrecision(entry.price, decimals)}  ${entry.qty}"
                row.setTextColor(ContextCompat.getColor(requireContext(), colour))
                container.addView(row)
            }
        }
    }

    override fun showPriceAlertCreated() = message(R.string.generic_error)

    override fun hideOrderPreview() = hideDialog()

    override fun showRecentTrades(viewData: OrderFormViewModel) {
        // One text row per trade, giving the price and then the quantity.
        if (isReady()) tradesAdapter.setRows(viewData.lastTradesList.items.map { "${it.price}  ${it.qty}" })
    }

    override fun showLastTrades(viewData: OrderFormViewModel) = showRecentTrades(viewData)

    override fun confirmEditOrder(order: KTOrderDetailItem, onConfirm: () -> Unit) =
        confirm(getString(R.string.order_updated_text), orderText(order), onConfirm)

    /** The order's confirmation: the order is sent when confirmed. */
    override fun setFieldText(viewData: OrderFormViewModel, text: String) =
        confirm(getString(R.string.label_confirm), text) { presenter.submitOrderWithoutConfirmInternal(false) }

    override fun showOpenOrdersSection(viewData: OrderFormViewModel) {
        if (isReady()) setVisible(binding.ordersView, true)
    }

    override fun showPositionsSection(viewData: OrderFormViewModel) {
        if (isReady()) setVisible(binding.positionsValueContainerView, true)
    }

    override fun showChartSettings() = presenter.showChartTypeSelector()

    override fun showMarketInfo(viewData: OrderFormViewModel) = showSymbol(viewData)

    override fun showWarningMessage(message: String) = message(message)

    override fun showScalpingSettings() {
        lastViewData?.let { showScalpingMode(it) }
    }

    override fun hidePriceSelector() = hideDialog()

    override fun showField(field: OrderField) {
        if (isReady()) fieldEdit(field)?.let { setVisible(it.parent as View, true) }
    }

    override fun showTicker(viewData: OrderFormViewModel) {
        if (!isReady()) return
        val ticker = viewData.ticker24hItem
        val decimals = viewData.getExchangeInfo().priceDecimals()
        // Prices use the market's price decimals, and the change always uses two.
        binding.marketPrice.text = AppUtils.formatPrecision(ticker.lastPrice, decimals)
        binding.marketPercentage.text = AppUtils.formatPrecision(ticker.priceChange, 2)
        // bestPrice takes the ask and bestPrice2 takes the bid.
        binding.bestPrice.text = AppUtils.formatPrecision(ticker.askPrice, decimals)
        binding.bestPrice2.text = AppUtils.formatPrecision(ticker.bidPrice, decimals)
    }

    override fun showSpread(viewData: OrderFormViewModel) = showTicker(viewData)

    override fun showNoFundsAvailable() = message(R.string.invalid_amount_error)

    override fun showSubmitButton(viewData: OrderFormViewModel) = showSide(viewData)

    override fun showAmountUnit(viewData: OrderFormViewModel) {
        if (isReady()) binding.orderMaxCoin.text = viewData.getAmountLabel()
    }

    override fun setLoading(loading: Boolean) = if (loading) showLoading() else hideLoading()

    override fun showPositionSize(viewData: OrderFormViewModel) {
        // Empty when there is no position entry or its size is null.
        if (isReady()) binding.marketTag.text = viewData.getPositionEntry()?.size.orEmpty()
    }

    override fun showOrderTypeInfo() {
        lastViewData?.let { showOrderType(it) }
    }

    override fun showPositions(positions: ArrayList<*>) {
        // Shown only when the list passed has entries.
        if (isReady()) setVisible(binding.positionsValueContainerView, positions.isNotEmpty())
    }

    override fun showPositions(viewData: OrderFormViewModel) = showPositionsSection(viewData)

    override fun showQuantity(viewData: OrderFormViewModel) = showAmount(viewData)

    override fun showCost(viewData: OrderFormViewModel) = showTotal(viewData)

    override fun showAvailableMargin(viewData: OrderFormViewModel) = showBalance(viewData)

    override fun showLiquidationPrice(viewData: OrderFormViewModel) = showPositionSize(viewData)

    /**
     * The preselected item is the view data's selectedIndex.
     */
    override fun showListSelector(title: String, options: ArrayList<String>, viewData: OrderFormViewModel) =
        options(title, options, viewData.selectedIndex)

    override fun showIcebergOptions(viewData: OrderFormViewModel) = showFlags(viewData)

    override fun showOcoOptions(viewData: OrderFormViewModel) = showFields(viewData)

    override fun handleFormEvent(event: OrderFormEvent, viewData: OrderFormViewModel) = render(viewData)

    override fun showConditionalOptions(viewData: OrderFormViewModel) = showFields(viewData)

    override fun showUpdateOrderConfirmation(viewData: OrderFormViewModel, request: KTUpdateOrderRequest) =
        confirm(getString(R.string.label_confirm), getString(R.string.order_updated_text)) { presenter.submitUpdateOrder(request) }

    override fun showRateLimitError() = message(R.string.generic_error)

    override fun showTriggerType(viewData: OrderFormViewModel) {
        // Marked selected whatever the view data holds.
        if (isReady()) binding.stopTriggerParam.root.isSelected = true
    }

    override fun showTradeMode(viewData: OrderFormViewModel) {
        if (isReady()) binding.tradingMode.text = viewData.getExchangeInfo().tradingMode
    }

    override fun showMarginAlerts(viewData: OrderFormViewModel) = showMarginMode(viewData)

    /**
     * Reload requests go straight to the presenter.
     */
    override fun reloadContent() = presenter.onReload()

    override fun showAccountSelector(viewData: OrderFormViewModel) {
        (activity as? com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity)?.openAccounts()
    }

    override fun showExchangeSelector(viewData: OrderFormViewModel) = presenter.showItemPicker()

    override fun setFieldValue(field: OrderField, value: String, flag: Boolean) {
        // This overload writes a field; the overload below, which takes view data and text, asks
        // for confirmation and then calls confirmOrder.
        if (isReady()) writeField(field, value, flag)
    }

    override fun setFieldValue(viewData: OrderFormViewModel, text: String) =
        confirm(getString(R.string.label_confirm), text) { presenter.confirmOrder() }

    override fun showTermsDialog() = showAlert(getString(R.string.label_terms_and_conditions), "", true)

    override fun showPairSelector(viewData: OrderFormViewModel) = presenter.showItemPicker()

    override fun showFormState(viewData: OrderFormViewModel) = showFields(viewData)

    override fun showDisclaimer() = showAlert(getString(R.string.nav_signal_providers_disclaimer), "", true)

    override fun showFeesInfo() {
        lastViewData?.let { showFee(it) }
    }

    /**
     * The order button is enabled only when the view data says the inputs are filled.
     */
    override fun showValidationState(viewData: OrderFormViewModel) = setOrderButtonEnabled(viewData.inputsFilled)

    override fun showConfirm(title: String, description: String, inRed: Boolean) {
        if (!isReady()) return
        // The title is dropped when empty; otherwise it appears above the description in a single
        // toast.
        message(if (title.isEmpty()) description else "$title\n$description")
    }

    override fun showCancelVisibility(viewData: OrderFormViewModel) = showOrdersList(viewData)

    override fun showSubmitVisibility(viewData: OrderFormViewModel) = setOrderButtonEnabled(true)

    override fun showGroup(viewData: OrderFormViewModel) = showOrdersList(viewData)

    override fun showMode(viewData: OrderFormViewModel) = render(viewData)

    override fun showHint(viewData: OrderFormViewModel) = showFields(viewData)

    override fun showSymbol(viewData: OrderFormViewModel) {
        if (!isReady()) return
        val info = viewData.getExchangeInfo()
        binding.marketTitle.text = info.symbol
        binding.tradingMarketTitle.text = info.tradingMarket
        binding.tradingMode.text = info.tradingMode
    }

    override fun setFieldValueChecked(field: OrderField, value: String, keepSelection: Boolean) {
        if (isReady()) writeField(field, value, keepSelection)
    }

    override fun showOrderDetails(order: KTOrderDetailItem, onClose: (() -> Unit)?) {
        // onClose runs only when OK is pressed, not when the dialog is cancelled.
        if (isReady()) showDialog(builder().setTitle(order.infoItem.symbol).setMessage(orderText(order))
            .setPositiveButton(android.R.string.ok) { _, _ -> onClose?.invoke() })
    }

    override fun showPositionMode(viewData: OrderFormViewModel) {
        // The hedge direction tabs are shown only in hedge mode.
        if (isReady()) setVisible(binding.hedgeDirectionTabLayout, viewData.hedgeModeEnabled)
    }

    override fun showCancelOrderDialog(order: KTOrderDetailItem, onConfirm: (() -> Unit)?) =
        confirm(getString(R.string.cancel_order), orderText(order), onConfirm)

    /** The open orders, or the closed ones on the second tab. */
    override fun showOrdersList(viewData: OrderFormViewModel) {
        if (!isReady()) return
        val orders = viewData.exchangeOrdersItem
        // The tabs follow the presenter's: an order placed turns them to the open orders, a fill to the closed ones.
        val tab = if (viewData.isOpenTab()) 0 else if (viewData.isFilledTab()) 1 else -1
        // An open view gives tab 0, a filled view tab 1 and anything else -1, for which getTabAt
        // returns null and the current tab stays. Selecting runs the tab listener, which tells the
        // presenter and calls this method again from lastViewData; that second pass finds the tab
        // already selected and carries on.
        binding.ordersTabLayout.getTabAt(tab)?.let { if (!it.isSelected) it.select() }
        // Read after the selection, so the list shown matches the tab on screen.
        val closed = binding.ordersTabLayout.selectedTabPosition == 1
        // Closed orders have nothing to cancel.
        ordersAdapter?.setActionsVisible(!closed)
        showOpenOrders(if (closed) orders.closedOrders else orders.openOrders)
    }

    override fun showEditOrderDialog(order: KTOrderDetailItem, onConfirm: (() -> Unit)?) =
        confirm(getString(R.string.order_updated_text), orderText(order), onConfirm)

    override fun showIndicatorValues(indicatorValues: ArrayList<Pair<String, String>>) {
        if (!isReady()) return
        val container = binding.mainIndicatorsValuesView
        container.removeAllViews()
        for ((text, colour) in indicatorValues) {
            val label = TextView(context)
            label.text = text
            // parseColor throws on a colour text it cannot read; runCatching turns that into null,
            // and the label keeps its default colour.
            runCatching { android.graphics.Color.parseColor(colour) }.getOrNull()?.let { label.setTextColor(it) }
            container.addView(label)
        }
    }

    override fun showOrderForm(viewData: OrderFormViewModel) = render(viewData)

    override fun showVolumeValue(value: String) {
        if (isReady()) binding.chartDetailInfoVolumeValue.text = value
    }

    override fun showItemDetails(viewData: OrderFormViewModel) = render(viewData)

    override fun showItemUpdated(viewData: OrderFormViewModel) = render(viewData)

    override fun showTab(index: Int, viewData: OrderFormViewModel) {
        if (!isReady()) return
        // Selecting a different tab also runs its listener before the list is drawn.
        binding.ordersTabLayout.getTabAt(index)?.let { if (!it.isSelected) it.select() }
        showOrdersList(viewData)
    }

    override fun showEmptyView() {
        if (isReady()) setVisible(binding.noOrdersContainer, true)
    }

    override fun showSummary(viewData: OrderFormViewModel) {
        showTotal(viewData)
        showFee(viewData)
    }

    override fun showLiquidity() {
        lastViewData?.let { showOrderBook(it) }
    }

    override fun dismissDialog() {
        // Dismissing runs the dismiss listener set in showDialog, so the presenter hears
        // onDialogClosed.
        dialog?.dismiss()
        dialog = null
    }

    override fun showOpen() {
        if (isReady()) binding.ordersTabLayout.getTabAt(0)?.select()
    }

    override fun showSlippage(viewData: OrderFormViewModel) = showTicker(viewData)

    override fun showOco(viewData: OrderFormViewModel) = showFields(viewData)

    override fun showSortOrder(viewData: OrderFormViewModel) = showOrdersList(viewData)

    override fun showFee(viewData: OrderFormViewModel) {
        // The fee text goes into orderCostCoin, next to the cost that showTotal writes.
        if (isReady()) binding.orderCostCoin.text = viewData.feeText
    }

    /** The leverage asked for in a box, with the market's range in the hint. */
    override fun showLeverageDialog(title: String, leverage: KTLeverageItem) {
        if (!isReady()) return
        val input = EditText(context)
        input.id = R.id.valueField
        // The hint shows the range, for example "1 - 100" for a minimum of 1 and a maximum of 100.
        input.hint = "${leverage.minLeverage} - ${leverage.maxLeverage}"
        input.setText(leverage.leverage)
        // The typed text goes to applyInputValue as it is, and nothing here checks it against the
        // range.
        showDialog(builder().setTitle(title).setView(input)
            .setPositiveButton(R.string.label_confirm) { _, _ -> presenter.applyInputValue(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null))
    }

    override fun showEditor() {
        lastViewData?.let { showFields(it) }
    }

    override fun showToast() = message(R.string.generic_error)

    override fun showSuccess() = message(R.string.order_created_ok_text)

    override fun hideDialog() = dismissDialog()

    override fun showError(error: GenericError) = message(ErrorMapper.toMessage(error))

    override fun showViewData(viewData: OrderFormViewModel) = render(viewData)

    override fun refresh() {
        lastViewData?.let { render(it) }
    }

    override fun setSubmitEnabled(enabled: Boolean) = setOrderButtonEnabled(enabled)

    override fun showErrorDialog(viewData: OrderFormViewModel, title: String, message: String, cancelable: Boolean) =
        showAlert(title, message, cancelable)

    /** The scalping panels: the form's buy and sell tabs. */
    override fun showBuyPanel() {
        // GONE hides the tab's view, but the tab stays in the layout and can still be selected,
        // for example by showSide.
        if (isReady()) binding.createOrderTabLayout.getTabAt(0)?.view?.visibility = View.VISIBLE
    }

    override fun showSellPanel() {
        if (isReady()) binding.createOrderTabLayout.getTabAt(1)?.view?.visibility = View.VISIBLE
    }

    override fun hideBuyPanel() {
        if (isReady()) binding.createOrderTabLayout.getTabAt(0)?.view?.visibility = View.GONE
    }

    override fun hideSellPanel() {
        if (isReady()) binding.createOrderTabLayout.getTabAt(1)?.view?.visibility = View.GONE
    }
    //endregion

    /** Rows of text: the last trades. */
    private class RowsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Replaced whole by setRows.
         */
        private var rows: List<String> = emptyList()

        fun setRows(rows: List<String>) {
            this.rows = rows
            // The whole list is redrawn on each change.
            notifyDataSetChanged()
        }

        /**
         * Each row is a bare TextView with no layout parameters of its own.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = rows[position]
        }

        override fun getItemCount() = rows.size
    }
}
