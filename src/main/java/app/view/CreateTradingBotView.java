/*
 * Declares the commands a presenter sends to a bot-editing screen. It fills the option lists once,
 * then pushes market choices, leverage state, per-operation field updates, warnings and the submit
 * outcome. Most members come in show/hide or set/reset pairs, so the implementation holds the
 * visible state and the presenter only issues commands. The lists are raw ArrayList, so their
 * element types are agreed between caller and implementation rather than checked by the compiler.
 */
package app.view;

import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotOperationItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;

import java.util.ArrayList;

/**
 * The bot editor's screen, as CreateTradingBotPresenter drives it: the market pickers, the
 * operations with their fields, leverage, balances, messages and the result of the submit.
 */
public interface CreateTradingBotView {

    void setupViews();

    /**
     * Takes thirteen raw lists, then six flags with the market type between them. All the lists
     * share one raw type, so swapping two of them still compiles, and callers must keep this exact
     * order.
     */
    void initOptions(ArrayList fillPercentages, ArrayList sellPercentages, ArrayList thresholdOps, ArrayList priceModes,
                     ArrayList downArrowSteps, ArrayList upArrowSteps, ArrayList downPercentSteps, ArrayList upPercentSteps,
                     ArrayList unitsTypes, ArrayList unitsBases, ArrayList openOrders, ArrayList finishedOrders,
                     ArrayList earlyOrderLabels, boolean showPercentages, boolean showFeeEstimates, boolean combinedBotOrders,
                     boolean exchangeMode, String marketType, boolean lockOperations, boolean isSubAccount);

    /**
     * The only query in the interface; every other member is a void command from the presenter.
     */
    boolean isVirtualAccount();

    // ---- market

    void showBotName(String name, boolean isCopy);

    void showAccount(String account, boolean isSubAccount);

    /**
     * Like setCurrencies, it takes a list and a selected index read against that list, so an empty
     * list leaves no valid index to pass.
     */
    void showCurrencies(ArrayList currencies, int index);

    void setCurrencies(ArrayList currencies, int index);

    void showSymbols(ArrayList symbols, int index);

    /**
     * setSymbol and resetSymbol set and clear the chosen symbol, while showSymbols fills the
     * choices.
     */
    void setSymbol(String symbol);

    void resetSymbol();

    void showSymbolInfo(String symbol);

    void showInvalidSymbol();

    void showMarketTypes(ArrayList labels, int index);

    void setMarketType(String marketType);

    void showMarketTypeInfo(String marketType);

    /**
     * Paired with hideMarketTypeSelector; the presenter decides visibility and the view only
     * follows.
     */
    void showMarketTypeSelector();

    void hideMarketTypeSelector();

    void showExchangeInfo(String currency, String symbol, ExchangeInfoItem exchangeInfo);

    /**
     * The exchange switch is driven three ways: its checked state, its visibility as a flag, and a
     * one-way hide.
     */
    void setExchangeModeChecked(boolean checked);

    void setExchangeSwitchVisible(boolean visible);

    void hideExchangeSwitch();

    void onExchangeModeChanged(boolean exchangeMode);

    void showMarketPrice(String title, double price, boolean showValues);

    void showMarketData();

    void showCoinBalance(double balance);

    void showCurrencyBalance(double balance);

    void refreshBalances();

    void showOrders(ArrayList openOrders, ArrayList finishedOrders);

    void refreshOrders();

    void showTradingDisabled();

    void showInvalidSignal();

    void showApiKeysRequired();

    void showPremiumRequired();

    void showVirtualPremiumRequired();

    // ---- leverage

    void showLeveragePanel();

    void hideLeveragePanel();

    /**
     * Leverage travels as text in every call here, so the presenter fixes its formatting.
     */
    void showLeverage(String leverage);

    void showLeverageLoading();

    void hideLeverageLoading();

    void showLeverageOptions(ArrayList leverages, String leverage);

    /**
     * Selects by position in the list last given to showLeverageOptions.
     */
    void selectLeverageIndex(int index);

    void setLeverageText(String leverage);

    void showLeverageError(String message);

    void hideLeverageError();

    void dismissLeverageDialog();

    void showLongShortLeverage(boolean longSide);

    void hideLongShortLeverage();

    void resetLeverage();

    // ---- operations

    void addOperationView(TradingBotOperationItem operation);

    void removeOperationView(TradingBotOperationItem operation);

    void clearOperationViews();

    void refreshOperationViews();

    void refreshOperations();

    void onOperationsChanged();

    void onOperationsLoaded();

    void showOperation(TradingBotOperationItem operation);

    void showEmptyOperations();

    void enableOperations();

    void disableOperations();

    void resetOperationButtons();

    void hideOperationPanel();

    void hideOptionsPanel();

    void clearTemplate();

    /**
     * Each update receives the whole operation item, so the view finds both the field value and
     * that operation's widgets from it.
     */
    void updateAmount(TradingBotOperationItem operation);

    void updatePrice(TradingBotOperationItem operation);

    void updatePriceSign(TradingBotOperationItem operation);

    void updateTrigger(TradingBotOperationItem operation);

    void updateOffset(TradingBotOperationItem operation);

    void updateStopOffset(TradingBotOperationItem operation);

    void updateUnits(TradingBotOperationItem operation);

    /**
     * The only update that carries a separate number alongside the item.
     */
    void updateValue(TradingBotOperationItem operation, double value);

    void updateComparator(TradingBotOperationItem operation);

    void updateSellPercentage(TradingBotOperationItem operation);

    void updateTotals(TradingBotOperationItem operation);

    void refreshTotals();

    void resetTotals();

    void resetPrices();

    void showPriceRequired();

    // ---- messages, submit and result

    void showLoading();

    void hideLoading();

    void showProgress();

    void showInfo();

    void showError(String message);

    void showValidationError(String message);

    void clearErrors();

    /**
     * The four warnings share one shape, a message plus the index of the operation it concerns, so
     * the view can attach each one to a single operation.
     */
    void showBigGapWarning(String message, int operationIndex);

    void showTriggerGapWarning(String message, int operationIndex);

    void showSmallGapWarning(String message, int operationIndex);

    void showImminentWarning(String message, int operationIndex);

    void enableCreateButton();

    /**
     * Receives the assembled bot item, while showCreateResult later gets the broker's result type.
     */
    void confirmSaveBot(TradingBotItem bot);

    void showCreateResult(BrokerCreateTradingBotResult result);

    void setCountdownProgress(int progress);

    void showCountdownCancelled();

    void showExitConfirmation();
}
