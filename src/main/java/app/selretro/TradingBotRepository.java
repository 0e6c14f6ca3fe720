/*
 * Keeps the current user's trading-bot records in two Firebase Realtime Databases with the same
 * layout, selreTro/<userId>/<pushId>: one holds active bots and the other holds finished ones. The
 * loaders register a query listener and hand the snapshot to a SnapshotCallback. The account, list
 * and finished loaders turn each child into a TradingBotItem, filter and sort the items, then
 * report through BotsLoadedCallback. The writers (create, save, archive, pause, resume, repeat,
 * finish) set one child node per field, and most then call OrderUpdatesRepository.addTradingBotBm;
 * list bots are changed by first querying every bot with the same listId. Everything depends on
 * getInstance having run initDatabases, and per-account bot execution is chained with RxJava in
 * createAccountBotsObservable.
 */
package app.selretro;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotOperationItem;
import com.zalvelio.forbittrex.modules.bots.domain.model.SelreTroList;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotAccountResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerInfoAccountItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeMasterConfig;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrderUpdatesRepository;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import app.settings.AppSettings;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import app.util.TradingConstants;
import app.util.AppUtils;

/**
 * Singleton reached through getInstance. Its database references, listener fields and
 * pendingCallback are shared by every caller, so two overlapping calls of the same kind overwrite
 * the same field instead of keeping separate state.
 */
public class TradingBotRepository {

    /**
     * Created lazily by the first getInstance call; nothing in this class resets it, so the stored
     * Context and database references stay for as long as the class is loaded.
     */
    private static TradingBotRepository instance;

    /**
     * Private constructor
     */
    private TradingBotRepository() {

    }

    /**
     * Context from the first getInstance call, used for AppSettings, string resources,
     * OrderUpdatesRepository and OrdersRepository lookups. Later getInstance calls do not replace
     * it.
     */
    private Context context = null;

    /**
     * Root of the active-bots database. The account and list watchers rebuild selreTro/<userId>
     * from it on every call, reading the user id again each time.
     */
    private DatabaseReference rootRef;
    /**
     * Active bots of the user, resolved once in initDatabases from the user id at that moment.
     * Every pause, resume, repeat, notification, save, create, mark-deleted and finish write goes
     * through it, so these writes target the user who was stored when the singleton was first
     * built.
     */
    private DatabaseReference botsRef;
    /**
     * Root of the database for finished bots: archiveFinishedBot writes there, deleteBot removes
     * from there, and loadFinishedBot, watchFinishedListBots and watchFinishedByAccount query it.
     */
    private DatabaseReference finishedRef;

    /**
     * Each watch method stores its new listener in one of these fields, replacing whatever was
     * there. The account and finished watchers remove the listener currently held in the field
     * when they deliver, while watchListBots removes itself through this.
     */
    private ValueEventListener accountIndexListener;
    private ValueEventListener listIdListener;
    private ValueEventListener finishedAccountIndexListener;
    private ValueEventListener finishedListIdListener;

    /**
     * Stored by setIndex, which keeps it at zero or above, and returned by getIndex.
     */
    private int index;

    /**
     * Package-visible formatter built in initDatabases. It allows at most eight decimals,
     * truncates instead of rounding, uses a '.' separator and no grouping. For example,
     * 0.123456789 becomes "0.12345678" and 2.5 becomes "2.5".
     */
    DecimalFormat priceFormat;

    /**
     * Callback of the latest watchBotsByAccount call. The listener invokes it once and then clears
     * it, so later snapshot updates are dropped, and a newer call replaces a callback that has not
     * fired yet.
     */
    SnapshotCallback pendingCallback;

    /**
     * Builds a BrokerTradeMasterConfig lazily on each subscription, then emits it once and
     * completes on the subscribing thread. The bot's currency becomes the config's trading market
     * and its symbol the market, the same cross mapping the loaders use when reading those nodes.
     */
    private Observable createTradeMasterConfig(final TradingBotItem tradingBot) {
        return Observable.create(new Observable.OnSubscribe<BrokerTradeMasterConfig>() {
            @Override
            public void call(Subscriber<? super BrokerTradeMasterConfig> subscriber) {
                BrokerTradeMasterConfig config = new BrokerTradeMasterConfig();
                config.setTradingMarket(tradingBot.getCurrency());
                config.setMarket(tradingBot.getSymbol());
                config.setApiKey(AppSettings.getInstance(context).getApiKey());
                TradingBotOperationItem botOperationItem = tradingBot.getFirstOperation();
                // The price is the average of the first operation: total divided by units. For
                // example, a total of 150 over 3 units gives 50. With no first operation, or with
                // zero or negative units, the price stays 0.0. With no operation at all, the
                // operation type keeps the config's default.
                double price = 0.0;
                if (botOperationItem != null) {
                    double assets = botOperationItem.getUnits();
                    if (assets > 0) {
                        price = botOperationItem.getTotal() / assets;
                    }
                    config.setOperationType(botOperationItem.getOperationType());
                }
                config.setPrice(price);

                subscriber.onNext(config);
                subscriber.onCompleted();
            }
        });
    }

    private void initDatabases() {
        // Each FirebaseDatabase.getInstance call with a different URL returns a separate database,
        // so active and finished bots never share a tree. Both roots are created before the
        // formatter and botsRef below.
        rootRef = FirebaseDatabase.getInstance("https://bots-db.example/").getReference();
        finishedRef = FirebaseDatabase.getInstance("https://bots-finished-db.example/").getReference();

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(TradingConstants.DefaultLocale.defaultLocale);
        // Forcing '.' over the locale's symbols makes the shared formatter always use a dot,
        // whatever separator TradingConstants' default locale has.
        symbols.setDecimalSeparator('.');
        priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.setDecimalFormatSymbols(symbols);
        priceFormat.setGroupingUsed(false);
        priceFormat.applyPattern("0.########");

        // The user id is read only here for botsRef. If it changes later, botsRef keeps pointing
        // at the first user's subtree, while the watchers build their path from the current id.
        String strUserId = AppSettings.getInstance(context).getUserId();

        DatabaseReference usersRef = rootRef.child("selreTro");
        botsRef = usersRef.child(strUserId);
        // keepSynced(true) makes the Firebase SDK keep this subtree cached and updated even when
        // no listener is attached.
        botsRef.keepSynced(true);
    }

    /**
     * Returns true only for the market type FUT_COIN_M, ignoring case. Null, and every other type
     * including those AppUtils.isFuturesType accepts, give false.
     */
    private boolean isFuturesCoinM(String market) {
        if (market != null) {
            if (market.equalsIgnoreCase("FUT_COIN_M")) {
                return true;
            } else if (AppUtils.isFuturesType(market)) {

            }
        }

        return false;
    }

    /**
     * Wraps one account's result in an Observable whose work is done by BuildAccountBotObservable.
     * It receives this repository, the account and main results, the bot, the virtual flag and
     * both last-known price values.
     */
    private Observable buildAccountBotObservable(final TradingBotItem tradingBot, final double lastKnownPriceAmount, final double lastKnownPricePrice, final boolean isVirtual, final BrokerCreateTradingBotAccountResult result, final BrokerCreateTradingBotResult mainResult) {
        return Observable.create(new BuildAccountBotObservable(this, result, mainResult, tradingBot, isVirtual, lastKnownPriceAmount, lastKnownPricePrice));
    }

