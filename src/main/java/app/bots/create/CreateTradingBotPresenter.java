/*
 * Builds a trading bot from an ordered list of buy, sell, stop and trailing operations for one
 * currency and symbol. Each edit from the view becomes rounded units, prices and totals, and
 * submit validates the list and hands it to BotsManager to create or update. prepareBot runs after
 * construction and picks a signal or template bot; loadBot then switches to that bot's symbol, and
 * the symbol's callback loads the operations. A 5-second ticker poll keeps bidPrice and askPrice
 * current for dynamic prices and gap checks. Balances arrive by callback, and recalculateTotals
 * spreads them over the operations as running bases.
 */
package app.bots.create;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;

import base.BasePresenter;

import app.bots.listener.CreateBotListener;
import app.bots.listener.UpdateBotListener;
import app.bots.manager.BotsManager;

import app.callback.AbortCallback;
import app.callback.LeverageCallback;
import app.callback.PriceCallback;
import app.callback.TickerListener;

import app.markets.ApiKeyService;
import app.markets.PositionModeRepository;
import app.markets.WalletManager;

import navigation.Navigator;

import network.NetworkMonitor;

import app.settings.AppSettings;

import app.util.AccountConfig;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.TradingConstants.DefaultLocale;

import app.view.CreateTradingBotView;

import billing.PurchaseManager;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.bots.domain.model.BotTemplateItem;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotOperationItem;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.CreateTradingBotNewRDActivity;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.LeverageItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.TickerResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 * Operation types: 0 buy, 1 sell, 2 stop loss, 3 buy stop, 4 trailing sell, 5 fixed buy.
 */
public class CreateTradingBotPresenter extends BasePresenter {

    /**
     * Completion hook for loading a symbol. switchSymbol and loadSymbolData pass true when trading
     * is disabled, the symbol is rejected or the symbol is unchanged. refreshSpotBalance passes
     * false once the balance callback runs. BotSymbolLoadedCallback is the one implementation
     * shown, and it ignores the flag.
     */
    public interface OperationCallback {
        void onComplete(boolean failed);
    }

    private CreateTradingBotView view;

    /**
     * Supplies per-symbol market rules (price step, decimals, tick size, minimum price, total and
     * units, contract value), order lists, tickers and balances. Most calls pass the current
     * currency and symbol fields, so those must be set before results are meaningful.
     */
    private ApiKeyService tradingApi;

    /**
     * Loads the account leverage for the current currency and symbol, lists the selectable
     * leverage options, and sends leverage changes.
     */
    private PositionModeRepository leverageApi;

    /**
     * Gives virtual balances by asset name. This presenter reads the quote currency into
     * currencyBalance and the symbol into symbolBalance.
     */
    private WalletManager balanceApi;

    protected Context appContext;

    /**
     * Bot being copied or edited. It is set from a signal or template in prepareBot, or built from
     * a template in loadTemplate, and stays null for a fresh bot. validateBot reads its current
     * operation to decide which operation number runs next, and submitBot writes the edited
     * operations back into it on the template path.
     */
    private TradingBotItem currentBot;

    /**
     * Selected market symbol; empty until one is chosen. switchSymbol reloads only when the new
     * value differs ignoring case, which is why initializeView and selectExchangeInfo clear it
     * before a switch meant to force a full load.
     */
    private String symbol = "";

    /**
     * Set by resetBot after a symbol turns out invalid. While true, resuming does not restart
     * polling, order details do not open and validateBot refuses to submit. loadSymbolData checks
     * it so a second invalid symbol does not reset again.
     */
    private boolean reset = false;

    private boolean symbolChanged = false;

    /**
     * Quote currency. prepareBot replaces it with the bot's currency or the stored default;
     * selectCurrency, selectExchangeInfo and switchToExchangeMarket also change it.
     */
    private String currency = "XBT";

    /**
     * Quote currencies offered for the current market type. loadCurrencies clears and refills this
     * same list in place.
     */
    private ArrayList currencies;

    /**
     * Upper-cased symbols of the markets for the current currency and market type, filled by
     * loadSymbols; findSymbolIndex searches it ignoring case.
     */
    private ArrayList marketSymbols;

    /**
     * Position of symbol in marketSymbols, or -1 when absent. selectSymbolIndex ignores a pick
     * equal to it.
     */
    private int symbolIndex = -1;

    private int typeIndex = -1;

    private ArrayList marketTypeLabels;

    private int coinIndex = -1;

    private ArrayList marketTypes;

    private String positionMode = "NONE";

    /**
     * Leverage used for futures bots; 0 stands for cross margin and is shown as "CR.". submitBot
     * copies it as text into every operation when the market is a futures type, so 10 becomes
     * "10.0".
     */
    private double leverage = 0.0;

    private boolean hasLeverage = false;

    /**
     * Margin type text from the last leverage load, sent back unchanged with every updateLeverage
     * call.
     */
    private String leverageLabel = "";

    /**
     * Side whose leverage updateLeverage changes and loadLeverageInfo reports when the account
     * holds separate long and short leverage; switchToLong and switchToShort flip it and reload.
     */
    private boolean longSide = true;

    /**
     * True when the last leverage load reported a long or short leverage above zero. The label
     * then shows both sides as "long/short", and a successful update changes only the current
     * side's value.
     */
    private boolean leverageAdjusted = false;

    /**
     * Long-side leverage kept when leverage is split; the left half of the "long/short" label.
     */
    private double longLeverage = 0.0;

    /**
     * Short-side leverage kept when leverage is split; the right half of the "long/short" label.
     */
    private double shortLeverage = 0.0;

    /**
     * Latest ticker bid, 0 until the first poll answers. Sell-side dynamic prices, trailing sells,
     * stop-loss checks and the sell-side gap checks in validateBot all read it.
     */
    private double bidPrice = 0.0;

    /**
     * Latest ticker ask, 0 until the first poll answers. Buy-side and fixed-buy dynamic prices,
     * buy-stop checks and buy gap checks read it; it also goes to the price-precision lookups.
     */
    private double askPrice = 0.0;

    /**
     * Chooses which price the banner shows: true for ask, false for bid. showAskPrice and
     * showBidPrice set it, and every ticker update reads it.
     */
    private boolean askSide = false;

    /**
     * Source of premium status, account mode, feature flags and stored defaults, read throughout.
     * Most reads happen at the moment of use, so a setting change takes effect on the next call.
     */
    private PurchaseManager settings;

    /**
     * Balance shown as coin balance. loadLeverage sets it from the quote currency, or from "XBT"
     * on FUTURES, and refreshSpotBalance sets it on futures markets. selectedBalance uses it
     * outside exchange mode.
     */
    private double coinBalance = 0.0;

    /**
     * Virtual balance of the quote currency, read synchronously by updateCurrencyBalance;
     * selectedBalance uses it in exchange mode.
     */
    private double currencyBalance = 0.0;

    /**
     * Balance from refreshSpotBalance, reset to 0 when that call fails. recalculateTotals gives it
     * to every operation as base amount outside exchange mode.
     */
    private double spotBalance = 0.0;

    /**
     * Virtual balance of the symbol, read by loadBalanceForSymbol. It is the base
     * recalculateTotals hands to operations in exchange mode.
     */
    private double symbolBalance = 0.0;

    /**
     * Runs 6 seconds after a successful create or save and closes the screen when done; null when
     * not running.
     */
    private CountDownTimer countdown;

    private boolean autoRefresh = false;

    /**
     * Re-entry guard for linked updates. updateOperationAmounts calls updateSellAmounts or
     * updateBuyAmounts, which call setOperationQuantity and come back into updateOperationAmounts;
     * without this flag a buy and a linked sell would keep updating each other without end.
     */
    private boolean updatingLinked = false;

    /**
     * Timer whose own thread calls fetchTicker every 5 seconds. startPolling cancels any earlier
     * one first, so at most one is running at a time.
     */
    private Timer pollTimer;

    /**
     * All three formats use '.' as separator, no grouping and RoundingMode.DOWN, so they truncate
     * rather than round and give text Double.valueOf can parse in any locale. quantityFormat gets
     * a new pattern before each use, sized to the symbol's digits, so its current pattern is
     * whatever the last caller set.
     */
    DecimalFormat priceFormat;

    DecimalFormat valueFormat;

    DecimalFormat quantityFormat;

    /**
     * Fill steps for setOperationFillPercent, parsed by removing "%". Each entry must keep the
     * "<number>%" form.
     */
    private ArrayList fillPercentages;

    /**
     * Steps for setOperationPercentOfBalance, parsed the same way as fillPercentages, so "25%"
     * gives 25.
     */
    private ArrayList sellPercentages;

    /**
     * Comparator choices for non-buy operations in setPriceMode, where the spinner index picks the
     * entry.
     */
    private ArrayList thresholdOps;

    /**
     * Comparator choices for buys in setPriceMode; only buys can pick "RANGE", whose low bound is
     * the stop price and whose high bound is the top range price checked in validateBot.
     */
    private ArrayList priceModes;

    private ArrayList downArrowSteps;

    /**
     * Mirror of downArrowSteps for sells, with the arrows swapped; the first and last entries are
     * the bare arrows.
     */
    private ArrayList upArrowSteps;

    /**
     * Percentage steps without bare arrows. Stop-loss and fixed-buy triggers read them in
     * setPriceTriggerIndex, and trailing-sell stop offsets read them in setOperationMultiplier.
     */
    private ArrayList downPercentSteps;

    /**
     * Upward percentage steps. Buy-stop and trailing-sell triggers read them, and the fixed-buy
     * stop offset reads them in setOperationMultiplier.
     */
    private ArrayList upPercentSteps;

    /**
     * Units modes offered by setFixedUnitsMode; with this single entry only index 0 does anything,
     * and it sets modifier "FU".
     */
    private ArrayList unitsTypes;

    private ArrayList unitsBases;

    /**
     * Open orders for the symbol and currency, refilled in place from tradingApi.getOrders with
     * true.
     */
    private ArrayList openOrders;

    /**
     * Finished orders for the symbol and currency, refilled in place from tradingApi.getOrders
     * with false.
     */
    private ArrayList finishedOrders;

    /**
     * Leverage option labels such as "CR." or "25x", filled by loadLeverageOptions.
     * isValidLeverage reads its last entry as the maximum, and updateLeverageSelection matches
     * against it.
     */
    private ArrayList leverages;

    /**
     * Labels for setEarlyOrdersMode: index 0 turns early orders off and index 1 turns them on.
     */
    private ArrayList earlyOrderLabels;

    /**
     * The bot being built: list order is execution order, and validateBot numbers the entries from
     * 1. Setters here change these same objects, which the view also draws, so a change shows
     * after the matching view update call.
     */
    private ArrayList operations;

    /**
     * Whether new operations start with dynamic (percentage) prices. toggleDynamicPrices sets it
     * from the last toggled operation, and both the add methods and loadOperations apply it.
     */
    private boolean percentMode = false;

    /**
     * Passed with every market price to the view; reloaded from settings in onSymbolsLoaded.
     */
    private boolean showValues = true;

    protected CreateTradingBotNewRDActivity activity;

    /**
     * When true, submitBot writes the operations back into currentBot and saves it instead of
     * building a new bot. The signal path and a premium refusal can clear it in prepareBot.
     */
    private boolean fromTemplate;

    /**
     * With a template, clears the copied bot's links in prepareBot and makes submit assign fresh
     * ids. It is also passed to updateBot when saving.
     */
    private boolean copyLinks;

    /**
     * After a successful create or save, sets the manager's start-pending flag just before the
     * screen closes.
     */
    private boolean startOnCreate;

    /**
     * True while the bot comes from a signal. It marks the name as a copy, takes the market type
     * from the bot and re-derives amounts after loading; prepareBot clears it when the signal is
     * invalid or not allowed.
     */
    private boolean fromSignal;

    /**
     * Read once at construction. On FUTURES markets it makes setOperationUnits divide the total by
     * the contract value alone, without the 1.00075 factor.
     */
    private boolean useTakerFee;

    /**
     * Fee fraction used as (1 - feeRate) on sell totals and spot buy units, and as 1 ± 2×feeRate
     * on futures totalBtc. For example, with 0.001 a sell of 2 units at 100 totals 199.8.
     */
    private double feeRate;

    /**
     * Default early-orders flag copied into new sell and trailing-sell operations that get the
     * "PFB" modifier; read once at construction.
     */
    private boolean earlyOrders;

    /**
     * When true, balances come from the wallet manager's virtual balances and the market type is
     * forced to "EXCHANGE" when market selection is on. Turning it off requires valid API keys,
     * and for non-premium users no trailing-sell or fixed-buy operation.
     */
    private boolean exchangeMode;

    /**
     * Set once the manager reports a completed create or save without account errors; back press
     * then closes the screen directly instead of asking.
     */
    private boolean botCreated = false;

    /**
     * One of "EXCHANGE", "MARGIN", "MARGIN_ISO", "FUTURES" or "FUT_COIN_M" as compared throughout.
     * It selects the currency list, contract-value maths, balance source and whether the leverage
     * panel shows.
     */
    private String marketType;

    /**
     * From settings at construction. When false, marketType stays "FUTURES", the selector is
     * hidden, and setExchangeMode only recomputes totals.
     */
    private boolean marketSelectable;

    private ArrayList pendingItems;

    /**
     * Operations, keyed by 1-based number, whose limit price more than 3 times away from market
     * the user accepted. All four acknowledgement maps are cleared by resetOperations and
     * applyAndSubmit.
     */
    private HashMap bigGapAcks;

    /**
     * Operations, keyed by 1-based number, whose trigger price more than 3 times away from market
     * the user accepted.
     */
    private HashMap triggerGapAcks;

    /**
     * Stop-loss and buy-stop operations, keyed by 1-based number, whose trigger within 1% of
     * market the user accepted.
     */
    private HashMap smallGapAcks;

    /**
     * The next-to-run operation, keyed by 1-based number, that the user accepted would execute at
     * once.
     */
    private HashMap imminentAcks;

    /**
     * Market description for the chosen currency and symbol. It goes into new bots and template
     * bots, and switching to the exchange market sets it to null.
     */
    private ExchangeInfoItem exchangeInfo;

    private boolean lockOperations;

