/*
 * Drives a screen that lists the user's open trading positions and a form for closing one of them.
 * A repeating timer posts refreshes to the main thread, and each refresh calls loadPositions. A
 * load either merges fresh values into the cached openPositions list or replaces that list and
 * then fetches candles and open orders for every position. Opening the close form builds a
 * ClosePositionRequest from the chosen position. The price, trigger and amount setters snap their
 * input to the instrument's tick or lot size, and recalculateOrder then recomputes the order price
 * and PnL and pushes them to the view. Submitting hands the request to the position repository and
 * schedules a reload. The flags loading, priceEditing, closingAll, paused, stopped and closing
 * decide when loads may start and when their results are applied.
 */
package app.trading.order;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.currencies.domain.repository.CurrenciesRepository;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenOrderResponse;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;

import app.callback.AbortCallback;
import app.callback.ArrayListConsumer;
import app.callback.ArrayListFeed;
import app.callback.CancelCallback;
import app.callback.ClosePositionCallback;
import app.callback.PriceCallback;
import app.callback.TimeoutCallback;
import app.markets.ApiKeyService;
import app.markets.PositionModeRepository;
import app.trading.view.PositionListener;
import app.util.AppUtils;
import app.util.TradingConstants;

import billing.PurchaseManager;

import navigation.Navigator;
import chart.CandlesCallback;
import app.charts.CandlesRepository;
import base.BasePresenter;
import base.HostActivity;
import network.NetworkMonitor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds all screen state in fields that are shared by the form methods and the asynchronous
 * repository callbacks. Most callbacks check view and the inherited destroyed flag before touching
 * the view, because they can arrive after destroyRepositories has run.
 */
public class ClosePositionPresenter extends BasePresenter {

    /**
     * Kind of exit order the close form is building. It picks the order type strings put on the
     * request, the request field that resolveOrderPrice reads, and the field that setTriggerPrice
     * writes.
     */
    public enum CloseAction {
        CLOSE_POSITION,
        TAKE_PROFIT,
        STOP_LOSS
    }