    /**
     * Runs the per-account observables one after another and reports progress to the outer
     * subscriber as BrokerCreateTradingBotAccountResult updates. Nothing starts until the returned
     * Observable is subscribed. The CompositeSubscription created at that point is what a failure
     * on account 0 unsubscribes to stop the remaining accounts.
     */
    private Observable createAccountBotsObservable(final TradingBotItem tradingBot, final double lastKnownPriceAmount, final double lastKnownPricePrice, final boolean isVirtual, final ArrayList<BrokerCreateTradingBotAccountResult> accountResults, final BrokerCreateTradingBotResult mainResult) {
        return Observable.create(new Observable.OnSubscribe<BrokerCreateTradingBotAccountResult>() {
            @Override
            public void call(final Subscriber<? super BrokerCreateTradingBotAccountResult> subscriber) {
                final CompositeSubscription compositeSubscription = new CompositeSubscription();
                ArrayList<Observable> accountObservables = new ArrayList<>();
                for (BrokerCreateTradingBotAccountResult res : accountResults) {
                    // Account 0 starts at once. Every other account waits getDelaySeconds before
                    // its observable is subscribed; for example, 1.5 seconds becomes 1500 ms.
                    // Because concat subscribes to the next source only after the previous one
                    // completes, each delay counts from the end of the previous account, not from
                    // the start of the batch.
                    long delayMillis = 0;
                    if (res.getAccountIndex() != 0) {
                        delayMillis = Double.valueOf(AppSettings.getInstance(context).getDelaySeconds() * 1000.0).longValue();
                    }
                    // delaySubscription postpones only the subscription, so the
                    // BuildAccountBotObservable work for an account does not begin until its delay
                    // has elapsed.
                    Observable accountObservable = buildAccountBotObservable(tradingBot, lastKnownPriceAmount, lastKnownPricePrice, isVirtual, res, mainResult).delaySubscription(delayMillis, TimeUnit.MILLISECONDS);
                    accountObservables.add(accountObservable);
                }
                Observable observable = Observable.from(accountObservables);

                // A one-element array lets the anonymous callbacks share and advance a counter.
                // The counter indexes accountResults to choose the result that is reported.
                final int[] position = {0};

                // concat keeps the accounts strictly sequential. onBackpressureBuffer holds
                // results if the main thread consumes them more slowly than they arrive.
                // subscribeOn moves the subscription, and with it the delays and doOnSubscribe,
                // onto the io scheduler, while observeOn delivers onNext and onError on the
                // Android main thread.
                compositeSubscription.add(
                        Observable.concat(observable)
                                .onBackpressureBuffer()
                                .doOnSubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        // Runs once, when the concatenated stream is subscribed.
                                        // The result at position[0] is marked executing with the
                                        // localized prefix and sent to the outer subscriber before
                                        // any account work starts; then position[0] advances.
                                        final BrokerCreateTradingBotAccountResult r = accountResults.get(position[0]);
                                        r.markExecuting();
                                        r.setStatusMessage(context.getString(R.string.executing) + "... ");

                                        position[0] += 1;

                                        subscriber.onNext(r);
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On an error the result at the current position[0] gets a
                                        // generic broker-trade error and ERROR status and is
                                        // passed on. concat stops at the first error, so no later
                                        // account runs after this.
                                        final BrokerCreateTradingBotAccountResult r = accountResults.get(position[0]);

                                        GenericError error = new GenericError();
                                        error.setMessage(context.getString(R.string.error_generic_broker_trade));

                                        r.setGenericError(error);
                                        r.setStatus(TradingConstants.TaskState.ERROR);

                                        subscriber.onNext(r);
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        BrokerCreateTradingBotAccountResult res = (BrokerCreateTradingBotAccountResult) o;

                                        // Account 0 acts as the leader. If its result carries an
                                        // error, the outer subscriber receives it, is completed,
                                        // and the composite is unsubscribed, which cancels the
                                        // delayed observables of every later account. Errors on
                                        // other accounts are only passed on, and processing
                                        // continues.
                                        if (res.getAccountIndex() == 0 && res.hasError()) {
                                            //interrupt and cancel processing
                                            subscriber.onNext(res);
                                            subscriber.onCompleted();
                                            compositeSubscription.unsubscribe();

                                            return;
                                        }

                                        subscriber.onNext(res);
                                    }
                                })
                );
            }
        });
    }

    /**
     * Decides from the stored BrokerInfoAccountItem whether a bot for the given market type may be
     * included. All-markets accounts accept any type; FUTURES and FUT_COIN_M need futures; any
     * other type needs spot. A null market or missing account info gives false.
     */
    private boolean isAccountEligible(String market) {
        boolean includeBot = false;

        if (market != null) {
            BrokerInfoAccountItem iai = AppSettings.getInstance(context).getBrokerInfoAccount();
            if (iai != null) {
                if (iai.isAllMarkets()) {
                    includeBot = true;
                } else if (market.equalsIgnoreCase("FUTURES") || market.equalsIgnoreCase("FUT_COIN_M")) {
                    //check if it has futures
                    if (iai.hasFutures()) {
                        includeBot = true;
                    }

                } else {
                    if (iai.hasSpot()) {
                        includeBot = true;
                    }
                }

            }
        }
        return includeBot;
    }

    /**
     * Reads the user's whole finished-bots subtree once and passes the snapshot to the callback.
     * The callback gets null when there is no user id or when the read is cancelled.
     */
    private void loadFinishedBot(final SnapshotCallback callback) {
        String strUserId = AppSettings.getInstance(context).getUserId();

        if (strUserId == null || strUserId.isEmpty()) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        DatabaseReference usersRef = finishedRef.child("selreTro");
        // This local botsRef hides the field and points into the finished database, not the active
        // one.
        final DatabaseReference botsRef = usersRef.child(strUserId);
        botsRef.keepSynced(true);

        botsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (callback != null) {
                    callback.onResult(dataSnapshot);
                }

                // The listener also removes itself from the reference after delivering, so the
                // callback is not expected to run again.
                botsRef.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (callback != null) {
                    callback.onResult(null);
                }

                botsRef.removeEventListener(this);
            }
        });
    }

    /**
     * Queries the finished database for bots whose listId child equals listId and passes the
     * snapshot to the callback. The callback gets null when the user id or listId is null or
     * empty, or when the query is cancelled. Matching is an exact string comparison on the listId
     * node.
     */
    private void watchFinishedListBots(final String listId, final SnapshotCallback callback) {

        String strUserId = AppSettings.getInstance(context).getUserId();

        if (strUserId == null || strUserId.isEmpty()) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        if (listId == null || listId.isEmpty()) {
            if (callback != null) {
                callback.onResult(null);
            }

            return;
        }

        DatabaseReference baseRef = finishedRef;

        DatabaseReference usersRef = baseRef.child("selreTro");

        final DatabaseReference botsRef = usersRef.child(strUserId);
        botsRef.keepSynced(true);

        // The listener is kept in finishedListIdListener and removes the field's current value
        // from botsRef before the callback runs.
        finishedListIdListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (finishedListIdListener != null) {
                    botsRef.removeEventListener(finishedListIdListener);
                }

                if (callback != null) {
                    callback.onResult(dataSnapshot);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (callback != null) {
                    callback.onResult(null);
                }
                if (finishedListIdListener != null) {
                    botsRef.removeEventListener(finishedListIdListener);
                }
            }
        };

        Query query = botsRef.orderByChild("listId").equalTo(listId);
        query.addValueEventListener(finishedListIdListener);
    }

    /**
     * Collects the bots of one list by giving watchListBots a ListCollector built with this
     * repository, an empty list, the listId and the callback. loadListBots receives the outcome
     * through BotListCallback.
     */
    private void loadBotsByListId(final String listId, final BotListCallback callback) {
        ArrayList<DataSnapshot> list = new ArrayList<>();

        watchListBots(listId, new ListCollector(this, list, listId, callback));
    }

    /**
     * Queries the finished database for bots whose brokerAccountIndex equals the selected account
     * and passes the snapshot to the callback. The callback gets null when there is no user id or
     * when the query is cancelled.
     */
    private void watchFinishedByAccount(final int selectedAccountIndex, final SnapshotCallback callback) {
        String strUserId = AppSettings.getInstance(context).getUserId();

        if (strUserId == null || strUserId.isEmpty()) {

            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        DatabaseReference baseRef = finishedRef;

        DatabaseReference usersRef = baseRef.child("selreTro");

        final DatabaseReference botsRef = usersRef.child(strUserId);

        if (botsRef != null) {
            finishedAccountIndexListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (finishedAccountIndexListener != null) {
                        botsRef.removeEventListener(finishedAccountIndexListener);
                    }

                    if (callback != null) {
                        callback.onResult(dataSnapshot);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (finishedAccountIndexListener != null) {
                        botsRef.removeEventListener(finishedAccountIndexListener);
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            };

            // equalTo is given a number, so only bots stored with a numeric brokerAccountIndex
            // match. saveBot, createBot and archiveFinishedBot all write that node from an int.
            Query query = botsRef.orderByChild("brokerAccountIndex").equalTo(selectedAccountIndex);
            query.addValueEventListener(finishedAccountIndexListener);
        }
    }

    /**
     * Shared by loadListBots and by the list-wide pause, resume, repeat, repeat-settings and
     * finish updates. It queries the active database for every bot with the given listId and
     * passes the snapshot to the callback, or null when the user id or listId is missing or the
     * query is cancelled. Callers use the children's keys as push ids.
     */
    private void watchListBots(final String listId, final SnapshotCallback callback) {
        String strUserId = AppSettings.getInstance(context).getUserId();

        DatabaseReference baseRef = rootRef;

        if (strUserId == null || strUserId.isEmpty()) {

            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        if (listId == null || listId.isEmpty()) {
            if (callback != null) {
                callback.onResult(null);
            }

            return;
        }

        DatabaseReference usersRef = baseRef.child("selreTro");
        final DatabaseReference botsRef = usersRef.child(strUserId);

        botsRef.keepSynced(true);
        listIdListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (listIdListener != null) {
                    // Removing through this, not through the field, means a later call that
                    // overwrites listIdListener does not change which listener this one detaches.
                    botsRef.removeEventListener(this);
                }

                if (callback != null) {
                    callback.onResult(dataSnapshot);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (callback != null) {
                    callback.onResult(null);
                }
                if (listIdListener != null) {
                    botsRef.removeEventListener(this);
                }
            }
        };

        Query query = botsRef.orderByChild("listId").equalTo(listId);
        query.addValueEventListener(listIdListener);
    }

    /**
     * Queries the active database for bots whose numeric brokerAccountIndex equals the selected
     * account. The callback is stored in pendingCallback first, and the listener calls whatever
     * pendingCallback holds when data arrives, then clears it. If another call replaces the field
     * before delivery, the newer callback gets the data and the older one is never called.
     */
    private void watchBotsByAccount(final int selectedAccountIndex, final SnapshotCallback callback) {
        String strUserId = AppSettings.getInstance(context).getUserId();

        pendingCallback = callback;

        if (strUserId == null || strUserId.isEmpty()) {

            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        DatabaseReference usersRef = rootRef.child("selreTro");
        final DatabaseReference botsRef = usersRef.child(strUserId);

        botsRef.keepSynced(true);
        accountIndexListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (accountIndexListener != null) {
                    botsRef.removeEventListener(accountIndexListener);
                }

                if (pendingCallback != null) {
                    pendingCallback.onResult(dataSnapshot);
                    pendingCallback = null;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (accountIndexListener != null) {
                    botsRef.removeEventListener(accountIndexListener);
                }

                if (pendingCallback != null) {
                    pendingCallback.onResult(null);
                    pendingCallback = null;
                }
            }
        };

        Query query = botsRef.orderByChild("brokerAccountIndex").equalTo(selectedAccountIndex);
        query.addValueEventListener(accountIndexListener);
    }

    /**
     * Both branches set true, so isFuturesCoinM only decides which branch runs; null markets are
     * accepted as well.
     */
    private boolean validateMarket(String market) {
        // every market is accepted
        boolean marketAccepted = false;
        if (isFuturesCoinM(market)) {
            marketAccepted = true;
        } else {
            marketAccepted = true;
        }
        return marketAccepted;
    }

    /**
     * Lazily creates the single repository and runs initDatabases once, using the Context of the
     * first call. Later calls return the same object and ignore their Context. initDatabases reads
     * the user id from AppSettings at that moment, so botsRef depends on that id already being
     * stored.
     */
    public static TradingBotRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TradingBotRepository();
            instance.context = context;

            instance.initDatabases();
        }

        return instance;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Loads the active bots of the currently selected account, turns each child into a
     * TradingBotItem and returns them newest first. A null snapshot, meaning no user id or a
     * cancelled query, yields an empty list with a GenericError. Otherwise error stays null, even
     * when some children were skipped.
     */
    public void loadAccountBots(final BotsLoadedCallback callback) {
        final int selectedAccountIndex = AppSettings.getInstance(context).getSelectedAccountIndex();

        watchBotsByAccount(selectedAccountIndex, new SnapshotCallback() {
            @Override
            public void onResult(DataSnapshot dataSnapshot) {
                GenericError error = null;
                ArrayList<TradingBotItem> selreTro = new ArrayList<>();

                if (dataSnapshot != null) {
                    //get the trading bots
                    for (DataSnapshot child : dataSnapshot.getChildren()) {

                        // Each child is parsed inside its own try, so one malformed record is
                        // skipped without losing the others. For example, a missing status or
                        // creationDate unboxes a null Integer or Double, which throws and leaves
                        // that child out.
                        try {
                            TradingBotItem item = new TradingBotItem();

                            //initial properties
                            String pushId = child.getKey();
                            item.setPushId(pushId);

                            //tradingMarket
                            String valTradingMarket = null;
                            valTradingMarket = child.child("tradingMarket").getValue(String.class);

                            //market
                            String valMarket = null;
                            valMarket = child.child("market").getValue(String.class);

                            //status
                            int status = child.child("status").getValue(Integer.class);

                            // The market node becomes the item's symbol and tradingMarket becomes
                            // its currency. The writers store them back the other way round, so a
                            // save followed by a load keeps both values in place.
                            item.setSymbol(valMarket);
                            item.setCurrency(valTradingMarket);
                            item.setStatus(status);

                            String deleted = null;
                            String finished = null;
                            String finishedByUser = null;
                            String paused = null;
                            String notifEnabled = null;

                            //check if deleted
                            deleted = child.child("deleted").getValue(String.class);

                            //check if finished
                            finished = child.child("finished").getValue(String.class);
                            finishedByUser = child.child("finishedByUser").getValue(String.class);

                            //check if paused
                            paused = child.child("paused").getValue(String.class);

                            //if the app can send notifications
                            notifEnabled = child.child("notifEnabled").getValue(String.class);

                            // Flags are stored as strings and handed over unchanged; how
                            // TradingBotItem turns them into isDeleted or isFinished is decided
                            // inside that class.
                            item.setDeleted(deleted);
                            item.setFinished(finished);
                            item.setFinishedByUser(finishedByUser);
                            item.setPaused(paused);
                            item.setNotifEnabled(notifEnabled);

                            // creationDate is required: a null unboxes and throws, dropping the
                            // bot. finishedDate just below is optional because its own try absorbs
                            // the same failure.
                            double creationDate = child.child("creationDate").getValue(Double.class);
                            item.setCreationDate(creationDate);

                            try {
                                double finishDate = child.child("finishedDate").getValue(Double.class);
                                item.setFinishedDate(finishDate);
                            } catch (Exception e) {
                                // the finish date is optional
                            }

                            //botVersion
                            if (child.child("botVersion").getValue() != null) {
                                String valBotVersion = child.child("botVersion").getValue(String.class);
                                item.setBotVersion(valBotVersion);
                            }

                            //key5
                            if (child.child("k5").getValue() != null) {
                                String valK5 = child.child("k5").getValue(String.class);
                                item.setK5(valK5);
                            }

                            //key6
                            if (child.child("k6").getValue() != null) {
                                String valK6 = child.child("k6").getValue(String.class);
                                item.setK6(valK6);
                            }

                            // Operation data lives in three parallel ';'-separated strings:
                            // operations, statusList and orderIds. They are split only when all
                            // three exist and have the same positive count. For example, "a;b",
                            // "x;y" and "1;2" yield two operations, while a count mismatch leaves
                            // the item with no parsed operations. split drops trailing empty
                            // parts, so "a;b;" counts as two.
                            if (child.child("operations").getValue() != null) {
                                item.setOperationsString(child.child("operations").getValue(String.class));
                                item.setCurrentOperation(child.child("currentOp").getValue(Integer.class));
                                item.setErrorMessage(child.child("errorMessage").getValue(String.class));
                                String statuses = child.child("operations").getValue(String.class);
                                String statusList = child.child("statusList").getValue(String.class);
                                String ids = child.child("orderIds").getValue(String.class);

                                item.setOrderIds(ids);
                                item.setStatusList(statusList);

                                if (statuses != null && statusList != null && ids != null) {
                                    String statusesArr[] = statuses.split(";");
                                    String statusListArr[] = statusList.split(";");
                                    String statusIdsArr[] = ids.split(";");

                                    if (statusesArr.length > 0 && statusesArr.length == statusListArr.length && statusesArr.length == statusIdsArr.length) {

                                        for (int i = 0; i < statusesArr.length; i++) {

                                            String currentStatusesStr = statusesArr[i];
                                            String currentStatusListStr = statusListArr[i];
                                            String currentStatusIdsStr = statusIdsArr[i];

                                            TradingBotOperationItem tboi = new TradingBotOperationItem(currentStatusesStr, currentStatusListStr, currentStatusIdsStr);
                                            // With dynamic prices, types 0, 1 and 4 get
                                            // totalAvailable only while no operation has been
                                            // added yet; types 2, 3 and 5 always get it; any other
                                            // type keeps TradingBotOperationItem's default.
                                            // Without dynamic prices every operation gets it.
                                            if (tboi.isDynamicPrices()) {

                                                if (tboi.getOperationType() == 0) {
                                                    if (item.getOperations().size() == 0) {
                                                        tboi.setTotalAvailable(true);
                                                    } else {
                                                        tboi.setTotalAvailable(false);
                                                    }
                                                } else if (tboi.getOperationType() == 1) {
                                                    if (item.getOperations().size() == 0) {
                                                        tboi.setTotalAvailable(true);
                                                    } else {
                                                        tboi.setTotalAvailable(false);
                                                    }
                                                } else if (tboi.getOperationType() == 2) {
                                                    tboi.setTotalAvailable(true);
                                                } else if (tboi.getOperationType() == 3) {
                                                    tboi.setTotalAvailable(true);
                                                } else if (tboi.getOperationType() == 5) {
                                                    tboi.setTotalAvailable(true);
                                                } else if (tboi.getOperationType() == 4) {
                                                    if (item.getOperations().size() == 0) {
                                                        tboi.setTotalAvailable(true);
                                                    } else {
                                                        tboi.setTotalAvailable(false);
                                                    }
                                                }

                                            } else {
                                                tboi.setTotalAvailable(true);
                                            }

                                            // The contract size comes from
                                            // OrdersRepository.convertAmount on the filled price.
                                            // The item's market type is read here, before the
                                            // tradingMode node further down is applied to the
                                            // item.
                                            tboi.setContractSize(OrdersRepository.getInstanceWithContext(context).convertAmount(tboi.getStatusFilledPrice(), tboi.getTradingMarket(), tboi.getMarket(), item.getMarketType()));
                                            // Only operations with a status id are kept. Because
                                            // of this, the size checks above count only kept
                                            // entries, so a skipped entry never uses up the
                                            // first-operation slot.
                                            if (tboi.getStatusId() != null) {
                                                item.getOperations().add(tboi);
                                            }

                                        }
                                    }
                                }
                            }

                            //repeat
                            if (child.child("repeat").getValue() != null) {
                                String repeat = child.child("repeat").getValue(String.class);
                                item.setRepeat(repeat);
                            }

                            // opAgg fills both the raw opAgg value and the completed history. An
                            // empty string is treated like a missing node.
                            String opAgg = child.child("opAgg").getValue(String.class);
                            if (opAgg != null && !opAgg.isEmpty()) {
                                item.setOpAgg(opAgg);
                                item.setCompletedHistory(opAgg);
                            }

                            // trTop is stored as a decimal string, the form archiveFinishedBot
                            // writes. A value that Double.valueOf cannot parse is ignored, and the
                            // item keeps its previous trailing top.
                            if (child.child("trTop").getValue() != null) {
                                try {
                                    String topQuoteStr = child.child("trTop").getValue(String.class);
                                    Double topQuote = Double.valueOf(topQuoteStr);
                                    item.setTrailingTop(topQuote);
                                } catch (Exception e) {
                                    // ignore an unreadable trailing top
                                }
                            }

                            //linkGroup
                            if (child.child("linkGroup").getValue() != null) {
                                String linkGroup = child.child("linkGroup").getValue(String.class);
                                item.setLinkGroupId(linkGroup);
                            }

                            //virtualBot
                            if (child.child("virtualBot").getValue() != null) {
                                String virtualBot = child.child("virtualBot").getValue(String.class);
                                item.setVirtual(virtualBot);
                            }

                            //tradingMode
                            if (child.child("tradingMode").getValue() != null) {
                                String tradingMode = child.child("tradingMode").getValue(String.class);
                                item.setMarketType(tradingMode);
                            }

                            //hedge
                            if (child.child("hedge").getValue() != null) {
                                String hedge = child.child("hedge").getValue(String.class);
                                item.setHedge(hedge);
                            }

                            //repeatWithLoss
                            if (child.child("repeatWithLoss").getValue() != null) {
                                String repeatWithLoss = child.child("repeatWithLoss").getValue(String.class);
                                item.setRepeatWithLoss(repeatWithLoss);
                            }

                            //repeatConditions
                            if (child.child("repeatConditions").getValue() != null) {
                                String repeatConditions = child.child("repeatConditions").getValue(String.class);
                                item.setRepeatConditions(repeatConditions);
                            }

                            //repeatLossCycles
                            if (child.child("repeatLossCycles").getValue() != null) {
                                // If the node holds something that is not an integer, getValue
                                // throws and 0 is stored. A missing node leaves the item's own
                                // value untouched.
                                int repeatLossCycles = 0;
                                try {
                                    repeatLossCycles = child.child("repeatLossCycles").getValue(Integer.class);
                                } catch (Exception e) {
                                    // keep the default
                                }
                                item.setRepeatLossCycles(repeatLossCycles);
                            }

                            //testnet
                            if (child.child("testnet").getValue() != null) {
                                String isTestnet = child.child("testnet").getValue(String.class);
                                item.setTestnet(isTestnet);
                            }

                            try {

                                // brokerAccountIndex defaults to 0 for the account-name lookup
                                // below, but it is copied into the item only when the node exists.
                                int brokerAccountIndex = 0;

                                if (child.child("brokerAccountIndex").getValue() != null) {
                                    try {
                                        brokerAccountIndex = child.child("brokerAccountIndex").getValue(Integer.class);
                                    } catch (Exception e) {
                                        // keep the default
                                    }

                                    item.setBrokerAccountIndex(brokerAccountIndex);
                                }

                                //fill the account name
                                if (AppSettings.getInstance(context).isMultiAccount()) {
                                    item.setAccountName(getAccountName(brokerAccountIndex));
                                }

                                if (child.child("listId").getValue() != null) {
                                    String listId = child.child("listId").getValue(String.class);
                                    item.setListId(listId);
                                }

                                // These run after every field above is set, including tradingMode
                                // and listId. Moving them earlier would give them a partly filled
                                // item.
                                item.applyMarketToOperations();
                                item.updateProfit();

                                // For FUT_COIN_M bots the contract quantity comes from
                                // convertAmount called with an amount of 0.0 and the bot's
                                // currency, symbol and market type.
                                if ("FUT_COIN_M".equalsIgnoreCase(item.getMarketType())) {
                                    OrdersRepository ordersRepository = OrdersRepository.getInstanceWithContext(context);
                                    double tbPrice = ordersRepository.convertAmount(0.0, item.getCurrency(), item.getSymbol(), item.getMarketType());
                                    item.setContractQuantity(tbPrice);
                                }

                                // Copying is enabled for every returned bot only while account 0
                                // is the selected account.
                                if (selectedAccountIndex == 0) {
                                    item.setCopyEnabled(true);
                                } else {
                                    item.setCopyEnabled(false);
                                }

                                item.setActive(true);
                                item.setOperationDetails(true);

                                // Finished bots are dropped here as well as deleted ones;
                                // loadFinishedBots reads finished bots from the finished database
                                // instead.
                                if (!item.isDeleted() && !item.isFinished()) {
                                    selreTro.add(item);
                                }

                            } catch (Exception e) {
                                // malformed entry, skip it
                            }

                        } catch (Exception e) {
                            // malformed entry, skip it
                        }
                    }

                    //sort by creation date
                    Collections.sort(selreTro, new CreationDateComparator());
                } else {
                    // A GenericError with no message marks that no snapshot arrived. The callback
                    // still receives an empty, non-null list.
                    error = new GenericError();
                }

                if (callback != null) {
                    callback.onLoaded(selreTro, error);
                }

            }
        });
    }

    /**
     * Applies the same per-child parsing as loadAccountBots to the snapshots collected for one
     * listId, across all accounts. Two things differ: copyEnabled is never set, and only deleted
     * bots are dropped, so finished bots of the list come back too. finishBot relies on that to
     * archive every bot of a list.
     */
    public void loadListBots(final String listId, final BotsLoadedCallback callback) {
        int selectedAccountIndex = AppSettings.getInstance(context).getSelectedAccountIndex();

        loadBotsByListId(listId, new BotListCallback() {
            @Override
            public void onListLoaded(ArrayList<DataSnapshot> dataSnapshots) {
                GenericError error = null;
                ArrayList<TradingBotItem> selreTro = new ArrayList<>();

                if (dataSnapshots != null) {
                    //get the trading bots
                    for (DataSnapshot child : dataSnapshots) {

                        try {
                            TradingBotItem item = new TradingBotItem();

                            //initial properties
                            String pushId = child.getKey();
                            item.setPushId(pushId);

                            //tradingMarket
                            String valTradingMarket = null;
                            valTradingMarket = child.child("tradingMarket").getValue(String.class);

                            //market
                            String valMarket = null;
                            valMarket = child.child("market").getValue(String.class);

                            //status
                            int status = child.child("status").getValue(Integer.class);

                            item.setSymbol(valMarket);
                            item.setCurrency(valTradingMarket);
                            item.setStatus(status);

                            String deleted = null;
                            String finished = null;
                            String finishedByUser = null;
                            String paused = null;
                            String notifEnabled = null;

                            //check if deleted
                            deleted = child.child("deleted").getValue(String.class);

                            //check if finished
                            finished = child.child("finished").getValue(String.class);
                            finishedByUser = child.child("finishedByUser").getValue(String.class);

                            //check if paused
                            paused = child.child("paused").getValue(String.class);

                            //if the app can send notifications
                            notifEnabled = child.child("notifEnabled").getValue(String.class);

                            item.setDeleted(deleted);
                            item.setFinished(finished);
                            item.setFinishedByUser(finishedByUser);
                            item.setPaused(paused);
                            item.setNotifEnabled(notifEnabled);

                            double creationDate = child.child("creationDate").getValue(Double.class);
                            item.setCreationDate(creationDate);

                            try {
                                double finishDate = child.child("finishedDate").getValue(Double.class);
                                item.setFinishedDate(finishDate);
                            } catch (Exception e) {
                                // the finish date is optional
                            }

                            //botVersion
                            if (child.child("botVersion").getValue() != null) {
                                String valBotVersion = child.child("botVersion").getValue(String.class);
                                item.setBotVersion(valBotVersion);
                            }

                            //key5
                            if (child.child("k5").getValue() != null) {
                                String valK5 = child.child("k5").getValue(String.class);
                                item.setK5(valK5);
                            }

                            //key6
                            if (child.child("k6").getValue() != null) {
                                String valK6 = child.child("k6").getValue(String.class);
                                item.setK6(valK6);
                            }

                            if (child.child("operations").getValue() != null) {
                                item.setOperationsString(child.child("operations").getValue(String.class));
                                item.setCurrentOperation(child.child("currentOp").getValue(Integer.class));
                                item.setErrorMessage(child.child("errorMessage").getValue(String.class));
                                String statuses = child.child("operations").getValue(String.class);
                                String statusList = child.child("statusList").getValue(String.class);
                                String ids = child.child("orderIds").getValue(String.class);

                                item.setOrderIds(ids);
                                item.setStatusList(statusList);

                                if (statuses != null && statusList != null && ids != null) {
                                    String statusesArr[] = statuses.split(";");
                                    String statusListArr[] = statusList.split(";");
                                    String statusIdsArr[] = ids.split(";");

                                    if (statusesArr.length > 0 && statusesArr.length == statusListArr.length && statusesArr.length == statusIdsArr.length) {
                                        for (int i = 0; i < statusesArr.length; i++) {

                                            String currentStatusesStr = statusesArr[i];
                                            String currentStatusListStr = statusListArr[i];
                                            String currentStatusIdsStr = statusIdsArr[i];

                                            TradingBotOperationItem tboi = new TradingBotOperationItem(currentStatusesStr, currentStatusListStr, currentStatusIdsStr);
                                            if (tboi.isDynamicPrices()) {

                                                if (tboi.getOperationType() == 0) {
                                                    if (item.getOperations().size() == 0) {
                                                        tboi.setTotalAvailable(true);
                                                    } else {
                                                        tboi.setTotalAvailable(false);
                                                    }
                                                } else if (tboi.getOperationType() == 1) {
                                                    if (item.getOperations().size() == 0) {
                                                        tboi.setTotalAvailable(true);
                                                    } else {
                                                        tboi.setTotalAvailable(false);
                                                    }
                                                } else if (tboi.getOperationType() == 2) {
                                                    tboi.setTotalAvailable(true);
                                                } else if (tboi.getOperationType() == 3) {
                                                    tboi.setTotalAvailable(true);
                                                } else if (tboi.getOperationType() == 5) {
                                                    tboi.setTotalAvailable(true);
                                                } else if (tboi.getOperationType() == 4) {
                                                    if (item.getOperations().size() == 0) {
                                                        tboi.setTotalAvailable(true);
                                                    } else {
                                                        tboi.setTotalAvailable(false);
                                                    }
                                                }

                                            } else {
                                                tboi.setTotalAvailable(true);
                                            }

                                            tboi.setContractSize(OrdersRepository.getInstanceWithContext(context).convertAmount(tboi.getStatusFilledPrice(), tboi.getTradingMarket(), tboi.getMarket(), item.getMarketType()));
                                            if (tboi.getStatusId() != null) {
                                                item.getOperations().add(tboi);
                                            }

                                        }
                                    }
                                }
                            }

                            //repeat
                            if (child.child("repeat").getValue() != null) {
                                String repeat = child.child("repeat").getValue(String.class);
                                item.setRepeat(repeat);
                            }

                            String opAgg = child.child("opAgg").getValue(String.class);
                            if (opAgg != null && !opAgg.isEmpty()) {
                                item.setOpAgg(opAgg);
                                item.setCompletedHistory(opAgg);
                            }

                            if (child.child("trTop").getValue() != null) {
                                try {
                                    String topQuoteStr = child.child("trTop").getValue(String.class);
                                    Double topQuote = Double.valueOf(topQuoteStr);
                                    item.setTrailingTop(topQuote);
                                } catch (Exception e) {
                                    // ignore an unreadable trailing top
                                }
                            }

                            //linkGroup
                            if (child.child("linkGroup").getValue() != null) {
                                String linkGroup = child.child("linkGroup").getValue(String.class);
                                item.setLinkGroupId(linkGroup);
                            }

                            //virtualBot
                            if (child.child("virtualBot").getValue() != null) {
                                String virtualBot = child.child("virtualBot").getValue(String.class);
                                item.setVirtual(virtualBot);
                            }

                            //tradingMode
                            if (child.child("tradingMode").getValue() != null) {
                                String tradingMode = child.child("tradingMode").getValue(String.class);
                                item.setMarketType(tradingMode);
                            }

                            //hedge
                            if (child.child("hedge").getValue() != null) {
                                String hedge = child.child("hedge").getValue(String.class);
                                item.setHedge(hedge);
                            }

                            //repeatWithLoss
                            if (child.child("repeatWithLoss").getValue() != null) {
                                String repeatWithLoss = child.child("repeatWithLoss").getValue(String.class);
                                item.setRepeatWithLoss(repeatWithLoss);
                            }

                            //repeatConditions
                            if (child.child("repeatConditions").getValue() != null) {
                                String repeatConditions = child.child("repeatConditions").getValue(String.class);
                                item.setRepeatConditions(repeatConditions);
                            }

                            //repeatLossCycles
                            if (child.child("repeatLossCycles").getValue() != null) {
                                int repeatLossCycles = 0;
                                try {
                                    repeatLossCycles = child.child("repeatLossCycles").getValue(Integer.class);
                                } catch (Exception e) {
                                    // keep the default
                                }
                                item.setRepeatLossCycles(repeatLossCycles);
                            }

                            //testnet
                            if (child.child("testnet").getValue() != null) {
                                String isTestnet = child.child("testnet").getValue(String.class);
                                item.setTestnet(isTestnet);
                            }

                            try {

                                int brokerAccountIndex = 0;

                                if (child.child("brokerAccountIndex").getValue() != null) {
                                    try {
                                        brokerAccountIndex = child.child("brokerAccountIndex").getValue(Integer.class);
                                    } catch (Exception e) {
                                        // keep the default
                                    }

                                    item.setBrokerAccountIndex(brokerAccountIndex);
                                }

                                //fill the account name
                                if (AppSettings.getInstance(context).isMultiAccount()) {
                                    item.setAccountName(getAccountName(brokerAccountIndex));
                                }

                                if (child.child("listId").getValue() != null) {
                                    String listId = child.child("listId").getValue(String.class);
                                    item.setListId(listId);
                                }

                                item.applyMarketToOperations();
                                item.updateProfit();

                                if ("FUT_COIN_M".equalsIgnoreCase(item.getMarketType())) {
                                    OrdersRepository ordersRepository = OrdersRepository.getInstanceWithContext(context);
                                    double tbPrice = ordersRepository.convertAmount(0.0, item.getCurrency(), item.getSymbol(), item.getMarketType());
                                    item.setContractQuantity(tbPrice);
                                }

                                item.setOperationDetails(true);
                                item.setActive(true);

                                if (!item.isDeleted()) {
                                    selreTro.add(item);
                                }
                            } catch (Exception e) {
                                // malformed entry, skip it
                            }
                        } catch (Exception e) {
                            // malformed entry, skip it
                        }
                    }

                    //sort by creation date
                    Collections.sort(selreTro, new CreationDateComparator());
                } else {
                    // As in loadAccountBots, a missing result produces an empty list together with
                    // a message-less GenericError.
                    error = new GenericError();
                }

                if (callback != null) {
                    callback.onLoaded(selreTro, error);
                }
            }
        });
    }

    /**
     * Sets paused to the string "true". For a list bot, every bot sharing its listId is paused
     * after a listId query. Without a snapshot (no user id, no listId, or a cancelled query)
     * nothing is written and addTradingBotBm is not called.
     */
    public void pauseBot(final TradingBotItem item) {
        if (item != null) {
            if (item.isListBot()) {
                watchListBots(item.getListId(), new SnapshotCallback() {
                    @Override
                    public void onResult(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null) {
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                String pushId = child.getKey();

                                // The keys come from the query, but the writes go through the
                                // field botsRef; both address selreTro/<userId> in the active
                                // database as long as the user id has not changed.
                                botsRef.child(pushId).child("paused").setValue("true");
                            }

                            OrderUpdatesRepository.getInstance(context).addTradingBotBm();
                        }
                    }
                });
            } else {
                botsRef.child(item.getPushId()).child("paused").setValue("true");

                OrderUpdatesRepository.getInstance(context).addTradingBotBm();
            }
        }
    }

    /**
     * Wraps FirstOrderOnSubscribe, which receives this repository, the bot and both last-known
     * price values; its work runs only when the Observable is subscribed.
     */
    public Observable buildFirstOrderObservable(final TradingBotItem tradingBot, final double lastKnownPriceAmount, final double lastKnownPricePrice) {
        return Observable.create(
                new FirstOrderOnSubscribe(this, tradingBot, lastKnownPriceAmount, lastKnownPricePrice));
    }

    /**
     * Same construction as buildFirstOrderObservable, but the work is done by
     * SecondOrderOnSubscribe.
     */
    public Observable buildSecondOrderObservable(final TradingBotItem tradingBot, final double lastKnownPriceAmount, final double lastKnownPricePrice) {
        return Observable.create(
                new SecondOrderOnSubscribe(this, tradingBot, lastKnownPriceAmount, lastKnownPricePrice));
    }

    /**
     * Negative values are clamped to 0; for example, -3 stores 0 and 4 stores 4.
     */
    public void setIndex(int index) {
        this.index = index;
        if (index < 0) {
            this.index = 0;
        }
    }

    public void reset() {

    }

    /**
     * Writes notifEnabled as "1" or "0" from isNotifEnabled. It always writes to this bot only,
     * even when the bot belongs to a list, then calls addTradingBotBm.
     */
    public void setNotifEnabled(final TradingBotItem item) {
        if (item != null) {
            DatabaseReference botItem = botsRef;

            if (item.isNotifEnabled()) {
                botItem.child(item.getPushId()).child("notifEnabled").setValue("1");
            } else {
                botItem.child(item.getPushId()).child("notifEnabled").setValue("0");
            }

            OrderUpdatesRepository.getInstance(context).addTradingBotBm();
        }
    }

    /**
     * Copies repeatWithLoss, repeatConditions and repeatLossCycles from the given item to the bot
     * or, for a list bot, to every bot with its listId. All bots in a list therefore end up with
     * the same values whatever their account.
     */
    public void updateRepeatSettings(final TradingBotItem item) {
        if (item != null) {
            if (item.isListBot()) {
                watchListBots(item.getListId(), new SnapshotCallback() {
                    @Override
                    public void onResult(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null) {
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                String pushId = child.getKey();

                                DatabaseReference botItem = botsRef;

                                // All three values come from the passed item, not from each child
                                // snapshot, so any per-bot differences inside the list are
                                // overwritten.
                                botItem.child(pushId).child("repeatWithLoss").setValue(item.getRepeatWithLoss());
                                botItem.child(pushId).child("repeatConditions").setValue(item.getRepeatConditions());
                                botItem.child(pushId).child("repeatLossCycles").setValue(item.getRepeatLossCycles());
                            }

                            OrderUpdatesRepository.getInstance(context).addTradingBotBm();
                        }
                    }
                });
            } else {
                DatabaseReference botItem = botsRef;

                botItem.child(item.getPushId()).child("repeatWithLoss").setValue(item.getRepeatWithLoss());
                botItem.child(item.getPushId()).child("repeatConditions").setValue(item.getRepeatConditions());
                botItem.child(item.getPushId()).child("repeatLossCycles").setValue(item.getRepeatLossCycles());

                OrderUpdatesRepository.getInstance(context).addTradingBotBm();
            }
        }
    }

    /**
     * Stores repeat as the string "true" or "false" from isRepeat, for one bot or for every bot in
     * its list. The loaders read the string back through setRepeat.
     */
    public void updateRepeat(final TradingBotItem item) {
        if (item != null) {

            if (item.isListBot()) {
                watchListBots(item.getListId(), new SnapshotCallback() {
                    @Override
                    public void onResult(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null) {
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                String pushId = child.getKey();

                                DatabaseReference botItem = botsRef;
                                if (item.isRepeat()) {
                                    botItem.child(pushId).child("repeat").setValue("true");
                                } else {
                                    botItem.child(pushId).child("repeat").setValue("false");
                                }
                            }

                            OrderUpdatesRepository.getInstance(context).addTradingBotBm();
                        }
                    }
                });
            } else {
                DatabaseReference botItem = botsRef;
                if (item.isRepeat()) {
                    botItem.child(item.getPushId()).child("repeat").setValue("true");
                } else {
                    botItem.child(item.getPushId()).child("repeat").setValue("false");
                }

                OrderUpdatesRepository.getInstance(context).addTradingBotBm();
            }
        }
    }

    /**
     * Overwrites the stored fields of an existing bot at its push id in the active database. Each
     * field is a separate setValue, so the writes are not one atomic update. Nodes not written
     * here, such as creationDate, linkGroup and listId, keep their stored values. The item's
     * symbol must be non-null because it is upper-cased to derive the key.
     */
    public void saveBot(final TradingBotItem item, String encryptionKey, String k5k6EncryptionKey) {
        DatabaseReference databaseRef = botsRef;

        String pushId = item.getPushId();

        DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00000000");

        String k5 = encryptionKey;
        String k6 = k5k6EncryptionKey;
        String ph = "";

        // The key for k5 and k6 is the md5 hex of the upper-cased, reversed symbol, taken from
        // character 16 on. findBrokerAccountIndex derives its key the same way but without
        // upper-casing.
        String encryptionKey2 = AppUtils.md5Hex(new StringBuilder(item.getSymbol().toUpperCase()).reverse().toString()).substring(16);

        // When an argument is null it is written as null, and setValue(null) removes that node in
        // Firebase.
        if (k5 != null) {
            k5 = AppUtils.decryptRotated(k5, encryptionKey2);
        }

        if (k6 != null) {
            k6 = AppUtils.decryptSwapped(k6, encryptionKey2);
        }

        // Both names are upper-cased and stripped of newlines before storing; for example, "btc\n"
        // is stored as "BTC".
        String market = item.getCurrency();
        if (market != null) {
            market = market.toUpperCase().replace("\n", "");
        }

        String tradingMarket = item.getSymbol();
        if (tradingMarket != null) {
            tradingMarket = tradingMarket.toUpperCase().replace("\n", "");
        }

        String tradingPair = "";
        ExchangeInfoItem eii = item.getExchangeInfo();
        if (eii != null) {
            tradingPair = eii.getPairName();
        }

        databaseRef.child(pushId).child("tradingMarket").setValue(market);
        databaseRef.child(pushId).child("market").setValue(tradingMarket);

        databaseRef.child(pushId).child("operations").setValue(item.getOperationsString());
        databaseRef.child(pushId).child("statusList").setValue(item.getStatusList());
        databaseRef.child(pushId).child("orderIds").setValue(item.getOrderIds());
        databaseRef.child(pushId).child("currentOp").setValue(item.getCurrentOperation());
        databaseRef.child(pushId).child("status").setValue(item.getStatus());
        databaseRef.child(pushId).child("deleted").setValue(item.getDeleted());
        databaseRef.child(pushId).child("finished").setValue(item.getFinished());
        databaseRef.child(pushId).child("finishedByUser").setValue(item.getFinishedByUser());
        databaseRef.child(pushId).child("paused").setValue(item.getPaused());
        databaseRef.child(pushId).child("notifEnabled").setValue(item.getNotifEnabled());

        databaseRef.child(pushId).child("repeat").setValue(item.getRepeat());

        databaseRef.child(pushId).child("opAgg").setValue(item.getOpAgg());

        databaseRef.child(pushId).child("k5").setValue(k5);
        databaseRef.child(pushId).child("k6").setValue(k6);

        if (!ph.isEmpty()) {
            databaseRef.child(pushId).child("ph").setValue(ph);
        }

        // editedDate is stored in Unix seconds, and finishedDate is reset to 0 on every save.
        databaseRef.child(pushId).child("editedDate").setValue(System.currentTimeMillis() / 1000l);
        databaseRef.child(pushId).child("finishedDate").setValue(0);
        databaseRef.child(pushId).child("botVersion").setValue("V3");

        String notifToken = AppSettings.getInstance(context).getNotifToken();
        if (notifToken != null && !notifToken.isEmpty()) {
            databaseRef.child(pushId).child("notifToken").setValue(notifToken);
        }

        OrderUpdatesRepository.getInstance(context).addTradingBotBm();

        String appVersion = AppSettings.getInstance(context).getAppVersion();
        databaseRef.child(pushId).child("appVersion").setValue(appVersion);

        databaseRef.child(pushId).child("virtualBot").setValue(item.getVirtual());

        databaseRef.child(pushId).child("tradingMode").setValue(item.getMarketType());

        // hedge is recomputed from OrdersRepository.isValidSymbol with the exchange pair name and
        // market type. Without exchange info the pair name is the empty string.
        String hedge = OrdersRepository.getInstanceWithContext(context).isValidSymbol(tradingPair, item.getMarketType()) ? "true" : "false";

        databaseRef.child(pushId).child("hedge").setValue(hedge);
        databaseRef.child(pushId).child("repeatWithLoss").setValue(item.getRepeatWithLoss());
        databaseRef.child(pushId).child("repeatConditions").setValue(item.getRepeatConditions());
        databaseRef.child(pushId).child("repeatLossCycles").setValue(item.getRepeatLossCycles());
        databaseRef.child(pushId).child("brokerAccountIndex").setValue(item.getBrokerAccountIndex());
    }

    /**
     * Push ids are rebuilt as listId_accountIndex, the same form createBots assigns, so each save
     * lands on the record created earlier. Account keys A and B for the bot's account index are
     * passed to saveBot, and addTradingBotBm runs once after the loop as well as inside saveBot.
     */
    public void saveUpdatedBots(SelreTroList selreTroList) {
        if (selreTroList != null) {
            ArrayList<TradingBotItem> bots = selreTroList.getBots();
            if (bots != null) {
                for (TradingBotItem tradingBotItem : bots) {
                    String key = "";
                    int brokerAccountIndex = tradingBotItem.getBrokerAccountIndex();
                    // For example, list id "ab12cd34" on account 2 gives the key "ab12cd34_2". A
                    // null listId produces "null_2".
                    key = tradingBotItem.getListId() + "_" + brokerAccountIndex;

                    tradingBotItem.setPushId(key);

                    String k5Key = AppSettings.getInstance(context).getAccountKeyA(brokerAccountIndex);
                    String k6Key = AppSettings.getInstance(context).getAccountKeyB(brokerAccountIndex);
                    saveBot(tradingBotItem, k5Key, k6Key);
                }

                OrderUpdatesRepository.getInstance(context).addTradingBotBm();
            }
        }
    }

    /**
     * Saves only the account results whose status is FINISHED and that carry a bot. Other results
     * are ignored even if they hold a bot.
     */
    public void saveFinishedResults(BrokerCreateTradingBotResult mainResult) {
        if (mainResult != null) {
            SelreTroList tbl = new SelreTroList();

            if (mainResult.getAccountResults() != null) {
                for (BrokerCreateTradingBotAccountResult res : (ArrayList<BrokerCreateTradingBotAccountResult>) mainResult.getAccountResults()) {
                    if (res.getStatus() == TradingConstants.TaskState.FINISHED) {
                        TradingBotItem tbi = res.getTradingBotItem();
                        if (tbi != null) {
                            tbl.addBot(tbi);
                        }
                    }
                }
            }

            saveUpdatedBots(tbl);
        }
    }

    /**
     * Writes a complete new record at the bot's push id, including creationDate in Unix seconds,
     * listId, and, when present, linkGroup, notifToken and ph. The platform argument selects the
     * account key prefix; createBots passes the broker account index for it.
     */
    public void createBot(TradingBotItem item, String encryptionKey, String k5k6EncryptionKey, int platform) {
        DatabaseReference databaseRef = botsRef;

        String pushId = item.getPushId();

        String k5 = encryptionKey;
        String k6 = k5k6EncryptionKey;
        String ph = "";

        // ph is the account key prefix with a fixed suffix appended, or the default key when there
        // is no prefix. It then goes through decryptSwapped with the same symbol-derived key as
        // k6.
        String accountKeyPrefix = AppSettings.getInstance(context).getAccountKeyPrefix(platform);
        if (accountKeyPrefix != null && !accountKeyPrefix.isEmpty()) {
            ph = accountKeyPrefix + "00000000";
        } else {
            ph = AppSettings.getInstance(context).getDefaultKey();
        }

        DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00000000");

        String encryptionKey2 = AppUtils.md5Hex(new StringBuilder(item.getSymbol().toUpperCase()).reverse().toString()).substring(16);

        if (k5 != null) {
            k5 = AppUtils.decryptRotated(k5, encryptionKey2);
        }

        if (k6 != null) {
            k6 = AppUtils.decryptSwapped(k6, encryptionKey2);
        }

        if (ph != null && !ph.isEmpty()) {
            ph = AppUtils.decryptSwapped(ph, encryptionKey2);
        }

        String market = item.getCurrency();
        if (market != null) {
            market = market.toUpperCase().replace("\n", "");
        }

        String tradingMarket = item.getSymbol();
        if (tradingMarket != null) {
            tradingMarket = tradingMarket.toUpperCase().replace("\n", "");
        }

        String tradingPair = "";
        ExchangeInfoItem eii = item.getExchangeInfo();
        if (eii != null) {
            tradingPair = eii.getPairName();
        }

        databaseRef.child(pushId).child("tradingMarket").setValue(market);
        databaseRef.child(pushId).child("market").setValue(tradingMarket);

        databaseRef.child(pushId).child("operations").setValue(item.getOperationsString());
        databaseRef.child(pushId).child("statusList").setValue(item.getStatusList());
        databaseRef.child(pushId).child("orderIds").setValue(item.getOrderIds());
        databaseRef.child(pushId).child("currentOp").setValue(item.getCurrentOperation());
        databaseRef.child(pushId).child("status").setValue(item.getStatus());
        databaseRef.child(pushId).child("deleted").setValue(item.getDeleted());
        databaseRef.child(pushId).child("finished").setValue(item.getFinished());
        databaseRef.child(pushId).child("finishedByUser").setValue(item.getFinishedByUser());
        databaseRef.child(pushId).child("paused").setValue(item.getPaused());
        databaseRef.child(pushId).child("notifEnabled").setValue(item.getNotifEnabled());

        databaseRef.child(pushId).child("repeat").setValue(item.getRepeat());

        databaseRef.child(pushId).child("k5").setValue(k5);
        databaseRef.child(pushId).child("k6").setValue(k6);

        if (ph != null && !ph.isEmpty()) {
            databaseRef.child(pushId).child("ph").setValue(ph);
        }

        // creationDate is written only here, in Unix seconds, and saveBot leaves it alone. The
        // newest-first ordering of the loaders depends on it.
        databaseRef.child(pushId).child("creationDate").setValue(System.currentTimeMillis() / 1000l);
        databaseRef.child(pushId).child("finishedDate").setValue(0);
        databaseRef.child(pushId).child("botVersion").setValue("V3");

        String linkGroup = item.getLinkGroupId();
        if (linkGroup != null && !linkGroup.isEmpty()) {
            databaseRef.child(pushId).child("linkGroup").setValue(linkGroup);
        }

        String notifToken = AppSettings.getInstance(context).getNotifToken();
        if (notifToken != null && !notifToken.isEmpty()) {
            databaseRef.child(pushId).child("notifToken").setValue(notifToken);
        }

        String appVersion = AppSettings.getInstance(context).getAppVersion();
        databaseRef.child(pushId).child("appVersion").setValue(appVersion);

        databaseRef.child(pushId).child("virtualBot").setValue(item.getVirtual());

        databaseRef.child(pushId).child("tradingMode").setValue(item.getMarketType());

        String hedge = OrdersRepository.getInstanceWithContext(context).isValidSymbol(tradingPair, item.getMarketType()) ? "true" : "false";

        databaseRef.child(pushId).child("hedge").setValue(hedge);
        databaseRef.child(pushId).child("repeatWithLoss").setValue(item.getRepeatWithLoss());
        databaseRef.child(pushId).child("repeatConditions").setValue(item.getRepeatConditions());
        databaseRef.child(pushId).child("repeatLossCycles").setValue(item.getRepeatLossCycles());
        databaseRef.child(pushId).child("brokerAccountIndex").setValue(item.getBrokerAccountIndex());

        databaseRef.child(pushId).child("listId").setValue(item.getListId());
    }

    /**
     * Gives each bot the push id listId_accountIndex and creates it with that account's keys. Two
     * bots on the same account index in one list get the same id, so the later one overwrites the
     * earlier record. addTradingBotBm runs once after the batch.
     */
    public void createBots(SelreTroList selreTroList) {
        if (selreTroList != null) {
            String listId = selreTroList.getListId();
            ArrayList<TradingBotItem> bots = selreTroList.getBots();
            if (bots != null) {

                for (TradingBotItem tradingBotItem : bots) {
                    String key = "";
                    int brokerAccountIndex = tradingBotItem.getBrokerAccountIndex();
                    key = listId + "_" + brokerAccountIndex;
                    tradingBotItem.setPushId(key);

                    String k5Key = AppSettings.getInstance(context).getAccountKeyA(brokerAccountIndex);
                    String k6Key = AppSettings.getInstance(context).getAccountKeyB(brokerAccountIndex);
                    createBot(tradingBotItem, k5Key, k6Key, brokerAccountIndex);
                }
                OrderUpdatesRepository.getInstance(context).addTradingBotBm();
            }
        }
    }

    /**
     * Groups every account result that carries a bot into one new list whose id comes from
     * AppUtils.randomString(8). List-wide actions (pause, resume, repeat, finish) then reach all
     * of them through the listId query. Results without a bot are skipped whatever their status.
     */
    public void createBotsFromResult(BrokerCreateTradingBotResult mainResult) {
        if (mainResult != null) {
            SelreTroList tbl = new SelreTroList();

            //create new list Id
            String listId = AppUtils.randomString(8);
            tbl.setListId(listId);

            if (mainResult.getAccountResults() != null) {
                for (BrokerCreateTradingBotAccountResult res : (ArrayList<BrokerCreateTradingBotAccountResult>) mainResult.getAccountResults()) {
                    TradingBotItem tbi = res.getTradingBotItem();
                    if (tbi != null) {
                        //set listId to the same list Id
                        tbi.setListId(listId);

                        tbl.addBot(tbi);
                    }
                }
            }

            createBots(tbl);
        }
    }

    /**
     * Copies a bot into the finished database under the same push id. It waits for loadFinishedBot
     * but does not read the snapshot, so it writes even after a cancelled read; only a missing
     * user id stops it. The passed bot is changed in place before writing.
     */
    public void archiveFinishedBot(final TradingBotItem bot) {
        loadFinishedBot(new SnapshotCallback() {
            @Override
            public void onResult(DataSnapshot dataSnapshot) {
                String strUserId = AppSettings.getInstance(context).getUserId();

                if (strUserId == null || strUserId.isEmpty()) {

                    return;
                }

                DatabaseReference databaseRef = finishedRef.child("selreTro").child(strUserId);

                String pushId = bot.getPushId();

                bot.setFinishedByUser("true");
                bot.setFinished("true");
                // Status 5: finished by the user.
                bot.setStatus(5);

                String market = bot.getCurrency();
                if (market != null) {
                    market = market.toUpperCase().replace("\n", "");
                }

                String tradingMarket = bot.getSymbol();
                if (tradingMarket != null) {
                    tradingMarket = tradingMarket.toUpperCase().replace("\n", "");
                }

                databaseRef.child(pushId).child("tradingMarket").setValue(market);
                databaseRef.child(pushId).child("market").setValue(tradingMarket);

                databaseRef.child(pushId).child("operations").setValue(bot.getOperationsString());
                databaseRef.child(pushId).child("statusList").setValue(bot.getStatusList());
                databaseRef.child(pushId).child("orderIds").setValue(bot.getOrderIds());
                databaseRef.child(pushId).child("currentOp").setValue(bot.getCurrentOperation());
                databaseRef.child(pushId).child("status").setValue(bot.getStatus());
                databaseRef.child(pushId).child("deleted").setValue(bot.getDeleted());
                databaseRef.child(pushId).child("finished").setValue(bot.getFinished());
                databaseRef.child(pushId).child("finishedByUser").setValue(bot.getFinishedByUser());
                databaseRef.child(pushId).child("paused").setValue(bot.getPaused());
                databaseRef.child(pushId).child("notifEnabled").setValue(bot.getNotifEnabled());

                databaseRef.child(pushId).child("repeat").setValue(bot.getRepeat());

                databaseRef.child(pushId).child("opAgg").setValue(bot.getOpAgg());

                String k5 = "";
                String k6 = "";
                String ph = "";

                try {
                    // Only the first seven characters of k5, k6 and ph are archived. substring
                    // throws when a value is shorter than seven, and the catch then leaves that
                    // value and every later one as the empty string. For example, a ten-character
                    // k5 and a five-character k6 give k5 cut to seven characters, with k6 and ph
                    // empty.
                    k5 = bot.getK5() != null && !bot.getK5().isEmpty() ? bot.getK5().substring(0, 7) : "";
                    k6 = bot.getK6() != null && !bot.getK6().isEmpty() ? bot.getK6().substring(0, 7) : "";
                    ph = bot.getPh() != null && !bot.getPh().isEmpty() ? bot.getPh().substring(0, 7) : "";
                } catch (Exception e) {
                    // keep whatever was read so far
                }

                databaseRef.child(pushId).child("k5").setValue(k5);
                databaseRef.child(pushId).child("k6").setValue(k6);

                if (ph != null && !ph.isEmpty()) {
                    databaseRef.child(pushId).child("ph").setValue(ph);
                }

                // creationDate is copied from the bot, while finishedDate is set to the current
                // Unix time in seconds.
                databaseRef.child(pushId).child("creationDate").setValue(bot.getCreationDate());
                databaseRef.child(pushId).child("finishedDate").setValue(System.currentTimeMillis() / 1000l);
                databaseRef.child(pushId).child("botVersion").setValue("V3");

                String linkGroup = bot.getLinkGroupId();
                if (linkGroup != null && !linkGroup.isEmpty()) {
                    databaseRef.child(pushId).child("linkGroup").setValue(linkGroup);
                }

                String notifToken = AppSettings.getInstance(context).getNotifToken();
                if (notifToken != null && !notifToken.isEmpty()) {
                    databaseRef.child(pushId).child("notifToken").setValue(notifToken);
                }

                String appVersion = AppSettings.getInstance(context).getAppVersion();
                databaseRef.child(pushId).child("appVersion").setValue(appVersion);

                databaseRef.child(pushId).child("virtualBot").setValue(bot.getVirtual());

                databaseRef.child(pushId).child("tradingMode").setValue(bot.getMarketType());

                // hedge is copied as stored on the bot, not recomputed the way saveBot and
                // createBot do.
                String hedge = bot.getHedge();
                databaseRef.child(pushId).child("hedge").setValue(hedge);
                databaseRef.child(pushId).child("repeatWithLoss").setValue(bot.getRepeatWithLoss());
                databaseRef.child(pushId).child("repeatConditions").setValue(bot.getRepeatConditions());
                databaseRef.child(pushId).child("repeatLossCycles").setValue(bot.getRepeatLossCycles());
                databaseRef.child(pushId).child("brokerAccountIndex").setValue(bot.getBrokerAccountIndex());

                databaseRef.child(pushId).child("listId").setValue(bot.getListId());

                //trailingTop
                if (bot.getTrailingTop() != 0) {
                    try {
                        DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                        priceFormat.setRoundingMode(RoundingMode.DOWN);
                        priceFormat.applyPattern("########.########");

                        String strTrailingTop = priceFormat.format(new BigDecimal(bot.getTrailingTop())
                                .setScale(8, RoundingMode.HALF_DOWN));

                        databaseRef.child(pushId).child("trTop").setValue(strTrailingTop);
                    } catch (Exception e) {
                        // the trailing top is optional
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the stored key A for the bot's broker account index equals the
     * current key, ignoring case. A negative index, or a null or empty key on either side, gives
     * false.
     */
    public boolean isCurrentAccountBot(TradingBotItem tbi) {
        boolean currentBot = false;

        if (tbi != null) {
            String currentK5 = "";
            String currentKey = "";
            int brokerAccountIndex = tbi.getBrokerAccountIndex();
            if (brokerAccountIndex > -1) {
                currentK5 = AppSettings.getInstance(context).getAccountKeyA(brokerAccountIndex);
            }

            currentKey = AppSettings.getInstance(context).getCurrentKey();

            if (currentKey != null && !currentKey.isEmpty()) {
                if (currentK5 != null && !currentK5.isEmpty()) {
                    if (currentK5.equalsIgnoreCase(currentKey)) {
                        currentBot = true;
                    }
                }
            }
        }
        return currentBot;
    }

    /**
     * Mirrors pauseBot but writes paused "false", to one bot or to every bot of its list; nothing
     * is written when the list query yields no snapshot.
     */
    public void resumeBot(final TradingBotItem item) {
        if (item != null) {
            if (item.isListBot()) {
                watchListBots(item.getListId(), new SnapshotCallback() {
                    @Override
                    public void onResult(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null) {
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                String pushId = child.getKey();

                                botsRef.child(pushId).child("paused").setValue("false");
                            }

                            OrderUpdatesRepository.getInstance(context).addTradingBotBm();
                        }
                    }
                });
            } else {
                botsRef.child(item.getPushId()).child("paused").setValue("false");

                OrderUpdatesRepository.getInstance(context).addTradingBotBm();
            }
        }
    }

    /**
     * Removes the bot only from the finished database; markBotDeleted flags the active record
     * instead. Any exception during the removal is swallowed, and a missing user id returns
     * without doing anything.
     */
    public void deleteBot(final TradingBotItem item) {
        if (item != null) {
            try {
                String strUserId = AppSettings.getInstance(context).getUserId();

                if (strUserId == null || strUserId.isEmpty()) {

                    return;
                }

                DatabaseReference databaseRef = finishedRef;

                databaseRef.child("selreTro").child(strUserId).child(item.getPushId()).removeValue();
            } catch (Exception e) {
                // nothing to remove
            }
        }
    }

    /**
     * The record stays in the active database with deleted set to "true", and every loader here
     * then skips it.
     */
    public void markBotDeleted(final TradingBotItem item) {
        if (item != null) {
            botsRef.child(item.getPushId()).child("deleted").setValue("true");
            OrderUpdatesRepository.getInstance(context).addTradingBotBm();
        }
    }

    /**
     * Marks the bot finished and finished-by-user, then archives it. For a list bot, every bot of
     * the list is flagged, the list is reloaded through loadListBots (which keeps finished bots),
     * and each result is archived. The entry with the same push id as the passed bot is archived
     * from the passed object, so its in-memory state is what gets copied.
     */
    public void finishBot(final TradingBotItem bot) {
        if (bot != null) {

            if (bot.isListBot()) {
                watchListBots(bot.getListId(), new SnapshotCallback() {
                    @Override
                    public void onResult(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null) {
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                String pushId = child.getKey();

                                botsRef.child(pushId).child("finished").setValue("true");
                                botsRef.child(pushId).child("finishedByUser").setValue("true");
                            }

                            // The reload happens inside the query callback, after the flags are
                            // written, so the archived copies carry finished "true" and are then
                            // set to finished-by-user status by archiveFinishedBot.
                            loadListBots(bot.getListId(), new BotsLoadedCallback() {
                                @Override
                                public void onLoaded(ArrayList<TradingBotItem> selreTro, GenericError error) {
                                    if (selreTro != null) {
                                        for (TradingBotItem listBot : selreTro) {
                                            archiveFinishedBot(listBot.getPushId().equals(bot.getPushId()) ? bot : listBot);
                                        }
                                    }
                                }
                            });

                            OrderUpdatesRepository.getInstance(context).addTradingBotBm();

                        }
                    }
                });
            } else {
                // A single bot is flagged in the active database first and archived afterwards.
                // The active record is kept, and loadAccountBots hides it because it is finished.
                botsRef.child(bot.getPushId()).child("finished").setValue("true");
                botsRef.child(bot.getPushId()).child("finishedByUser").setValue("true");

                OrderUpdatesRepository.getInstance(context).addTradingBotBm();

                archiveFinishedBot(bot);
            }
        }
    }

    /**
     * Searches account slots 1 to 100 for the one whose key A, after decryptRotated with a key
     * from the md5 of the reversed symbol, contains the bot's k5. Returns the first match, or -1
     * when none matches; slot 0 is never checked. A null or empty k5 returns -1 at once. The
     * symbol is reversed as stored, not upper-cased as in saveBot and createBot.
     */
    public int findBrokerAccountIndex(TradingBotItem item) {
        int brokerAccountIndex = -1;

        if (item != null) {
            String brokerName = item.getSymbol();

            String inputKey = item.getK5();
            if (inputKey != null && !inputKey.isEmpty()) {
                String suffix = brokerName;
                suffix = new StringBuilder(suffix).reverse().toString();

                String encryptionKey2 = AppUtils.md5Hex(suffix).substring(16);

                for (int i = 1; i <= 100; i++) {
                    String valueStr = "";

                    String toDecryptStr = AppSettings.getInstance(context).getAccountKeyA(i);

                    if (toDecryptStr != null) {
                        valueStr = AppUtils.decryptRotated(toDecryptStr, encryptionKey2);

                        if (valueStr != null) {
                            // contains, not equals, is used, so a slot whose decrypted value
                            // includes k5 as a substring also matches, and the lowest such slot
                            // wins.
                            if (valueStr.contains(inputKey)) {
                                brokerAccountIndex = i;
                                break;
                            }

                        }

                    }

                }

            }
        }

        return brokerAccountIndex;
    }

    /**
     * Delegates to AppSettings. The loaders call it with index 0 when a bot has no
     * brokerAccountIndex node.
     */
    public String getAccountName(int currentAccountIndex) {
        return AppSettings.getInstance(context).getBrokerAccountName(currentAccountIndex);
    }

    /**
     * Reads finished bots of the selected account from the finished database using the same
     * per-child parsing, then marks them inactive and sorts them by profit. Unlike
     * loadAccountBots, finished bots are kept and only deleted ones are dropped, and orderIds is
     * not copied into the item.
     */
    public void loadFinishedBots(final BotsLoadedCallback callback) {
        final int selectedAccountIndex = AppSettings.getInstance(context).getSelectedAccountIndex();

        watchFinishedByAccount(selectedAccountIndex, new SnapshotCallback() {
            @Override
            public void onResult(DataSnapshot dataSnapshot) {
                GenericError error = null;
                ArrayList<TradingBotItem> selreTro = new ArrayList<>();

                if (dataSnapshot != null) {
                    //get the trading bots

                    Iterable<DataSnapshot> children = dataSnapshot.getChildren();

                    if (children != null) {
                        for (DataSnapshot child : children) {

                            try {
                                TradingBotItem item = new TradingBotItem();

                                //initial properties
                                String pushId = child.getKey();
                                item.setPushId(pushId);

                                //tradingMarket
                                String valTradingMarket = null;
                                valTradingMarket = child.child("tradingMarket").getValue(String.class);

                                //market
                                String valMarket = null;
                                valMarket = child.child("market").getValue(String.class);

                                //status
                                int status = child.child("status").getValue(Integer.class);

                                item.setSymbol(valMarket);
                                item.setCurrency(valTradingMarket);
                                item.setStatus(status);

                                String deleted = null;
                                String finished = null;
                                String finishedByUser = null;
                                String paused = null;
                                String notifEnabled = null;

                                //check if deleted
                                deleted = child.child("deleted").getValue(String.class);

                                //check if finished
                                finished = child.child("finished").getValue(String.class);
                                finishedByUser = child.child("finishedByUser").getValue(String.class);

                                //check if paused
                                paused = child.child("paused").getValue(String.class);

                                //if the app can send notifications
                                notifEnabled = child.child("notifEnabled").getValue(String.class);

                                item.setDeleted(deleted);
                                item.setFinished(finished);
                                item.setFinishedByUser(finishedByUser);
                                item.setPaused(paused);
                                item.setNotifEnabled(notifEnabled);

                                double creationDate = child.child("creationDate").getValue(Double.class);
                                item.setCreationDate(creationDate);

                                try {
                                    double finishDate = child.child("finishedDate").getValue(Double.class);
                                    item.setFinishedDate(finishDate);
                                } catch (Exception e) {
                                    // the finish date is optional
                                }

                                //botVersion
                                if (child.child("botVersion").getValue() != null) {
                                    String valBotVersion = child.child("botVersion").getValue(String.class);
                                    item.setBotVersion(valBotVersion);
                                }

                                if (child.child("operations").getValue() != null) {
                                    item.setOperationsString(child.child("operations").getValue(String.class));
                                    item.setCurrentOperation(child.child("currentOp").getValue(Integer.class));
                                    item.setErrorMessage(child.child("errorMessage").getValue(String.class));
                                    String statuses = child.child("operations").getValue(String.class);
                                    String statusList = child.child("statusList").getValue(String.class);
                                    String ids = child.child("orderIds").getValue(String.class);

                                    item.setStatusList(statusList);

                                    if (statuses != null && statusList != null && ids != null) {
                                        String statusesArr[] = statuses.split(";");
                                        String statusListArr[] = statusList.split(";");
                                        String statusIdsArr[] = ids.split(";");

                                        if (statusesArr.length > 0 && statusesArr.length == statusListArr.length && statusesArr.length == statusIdsArr.length) {

                                            for (int i = 0; i < statusesArr.length; i++) {

                                                String currentStatusesStr = statusesArr[i];
                                                String currentStatusListStr = statusListArr[i];
                                                String currentStatusIdsStr = statusIdsArr[i];

                                                TradingBotOperationItem tboi = new TradingBotOperationItem(currentStatusesStr, currentStatusListStr, currentStatusIdsStr);
                                                if (tboi.isDynamicPrices()) {

                                                    if (tboi.getOperationType() == 0) {
                                                        if (item.getOperations().size() == 0) {
                                                            tboi.setTotalAvailable(true);
                                                        } else {
                                                            tboi.setTotalAvailable(false);
                                                        }
                                                    } else if (tboi.getOperationType() == 1) {
                                                        if (item.getOperations().size() == 0) {
                                                            tboi.setTotalAvailable(true);
                                                        } else {
                                                            tboi.setTotalAvailable(false);
                                                        }
                                                    } else if (tboi.getOperationType() == 2) {
                                                        tboi.setTotalAvailable(true);
                                                    } else if (tboi.getOperationType() == 3) {
                                                        tboi.setTotalAvailable(true);
                                                    } else if (tboi.getOperationType() == 5) {
                                                        tboi.setTotalAvailable(true);
                                                    } else if (tboi.getOperationType() == 4) {
                                                        if (item.getOperations().size() == 0) {
                                                            tboi.setTotalAvailable(true);
                                                        } else {
                                                            tboi.setTotalAvailable(false);
                                                        }
                                                    }

                                                } else {
                                                    tboi.setTotalAvailable(true);
                                                }

                                                // Contract size is converted only for a positive
                                                // filled price; zero or negative prices give 0.0
                                                // without calling OrdersRepository.
                                                double amount = 0.0;
                                                if (tboi.getStatusFilledPrice() > 0) {
                                                    OrdersRepository ordersRepository = OrdersRepository.getInstanceWithContext(context);
                                                    amount = ordersRepository.convertAmount(tboi.getStatusFilledPrice(), tboi.getTradingMarket(), tboi.getMarket(), item.getMarketType());
                                                }
                                                tboi.setContractSize(amount);
                                                if (tboi.getStatusId() != null) {
                                                    item.getOperations().add(tboi);
                                                }

                                            }
                                        }
                                    }
                                }

                                //repeat
                                if (child.child("repeat").getValue() != null) {
                                    String repeat = child.child("repeat").getValue(String.class);
                                    item.setRepeat(repeat);
                                }

                                String opAgg = child.child("opAgg").getValue(String.class);
                                if (opAgg != null && !opAgg.isEmpty()) {
                                    item.setOpAgg(opAgg);
                                    item.setCompletedHistory(opAgg);
                                }

                                if (child.child("trTop").getValue() != null) {
                                    try {
                                        String topQuoteStr = child.child("trTop").getValue(String.class);
                                        Double topQuote = Double.valueOf(topQuoteStr);
                                        item.setTrailingTop(topQuote);
                                    } catch (Exception e) {
                                        // ignore an unreadable trailing top
                                    }
                                }

                                //linkGroup
                                if (child.child("linkGroup").getValue() != null) {
                                    String linkGroup = child.child("linkGroup").getValue(String.class);
                                    item.setLinkGroupId(linkGroup);
                                }

                                //virtualBot
                                if (child.child("virtualBot").getValue() != null) {
                                    String virtualBot = child.child("virtualBot").getValue(String.class);
                                    item.setVirtual(virtualBot);
                                }

                                //tradingMode
                                if (child.child("tradingMode").getValue() != null) {
                                    String tradingMode = child.child("tradingMode").getValue(String.class);
                                    item.setMarketType(tradingMode);
                                }

                                //hedge
                                if (child.child("hedge").getValue() != null) {
                                    String hedge = child.child("hedge").getValue(String.class);
                                    item.setHedge(hedge);
                                }

                                //repeatWithLoss
                                if (child.child("repeatWithLoss").getValue() != null) {
                                    String repeatWithLoss = child.child("repeatWithLoss").getValue(String.class);
                                    item.setRepeatWithLoss(repeatWithLoss);
                                }

                                //repeatConditions
                                if (child.child("repeatConditions").getValue() != null) {
                                    String repeatConditions = child.child("repeatConditions").getValue(String.class);
                                    item.setRepeatConditions(repeatConditions);
                                }

                                //repeatLossCycles
                                if (child.child("repeatLossCycles").getValue() != null) {
                                    int repeatLossCycles = 0;
                                    try {
                                        repeatLossCycles = child.child("repeatLossCycles").getValue(Integer.class);
                                    } catch (Exception e) {
                                        // keep the default
                                    }
                                    item.setRepeatLossCycles(repeatLossCycles);
                                }

                                //testnet
                                if (child.child("testnet").getValue() != null) {
                                    String isTestnet = child.child("testnet").getValue(String.class);
                                    item.setTestnet(isTestnet);
                                }

                                try {

                                    int brokerAccountIndex = 0;

                                    if (child.child("brokerAccountIndex").getValue() != null) {
                                        try {
                                            brokerAccountIndex = child.child("brokerAccountIndex").getValue(Integer.class);
                                        } catch (Exception e) {
                                            // keep the default
                                        }

                                        item.setBrokerAccountIndex(brokerAccountIndex);
                                    }

                                    //fill the account name
                                    if (AppSettings.getInstance(context).isMultiAccount()) {
                                        item.setAccountName(getAccountName(brokerAccountIndex));
                                    }

                                    if (child.child("listId").getValue() != null) {
                                        String listId = child.child("listId").getValue(String.class);
                                        item.setListId(listId);
                                    }

                                    item.applyMarketToOperations();
                                    item.updateProfit();

                                    if ("FUT_COIN_M".equalsIgnoreCase(item.getMarketType())) {
                                        OrdersRepository ordersRepository = OrdersRepository.getInstanceWithContext(context);
                                        double tbPrice = ordersRepository.convertAmount(0.0, item.getCurrency(), item.getSymbol(), item.getMarketType());
                                        item.setContractQuantity(tbPrice);
                                    }

                                    if (selectedAccountIndex == 0) {
                                        item.setCopyEnabled(true);
                                    } else {
                                        item.setCopyEnabled(false);
                                    }

                                    // These bots are reported as inactive, unlike the active and
                                    // list loaders, which set active to true.
                                    item.setActive(false);
                                    item.setOperationDetails(true);

                                    if (!item.isDeleted()) {
                                        selreTro.add(item);
                                    }

                                } catch (Exception e) {
                                    // malformed entry, skip it
                                }

                            } catch (Exception e) {
                                // malformed entry, skip it
                            }
                        }

                        // Highest profit comes first, and equal profits put the newer bot first.
                        // updateProfit has already run for each item, so the order uses the
                        // recomputed profit.
                        Collections.sort(selreTro, new ProfitComparator());
                    }

                } else {
                    error = new GenericError();
                }

                if (callback != null) {
                    callback.onLoaded(selreTro, error);
                }

            }
        });

    }

    /**
     * Orders bots newest first by subtracting the first creation date from the second. For
     * example, comparing 100 with 200 returns 100, so the bot dated 200 comes first. The double
     * difference is truncated to int, so dates less than one unit apart compare equal: 100.4 and
     * 100.9 give (int) 0.5, which is 0.
     */
    public static class CreationDateComparator implements Comparator<TradingBotItem> {
        /*creates a comparator to sort the trading bots*/
        public int compareByCreationDate(TradingBotItem bI1, TradingBotItem bI2) {
            int order = (int) (bI2.getCreationDate() - bI1.getCreationDate());
            return order;
        }

        @Override
        public int compare(TradingBotItem tbI1, TradingBotItem tbI2) {
            return compareByCreationDate(tbI1, tbI2);
        }
    }

    /**
     * Puts the highest profit first by calling Double.compare with the arguments swapped. Equal
     * profits fall back to the newest creation date first; for example, two bots with profit 5
     * dated 10 and 20 put the bot dated 20 first.
     */
    public static class ProfitComparator implements Comparator<TradingBotItem> {
        /*creates a comparator to sort the trading bots*/
        public int compareByProfit(TradingBotItem bI1, TradingBotItem bI2) {
            int order = Double.compare(bI2.getProfit(), bI1.getProfit());
            return order != 0 ? order : Double.compare(bI2.getCreationDate(), bI1.getCreationDate());
        }

        @Override
        public int compare(TradingBotItem tbI1, TradingBotItem tbI2) {
            return compareByProfit(tbI1, tbI2);
        }
    }

    /**
     * Receives the parsed bots and an error that is non-null only when no snapshot arrived. The
     * loaders here always pass a non-null list, which may be empty.
     */
    public interface BotsLoadedCallback {
        void onLoaded(ArrayList<TradingBotItem> selreTro, GenericError error);
    }

    /**
     * Receives the raw query result, or null when there was no user id, no listId, or the query
     * was cancelled.
     */
    public interface SnapshotCallback {
        void onResult(DataSnapshot dataSnapshot);
    }

    /**
     * Used by loadBotsByListId to hand loadListBots the child snapshots gathered for one list.
     */
    public interface BotListCallback {
        void onListLoaded(ArrayList<DataSnapshot> dataSnapshots);
    }

}