    /**
     * Builds the helpers on the main and IO schedulers, seeds the fixed option lists, and reads
     * the user settings that stay fixed for this screen. prepareBot is the call that fills the
     * screen afterwards.
     */
    public CreateTradingBotPresenter(CreateTradingBotView view, Context context, CreateTradingBotNewRDActivity activity, boolean fromTemplate, boolean copyLinks, boolean startOnCreate, boolean fromSignal, boolean exchangeMode) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.appContext = context;
        this.activity = activity;
        this.tradingApi = new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.settings = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.leverageApi = new PositionModeRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.balanceApi = new WalletManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);

        this.currencies = new ArrayList();
        // Starts from the exchange currency list. When market selection is on, loadCurrencies
        // below replaces it with the list for the stored market type.
        ArrayList availableCurrencies = settings.getExchangeCurrencies();
        for (Iterator i = availableCurrencies.iterator(); i.hasNext(); ) {
            String availableCurrency = (String) i.next();
            this.currencies.add(availableCurrency);
        }

        this.marketSymbols = new ArrayList();
        // Forces '.' as decimal separator so every formatted number can be read back with
        // Double.valueOf, even in locales that use a comma.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(DefaultLocale.defaultLocale);
        dfs.setDecimalSeparator('.');
        // Truncates to at most 8 decimals, for example 0.123456789 to "0.12345678" and 2.5 to
        // "2.5"; trailing zeros are dropped.
        this.priceFormat = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
        this.priceFormat.setRoundingMode(RoundingMode.DOWN);
        this.priceFormat.setDecimalFormatSymbols(dfs);
        this.priceFormat.setGroupingUsed(false);
        this.priceFormat.applyPattern("0.########");
        this.valueFormat = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
        this.valueFormat.setRoundingMode(RoundingMode.DOWN);
        this.valueFormat.setDecimalFormatSymbols(dfs);
        this.valueFormat.setGroupingUsed(false);
        this.valueFormat.applyPattern("0.########");
        this.quantityFormat = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
        this.quantityFormat.setRoundingMode(RoundingMode.DOWN);
        this.quantityFormat.setDecimalFormatSymbols(dfs);
        this.quantityFormat.setGroupingUsed(false);
        this.quantityFormat.applyPattern("0.########");

        // Each entry must stay "<number>%", because the percent sign is stripped and the rest
        // parsed as a double.
        this.fillPercentages = new ArrayList();
        this.fillPercentages.add("100%");
        this.fillPercentages.add("50%");
        this.fillPercentages.add("25%");
        this.fillPercentages.add("10%");
        this.fillPercentages.add("5%");

        this.sellPercentages = new ArrayList();
        this.sellPercentages.add("100%");
        this.sellPercentages.add("50%");
        this.sellPercentages.add("25%");
        this.sellPercentages.add("10%");
        this.sellPercentages.add("5%");

        // Non-buy operations can only choose between the two comparators; buys get priceModes,
        // which adds "RANGE".
        this.thresholdOps = new ArrayList();
        this.thresholdOps.add("<=");
        this.thresholdOps.add(">=");

        this.priceModes = new ArrayList();
        this.priceModes.add("<=");
        this.priceModes.add(">=");
        this.priceModes.add("RANGE");

        // Index 0 and the last index are bare arrows that set only a sign; the entries between
        // carry an offset, which setOperationStepIndex splits on "%".
        this.downArrowSteps = new ArrayList();
        this.downArrowSteps.add("\u25BC");
        this.downArrowSteps.add("2.5%\u25BC");
        this.downArrowSteps.add("5%\u25BC");
        this.downArrowSteps.add("7.5%\u25BC");
        this.downArrowSteps.add("10%\u25BC");
        this.downArrowSteps.add("15%\u25BC");
        this.downArrowSteps.add("20%\u25BC");
        this.downArrowSteps.add("\u25B2");

        this.upArrowSteps = new ArrayList();
        this.upArrowSteps.add("\u25B2");
        this.upArrowSteps.add("2.5%\u25B2");
        this.upArrowSteps.add("5%\u25B2");
        this.upArrowSteps.add("7.5%\u25B2");
        this.upArrowSteps.add("10%\u25B2");
        this.upArrowSteps.add("15%\u25B2");
        this.upArrowSteps.add("20%\u25B2");
        this.upArrowSteps.add("\u25BC");

        // No bare arrows here: every entry splits on "%" into a number and a sign.
        // setPriceTriggerIndex and setOperationMultiplier index these lists directly with the
        // spinner position.
        this.downPercentSteps = new ArrayList();
        this.downPercentSteps.add("2.5%\u25BC");
        this.downPercentSteps.add("5%\u25BC");
        this.downPercentSteps.add("7.5%\u25BC");
        this.downPercentSteps.add("10%\u25BC");
        this.downPercentSteps.add("15%\u25BC");
        this.downPercentSteps.add("20%\u25BC");

        this.upPercentSteps = new ArrayList();
        this.upPercentSteps.add("2.5%\u25B2");
        this.upPercentSteps.add("5%\u25B2");
        this.upPercentSteps.add("7.5%\u25B2");
        this.upPercentSteps.add("10%\u25B2");
        this.upPercentSteps.add("15%\u25B2");
        this.upPercentSteps.add("20%\u25B2");

        // Only "FIXED UNITS" is offered, so setFixedUnitsMode can only produce modifier "FU".
        this.unitsTypes = new ArrayList();
        this.unitsTypes.add("FIXED UNITS");

        this.unitsBases = new ArrayList();
        this.unitsBases.add("% FROM\nBUY OP");
        this.unitsBases.add("% FROM\nBALANCE");

        this.openOrders = new ArrayList();

        this.finishedOrders = new ArrayList();

        this.leverages = new ArrayList();

        this.earlyOrderLabels = new ArrayList();
        this.earlyOrderLabels.add("EARLY ORD.\nOFF");
        this.earlyOrderLabels.add("EARLY ORD.\nON");

        this.operations = new ArrayList();

        this.fromTemplate = fromTemplate;
        this.copyLinks = copyLinks;
        this.startOnCreate = startOnCreate;
        this.fromSignal = fromSignal;
        // Both flags are read once here, so changing the setting later needs a new presenter.
        this.useTakerFee = settings.isTakerFeeEnabled();
        this.feeRate = 0.0;
        this.earlyOrders = settings.isEarlyOrdersEnabled();
        this.exchangeMode = exchangeMode;
        // Only checks the view's switch here; the other direction is handled later in prepareBot
        // and onBotResumed.
        if (this.exchangeMode) this.view.setExchangeModeChecked(true);

        // With selection on, the market type comes from settings and the currency list is rebuilt
        // for it; otherwise every bot on this screen is a FUTURES bot.
        if (settings.isMarketSelectionEnabled()) {
            this.marketType = settings.getSelectedMarketType();

            this.loadCurrencies();

            this.marketSelectable = true;
        } else {
            this.marketType = "FUTURES";

            this.marketSelectable = false;
        }

        this.pendingItems = new ArrayList();
        this.bigGapAcks = new HashMap();
        this.triggerGapAcks = new HashMap();
        this.smallGapAcks = new HashMap();
        this.imminentAcks = new HashMap();
    }

    public boolean canEdit() {
        return true;
    }

    public boolean canDelete() {
        return true;
    }

    /**
     * Finds the position of currency in currencies, ignoring case, and shows the list with it
     * selected. When it is absent the counter ends at the list size and is reset to 0. For
     * example, [USDT, XBT] with currency "xbt" selects index 1.
     */
    private void findAndSetOperationsIndex() {
        int ind = 0;
        for (Iterator i = this.currencies.iterator(); i.hasNext(); ) {
            String availableCurrency = (String) i.next();
            if (availableCurrency.equalsIgnoreCase(this.currency)) {
                break;
            } else {
                ind++;
            }
        }
        if (ind >= this.currencies.size()) ind = 0;
        this.view.showCurrencies(this.currencies, ind);
    }

    /**
     * Returns the index of symbol in marketSymbols ignoring case, or -1 when absent, and stores
     * the result in symbolIndex. With an empty symbol nothing matches, so the result is -1.
     */
    private int findSymbolIndex() {
        int ind = 0;
        boolean found = false;
        for (Iterator i = this.marketSymbols.iterator(); i.hasNext(); ) {
            String marketSymbol = (String) i.next();
            if (marketSymbol.equalsIgnoreCase(this.symbol)) {
                found = true;
                break;
            } else {
                ind++;
            }
        }
        this.symbolIndex = (ind < this.marketSymbols.size() && found) ? ind : -1;
        return this.symbolIndex;
    }

    /**
     * Marks the banner as showing ask, so later ticker updates keep showing ask, then shows the
     * current value at once.
     */
    private void showAskPrice() {
        this.askSide = true;
        this.view.showMarketPrice(this.appContext.getString(R.string.ask).toUpperCase(), this.askPrice, this.showValues);
    }

    private void showBidPrice() {
        this.askSide = false;
        this.view.showMarketPrice(this.appContext.getString(R.string.bid).toUpperCase(), this.bidPrice, this.showValues);
    }

    /**
     * Operations are not loaded here. switchSymbol calls back into BotSymbolLoadedCallback, which
     * loads them after the symbol's data and balance. On each path shown it calls back, also when
     * trading is disabled or the symbol is unchanged, so the bot's operations are loaded either
     * way.
     */
    public void loadBot(TradingBotItem bot) {
        this.view.setSymbol(bot.getSymbol());
        this.view.showProgress();

        this.switchSymbol(bot.getSymbol(), new BotSymbolLoadedCallback(bot));
    }

    public void openHelpCenter() {
        Navigator.openHelpCenter(this.activity);
    }

    /**
     * Entry call after construction. It picks the starting bot (signal first, then template), sets
     * the currency from it or from the stored default, resets the view, loads the bot, then reads
     * exchange info and shows the account. Order matters: initializeView clears symbol, so
     * loadBot's switchSymbol sees a new symbol and does the full load.
     */
    public void prepareBot() {
        if (this.fromSignal) {
            boolean isPremium = this.settings.isPremium();

            // The signal bot is read once: the manager's copy is cleared right after, so calling
            // prepareBot again finds no signal.
            TradingBotItem bot = BotsManager.getInstance(this.appContext).getSignalBot();
            if (bot != null) {
                this.currentBot = bot;
            }

            BotsManager.getInstance(this.appContext).clearSignalBot();

            boolean validSignalBot = false;
            boolean enabledUser = true;

            if (bot != null) {
                // With virtual trading available, a signal for any market other than spot turns
                // exchange mode off.
                if (this.settings.isVirtualTradingEnabled() && bot.getMarketType() != null && !bot.getMarketType().equalsIgnoreCase("EXCHANGE")) {
                    this.exchangeMode = false;
                    this.view.setExchangeModeChecked(false);
                }

                ArrayList botOperations = bot.getOperations();
                if (botOperations != null && !botOperations.isEmpty()) {
                    // Outside exchange mode, trailing-sell (4) and fixed-buy (5) operations need
                    // premium. A non-premium user either gets the exchange switch checked, when
                    // the virtual pack is on, or loses the signal: the bot and all creation flags
                    // are cleared and the loop stops.
                    if (!this.exchangeMode) {
                        for (Iterator i = botOperations.iterator(); i.hasNext(); ) {
                            TradingBotOperationItem operation = (TradingBotOperationItem) i.next();
                            if ((operation.getOperationType() == 4 || operation.getOperationType() == 5) && !isPremium) {
                                if (this.settings.isVirtualPackEnabled() && this.settings.isVirtualTradingEnabled()) {
                                    this.view.setExchangeModeChecked(true);
                                } else {
                                    this.view.showPremiumRequired();
                                    this.currentBot = null;

                                    this.fromTemplate = false;
                                    this.copyLinks = false;
                                    this.startOnCreate = false;
                                    this.fromSignal = false;
                                    this.resetOperations();
                                    this.view.resetOperationButtons();
                                    enabledUser = false;
                                    break;
                                }
                            }
                        }
                        // The signal's market type is taken whenever exchange mode is off, also
                        // after the premium check above cleared the bot.
                        this.marketType = bot.getMarketType();
                    }
                    // Marks the signal valid whenever it has operations, even if the user was
                    // refused; the analytics event reports validity and eligibility as separate
                    // fields.
                    validSignalBot = true;
                } else {
                    this.currentBot = null;

                    this.fromTemplate = false;
                    this.copyLinks = false;
                    this.startOnCreate = false;
                    this.fromSignal = false;
                    this.resetOperations();
                    this.view.resetOperationButtons();
                    this.view.showInvalidSignal();
                }
            } else {
                this.currentBot = null;

                this.fromTemplate = false;
                this.copyLinks = false;
                this.startOnCreate = false;
                this.fromSignal = false;
                this.resetOperations();
                this.view.resetOperationButtons();
                this.view.showInvalidSignal();
            }

            this.settings.getApiKeyName();
            Settings.Secure.getString(this.appContext.getApplicationContext().getContentResolver(), "android_id");
            String linkId = "";
            if (bot != null) {
                String botLinkId = bot.getLinkGroupId();
                if (botLinkId != null) linkId = botLinkId;
            }

            // For a futures signal with leverage, symbol and currency are set first because
            // updateLeverage sends the current pair. The signal's leverage is then pushed to the
            // account before the view is reset.
            if (this.currentBot != null && bot.getLeverage() > 0 && isFuturesType(this.marketType)) {
                this.symbol = this.currentBot.getSymbol();
                this.currency = this.currentBot.getCurrency();
                this.updateLeverage(String.valueOf(bot.getLeverage()), this.marketType);
            }

            // Reports the signal outcome as "true"/"false" strings with the link group id, empty
            // when the bot has none.
            Bundle bundle = new Bundle();
            bundle.putString("linkGroupId", linkId);
            bundle.putString("validSignal", validSignalBot ? "true" : "false");
            bundle.putString("enabledUser", enabledUser ? "true" : "false");
            Analytics.logEvent(this.appContext, "create_bot_from_signal", bundle);
        }

        // A template is copied with TradingBotItem(newBot, true), so edits change the copy.
        // fromTemplate may already have been cleared above when a signal was refused.
        if (this.fromTemplate) {
            TradingBotItem newBot = BotsManager.getInstance(this.appContext).getTemplateBot();
            if (newBot != null) {
                this.currentBot = new TradingBotItem(newBot, true);
                if (this.copyLinks) {
                    this.currentBot.clearLinks();
                }
                if (newBot.isExchangeMode()) {
                    this.view.setExchangeModeChecked(true);
                }
            }
        }
        // Currency comes from whichever bot survived the steps above, else from the stored
        // default.
        if (this.currentBot != null) {
            this.currency = this.currentBot.getCurrency();
        } else {
            this.currency = this.settings.getDefaultCurrency();
        }

        // Must run before loadBot: it clears symbol, and switchSymbol loads the symbol's data only
        // when the symbol differs.
        initializeView();

        if (this.currentBot != null) {
            this.loadBot(this.currentBot);
        }

        this.view.setupViews();

        // Exchange info needs both a currency and the symbol that loadBot set; a fresh bot with no
        // symbol skips it.
        if (this.currency != null && !this.currency.isEmpty() && this.symbol != null && !this.symbol.isEmpty()) {
            this.exchangeInfo = this.tradingApi.getExchangeInfo(this.currency, this.symbol, this.marketType);
            view.showExchangeInfo(this.currency, this.symbol, this.exchangeInfo);
        }
        this.updateBalanceView();
    }

    /**
     * Resets symbol and reset, shows the bot name and order lists, chooses whether the market type
     * selector shows, and passes every option list to the view in one initOptions call.
     */
    private void initializeView() {
        this.symbol = "";
        this.reset = false;

        String currentBotName = this.settings.getBotName();
        // A stored bot opened to edit comes as a template without copyLinks: it keeps its name.
        boolean isCopy = (this.fromTemplate && this.copyLinks) || this.fromSignal;
        this.view.showBotName(currentBotName, isCopy);

        boolean showFeeEstimates = this.settings.isFeeEstimateEnabled();

        // Cleared and refilled in place, and the lists are passed to the view in initOptions
        // below.
        this.openOrders.clear();
        ArrayList openOrders = tradingApi.getOrders(currency, symbol, true);
        if (openOrders != null) {
            this.openOrders.addAll(openOrders);
        }

        this.finishedOrders.clear();
        ArrayList finishedOrders = tradingApi.getOrders(currency, symbol, false);
        if (finishedOrders != null) {
            this.finishedOrders.addAll(finishedOrders);
        }

        boolean combinedBotOrders = this.settings.isCombinedOrdersEnabled();

        // The selector appears only when markets are selectable and exchange mode is off. A signal
        // or template bot then also dictates the market type before currencies and labels are
        // rebuilt for it.
        if (this.marketSelectable && !this.exchangeMode) {
            if (this.fromSignal) {
                this.marketType = this.currentBot.getMarketType();
            } else if (this.fromTemplate) {
                this.marketType = this.currentBot.getMarketType();
            }

            this.loadCurrencies();
            this.loadMarketTypeLabels();

            this.view.showMarketTypeSelector();

        } else {
            this.view.hideMarketTypeSelector();
        }

        this.lockOperations = false;

        // Sub-account mode goes to the view along with every option list; lockOperations was set
        // to false just above.
        boolean isSubAccount = this.settings.isSubAccountMode();

        this.view.initOptions(this.fillPercentages, this.sellPercentages, this.thresholdOps, this.priceModes, this.downArrowSteps, this.upArrowSteps,
                this.downPercentSteps, this.upPercentSteps, this.unitsTypes, this.unitsBases, this.openOrders,
                this.finishedOrders, this.earlyOrderLabels, false, showFeeEstimates, combinedBotOrders,
                this.exchangeMode, this.marketType, this.lockOperations, isSubAccount);

    }

    /**
     * Builds a bot from the named template for the current currency, symbol and exchange info and
     * loads it through loadBot. The operation list and template view are cleared first, so an
     * unknown template name leaves an empty list.
     */
    public void loadTemplate(String templateName, boolean isPremium) {
        this.operations.clear();
        this.view.clearTemplate();

        BotTemplateItem template = BotsManager.getInstance(this.appContext).getTemplate(templateName, isPremium);
        if (template != null) {
            this.currentBot = new TradingBotItem(template, this.currency, this.symbol, this.exchangeInfo);

            this.loadBot(this.currentBot);
        }
    }

    public void refreshBotView() {
        this.view.hideLoading();
        this.view.refreshOperationViews();
        this.view.showSymbolInfo(this.symbol);

        if (this.symbol != null) {
            this.symbol.isEmpty();
        }
    }

    /**
     * Stops polling first so the timer starts no further ticker requests once the helpers below
     * are disposed.
     */
    public void releaseResources() {
        this.cancelPolling();
        this.settings.dispose();
        this.tradingApi.dispose();
        this.leverageApi.dispose();
        this.balanceApi.release();
    }

    public void closeScreen() {
        this.activity.finish();
    }

    public void onSettingsClicked() {
        this.openTradingSettings();
    }

    public void openTradingSettings() {
        Navigator.openTradingSettings(this.activity);
    }

    public void showTutorial() {
        Analytics.logScreen(this.appContext, "trading_bot_tutorial");
        Navigator.openTutorial(this.activity, true);
    }

    /**
     * Asks the view to show the last operation in the list; does nothing when the list is empty.
     */
    public void showLastOperation() {
        if (this.operations != null && !this.operations.isEmpty()) {
            TradingBotOperationItem operation = (TradingBotOperationItem) this.operations.get(this.operations.size() - 1);
            this.view.showOperation(operation);
        }
    }

    /**
     * which indexes earlyOrderLabels: 0 turns early orders off and 1 turns them on. An index past
     * the end changes nothing.
     */
    public void setEarlyOrdersMode(TradingBotOperationItem operation, int which) {
        if (this.earlyOrderLabels.size() > which) {
            String mode = (String) this.earlyOrderLabels.get(which);

            if (mode == "EARLY ORD.\nON") {
                operation.setEarlyOrders(true);
            } else if (mode == "EARLY ORD.\nOFF") {
                operation.setEarlyOrders(false);
            }
        }
    }

    public void refreshOrderView() {
        this.view.refreshOrders();
    }

    public void onInfoClicked() {
        this.view.showInfo();
    }

    public void dismissLeverageDialog() {
        this.view.dismissLeverageDialog();
    }

    /**
     * Applies a price to the last operation through setOperationAmount, which rounds it. It then
     * copies that rounded price into the stop and limit prices, so trigger, limit and price start
     * equal. Coin-margined markets stop there; other markets also recompute the units of a fixed
     * buy with a total.
     */
    public void updateLastOperationPrice(String price) {
        if (price != null) {
            if (this.operations != null && !this.operations.isEmpty()) {
                TradingBotOperationItem operation = (TradingBotOperationItem) this.operations.get(this.operations.size() - 1);

                // price
                this.setOperationAmount(operation, price);
                this.view.updateAmount(operation);

                // offset
                double newOffset = operation.getPrice();
                operation.setStopPrice(newOffset);
                operation.setLimitPrice(newOffset);

                this.view.updateOffset(operation);

                if (isCoinMargined()) {
                    return;
                }

                if (operation.getOperationType() == 5 && operation.getTotal() > 0) {
                    // Units are the total divided by the trigger price raised by the stop offset
                    // and times the multiplier. For example, total 100, stop 20, offset 5 and
                    // multiplier 1 give 100 / 21 ≈ 4.76190476.
                    double unitAmount = operation.getTotal() / (operation.getStopPrice() * (operation.getStopOffset() / 100 + 1) * operation.getMultiplier());
                    double amount = Double.valueOf(this.priceFormat.format(unitAmount));
                    try {
                        // Builds a pattern with one '#' per decimal digit of the symbol and
                        // truncates through it. Precision 3 gives "#.###" and turns 4.76190476
                        // into 4.761; precision 0 gives "#" and a whole number. On any failure the
                        // 8-decimal value is kept.
                        int precision = this.tradingApi.getPriceDigits(this.currency, this.symbol, this.askPrice, this.marketType);
                        String pattern = "";

                        for (int i = 0; i < precision; i++) {
                            pattern += "#";
                        }
                        pattern = pattern.isEmpty() ? pattern : "." + pattern;
                        pattern = "#" + pattern;
                        this.quantityFormat.applyPattern(pattern);
                        String amountFormat = this.quantityFormat.format(amount);
                        Number number = this.quantityFormat.parse(amountFormat);
                        amount = number.doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    operation.setUnits(amount);
                    this.view.updateUnits(operation);
                }
            }
        }
    }

    /**
     * which is the operation type to append. Checks run in order: premium-only types, operation
     * count, stop placement, then the free-tier pair rule. The first failure shows its error and
     * adds nothing; on success the operation is appended and the banner switches to the side that
     * type trades on.
     */
    public void setOperationType(int which) {
        boolean isPremium = this.settings.isPremium();
        boolean isVirtual = this.view.isVirtualAccount();

        // Trailing sell (4) and fixed buy (5) need premium unless the account is virtual; the
        // message depends on whether the virtual pack is offered.
        if (which == 4 && !isPremium && !isVirtual) {
            if (this.settings.isVirtualPackEnabled() && this.settings.isVirtualTradingEnabled()) {
                this.view.showVirtualPremiumRequired();
            } else {
                this.view.showPremiumRequired();
            }
            return;
        }

        if (which == 5 && !isPremium && !isVirtual) {
            if (this.settings.isVirtualPackEnabled() && this.settings.isVirtualTradingEnabled()) {
                this.view.showVirtualPremiumRequired();
            } else {
                this.view.showPremiumRequired();
            }
            return;
        }

        // The count check runs before adding and refuses only when the list already holds more
        // than the limit; validateBot checks the same limit again at submit.
        int premiumOperationsAllowed = isPremium ? 50 : 10;

        if (this.operations != null && (this.operations.size() > premiumOperationsAllowed)) {
            String maxOpsText = String.format(this.appContext.getString(R.string.max_operations_allowed_error), premiumOperationsAllowed);
            this.view.showError(maxOpsText);
            return;
        }

        // A stop loss must come right after a sell or trailing sell, and a buy stop right after a
        // buy or fixed buy. An empty list refuses both.
        if (which == 2) {
            if (this.operations == null || this.operations.isEmpty()) {
                this.view.showError(this.appContext.getString(R.string.stop_loss_should_preceded_sell));
                return;
            }

            TradingBotOperationItem lastOp = (TradingBotOperationItem) this.operations.get(this.operations.size() - 1);
            if (!(lastOp.getOperationType() == 1 || lastOp.getOperationType() == 4)) {
                this.view.showError(this.appContext.getString(R.string.stop_loss_should_preceded_sell));
                return;
            }
        } else if (which == 3) {
            if (this.operations == null || this.operations.isEmpty()) {
                this.view.showError(this.appContext.getString(R.string.buy_stop_should_preceded_buy));
                return;
            }

            TradingBotOperationItem lastOp = (TradingBotOperationItem) this.operations.get(this.operations.size() - 1);
            if (!(lastOp.getOperationType() == 0 || lastOp.getOperationType() == 5)) {
                this.view.showError(this.appContext.getString(R.string.buy_stop_should_preceded_buy));
                return;
            }
        }

        // Free accounts allow a single buy/sell pair
        if (!isPremium) {
            // A new buy is refused once the list has a buy followed later by a sell. For example,
            // [buy, sell] refuses another buy, while [sell, buy] allows one.
            if (which == 0 || which == 5) {
                if (this.operations != null && !this.operations.isEmpty()) {
                    boolean buyFound = false;
                    for (Iterator i = this.operations.iterator(); i.hasNext(); ) {
                        TradingBotOperationItem existingOp = (TradingBotOperationItem) i.next();
                        if (existingOp.getOperationType() == 0 || existingOp.getOperationType() == 5) {
                            buyFound = true;
                        } else if ((existingOp.getOperationType() == 1 || existingOp.getOperationType() == 4) && buyFound) {
                            this.view.showError(this.appContext.getString(R.string.only_buy_sell_pair_allowed));
                            return;
                        }
                    }
                }
            } else if (which == 1 || which == 4) {
                if (this.operations != null && !this.operations.isEmpty()) {
                    boolean sellFound = false;
                    for (Iterator i = this.operations.iterator(); i.hasNext(); ) {
                        TradingBotOperationItem existingOp = (TradingBotOperationItem) i.next();
                        if (existingOp.getOperationType() == 1 || existingOp.getOperationType() == 4) {
                            sellFound = true;
                        } else if ((existingOp.getOperationType() == 0 || existingOp.getOperationType() == 5) && sellFound) {
                            this.view.showError(this.appContext.getString(R.string.only_buy_sell_pair_allowed));
                            return;
                        }
                    }
                }
            }
        }

        // Buy-side types (0, 3, 5) show ask and sell-side types (1, 2, 4) show bid, matching the
        // price each operation compares against.
        if (which == 0) {
            this.addBuyOperation();
            this.showAskPrice();
        } else if (which == 1) {
            this.addSellOperation();
            this.showBidPrice();
        } else if (which == 2) {
            this.addStopLossOperation();
            this.showBidPrice();
        } else if (which == 3) {
            this.addBuyStopOperation();
            this.showAskPrice();
        } else if (which == 4) {
            this.addTrailingSellOperation();
            this.showBidPrice();
        } else if (which == 5) {
            this.addFixedBuyOperation();
            this.showAskPrice();
        }
        this.view.onOperationsChanged();
    }

    /**
     * which indexes priceModes for buys and thresholdOps for every other type. Only buys notify
     * the view, and only when the comparator actually changes.
     */
    public void setPriceMode(TradingBotOperationItem operation, int which) {
        if (operation.getOperationType() == 0) {

            String mode = (String) this.priceModes.get(which);
            if (!operation.getComparatorSymbol().equalsIgnoreCase(mode)) {
                operation.setComparatorSymbol(mode);
                this.view.updateComparator(operation);
            }
        } else {
            String mode = (String) this.thresholdOps.get(which);
            operation.setComparatorSymbol(mode);
        }
    }

    /**
     * Maps a spinner index to a trigger setting, according to the type. Buys and sells get a bare
     * arrow: index 0 takes the first entry and any other index the last. The other types parse a
     * percentage step. Trailing sells and fixed buys then recompute their derived totals or units
     * from the live bid or ask.
     */
    public void setPriceTriggerIndex(TradingBotOperationItem operation, int which) {
        if (operation.getOperationType() == 0) {
            String step;

            if (which == 0) {
                step = (String) this.downArrowSteps.get(0);
            } else {
                step = (String) this.downArrowSteps.get(this.downArrowSteps.size() - 1);
            }
            operation.setDynTriggerPriceSign(step);
        } else if (operation.getOperationType() == 1) {
            String step;

            if (which == 0) {
                step = (String) this.upArrowSteps.get(0);
            } else {
                step = (String) this.upArrowSteps.get(this.upArrowSteps.size() - 1);
            }
            operation.setDynTriggerPriceSign(step);
        } else if (operation.getOperationType() == 2) {
            String priceTrigger = (String) this.downPercentSteps.get(which);
            String[] spl = priceTrigger.split("%");
            if (spl.length == 2) {
                operation.setDynTriggerOffset(Double.valueOf(spl[0]));
                this.view.updateTrigger(operation);
            }
        } else if (operation.getOperationType() == 3) {
            String priceTrigger = (String) this.upPercentSteps.get(which);
            String[] spl = priceTrigger.split("%");
            if (spl.length == 2) {
                operation.setDynTriggerOffset(Double.valueOf(spl[0]));
                this.view.updateTrigger(operation);
            }
        } else if (operation.getOperationType() == 4) {
            String priceTrigger = (String) this.upPercentSteps.get(which);
            String[] spl = priceTrigger.split("%");

            if (spl.length == 2) {
                operation.setDynTriggerOffset(Double.valueOf(spl[0]));
                this.view.updateTrigger(operation);
            }

            // price
            double triggerPrice = this.bidPrice * (operation.getDynTriggerOffset() / 100 + 1);
            double newOffset = (1 - operation.getStopOffset() / 100) * triggerPrice * operation.getMultiplier() * operation.getUnits();

            // total btc
            double totalBtc = this.marketType.equalsIgnoreCase("FUTURES")
                    ? this.tradingApi.getContractValue(triggerPrice, this.currency, this.symbol) * (1 - operation.getStopOffset() / 100) * operation.getMultiplier() * operation.getUnits()
                    : 0.0;

            operation.setTotal(newOffset);
            operation.setTotalBtc(totalBtc);
            this.view.updateTotals(operation);

        } else if (operation.getOperationType() == 5) {
            String priceTrigger = (String) this.downPercentSteps.get(which);
            String[] spl = priceTrigger.split("%");

            if (spl.length == 2) {
                operation.setDynTriggerOffset(Double.valueOf(spl[0]));
                this.view.updateTrigger(operation);
            }

            // Only a fixed buy that already has a total gets new units. For example, ask 20 with
            // trigger 5 gives 21; with stop offset 5 that is 22.05 per unit, so total 100 buys
            // about 4.5351 units before truncation.
            if (operation.getTotal() > 0) {
                double triggerPrice = this.askPrice * (operation.getDynTriggerOffset() / 100 + 1);
                double unitAmount = operation.getTotal() / (triggerPrice * (operation.getStopOffset() / 100 + 1) * operation.getMultiplier());
                double amount = 0;

                try {
                    amount = Double.valueOf(priceFormat.format(unitAmount));
                } catch (Exception e) {
                }
                try {
                    int precision = this.tradingApi.getPriceDigits(this.currency, this.symbol, this.askPrice, this.marketType);
                    String pattern = "";

                    for (int i = 0; i < precision; i++) {
                        pattern += "#";
                    }
                    pattern = pattern.isEmpty() ? pattern : "." + pattern;
                    pattern = "#" + pattern;

                    this.quantityFormat.applyPattern(pattern);
                    String amountFormat = this.quantityFormat.format(amount);
                    Number number = this.quantityFormat.parse(amountFormat);
                    amount = number.doubleValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                operation.setUnits(amount);
                this.view.updateUnits(operation);
            }
        }

        // A down sign with a trigger percentage of 100 or more resets the offset to 0 and redraws
        // it. This runs for every operation type, after the branch above.
        if (operation.getDynTriggerPriceSign().equalsIgnoreCase("\u25BC") && operation.getDynTriggerPerc() >= 100) {
            operation.setDynTriggerOffset(0.0);
            this.view.updateTrigger(operation);
        }
    }

    /**
     * Validates the percentage against the comparator, truncates it to 2 decimals and stores it as
     * the dynamic price offset. It then recomputes the total from live market prices. Out-of-range
     * text restores the old value in the view and returns.
     */
    public void setOperationPrice(TradingBotOperationItem operation, String price) {
        if (price != null) {
            double _price = 0;

            if (!this.isValidPriceChange(price, operation.getComparatorSymbol())) {
                this.view.showValidationError(this.appContext.getString(R.string.invalid_price_percentage));
                this.view.updatePrice(operation);
                return;
            }

            // Truncates with RoundingMode.DOWN, so 2.567 becomes 2.56. If re-reading the formatted
            // text fails, the unrounded parsed value stays.
            try {
                _price = Double.parseDouble(price);
                DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
                df.setRoundingMode(RoundingMode.DOWN);
                df.applyPattern("0.##");
                _price = Double.parseDouble(df.format(_price));
            } catch (NumberFormatException e) {
            }

            operation.setDynPriceOffset(_price);
            this.view.updatePrice(operation);

            // price
            double newOffset;
            double totalBtc;
            // Buy total = units × ask × (1 + offset/100). For example, ask 50, offset 2 and 3
            // units give 51 × 3 = 153. Sells use bid and take off the fee; other types use their
            // stored price.
            if (operation.getOperationType() == 0) {
                double offsetPrice = this.askPrice * (operation.getDynPriceOffset() / 100 + 1);
                newOffset = operation.getUnits() * offsetPrice;

                if (this.marketType.equalsIgnoreCase("FUTURES")) {
                    totalBtc = this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * operation.getUnits();
                } else {
                    totalBtc = 0.0;
                }
            } else if (operation.getOperationType() == 1) {
                double offsetPrice = this.bidPrice * (operation.getDynPriceOffset() / 100 + 1);
                newOffset = operation.getUnits() * offsetPrice * (1 - this.feeRate);

                if (this.marketType.equalsIgnoreCase("FUTURES")) {
                    totalBtc = this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * operation.getUnits() * (1 - this.feeRate * 2);
                } else {
                    totalBtc = 0.0;
                }
            } else {
                newOffset = operation.getPrice() * operation.getUnits() * (1 - this.feeRate);

                if (this.marketType.equalsIgnoreCase("FUTURES")) {
                    totalBtc = this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol) * operation.getUnits() * (1 - this.feeRate * 2);
                } else {
                    totalBtc = 0.0;
                }
            }

            operation.setTotal(newOffset);
            operation.setTotalBtc(totalBtc);
            this.view.updateTotals(operation);
        }
    }

    /**
     * Validates and truncates a trigger percentage like setOperationPrice, stores it as the
     * dynamic trigger offset, then recomputes fixed-buy units from the total or trailing-sell
     * totals from bid.
     */
    public void setTriggerPercent(TradingBotOperationItem operation, String percentage) {
        if (percentage != null) {
            if (!this.isValidPriceChange(percentage, operation.getComparatorSymbol())) {
                this.view.showValidationError(this.appContext.getString(R.string.invalid_trigger_percentage));

                this.view.updateTrigger(operation);
                return;
            }

            double amount = 0;
            double _percentage = 0;
            try {
                _percentage = Double.parseDouble(percentage);
                DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
                df.setRoundingMode(RoundingMode.DOWN);
                df.applyPattern("0.##");
                _percentage = Double.parseDouble(df.format(_percentage));
                // Formatting an already-truncated value again returns the same number, so this
                // second pass changes nothing.
                _percentage = Double.parseDouble(df.format(_percentage));
            } catch (NumberFormatException e) {
            }

            operation.setDynTriggerOffset(_percentage);
            this.view.updateTrigger(operation);

            // Fixed buys with a total get new units: the total divided by ask × (1 + trigger/100)
            // × (1 + stopOffset/100) × multiplier, truncated to the symbol's digits.
            if (operation.getOperationType() == 5) {
                if (operation.getTotal() > 0) {
                    double triggerPrice = this.askPrice * (operation.getDynTriggerOffset() / 100 + 1);
                    double unitAmount = operation.getTotal() / (triggerPrice * (operation.getStopOffset() / 100 + 1) * operation.getMultiplier());

                    try {
                        amount = Double.valueOf(priceFormat.format(unitAmount));
                    } catch (Exception e) {
                    }
                    try {
                        int precision = this.tradingApi.getPriceDigits(this.currency, this.symbol, this.askPrice, this.marketType);
                        String pattern = "";

                        for (int i = 0; i < precision; i++) {
                            pattern += "#";
                        }
                        pattern = pattern.isEmpty() ? pattern : "." + pattern;
                        pattern = "#" + pattern;
                        this.quantityFormat.applyPattern(pattern);
                        String amountFormat = this.quantityFormat.format(amount);
                        Number number = this.quantityFormat.parse(amountFormat);
                        amount = number.doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    operation.setUnits(amount);
                    this.view.updateUnits(operation);
                }
            } else if (operation.getOperationType() == 4) {
                // price
                double triggerPrice = this.bidPrice * (operation.getDynTriggerOffset() / 100 + 1);
                double newOffset = (1 - operation.getStopOffset() / 100) * triggerPrice * operation.getMultiplier() * operation.getUnits();

                // total btc
                double totalBtc = this.marketType.equalsIgnoreCase("FUTURES")
                        ? this.tradingApi.getContractValue(triggerPrice, this.currency, this.symbol) * (1 - operation.getStopOffset() / 100) * operation.getMultiplier() * operation.getUnits()
                        : amount;

                operation.setTotal(newOffset);
                operation.setTotalBtc(totalBtc);
                this.view.updateTotals(operation);
            }
        }
    }

    /**
     * Maps the units spinner to a custom modifier: "FIXED UNITS" gives "FU". An index past the end
     * of unitsTypes changes nothing.
     */
    public void setFixedUnitsMode(TradingBotOperationItem operation, int which) {
        if (this.unitsTypes.size() > which) {
            String unitType = (String) this.unitsTypes.get(which);

            if (unitType == "FIXED TOTAL") {
                operation.setCustomModifier("FT");
            } else if (unitType == "FIXED UNITS") {
                operation.setCustomModifier("FU");
            }
        }
    }

    /**
     * Stores the text as the trigger (stop) price; unparsable text becomes 0. It then recomputes
     * what depends on it: units for a fixed buy with a total, the total for a trailing sell, and
     * the price itself for stop loss and buy stop, which fill at their trigger.
     */
    public void setOperationOffset(TradingBotOperationItem operation, String offset) {
        if (offset != null) {
            double totalBtc = 0.0;
            double _offset = 0;

            try {
                _offset = Double.parseDouble(offset);
            } catch (NumberFormatException e) {
            }

            operation.setStopPrice(_offset);

            if (operation.getOperationType() == 5) {
                if (operation.getTotal() > 0) {
                    // Units = total ÷ (stop × (1 + offset/100) × multiplier); on contract markets
                    // the result is also divided by the contract value at the operation's price.
                    double unitAmount = operation.getTotal() / (operation.getStopPrice() * (operation.getStopOffset() / 100 + 1) * operation.getMultiplier());
                    double amount = Double.valueOf(priceFormat.format(unitAmount));
                    if (this.usesContracts()) {
                        amount /= this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol);
                    }

                    try {
                        int precision = this.tradingApi.getPriceDigits(this.currency, this.symbol, this.askPrice, this.marketType);
                        String pattern = "";

                        for (int i = 0; i < precision; i++) {
                            pattern += "#";
                        }
                        pattern = pattern.isEmpty() ? pattern : "." + pattern;
                        pattern = "#" + pattern;
                        this.quantityFormat.applyPattern(pattern);
                        String amountFormat = this.quantityFormat.format(amount);
                        Number number = this.quantityFormat.parse(amountFormat);
                        amount = number.doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    operation.setUnits(amount);
                    this.view.updateUnits(operation);
                }
            } else if (operation.getOperationType() == 4) {
                // price
                double newOffset = operation.getStopPrice() * (1 - operation.getStopOffset() / 100) * operation.getMultiplier() * operation.getUnits();

                if (this.usesContracts()) {
                    newOffset = newOffset / this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol);
                }

                // total btc
                if (this.marketType.equalsIgnoreCase("FUTURES")) {
                    totalBtc = this.tradingApi.getContractValue(operation.getStopPrice(), this.currency, this.symbol) * (1 - operation.getStopOffset() / 100) * operation.getMultiplier() * operation.getUnits();
                }

                operation.setTotal(newOffset);
                operation.setTotalBtc(totalBtc);
                this.view.updateTotals(operation);
            } else if (operation.getOperationType() == 2 || operation.getOperationType() == 3) {
                operation.setPrice(_offset);
            }
        }
    }

    /**
     * Stores the limit price; unparsable text becomes 0. No totals depend on it here.
     */
    public void setOperationLimit(TradingBotOperationItem operation, String limit) {
        if (limit != null) {
            double _limit = 0;

            try {
                _limit = Double.parseDouble(limit);
            } catch (NumberFormatException e) {
            }

            operation.setLimitPrice(_limit);
        }
    }

    public void setOperationFlag(TradingBotOperationItem operation, boolean flag) {
        if (operation != null) operation.setClose(flag);
    }

    /**
     * Flips the operation between fixed and percentage prices and records the new mode as the
     * default for later operations. resetPrices clears the old values, and "RANGE" becomes "<=" on
     * every toggle in either direction.
     */
    public void toggleDynamicPrices(TradingBotOperationItem operation) {
        operation.setDynamicPrices(!operation.isDynamicPrices());
        this.percentMode = operation.isDynamicPrices();
        operation.resetPrices();
        if (operation.getComparatorSymbol().equalsIgnoreCase("RANGE")) {
            operation.setComparatorSymbol("<=");
        }
        this.view.updateComparator(operation);
    }

    /**
     * Used when a symbol turns out invalid. It clears the operations, disables adding more, and
     * sets reset so submitting and polling stay blocked until a valid symbol loads.
     */
    private void resetBot() {
        this.resetOperations();
        this.view.disableOperations();
        this.reset = true;
    }

    public void resetOperationViews() {
        this.view.hideOperationPanel();
        this.view.hideOptionsPanel();
    }

    /**
     * Empties the operation list and every related view, sets leverage back to 0 on the long side,
     * and drops all warning acknowledgements. Called on every symbol, currency or market change,
     * which keeps each operation's recorded symbol and currency equal to the current ones for
     * submitBot's check.
     */
    private void resetOperations() {
        this.operations.clear();
        this.view.clearOperationViews();
        this.view.resetPrices();
        this.view.refreshOperations();
        this.view.resetTotals();
        this.view.resetOperationButtons();
        this.view.resetLeverage();
        this.view.clearErrors();
        this.leverageAdjusted = false;
        this.longSide = true;
        this.leverage = 0;
        this.longLeverage = 0;
        this.shortLeverage = 0;
        this.clearAcknowledgements();
    }

    /**
     * Records consent for that 1-based operation number and submits again; validateBot then skips
     * this warning for that operation and goes on to the next check.
     */
    public void acknowledgeBigGap(int operationIndex) {
        this.bigGapAcks.put(operationIndex, Boolean.TRUE);
        this.submitBot();
    }

    public void acknowledgeTriggerGap(int operationIndex) {
        this.triggerGapAcks.put(operationIndex, Boolean.TRUE);
        this.submitBot();
    }

    public void acknowledgeSmallGap(int operationIndex) {
        this.smallGapAcks.put(operationIndex, Boolean.TRUE);
        this.submitBot();
    }

    public void acknowledgeImminent(int operationIndex) {
        this.imminentAcks.put(operationIndex, Boolean.TRUE);
        this.submitBot();
    }

    private void showMessage(String message) {
        if (this.activity != null) this.activity.showMessage(message);
    }

    public void onBackPressed() {
        // Once a bot exists, leaving needs no confirmation. Otherwise the view asks, and the
        // create button is enabled again.
        if (this.botCreated) {
            this.closeScreen();
        } else {
            this.view.showExitConfirmation();
            this.view.enableCreateButton();
        }
    }

    /**
     * A fresh submit clears earlier acknowledgements, so every warning is shown again. Only the
     * acknowledge methods resubmit while keeping consent.
     */
    public void applyAndSubmit() {
        this.showLastOperation();
        this.clearAcknowledgements();
        this.submitBot();
    }

    public void selectSymbol(String symbol) {
        this.switchSymbol(symbol, null);
    }

    /**
     * Runs after the view has its symbol list: it selects the currency, loads symbols, reloads the
     * balance and virtual currency balance, and rereads the show-values setting.
     */
    public void onSymbolsLoaded() {
        this.findAndSetOperationsIndex();
        this.loadSymbols();
        if (this.symbol != null) {
            this.symbol.isEmpty();
        }
        this.refreshLeverage();
        this.refreshCurrencyBalance();
        this.showValues = this.settings.isShowValuesEnabled();
        if (this.autoRefresh) this.startPolling();
    }

    public void onCountdownCancelled() {
        this.cancelCountdown();
        this.view.showCountdownCancelled();
    }

    /**
     * Polling restarts only with a valid symbol. A sub-account without valid API keys closes the
     * screen. In sub-account mode the exchange switch is hidden and exchange mode turned off. With
     * virtual trading, the switch follows whether the account is virtual, unless the bot is for a
     * non-spot market.
     */
    public void onBotResumed() {
        if ((this.fromTemplate || this.fromSignal) && !this.reset) {
            this.view.onOperationsChanged();
        }
        if (this.symbol != null && !this.symbol.isEmpty() && !this.reset) {
            this.startPolling();
        }
        boolean exchangeChecked = false;
        if (this.settings.isSubAccountMode()) {
            if (!this.settings.hasApiKeys() || !this.settings.hasValidApiKeys()) {
                this.closeScreen();
                return;
            }
            this.view.setExchangeSwitchVisible(false);
            this.view.hideExchangeSwitch();
            this.exchangeMode = false;
        } else if (this.settings.isVirtualTradingEnabled()) {
            boolean isVirtual = this.view.isVirtualAccount();
            if (this.currentBot != null && this.currentBot.getMarketType() != null && !this.currentBot.getMarketType().equalsIgnoreCase("EXCHANGE")) {
                this.exchangeMode = false;
            } else {
                exchangeChecked = isVirtual;
            }
            this.view.setExchangeModeChecked(exchangeChecked);
        } else {
            this.view.hideExchangeSwitch();
        }
    }

    /**
     * Sets an operation's limit price from text after rounding it to the symbol's rules, then
     * recomputes the total and, on FUTURES, totalBtc. If a rounding step throws, the value reached
     * so far is still stored below. Coin-margined markets keep the price but skip the totals.
     */
    public void setOperationAmount(TradingBotOperationItem operation, String amount) {
        if (amount != null) {
            double totalBtc = 0.0;
            double _amount = 0;

            try {
                _amount = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
            }

            try {
                // Rounds down to a multiple of the price step. Both values are first fixed to 10
                // decimals so binary noise such as 0.01 stored as 0.0100000000000000002 does not
                // shift the quotient. For example, 123.7 with step 0.5 gives 247 × 0.5 = 123.5.
                double priceStep = tradingApi.getPriceStep(this.currency, this.symbol, _amount);
                if (priceStep > 0) {
                    BigDecimal remainder = new BigDecimal(priceStep);
                    remainder = remainder.setScale(10, RoundingMode.HALF_DOWN);
                    BigDecimal quantity = new BigDecimal(_amount);
                    quantity = quantity.setScale(10, RoundingMode.HALF_DOWN);
                    BigDecimal value = quantity.divideToIntegralValue(remainder);
                    value = value.multiply(remainder);
                    _amount = value.doubleValue();
                }

                // Here a precision of 0 falls back to "#.########", 8 decimals, unlike the
                // quantity paths, where 0 means whole numbers.
                int precision = tradingApi.getPriceDecimals(this.currency, this.symbol, _amount, this.marketType);
                String pattern = "";

                for (int i = 0; i < precision; i++) {
                    pattern += "#";
                }
                pattern = pattern.isEmpty() ? pattern : "." + pattern;
                pattern = pattern.isEmpty() ? ".########" : pattern;
                pattern = "#" + pattern;
                this.quantityFormat.applyPattern(pattern);
                String amountFormat = this.quantityFormat.format(_amount);
                Number number = this.quantityFormat.parse(amountFormat);
                _amount = number.doubleValue();

                _amount = AppUtils.roundWithFive(_amount, tradingApi.getTickSize(this.currency, this.symbol), precision);

                operation.setPrice(_amount);

                this.view.updateAmount(operation);

            } catch (Exception e) {
                e.printStackTrace();
            }

            operation.setPrice(_amount);

            if (this.isCoinMargined()) {
                return;
            }

            // offset
            double newOffset;
            // Buy total = price × units. A fixed buy is priced at stop × (1 + offset/100) ×
            // multiplier. Other types take off the fee. On FUTURES, totalBtc uses the contract
            // value, raised by twice the fee for buys and lowered by it for the rest.
            if (operation.getOperationType() == 0) {
                newOffset = operation.getPrice() * operation.getUnits();

                if (this.marketType.equalsIgnoreCase("FUTURES")) {
                    totalBtc = this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol) * operation.getUnits() * (this.feeRate * 2 + 1);
                }
            } else if (operation.getOperationType() == 5) {
                double amountCalc = operation.getStopPrice() * (operation.getStopOffset() / 100 + 1) * operation.getMultiplier();

                newOffset = operation.getUnits() * amountCalc;

                if (this.marketType.equalsIgnoreCase("FUTURES")) {
                    totalBtc = this.tradingApi.getContractValue(operation.getStopPrice(), this.currency, this.symbol) * (operation.getStopOffset() / 100 + 1) * operation.getMultiplier() * operation.getUnits();
                }
            } else {
                newOffset = operation.getPrice() * operation.getUnits() * (1 - this.feeRate);

                if (this.marketType.equalsIgnoreCase("FUTURES")) {
                    totalBtc = this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol) * operation.getUnits() * (1 - this.feeRate * 2);
                }
            }

            operation.setTotal(newOffset);
            operation.setTotalBtc(totalBtc);

            this.view.updateTotals(operation);
        }
    }

    /**
     * Entry for a units edit typed by the user; passes isEvent true so sell percentages, running
     * totals and linked operations follow.
     */
    public void setOperationQuantity(TradingBotOperationItem operation, String amount) {
        this.updateOperationAmounts(operation, amount, true);
    }

    /**
     * Stores units from text after truncating to 8 decimals and the symbol's digits; futures also
     * round down to the minimum units. It then recomputes total and totalBtc per type. With
     * isEvent true it also derives a sell's percentage and updates running bases. Linked
     * operations are refreshed in both cases, guarded against recursion.
     */
    public void updateOperationAmounts(TradingBotOperationItem operation, String amount, boolean isEvent) {
        if (amount != null) {
            double _amount = 0;

            try {
                _amount = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
            }

            // Double.parseDouble accepts "NaN" and "Infinity", so these are turned into 0 before
            // formatting.
            double finalAmount = Double.isNaN(_amount) || Double.isInfinite(_amount) ? 0.0 : _amount;
            finalAmount = Double.valueOf(priceFormat.format(finalAmount));

            try {
                int precision = this.tradingApi.getPriceDigits(this.currency, this.symbol, this.askPrice, this.marketType);
                String pattern = "";

                for (int i = 0; i < precision; i++) {
                    pattern += "#";
                }
                pattern = pattern.isEmpty() ? pattern : "." + pattern;
                pattern = "#" + pattern;
                this.quantityFormat.applyPattern(pattern);
                String amountFormat = this.quantityFormat.format(finalAmount);
                Number number = this.quantityFormat.parse(amountFormat);
                finalAmount = number.doubleValue();

                // Futures units are rounded down to a multiple of the minimum units; for example,
                // 7.38 with a minimum of 0.5 gives 14 × 0.5 = 7.0.
                if (this.isFuturesType(this.marketType)) {
                    double minUnits = this.tradingApi.getMinUnits(this.currency, this.symbol, this.marketType);
                    if (minUnits > 0) {
                        BigDecimal remainder = new BigDecimal(minUnits);
                        remainder = remainder.setScale(10, RoundingMode.HALF_DOWN);
                        BigDecimal quantity = new BigDecimal(finalAmount);
                        quantity = quantity.setScale(10, RoundingMode.HALF_DOWN);
                        BigDecimal value = quantity.divideToIntegralValue(remainder);
                        value = value.multiply(remainder);
                        finalAmount = value.doubleValue();
                    }
                }

                operation.setUnits(finalAmount);

                this.view.updateUnits(operation);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set again outside the try so that, if a rounding step threw, the 8-decimal value is
            // still stored and shown.
            operation.setUnits(finalAmount);

            this.view.updateUnits(operation);

            double newOffset;
            double totalBtc;
            // Dynamic buys price at ask × (1 + offset/100). On contract markets the total is the
            // contract value at that price times units; otherwise it is units × price.
            if (operation.getOperationType() == 0) {
                double newOffsetPrice = operation.getPrice();
                if (operation.isDynamicPrices()) {
                    newOffsetPrice = (operation.getDynPriceOffset() / 100 + 1) * this.askPrice;
                }

                newOffset = this.usesContracts()
                        ? this.tradingApi.getContractValue(newOffsetPrice, this.currency, this.symbol) * operation.getUnits()
                        : operation.getUnits() * newOffsetPrice;

                if (this.marketType.equalsIgnoreCase("FUTURES")) {
                    totalBtc = this.tradingApi.getContractValue(newOffsetPrice, this.currency, this.symbol) * operation.getUnits() * (this.feeRate * 2 + 1);
                } else {
                    totalBtc = 0.0;
                }
            } else if (operation.getOperationType() == 1) {
                double newOffsetPrice = operation.getPrice();
                if (operation.isDynamicPrices()) {
                    newOffsetPrice = this.bidPrice * (operation.getDynPriceOffset() / 100 + 1);
                }

                newOffset = operation.getUnits() * newOffsetPrice * (1 - this.feeRate);
                if (this.usesContracts()) {
                    newOffset = this.tradingApi.getContractValue(newOffsetPrice, this.currency, this.symbol) * operation.getUnits();
                }

                if (this.marketType.equalsIgnoreCase("FUTURES")) {
                    totalBtc = this.tradingApi.getContractValue(newOffsetPrice, this.currency, this.symbol) * operation.getUnits() * (1 - this.feeRate * 2);
                } else {
                    totalBtc = 0.0;
                }
            } else if (operation.getOperationType() == 5) {
                // price
                double offsetPrice = operation.getStopPrice();
                if (operation.isDynamicPrices()) {
                    offsetPrice = this.askPrice * (operation.getDynTriggerOffset() / 100 + 1);
                }

                double fullTotal = (operation.getStopOffset() / 100 + 1) * offsetPrice * operation.getMultiplier() * operation.getUnits();
                newOffset = this.usesContracts()
                        ? this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * operation.getUnits()
                        : fullTotal;

                // total btc
                if (this.marketType.equalsIgnoreCase("FUTURES")) {
                    totalBtc = this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * (operation.getStopOffset() / 100 + 1) * operation.getMultiplier() * operation.getUnits();
                } else {
                    totalBtc = 0.0;
                }
            } else if (operation.getOperationType() != 4) {
                double fullTotal = operation.getPrice() * operation.getUnits() * (1 - this.feeRate);
                newOffset = this.usesContracts()
                        ? this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol) * operation.getUnits()
                        : fullTotal;

                if (this.marketType.equalsIgnoreCase("FUTURES")) {
                    totalBtc = this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol) * operation.getUnits() * (1 - this.feeRate * 2);
                } else {
                    totalBtc = 0.0;
                }
            } else {
                double offsetPrice = operation.getStopPrice();
                if (operation.isDynamicPrices()) {
                    offsetPrice = this.bidPrice * (operation.getDynTriggerOffset() / 100 + 1);
                }

                double fullTotal = (1 - operation.getStopOffset() / 100) * offsetPrice * operation.getMultiplier() * operation.getUnits();
                newOffset = this.usesContracts()
                        ? this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * operation.getUnits()
                        : fullTotal;

                // total btc
                if (this.marketType.equalsIgnoreCase("FUTURES")) {
                    totalBtc = this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * (1 - operation.getStopOffset() / 100) * operation.getMultiplier() * operation.getUnits();
                } else {
                    totalBtc = 0.0;
                }
            }

            // Only typed edits of sells and trailing sells derive a percentage. "PFB" sells
            // measure against the last buy's units, others against their balance base. For
            // example, 0.5 units on a base of 2 gives 25. Coin-margined markets report 0 for the
            // balance case.
            if (isEvent && (operation.getOperationType() == 1 || operation.getOperationType() == 4)) {
                double percentage;

                if (operation.isCustomModifierPfb()) {
                    double totalAmount;
                    if (operations != null && !operations.isEmpty()) {
                        totalAmount = this.computeBuyAmount(100.0);
                    } else {
                        totalAmount = 0.0;
                    }
                    if (totalAmount > 0) {
                        DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
                        df.setRoundingMode(RoundingMode.HALF_DOWN);
                        df.applyPattern("0.##");
                        percentage = Double.parseDouble(df.format(finalAmount / totalAmount * 100));
                    } else {
                        percentage = 0.0;
                    }
                } else {
                    double totalAmount = Math.max(0.0D, operation.getCurrencyAmount() + operation.getCurrencyAddedAmount());
                    double balancePercentage;

                    if (totalAmount > 0) {
                        DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
                        df.setRoundingMode(RoundingMode.HALF_DOWN);
                        df.applyPattern("0.##");
                        balancePercentage = Double.parseDouble(df.format(finalAmount / totalAmount * 100));
                    } else {
                        balancePercentage = 0.0;
                    }

                    percentage = this.isCoinMargined() ? 0.0 : balancePercentage;
                }

                operation.setSellPercentage(percentage);

                operation.setDynUnitsPerc(percentage);
                this.view.updateSellPercentage(operation);
            }

            operation.setTotal(newOffset);
            operation.setTotalBtc(totalBtc);

            this.view.updateTotals(operation);

            // Percentage-driven calls pass false and skip this; only typed edits recompute the
            // running bases and refresh the view totals.
            if (isEvent) {
                this.recalculateTotals();
                this.notifyViewChanged();
            }

            // Changing a buy refreshes every sell, and changing a sell refreshes every buy. The
            // finally block clears the guard even if a nested update throws, so later edits still
            // propagate.
            if (operation.hasLinkedOperations() && !this.updatingLinked) {
                this.updatingLinked = true;
                try {
                    if (operation.getOperationType() == 0) {
                        this.updateSellAmounts();
                    } else if (operation.getOperationType() == 1) {
                        this.updateBuyAmounts();
                    }
                } finally {
                    this.updatingLinked = false;
                }
            }
        }
    }

    /**
     * After removal, the banner follows the new last operation: types 0, 3 and 5 show ask, and 1,
     * 2 and 4 show bid. An empty list shows the empty state and resets the add buttons.
     */
    public void removeOperation(TradingBotOperationItem operation) {
        this.operations.remove(operation);

        if (this.operations.isEmpty()) {
            this.view.showEmptyOperations();
            this.view.resetOperationButtons();
        } else {
            TradingBotOperationItem lastOp = (TradingBotOperationItem) this.operations.get(this.operations.size() - 1);

            if (lastOp.getOperationType() == 0) {
                this.showAskPrice();
            } else if (lastOp.getOperationType() == 1) {
                this.showBidPrice();
            } else if (lastOp.getOperationType() == 2) {
                this.showBidPrice();
            } else if (lastOp.getOperationType() == 3) {
                this.showAskPrice();
            } else if (lastOp.getOperationType() == 4) {
                this.showBidPrice();
            } else if (lastOp.getOperationType() == 5) {
                this.showAskPrice();
            }
        }

        this.view.removeOperationView(operation);

    }

    /**
     * Leaving exchange mode needs valid API keys and, for non-premium users, no trailing-sell or
     * fixed-buy operation; a refusal re-checks the switch and returns. After the switch, a fixed
     * market only recomputes totals. Entering exchange mode forces "EXCHANGE" and reloads
     * currencies and symbols; leaving it restores the stored market type and reloads only for
     * futures.
     */
    public void setExchangeMode(boolean isExchange) {
        if (!isExchange) {
            if (!this.settings.hasApiKeys() || !this.settings.hasValidApiKeys()) {
                this.view.showApiKeysRequired();
                this.view.setExchangeModeChecked(true);
                return;
            }
            if (!this.settings.isPremium()) {
                for (Iterator j = this.operations.iterator(); j.hasNext(); ) {
                    TradingBotOperationItem operation = (TradingBotOperationItem) j.next();
                    if (operation.getOperationType() == 4 || operation.getOperationType() == 5) {
                        if (this.settings.isVirtualPackEnabled() && this.settings.isVirtualTradingEnabled()) {
                            this.view.showVirtualPremiumRequired();
                        } else {
                            this.view.showPremiumRequired();
                        }
                        this.view.setExchangeModeChecked(true);
                        return;
                    }
                }
            }
        }
        this.exchangeMode = isExchange;
        this.view.setExchangeModeChecked(this.exchangeMode);
        this.view.onExchangeModeChanged(this.exchangeMode);
        if (!this.marketSelectable) {
            this.recalculateTotals();
            this.recalculateSellAmounts();
            this.notifyViewChanged();
        } else if (this.exchangeMode) {
            // switchToExchangeMarket resets operations and symbol, so entering exchange mode from
            // another market discards the current bot.
            if (!this.marketType.equalsIgnoreCase("EXCHANGE")) {
                this.marketType = "EXCHANGE";
                this.switchToExchangeMarket();
                this.loadMarketTypeLabels();
                String label = this.appContext.getString(R.string.market);
                this.exchangeInfo = null;
                this.view.showExchangeInfo("", label, null);
            }
            this.view.hideMarketTypeSelector();
        } else {
            this.marketType = this.settings.getSelectedMarketType();
            if (this.isFuturesType(this.marketType)) {
                this.switchToExchangeMarket();
                this.loadMarketTypeLabels();
            }
            this.view.showMarketTypeSelector();
        }
    }

    /**
     * Switches currency, market type and symbol from one market description. symbol is cleared
     * before selectSymbol so switchSymbol treats the symbol as new and loads it fully, even when
     * it equals the old one. A null item changes nothing.
     */
    public void selectExchangeInfo(ExchangeInfoItem exchangeInfo) {
        if (exchangeInfo != null) {
            String newSymbol = exchangeInfo.getSymbol();
            this.currency = exchangeInfo.getTradingMarket();
            this.marketType = exchangeInfo.getTradingMode();
            this.view.setMarketType(this.marketType);
            this.resetOperations();
            this.view.resetSymbol();
            this.refreshLeverage();
            this.refreshCurrencyBalance();
            this.symbol = "";
            this.selectSymbol(newSymbol);
            this.view.enableOperations();
            this.exchangeInfo = exchangeInfo;
            this.view.showExchangeInfo(this.currency, newSymbol, this.exchangeInfo);
        }
    }

    /**
     * operationIndex is the 1-based operation number; the matching acknowledge method stores that
     * same number, and validateBot looks it up.
     */
    private void showImminentError(String message, int operationIndex) {
        this.view.showImminentWarning(message, operationIndex);
    }

    private void showBigGapError(String message, int operationIndex) {
        this.view.showBigGapWarning(message, operationIndex);
    }

    private void showTriggerGapError(String message, int operationIndex) {
        this.view.showTriggerGapWarning(message, operationIndex);
    }

    private void showSmallGapError(String message, int operationIndex) {
        this.view.showSmallGapWarning(message, operationIndex);
    }

    /**
     * Called from resetOperations and applyAndSubmit, so consent never carries over to a different
     * operation list or a fresh submit.
     */
    private void clearAcknowledgements() {
        this.bigGapAcks.clear();
        this.triggerGapAcks.clear();
        this.smallGapAcks.clear();
        this.imminentAcks.clear();
    }

    /**
     * Requests a ticker for the current currency and market type. An error keeps the old prices. A
     * NaN bid or ask drops the whole update, so bid and ask are always stored as a pair. The
     * banner then shows ask or bid depending on askSide.
     */
    private void fetchTicker(String symbol) {
        this.tradingApi.getTicker(this.currency, symbol, true, this.marketType, new TickerListener() {
            @Override
            public void onResponse(TickerResponse tickerResponse, GenericError error) {
                if (view != null) {
                    if (error != null) {
                        return;
                    } else if (tickerResponse != null) {
                        double newBid = tickerResponse.getBid();
                        double newAsk = tickerResponse.getAsk();
                        if (Double.isNaN(newBid) && !Double.isInfinite(newBid)) return;
                        if (Double.isNaN(newAsk) && !Double.isInfinite(newAsk)) return;
                        bidPrice = newBid;
                        askPrice = newAsk;
                        if (askSide) {
                            showPriceMessage(askPrice);
                        } else {
                            showPriceMessage(bidPrice);
                        }
                    }
                }
            }
        });
    }

    /**
     * The first fetch runs at once, then every 5000 ms on the timer's thread. The task reads the
     * symbol field at each run, so a symbol change applies on the next tick without restarting.
     */
    private void startPolling() {
        this.cancelPolling();
        this.pollTimer = new Timer();
        this.pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                fetchTicker(symbol);
            }
        }, 0L, 5000L);
    }

    private void cancelPolling() {
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }
    }

    /**
     * Counts down 6000 ms in 10 ms ticks and closes the screen at the end. Progress runs from 0 to
     * 10000: with 1500 ms left, 4500 ms have passed, giving 4500 × 10000 / 6000 = 7500.
     */
    private void startCountdown() {
        this.cancelCountdown();
        this.countdown = new CountDownTimer(6000L, 10L) {

            @Override
            public void onTick(long millisUntilFinished) {
                view.setCountdownProgress((int) ((6000L - millisUntilFinished) * 10000.0f / 6000.0f));
            }

            @Override
            public void onFinish() {
                closeScreen();
            }
        };
        this.countdown.start();
    }

    private void cancelCountdown() {
        if (this.countdown != null) {
            this.countdown.cancel();
            this.countdown = null;
        }
    }

    /**
     * Percentage of the last buy or fixed buy's units. Spot markets take off the fee; futures use
     * the units as they are. For example, 4 units at 50 give 2. With no buy in the list the result
     * is 0.
     */
    private double computeBuyAmount(double percentage) {
        int lastBuyIndex = this.findLastBuyIndex();
        double amount = 0.0;

        if (this.operations != null && this.operations.size() > lastBuyIndex && lastBuyIndex != -1) {
            TradingBotOperationItem operation = (TradingBotOperationItem) this.operations.get(lastBuyIndex);

            double operationAmount;
            if (operation.getOperationType() != 0 && operation.getOperationType() != 5) {
                operationAmount = 0.0;
            } else if (isFuturesType(marketType)) {
                operationAmount = operation.getUnits();
            } else {
                operationAmount = operation.getUnits() * (1 - feeRate);
            }

            amount = operationAmount > 0 ? operationAmount * percentage / 100 : operationAmount;
        }
        return amount;
    }

    /**
     * Same as computeBuyAmount but for the last sell or trailing sell; setStepPercentage uses it
     * to size "PFB" buys.
     */
    private double computeSellAmount(double percentage) {
        int lastSellIndex = this.findLastSellIndex();
        double amount = 0.0;

        if (this.operations != null && this.operations.size() > lastSellIndex && lastSellIndex != -1) {
            TradingBotOperationItem operation = (TradingBotOperationItem) this.operations.get(lastSellIndex);

            double operationAmount;
            if (operation.getOperationType() != 1 && operation.getOperationType() != 4) {
                operationAmount = 0.0;
            } else if (isFuturesType(marketType)) {
                operationAmount = operation.getUnits();
            } else {
                operationAmount = operation.getUnits() * (1 - feeRate);
            }

            amount = operationAmount > 0 ? operationAmount * percentage / 100 : operationAmount;
        }
        return amount;
    }

    /**
     * True for coin-margined and for FUTURES markets; in those cases totals and units go through
     * the contract value instead of the plain price.
     */
    private boolean usesContracts() {
        return this.isCoinMargined() || this.marketType.equalsIgnoreCase("FUTURES");
    }

    /**
     * The text is a total in quote terms: it is stored as the total, and the units are derived
     * from it. An operation with a fixed price of 0 must get a price first, since units divide by
     * it; fixed buys are exempt because they use the stop price. Buys then refresh their sells.
     */
    public void setOperationUnits(TradingBotOperationItem operation, String units) {
        if (units != null) {
            double _units = 0;

            try {
                _units = Double.parseDouble(units);
            } catch (NumberFormatException e) {
            }

            if (_units != 0 && !operation.isDynamicPrices() && operation.getPrice() == 0 && operation.getOperationType() != 5) {
                this.view.showPriceRequired();
                return;
            }

            // operation amount
            operation.setTotal(_units);

            double amount;
            // Buy units = total ÷ price, or ÷ contract value on contract markets. Sells divide by
            // (1 − fee) × price. Fixed buys divide by (1 + stopOffset/100) × stop × multiplier.
            if (operation.getOperationType() == 0) {
                double unitAmount = operation.getPrice();

                if (operation.isDynamicPrices()) {
                    unitAmount = this.askPrice * (operation.getDynPriceOffset() / 100 + 1);
                }

                if (this.usesContracts()) {
                    unitAmount = this.tradingApi.getContractValue(unitAmount, this.currency, this.symbol);
                }
                amount = operation.getTotal() / unitAmount;
            } else if (operation.getOperationType() == 1) {
                double unitAmount = operation.getPrice();

                if (operation.isDynamicPrices()) {
                    unitAmount = this.bidPrice * (operation.getDynPriceOffset() / 100 + 1);
                }

                amount = operation.getTotal() / ((1 - this.feeRate) * unitAmount);
                if (this.usesContracts()) {
                    amount = operation.getTotal() / this.tradingApi.getContractValue(unitAmount, this.currency, this.symbol);
                }
            } else if (operation.getOperationType() == 5) {
                double chosenPrice = operation.getStopPrice();

                if (operation.isDynamicPrices()) {
                    chosenPrice = this.askPrice * (operation.getDynTriggerOffset() / 100 + 1);
                }

                amount = _units / ((operation.getStopOffset() / 100 + 1) * chosenPrice * operation.getMultiplier());
                if (this.usesContracts()) {
                    amount = operation.getTotal() / this.tradingApi.getContractValue(chosenPrice, this.currency, this.symbol);
                }
            } else {
                amount = operation.getTotal() / (operation.getPrice() * (1 - this.feeRate));
                if (this.usesContracts()) {
                    amount = operation.getTotal() / this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol);
                }
            }

            // On FUTURES this replaces any branch result, dividing by 1.00075 × the contract value
            // at the operation's price. For example, a total of 1000 and contract value 10 give
            // about 99.925, or 100 with useTakerFee.
            if (this.marketType.equalsIgnoreCase("FUTURES")) {
                double curr = this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol);
                amount = operation.getTotal() / (1.00075 * curr);

                if (this.useTakerFee) {
                    amount = operation.getTotal() / curr;
                }
            }

            double finalAmount = 0.0;
            try {
                finalAmount = Double.valueOf(priceFormat.format(amount));
            } catch (NumberFormatException e) {
            }
            try {
                int precision = this.tradingApi.getPriceDigits(this.currency, this.symbol, this.askPrice, this.marketType);
                String pattern = "";

                for (int i = 0; i < precision; i++) {
                    pattern += "#";
                }
                pattern = pattern.isEmpty() ? pattern : "." + pattern;
                pattern = "#" + pattern;
                this.quantityFormat.applyPattern(pattern);
                String amountFormat = this.quantityFormat.format(finalAmount);
                Number number = this.quantityFormat.parse(amountFormat);
                finalAmount = number.doubleValue();

                // Futures units are then rounded down to a multiple of the minimum units, as in
                // updateOperationAmounts.
                if (this.isFuturesType(this.marketType)) {
                    double minUnits = this.tradingApi.getMinUnits(this.currency, this.symbol, this.marketType);
                    if (minUnits > 0) {
                        BigDecimal remainder = new BigDecimal(minUnits);
                        remainder = remainder.setScale(10, RoundingMode.HALF_DOWN);
                        BigDecimal quantity = new BigDecimal(finalAmount);
                        quantity = quantity.setScale(10, RoundingMode.HALF_DOWN);
                        BigDecimal value = quantity.divideToIntegralValue(remainder);
                        value = value.multiply(remainder);
                        finalAmount = value.doubleValue();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            operation.setUnits(finalAmount);
            this.view.updateUnits(operation);
            this.recalculateTotals();
            this.notifyViewChanged();

            if (operation.getOperationType() == 0) {
                this.updateSellAmounts();
            }
        }
    }

    /**
     * A pick equal to the current index does nothing. Otherwise the symbol switches first, and
     * symbolIndex and the view's symbol are set after.
     */
    public void selectSymbolIndex(int which) {
        if (this.marketSymbols != null && (this.marketSymbols.size() >= (which))) {
            if (which == this.symbolIndex) {
                return;
            }
            String value = (String) this.marketSymbols.get(which);

            this.selectSymbol(value);

            this.symbolIndex = which;
            this.view.setSymbol(value);
        }
    }

    /**
     * Picking the current currency does nothing. A new one is stored as the default, resets the
     * operations and the symbol, reloads both balances, and loads that currency's symbols with no
     * symbol selected.
     */
    public void selectCurrency(int which) {
        String currency = (String) this.currencies.get(which);
        if (currency.equalsIgnoreCase(this.currency)) {
            return;
        }

        this.currency = currency;

        this.settings.setDefaultCurrency(currency);

        this.resetOperations();
        this.view.resetSymbol();
        this.refreshLeverage();
        this.refreshCurrencyBalance();

        this.symbol = "";
        this.loadSymbols();
        this.view.setSymbol("");
    }

    /**
     * Reloads the balance shown as coin balance through loadLeverage; the leverage value itself is
     * loaded by loadLeverageInfo.
     */
    private void refreshLeverage() {
        this.loadLeverage(null);
    }

    /**
     * Fills only the text field: "CR." becomes "0" and "25x" becomes "25". Applying the value is a
     * separate call.
     */
    public void selectLeverage(int which) {
        if (this.leverages != null && this.leverages.size() > which) {
            String message = (String) this.leverages.get(which);
            String leverage = message.equalsIgnoreCase("CR.") ? "0" : message.replace("x", "");
            this.view.setLeverageText(leverage);
        }
    }

    public void applyLeverage(String margin) {
        this.updateLeverage(margin, this.marketType);
    }

    /**
     * The maximum is read from the last entry of the leverage list, e.g. "100x" gives 100. With
     * one entry or none any value passes, and with an unreadable maximum any number does. Empty
     * text shows an error; a negative value, or text that is not a number, returns false without
     * one.
     */
    private boolean isValidLeverage(String message) {
        boolean result = false;

        if (message != null) {
            double maxLeverage = 0;

            if (message.isEmpty()) {
                String _message = this.appContext.getString(R.string.introduce_leverage_value_error_text);
                this.view.showLeverageError(_message);
                return false;
            }

            if (this.leverages != null && this.leverages.size() > 1) {
                try {
                    maxLeverage = Double.valueOf(((String) this.leverages.get(this.leverages.size() - 1)).replace("x", ""));
                } catch (Exception e) {
                    maxLeverage = 0;
                }

                double _mess;
                try {
                    _mess = Double.valueOf(message);
                } catch (Exception e) {
                    return false;
                }

                if (maxLeverage == 0) {
                    result = true;
                } else if (_mess >= 0 && _mess <= maxLeverage) {
                    result = true;
                } else if (_mess > maxLeverage) {
                    String _message = String.format(this.appContext.getString(R.string.max_leverage_value_error_text), maxLeverage);
                    this.view.showLeverageError(_message);
                }
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Accepts typed leverage truncated to 2 decimals, so "12.345" shows as "12.34". A valid value
     * selects its option and becomes the stored leverage; an invalid one puts the previous
     * leverage back in the field. Only local state and the view change here; updateLeverage is
     * what sends it to the account.
     */
    public void applyLeverageManually(String message) {
        double leverage = 0.0;
        try {
            try {
                leverage = Double.parseDouble(message);
                DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
                df.setRoundingMode(RoundingMode.DOWN);
                df.applyPattern("0.##");
                leverage = Double.parseDouble(df.format(leverage));
                message = this.priceFormat.format(new BigDecimal(leverage).setScale(2, RoundingMode.HALF_DOWN));

                this.view.setLeverageText(message);
            } catch (NumberFormatException e) {
            }
            if (this.isValidLeverage(message)) {
                this.view.hideLeverageError();
                this.updateLeverageSelection(leverage);
                this.leverage = Double.valueOf(message);
            } else {
                String current = this.priceFormat.format(new BigDecimal(this.leverage).setScale(2, RoundingMode.HALF_DOWN));
                this.view.setLeverageText(current);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Switching side reloads leverage with options, so the field and list show the short side's
     * value when leverage is split.
     */
    public void switchToShort() {
        this.longSide = false;
        this.view.showLeverageLoading();
        this.loadLeverageInfo(true);
    }

    /**
     * Rebuilds the currency list for the current market type and selects its first entry, or "XBT"
     * when the list is empty. It then clears exchange info, operations and symbol, reloads
     * balances, and loads the new currency's symbols. setExchangeMode also calls it for futures.
     */
    public void switchToExchangeMarket() {
        String label = this.appContext.getString(R.string.market);
        this.exchangeInfo = null;
        this.view.showExchangeInfo("", label, null);

        this.loadCurrencies();

        this.currency = "XBT";
        if (!this.currencies.isEmpty()) this.currency = (String) this.currencies.get(0);

        this.resetOperations();
        this.view.resetSymbol();
        this.refreshLeverage();
        this.refreshCurrencyBalance();

        this.symbol = "";
        this.loadSymbols();
        this.view.setSymbol("");

        this.view.setCurrencies(this.currencies, 0);
        this.view.setMarketType(this.marketType);
    }

    public void switchToLong() {
        this.longSide = true;
        this.view.showLeverageLoading();
        this.loadLeverageInfo(true);
    }

    public void pauseUpdates() {
        this.cancelPolling();
    }

    public void openOrderDetails() {
        if (this.symbol != null && !this.symbol.isEmpty() && !this.reset) {
            Navigator.openOrders(this.activity, this.symbol, this.currency);
        }
    }

    /**
     * Sizes units as a fill percentage of a base: the last buy's units for "PFB" operations,
     * otherwise the operation's running balance base. For example, 25% of a base of 8 gives 2
     * units. It then rounds like the other quantity paths and recomputes totals; sells also record
     * the percentage.
     */
    public void setOperationFillPercent(TradingBotOperationItem operation, int which) {
        String percentage = (String) this.fillPercentages.get(which);

        double percent = Double.valueOf(percentage.replace("%", ""));

        double balanceAmount = Math.max(0.0, (operation.getCurrencyAmount() + operation.getCurrencyAddedAmount()));
        double totalAmount = (operation.isCustomModifierPfb() ? this.computeBuyAmount(100.0) : balanceAmount) * percent / 100;

        totalAmount = Double.valueOf(priceFormat.format(totalAmount));

        try {
            int precision = this.tradingApi.getPriceDigits(this.currency, this.symbol, this.askPrice, this.marketType);
            String pattern = "";

            for (int i = 0; i < precision; i++) {
                pattern += "#";
            }
            pattern = pattern.isEmpty() ? pattern : "." + pattern;
            pattern = "#" + pattern;
            this.quantityFormat.applyPattern(pattern);
            String amountFormat = this.quantityFormat.format(totalAmount);
            Number number = this.quantityFormat.parse(amountFormat);
            totalAmount = number.doubleValue();

            if (this.isFuturesType(this.marketType)) {
                double minUnits = this.tradingApi.getMinUnits(this.currency, this.symbol, this.marketType);
                if (minUnits > 0) {
                    BigDecimal remainder = new BigDecimal(minUnits);
                    remainder = remainder.setScale(10, RoundingMode.HALF_DOWN);
                    BigDecimal quantity = new BigDecimal(totalAmount);
                    quantity = quantity.setScale(10, RoundingMode.HALF_DOWN);
                    BigDecimal value = quantity.divideToIntegralValue(remainder);
                    value = value.multiply(remainder);
                    totalAmount = value.doubleValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        operation.setUnits(totalAmount);
        this.view.updateUnits(operation);

        // price
        double newOffset;
        double totalBtc;
        if (operation.getOperationType() == 0) {
            double offsetPrice = operation.getPrice();
            if (operation.isDynamicPrices()) {
                offsetPrice = this.askPrice * (operation.getDynPriceOffset() / 100 + 1);
            }

            newOffset = this.usesContracts()
                    ? this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * operation.getUnits()
                    : operation.getUnits() * offsetPrice;

            if (this.marketType.equalsIgnoreCase("FUTURES")) {
                totalBtc = this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * operation.getUnits() * (this.feeRate * 2 + 1);
            } else {
                totalBtc = 0.0;
            }

            // A buy with linked operations pushes its new units to the sells, and a sell with
            // linked operations pushes to the buys.
            if (operation.hasLinkedOperations()) {
                this.updateSellAmounts();
            }
        } else if (operation.getOperationType() == 1) {
            double offsetPrice = operation.getPrice();
            if (operation.isDynamicPrices()) {
                offsetPrice = this.bidPrice * (operation.getDynPriceOffset() / 100 + 1);
            }

            newOffset = this.usesContracts()
                    ? this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * operation.getUnits()
                    : operation.getUnits() * offsetPrice * (1 - this.feeRate);

            totalBtc = this.marketType.equalsIgnoreCase("FUTURES")
                    ? this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * operation.getUnits() * (1 - this.feeRate * 2)
                    : 0.0;

            if (operation.hasLinkedOperations()) {
                this.updateBuyAmounts();
            }
        } else if (operation.getOperationType() == 5) {
            double offsetPrice = operation.getStopPrice();
            if (operation.isDynamicPrices()) {
                offsetPrice = this.askPrice * (operation.getDynTriggerOffset() / 100 + 1);
            }

            double fullTotal = (operation.getStopOffset() / 100 + 1) * offsetPrice * operation.getMultiplier() * operation.getUnits();
            newOffset = this.usesContracts()
                    ? this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * operation.getUnits()
                    : fullTotal;

            if (this.marketType.equalsIgnoreCase("FUTURES")) {
                totalBtc = this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * (operation.getStopOffset() / 100 + 1) * operation.getMultiplier() * operation.getUnits();
            } else {
                totalBtc = 0.0;
            }
        } else if (operation.getOperationType() != 4) {
            double fullTotal = operation.getPrice() * operation.getUnits() * (1 - this.feeRate);
            newOffset = this.usesContracts()
                    ? this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol) * operation.getUnits()
                    : fullTotal;

            totalBtc = this.marketType.equalsIgnoreCase("FUTURES")
                    ? this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol) * operation.getUnits() * (1 - this.feeRate * 2)
                    : 0.0;
        } else {
            double offsetPrice = operation.getStopPrice();
            if (operation.isDynamicPrices()) {
                offsetPrice = this.bidPrice * (operation.getDynTriggerOffset() / 100 + 1);
            }

            double fullTotal = (1 - operation.getStopOffset() / 100) * offsetPrice * operation.getMultiplier() * operation.getUnits();
            newOffset = this.usesContracts()
                    ? this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * operation.getUnits()
                    : fullTotal;

            if (this.marketType.equalsIgnoreCase("FUTURES")) {
                totalBtc = this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * (1 - operation.getStopOffset() / 100) * operation.getMultiplier() * operation.getUnits();
            } else {
                totalBtc = 0.0;
            }
        }

        if (operation.getOperationType() == 1 || operation.getOperationType() == 4) {
            operation.setSellPercentage(percent);

            operation.setDynUnitsPerc(percent);
            this.view.updateSellPercentage(operation);
        }

        operation.setTotal(newOffset);
        operation.setTotalBtc(totalBtc);

        this.view.updateTotals(operation);

        this.recalculateTotals();

        this.notifyViewChanged();
    }

    /**
     * Stores the operation value, then recomputes fixed-buy units from the total or trailing-sell
     * totals from the trigger. On contract markets fixed-buy units are also divided by the
     * contract value.
     */
    public void setOperationValue(TradingBotOperationItem operation, String operationValue) {
        if (operationValue != null) {
            double amount = 0;
            double newOpValue = 0.0;

            try {
                newOpValue = Double.parseDouble(operationValue);
            } catch (NumberFormatException e) {
            }
            operation.setOperationValue(newOpValue);

            this.view.updateValue(operation, newOpValue);

            if (operation.getOperationType() == 5) {
                if (operation.getTotal() > 0) {
                    double unitPrice = operation.getStopPrice();

                    if (operation.isDynamicPrices()) {
                        unitPrice = this.askPrice * (operation.getDynTriggerOffset() / 100 + 1);
                    }

                    double unitAmount = operation.getTotal() / ((operation.getStopOffset() / 100 + 1) * unitPrice * operation.getMultiplier());
                    if (this.usesContracts()) {
                        unitAmount = unitAmount / this.tradingApi.getContractValue(unitPrice, this.currency, this.symbol);
                    }

                    try {
                        amount = Double.valueOf(priceFormat.format(unitAmount));
                    } catch (Exception e) {
                    }

                    try {
                        int precision = this.tradingApi.getPriceDigits(this.currency, this.symbol, this.askPrice, this.marketType);
                        String mask = "";

                        for (int i = 0; i < precision; i++) {
                            mask += "#";
                        }
                        mask = mask.isEmpty() ? mask : "." + mask;
                        mask = "#" + mask;
                        this.quantityFormat.applyPattern(mask);
                        String amountFormat = this.quantityFormat.format(amount);
                        Number number = this.quantityFormat.parse(amountFormat);
                        amount = number.doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    operation.setUnits(amount);
                    this.view.updateUnits(operation);
                }
            } else if (operation.getOperationType() == 4) {
                // price
                double offsetPrice = operation.getStopPrice();
                if (operation.isDynamicPrices()) {
                    offsetPrice = this.bidPrice * (operation.getDynTriggerOffset() / 100 + 1);
                }

                double newOffset = (1 - operation.getStopOffset() / 100) * offsetPrice * operation.getMultiplier() * operation.getUnits();

                // total btc
                double totalBtc = this.marketType.equalsIgnoreCase("FUTURES")
                        ? this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * (1 - operation.getStopOffset() / 100) * operation.getMultiplier() * operation.getUnits()
                        : amount;

                operation.setTotal(newOffset);
                operation.setTotalBtc(totalBtc);
                this.view.updateTotals(operation);
            }
        }
    }

    public void showAccountLocked() {
        String message = this.appContext.getString(R.string.can_not_change_account_from_screen);
        this.view.showError(message);
    }

    /**
     * Rebuilds marketSymbols from the markets for the current currency and market type,
     * upper-cased, and shows them with the current symbol selected or -1.
     */
    private void loadSymbols() {
        if (this.view != null) {
            this.marketSymbols.clear();
            ArrayList symbols = this.tradingApi.getMarkets(this.currency, this.marketType);

            if (symbols != null && !symbols.isEmpty()) {
                try {
                    for (Iterator i = symbols.iterator(); i.hasNext(); ) {
                        MarketItem marketSymbol = (MarketItem) i.next();
                        this.marketSymbols.add(marketSymbol.getSymbol().toUpperCase());
                    }
                } catch (Exception e) {
                }
                int index = this.findSymbolIndex();
                this.view.showSymbols(this.marketSymbols, index);

            } else {
                // Markets are not available yet, try again shortly
                Handler handler = new Handler();
                // Retries every 500 ms on the calling thread's Looper until markets arrive. Each
                // retry reads currency and marketType again, so a change in between is picked up.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadSymbols();
                    }
                }, 500L);
            }
        }
    }

    /**
     * Starts a full reload of the current symbol; loadSymbolData does the work and calls the
     * callback.
     */
    public void loadSelectedSymbol(OperationCallback callback) {
        this.view.showLoading();
        this.symbolChanged = true;
        this.reset = false;

        this.loadSymbolData(this.symbol, callback);
    }

    /**
     * An invalid symbol resets the bot and reports failure. A valid one enables editing, loads
     * both balances, starts polling and shows orders and the leverage panel. The callback is
     * passed to refreshSpotBalance, so it fires only once the balance arrives, and operations
     * loaded then get that balance as base.
     */
    private void loadSymbolData(String symbol, OperationCallback callback) {

        boolean valid = this.tradingApi.isValidSymbol(this.currency, symbol, this.marketType);
        this.symbolChanged = false;

        if (!valid) {
            if (!this.reset) this.resetBot();
            if (callback != null) callback.onComplete(true);
            return;
        }

        this.view.enableOperations();

        if (this.operations != null && !this.operations.isEmpty()) {
            this.view.refreshOperations();
        } else {
            this.view.showEmptyOperations();
        }

        this.view.enableCreateButton();
        this.reset = false;

        this.view.showMarketData();
        this.view.clearOperationViews();

        this.loadBalanceForSymbol(this.symbol);

        this.refreshSpotBalance(this.symbol, callback);

        if (this.isMarginType(this.marketType)) {
            this.refreshLeverage();
        }

        // Polling starts here so bid and ask follow the new symbol; askSide true makes the banner
        // show ask until an operation changes it.
        this.startPolling();

        this.askSide = true;

        /*
         * Pending orders
         */
        this.openOrders.clear();
        ArrayList openOrders = this.tradingApi.getOrders(this.currency, this.symbol, true);
        if (openOrders != null) {
            this.openOrders.addAll(openOrders);
        }

        this.finishedOrders.clear();
        ArrayList finishedOrders = this.tradingApi.getOrders(this.currency, this.symbol, false);
        if (finishedOrders != null) {
            this.finishedOrders.addAll(finishedOrders);
        }
        this.view.showOrders(this.openOrders, this.finishedOrders);

        if (!this.isFuturesType(this.marketType)) {
            this.view.hideLeveragePanel();
            this.view.hideLongShortLeverage();
        } else {
            this.loadLeverageInfo(false);
            this.view.showLeveragePanel();
        }
    }

    private boolean isMarginType(String value) {
        if (value != null) {
            value.equalsIgnoreCase("MARGIN");
            value.equalsIgnoreCase("MARGIN_ISO");
            this.isFuturesType(this.marketType);
        }
        return false;
    }

    /**
     * For a comparator equal to the up arrow, 0 to 1000 inclusive is allowed; for any other, 0 up
     * to but not including 100. For example, "150" fails with "<=" and passes with the up arrow.
     * Non-numeric text fails.
     */
    private boolean isValidPriceChange(String price, String comparator) {
        boolean result = false;

        if (price != null) {
            try {
                if (comparator.equalsIgnoreCase("\u25B2")) {
                    Double priceValue = Double.parseDouble(price);

                    if (priceValue >= 0 && priceValue <= 1000) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    Double priceValue = Double.parseDouble(price);

                    if (priceValue >= 0 && priceValue < 100) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            } catch (NumberFormatException e) {
            }
        }

        return result;
    }

    /**
     * Accepts 0 to 100 inclusive; setOperationPercent uses it, so 0% is allowed there.
     */
    private boolean isPercentInRange(String price) {
        boolean result = false;

        if (price != null) {
            try {
                Double priceValue = Double.parseDouble(price);

                if (priceValue >= 0 && priceValue <= 100) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (NumberFormatException e) {
            }
        }

        return result;
    }

    /**
     * Accepts above 0 up to 100; setOperationStopOffset uses it, so a zero stop offset is refused.
     */
    private boolean isPositivePercent(String price) {
        boolean result = false;

        if (price != null) {
            try {
                Double priceValue = Double.parseDouble(price);

                if (priceValue > 0 && priceValue <= 100) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (NumberFormatException e) {
            }

        }

        return result;
    }

    /**
     * Switches to a symbol and loads its data, calling back in every path. Trading disabled clears
     * the symbol and reports failure. "XBT" against currency "XBT" is refused. A different symbol,
     * ignoring case, resets operations and starts the full load. An empty symbol resets the bot.
     */
    public void switchSymbol(String symbol, OperationCallback callback) {
        if (!this.settings.isTradingEnabled()) {
            this.view.showTradingDisabled();
            this.view.resetSymbol();
            this.view.clearErrors();
            this.view.hideLoading();
            if (callback != null) callback.onComplete(true);
            return;
        }

        if (symbol != null) {
            if (symbol.equalsIgnoreCase("XBT") && this.currency.equalsIgnoreCase("XBT")) {
                this.view.showInvalidSymbol();
            } else {
                if (!symbol.equalsIgnoreCase(this.symbol)) {
                    this.symbol = symbol;

                    this.resetOperations();

                    if (this.fromTemplate || this.fromSignal) {
                        this.view.onOperationsChanged();
                    }
                    // The load itself continues in the balance callback, so hiding the loader here
                    // does not wait for it.
                    this.loadSelectedSymbol(callback);
                    this.view.hideLoading();
                    return;
                }
                if (symbol.isEmpty()) {
                    this.resetBot();
                }
            }
        }
        if (callback != null) callback.onComplete(true);
        this.view.hideLoading();
    }

    /**
     * Checks eligibility for extra bots, validates, then builds a bot. The new-bot path creates
     * one and checks that every operation still matches the current symbol and currency. The
     * template path writes the operations into currentBot and saves it, asking first when the bot
     * is active.
     */
    public void submitBot() {
        if (this.settings.isExtraBotsLimited() && this.settings.isExtraBotsCheckEnabled()) {
            String currentApiKeyName = this.settings.getSelectedMarketType();
            if (!this.settings.isApiKeyEligible(currentApiKeyName)) {
                this.view.showError(this.appContext.getString(R.string.api_keys_not_eligible_extra_bots_error));
                return;
            }
        }
        if (this.validateBot()) {
            Bundle bundle = new Bundle();
            bundle.putString("currency", this.symbol);
            Analytics.logEvent(this.appContext, "new_trading_bot", bundle);

            // A dynamic-units operation that follows a fixed-total ("FT") buy gets units 0 before
            // saving, for example a later sell after an "FT" buy.
            for (int j = 0; j < this.operations.size(); j++) {
                TradingBotOperationItem operation = (TradingBotOperationItem) this.operations.get(j);

                if (operation.isDynamicUnits() && hasEarlierFtOrder(j)) {
                    operation.setUnits(0.0);
                }
            }

            if (!this.fromTemplate) {
                TradingBotItem bot = new TradingBotItem();

                bot.setShortForm(AppSettings.getInstance(this.appContext).isShortForm() ? "true" : "false");
                bot.setExchangeInfo(this.exchangeInfo);

                bot.setCurrency(this.currency);

                bot.setSymbol(this.symbol);

                boolean hasPoolApi = this.settings.isPoolEnabled() && this.settings.hasPoolApi();
                bot.setPoolApi(hasPoolApi ? "true" : "false");
                if (hasPoolApi) {
                    bot.setPoolApiKeys(this.settings.getPoolApiKey(), this.settings.getPoolApiSecret());
                } else {
                    bot.setPoolApiName("");
                }

                if (this.isFuturesType(this.marketType)) {
                    if (this.operations != null) {
                        for (Iterator i = this.operations.iterator(); i.hasNext(); ) {
                            TradingBotOperationItem operation = (TradingBotOperationItem) i.next();
                            operation.setLeverage(String.valueOf(this.leverage));
                        }
                    }
                }

                bot.getOperations().addAll(this.operations);
                bot.assignNewIds();

                bot.setCurrency(this.currency);
                bot.setSymbol(this.symbol);

                String sym = bot.getSymbol();
                String cur = bot.getCurrency();

                // Each operation recorded its symbol and currency when it was added; any mismatch
                // with the current selection stops the create with an error.
                if (!sym.equalsIgnoreCase(this.symbol) || !cur.equalsIgnoreCase(this.currency)) {
                    String _message = this.appContext.getString(R.string.trading_bot_create_inconsistent_error);
                    this.view.showError(_message);
                    return;
                }
                for (Iterator i = bot.getOperations().iterator(); i.hasNext(); ) {
                    TradingBotOperationItem operation = (TradingBotOperationItem) i.next();

                    if (!operation.getMarketSymbol().equalsIgnoreCase(this.symbol) || !operation.getTradingMarket().equalsIgnoreCase(this.currency)) {
                        String _message = this.appContext.getString(R.string.trading_bot_create_inconsistent_error);
                        this.view.showError(_message);
                        return;
                    }
                }

                if (this.settings.isPremium() && this.settings.isBuyHasUsd()) {
                    bot.setBuyHasUsd(true);
                }
                if (this.currentBot != null) {
                    bot.setLinkGroupId(this.currentBot.getLinkGroupId());
                }

                bot.setVirtual(this.view.isVirtualAccount() ? "true" : "false");

                if (this.marketSelectable) {
                    bot.setMarketType(this.marketType);
                }

                this.view.clearErrors();

                // onResult marks the bot created and starts the close countdown when the manager
                // reports it done without account errors. onComplete without error refreshes the
                // bot list after 2 seconds, sets start pending if requested and closes. With an
                // error it maps known server texts to local strings and enables the create button
                // again.
                BotsManager.getInstance(this.appContext).createBot(bot, this.askPrice, this.bidPrice, new CreateBotListener() {
                    @Override
                    public void onResult(BrokerCreateTradingBotResult result) {
                        view.showCreateResult(result);
                        if (result.isDone() && !result.hasAnyAccountError()) {
                            botCreated = true;
                            startCountdown();
                        }
                    }

                    @Override
                    public void onComplete(GenericError error) {
                        if (view != null) {
                            if (error == null) {
                                view.showProgress();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BotsManager.getInstance(appContext).refreshBots();
                                        if (startOnCreate) {
                                            BotsManager.getInstance(appContext).setStartPending(true);
                                        }
                                        closeScreen();
                                    }
                                }, 2000L);
                            } else {

                                // Rate-limit and service error codes are also shown as a transient
                                // message, on top of the error shown below.
                                if (error.getCode().equalsIgnoreCase("ERROR_CODE_0429")
                                        || error.getCode().equalsIgnoreCase("ERROR_CODE_0503")
                                        || error.getCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                                    showMessage(error.getMessage());
                                }
                                String _message = error.getMessage();
                                if (_message != null && !_message.isEmpty()) {
                                    if (_message.equalsIgnoreCase("APIKEY_INVALID")) {
                                        _message = appContext.getString(R.string.invalid_api_keys_error);
                                    } else if (_message.equalsIgnoreCase("DUST_TRADE_DISALLOWED_MIN_VALUE_50K_SAT")) {
                                        _message = appContext.getString(R.string.min_transaction_50k_sat_error);
                                    }

                                } else {
                                    _message = appContext.getString(R.string.generic_error);
                                }

                                view.showError(_message);
                                view.enableCreateButton();
                            }
                        }
                    }
                });
            } else {
                TradingBotItem bot = this.currentBot;

                if (this.isFuturesType(this.marketType)) {
                    if (this.operations != null) {
                        for (Iterator i = this.operations.iterator(); i.hasNext(); ) {
                            TradingBotOperationItem operation = (TradingBotOperationItem) i.next();
                            operation.setLeverage(String.valueOf(this.leverage));
                        }
                    }
                }

                bot.getOperations().clear();
                bot.getOperations().addAll(this.operations);

                // Without copyLinks the edited bot keeps its identity and only refreshes operation
                // ids; a copy gets new ids like a new bot.
                if (!this.copyLinks) {
                    bot.refreshOperationIds();
                } else {
                    bot.assignNewIds();

                    if (this.settings.isPremium() && this.settings.isBuyHasUsd()) {
                        bot.setBuyHasUsd(true);
                    }
                }

                bot.setVirtual(this.view.isVirtualAccount() ? "true" : "false");

                this.view.clearErrors();

                // An active bot goes through the view for confirmation first; an inactive one is
                // saved at once.
                if (bot.isActive()) {
                    this.view.confirmSaveBot(bot);
                } else {
                    this.saveBot(bot);
                }
            }
        }
    }

    /**
     * Returns true only when every check passes. Global checks come first, then each operation in
     * order, stopping at the first failure, whose message is shown at the end. Gap and
     * imminent-execution warnings return false at once with their own warning, unless that
     * operation number has been acknowledged.
     */
    private boolean validateBot() {
        String message = "";
        boolean result = true;

        double minPrice = this.tradingApi.getMinPrice(this.currency, this.symbol, this.marketType);
        double minAmount = this.tradingApi.getMinTotal(this.currency, this.symbol, this.marketType);
        double minUnits = this.tradingApi.getMinUnits(this.currency, this.symbol, this.marketType);

        if (this.settings.isBotsUnderMaintenance()) {
            message = this.appContext.getString(R.string.trading_bot_under_maintenance);
            result = false;
        } else if (this.symbol == null || this.symbol.isEmpty() || this.reset) {
            message = this.appContext.getString(R.string.select_valid_coin_error);
            result = false;
        } else if (this.operations == null || this.operations.isEmpty()) {
            message = this.appContext.getString(R.string.add_operations_to_template_error);
            result = false;
        } else {
            /*
             * Max operations per account
             * 10 free or 50 premium
             */
            boolean isPremium = this.settings.isPremium();
            boolean isVirtual = this.view.isVirtualAccount();
            int maxOperations = isPremium ? 50 : 10;
            if (this.operations.size() > maxOperations) {
                result = false;
                message = String.format(this.appContext.getString(R.string.max_operations_allowed_error), maxOperations);
            }
            if (!isVirtual && this.tradingApi.isApiKeyInvalid()) {
                result = false;
                message = this.appContext.getString(R.string.invalid_api_keys_error);
            }

            // Number, from 1, of the operation the bot will run next: one past the current
            // operation for an existing bot, or 1 for a new one. Only that operation gets the
            // imminent check.
            int nextOpResult = this.currentBot != null ? this.currentBot.getCurrentOperation() + 1 : 1;

            int operationNumber = 1;

            for (Iterator i = this.operations.iterator(); i.hasNext(); ) {
                TradingBotOperationItem operation = (TradingBotOperationItem) i.next();

                /* Buy/Sell operations */
                if (operation.getOperationType() == 0 || operation.getOperationType() == 1) {
                    // Dynamic buys and sells are checked at today's reference price: ask or bid ×
                    // (1 + offset/100). For example, ask 200 with offset 5 checks price 210
                    // against the minimum price, and 210 × units against the minimum total.
                    if (operation.isDynamicPrices()) {
                        double price;

                        if (operation.getOperationType() == 0) {
                            price = this.askPrice * (operation.getDynPriceOffset() / 100 + 1);
                        } else {
                            price = this.bidPrice * (operation.getDynPriceOffset() / 100 + 1);
                        }

                        if (operation.getUnits() == 0) {
                            message = String.format(this.appContext.getString(R.string.op_step_units_error), operationNumber);
                            result = false;
                        } else if (operation.getUnits() < minUnits) {
                            message = String.format(this.appContext.getString(R.string.op_min_trade_units_error), operationNumber, this.valueFormat.format(minUnits));
                            result = false;
                        } else if (price < minPrice) {
                            message = String.format(this.appContext.getString(R.string.op_min_buy_sell_price_error), operationNumber, this.valueFormat.format(minPrice));
                            result = false;
                        } else if (price * operation.getUnits() < minAmount) {
                            message = String.format(this.appContext.getString(R.string.op_min_buy_sell_trade_error), operationNumber, this.valueFormat.format(minAmount));
                            result = false;
                        }
                    } else if (operation.isDynamicUnits()) {
                        if (operation.getDynUnitsPerc() == 0 && operation.getCustomModifier().equalsIgnoreCase("PFB")) {
                            message = String.format(this.appContext.getString(R.string.op_step_units_percentage_error), operationNumber);
                            result = false;
                        }
                    } else if (operation.getPrice() == 0) {
                        message = String.format(this.appContext.getString(R.string.op_step_price_error), operationNumber);
                        result = false;
                    } else if (operation.getStopPrice() == 0) {
                        message = String.format(this.appContext.getString(R.string.op_step_trigger_error), operationNumber);
                        result = false;
                    } else if (operation.getUnits() == 0) {
                        message = String.format(this.appContext.getString(R.string.op_step_units_error), operationNumber);
                        result = false;
                    } else if (operation.getPrice() < minPrice) {
                        message = String.format(this.appContext.getString(R.string.op_min_buy_sell_price_error), operationNumber, this.valueFormat.format(minPrice));
                        result = false;
                    } else if ((operation.getPrice() * operation.getUnits()) < minAmount) {
                        message = String.format(this.appContext.getString(R.string.op_min_buy_sell_trade_error), operationNumber, this.valueFormat.format(minAmount));
                        result = false;
                    } else if (operation.getUnits() < minUnits) {
                        message = String.format(this.appContext.getString(R.string.op_min_trade_units_error), operationNumber, this.valueFormat.format(minUnits));
                        result = false;
                    }

                    // LOW RANGE PRICE > HIGH RANGE PRICE
                    if (operation.getComparatorSymbol().equalsIgnoreCase("RANGE") && operation.getStopPrice() > operation.getTopRangePrice()) {
                        message = String.format(this.appContext.getString(R.string.op_step_trigger_low_range_price_lower_than_high_error), operationNumber);
                        result = false;
                    }

                    if (result) {
                        double marketReference = operation.getOperationType() == 0 ? this.askPrice : this.bidPrice;

                        // SIGNIFICANT EXECUTION ERROR
                        if (!operation.isDynamicPrices() && operation.getStopPrice() > 0 && marketReference > 0
                                && (operation.getStopPrice() * 3 < marketReference || marketReference * 3 < operation.getStopPrice())
                                && (!triggerGapAcks.containsKey(operationNumber) || !(Boolean) triggerGapAcks.get(operationNumber))) {
                            String alert = String.format(this.appContext.getString(R.string.tb_trigger_big_gap_validation_error), operationNumber);
                            showTriggerGapError(alert, operationNumber);
                            return false;
                        }

                        if (!operation.isDynamicPrices() && operation.getPrice() > 0 && marketReference > 0
                                && (operation.getPrice() * 3 < marketReference || marketReference * 3 < operation.getPrice())
                                && (!bigGapAcks.containsKey(operationNumber) || !(Boolean) bigGapAcks.get(operationNumber))) {
                            String alert = String.format(this.appContext.getString(R.string.tb_big_gap_validation_error), operationNumber);
                            showBigGapError(alert, operationNumber);
                            return false;
                        }

                        // IMMINENT EXECUTION ERROR
                        if (operationNumber == nextOpResult) {
                            boolean imminent = false;

                            if (operation.getOperationType() == 0) {
                                if (operation.isDynamicPrices()) {
                                    imminent = operation.getDynTriggerOffset() == 0 && operation.getDynPriceOffset() == 0;
                                } else if (operation.getStopPrice() > 0 && operation.getPrice() > 0 && this.askPrice > 0) {
                                    if (operation.getPrice() >= this.askPrice) {
                                        if (operation.getComparatorSymbol().equalsIgnoreCase("<=")) {
                                            imminent = this.askPrice <= operation.getStopPrice();
                                        } else if (operation.getComparatorSymbol().equalsIgnoreCase(">=")) {
                                            imminent = this.askPrice >= operation.getStopPrice();
                                        } else if (operation.getComparatorSymbol().equalsIgnoreCase("RANGE")) {
                                            imminent = (this.askPrice >= operation.getStopPrice() && this.askPrice <= operation.getTopRangePrice());
                                        }
                                    }
                                }
                            } else {
                                // Sells mirror buys: the limit must be at or below bid, and the
                                // comparator is tested against bid.
                                if (operation.isDynamicPrices()) {
                                    imminent = operation.getDynTriggerOffset() == 0 && operation.getDynPriceOffset() == 0;
                                } else if (operation.getStopPrice() > 0 && operation.getPrice() > 0 && this.bidPrice > 0) {
                                    if (operation.getPrice() <= this.bidPrice) {
                                        if (operation.getComparatorSymbol().equalsIgnoreCase("<=")) {
                                            imminent = this.bidPrice <= operation.getStopPrice();
                                        } else if (operation.getComparatorSymbol().equalsIgnoreCase(">=")) {
                                            imminent = this.bidPrice >= operation.getStopPrice();
                                        } else if (operation.getComparatorSymbol().equalsIgnoreCase("RANGE")) {
                                            imminent = (this.bidPrice >= operation.getStopPrice() && this.bidPrice <= operation.getTopRangePrice());
                                        }
                                    }
                                }
                            }

                            if (imminent && (!imminentAcks.containsKey(operationNumber) || !(Boolean) imminentAcks.get(operationNumber))) {
                                String alert = String.format(this.appContext.getString(R.string.tb_imminent_execution_validation_error), operationNumber);
                                this.showImminentError(alert, operationNumber);
                                return false;
                            }
                        }
                    }
                } else if (operation.getOperationType() == 2) {
                    // Stop losses need a trigger and a multiplier, and a fixed trigger must be
                    // below today's bid. The operation before must be a sell or trailing sell;
                    // get(operationNumber - 2) reads it because numbers start at 1.
                    if (operation.isDynamicPrices()) {
                        if (operation.getDynTriggerPerc() == 0) {
                            message = String.format(this.appContext.getString(R.string.introduce_stop_loss_trigger_price_error), operationNumber);
                            result = false;
                        } else if (operation.getMultiplier() == 0) {
                            message = String.format(this.appContext.getString(R.string.introduce_stop_loss_multiplier_error), operationNumber);
                            result = false;
                        }
                    } else if (operation.getStopPrice() == 0) {
                        message = String.format(this.appContext.getString(R.string.introduce_stop_loss_trigger_price_error), operationNumber);
                        result = false;
                    } else if (operation.getMultiplier() == 0) {
                        message = String.format(this.appContext.getString(R.string.introduce_stop_loss_multiplier_error), operationNumber);
                        result = false;
                    } else if (operation.getStopPrice() >= this.bidPrice) {
                        message = "StopLoss Trigger price should be lower than current BID value";
                        result = false;
                    }

                    if (operationNumber <= 1) {
                        message = this.appContext.getString(R.string.stop_loss_should_preceded_sell);
                        result = false;
                    } else {
                        TradingBotOperationItem previousOp = (TradingBotOperationItem) this.operations.get(operationNumber - 2);

                        boolean isPreviousSellOp = (previousOp.getOperationType() == 1 || previousOp.getOperationType() == 4);

                        if (!isPreviousSellOp) {
                            message = this.appContext.getString(R.string.stop_loss_should_preceded_sell);
                            result = false;
                        }
                    }

                    if (result) {
                        // SIGNIFICANT EXECUTION ERROR
                        if (!operation.isDynamicPrices() && operation.getStopPrice() > 0 && this.bidPrice > 0) {
                            if ((operation.getStopPrice() * 3 < this.bidPrice || this.bidPrice * 3 < operation.getStopPrice())
                                    && (!triggerGapAcks.containsKey(operationNumber) || !(Boolean) triggerGapAcks.get(operationNumber))) {
                                String alert = String.format(this.appContext.getString(R.string.tb_trigger_big_gap_validation_error), operationNumber);
                                showTriggerGapError(alert, operationNumber);
                                return false;
                            }
                        }

                        // SMALL GAP EXECUTION ERROR
                        if (!operation.isDynamicPrices() && operation.getStopPrice() > 0 && this.bidPrice > 0
                                && operation.getStopPrice() / this.bidPrice >= 0.99
                                && (!smallGapAcks.containsKey(operationNumber) || !(Boolean) smallGapAcks.get(operationNumber))) {
                            String alert = String.format(this.appContext.getString(R.string.tb_small_gap_validation_error), operationNumber);
                            showSmallGapError(alert, operationNumber);
                            return false;
                        }
                    }

                } else if (operation.getOperationType() == 3) {
                    // Buy stops mirror stop losses: a fixed trigger must be above today's ask, and
                    // the operation before must be a buy or fixed buy.
                    if (operation.isDynamicPrices()) {
                        if (operation.getDynTriggerPerc() == 0) {
                            message = String.format(this.appContext.getString(R.string.introduce_buy_stop_trigger_price_error), operationNumber);
                            result = false;
                        } else if (operation.getMultiplier() == 0) {
                            message = String.format(this.appContext.getString(R.string.introduce_buy_stop_multiplier_error), operationNumber);
                            result = false;
                        }
                    } else if (operation.getStopPrice() == 0) {
                        message = String.format(this.appContext.getString(R.string.introduce_buy_stop_trigger_price_error), operationNumber);
                        result = false;
                    } else if (operation.getMultiplier() == 0) {
                        message = String.format(this.appContext.getString(R.string.introduce_buy_stop_multiplier_error), operationNumber);
                        result = false;
                    } else if (operation.getStopPrice() <= this.askPrice) {
                        message = "BuyStop Trigger price should be higher than current ASK value";
                        result = false;
                    }

                    if (operationNumber <= 1) {
                        message = this.appContext.getString(R.string.buy_stop_should_preceded_buy);
                        result = false;
                    } else {
                        TradingBotOperationItem previousOp = (TradingBotOperationItem) this.operations.get(operationNumber - 2);

                        boolean isPreviousBuyOp = (previousOp.getOperationType() == 0 || previousOp.getOperationType() == 5);

                        if (!isPreviousBuyOp) {
                            message = this.appContext.getString(R.string.buy_stop_should_preceded_buy);
                            result = false;
                        }
                    }

                    if (result) {
                        // SIGNIFICANT EXECUTION ERROR
                        if (!operation.isDynamicPrices() && operation.getStopPrice() > 0 && this.askPrice > 0) {
                            if ((operation.getStopPrice() * 3 < this.askPrice || this.askPrice * 3 < operation.getStopPrice())
                                    && (!triggerGapAcks.containsKey(operationNumber) || !(Boolean) triggerGapAcks.get(operationNumber))) {
                                String alert = String.format(this.appContext.getString(R.string.tb_trigger_big_gap_validation_error), operationNumber);
                                showTriggerGapError(alert, operationNumber);
                                return false;
                            }
                        }

                        // SMALL GAP EXECUTION ERROR
                        if (!operation.isDynamicPrices() && operation.getStopPrice() > 0 && this.askPrice > 0
                                && this.askPrice / operation.getStopPrice() >= 0.99
                                && (!smallGapAcks.containsKey(operationNumber) || !(Boolean) smallGapAcks.get(operationNumber))) {
                            String alert = String.format(this.appContext.getString(R.string.tb_small_gap_validation_error), operationNumber);
                            showSmallGapError(alert, operationNumber);
                            return false;
                        }
                    }
                } else if (operation.getOperationType() == 4) {
                    // Trailing sells need a multiplier, units or, for "PFB", a percentage, and a
                    // stop offset above 0 and below 100. Fixed ones also need a trigger and a
                    // minimum total of trigger × multiplier × units.
                    if (operation.isDynamicPrices()) {
                        if (operation.getMultiplier() == 0) {
                            message = this.appContext.getString(R.string.introduce_sell_multiplier_error);
                            result = false;
                        } else if (operation.getUnits() == 0 && !operation.getCustomModifier().equalsIgnoreCase("PFB")) {
                            message = String.format(this.appContext.getString(R.string.op_step_units_error), operationNumber);
                            result = false;
                        } else if (operation.getDynUnitsPerc() == 0 && operation.getCustomModifier().equalsIgnoreCase("PFB")) {
                            message = String.format(this.appContext.getString(R.string.op_step_units_percentage_error), operationNumber);
                            result = false;
                        } else if (operation.getStopOffset() == 0) {
                            message = String.format(this.appContext.getString(R.string.introduce_stop_offset_value_error), operationNumber);
                            result = false;
                        } else if (operation.getStopOffset() >= 100) {
                            message = String.format(this.appContext.getString(R.string.op_should_be_lower_100_error), operationNumber);
                            result = false;
                        } else if (operation.getUnits() < minUnits) {
                            message = String.format(this.appContext.getString(R.string.op_min_trade_units_error), operationNumber, this.valueFormat.format(minUnits));
                            result = false;
                        }
                    } else if (operation.getStopPrice() == 0) {
                        message = String.format(this.appContext.getString(R.string.op_step_trigger_error), operationNumber);
                        result = false;
                    } else if (operation.getUnits() == 0 && !operation.getCustomModifier().equalsIgnoreCase("PFB")) {
                        message = String.format(this.appContext.getString(R.string.op_step_units_error), operationNumber);
                        result = false;
                    } else if (operation.getDynUnitsPerc() == 0 && operation.getCustomModifier().equalsIgnoreCase("PFB")) {
                        message = String.format(this.appContext.getString(R.string.op_step_units_percentage_error), operationNumber);
                        result = false;
                    } else if (operation.getStopOffset() == 0) {
                        message = String.format(this.appContext.getString(R.string.introduce_stop_offset_value_error), operationNumber);
                        result = false;
                    } else if (operation.getStopOffset() >= 100) {
                        message = String.format(this.appContext.getString(R.string.op_should_be_lower_100_error), operationNumber);
                        result = false;
                    } else if ((operation.getStopPrice() * operation.getMultiplier() * operation.getUnits()) < minAmount) {
                        message = String.format(this.appContext.getString(R.string.op_min_buy_sell_trade_error), operationNumber, this.valueFormat.format(minAmount));
                        result = false;
                    } else if (operation.getUnits() < minUnits) {
                        message = String.format(this.appContext.getString(R.string.op_min_trade_units_error), operationNumber, this.valueFormat.format(minUnits));
                        result = false;
                    }

                    // Whatever the checks above found, a non-premium real account cannot submit a
                    // trailing sell; this message replaces any earlier one.
                    if (!isPremium && !isVirtual) {
                        result = false;
                        if (this.settings.isVirtualPackEnabled() && this.settings.isVirtualTradingEnabled()) {
                            message = this.appContext.getString(R.string.tb_pack1_premium_not_enabled_virtual_message);
                        } else {
                            message = this.appContext.getString(R.string.tb_pack1_premium_not_enabled_message);
                        }
                    }
                } else if (operation.getOperationType() == 5) {
                    // Fixed buys are sized by total: the total must be positive, at least the
                    // minimum total, and give at least the minimum units. The premium rule below
                    // then applies as for trailing sells.
                    if (operation.isDynamicPrices()) {
                        if (operation.getTotal() == 0) {
                            message = String.format(this.appContext.getString(R.string.op_step_total_error), operationNumber);
                            result = false;
                        } else if (operation.getMultiplier() == 0) {
                            message = this.appContext.getString(R.string.introduce_buy_multiplier_error);
                            result = false;
                        } else if (operation.getStopOffset() == 0) {
                            message = String.format(this.appContext.getString(R.string.introduce_stop_offset_value_error), operationNumber);
                            result = false;
                        } else if (operation.getUnits() < minUnits) {
                            message = String.format(this.appContext.getString(R.string.op_min_trade_units_error), operationNumber, this.valueFormat.format(minUnits));
                            result = false;
                        }
                    } else if (operation.getTotal() <= 0) {
                        message = String.format(this.appContext.getString(R.string.op_step_total_error), operationNumber);
                        result = false;
                    } else if (operation.getStopOffset() == 0) {
                        message = String.format(this.appContext.getString(R.string.introduce_stop_offset_value_error), operationNumber);
                        result = false;
                    } else if (operation.getTotal() < minAmount) {
                        message = String.format(this.appContext.getString(R.string.op_min_buy_sell_trade_error), operationNumber, this.valueFormat.format(minAmount));
                        result = false;
                    } else if (operation.getUnits() < minUnits) {
                        message = String.format(this.appContext.getString(R.string.op_min_trade_units_error), operationNumber, this.valueFormat.format(minUnits));
                        result = false;
                    }

                    if (!isPremium && !isVirtual) {
                        result = false;
                        if (this.settings.isVirtualPackEnabled() && this.settings.isVirtualTradingEnabled()) {
                            message = this.appContext.getString(R.string.tb_pack1_premium_not_enabled_virtual_message);
                        } else {
                            message = this.appContext.getString(R.string.tb_pack1_premium_not_enabled_message);
                        }
                    }
                }
                if (!result) break;
                operationNumber++;
            }
        }
        if (!result) this.view.showError(message);
        return result;
    }

    private boolean hasUnitsFallback() {
        this.findLastBuyIndex();
        return false;
    }

    /**
     * True only for "FUT_COIN_M"; on those markets prices are stored but totals and sell
     * percentages are not derived.
     */
    private boolean isCoinMargined() {
        boolean coinMargined;
        if (this.marketType.equalsIgnoreCase("FUT_COIN_M")) {
            coinMargined = true;
        } else {
            this.isFuturesType(this.marketType);
            coinMargined = false;
        }
        return coinMargined;
    }

    private void notifyViewChanged() {
        if (this.view != null) {
            this.view.refreshTotals();
        }
    }

    /**
     * Gives every operation the same starting balance plus the change from the operations before
     * it. Buys add their units minus the fee; sells and trailing sells subtract their units; other
     * types change nothing. For example, with no fee, balance 10 and [buy 4, sell 3, sell 2] give
     * bases 10, 14 and 11.
     */
    private void recalculateTotals() {
        if (this.operations != null) {
            double balance = this.exchangeMode ? this.symbolBalance : this.spotBalance;
            double addedAmount = 0.0;
            for (Iterator i = this.operations.iterator(); i.hasNext(); ) {
                TradingBotOperationItem operation = (TradingBotOperationItem) i.next();
                operation.setCurrencyAmount(balance);
                operation.setCurrencyAddedAmount(addedAmount);
                if (operation.getOperationType() == 0) {
                    addedAmount += operation.getUnits();
                    addedAmount -= operation.getUnits() * this.feeRate;
                } else if (operation.getOperationType() == 1 || operation.getOperationType() == 4) {
                    addedAmount -= operation.getUnits();
                }
            }
        }
    }

    /**
     * Shows each sell's share of its running base, truncated to 2 decimals. For example, 3 units
     * on a base of 14 give 21.42. "PFB" sells show their stored percentage instead, and
     * coin-margined markets show 0. Needs recalculateTotals to have run first.
     */
    private void recalculateSellAmounts() {
        if (this.operations != null) {
            for (Iterator i = this.operations.iterator(); i.hasNext(); ) {
                TradingBotOperationItem operation = (TradingBotOperationItem) i.next();
                if (operation.getOperationType() == 1 || operation.getOperationType() == 4) {
                    if (!operation.isCustomModifierPfb()) {
                        double baseAmount = Math.max(0.0, operation.getCurrencyAmount() + operation.getCurrencyAddedAmount());
                        double percentage;
                        if (baseAmount > 0) {
                            percentage = operation.getUnits() / baseAmount * 100;
                            DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
                            df.setRoundingMode(RoundingMode.DOWN);
                            df.applyPattern("0.##");
                            percentage = Double.parseDouble(df.format(percentage));
                        } else {
                            percentage = 0.0;
                        }

                        if (marketType.equalsIgnoreCase("FUT_COIN_M")) {
                            percentage = 0.0;
                        }

                        operation.setSellPercentage(percentage);
                        view.updateSellPercentage(operation);
                    } else {
                        operation.setSellPercentage(operation.getDynUnitsPerc());
                        view.updateSellPercentage(operation);
                    }
                }
            }
        }
    }

    /**
     * Re-applies every sell after a buy changed: "PFB" sells resize from their stored percentage
     * of the new buy, others re-enter their units so totals follow. Each call goes back through
     * updateOperationAmounts, which updatingLinked keeps from looping.
     */
    private void updateSellAmounts() {
        for (Iterator i = this.operations.iterator(); i.hasNext(); ) {
            TradingBotOperationItem operation = (TradingBotOperationItem) i.next();
            if (operation.getOperationType() == 1 || operation.getOperationType() == 4) {
                if (operation.isCustomModifierPfb()) {
                    setOperationPercent(operation, String.valueOf(operation.getSellPercentage()));
                } else {
                    setOperationQuantity(operation, String.valueOf(operation.getUnits()));
                }
            }
        }
    }

    /**
     * Mirror of updateSellAmounts for buys and fixed buys, driven by their stored buy percentage.
     */
    private void updateBuyAmounts() {
        for (Iterator i = this.operations.iterator(); i.hasNext(); ) {
            TradingBotOperationItem operation = (TradingBotOperationItem) i.next();
            if (operation.getOperationType() == 0 || operation.getOperationType() == 5) {
                if (operation.isCustomModifierPfb()) {
                    setStepPercentage(operation, String.valueOf(operation.getBuyPercentage()));
                } else {
                    setOperationQuantity(operation, String.valueOf(operation.getUnits()));
                }
            }
        }
    }

    /**
     * True for "FUTURES" and "FUT_COIN_M", ignoring case; null is false.
     */
    private boolean isFuturesType(String value) {
        return value != null && (value.equalsIgnoreCase("FUTURES")
                || value.equalsIgnoreCase("FUT_COIN_M"));
    }

    /**
     * Balance used for percentage-of-balance sizing: the virtual quote-currency balance in
     * exchange mode, otherwise coinBalance.
     */
    private double selectedBalance() {
        return exchangeMode ? this.currencyBalance : this.coinBalance;
    }

    /**
     * Index of the last buy or fixed buy, or -1 when there is none; computeBuyAmount and new "PFB"
     * sells rely on it.
     */
    private int findLastBuyIndex() {
        int index = -1;
        int i = 0;
        for (Iterator j = this.operations.iterator(); j.hasNext(); ) {
            TradingBotOperationItem operation = (TradingBotOperationItem) j.next();
            if (operation.getOperationType() == 0 || operation.getOperationType() == 5) {
                index = i;
            }
            i++;
        }
        return index;
    }

    private int findLastSellIndex() {
        int index = -1;
        int i = 0;
        for (Iterator j = this.operations.iterator(); j.hasNext(); ) {
            TradingBotOperationItem operation = (TradingBotOperationItem) j.next();
            if (operation.getOperationType() == 1 || operation.getOperationType() == 4) {
                index = i;
            }
            i++;
        }
        return index;
    }

    /**
     * True when some buy or fixed buy before the given index has modifier "FT", compared ignoring
     * case. Index 0 and out-of-range indexes give false.
     */
    private boolean hasEarlierFtOrder(int operationIndex) {
        if (this.operations != null && this.operations.size() > operationIndex && operationIndex > 0) {
            for (int prev = operationIndex - 1; prev >= 0; prev--) {
                TradingBotOperationItem previousOperation = (TradingBotOperationItem) this.operations.get(prev);
                if ((previousOperation.getOperationType() == 0 || previousOperation.getOperationType() == 5)
                        && "FT".equalsIgnoreCase(previousOperation.getCustomModifier())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches the balance for the symbol. Coin-margined and other futures markets store it as
     * coinBalance. Spot markets store it as spotBalance, 0 on error, then recompute bases and sell
     * percentages. The callback gets false in every branch, so loadOperations runs after the
     * balance is in place.
     */
    private void refreshSpotBalance(String symbol, OperationCallback callback) {
        final OperationCallback presentationCallback = callback;
        this.tradingApi.getBalance(symbol, this.currency, this.marketType, new PriceCallback() {

            @Override
            public void onValue(double balance, GenericError error) {
                if (view != null) {

                    if (marketType.equalsIgnoreCase("FUT_COIN_M")) {
                        coinBalance = balance;
                        view.showCoinBalance(coinBalance);
                        if (presentationCallback != null) {
                            presentationCallback.onComplete(false);
                        }
                        return;
                    }

                    spotBalance = 0.0;

                    if (error == null) {
                        spotBalance = balance;
                    }

                    if (isFuturesType(marketType)) {
                        coinBalance = balance;
                        view.showCoinBalance(coinBalance);
                        if (presentationCallback != null) {
                            presentationCallback.onComplete(false);
                        }
                        return;
                    }

                    recalculateTotals();
                    recalculateSellAmounts();
                    notifyViewChanged();

                    if (presentationCallback != null) {
                        presentationCallback.onComplete(false);
                    }
                }
            }
        });
    }

    /**
     * Reads the virtual quote-currency balance synchronously and calls back with false; in
     * exchange mode the view then refreshes its balances.
     */
    private void updateCurrencyBalance(BoolCallback callback) {
        this.currencyBalance = this.balanceApi.getVirtualBalance(this.currency);
        this.view.showCurrencyBalance(this.currencyBalance);
        if (callback != null) {
            callback.onComplete(false);
        }

        if (this.exchangeMode) {
            this.view.refreshBalances();
        }
    }

    /**
     * Coin-margined markets show 0 and call back at once without a request. Otherwise the balance
     * is fetched for "XBT" on FUTURES or for the quote currency; an error shows 0 and calls back
     * with true. Outside exchange mode the view refreshes its balances.
     */
    private void loadLeverage(BoolCallback callback) {
        if (this.isCoinMargined()) {
            this.view.showCoinBalance(0.0);
            if (callback != null) {
                callback.onComplete(false);
            }
            return;
        }

        String balanceCurrency = this.marketType.equalsIgnoreCase("FUTURES") ? "XBT" : this.currency;

        final BoolCallback zCallback = callback;
        this.tradingApi.getBalance(balanceCurrency, this.symbol, this.marketType, new PriceCallback() {

            @Override
            public void onValue(double totalBalance, GenericError error) {
                boolean hasError;
                if (error == null) {
                    coinBalance = totalBalance;
                    hasError = false;
                } else {
                    coinBalance = 0.0;
                    hasError = true;
                }

                view.showCoinBalance(coinBalance);

                if (zCallback != null) {
                    zCallback.onComplete(hasError);
                }

                if (!exchangeMode) {
                    view.refreshBalances();
                }
            }
        });
    }

    private void refreshCurrencyBalance() {
        this.updateCurrencyBalance(null);
    }

    /**
     * Reads the symbol's virtual balance into symbolBalance, which recalculateTotals uses as base
     * in exchange mode.
     */
    private void loadBalanceForSymbol(String symbol) {
        this.symbolBalance = this.balanceApi.getVirtualBalance(symbol);
        this.view.showCurrencyBalance(this.currencyBalance);
    }

    /**
     * Shows the sub-account name in sub-account mode, otherwise the account name.
     */
    public void updateBalanceView() {
        if (this.view != null) {
            boolean isSubAccount = this.settings.isSubAccountMode();
            String account = isSubAccount ? this.settings.getSubAccountName() : this.settings.getAccountName();
            this.view.showAccount(account, isSubAccount);
        }
    }

    public void refreshMarketType() {
        this.view.showMarketTypeInfo(this.marketType);
    }

    private void showPriceMessage(double price) {
        String title = this.askSide
                ? this.appContext.getString(R.string.ask).toUpperCase()
                : this.appContext.getString(R.string.bid).toUpperCase();
        this.view.showMarketPrice(title, price, this.showValues);
    }

    /**
     * Replaces the option list with the account's options, shows it with the current leverage as
     * text, and selects the matching option. For example, leverage 10 shows "10" and selects
     * "10x".
     */
    public void loadLeverageOptions() {
        ArrayList availableLeverages = this.leverageApi.getLeverageOptions(this.currency, this.symbol);
        String leverage = this.priceFormat.format(new BigDecimal(this.leverage).setScale(2, RoundingMode.HALF_DOWN));

        this.leverages.clear();
        this.leverages.addAll(availableLeverages);

        this.view.showLeverageOptions(this.leverages, leverage);
        this.updateLeverageSelection(this.leverage);
    }

    /**
     * Builds labels and market types side by side from the account scopes, both leaving out
     * "MARGIN_ISO" in sub-account mode, so label i names type i as long as every scope is one of
     * the five handled values. The current type selects its label; a type not in the list selects
     * index 0.
     */
    private void loadMarketTypeLabels() {
        this.marketTypeLabels = new ArrayList();

        for (String marketType : AccountConfig.accountScopes) {
            if (marketType.equalsIgnoreCase("EXCHANGE")) {
                this.marketTypeLabels.add((this.appContext.getString(R.string.spot_short)).toUpperCase());
            } else if (marketType.equalsIgnoreCase("MARGIN")) {
                this.marketTypeLabels.add((this.appContext.getString(R.string.margin_short)).toUpperCase());
            } else if (marketType.equalsIgnoreCase("MARGIN_ISO")) {
                if (!this.settings.isSubAccountMode()) {
                    this.marketTypeLabels.add((this.appContext.getString(R.string.margin_iso_short)).toUpperCase());
                }
            } else if (marketType.equalsIgnoreCase("FUTURES")) {
                this.marketTypeLabels.add((this.appContext.getString(R.string.futures_short)).toUpperCase());
            } else if (marketType.equalsIgnoreCase("FUT_COIN_M")) {
                this.marketTypeLabels.add((this.appContext.getString(R.string.futures_coin_m_short)).toUpperCase());
            }
        }

        this.marketTypes = new ArrayList();
        for (String marketType : AccountConfig.accountScopes) {
            if (marketType.equalsIgnoreCase("MARGIN_ISO")) {
                if (!this.settings.isSubAccountMode()) this.marketTypes.add(marketType);
            } else {
                this.marketTypes.add(marketType);
            }

        }

        int index = 0;
        for (Iterator j = this.marketTypes.iterator(); j.hasNext(); ) {
            String marketType = (String) j.next();
            if (marketType.equalsIgnoreCase(this.marketType)) {
                break;
            } else {
                index++;
            }
        }
        index = index <= this.marketTypes.size() - 1 ? index : 0;
        this.view.showMarketTypes(this.marketTypeLabels, index);
    }

    /**
     * Refills currencies for the current market type; both margin types share the margin list, and
     * an unknown type leaves the list empty.
     */
    private void loadCurrencies() {
        this.currencies.clear();
        if (this.marketType.equalsIgnoreCase("EXCHANGE")) {
            ArrayList availableCurrencies = this.settings.getExchangeCurrencies();

            for (Iterator i = availableCurrencies.iterator(); i.hasNext(); ) {
                String availableCurrency = (String) i.next();
                this.currencies.add(availableCurrency);
            }
        } else if (this.marketType.equalsIgnoreCase("MARGIN")) {
            ArrayList availableCurrencies = this.settings.getMarginCurrencies();

            for (Iterator i = availableCurrencies.iterator(); i.hasNext(); ) {
                String availableCurrency = (String) i.next();
                this.currencies.add(availableCurrency);
            }
        } else if (this.marketType.equalsIgnoreCase("MARGIN_ISO")) {
            ArrayList availableCurrencies = this.settings.getMarginCurrencies();

            for (Iterator i = availableCurrencies.iterator(); i.hasNext(); ) {
                String availableCurrency = (String) i.next();
                this.currencies.add(availableCurrency);
            }
        } else if (this.marketType.equalsIgnoreCase("FUTURES")) {
            ArrayList futuresCurrencies = this.settings.getFuturesCurrencies();

            for (Iterator i = futuresCurrencies.iterator(); i.hasNext(); ) {
                String futuresCurrency = (String) i.next();
                this.currencies.add(futuresCurrency);
            }
        } else if (this.marketType.equalsIgnoreCase("FUT_COIN_M")) {
            ArrayList futuresCurrencies = this.settings.getCoinFuturesCurrencies();

            for (Iterator i = futuresCurrencies.iterator(); i.hasNext(); ) {
                String futuresCurrency = (String) i.next();
                this.currencies.add(futuresCurrency);
            }
        }
    }

    /**
     * Selects the option whose label matches the leverage: 0 matches "CR.", and 12.5 matches
     * "12.5x" because formatting drops trailing zeros. No match leaves the selection as it was.
     */
    private void updateLeverageSelection(double leverage) {
        if (this.leverages != null) {
            String _leverage = leverage == 0 ? "CR." : this.priceFormat.format(new BigDecimal(leverage).setScale(2, RoundingMode.HALF_DOWN)) + "x";
            int index = 0;
            for (Iterator i = this.leverages.iterator(); i.hasNext(); ) {
                String leverageValue = (String) i.next();
                if (leverageValue.equalsIgnoreCase(_leverage)) {
                    this.view.selectLeverageIndex(index);
                    return;
                }
                index++;
            }
        }
    }

    /**
     * Loads the account leverage and shows it. When neither side is above zero the single value
     * shows, with "CR." for 0. Otherwise the current side's value is stored and the label reads
     * long/short, for example "10/5". With calculatePrice true the option list is reloaded too.
     * Responses after the view is gone or the presenter is detached are ignored.
     */
    public void loadLeverageInfo(boolean zCalculatePrice) {
        final boolean calculatePrice = zCalculatePrice;
        this.leverageApi.loadLeverage(this.currency, this.symbol, new LeverageCallback() {

            @Override
            public void onResponse(LeverageItem leverageItem, GenericError error) {
                if (view != null && !CreateTradingBotPresenter.this.detached) {
                    view.hideLeverageLoading();

                    if (error == null && leverageItem != null) {
                        try {
                            double _leverage = leverageItem.getLeverage();
                            leverageLabel = leverageItem.getMarginType();

                            if (!(leverageItem.getLongLeverage() > 0) && !(leverageItem.getShortLeverage() > 0)) {
                                view.hideLongShortLeverage();
                                leverageAdjusted = false;
                            } else {
                                _leverage = longSide ? leverageItem.getLongLeverage() : leverageItem.getShortLeverage();
                                longLeverage = leverageItem.getLongLeverage();
                                shortLeverage = leverageItem.getShortLeverage();

                                view.showLongShortLeverage(longSide);
                                leverageAdjusted = true;
                            }
                            leverage = _leverage;

                            String valueString = priceFormat.format(new BigDecimal(_leverage).setScale(2, RoundingMode.HALF_DOWN));

                            if (valueString != null && valueString.equalsIgnoreCase("0")) {
                                valueString = "CR.";
                            }

                            if (leverageAdjusted) {
                                valueString = priceFormat.format(new BigDecimal(longLeverage).setScale(2, RoundingMode.HALF_DOWN))
                                        + "/" + priceFormat.format(new BigDecimal(shortLeverage).setScale(2, RoundingMode.HALF_DOWN));
                            }

                            view.showLeverage(valueString);
                            if (calculatePrice) {
                                loadLeverageOptions();
                            }

                        } catch (Exception e) {
                        }
                    }

                    hasLeverage = true;
                    if (pendingItems != null) {
                        Iterator it = pendingItems.iterator();
                        if (it.hasNext()) {
                            throw new NullPointerException();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the leverage text for the current side with the margin label from the last load.
     * Errors say whether the connection, API keys or server caused them, with a generic text when
     * the server sends none. On success the stored leverage updates, and with split leverage only
     * the current side changes, so long 10, short 5 and a new short 8 show "10/8".
     */
    public void updateLeverage(final String message, String margin) {
        this.view.showLeverageLoading();
        String side = this.longSide ? "LONG" : "SHORT";
        this.leverageApi.updateLeverage(message, this.currency, this.symbol, side, this.leverageLabel, margin, new AbortCallback() {
            @Override
            public void onError(GenericError error) {
                if (view != null && !CreateTradingBotPresenter.this.detached) {
                    view.hideLeverageLoading();

                    if (error != null) {
                        String errorMessage;

                        if (!NetworkMonitor.getInstance(appContext).isConnected()) {
                            errorMessage = appContext.getString(R.string.connection_error);
                        } else if (!tradingApi.hasApiKeys()) {
                            errorMessage = appContext.getString(R.string.update_leverage_api_keys_error_text);
                        } else {
                            errorMessage = error.getMessage();
                            if (errorMessage == null || errorMessage.isEmpty()) {
                                errorMessage = appContext.getString(R.string.update_leverage_generic_error_text);
                            }
                        }

                        view.showLeverageError(errorMessage);
                    } else {
                        view.dismissLeverageDialog();

                        try {
                            leverage = Double.valueOf(message);
                        } catch (Exception e) {
                        }

                        String _message2 = message;
                        if (_message2 != null && _message2.equalsIgnoreCase("0")) {
                            _message2 = "CR.";
                        }

                        if (leverageAdjusted) {
                            if (longSide) {
                                longLeverage = leverage;
                            } else {
                                shortLeverage = leverage;
                            }

                            _message2 = priceFormat.format(new BigDecimal(longLeverage).setScale(2, RoundingMode.HALF_DOWN))
                                    + "/" + priceFormat.format(new BigDecimal(shortLeverage).setScale(2, RoundingMode.HALF_DOWN));
                        }

                        view.showLeverage(_message2);
                    }
                }
            }
        });
    }

    /**
     * With disable true the bot is switched off before saving. The bot manager is asked to refresh
     * right after the save request, before it completes.
     */
    public void saveEditedBot(TradingBotItem bot, boolean disable) {
        if (disable) {
            bot.setEnabled(false);
            bot.setEnabledText("false");
        }
        this.saveBot(bot);
        this.notifyBotManager();
    }

    private void notifyBotManager() {
        BotsManager.getInstance(this.appContext).requestRefresh(7);
    }

    /**
     * Saves through the bot manager with the current prices and copyLinks. Success refreshes the
     * list after 2 seconds and closes. Errors map like createBot's but do not enable the create
     * button again. The countdown starts only when no account was skipped.
     */
    private void saveBot(final TradingBotItem bot) {
        BotsManager.getInstance(this.appContext).updateBot(bot, this.copyLinks, this.askPrice, this.bidPrice, new UpdateBotListener() {
            @Override
            public void onComplete(GenericError error) {
                if (view != null) {
                    if (error == null) {
                        view.showProgress();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BotsManager.getInstance(appContext).refreshBots();
                                if (startOnCreate) {
                                    BotsManager.getInstance(appContext).setStartPending(true);
                                }
                                closeScreen();
                            }
                        }, 2000L);
                    } else {
                        if (error.getCode().equalsIgnoreCase("ERROR_CODE_0429")
                                || error.getCode().equalsIgnoreCase("ERROR_CODE_0503")
                                || error.getCode().equalsIgnoreCase("ERROR_CODE_5000")) {
                            showMessage(error.getMessage());
                        }

                        String _message = error.getMessage();
                        if (_message != null && !_message.isEmpty()) {
                            if (_message.equalsIgnoreCase("APIKEY_INVALID")) {
                                _message = appContext.getString(R.string.invalid_api_keys_error);
                            } else if (_message.equalsIgnoreCase("DUST_TRADE_DISALLOWED_MIN_VALUE_50K_SAT")) {
                                _message = appContext.getString(R.string.min_transaction_50k_sat_error);
                            }
                        } else {
                            _message = appContext.getString(R.string.generic_error);
                        }

                        view.showError(_message);
                    }
                }
            }

            @Override
            public void onResult(BrokerCreateTradingBotResult result) {
                view.showCreateResult(result);
                if (result.isDone() && !result.hasAnyAccountError()) {
                    botCreated = true;
                    if (!result.hasAnyAccountSkipped()) {
                        startCountdown();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds operations from a bot, adding them one at a time and recomputing bases after each,
     * so "PFB" sizing and sell percentages see only the operations before. Fixed-price operations
     * get default signs, references and the current percentage mode. Finally the banner follows
     * the last operation, and the view is told loading finished, even for an empty bot.
     */
    private void loadOperations(TradingBotItem bot) {
        ArrayList botOperations = bot.getOperations();

        this.operations.clear();

        if (botOperations != null && !botOperations.isEmpty()) {
            double balance = this.exchangeMode ? this.symbolBalance : this.spotBalance;
            int i = 0;

            for (Iterator j = botOperations.iterator(); j.hasNext(); ) {
                TradingBotOperationItem operation = (TradingBotOperationItem) j.next();
                operation.setCurrencyAmount(balance);

                if (!operation.isDynamicPrices()) {
                    switch (operation.getOperationType()) {
                        case 0:
                            operation.setDynTriggerPriceSign("\u25BC");
                            operation.setDynPriceSign("\u25BC");
                            operation.setDynamicPrices(percentMode);
                            operation.setDynPriceReference("ASK");
                            double buyPercentage = operation.getBuyPercentage();
                            // For the first operation of a bot that sizes its buy from balance,
                            // the percentage becomes a total through setOperationUnits. For
                            // example, balance 500 at 20% gives "100.0". The operation is not in
                            // the list yet when this runs.
                            if (buyPercentage > 0 && i == 0 && bot.useBuyBalancePercentage()) {
                                setOperationUnits(operation, String.valueOf(selectedBalance() * buyPercentage / 100.0));
                            }
                            break;

                        case 1:
                            operation.setDynTriggerPriceSign("\u25B2");
                            operation.setDynPriceSign("\u25B2");
                            operation.setDynamicPrices(percentMode);
                            operation.setDynPriceReference("BID");
                            double sellPercentage = operation.getSellPercentage();

                            // A first sell sized from balance gets a total the same way. A sell
                            // stored without a percentage derives one from its dynamic percentage,
                            // or from units over its base; a "PFB" sell measures against the last
                            // loaded buy. For example, 1.5 units on a base of 6 give 25.
                            if (sellPercentage > 0 && i == 0) {
                                if (bot.useSellBalancePercentage()) {
                                    setOperationUnits(operation, String.valueOf(selectedBalance() * sellPercentage / 100.0));
                                }
                            } else if (sellPercentage == 0) {
                                if (operation.isDynamicUnits()) {
                                    sellPercentage = operation.getDynUnitsPerc();
                                } else {
                                    double ut = operation.getUnits();
                                    double baseAmount = Math.max(0.0D, operation.getCurrencyAmount() + operation.getCurrencyAddedAmount());
                                    if (operation.isCustomModifierPfb()) {
                                        baseAmount = this.computeBuyAmount(100.0);
                                    }

                                    if (baseAmount > 0) {
                                        DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
                                        df.setRoundingMode(RoundingMode.HALF_DOWN);
                                        df.applyPattern("0.##");
                                        sellPercentage = Double.parseDouble(df.format(ut / baseAmount * 100));
                                    }
                                }
                                operation.setSellPercentage(sellPercentage);
                                operation.setDynUnitsPerc(sellPercentage);
                            }

                            // Only the first operation of the bot can use the whole available
                            // amount.
                            if (this.operations.size() == 0) {
                                operation.setTotalAvailable(true);
                            } else {
                                operation.setTotalAvailable(false);
                            }
                            break;

                        case 2:
                            operation.setDynTriggerPriceSign("\u25BC");
                            operation.setDynPriceSign("\u25BC");
                            operation.setDynamicPrices(percentMode);
                            operation.setDynPriceReference("BID");

                            break;

                        case 3:
                            operation.setDynTriggerPriceSign("\u25B2");
                            operation.setDynPriceSign("\u25B2");
                            operation.setDynamicPrices(percentMode);
                            operation.setDynPriceReference("ASK");

                            break;

                        case 4:
                            operation.setDynTriggerPriceSign("\u25B2");
                            operation.setDynPriceSign("\u25B2");
                            operation.setDynamicPrices(percentMode);
                            operation.setDynPriceReference("BID");
                            double trailingPercentage = operation.getSellPercentage();

                            if (trailingPercentage == 0) {
                                if (operation.isDynamicUnits()) {
                                    trailingPercentage = operation.getDynUnitsPerc();
                                } else {
                                    double baseAmount = Math.max(0.0, operation.getCurrencyAmount() + operation.getCurrencyAddedAmount());
                                    if (baseAmount > 0) {
                                        double percentage = operation.getUnits() / baseAmount * 100;
                                        DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
                                        df.setRoundingMode(RoundingMode.HALF_DOWN);
                                        df.applyPattern("0.##");
                                        trailingPercentage = Double.parseDouble(df.format(percentage));
                                    }
                                }
                                operation.setSellPercentage(trailingPercentage);
                                operation.setDynUnitsPerc(trailingPercentage);
                            }

                            this.view.updateSellPercentage(operation);
                            this.view.updateUnits(operation);

                            if (this.operations.size() == 0) {
                                operation.setTotalAvailable(true);
                            } else {
                                operation.setTotalAvailable(false);
                            }

                            break;

                        case 5:
                            operation.setDynTriggerPriceSign("\u25BC");
                            operation.setDynPriceSign("\u25BC");
                            operation.setDynamicPrices(percentMode);
                            operation.setDynPriceReference("ASK");

                            break;
                    }
                }

                if (operation.getOperationType() == 1 || operation.getOperationType() == 4) {
                    if (this.operations.size() == 0) {
                        operation.setShouldShowSellPercSpinner(false);
                    } else {
                        operation.setShouldShowSellPercSpinner(this.hasUnitsFallback());
                    }
                }

                if (this.operations.size() == 0) {
                    operation.setFirstOp(true);
                }

                if (this.lockOperations && this.fromSignal && (bot.getCloseOperations() == null || !bot.getCloseOperations().equalsIgnoreCase("true")) && !this.operations.isEmpty()) {
                    boolean hasCloseOp = false;

                    for (Iterator k = this.operations.iterator(); k.hasNext(); ) {
                        TradingBotOperationItem closingOperation = (TradingBotOperationItem) k.next();
                        if (closingOperation.isSellOperation()) {
                            hasCloseOp = true;
                            break;
                        }
                    }
                    operation.setClose(hasCloseOp);
                }

                boolean movingStop = false;
                // The moving-stop spinner shows for an operation whose units are still to be
                // calculated when the three operations before it in the bot all have known units;
                // i ≥ 3 makes sure they exist.
                if (this.settings.isMoveStopEnabled() && operation.isUnitsStillToBeCalculated() && i >= 3) {
                    TradingBotOperationItem prev1Op = (TradingBotOperationItem) botOperations.get(i - 1);
                    TradingBotOperationItem prev2Op = (TradingBotOperationItem) botOperations.get(i - 2);
                    TradingBotOperationItem prev3Op = (TradingBotOperationItem) botOperations.get(i - 3);

                    if (!prev1Op.isUnitsStillToBeCalculated() && !prev2Op.isUnitsStillToBeCalculated() && !prev3Op.isUnitsStillToBeCalculated()) {
                        movingStop = true;
                    }
                }
                operation.setShouldShowMoveStopSpinner(movingStop);

                // Added before recalculating so the next operation's base includes this one.
                this.operations.add(operation);

                this.recalculateTotals();
                this.recalculateSellAmounts();

                this.view.addOperationView(operation);

                i++;
            }

            // Signal bots re-derive buy and then sell amounts from their percentages against
            // today's balances, so sells follow the resized buys.
            if (this.fromSignal) {
                this.updateBuyAmounts();
                this.updateSellAmounts();
            }

            // Types 0 and 3 show ask; 1, 2, 4 and 5 show bid here.
            TradingBotOperationItem lastOp = (TradingBotOperationItem) botOperations.get(botOperations.size() - 1);
            if (lastOp != null) {
                switch (lastOp.getOperationType()) {
                    case 0:
                    case 3:
                        this.showAskPrice();
                        break;

                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        this.showBidPrice();
                        break;
                }
            }

            this.view.refreshOperations();
            this.view.onOperationsChanged();
        }

        this.view.onOperationsLoaded();
    }

    public void setOperationStepIndex(TradingBotOperationItem operation, int which) {
        if (operation.getOperationType() == 0) {
            String step = (String) this.downArrowSteps.get(which);
            if (step.length() == 1) {
                operation.setDynPriceSign(step);
            } else {
                String[] spl = step.split("%");
                if (spl.length == 2) {
                    operation.setDynPriceOffset(Double.valueOf(spl[0]));
                    operation.setDynPriceSign(spl[1]);

                    operation.setDynTriggerOffset((Double.valueOf(spl[0]) - 0.1));
                    operation.setDynTriggerPriceSign(spl[1]);
                }
            }

        } else if (operation.getOperationType() == 1) {
            String step = (String) this.upArrowSteps.get(which);
            if (step.length() == 1) {
                operation.setDynPriceSign(step);
            } else {
                String[] spl = step.split("%");
                if (spl.length == 2) {
                    operation.setDynPriceOffset(Double.valueOf(spl[0]));
                    operation.setDynPriceSign(spl[1]);

                    operation.setDynTriggerOffset((Double.valueOf(spl[0]) - 0.1));
                    operation.setDynTriggerPriceSign(spl[1]);
                }
            }
        }

        // As in setPriceTriggerIndex, a down sign with a trigger percentage of 100 or more sets
        // the trigger offset back to 0.
        if (operation.getDynPriceSign().equalsIgnoreCase("\u25BC") && operation.getDynTriggerPerc() >= 100) {
            operation.setDynTriggerOffset(0.0);
            this.view.updateTrigger(operation);
        }
        this.view.updatePriceSign(operation);

        // price
        double newOffset;
        double totalBtc = 0.0;
        if (operation.getOperationType() == 0) {
            double offsetPrice = this.askPrice * (operation.getDynPriceOffset() / 100 + 1);
            newOffset = operation.getUnits() * offsetPrice;

            if (this.marketType.equalsIgnoreCase("FUTURES")) {
                totalBtc = this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * operation.getUnits();
            }
        } else if (operation.getOperationType() == 1) {
            double offsetPrice = this.bidPrice * (operation.getDynPriceOffset() / 100 + 1);
            newOffset = operation.getUnits() * offsetPrice * (1 - this.feeRate);

            if (this.marketType.equalsIgnoreCase("FUTURES")) {
                totalBtc = this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * operation.getUnits() * (1 - this.feeRate * 2);
            }
        } else if (operation.getOperationType() == 5) {
            newOffset = operation.getStopPrice() * (operation.getStopOffset() / 100 + 1) * operation.getMultiplier() * operation.getUnits();

            if (this.marketType.equalsIgnoreCase("FUTURES")) {
                totalBtc = this.tradingApi.getContractValue(operation.getStopPrice(), this.currency, this.symbol) * (operation.getStopOffset() / 100 + 1) * operation.getMultiplier() * operation.getUnits();
            }
        } else {
            newOffset = operation.getPrice() * operation.getUnits() * (1 - this.feeRate);

            if (this.marketType.equalsIgnoreCase("FUTURES")) {
                totalBtc = this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol) * operation.getUnits() * (1 - this.feeRate * 2);
            }
        }

        operation.setTotal(newOffset);
        operation.setTotalBtc(totalBtc);

        this.view.updateTotals(operation);
    }

    /**
     * Sizes a buy as a percentage, rounded HALF_DOWN to 2 decimals and stored as buy and dynamic
     * percentage. A "PFB" buy takes that share of the last sell's units; others take it from their
     * balance base. For example, base 1000 at 12.5 gives 125 units. The result goes through
     * updateOperationAmounts with isEvent false.
     */
    public void setStepPercentage(TradingBotOperationItem operation, String percentage) {
        if (percentage != null) {
            double totalAmount = 0.0;
            double _percentage = 0;
            try {
                _percentage = Double.parseDouble(percentage);
                DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
                df.setRoundingMode(RoundingMode.HALF_DOWN);
                df.applyPattern("0.##");
                _percentage = Double.parseDouble(df.format(_percentage));
            } catch (NumberFormatException e) {
            }
            operation.setBuyPercentage(_percentage);
            operation.setDynUnitsPerc(_percentage);

            if (operation.isCustomModifierPfb()) {
                totalAmount = this.computeSellAmount(_percentage);
            } else {
                double baseAmount = Math.max(0.0D, operation.getCurrencyAmount() + operation.getCurrencyAddedAmount());
                if (baseAmount > 0) {
                    totalAmount = baseAmount * _percentage / 100;
                }
            }

            this.updateOperationAmounts(operation, String.valueOf(totalAmount), false);
        }
    }

    /**
     * Sets the stop offset from a step: trailing sells use the down steps and fixed buys the up
     * steps; other types ignore the call. A fixed buy with a total then gets new units, and a
     * trailing sell a new total.
     */
    public void setOperationMultiplier(TradingBotOperationItem operation, int which) {
        if (operation.getOperationType() == 4) {
            String priceTrigger = (String) this.downPercentSteps.get(which);
            String[] spl = priceTrigger.split("%");
            if (spl.length == 2) {
                operation.setStopOffset(Double.valueOf(spl[0]));
                this.view.updateStopOffset(operation);
            }
        }

        if (operation.getOperationType() == 5) {
            String priceTrigger = (String) this.upPercentSteps.get(which);
            String[] spl = priceTrigger.split("%");
            if (spl.length == 2) {
                operation.setStopOffset(Double.valueOf(spl[0]));
                this.view.updateStopOffset(operation);
            }

            if (operation.getTotal() > 0) {
                double unitPrice = operation.isDynamicPrices() ? this.askPrice * (operation.getDynTriggerOffset() / 100 + 1) : operation.getStopPrice();
                double unitAmount = operation.getTotal() / (unitPrice * (operation.getStopOffset() / 100 + 1) * operation.getMultiplier());
                double amount = Double.valueOf(priceFormat.format(unitAmount));

                try {
                    int precision = this.tradingApi.getPriceDigits(this.currency, this.symbol, this.askPrice, this.marketType);
                    String pattern = "";

                    for (int i = 0; i < precision; i++) {
                        pattern += "#";
                    }
                    pattern = pattern.isEmpty() ? pattern : "." + pattern;
                    pattern = "#" + pattern;
                    this.quantityFormat.applyPattern(pattern);
                    String amountFormat = this.quantityFormat.format(amount);
                    Number number = this.quantityFormat.parse(amountFormat);
                    amount = number.doubleValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                operation.setUnits(amount);
                this.view.updateUnits(operation);
            }
        } else if (operation.getOperationType() == 4) {
            // price
            double offsetPrice = operation.getStopPrice();
            if (operation.isDynamicPrices()) {
                offsetPrice = this.bidPrice * (operation.getDynTriggerOffset() / 100 + 1);
            }
            double newOffset = (1 - operation.getStopOffset() / 100) * offsetPrice * operation.getMultiplier() * operation.getUnits();

            // total btc
            double totalBtc = this.marketType.equalsIgnoreCase("FUTURES")
                    ? this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * (1 - operation.getStopOffset() / 100) * operation.getMultiplier() * operation.getUnits()
                    : 0.0;

            operation.setTotal(newOffset);
            operation.setTotalBtc(totalBtc);

            this.view.updateTotals(operation);
        }
    }

    /**
     * Accepts a stop offset above 0 up to 100, truncated to 2 decimals. Only "FT" fixed buys with
     * a total resize their units; trailing sells recompute their total, with totalBtc 0 outside
     * FUTURES since amount stays 0 there.
     */
    public void setOperationStopOffset(TradingBotOperationItem operation, String offset) {
        if (offset != null) {
            if (!this.isPositivePercent(offset)) {
                this.view.showValidationError(this.appContext.getString(R.string.invalid_stop_offset_percentage));
                this.view.updateStopOffset(operation);
                return;
            }

            double amount = 0;
            double _offset = 0;
            try {
                _offset = Double.parseDouble(offset);
                DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
                df.setRoundingMode(RoundingMode.DOWN);
                df.applyPattern("0.##");
                _offset = Double.parseDouble(df.format(_offset));
            } catch (NumberFormatException e) {
            }
            operation.setStopOffset(_offset);
            this.view.updateStopOffset(operation);

            if (operation.getOperationType() == 5) {
                String modifier = operation.getCustomModifier();
                if (modifier != null && modifier.equalsIgnoreCase("FT") && operation.getTotal() > 0) {
                    double unitPrice = operation.isDynamicPrices() ? this.askPrice * (operation.getDynTriggerOffset() / 100 + 1) : operation.getStopPrice();
                    double unitAmount = operation.getTotal() / (unitPrice * (operation.getStopOffset() / 100 + 1) * operation.getMultiplier());
                    try {
                        amount = Double.valueOf(priceFormat.format(unitAmount));
                    } catch (Exception e) {
                    }
                    try {
                        int precision = this.tradingApi.getPriceDigits(this.currency, this.symbol, this.askPrice, this.marketType);
                        String pattern = "";

                        for (int i = 0; i < precision; i++) {
                            pattern += "#";
                        }
                        pattern = pattern.isEmpty() ? pattern : "." + pattern;
                        pattern = "#" + pattern;
                        this.quantityFormat.applyPattern(pattern);
                        String amountFormat = this.quantityFormat.format(amount);
                        Number number = this.quantityFormat.parse(amountFormat);
                        amount = number.doubleValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    operation.setUnits(amount);
                    this.view.updateUnits(operation);
                }
            } else if (operation.getOperationType() == 4) {
                double offsetPrice = operation.getStopPrice();
                if (operation.isDynamicPrices()) {
                    offsetPrice = this.bidPrice * (operation.getDynTriggerOffset() / 100 + 1);
                }
                double newOffset = (1 - operation.getStopOffset() / 100) * offsetPrice * operation.getMultiplier() * operation.getUnits();
                double totalBtc = this.marketType.equalsIgnoreCase("FUTURES")
                        ? this.tradingApi.getContractValue(offsetPrice, this.currency, this.symbol) * (1 - operation.getStopOffset() / 100) * operation.getMultiplier() * operation.getUnits()
                        : amount;

                operation.setTotal(newOffset);
                operation.setTotalBtc(totalBtc);
                this.view.updateTotals(operation);
            }
        }
    }

    /**
     * Accepts 0 to 100, rounds HALF_DOWN to 2 decimals and stores it as the sell percentage. A
     * "PFB" sell takes that share of the last buy's units, for example 25% of 4 gives 1. Others
     * take it from their balance base. The units then go through updateOperationAmounts with
     * isEvent false.
     */
    public void setOperationPercent(TradingBotOperationItem operation, String percentage) {
        if (percentage != null) {
            if (!this.isPercentInRange(percentage)) {
                this.view.showValidationError(this.appContext.getString(R.string.invalid_percentage));

                this.view.updateSellPercentage(operation);
                return;
            }

            double totalAmount = 0.0;
            double _percentage = 0;
            try {
                _percentage = Double.parseDouble(percentage);
                DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance(DefaultLocale.defaultLocale);
                df.setRoundingMode(RoundingMode.HALF_DOWN);
                df.applyPattern("0.##");
                _percentage = Double.parseDouble(df.format(_percentage));
            } catch (NumberFormatException e) {
            }
            operation.setSellPercentage(_percentage);

            operation.setDynUnitsPerc(_percentage);
            this.view.updateSellPercentage(operation);

            if (operation.isCustomModifierPfb()) {
                totalAmount = this.computeBuyAmount(_percentage);
            } else {
                double baseAmount = Math.max(0.0D, operation.getCurrencyAmount() + operation.getCurrencyAddedAmount());
                if (baseAmount > 0) {
                    totalAmount = baseAmount * _percentage / 100;
                }
            }
            this.updateOperationAmounts(operation, String.valueOf(totalAmount), false);
        }
    }

    /**
     * Turns a percentage step into a total from selectedBalance. For example, "25%" with balance
     * 400 gives total 100. Units are then derived as in setOperationUnits, without the FUTURES
     * override, and buys refresh their sells.
     */
    public void setOperationPercentOfBalance(TradingBotOperationItem operation, int which) {
        String step = (String) this.sellPercentages.get(which);
        String pattern = "";

        double stepValue = Double.valueOf(step.replace("%", ""));
        double cAmount = selectedBalance() * stepValue / 100;

        if (this.isFuturesType(this.marketType)) {
            this.setFuturesUnitsPercent(operation, stepValue);
        } else {
            if (operation.getOperationType() != 0) {
                operation.getOperationType();
            }
            // A non-zero total on an operation with fixed price 0 needs a price first, as units
            // divide by it; fixed buys use their stop price and are exempt.
            if (cAmount != 0 && !operation.isDynamicPrices() && operation.getPrice() == 0 && operation.getOperationType() != 5) {
                this.view.showPriceRequired();
                return;
            }

            operation.setTotal(cAmount);
            this.view.updateTotals(operation);

            double amount;
            if (operation.getOperationType() == 0) {
                double unitAmount = operation.getPrice();

                if (operation.isDynamicPrices()) {
                    unitAmount = this.askPrice * (operation.getDynPriceOffset() / 100 + 1);
                }

                if (this.usesContracts()) {
                    unitAmount = this.tradingApi.getContractValue(unitAmount, this.currency, this.symbol);
                }
                amount = operation.getTotal() / unitAmount;
            } else if (operation.getOperationType() == 1) {
                double unitAmount = operation.getPrice();

                if (operation.isDynamicPrices()) {
                    unitAmount = this.bidPrice * (operation.getDynPriceOffset() / 100 + 1);
                }

                amount = operation.getTotal() / ((1 - this.feeRate) * unitAmount);
                if (this.usesContracts()) {
                    amount = operation.getTotal() / this.tradingApi.getContractValue(unitAmount, this.currency, this.symbol);
                }
            } else if (operation.getOperationType() == 5) {
                double chosenPrice = operation.getStopPrice();

                if (operation.isDynamicPrices()) {
                    chosenPrice = this.askPrice * (operation.getDynTriggerOffset() / 100 + 1);
                }

                amount = cAmount / ((operation.getStopOffset() / 100 + 1) * chosenPrice * operation.getMultiplier());
                if (this.usesContracts()) {
                    amount = operation.getTotal() / this.tradingApi.getContractValue(chosenPrice, this.currency, this.symbol);
                }
            } else {
                amount = operation.getTotal() / (operation.getPrice() * (1 - this.feeRate));
                if (this.usesContracts()) {
                    amount = operation.getTotal() / this.tradingApi.getContractValue(operation.getPrice(), this.currency, this.symbol);
                }
            }

            double finalAmount = 0.0;
            try {
                finalAmount = Double.valueOf(priceFormat.format(amount));
            } catch (Exception e) {
            }

            try {
                int precision = this.tradingApi.getPriceDigits(this.currency, this.symbol, this.askPrice, this.marketType);

                for (int i = 0; i < precision; i++) {
                    pattern += "#";
                }
                pattern = pattern.isEmpty() ? pattern : "." + pattern;
                pattern = "#" + pattern;
                this.quantityFormat.applyPattern(pattern);
                String amountFormat = this.quantityFormat.format(finalAmount);
                Number number = this.quantityFormat.parse(amountFormat);
                finalAmount = number.doubleValue();

                if (this.isFuturesType(this.marketType)) {
                    double minUnits = this.tradingApi.getMinUnits(this.currency, this.symbol, this.marketType);
                    if (minUnits > 0) {
                        BigDecimal remainder = new BigDecimal(minUnits);
                        remainder = remainder.setScale(10, RoundingMode.HALF_DOWN);
                        BigDecimal quantity = new BigDecimal(finalAmount);
                        quantity = quantity.setScale(10, RoundingMode.HALF_DOWN);
                        BigDecimal value = quantity.divideToIntegralValue(remainder);
                        value = value.multiply(remainder);
                        finalAmount = value.doubleValue();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // operation amount
            operation.setUnits(finalAmount);

            this.view.updateUnits(operation);

            this.recalculateTotals();
            this.notifyViewChanged();

            if (operation.getOperationType() == 0) {
                this.updateSellAmounts();
            }
        }
    }

    private void setFuturesUnitsPercent(TradingBotOperationItem operation, double percentage) {
    }

    /**
     * Turns the moving stop on ("MVS") or off ("N") for one operation and stores the choice as the
     * default that later stop losses and buy stops pick up.
     */
    public void switchOperationStop(TradingBotOperationItem operation, boolean updateFlag) {
        if (operation != null) {
            operation.setMoveStop(updateFlag);
            if (updateFlag) {
                operation.setCustomModifier("MVS");
            } else {
                operation.setCustomModifier("N");
            }
            this.settings.setMoveStopDefault(updateFlag);
        }
    }

    /**
     * Appends a buy. It records the symbol and currency for submitBot's check and uses a market
     * key of the symbol on coin-margined markets, "XBT" on FUTURES, or the quote currency
     * otherwise. Defaults are "<=", the stored buy value and the current percentage mode. The
     * first operation may use the whole available amount.
     */
    private void addBuyOperation() {
        TradingBotOperationItem operation = new TradingBotOperationItem();

        operation.setOperationType(0);
        operation.setMarketSymbol(this.symbol);
        operation.setTradingMarket(this.currency);

        String market = this.currency;
        if (this.marketType.equalsIgnoreCase("FUT_COIN_M")) {
            market = this.symbol;
        } else if (this.marketType.equalsIgnoreCase("FUTURES")) {
            market = "XBT";
        }

        operation.setMarket(this.settings.getMarketFor(market, this.marketType));
        operation.setComparatorSymbol("<=");
        operation.setOperationValue(this.settings.getDefaultBuyValue());

        operation.setDynTriggerPriceSign("\u25BC");
        operation.setDynPriceSign("\u25BC");
        operation.setDynamicPrices(percentMode);
        operation.setDynPriceReference("ASK");

        if (this.operations.size() == 0) {
            operation.setTotalAvailable(true);
            operation.setFirstOp(true);
        } else {
            operation.setTotalAvailable(false);
        }

        if (this.lockOperations) {
            boolean hasOpenOp = false;

            for (Iterator k = this.operations.iterator(); k.hasNext(); ) {
                TradingBotOperationItem existingOperation = (TradingBotOperationItem) k.next();
                if (!existingOperation.isSellOperation()) {
                    hasOpenOp = true;
                    break;
                }
            }
            operation.setClose(hasOpenOp);
        }

        operation.setMoveStop(false);
        this.operations.add(operation);
        this.recalculateTotals();
        this.view.addOperationView(operation);
        this.view.refreshOperations();
    }

    /**
     * Appends a fixed buy with a 5% stop offset and modifier "FU". Unlike a plain buy it may
     * always use the whole available amount; its units come from the total once one is entered.
     */
    private void addFixedBuyOperation() {
        TradingBotOperationItem operation = new TradingBotOperationItem();

        operation.setOperationType(5);
        operation.setMarketSymbol(this.symbol);
        operation.setTradingMarket(this.currency);

        String market = this.currency;
        if (this.marketType.equalsIgnoreCase("FUT_COIN_M")) {
            market = this.symbol;
        } else if (this.marketType.equalsIgnoreCase("FUTURES")) {
            market = "XBT";
        }
        operation.setMarket(this.settings.getMarketFor(market, this.marketType));

        operation.setComparatorSymbol("<=");
        operation.setOperationValue(this.settings.getDefaultBuyValue());

        operation.setStopOffset(5.0);

        operation.setDynTriggerPriceSign("\u25BC");
        operation.setDynPriceSign("\u25BC");
        operation.setDynamicPrices(percentMode);
        operation.setDynPriceReference("ASK");

        if (this.operations.size() == 0) {
            operation.setFirstOp(true);
        }

        if (this.lockOperations) {
            boolean hasOpenOp = false;

            for (Iterator k = this.operations.iterator(); k.hasNext(); ) {
                TradingBotOperationItem existingOperation = (TradingBotOperationItem) k.next();
                if (!existingOperation.isSellOperation()) {
                    hasOpenOp = true;
                    break;
                }
            }
            operation.setClose(hasOpenOp);
        }

        operation.setCustomModifier("FU");
        operation.setTotalAvailable(true);

        operation.setMoveStop(false);
        this.operations.add(operation);
        this.recalculateTotals();
        this.view.addOperationView(operation);
        this.view.refreshOperations();
    }

    /**
     * Appends a sell with ">=" and modifier "N". After other operations it may become a "PFB" sell
     * linked to the last buy, taking the early-orders default, and it does not get the whole
     * available amount.
     */
    private void addSellOperation() {
        TradingBotOperationItem operation = new TradingBotOperationItem();

        operation.setOperationType(1);
        operation.setMarketSymbol(this.symbol);
        operation.setTradingMarket(this.currency);

        String market = this.currency;
        if (this.marketType.equalsIgnoreCase("FUT_COIN_M")) {
            market = this.symbol;
        } else if (this.marketType.equalsIgnoreCase("FUTURES")) {
            market = "XBT";
        }
        operation.setMarket(this.settings.getMarketFor(market, this.marketType));

        operation.setComparatorSymbol(">=");
        operation.setOperationValue(this.settings.getDefaultSellValue());
        operation.setDynTriggerPriceSign("\u25B2");

        operation.setDynPriceSign("\u25B2");
        operation.setDynamicPrices(percentMode);
        operation.setDynPriceReference("BID");
        operation.setCustomModifier("N");

        if (this.operations.size() == 0) {
            operation.setTotalAvailable(true);
            operation.setShouldShowSellPercSpinner(false);
            operation.setFirstOp(true);
        } else {
            operation.setTotalAvailable(false);
            boolean hasFallback = this.hasUnitsFallback();
            operation.setShouldShowSellPercSpinner(hasFallback);
            if (hasFallback) {
                operation.setCustomModifier("PFB");
                if (this.earlyOrders) {
                    operation.setPfbEarlyOrders(true);
                } else {
                    operation.setPfbEarlyOrders(false);
                }
                operation.setLinkedBuyIndex(this.findLastBuyIndex());
            }
        }

        if (this.lockOperations) {
            boolean hasCloseOp = false;

            for (Iterator k = this.operations.iterator(); k.hasNext(); ) {
                TradingBotOperationItem closingOperation = (TradingBotOperationItem) k.next();
                if (closingOperation.isSellOperation()) {
                    hasCloseOp = true;
                    break;
                }
            }
            operation.setClose(hasCloseOp);
        }

        operation.setMoveStop(false);
        this.operations.add(operation);
        this.recalculateTotals();
        this.view.addOperationView(operation);
        this.view.refreshOperations();
    }

    /**
     * Appends a stop loss. The moving stop is preset from the stored default only when the spinner
     * is offered.
     */
    private void addStopLossOperation() {
        TradingBotOperationItem operation = new TradingBotOperationItem();

        operation.setOperationType(2);
        operation.setMarketSymbol(this.symbol);
        operation.setTradingMarket(this.currency);

        String market = this.currency;
        if (this.marketType.equalsIgnoreCase("FUT_COIN_M")) {
            market = this.symbol;
        } else if (this.marketType.equalsIgnoreCase("FUTURES")) {
            market = "XBT";
        }
        operation.setMarket(this.settings.getMarketFor(market, this.marketType));

        operation.setComparatorSymbol("<=");
        operation.setOperationValue(this.settings.getDefaultSellValue());
        operation.setDynTriggerPriceSign("\u25BC");

        operation.setDynPriceSign("\u25BC");
        operation.setDynamicPrices(percentMode);
        operation.setDynPriceReference("BID");

        if (this.operations.size() == 0) {
            operation.setFirstOp(true);
        }

        if (this.lockOperations) {
            operation.setClose(true);
        }

        // The moving stop is offered only after three operations with known units
        boolean showMovingStop = false;
        boolean movingStop = false;
        if (this.settings.isMoveStopEnabled() && this.operations.size() >= 3) {
            TradingBotOperationItem prev1Op = (TradingBotOperationItem) this.operations.get(this.operations.size() - 1);
            TradingBotOperationItem prev2Op = (TradingBotOperationItem) this.operations.get(this.operations.size() - 2);
            TradingBotOperationItem prev3Op = (TradingBotOperationItem) this.operations.get(this.operations.size() - 3);

            if (!prev1Op.isUnitsStillToBeCalculated() && !prev2Op.isUnitsStillToBeCalculated() && !prev3Op.isUnitsStillToBeCalculated()) {
                showMovingStop = true;
                movingStop = this.settings.isMoveStopDefault();
            }
        }
        operation.setShouldShowMoveStopSpinner(showMovingStop);

        operation.setMoveStop(movingStop);
        this.operations.add(operation);

        this.recalculateTotals();
        this.view.addOperationView(operation);
        this.view.refreshOperations();
    }

    /**
     * Appends a trailing sell with a 5% stop offset; the first-operation and "PFB" rules are those
     * of addSellOperation.
     */
    private void addTrailingSellOperation() {
        TradingBotOperationItem operation = new TradingBotOperationItem();

        operation.setOperationType(4);
        operation.setMarketSymbol(this.symbol);
        operation.setTradingMarket(this.currency);

        String market = this.currency;
        if (this.marketType.equalsIgnoreCase("FUT_COIN_M")) {
            market = this.symbol;
        } else if (this.marketType.equalsIgnoreCase("FUTURES")) {
            market = "XBT";
        }
        operation.setMarket(this.settings.getMarketFor(market, this.marketType));

        operation.setComparatorSymbol(">=");
        operation.setOperationValue(this.settings.getDefaultSellValue());

        operation.setStopOffset(5.0);

        operation.setDynTriggerPriceSign("\u25B2");
        operation.setDynPriceSign("\u25B2");
        operation.setDynamicPrices(percentMode);
        operation.setDynPriceReference("BID");

        if (this.operations.size() == 0) {
            operation.setTotalAvailable(true);
            operation.setShouldShowSellPercSpinner(false);
            operation.setFirstOp(true);
        } else {
            operation.setTotalAvailable(false);
            boolean hasFallback = this.hasUnitsFallback();
            operation.setShouldShowSellPercSpinner(hasFallback);
            if (hasFallback) {
                operation.setCustomModifier("PFB");
                if (this.earlyOrders) {
                    operation.setPfbEarlyOrders(true);
                } else {
                    operation.setPfbEarlyOrders(false);
                }
                operation.setLinkedBuyIndex(this.findLastBuyIndex());
            }
        }

        if (this.lockOperations) {
            boolean hasCloseOp = false;

            for (Iterator k = this.operations.iterator(); k.hasNext(); ) {
                TradingBotOperationItem closingOperation = (TradingBotOperationItem) k.next();
                if (closingOperation.isSellOperation()) {
                    hasCloseOp = true;
                    break;
                }
            }
            operation.setClose(hasCloseOp);
        }

        operation.setMoveStop(false);
        this.operations.add(operation);
        this.recalculateTotals();
        this.view.addOperationView(operation);
        this.view.refreshOperations();
    }

    /**
     * Appends a buy stop, tied to ask with upward signs; moving-stop handling matches
     * addStopLossOperation.
     */
    private void addBuyStopOperation() {
        TradingBotOperationItem operation = new TradingBotOperationItem();

        operation.setOperationType(3);
        operation.setMarketSymbol(this.symbol);
        operation.setTradingMarket(this.currency);
        String market = this.currency;
        if (this.marketType.equalsIgnoreCase("FUT_COIN_M")) {
            market = this.symbol;
        } else if (this.marketType.equalsIgnoreCase("FUTURES")) {
            market = "XBT";
        }
        operation.setMarket(this.settings.getMarketFor(market, this.marketType));

        operation.setComparatorSymbol(">=");
        operation.setOperationValue(this.settings.getDefaultBuyValue());
        operation.setDynTriggerPriceSign("\u25B2");

        operation.setDynPriceSign("\u25B2");
        operation.setDynamicPrices(percentMode);
        operation.setDynPriceReference("ASK");

        if (this.operations.size() == 0) {
            operation.setFirstOp(true);
        }

        if (this.lockOperations) {
            operation.setClose(true);
        }

        // The moving stop is offered only after three operations with known units
        boolean showMovingStop = false;
        boolean movingStop = false;
        if (this.settings.isMoveStopEnabled() && this.operations.size() >= 3) {
            TradingBotOperationItem prev1Op = (TradingBotOperationItem) this.operations.get(this.operations.size() - 1);
            TradingBotOperationItem prev2Op = (TradingBotOperationItem) this.operations.get(this.operations.size() - 2);
            TradingBotOperationItem prev3Op = (TradingBotOperationItem) this.operations.get(this.operations.size() - 3);

            if (!prev1Op.isUnitsStillToBeCalculated() && !prev2Op.isUnitsStillToBeCalculated() && !prev3Op.isUnitsStillToBeCalculated()) {
                showMovingStop = true;
                movingStop = this.settings.isMoveStopDefault();
            }
        }
        operation.setShouldShowMoveStopSpinner(showMovingStop);

        operation.setMoveStop(movingStop);
        this.operations.add(operation);

        this.recalculateTotals();
        this.view.addOperationView(operation);
        this.view.refreshOperations();
    }

    /**
     * Completion hook for balance loads: loadLeverage passes true when the request failed, and
     * updateCurrencyBalance always passes false.
     */
    public interface BoolCallback {
        void onComplete(boolean failed);
    }

    /**
     * Loads the held bot's operations once its symbol has been handled, whatever the failed flag
     * says, so even a rejected symbol still gets the bot's operations listed.
     */
    private class BotSymbolLoadedCallback implements OperationCallback {
        private TradingBotItem bot;

        BotSymbolLoadedCallback(TradingBotItem bot) {
            this.bot = bot;
        }

        @Override
        public void onComplete(boolean failed) {
            loadOperations(this.bot);
        }
    }
}