    //Variables
    private PositionListener view;
    /**
     * Set through setPendingPosition. After each positions load, restorePendingPosition looks for
     * an entry with the same symbol and side in the fresh list and opens its close form.
     */
    OpenPositionResponse pendingPosition; //Saves the selected position when requesting open positions
    protected HostActivity host;
    protected Context context;
    protected Fragment fragment;
    private ApiKeyService marketRepository;
    private PositionModeRepository tradeRepository;
    private PurchaseManager settings;
    private CandlesRepository candlesRepository;
    private APICredentials credentials;
    /**
     * The constructor replaces this default with the stored default, or with its argument when
     * that is non-empty. The value also forms the third part of each candle key, and the value
     * "FUT_COIN_M" selects the PnL formula in recalculateOrder.
     */
    private String productType = "FUTURES";
    private String market;
    private String baseCurrency = "XBT";
    /**
     * Entries have the form "tradingMarket-exchange-productType". loadCandles splits each one on
     * "-" and skips any entry that does not give exactly three parts. Entries are only ever added,
     * so markets whose positions have since closed are still requested on later loads.
     */
    private ArrayList positionKeys; //keys used to load candles for the open positions
    private ArrayList openPositions; //List with the open positions for the user
    private ArrayList openOrders; //List with the open orders for the user
    private ArrayList leverageOptions; //List with the leverage options for the selected position
    /**
     * Keyed "tradingMarket_exchange_resolution" and holds the last non-empty candle list received
     * for that key.
     */
    private HashMap candlesCache;
    private CountDownTimer countdownTimer; //Countdown shown after a trade result
    /**
     * A java.util.Timer runs its task on its own background thread, which is why the task posts to
     * the main looper before it touches positions or the view.
     */
    private Timer refreshTimer; //Timer for refreshing the positions
    /**
     * Stays true from the start of loadPositions until its callback arrives. While it is set,
     * merge reloads are skipped and onResumeScreen does not restart the timer.
     */
    private boolean loading = false;
    private boolean spot = false;
    private boolean openDirectly = false;
    private boolean skipLeverageCheck = false;
    /**
     * Last leverage that was accepted. setLeverage falls back to this value when new text fails
     * validation.
     */
    private double leverageValue = 0;
    private boolean closing = false;
    /**
     * Written by all three editing-mode setters. While true, reloads do not start and the results
     * of an already running load are dropped, so values the user is typing are not overwritten.
     */
    private boolean priceEditing = false;
    /**
     * True while a close-all request is in flight. loadPositions returns at once during that time,
     * whether or not it was called as a reload.
     */
    private boolean closingAll = false;
    /**
     * True whenever spot is false. It is handed to the view, but the PnL formula depends on
     * productType instead.
     */
    boolean inverse = false;
    private boolean sharePositions = false;
    private String leverageKey = "NONE";
    /**
     * These three formats share the default locale, but their patterns and rounding modes are set
     * only in initFormats, so that method must run before any of them formats a value.
     */
    DecimalFormat leverageFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
    DecimalFormat quantityFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
    DecimalFormat marginFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);

    //State variables
    boolean autoRefresh = true;
    /**
     * While paused is true, startRefreshTimer does nothing, refreshOpenOrders returns early and
     * load results are ignored. stopped is set by onDetach and cleared by onResumeScreen, and it
     * has the same effect on load results.
     */
    boolean paused = false;
    boolean stopped = false;
    CloseAction closeAction = CloseAction.CLOSE_POSITION;

    //Objects
    private OpenPositionResponse position;
    /**
     * Stays null until startClosePosition or openClosePosition builds it. selectCloseAction,
     * selectStopLoss, selectTakeProfit and setPriceEditingMode read it without a null check, so
     * they may only be called while a request exists.
     */
    ClosePositionRequest request;

    /**
     * Stores the collaborators and derives inverse from spot. baseCurrency and market are kept
     * only when non-empty, so "XBT" and a null market remain otherwise. It creates four
     * repositories and resolves productType: the stored default is applied first, and a non-empty
     * argument then overrides it.
     */
    public ClosePositionPresenter(PositionListener view, Context context, HostActivity host, Fragment fragment,
                                  boolean spot, boolean openDirectly, String baseCurrency, String market,
                                  boolean paused, String productType, APICredentials credentials, boolean sharePositions) {
        // Hands the main-thread scheduler and the I/O scheduler to the base presenter, in the same
        // order used for every repository below.
        super(AndroidSchedulers.mainThread(), Schedulers.io());

        //Save instances
        this.view = view;
        this.context = context;
        this.host = host;
        this.fragment = fragment;
        this.spot = spot;
        this.openDirectly = openDirectly;
        this.paused = paused;

        //Set variables
        if (spot) {
            this.inverse = false;
        } else {
            this.inverse = true;
        }
        if (baseCurrency != null && !baseCurrency.isEmpty()) {
            this.baseCurrency = baseCurrency;
        }
        if (market != null && !market.isEmpty()) {
            this.market = market;
        }

        //Instantiate repositories
        this.marketRepository = new ApiKeyService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.tradeRepository = new PositionModeRepository(AndroidSchedulers.mainThread(),
                Schedulers.io(), context);
        this.settings = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        this.candlesRepository = new CandlesRepository(AndroidSchedulers.mainThread(), Schedulers.io(), context);

        //Initiate vars
        this.candlesCache = new HashMap();
        this.positionKeys = new ArrayList();
        this.openPositions = new ArrayList();
        this.openOrders = new ArrayList();
        this.leverageOptions = new ArrayList();
        this.request = null;

        //Instantiate product/default market
        this.productType = settings.getDefaultProductType();
        if (AppUtils.isNotEmpty(productType)) {
            this.productType = productType;
        }
        this.credentials = credentials;
        this.sharePositions = sharePositions;
    }

    //Private methods

    private void selectLeverageIndex(double leverage) {
        if (this.leverageOptions != null) {
            // Example: with the "0.##" pattern from initFormats, 12.5 is scaled to 12.50 and
            // formatted as "12.5", which gives the key "12.5x". A leverage of 20 gives "20x".
            String key = leverage == 0 ? "CR." : leverageFormat.format(new BigDecimal(leverage).setScale(2, RoundingMode.HALF_DOWN)) + "x";
            int count = 0;
            for (String value : (ArrayList<String>) leverageOptions) {
                if (value.equalsIgnoreCase(key)) {
                    view.onRetry(count);
                    return;
                }
                count++;
            }
        }
    }

    //Used to recover the selected position when updating the screen
    private void restorePendingPosition() {
        if (pendingPosition != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An earlier load's run may already have opened the form and cleared it.
                    if (pendingPosition != null && view != null && view.hasCloseOptionsView()) {
                        int count = 0;
                        for (OpenPositionResponse position : (ArrayList<OpenPositionResponse>) openPositions) {
                            if (position.getSymbol().equalsIgnoreCase(pendingPosition.getSymbol()) &&
                                    position.isBuy() == pendingPosition.isBuy()) {
                                openClosePosition(position, count);
                                break;
                            }
                            count++;
                        }
                        pendingPosition = null;
                    }
                }
            }, 250);
        }
    }

    /**
     * For futures screens, this overwrites both baseCurrency and market with the stored defaults
     * and discards the constructor values. If market is still empty afterwards, it uses the
     * upper-cased market currency of the first item for baseCurrency. If there are no items,
     * market stays empty.
     */
    private void loadDefaultMarket() {
        //Search for a new default market
        if (!spot) {
            baseCurrency = settings.getDefaultBaseCurrency();
            market = settings.getDefaultMarketName();
        }
        if (market == null || market.isEmpty()) {
            ArrayList markets = marketRepository.getMarketItems(baseCurrency);
            if (markets != null && !markets.isEmpty()) {
                MarketItem item = (MarketItem) markets.get(0);
                market = item.getMarketCurrency().toUpperCase();
            }
        }
    }

    private void resetView() {
        view.setupSwipeGestures();
    }

    /**
     * Starts from the mark price, or from the exit price when the position has both a bid and an
     * ask. A null order type or action keeps that value. For CLOSE_POSITION, only "Market" keeps
     * it, and every other type takes the limit. For TAKE_PROFIT and STOP_LOSS, only the exact type
     * "Market" takes the trigger field. "MarketIfTouched", "Stop" and the limit variants all take
     * request.getLimit().
     */
    private double resolveOrderPrice() {
        double orderPrice = position.getMarkPrice();
        String orderType = request.getOrderType();
        if (position.hasBidAndAsk()) {
            orderPrice = position.getExitPrice();
        }
        if (orderType != null && closeAction != null) {
            if (closeAction == CloseAction.CLOSE_POSITION) {
                orderPrice = position.getMarkPrice();
                if (position.hasBidAndAsk()) {
                    orderPrice = position.getExitPrice();
                }
                if (!orderType.equalsIgnoreCase("Market")) {
                    orderPrice = request.getLimit();
                }
            } else if (closeAction == CloseAction.TAKE_PROFIT) {
                if (orderType.equalsIgnoreCase("Market")) {
                    orderPrice = request.getTakeProfit();
                } else {
                    orderPrice = request.getLimit();
                }
            } else if (closeAction == CloseAction.STOP_LOSS) {
                if (orderType.equalsIgnoreCase("Market")) {
                    orderPrice = request.getStopLoss();
                } else {
                    orderPrice = request.getLimit();
                }
            }
        }
        return orderPrice;
    }

    /**
     * Clearing closing and priceEditing lets loads apply again, and updateButtons then shows the
     * list buttons in place of the form buttons.
     */
    private void resetClosingState() {
        closing = false;
        priceEditing = false;
        view.onFlagChanged(inverse);
        updateButtons();
    }

    /**
     * Stores the position in the position repository before navigating to the host.
     */
    private void sendPositionToHost(OpenPositionResponse position) {
        tradeRepository.setSharedPosition(position);
        Navigator.openHost(host);
    }

    /**
     * Passes baseCurrency as both currency arguments. On success it replaces openOrders and
     * regroups the orders per position. On error the previous orders are kept and only the loading
     * view is hidden.
     */
    private void loadMarketList() {
        String currencyTag = baseCurrency;
        marketRepository.fetchOpenOrders(currencyTag, currencyTag, true, new ArrayListConsumer() {
            @Override
            public void onListResult(ArrayList orders, GenericError error) {
                if (view != null && !destroyed) {
                    view.hideLoading();
                    if (error == null && orders != null) {
                        openOrders.clear();
                        openOrders.addAll(orders);
                        refreshOpenOrders();
                    }
                }
            }
        });
    }

    /**
     * reload=true, used by timer ticks, merges new values into the cached objects. reload=false
     * clears the list and rebuilds it, which also fetches candles and orders again. A full load is
     * not blocked by loading, but both kinds are blocked by closingAll.
     */
    private void loadPositions(final boolean reload) {
        if (loading == true && reload == true) {
            return;
        }
        //If editing prices, do not reload
        if (reload == true && priceEditing) {
            return;
        }
        //Check the user is not closing all positions
        if (closingAll) {
            return;
        }

        //Flag
        loading = true;
        // From here on, timer ticks call with reload=true until something sets autoRefresh back to
        // true.
        autoRefresh = false;

        //Prepare parameters
        String currencyTag = baseCurrency;
        String marketTag = market;
        view.hideError();
        view.stopRefreshing();

        //Request positions
        tradeRepository.fetchPositions(currencyTag, marketTag, !spot, credentials, productType,
                new ArrayListFeed() {
                    @Override
                    public void onListResult(ArrayList positions, GenericError error) {
                        // Cleared before any early return, so a result that is dropped still lets
                        // the next tick run.
                        loading = false;
                        //If editing prices, do not reload
                        if (priceEditing) {
                            return;
                        }
                        if (view != null && !destroyed) {
                            if (!paused && !stopped) {
                                // When openDirectly is set, the first delivered result triggers
                                // view.onLastAction exactly once.
                                if (skipLeverageCheck == false && openDirectly == true) {
                                    skipLeverageCheck = true;
                                    view.onLastAction();
                                }
                                view.hideLoading();
                                if (reload == false) {
                                    openPositions.clear();
                                }
                                if (error == null) {
                                    if (positions != null) {
                                        boolean refreshData = true;
                                        // A change in count turns a merge into a full rebuild.
                                        // Example: 3 cached and 2 returned clears the list, sets
                                        // refreshData to false, and takes the addAll path that
                                        // fetches candles and orders again.
                                        if (openPositions.size() != positions.size()) {
                                            openPositions.clear();
                                            refreshData = false;
                                        }
                                        if (reload == true && refreshData) {
                                            //Process the response
                                            for (OpenPositionResponse localItem : (ArrayList<OpenPositionResponse>) openPositions) {
                                                for (OpenPositionResponse item : (ArrayList<OpenPositionResponse>) positions) {
                                                    //Read important values
                                                    String positionSide = item.getPositionSide();
                                                    String positionCode = item.getSymbol();
                                                    if (positionSide != null && positionCode != null) {
                                                        if (positionCode.equalsIgnoreCase(localItem.getSymbol()) &&
                                                                positionSide.equalsIgnoreCase(localItem.getPositionSide())) {
                                                            localItem.setQuantity(item.getQuantity());
                                                            localItem.setQuantityRemaining(item.getQuantityRemaining());
                                                            localItem.setMarkPrice(item.getMarkPrice());
                                                            localItem.setCrossMargin(item.getCrossMargin());
                                                            localItem.setLeverage(item.getLeverage());
                                                            localItem.setUnrealisedPnl(item.getUnrealisedPnl());
                                                            localItem.setUnrealisedRoePcnt(item.getUnrealisedRoePcnt());
                                                            localItem.setValue(item.getValue());
                                                            localItem.setPosMargin(item.getPosMargin());
                                                            localItem.setMarginBalance(item.getMarginBalance());
                                                            localItem.setMaintMargin(item.getMaintMargin());
                                                            localItem.setLiquidationPrice(item.getLiquidationPrice());
                                                            localItem.setLimit(item.getLimit());
                                                            localItem.setBestAsk(item.getBestAsk());
                                                            localItem.setBestBid(item.getBestBid());
                                                        }
                                                    }
                                                }
                                            }
                                            // Returning here also skips onListUpdated and the
                                            // updateButtons call at the end of the callback. An
                                            // open close form is recalculated against the new mark
                                            // and exit prices without rebuilding the view.
                                            view.onBatchReceived(openPositions);
                                            if (closing) {
                                                recalculateOrder(true);
                                            }
                                            restorePendingPosition();
                                            return;
                                        }
                                        // On a full load, the list is filled and every position
                                        // gets candles. Open orders are fetched only for non-spot
                                        // screens.
                                        openPositions.addAll(positions);
                                        if (positions.isEmpty() == false) {
                                            //Load candles and open orders
                                            collectPositionKeys();
                                            loadCandles();
                                            if (spot == false) {
                                                loadMarketList();
                                            }
                                        } else {
                                            // An empty result also stops the timer. Polling
                                            // resumes only through onAttach, onResumeScreen or
                                            // setPaused(false).
                                            view.showEmpty(context.getString(R.string.no_open_positions_text));
                                            stopRefreshTimer();
                                        }
                                        view.onListUpdated(positions);
                                        view.stopRefreshing();
                                    } else {
                                        // A null list with no error is reported through showError,
                                        // which picks a connection, API key or generic message.
                                        showError("");
                                        view.onListUpdated(new ArrayList());
                                    }
                                } else {
                                    view.hideLoading();
                                    // These three codes show the raw server message both through
                                    // the host and on the view. Any other error goes through
                                    // showError, which may replace the text.
                                    if (error.getCode() != null && (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                            error.getCode().equalsIgnoreCase("ERROR_CODE_0503") ||
                                                error.getCode().equalsIgnoreCase("ERROR_CODE_5000"))) {
                                        showHostMessage(error.getMessage());
                                        view.showError(error.getMessage());
                                    } else {
                                        showError(error.getMessage());
                                    }
                                    view.onListUpdated(new ArrayList());
                                }
                                restorePendingPosition();
                            }
                        }
                        // Runs even when the result was ignored because the screen was paused,
                        // stopped or destroyed.
                        updateButtons();
                    }
                });
    }

    /**
     * Iterates over a copy of the keys. Each key starts one fetch that uses the fixed "1H" and
     * "24" arguments, with the key's third part (the product type) passed as the resolution.
     */
    private void loadCandles() {
        if (positionKeys != null && positionKeys.isEmpty() == false) {
            final ArrayList<String> preload = new ArrayList();
            preload.addAll(positionKeys);
            for (String key : preload) {
                String[] keyValues = key.split("-");
                if (keyValues.length == 3) {
                    final String tradingMarket = keyValues[0];
                    final String exchange = keyValues[1];
                    final String resolution = keyValues[2];
                    final String fromTimeStamp = "1H";
                    final String resolutionParam = "24";
                    candlesRepository.fetchCandles(tradingMarket, exchange, fromTimeStamp, resolution, resolutionParam,
                            new CandlesCallback() {
                                @Override
                                public void onCandlesResult(ArrayList response, GenericError error) {
                                    // Every position whose trading market and exchange match
                                    // receives the list and a view refresh at its index, even when
                                    // the list is empty. Only non-empty lists are cached.
                                    int count = 0;
                                    for (OpenPositionResponse item : (ArrayList<OpenPositionResponse>) openPositions) {
                                        if (item.getTradingMarket().equalsIgnoreCase(tradingMarket) &&
                                                item.getExchange().equalsIgnoreCase(exchange)) {
                                            if (response != null) {
                                                item.setHistoryTicker(response);
                                                view.onPositionRetried(item, count);
                                            }
                                        }
                                        count++;
                                    }
                                    if (response != null && response.isEmpty() == false) {
                                        cacheCandles(tradingMarket, exchange, resolution, response);
                                    }
                                }
                            });
                }
            }
        }
    }

    private void showNotLoggedError() {
        String message = context.getString(R.string.broker_user_not_logged_message);
        view.showAlertMessage(message);
    }

    /**
     * Picks the message in this order: no connection, then no API key, then the given text, then
     * the generic text when that text is null or empty. Example: showError("") while online with a
     * key shows the generic data error.
     */
    private void showError(String message) {
        if (NetworkMonitor.getInstance(context).isConnected() == false) {
            message = context.getString(R.string.connection_error);
        } else if (marketRepository.hasApiKey() == false) {
            message = context.getString(R.string.positions_api_key_error);
        } else if (message == null || message.isEmpty()) {
            message = context.getString(R.string.generic_data_error);
        }
        view.showError(message);
    }

    private void showHostMessage(String message) {
        if (host != null) {
            host.showMessage(message);
        }
    }

    /**
     * Cancels any earlier countdown, so only one runs at a time. The countdown lasts 6 s and ticks
     * every 10 ms, and its progress runs from 0 to 10000. Example: 3000 ms remaining reports
     * (6000-3000)*10000/6000 = 5000. When it finishes, the broker order view is dismissed.
     */
    private void startCountdown() {
        cancelCountdown();
        countdownTimer = new CountDownTimer(6000L, 10L) {
            @Override
            public void onTick(long millisUntilFinished) {
                view.onCountChanged((int) (double) ((6000L - millisUntilFinished) * 10000.0F / 6000.0F));
            }

            @Override
            public void onFinish() {
                view.dismissBrokerOrderView();
            }
        }.start();
    }

    /**
     * Replaces any running timer. The first run happens immediately and then one runs every 3000
     * ms. The null check in run means a task that fires just after stopRefreshTimer posts nothing.
     */
    private void startRefreshTimer() {
        if (paused) {
            return;
        }
        stopRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (refreshTimer != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            refreshPositions();
                        }
                    });
                }
            }
        }, 0, 3000L);
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private void cacheCandles(String tradingMarket, String exchange, String resolution, ArrayList response) {
        String key = tradingMarket + "_" + exchange + "_" + resolution;
        if (candlesCache != null) {
            candlesCache.put(key, response);
        }
    }

    /**
     * Requires position and request to be set. The resolved price is stored as the order price.
     * Only the PnL branch depends on productType; the separate inverse field plays no part.
     */
    private void recalculateOrder(boolean updateView) {
        //Read values
        double quantity = Math.abs(request.getQuantity());
        double price = resolveOrderPrice();

        //Define direction
        boolean reverse = position.isBuy();
        request.setOrderPrice(price);

        //Check cases
        final double effectiveQuantity = quantity;
        boolean is_inverse = productType != null && productType.equalsIgnoreCase("FUT_COIN_M");

        //Calculate PnL
        double unrealizedPnl = 0;

        double exchangeRate = 0;
        String mainCoinSymbol;

        if (is_inverse) {
            //Recalculate PnL
            unrealizedPnl = position.getUnrealisedPnl();
            // For "FUT_COIN_M", the position's unrealised PnL is scaled by the share being closed.
            // Example: 0.02 with 50 of 100 open gives 0.01. With no open quantity, the full value
            // is kept.
            double openQuantity = Math.abs(request.getOpenQuantity());
            if (openQuantity > 0) {
                unrealizedPnl = (unrealizedPnl * effectiveQuantity) / openQuantity;
            }
        } else {
            // Otherwise the PnL is linear, with position.getLimit() as the entry price. For a long
            // position (isBuy), (price - entry) * qty: entry 100, price 110 and qty 2 gives 20.
            // Short positions use the reverse sign.
            if (reverse) {
                unrealizedPnl = (price * effectiveQuantity) - (effectiveQuantity * position.getLimit());
            } else {
                unrealizedPnl = (position.getLimit() * effectiveQuantity) - (effectiveQuantity * price);
            }
        }

        int decimalPrecision = 4; //Decimal precision for the PnL
        request.setUnrealisedPnlDecimals(decimalPrecision);

        // The USD-to-XBT rate is the default. The coin-margined case replaces it with the
        // XBT-to-USD rate and a different symbol string.
        exchangeRate = CurrenciesRepository.getInstance(context).getRate("USD", "XBT");

        //Calculate exchange rates to display the PnL correctly
        if (is_inverse) {
            exchangeRate = CurrenciesRepository.getInstance(context).getRate("XBT", "USD");
            mainCoinSymbol = "\u20bf";
        } else {
            mainCoinSymbol = "\u20ae";
        }
        request.setUnrealisedPnl(unrealizedPnl);
        request.setMainCoinFiatRate(exchangeRate);
        request.setMainCoinSymbol(mainCoinSymbol);
        view.onPositionClosed(position, request, closeAction, updateView);
    }

    /**
     * While the close form is open, only onMarginCall runs. Broker users always get the plain
     * layout. The options button appears only for non-spot screens that have positions.
     */
    private void updateButtons() {
        if (closing == true) {
            view.onMarginCall();
            return;
        }
        if (settings.isBrokerUser() == true) {
            view.onMarginCall();
            view.resetListPadding();
        } else {
            if (openPositions != null && openPositions.isEmpty() == false && spot == false) {
                view.showOptionsButton();
                view.onPrepare();
            } else {
                view.onMarginCall();
                view.resetListPadding();
            }
        }
    }

    /**
     * Without an API key, it shows an empty list with an error and resets loading itself, because
     * loadPositions is never reached.
     */
    private void refreshPositions() {
        if (view != null) {
            view.stopRefreshing();
            if (marketRepository.hasApiKey()) {
                loadPositions(!autoRefresh);
            } else {
                view.hideLoading();
                view.hideError();
                view.onListUpdated(new ArrayList());
                showError("");
                loading = false;
            }
        }
    }

    /**
     * The paused and stopped check is made at call time, not when the posted runnable runs. Every
     * position gets a fresh list of the orders whose symbol matches case-insensitively, which is
     * empty if none match, and the view is notified at that position's index.
     */
    private void refreshOpenOrders() {
        if (paused || stopped) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && !destroyed) {
                    if (openPositions != null && openOrders != null) {
                        int counter = 0;
                        for (OpenPositionResponse position : (ArrayList<OpenPositionResponse>) openPositions) {
                            //Group the orders of each position
                            ArrayList positionOrders = new ArrayList();
                            for (OpenOrderResponse order : (ArrayList<OpenOrderResponse>) openOrders) {
                                if (position.getSymbol().equalsIgnoreCase(order.getSymbol())) {
                                    positionOrders.add(order);
                                }
                            }
                            position.setOpenOrders(positionOrders);
                            view.onPositionSynced(position, counter);
                            counter++;
                        }
                    }
                }
            }
        });
    }

    /**
     * Keys are deduplicated, so positions that share a market and exchange produce one candle
     * fetch.
     */
    private void collectPositionKeys() {
        if (openPositions != null && openPositions.isEmpty() == false) {
            for (OpenPositionResponse item : (ArrayList<OpenPositionResponse>) openPositions) {
                String positionTag = item.getTradingMarket() + "-" + item.getExchange() + "-" +
                        productType;
                if (positionKeys.contains(positionTag) == false) {
                    positionKeys.add(positionTag);
                }
            }
        }
    }

    /**
     * Returns false for null and for empty text, and empty text also shows a message. The maximum
     * is the last option with "x" removed, and it is read only when there are at least two
     * options. Example: options ending in "100x" give a maximum of 100.
     */
    private boolean isValidLeverage(String strLeverage) {
        if (strLeverage != null) {
            if (strLeverage.isEmpty()) {
                String message = context.getString(R.string.introduce_leverage_value_error_text);
                view.showAttentionMessage(message);
                return false;
            }
            try {
                double maxLeverage = 0;
                double leverage = 0;
                if (this.leverageOptions != null && this.leverageOptions.size() > 1) {
                    try {
                        maxLeverage = Double.valueOf(((String) this.leverageOptions.get(leverageOptions.size() - 1)).replace("x", ""));
                    } catch (Exception e) {
                        //Ignore
                    }
                    // Text that is not a number ends in the NumberFormatException catch below.
                    leverage = Double.valueOf(strLeverage);
                }
                // An unknown maximum means any parseable or unparseable text passes. A maximum
                // that does not parse also ends here, because it stays 0.
                if (maxLeverage == 0.0) {
                    //No maximum known, skip the check
                    return true;
                }
                // Example with a maximum of 100: 150 shows the maximum message and fails, -1 fails
                // with no message, and 50 passes.
                if (leverage < 0 || leverage > maxLeverage) {
                    if (leverage > maxLeverage) {
                        String message = String.format(context.getString(R.string.max_leverage_value_error_text), maxLeverage);
                        view.showAttentionMessage(message);
                    }
                    return false;
                } else {
                    return true;
                }
            } catch (NumberFormatException ex) {
                //Not a number
            }
        }
        return false;
    }

    //Public methods

    public void removeOpenOrder(String orderId) {
        if (openOrders != null) {
            OpenOrderResponse orderToRemove = null;
            for (OpenOrderResponse order : (ArrayList<OpenOrderResponse>) openOrders) {
                if (order.getOrderUuid().equalsIgnoreCase(orderId)) {
                    orderToRemove = order;
                    break;
                }
            }
            if (orderToRemove != null) {
                openOrders.remove(orderToRemove);
                //Refresh open order data
                refreshOpenOrders();
            }
        }
    }

    public void sharePosition(OpenPositionResponse position) {
        if (position != null) {
            shareTrade(position.getTradingMarket(), position.getExchange());
        }
    }

    /**
     * Text that does not parse becomes a leverage of 0. The change applies to the current position
     * as isolated, meaning isCross is false.
     */
    public void changeIsolatedLeverage(String leverage) {
        double selectedLeverage = 0;
        try {
            selectedLeverage = Double.valueOf(leverage);
        } catch (NumberFormatException ex) {
        }
        changeLeverage(position, selectedLeverage, false);
    }

    public void openDetails() {
        view.showPnlInfoPopup();
    }

    /**
     * Subtracts one tick from the limit and floors the result at 0. Example: tick 0.5 and limit
     * 100 gives "99.5". The result goes through setClosePrice, which snaps it again, stores it and
     * recalculates.
     */
    public void stepClosePriceDown() {
        if (position != null) {
            ExchangeInfoItem instrument = position.getInfoItem();
            if (instrument != null) {
                double step = instrument.getTickSize();
                double closingPrice = request.getLimit();
                closingPrice -= step;
                closingPrice = Math.max(0, closingPrice);
                setClosePrice(quantityFormat.format(closingPrice));
                view.movePriceCursorToEnd();
            }
        }
    }

    /**
     * Reads the take-profit price for TAKE_PROFIT and the stop-loss price for any other action,
     * including CLOSE_POSITION, and then goes through setTriggerPrice.
     */
    public void stepTriggerPriceDown() {
        if (position != null) {
            ExchangeInfoItem instrument = position.getInfoItem();
            if (instrument != null) {
                double step = instrument.getTickSize();
                double closingPrice = 0;
                if (closeAction == CloseAction.TAKE_PROFIT) {
                    closingPrice = request.getTakeProfit();
                } else {
                    closingPrice = request.getStopLoss();
                }
                closingPrice -= step;
                closingPrice = Math.max(0, closingPrice);
                setTriggerPrice(quantityFormat.format(closingPrice));
                view.moveTriggerPriceCursorToEnd();
            }
        }
    }

    /**
     * Steps by the instrument's lot size and floors at 0. setAmount then applies the decimal and
     * minimum-unit rounding.
     */
    public void stepAmountDown() {
        if (position != null) {
            ExchangeInfoItem instrument = position.getInfoItem();
            if (instrument != null) {
                double step = instrument.getLotSize();
                double amount = request.getQuantity();
                amount -= step;
                amount = Math.max(0, amount);
                setAmount(quantityFormat.format(amount));
                view.moveUnitsCursorToEnd();
            }
        }
    }

    /**
     * Same as changeIsolatedLeverage, but sends the change as cross leverage.
     */
    public void changeCrossLeverage(String leverage) {
        double selectedLeverage = 0;
        try {
            selectedLeverage = Double.valueOf(leverage);
        } catch (NumberFormatException ex) {
        }
        changeLeverage(position, selectedLeverage, true);
    }

    public void updateLeverage(String leverage) {
        applyLeverage(leverage);
    }

    /**
     * Turns an option label back into numeric text: "CR." becomes "0", and any other label has its
     * "x" removed. An index past the end of the list is ignored.
     */
    public void selectLeverageOption(int index) {
        if (leverageOptions != null && leverageOptions.size() > index) {
            String selectedLeverage = (String) leverageOptions.get(index);
            if (selectedLeverage.equalsIgnoreCase("CR.")) {
                selectedLeverage = "0";
            } else {
                selectedLeverage = selectedLeverage.replace("x", "");
            }
            view.onSymbolChanged(selectedLeverage);
        }
    }

    /**
     * Shows the position at once. Its margin market's last price is fetched afterwards and shown
     * only when no error comes back.
     */
    public void setPosition(final OpenPositionResponse response) {
        if (response != null) {
            position = response;
            view.onPositionAdded(position);
            view.showTransferMarginLoading();
            marketRepository.fetchLastPrice(response.getMarginMarket(), response.getExchange(), new PriceCallback() {
                @Override
                public void onValue(double value, GenericError error) {
                    view.hideTransferMarginLoading();
                    if (error == null) {
                        view.onPriceAlert(value, response.getMarginMarket());
                    }
                }
            });
        }
    }

    public void showPositionAt(final OpenPositionResponse response, int index) {
        view.onMarginCall();
        view.onPositionUpdated(response,index);
    }

    /**
     * Non-numeric text becomes 0. The tick size is cast to int, so only ticks of 1 or more snap
     * the price down to a multiple. Example: tick 5 and price 1003 gives 1000, while a tick of 0.5
     * becomes 0 and skips the snap. Decimal rounding follows, and any exception is logged while
     * the price computed so far is kept.
     */
    public void setClosePrice(String val) {
        if (val != null && request != null) {
            if (AppUtils.isNumeric(val) == false) {
                val = "0";
            }
            double price = Double.parseDouble(val);

            //Get the proper price tick values
            try {
                ExchangeInfoItem instrument = position.getInfoItem();
                if (instrument != null) {
                    int priceTick = (int) instrument.getTickSize();
                    if (priceTick > 0) {
                        RoundingMode rounding = RoundingMode.HALF_DOWN;
                        BigDecimal bigPriceTick = new BigDecimal(priceTick).setScale(10, rounding);
                        BigDecimal bigPrice = new BigDecimal(price).setScale(10, rounding);
                        BigDecimal result = bigPrice.divideToIntegralValue(bigPriceTick).multiply(bigPriceTick);
                        price = result.doubleValue();
                    }
                    int allowedDecimals = instrument.getAllowedPriceDecimals();
                    price = Double.valueOf(AppUtils.formatPrecision(price, allowedDecimals));
                    price = AppUtils.roundWithFive(price, instrument.getAllowedPriceDecimalsTick(), allowedDecimals);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //Apply value to object
            request.setLimit(price);

            //Update the confirm button
            view.onCloseRejected(request);

            //Recalculate order data
            recalculateOrder(true);
        }
    }

    /**
     * Takes an integer percent of the absolute position size. Example: 25 percent of -4 gives 1.
     */
    public void setAmountPercent(int percent) {
        if (request != null) {
            //Read current position amount
            double actualAmount = Math.abs(position.getQuantity());
            actualAmount = actualAmount * (double) percent / 100;
            ExchangeInfoItem instrument = position.getInfoItem();
            if (instrument != null) {
                int allowedDecimals = instrument.getAllowedDecimals();
                actualAmount = Double.valueOf(AppUtils.formatPrecision(actualAmount, allowedDecimals));
                // For futures, the amount is cut down to a whole multiple of the minimum units.
                // Example: minimum 0.5 and amount 1.3 gives 1.0.
                if (AppUtils.isFuturesType(productType)) {
                    double minUnits = Double.valueOf(instrument.getMinUnits());
                    if (minUnits > 0) {
                        BigDecimal mainDigit = new BigDecimal(minUnits).setScale(10, RoundingMode.HALF_DOWN);
                        BigDecimal amount = new BigDecimal(actualAmount).setScale(10, RoundingMode.HALF_DOWN);
                        BigDecimal result = amount.divideToIntegralValue(mainDigit).multiply(mainDigit);
                        actualAmount = result.doubleValue();
                    }
                }
            }

            //Apply value to object
            request.setQuantity(actualAmount);

            //Update the confirm button
            view.onCloseRequested(request);

            //Recalculate order data
            recalculateOrder(true);
        }
    }

    /**
     * Snaps the price the same way setClosePrice does. The value is stored only for TAKE_PROFIT or
     * STOP_LOSS; under CLOSE_POSITION the view update and the recalculation still run, but nothing
     * is stored.
     */
    public void setTriggerPrice(String val) {
        if (val != null && request != null) {
            if (AppUtils.isNumeric(val) == false) {
                val = "0";
            }
            double price = Double.parseDouble(val);

            //Get the proper price tick values
            try {
                ExchangeInfoItem instrument = position.getInfoItem();
                if (instrument != null) {
                    int priceTick = (int) instrument.getTickSize();
                    if (priceTick > 0) {
                        RoundingMode rounding = RoundingMode.HALF_DOWN;
                        BigDecimal bigPriceTick = new BigDecimal(priceTick).setScale(10, rounding);
                        BigDecimal bigPrice = new BigDecimal(price).setScale(10, rounding);
                        BigDecimal result = bigPrice.divideToIntegralValue(bigPriceTick).multiply(bigPriceTick);
                        price = result.doubleValue();
                    }
                    int allowedDecimals = instrument.getAllowedPriceDecimals();
                    price = Double.valueOf(AppUtils.formatPrecision(price, allowedDecimals));
                    price = AppUtils.roundWithFive(price, instrument.getAllowedPriceDecimalsTick(), allowedDecimals);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //Apply value to object
            if (closeAction == CloseAction.TAKE_PROFIT) {
                request.setTakeProfit(price);
            } else if (closeAction == CloseAction.STOP_LOSS) {
                request.setStopLoss(price);
            }

            //Update the confirm button
            view.onCloseQueued(request);

            //Recalculate order data
            recalculateOrder(true);
        }
    }

    /**
     * Empty or non-numeric text becomes 0, and the amount is capped at the absolute position size.
     * Example: a position of -3 with input 5 gives 3. The same decimal and minimum-unit rounding
     * as setAmountPercent follows.
     */
    public void setAmount(String val) {
        if (val != null && request != null) {
            double amount = 0;
            if (val.isEmpty() == false && AppUtils.isNumeric(val)) {
                amount = Double.parseDouble(val);
            }
            //Check available quantity
            if (amount > Math.abs(position.getQuantity())) {
                amount = Math.abs(position.getQuantity());
            }

            ExchangeInfoItem instrument = position.getInfoItem();
            if (instrument != null) {
                int allowedDecimals = instrument.getAllowedDecimals();
                amount = Double.valueOf(AppUtils.formatPrecision(amount, allowedDecimals));
                if (AppUtils.isFuturesType(productType)) {
                    double minUnits = Double.valueOf(instrument.getMinUnits());
                    if (minUnits > 0) {
                        RoundingMode rounding = RoundingMode.HALF_DOWN;
                        BigDecimal mainDigit = new BigDecimal(minUnits).setScale(10, rounding);
                        BigDecimal bigAmount = new BigDecimal(amount).setScale(10, rounding);
                        BigDecimal result = bigAmount.divideToIntegralValue(mainDigit).multiply(mainDigit);
                        amount = result.doubleValue();
                    }
                }
            }

            //Apply value to object
            request.setQuantity(amount);

            //Update the confirm button
            view.onCloseRequested(request);

            //Recalculate order data
            recalculateOrder(true);
        }
    }

    /**
     * Normalises parsed text to at most two decimals and echoes it to the view. Examples: "7.00"
     * becomes "7" and "10.5" stays "10.5". Text that fails to parse keeps its raw form for
     * validation. If validation fails, the view is reset to the last accepted value. The outer
     * catch swallows any other failure.
     */
    public void setLeverage(String val) {
        double leverage = 0;
        try {
            try {
                leverage = Double.parseDouble(val);
                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                df.setRoundingMode(RoundingMode.DOWN);
                df.applyPattern("0.##");
                val = df.format(new BigDecimal(leverage).setScale(2, RoundingMode.HALF_DOWN));
                view.onSymbolChanged(val);
            } catch (NumberFormatException ex) {
            }

            if (isValidLeverage(val)) {
                view.onFlushed();
                selectLeverageIndex(leverage);
                leverageValue = Double.valueOf(val);
                leverageKey = val;
            } else {
                val = leverageFormat.format(new BigDecimal(leverageValue).setScale(2, RoundingMode.HALF_DOWN));
                view.onSymbolChanged(val);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Marks the presenter as stopped, so pending load results are ignored, and stops polling.
     */
    public void onDetach() {
        stopped = true;
        stopRefreshTimer();
    }

    /**
     * Submits directly, whatever the confirmation setting says.
     */
    public void confirmClose() {
        submitCloseOrder();
    }

    /**
     * Clears paused, sets up a full load, and starts the timer, whose first tick runs immediately.
     */
    public void onAttach() {
        paused = false;
        loadDefaultMarket();
        autoRefresh = true;
        view.showLoading();
        startRefreshTimer();
    }

    /**
     * Keeps the user's limit or market choice when switching back from a take-profit or stop-loss
     * tab.
     */
    public void selectCloseAction() {
        closeAction = CloseAction.CLOSE_POSITION;
        if (request.isLimitOrder()) {
            request.setOrderType("Limit");
        } else {
            request.setOrderType("Market");
        }
        view.onRefreshed();
    }

    public void confirmCloseAll() {
        String message = context.getString(R.string.close_all_positions_confirmation_text);
        view.showCloseAllConfirmation(message);
    }

    /**
     * Leverage shows up to 2 decimals and rounds down. Quantities show up to 8 decimals with
     * half-down rounding. Margins always show at least 2 decimals, up to 8, and round down; for
     * example, 1.5 becomes "1.50". This method must run before any of these formats are used.
     */
    public void initFormats() {
        leverageFormat.setRoundingMode(RoundingMode.DOWN);
        leverageFormat.applyPattern("0.##");

        quantityFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        quantityFormat.applyPattern("0.########");

        marginFormat.setRoundingMode(RoundingMode.DOWN);
        marginFormat.applyPattern("0.00######");

        //Set base values
        resetView();
        loadDefaultMarket();
    }

    /**
     * A broker user who is not logged in gets an error. Anyone else gets one request per cached
     * position.
     */
    public void closeAllPositions() {
        boolean brokerUser = settings.isBrokerUser();
        boolean loggedIn = settings.isLoggedIn();
        if (brokerUser && loggedIn == false) {
            showNotLoggedError();
        } else {
            view.showLoading();

            ArrayList<ClosePositionRequest> requests = new ArrayList();
            if (openPositions != null) {
                for (OpenPositionResponse position : (ArrayList<OpenPositionResponse>) openPositions) {
                    ClosePositionRequest request = new ClosePositionRequest(position);
                    requests.add(request);
                }
            }
            // Blocks every load until the callback runs. A null error means success, and then a
            // full load follows after 1 s.
            closingAll = true;
            tradeRepository.closePositions(requests, productType, new TimeoutCallback() {
                @Override
                public void onError(GenericError error) {
                    closingAll = false;
                    if (view != null && !destroyed) {
                        view.hideLoading();
                        if (error == null) {
                            //Reload the positions after a delay
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadPositions(false);
                                }
                            }, 1000L);
                            String message = context.getString(R.string.close_position_order_ok);
                            view.showInfoMessage(message);
                        } else {
                            String message = context.getString(R.string.close_position_error_text);
                            view.onMessage(message);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only these two repositories are released. Setting destroyed makes the later callbacks that
     * check it skip their view updates.
     */
    public void destroyRepositories() {
        marketRepository.unsubscribe();
        settings.dispose();
        destroyed = true;
    }

    public void requestCloseAll() {
        closeAllPositions();
    }

    /**
     * Validates first: a non-market order with a limit of 0 warns, and so does a quantity of 0.
     * The local market label shadows the field.
     */
    public void showCloseConfirmation() {
        if (request != null && position != null) {
            boolean isMarketOrder = request.isMarketOrder();
            String market = settings.getMarketLabel(request.getTradingMarket());
            double price = request.getLimit();
            if (isMarketOrder == false && price == 0) {
                String errorMessage = context.getString(R.string.select_a_closing_price);
                view.showWarningMessage(errorMessage);
                return;
            }
            double quantity = request.getQuantity();
            if (quantity == 0) {
                String message = context.getString(R.string.invalid_amount_error);
                view.showWarningMessage(message);
                return;
            }
            quantity = Math.abs(quantity);

            // Amount and trigger price are fixed to 8 decimals with half-down rounding before
            // marginFormat drops the trailing zeros beyond the second decimal.
            int decimalPlaces = 8;
            RoundingMode rounding = RoundingMode.HALF_DOWN;

            String amount = marginFormat.format(new BigDecimal(quantity).setScale(decimalPlaces, rounding));
            String triggerPrice = marginFormat.format(new BigDecimal(request.getActivationPrice()).setScale(decimalPlaces, rounding));

            //Title
            String title = context.getString(R.string.close_position_margin_confirmation_title);

            //Body
            String message = "";

            String priceTag = "";
            double adjustedPrice = price;

            double markPrice = position.getExitPrice();
            // Market orders quote the position's exit price, and other types quote the padded
            // limit price.
            if (isMarketOrder) {
                priceTag = " " + marginFormat.format(new BigDecimal(markPrice).setScale(decimalPlaces, rounding)) + " ";
            } else {
                priceTag = AppUtils.formatPadding(adjustedPrice, false, false, decimalPlaces, 2);
            }
            String currencyTag = position.getSymbol();
            ExchangeInfoItem instrument = position.getInfoItem();
            if (instrument != null) {
                currencyTag = instrument.getPrettyMarket() + "/" + instrument.getPrettyTradingMarket();
            }

            // The text is chosen by side and by one of six order types, compared
            // case-insensitively. Any other type leaves the message empty, yet it is still shown.
            String orderType = request.getOrderType();
            boolean isBuy = request.isBuy();
            String actionTrigger = "";
            if (isBuy) {
                if (orderType.equalsIgnoreCase("Limit")) {
                    message = String.format(context.getString(R.string.order_type_buy_limit_confirmation_text), amount, currencyTag,
                            priceTag, market, actionTrigger);
                } else if (orderType.equalsIgnoreCase("Market")) {
                    // A zero exit price switches to the message variant that has no price.
                    if (markPrice == 0) {
                        message = String.format(context.getString(R.string.order_type_buy_market_no_price_confirmation_text), amount, currencyTag);
                    } else {
                        message = String.format(context.getString(R.string.order_type_buy_market_confirmation_text), amount, currencyTag,
                                priceTag);
                    }
                } else if (orderType.equalsIgnoreCase("Stop")) {
                    message = String.format(context.getString(R.string.order_type_buy_stop_loss_confirmation_text), amount, currencyTag,
                            triggerPrice, market, actionTrigger);
                } else if (orderType.equalsIgnoreCase("MarketIfTouched")) {
                    message = String.format(context.getString(R.string.order_type_buy_take_profit_confirmation_text), amount, currencyTag,
                            triggerPrice, market, actionTrigger);
                } else if (orderType.equalsIgnoreCase("StopLimit")) {
                    message = String.format(context.getString(R.string.order_type_buy_stop_loss_limit_confirmation_text), amount, currencyTag,
                            priceTag, triggerPrice);
                } else if (orderType.equalsIgnoreCase("LimitIfTouched")) {
                    message = String.format(context.getString(R.string.order_type_buy_take_profit_limit_confirmation_text), amount, currencyTag,
                            priceTag, triggerPrice);
                }
            } else {
                if (orderType.equalsIgnoreCase("Limit")) {
                    message = String.format(context.getString(R.string.order_type_sell_limit_confirmation_text), amount, currencyTag,
                            priceTag, market, actionTrigger);
                } else if (orderType.equalsIgnoreCase("Market")) {
                    if (markPrice == 0) {
                        message = String.format(context.getString(R.string.order_type_sell_market_no_price_confirmation_text), amount, currencyTag);
                    } else {
                        message = String.format(context.getString(R.string.order_type_sell_market_confirmation_text), amount, currencyTag,
                                priceTag);
                    }
                } else if (orderType.equalsIgnoreCase("Stop")) {
                    message = String.format(context.getString(R.string.order_type_sell_stop_loss_confirmation_text), amount, currencyTag,
                            triggerPrice, market, actionTrigger);
                } else if (orderType.equalsIgnoreCase("MarketIfTouched")) {
                    message = String.format(context.getString(R.string.order_type_sell_take_profit_confirmation_text), amount, currencyTag,
                            triggerPrice, market, actionTrigger);
                } else if (orderType.equalsIgnoreCase("StopLimit")) {
                    message = String.format(context.getString(R.string.order_type_sell_stop_loss_limit_confirmation_text), amount, currencyTag,
                            priceTag, triggerPrice);
                } else if (orderType.equalsIgnoreCase("LimitIfTouched")) {
                    message = String.format(context.getString(R.string.order_type_sell_take_profit_limit_confirmation_text), amount, currencyTag,
                            priceTag, triggerPrice);
                }
            }

            view.onPairWarning(title, message);
        }
    }

    /**
     * The repository answers through one of two callbacks. onResponse carries the standard result.
     * On error, the form stays open with a warning. On success, the closing state is reset. In
     * both cases a full load follows 500 ms later.
     */
    public void submitCloseOrder() {
        if (request != null) {
            boolean brokerUser = settings.isBrokerUser();
            boolean loggedIn = settings.isLoggedIn();
            if (brokerUser && !loggedIn) {
                showNotLoggedError();
            } else {
                view.showLoading();
                tradeRepository.closePosition(request, new ClosePositionCallback() {
                    @Override
                    public void onResponse(ClosePositionResponse response, GenericError error) {
                        if (view != null && !destroyed) {
                            view.hideLoading();

                            String message;
                            if (error != null) {
                                message = error.getMessage();
                                view.showWarningMessage(message);
                            } else {
                                message = context.getString(R.string.close_position_order_ok);
                                view.showInfoMessage(message);
                                resetClosingState();
                            }
                            autoRefresh = true;
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshPositions();
                                }
                            }, 500L);
                        }
                    }

                    @Override
                    public void onTradeResult(BrokerTradeResult result) {
                        view.hideLoading();
                        view.onTradeResult(result);
                        if (closing) {
                            resetClosingState();
                        }
                        if (result.isDone()) {
                            //Reload the positions after a delay
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadPositions(false);
                                }
                            }, 500L);
                            startCountdown();
                        }
                    }
                });
            }
        }
    }

    /**
     * The product type is passed to the share screen only when this presenter was created with
     * sharePositions set.
     */
    public void shareTrade(String market, String exchange) {
        if (sharePositions) {
            Navigator.shareTradeWithProduct(host, exchange, market, productType);
        } else {
            Navigator.shareTradeSimple(host, exchange, market);
        }
    }

    /**
     * Identical to changeCrossLeverage.
     */
    public void changeCrossLeverageAmount(String leverage) {
        double selectedLeverage = 0;
        try {
            selectedLeverage = Double.valueOf(leverage);
        } catch (NumberFormatException ex) {
        }
        changeLeverage(position, selectedLeverage, true);
    }

    public void hideAmountKeyboard() {
        view.onMarginReset();
    }

    /**
     * Does nothing for a null position. A null error means success, which hides the transfer view
     * and triggers a full load.
     */
    public void changeLeverage(final OpenPositionResponse position, double amount, boolean isCross) {
        if (position != null) {
            view.showTransferMarginLoading();
            tradeRepository.updateLeverage(amount, isCross, position.getSymbol(), position.isBuy(), new CancelCallback() {
                @Override
                public void onError(GenericError error) {
                    if (view != null && !destroyed) {
                        view.hideTransferMarginLoading();
                        if (error != null) {
                            String message = error.getMessage();
                            view.showNoticeMessage(message);
                        } else {
                            view.hideTransferMarginView();
                            loadPositions(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Has no upper bound. setClosePrice snaps the new value and stores it.
     */
    public void stepClosePriceUp() {
        if (position != null) {
            ExchangeInfoItem instrument = position.getInfoItem();
            if (instrument != null) {
                double step = instrument.getTickSize();
                double closingPrice = request.getLimit();
                closingPrice += step;
                setClosePrice(quantityFormat.format(closingPrice));
                view.movePriceCursorToEnd();
            }
        }
    }

    /**
     * Always sends the direction "LONG" and a null fourth argument. On success, it stores the
     * value when it parses and refreshes the list. On error, the message is chosen in this order:
     * no connection, then no API key, then the server text, then a generic text.
     */
    public void applyLeverage(final String val) {
        if (position != null) {
            view.onReset();
            String marketTag = position.getTradingMarket();
            String baseCurrencyTag = position.getExchange();
            String direction = "LONG";
            tradeRepository.setLeverage(val, marketTag, baseCurrencyTag, direction, null,
                    new AbortCallback() {
                        @Override
                        public void onError(GenericError error) {
                            if (view != null && !destroyed) {
                                String message;
                                view.hideUpdateLeverageLoading();
                                if (error != null) {
                                    if (NetworkMonitor.getInstance(context).isConnected() == false) {
                                        message = context.getString(R.string.connection_error);
                                    } else if (marketRepository.hasApiKey() == false) {
                                        message = context.getString(R.string.update_leverage_api_keys_error_text);
                                    } else {
                                        message = error.getMessage();
                                        if (message == null || message.isEmpty()) {
                                            message = context.getString(R.string.update_leverage_generic_error_text);
                                        }
                                    }
                                    view.showAttentionMessage(message);
                                } else {
                                    view.hideUpdateLeverageView();
                                    try {
                                        leverageValue = Double.valueOf(val);
                                        leverageKey = val;
                                    } catch (Exception ex) {
                                    }
                                    refreshPositions();
                                }
                            }
                        }
                    });
        }
    }

    public void stepTriggerPriceUp() {
        if (position != null) {
            ExchangeInfoItem instrument = position.getInfoItem();
            if (instrument != null) {
                double step = instrument.getTickSize();
                double closingPrice = 0;
                if (closeAction == CloseAction.TAKE_PROFIT) {
                    closingPrice = request.getTakeProfit();
                } else {
                    closingPrice = request.getStopLoss();
                }
                closingPrice += step;
                setTriggerPrice(quantityFormat.format(closingPrice));
                view.moveTriggerPriceCursorToEnd();
            }
        }
    }

    /**
     * Unless positions are shared, productType returns to the stored default and the constructor
     * argument is dropped. The timer restarts only when the view has nothing pending and no load
     * is running. setPaused(false) also comes through here.
     */
    public void onResumeScreen() {
        stopped = false;
        if (sharePositions == false) {
            productType = settings.getDefaultProductType();
        }
        autoRefresh = true;
        loadDefaultMarket();
        if (view.hasPending() == false && loading == false) {
            view.showLoading();
            startRefreshTimer();
        }
        updateButtons();
    }

    /**
     * setAmount caps the stepped amount at the position size.
     */
    public void stepAmountUp() {
        if (position != null) {
            ExchangeInfoItem instrument = position.getInfoItem();
            if (instrument != null) {
                double step = instrument.getLotSize();
                double amount = request.getQuantity();
                amount += step;
                setAmount(quantityFormat.format(amount));
                view.moveUnitsCursorToEnd();
            }
        }
    }

    /**
     * The three editing-mode setters share the priceEditing flag, so whichever was called last
     * decides whether loads apply. The price adder appears only for a known trigger type other
     * than "MARK_PRICE".
     */
    public void setPriceEditingMode(boolean status) {
        priceEditing = status;
        if (status == true) {
            String triggerType = request.getTriggerType();
            if (triggerType != null && triggerType.equalsIgnoreCase("MARK_PRICE") == false) {
                view.showPriceAdder();
            }
        } else {
            view.onCancelled();
        }
    }

    /**
     * Does not stop the refresh timer. onDetach and setPaused do that.
     */
    public void onPause() {
        cancelCountdown();
        view.hideBrokerOrderView();
    }

    public void setLimitEditingMode(boolean status) {
        priceEditing = status;
        if (status == true) {
            view.showTriggerPriceAdder();
        } else {
            view.hideTriggerPriceAdder();
        }
    }

    public void refreshPriceView() {
        view.dismissBrokerOrderView();
    }

    public void setLeverageEditingMode(boolean status) {
        priceEditing = status;
        if (status == true) {
            view.onPaused();
        } else {
            view.hideUnitsAdder();
        }
    }

    /**
     * Returns early when the trigger type is already "INDEX_PRICE". Otherwise it saves the choice
     * in settings and on the current request.
     */
    public void selectIndexPrice() {
        if (request != null) {
            String triggerType = request.getTriggerType();
            if (triggerType != null && triggerType.equalsIgnoreCase("INDEX_PRICE")) {
                //Nothing to change
                return;
            }

            //Saves the new trigger price
            settings.saveTriggerType("INDEX_PRICE");

            //Update current contract object
            request.setTriggerType("INDEX_PRICE");

            //Refresh UI
            view.onCloseConfirmed(request);
        }
    }

    public void selectLastPrice() {
        if (request != null) {
            String triggerType = request.getTriggerType();
            if (triggerType != null && triggerType.equalsIgnoreCase("LAST_PRICE")) {
                //Nothing to change
                return;
            }

            //Saves the new trigger price
            settings.saveTriggerType("LAST_PRICE");

            //Update current contract object
            request.setTriggerType("LAST_PRICE");

            //Refresh UI
            view.onCloseConfirmed(request);
        }
    }

    /**
     * Consumed by restorePendingPosition after the next positions load.
     */
    public void setPendingPosition(OpenPositionResponse position) {
        pendingPosition = position;
    }

    /**
     * Picks "Limit", "StopLimit" or "LimitIfTouched" according to the action. The default limit is
     * the effective mark price, snapped and rounded the same way setClosePrice does it.
     */
    public void selectLimitOrder() {
        if (request != null) {
            if (request.isLimitOrder()) {
                //Nothing to change
                return;
            }
            String actionType = "Limit";
            if (closeAction != CloseAction.CLOSE_POSITION) {
                if (closeAction == CloseAction.STOP_LOSS) {
                    actionType = "StopLimit";
                } else if (closeAction == CloseAction.TAKE_PROFIT) {
                    actionType = "LimitIfTouched";
                }
            }
            request.setOrderType(actionType);
            double price = position.getEffectiveMarkPrice(); //Set default price to the symbol price
            try {
                ExchangeInfoItem instrument = position.getInfoItem();
                if (instrument != null) {
                    int priceTick = (int) instrument.getTickSize();
                    if (priceTick > 0) {
                        RoundingMode rounding = RoundingMode.HALF_DOWN;
                        BigDecimal bigPriceTick = new BigDecimal(priceTick).setScale(10, rounding);
                        BigDecimal bigPrice = new BigDecimal(price).setScale(10, rounding);
                        BigDecimal result = bigPrice.divideToIntegralValue(bigPriceTick).multiply(bigPriceTick);
                        price = result.doubleValue();
                    }
                    int allowedDecimals = instrument.getAllowedPriceDecimals();
                    price = Double.valueOf(AppUtils.formatPrecision(price, allowedDecimals));
                    price = AppUtils.roundWithFive(price, instrument.getAllowedPriceDecimalsTick(), allowedDecimals);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            request.setLimit(price);

            //Update the confirm button
            view.onCloseConfirmed(request);

            //Recalculate order data
            recalculateOrder(true);
        }
    }

    /**
     * Also leaves price-editing mode, so loads apply again and the view gets onCancelled.
     */
    public void selectMarkPrice() {
        if (request != null) {
            String triggerType = request.getTriggerType();
            if (triggerType != null && triggerType.equalsIgnoreCase("MARK_PRICE")) {
                //Nothing to change
                return;
            }

            //Saves the new trigger price
            settings.saveTriggerType("MARK_PRICE");

            //Update current contract object
            request.setTriggerType("MARK_PRICE");

            //Refresh UI
            view.onCloseConfirmed(request);

            setPriceEditingMode(false);
        }
    }

    /**
     * Picks "Market", "Stop" or "MarketIfTouched" and keeps the stored prices.
     */
    public void selectMarketOrder() {
        if (request != null) {
            if (request.isMarketOrder()) {
                //Nothing to change
                return;
            }
            String actionType = "Market";
            if (closeAction != CloseAction.CLOSE_POSITION) {
                if (closeAction == CloseAction.STOP_LOSS) {
                    actionType = "Stop";
                } else if (closeAction == CloseAction.TAKE_PROFIT) {
                    actionType = "MarketIfTouched";
                }
            }
            request.setOrderType(actionType);

            //Update the confirm button
            view.onCloseConfirmed(request);

            //Recalculate order data
            recalculateOrder(true);
        }
    }

    /**
     * Goes straight to confirmation or submission without opening the form. closeAction keeps
     * whatever value it already had.
     */
    public void startClosePosition(final OpenPositionResponse position) {
        this.position = position;
        request = new ClosePositionRequest(position.getClosePositionRequest());
        confirmClosePosition();
    }

    public void openClosePosition(final OpenPositionResponse position, int index) {
        //Reset close action type
        this.position = position;
        this.closeAction = CloseAction.CLOSE_POSITION;

        //Initialize the request object
        closing = true;
        // closing is set before updateButtons, so the form buttons replace the list buttons, and
        // later merge reloads recalculate this request.
        updateButtons();
        final int itemIndex = index;
        request = new ClosePositionRequest(position.getClosePositionRequest());
        // The trigger type comes from settings, so the last saved choice applies to every newly
        // opened form.
        String savedPrice = settings.getDefaultTriggerType();request.setTriggerType(savedPrice);
        double closePrice = position.getCloseOrderPrice();
        double markPrice = position.getMarkPrice();

        //Adjust the price tick
        try {
            ExchangeInfoItem instrument = position.getInfoItem();
            if (instrument != null) {
                int priceTick = (int) instrument.getTickSize();

                if (priceTick > 0) {
                    RoundingMode rounding = RoundingMode.HALF_DOWN;
                    BigDecimal bigPriceTick = new BigDecimal(priceTick).setScale(10, rounding);
                    BigDecimal bigClosePrice = new BigDecimal(closePrice).setScale(10, rounding);
                    BigDecimal bigMarkPrice = new BigDecimal(markPrice).setScale(10, rounding);
                    BigDecimal result = bigClosePrice.divideToIntegralValue(bigPriceTick).multiply(bigPriceTick);
                    closePrice = result.doubleValue();
                    result = bigMarkPrice.divideToIntegralValue(bigPriceTick).multiply(bigPriceTick);
                    markPrice = result.doubleValue();
                }
                int allowedDecimals = instrument.getAllowedPriceDecimals();
                closePrice = Double.valueOf(AppUtils.formatPrecision(closePrice, allowedDecimals));
                markPrice = Double.valueOf(AppUtils.formatPrecision(markPrice, allowedDecimals));
                closePrice = AppUtils.roundWithFive(closePrice, instrument.getAllowedPriceDecimalsTick(), allowedDecimals);
                markPrice = AppUtils.roundWithFive(markPrice, instrument.getAllowedPriceDecimalsTick(), allowedDecimals);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Set default price
        request.setLimit(closePrice);
        request.setMarkPrice(markPrice);
        request.setStopLoss(markPrice);
        request.setTakeProfit(markPrice);

        //Prepare view data
        view.onRefreshed();

        //Update the confirm button
        view.onCloseConfirmed(request);

        //Recalculate order data
        recalculateOrder(false);

        //Send data to the view
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posted, so the detail view opens only after the current main-thread work has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.onPositionDetailed(position, request, itemIndex, inverse, productType);
            }
        });
    }

    /**
     * Without a host, nothing happens. With openDirectly set, the form opens here; otherwise the
     * position goes to the activity's details screen or through the repository to the host.
     */
    public void routeClosePosition(final OpenPositionResponse position, int index) {
        if (host != null) {
            if (openDirectly == true) {
                openClosePosition(position, index);
            } else {
                if (host instanceof MainRDActivity) {
                    MainRDActivity mainActivity = (MainRDActivity) host;
                    mainActivity.openPositionDetails(position);
                } else {
                    //Hand the position over to the host
                    sendPositionToHost(position);
                }
            }
        }
    }

    public void selectStopLoss() {
        closeAction = CloseAction.STOP_LOSS;
        if (request.isLimitOrder()) {
            request.setOrderType("StopLimit");
        } else {
            request.setOrderType("Stop");
        }
        // The comparison shown is "<=" for a long position and ">=" otherwise.
        String comparison = ">=";
        if (position != null && position.isBuy()) {
            comparison = "<=";
        }
        view.onUpdateDelayed(comparison);
    }

    public void clearPosition() {
        view.hideTransferMarginView();
        position = null;
    }

    public void dismissView() {
        view.hideUpdateLeverageView();
    }

    public void confirmClosePosition() {
        if (settings.shouldConfirmClose()) {
            showCloseConfirmation();
        } else {
            submitCloseOrder();
        }
    }

    public void selectTakeProfit() {
        closeAction = CloseAction.TAKE_PROFIT;
        if (request.isLimitOrder()) {
            request.setOrderType("LimitIfTouched");
        } else {
            request.setOrderType("MarketIfTouched");
        }
        // The comparison shown is ">=" for a long position and "<=" otherwise.
        String comparison = ">=";
        if (position != null && position.isBuy()) {
            comparison = ">=";
        } else {
            comparison = "<=";
        }
        view.onNoticeCode(comparison);
    }

    /**
     * Pausing stops polling, and unpausing runs the full resume path, including the productType
     * reset.
     */
    public void setPaused(boolean status) {
        paused = status;
        if (status == true) {
            stopRefreshTimer();
        } else {
            onResumeScreen();
        }
    }

    public void onRetry() {
        view.dismissBrokerOrderView();
    }

    public void onClosingDismissed() {
        resetClosingState();
    }

    public void onPositionUpdate() {
        view.onUpdateGone();
        updateButtons();
    }

    /**
     * Requires leverage text that Double.valueOf can parse. The options for the market and
     * exchange replace the current list before the matching index is selected.
     */
    public void setPositionDetails(OpenPositionResponse position) {
        if (position != null && position.getLeverage() != null) {
            this.position = position;
            leverageValue = Double.valueOf(position.getLeverage());
            //Load leverage options
            ArrayList options = tradeRepository.getLeverageOptions(position.getTradingMarket(),position.getExchange());
            String label = leverageFormat.format(new BigDecimal(leverageValue).setScale(2, RoundingMode.HALF_DOWN));
            leverageOptions.clear();
            leverageOptions.addAll(options);
            view.onBatchFor(leverageOptions, label);
            selectLeverageIndex(leverageValue);
        }
    }

    public void showLoadingView() {
        view.showOptionsMenu();
    }

    public void onStart() {
        //Intentionally empty
    }

}
