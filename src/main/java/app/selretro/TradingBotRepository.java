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

public class TradingBotRepository {

    private static TradingBotRepository instance;

    /**
     * Private constructor
     */
    private TradingBotRepository() {

    }

    private Context context = null;

    private DatabaseReference rootRef;
    private DatabaseReference botsRef;
    private DatabaseReference finishedRef;

    private ValueEventListener accountIndexListener;
    private ValueEventListener listIdListener;
    private ValueEventListener finishedAccountIndexListener;
    private ValueEventListener finishedListIdListener;

    private int index;

    DecimalFormat priceFormat;

    SnapshotCallback pendingCallback;

    private Observable createTradeMasterConfig(final TradingBotItem tradingBot) {
        return Observable.create(new Observable.OnSubscribe<BrokerTradeMasterConfig>() {
            @Override
            public void call(Subscriber<? super BrokerTradeMasterConfig> subscriber) {
                BrokerTradeMasterConfig config = new BrokerTradeMasterConfig();
                config.r(tradingBot.L0());
                config.o(tradingBot.T());
                config.s(AppSettings.getInstance(context).getApiKey());
                TradingBotOperationItem botOperationItem = tradingBot.G();
                double price = 0.0;
                if (botOperationItem != null) {
                    double assets = botOperationItem.D();
                    if (assets > 0) {
                        price = botOperationItem.P() / assets;
                    }
                    config.m(botOperationItem.u());
                }
                config.k(price);

                subscriber.onNext(config);
                subscriber.onCompleted();
            }
        });
    }

    private void initDatabases() {
        rootRef = FirebaseDatabase.getInstance("https://bots-db.example/").getReference();
        finishedRef = FirebaseDatabase.getInstance("https://bots-finished-db.example/").getReference();

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(TradingConstants.DefaultLocale.defaultLocale);
        symbols.setDecimalSeparator('.');
        priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.setDecimalFormatSymbols(symbols);
        priceFormat.setGroupingUsed(false);
        priceFormat.applyPattern("0.########");

        String strUserId = AppSettings.getInstance(context).getUserId();

        DatabaseReference usersRef = rootRef.child("selreTro");
        botsRef = usersRef.child(strUserId);
        botsRef.keepSynced(true);
    }

    private boolean isFuturesCoinM(String market) {
        if (market != null) {
            if (market.equalsIgnoreCase("FUT_COIN_M")) {
                return true;
            } else if (AppUtils.isFuturesType(market)) {

            }
        }

        return false;
    }

    private Observable buildAccountBotObservable(final TradingBotItem tradingBot, final double lastKnownPriceAmount, final double lastKnownPricePrice, final boolean isVirtual, final BrokerCreateTradingBotAccountResult result, final BrokerCreateTradingBotResult mainResult) {
        return Observable.create(new BuildAccountBotObservable(this, result, mainResult, tradingBot, isVirtual, lastKnownPriceAmount, lastKnownPricePrice));
    }

    private Observable createAccountBotsObservable(final TradingBotItem tradingBot, final double lastKnownPriceAmount, final double lastKnownPricePrice, final boolean isVirtual, final ArrayList<BrokerCreateTradingBotAccountResult> accountResults, final BrokerCreateTradingBotResult mainResult) {
        return Observable.create(new Observable.OnSubscribe<BrokerCreateTradingBotAccountResult>() {
            @Override
            public void call(final Subscriber<? super BrokerCreateTradingBotAccountResult> subscriber) {
                final CompositeSubscription compositeSubscription = new CompositeSubscription();
                ArrayList<Observable> accountObservables = new ArrayList<>();
                for (BrokerCreateTradingBotAccountResult res : accountResults) {
                    long delayMillis = 0;
                    if (res.a() != 0) {
                        delayMillis = Double.valueOf(AppSettings.getInstance(context).getDelaySeconds() * 1000.0).longValue();
                    }
                    Observable accountObservable = buildAccountBotObservable(tradingBot, lastKnownPriceAmount, lastKnownPricePrice, isVirtual, res, mainResult).delaySubscription(delayMillis, TimeUnit.MILLISECONDS);
                    accountObservables.add(accountObservable);
                }
                Observable observable = Observable.from(accountObservables);

                final int[] position = {0};

                compositeSubscription.add(
                        Observable.concat(observable)
                                .onBackpressureBuffer()
                                .doOnSubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        final BrokerCreateTradingBotAccountResult r = accountResults.get(position[0]);
                                        r.n();
                                        r.o(context.getString(R.string.executing) + "... ");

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
                                        final BrokerCreateTradingBotAccountResult r = accountResults.get(position[0]);

                                        GenericError error = new GenericError();
                                        error.f(context.getString(R.string.error_generic_broker_trade));

                                        r.k(error);
                                        r.l(TradingConstants.TaskState.ERROR);

                                        subscriber.onNext(r);
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        BrokerCreateTradingBotAccountResult res = (BrokerCreateTradingBotAccountResult) o;

                                        if (res.a() == 0 && res.g()) {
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

    private boolean isAccountEligible(String market) {
        boolean includeBot = false;

        if (market != null) {
            BrokerInfoAccountItem iai = AppSettings.getInstance(context).getBrokerInfoAccount();
            if (iai != null) {
                if (iai.d()) {
                    includeBot = true;
                } else if (market.equalsIgnoreCase("FUTURES") || market.equalsIgnoreCase("FUT_COIN_M")) {
                    //check if it has futures
                    if (iai.g()) {
                        includeBot = true;
                    }

                } else {
                    if (iai.h()) {
                        includeBot = true;
                    }
                }

            }
        }
        return includeBot;
    }

    private void loadFinishedBot(final SnapshotCallback callback) {
        String strUserId = AppSettings.getInstance(context).getUserId();

        if (strUserId == null || strUserId.isEmpty()) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        DatabaseReference usersRef = finishedRef.child("selreTro");
        final DatabaseReference botsRef = usersRef.child(strUserId);
        botsRef.keepSynced(true);

        botsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (callback != null) {
                    callback.onResult(dataSnapshot);
                }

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

    private void loadBotsByListId(final String listId, final BotListCallback callback) {
        ArrayList<DataSnapshot> list = new ArrayList<>();

        watchListBots(listId, new ListCollector(this, list, listId, callback));
    }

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

            Query query = botsRef.orderByChild("brokerAccountIndex").equalTo(selectedAccountIndex);
            query.addValueEventListener(finishedAccountIndexListener);
        }
    }

    private void watchListBots(final String listId, final SnapshotCallback callback) {
        String strUserId = AppSettings.getInstance(context).getUserId();

        DatabaseReference baseRef = rootRef;

        DatabaseReference usersRef = baseRef.child("selreTro");
        final DatabaseReference botsRef = usersRef.child(strUserId);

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

        botsRef.keepSynced(true);
        listIdListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (listIdListener != null) {
                    botsRef.removeEventListener(listIdListener);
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
                    botsRef.removeEventListener(listIdListener);
                }
            }
        };

        Query query = botsRef.orderByChild("listId").equalTo(listId);
        query.addValueEventListener(listIdListener);
    }

    private void watchBotsByAccount(final int selectedAccountIndex, final SnapshotCallback callback) {
        String strUserId = AppSettings.getInstance(context).getUserId();

        DatabaseReference usersRef = rootRef.child("selreTro");
        final DatabaseReference botsRef = usersRef.child(strUserId);

        pendingCallback = callback;

        if (strUserId == null || strUserId.isEmpty()) {

            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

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

                        try {
                            TradingBotItem item = new TradingBotItem();

                            //initial properties
                            String pushId = child.getKey();
                            item.L1(pushId);

                            //tradingMarket
                            String valTradingMarket = null;
                            valTradingMarket = child.child("tradingMarket").getValue(String.class);

                            //market
                            String valMarket = null;
                            valMarket = child.child("market").getValue(String.class);

                            //status
                            int status = child.child("status").getValue(Integer.class);

                            item.d2(valMarket);
                            item.Z2(valTradingMarket);
                            item.U2(status);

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

                            item.D1(deleted);
                            item.G1(finished);
                            item.H1(finishedByUser);
                            item.K2(paused);
                            item.e2(notifEnabled);

                            double creationDate = child.child("creationDate").getValue(Double.class);
                            item.B1(creationDate);

                            try {
                                double finishDate = child.child("finishedDate").getValue(Double.class);
                                item.I1(finishDate);
                            } catch (Exception e) {
                                // the finish date is optional
                            }

                            //botVersion
                            if (child.child("botVersion").getValue() != null) {
                                String valBotVersion = child.child("botVersion").getValue(String.class);
                                item.y1(valBotVersion);
                            }

                            //key5
                            if (child.child("k5").getValue() != null) {
                                String valK5 = child.child("k5").getValue(String.class);
                                item.X1(valK5);
                            }

                            //key6
                            if (child.child("k6").getValue() != null) {
                                String valK6 = child.child("k6").getValue(String.class);
                                item.Y1(valK6);
                            }

                            if (child.child("operations").getValue() != null) {
                                item.H2(child.child("operations").getValue(String.class));
                                item.C1(child.child("currentOp").getValue(Integer.class));
                                item.E1(child.child("errorMessage").getValue(String.class));
                                String statuses = child.child("operations").getValue(String.class);
                                String statusList = child.child("statusList").getValue(String.class);
                                String ids = child.child("orderIds").getValue(String.class);

                                item.J2(ids);
                                item.V2(statusList);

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
                                            if (tboi.U()) {

                                                if (tboi.y() == 0) {
                                                    if (item.w0().size() == 0) {
                                                        tboi.S0(true);
                                                    } else {
                                                        tboi.S0(false);
                                                    }
                                                } else if (tboi.y() == 1) {
                                                    if (item.w0().size() == 0) {
                                                        tboi.S0(true);
                                                    } else {
                                                        tboi.S0(false);
                                                    }
                                                } else if (tboi.y() == 2) {
                                                    tboi.S0(true);
                                                } else if (tboi.y() == 3) {
                                                    tboi.S0(true);
                                                } else if (tboi.y() == 5) {
                                                    tboi.S0(true);
                                                } else if (tboi.y() == 4) {
                                                    if (item.w0().size() == 0) {
                                                        tboi.S0(true);
                                                    } else {
                                                        tboi.S0(false);
                                                    }
                                                }

                                            } else {
                                                tboi.S0(true);
                                            }

                                            tboi.j0(OrdersRepository.getInstanceWithContext(context).convertAmount(tboi.C(), tboi.N(), tboi.v(), item.M0()));
                                            if (tboi.F() != null) {
                                                item.w0().add(tboi);
                                            }

                                        }
                                    }
                                }
                            }

                            //repeat
                            if (child.child("repeat").getValue() != null) {
                                String repeat = child.child("repeat").getValue(String.class);
                                item.O2(repeat);
                            }

                            String opAgg = child.child("opAgg").getValue(String.class);
                            if (opAgg != null && !opAgg.isEmpty()) {
                                item.I2(opAgg);
                                item.e3(opAgg);
                            }

                            if (child.child("trTop").getValue() != null) {
                                try {
                                    String topQuoteStr = child.child("trTop").getValue(String.class);
                                    Double topQuote = Double.valueOf(topQuoteStr);
                                    item.b3(topQuote);
                                } catch (Exception e) {
                                    // ignore an unreadable trailing top
                                }
                            }

                            //linkGroup
                            if (child.child("linkGroup").getValue() != null) {
                                String linkGroup = child.child("linkGroup").getValue(String.class);
                                item.b2(linkGroup);
                            }

                            //virtualBot
                            if (child.child("virtualBot").getValue() != null) {
                                String virtualBot = child.child("virtualBot").getValue(String.class);
                                item.d3(virtualBot);
                            }

                            //tradingMode
                            if (child.child("tradingMode").getValue() != null) {
                                String tradingMode = child.child("tradingMode").getValue(String.class);
                                item.a3(tradingMode);
                            }

                            //hedge
                            if (child.child("hedge").getValue() != null) {
                                String hedge = child.child("hedge").getValue(String.class);
                                item.J1(hedge);
                            }

                            //repeatWithLoss
                            if (child.child("repeatWithLoss").getValue() != null) {
                                String repeatWithLoss = child.child("repeatWithLoss").getValue(String.class);
                                item.S2(repeatWithLoss);
                            }

                            //repeatConditions
                            if (child.child("repeatConditions").getValue() != null) {
                                String repeatConditions = child.child("repeatConditions").getValue(String.class);
                                item.N2(repeatConditions);
                            }

                            //repeatLossCycles
                            if (child.child("repeatLossCycles").getValue() != null) {
                                int repeatLossCycles = 0;
                                try {
                                    repeatLossCycles = child.child("repeatLossCycles").getValue(Integer.class);
                                } catch (Exception e) {
                                    // keep the default
                                }
                                item.Q2(repeatLossCycles);
                            }

                            //testnet
                            if (child.child("testnet").getValue() != null) {
                                String isTestnet = child.child("testnet").getValue(String.class);
                                item.W1(isTestnet);
                            }

                            try {

                                int brokerAccountIndex = 0;

                                if (child.child("brokerAccountIndex").getValue() != null) {
                                    try {
                                        brokerAccountIndex = child.child("brokerAccountIndex").getValue(Integer.class);
                                    } catch (Exception e) {
                                        // keep the default
                                    }

                                    item.z1(brokerAccountIndex);
                                }

                                //fill the account name
                                if (AppSettings.getInstance(context).isMultiAccount()) {
                                    item.x1(getAccountName(brokerAccountIndex));
                                }

                                if (child.child("listId").getValue() != null) {
                                    String listId = child.child("listId").getValue(String.class);
                                    item.c2(listId);
                                }

                                item.a();
                                item.b();

                                if (item.M0().equalsIgnoreCase("FUT_COIN_M")) {
                                    OrdersRepository ordersRepository = OrdersRepository.getInstanceWithContext(context);
                                    double tbPrice = ordersRepository.convertAmount(0.0, item.L0(), item.T(), item.M0());
                                    item.A1(tbPrice);
                                }

                                if (selectedAccountIndex == 0) {
                                    item.P1(true);
                                } else {
                                    item.P1(false);
                                }

                                item.Q1(true);
                                item.O1(true);

                                if (!item.V0() && !item.Y0()) {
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
                    error = new GenericError();
                }

                if (callback != null) {
                    callback.onLoaded(selreTro, error);
                }

            }
        });
    }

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
                            item.L1(pushId);

                            //tradingMarket
                            String valTradingMarket = null;
                            valTradingMarket = child.child("tradingMarket").getValue(String.class);

                            //market
                            String valMarket = null;
                            valMarket = child.child("market").getValue(String.class);

                            //status
                            int status = child.child("status").getValue(Integer.class);

                            item.d2(valMarket);
                            item.Z2(valTradingMarket);
                            item.U2(status);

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

                            item.D1(deleted);
                            item.G1(finished);
                            item.H1(finishedByUser);
                            item.K2(paused);
                            item.e2(notifEnabled);

                            double creationDate = child.child("creationDate").getValue(Double.class);
                            item.B1(creationDate);

                            try {
                                double finishDate = child.child("finishedDate").getValue(Double.class);
                                item.I1(finishDate);
                            } catch (Exception e) {
                                // the finish date is optional
                            }

                            //botVersion
                            if (child.child("botVersion").getValue() != null) {
                                String valBotVersion = child.child("botVersion").getValue(String.class);
                                item.y1(valBotVersion);
                            }

                            //key5
                            if (child.child("k5").getValue() != null) {
                                String valK5 = child.child("k5").getValue(String.class);
                                item.X1(valK5);
                            }

                            //key6
                            if (child.child("k6").getValue() != null) {
                                String valK6 = child.child("k6").getValue(String.class);
                                item.Y1(valK6);
                            }

                            if (child.child("operations").getValue() != null) {
                                item.H2(child.child("operations").getValue(String.class));
                                item.C1(child.child("currentOp").getValue(Integer.class));
                                item.E1(child.child("errorMessage").getValue(String.class));
                                String statuses = child.child("operations").getValue(String.class);
                                String statusList = child.child("statusList").getValue(String.class);
                                String ids = child.child("orderIds").getValue(String.class);

                                item.J2(ids);
                                item.V2(statusList);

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
                                            if (tboi.U()) {

                                                if (tboi.y() == 0) {
                                                    if (item.w0().size() == 0) {
                                                        tboi.S0(true);
                                                    } else {
                                                        tboi.S0(false);
                                                    }
                                                } else if (tboi.y() == 1) {
                                                    if (item.w0().size() == 0) {
                                                        tboi.S0(true);
                                                    } else {
                                                        tboi.S0(false);
                                                    }
                                                } else if (tboi.y() == 2) {
                                                    tboi.S0(true);
                                                } else if (tboi.y() == 3) {
                                                    tboi.S0(true);
                                                } else if (tboi.y() == 5) {
                                                    tboi.S0(true);
                                                } else if (tboi.y() == 4) {
                                                    if (item.w0().size() == 0) {
                                                        tboi.S0(true);
                                                    } else {
                                                        tboi.S0(false);
                                                    }
                                                }

                                            } else {
                                                tboi.S0(true);
                                            }

                                            tboi.j0(OrdersRepository.getInstanceWithContext(context).convertAmount(tboi.C(), tboi.N(), tboi.v(), item.M0()));
                                            if (tboi.F() != null) {
                                                item.w0().add(tboi);
                                            }

                                        }
                                    }
                                }
                            }

                            //repeat
                            if (child.child("repeat").getValue() != null) {
                                String repeat = child.child("repeat").getValue(String.class);
                                item.O2(repeat);
                            }

                            String opAgg = child.child("opAgg").getValue(String.class);
                            if (opAgg != null && !opAgg.isEmpty()) {
                                item.I2(opAgg);
                                item.e3(opAgg);
                            }

                            if (child.child("trTop").getValue() != null) {
                                try {
                                    String topQuoteStr = child.child("trTop").getValue(String.class);
                                    Double topQuote = Double.valueOf(topQuoteStr);
                                    item.b3(topQuote);
                                } catch (Exception e) {
                                    // ignore an unreadable trailing top
                                }
                            }

                            //linkGroup
                            if (child.child("linkGroup").getValue() != null) {
                                String linkGroup = child.child("linkGroup").getValue(String.class);
                                item.b2(linkGroup);
                            }

                            //virtualBot
                            if (child.child("virtualBot").getValue() != null) {
                                String virtualBot = child.child("virtualBot").getValue(String.class);
                                item.d3(virtualBot);
                            }

                            //tradingMode
                            if (child.child("tradingMode").getValue() != null) {
                                String tradingMode = child.child("tradingMode").getValue(String.class);
                                item.a3(tradingMode);
                            }

                            //hedge
                            if (child.child("hedge").getValue() != null) {
                                String hedge = child.child("hedge").getValue(String.class);
                                item.J1(hedge);
                            }

                            //repeatWithLoss
                            if (child.child("repeatWithLoss").getValue() != null) {
                                String repeatWithLoss = child.child("repeatWithLoss").getValue(String.class);
                                item.S2(repeatWithLoss);
                            }

                            //repeatConditions
                            if (child.child("repeatConditions").getValue() != null) {
                                String repeatConditions = child.child("repeatConditions").getValue(String.class);
                                item.N2(repeatConditions);
                            }

                            //repeatLossCycles
                            if (child.child("repeatLossCycles").getValue() != null) {
                                int repeatLossCycles = 0;
                                try {
                                    repeatLossCycles = child.child("repeatLossCycles").getValue(Integer.class);
                                } catch (Exception e) {
                                    // keep the default
                                }
                                item.Q2(repeatLossCycles);
                            }

                            //testnet
                            if (child.child("testnet").getValue() != null) {
                                String isTestnet = child.child("testnet").getValue(String.class);
                                item.W1(isTestnet);
                            }

                            try {

                                int brokerAccountIndex = 0;

                                if (child.child("brokerAccountIndex").getValue() != null) {
                                    try {
                                        brokerAccountIndex = child.child("brokerAccountIndex").getValue(Integer.class);
                                    } catch (Exception e) {
                                        // keep the default
                                    }

                                    item.z1(brokerAccountIndex);
                                }

                                //fill the account name
                                if (AppSettings.getInstance(context).isMultiAccount()) {
                                    item.x1(getAccountName(brokerAccountIndex));
                                }

                                if (child.child("listId").getValue() != null) {
                                    String listId = child.child("listId").getValue(String.class);
                                    item.c2(listId);
                                }

                                item.a();
                                item.b();

                                if (item.M0().equalsIgnoreCase("FUT_COIN_M")) {
                                    OrdersRepository ordersRepository = OrdersRepository.getInstanceWithContext(context);
                                    double tbPrice = ordersRepository.convertAmount(0.0, item.L0(), item.T(), item.M0());
                                    item.A1(tbPrice);
                                }

                                item.O1(true);
                                item.Q1(true);

                                if (!item.V0()) {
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
                    error = new GenericError();
                }

                if (callback != null) {
                    callback.onLoaded(selreTro, error);
                }
            }
        });
    }

    public void pauseBot(final TradingBotItem item) {
        if (item != null) {
            if (item.U0()) {
                watchListBots(item.S(), new SnapshotCallback() {
                    @Override
                    public void onResult(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null) {
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                String pushId = child.getKey();

                                botsRef.child(pushId).child("paused").setValue("true");
                            }

                            OrderUpdatesRepository.getInstance(context).addTradingBotBm();
                        }
                    }
                });
            } else {
                botsRef.child(item.J()).child("paused").setValue("true");

                OrderUpdatesRepository.getInstance(context).addTradingBotBm();
            }
        }
    }

    public Observable buildFirstOrderObservable(final TradingBotItem tradingBot, final double lastKnownPriceAmount, final double lastKnownPricePrice) {
        return Observable.create(
                new FirstOrderOnSubscribe(this, tradingBot, lastKnownPriceAmount, lastKnownPricePrice));
    }

    public Observable buildSecondOrderObservable(final TradingBotItem tradingBot, final double lastKnownPriceAmount, final double lastKnownPricePrice) {
        return Observable.create(
                new SecondOrderOnSubscribe(this, tradingBot, lastKnownPriceAmount, lastKnownPricePrice));
    }

    public void setIndex(int index) {
        this.index = index;
        if (index < 0) {
            this.index = 0;
        }
    }

    public void reset() {

    }

    public void setNotifEnabled(final TradingBotItem item) {
        if (item != null) {
            DatabaseReference botItem = botsRef;

            if (item.h1()) {
                botItem.child(item.J()).child("notifEnabled").setValue("1");
            } else {
                botItem.child(item.J()).child("notifEnabled").setValue("0");
            }

            OrderUpdatesRepository.getInstance(context).addTradingBotBm();
        }
    }

    public void updateRepeatSettings(final TradingBotItem item) {
        if (item != null) {
            if (item.U0()) {
                watchListBots(item.S(), new SnapshotCallback() {
                    @Override
                    public void onResult(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null) {
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                String pushId = child.getKey();

                                DatabaseReference botItem = botsRef;

                                botItem.child(pushId).child("repeatWithLoss").setValue(item.k1());
                                botItem.child(pushId).child("repeatConditions").setValue(item.C0());
                                botItem.child(pushId).child("repeatLossCycles").setValue(item.E0());
                            }

                            OrderUpdatesRepository.getInstance(context).addTradingBotBm();
                        }
                    }
                });
            } else {
                DatabaseReference botItem = botsRef;

                botItem.child(item.J()).child("repeatWithLoss").setValue(item.k1());
                botItem.child(item.J()).child("repeatConditions").setValue(item.C0());
                botItem.child(item.J()).child("repeatLossCycles").setValue(item.E0());

                OrderUpdatesRepository.getInstance(context).addTradingBotBm();
            }
        }
    }

    public void updateRepeat(final TradingBotItem item) {
        if (item != null) {

            if (item.U0()) {
                watchListBots(item.S(), new SnapshotCallback() {
                    @Override
                    public void onResult(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null) {
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                String pushId = child.getKey();

                                DatabaseReference botItem = botsRef;
                                if (item.j1()) {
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
                if (item.j1()) {
                    botItem.child(item.J()).child("repeat").setValue("true");
                } else {
                    botItem.child(item.J()).child("repeat").setValue("false");
                }

                OrderUpdatesRepository.getInstance(context).addTradingBotBm();
            }
        }
    }

    public void saveBot(final TradingBotItem item, String encryptionKey, String k5k6EncryptionKey) {
        DatabaseReference databaseRef = botsRef;

        String pushId = item.J();

        DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00000000");

        String k5 = encryptionKey;
        String k6 = k5k6EncryptionKey;
        String ph = "";

        String encryptionKey2 = AppUtils.md5Hex(new StringBuilder(item.T().toUpperCase()).reverse().toString()).substring(16);

        if (k5 != null) {
            k5 = AppUtils.decryptRotated(k5, encryptionKey2);
        }

        if (k6 != null) {
            k6 = AppUtils.decryptSwapped(k6, encryptionKey2);
        }

        String market = item.L0();
        if (market != null) {
            market = market.toUpperCase().replace("\n", "");
        }

        String tradingMarket = item.T();
        if (tradingMarket != null) {
            tradingMarket = tradingMarket.toUpperCase().replace("\n", "");
        }

        String tradingPair = "";
        ExchangeInfoItem eii = item.K();
        if (eii != null) {
            tradingPair = eii.Z();
        }

        databaseRef.child(pushId).child("tradingMarket").setValue(market);
        databaseRef.child(pushId).child("market").setValue(tradingMarket);

        databaseRef.child(pushId).child("operations").setValue(item.x0());
        databaseRef.child(pushId).child("statusList").setValue(item.H0());
        databaseRef.child(pushId).child("orderIds").setValue(item.z0());
        databaseRef.child(pushId).child("currentOp").setValue(item.p());
        databaseRef.child(pushId).child("status").setValue(item.G0());
        databaseRef.child(pushId).child("deleted").setValue(item.A());
        databaseRef.child(pushId).child("finished").setValue(item.D());
        databaseRef.child(pushId).child("finishedByUser").setValue(item.E());
        databaseRef.child(pushId).child("paused").setValue(item.A0());
        databaseRef.child(pushId).child("notifEnabled").setValue(item.U());

        databaseRef.child(pushId).child("repeat").setValue(item.D0());

        databaseRef.child(pushId).child("opAgg").setValue(item.y0());

        databaseRef.child(pushId).child("k5").setValue(k5);
        databaseRef.child(pushId).child("k6").setValue(k6);

        if (!ph.isEmpty()) {
            databaseRef.child(pushId).child("ph").setValue(ph);
        }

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

        databaseRef.child(pushId).child("virtualBot").setValue(item.P0());

        databaseRef.child(pushId).child("tradingMode").setValue(item.M0());

        String hedge = OrdersRepository.getInstanceWithContext(context).isValidSymbol(tradingPair, item.M0()) ? "true" : "false";

        databaseRef.child(pushId).child("hedge").setValue(hedge);
        databaseRef.child(pushId).child("repeatWithLoss").setValue(item.k1());
        databaseRef.child(pushId).child("repeatConditions").setValue(item.C0());
        databaseRef.child(pushId).child("repeatLossCycles").setValue(item.E0());
        databaseRef.child(pushId).child("brokerAccountIndex").setValue(item.l());
    }

    public void saveUpdatedBots(SelreTroList selreTroList) {
        if (selreTroList != null) {
            ArrayList<TradingBotItem> bots = selreTroList.c();
            if (bots != null) {
                for (TradingBotItem tradingBotItem : bots) {
                    String key = "";
                    int brokerAccountIndex = tradingBotItem.l();
                    key = tradingBotItem.S() + "_" + brokerAccountIndex;

                    tradingBotItem.L1(key);

                    String k5Key = AppSettings.getInstance(context).getAccountKeyA(brokerAccountIndex);
                    String k6Key = AppSettings.getInstance(context).getAccountKeyB(brokerAccountIndex);
                    saveBot(tradingBotItem, k5Key, k6Key);
                }

                OrderUpdatesRepository.getInstance(context).addTradingBotBm();
            }
        }
    }

    public void saveFinishedResults(BrokerCreateTradingBotResult mainResult) {
        if (mainResult != null) {
            SelreTroList tbl = new SelreTroList();

            if (mainResult.a() != null) {
                for (BrokerCreateTradingBotAccountResult res : (ArrayList<BrokerCreateTradingBotAccountResult>) mainResult.a()) {
                    if (res.d() == TradingConstants.TaskState.FINISHED) {
                        TradingBotItem tbi = res.f();
                        if (tbi != null) {
                            tbl.a(tbi);
                        }
                    }
                }
            }

            saveUpdatedBots(tbl);
        }
    }

    public void createBot(TradingBotItem item, String encryptionKey, String k5k6EncryptionKey, int platform) {
        DatabaseReference databaseRef = botsRef;

        String pushId = item.J();

        String k5 = encryptionKey;
        String k6 = k5k6EncryptionKey;
        String ph = "";

        String accountKeyPrefix = AppSettings.getInstance(context).getAccountKeyPrefix(platform);
        if (accountKeyPrefix != null && !accountKeyPrefix.isEmpty()) {
            ph = accountKeyPrefix + "00000000";
        } else {
            ph = AppSettings.getInstance(context).getDefaultKey();
        }

        DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00000000");

        String encryptionKey2 = AppUtils.md5Hex(new StringBuilder(item.T().toUpperCase()).reverse().toString()).substring(16);

        if (k5 != null) {
            k5 = AppUtils.decryptRotated(k5, encryptionKey2);
        }

        if (k6 != null) {
            k6 = AppUtils.decryptSwapped(k6, encryptionKey2);
        }

        if (ph != null && !ph.isEmpty()) {
            ph = AppUtils.decryptSwapped(ph, encryptionKey2);
        }

        String market = item.L0();
        if (market != null) {
            market = market.toUpperCase().replace("\n", "");
        }

        String tradingMarket = item.T();
        if (tradingMarket != null) {
            tradingMarket = tradingMarket.toUpperCase().replace("\n", "");
        }

        String tradingPair = "";
        ExchangeInfoItem eii = item.K();
        if (eii != null) {
            tradingPair = eii.Z();
        }

        databaseRef.child(pushId).child("tradingMarket").setValue(market);
        databaseRef.child(pushId).child("market").setValue(tradingMarket);

        databaseRef.child(pushId).child("operations").setValue(item.x0());
        databaseRef.child(pushId).child("statusList").setValue(item.H0());
        databaseRef.child(pushId).child("orderIds").setValue(item.z0());
        databaseRef.child(pushId).child("currentOp").setValue(item.p());
        databaseRef.child(pushId).child("status").setValue(item.G0());
        databaseRef.child(pushId).child("deleted").setValue(item.A());
        databaseRef.child(pushId).child("finished").setValue(item.D());
        databaseRef.child(pushId).child("finishedByUser").setValue(item.E());
        databaseRef.child(pushId).child("paused").setValue(item.A0());
        databaseRef.child(pushId).child("notifEnabled").setValue(item.U());

        databaseRef.child(pushId).child("repeat").setValue(item.D0());

        databaseRef.child(pushId).child("k5").setValue(k5);
        databaseRef.child(pushId).child("k6").setValue(k6);

        if (ph != null && !ph.isEmpty()) {
            databaseRef.child(pushId).child("ph").setValue(ph);
        }

        databaseRef.child(pushId).child("creationDate").setValue(System.currentTimeMillis() / 1000l);
        databaseRef.child(pushId).child("finishedDate").setValue(0);
        databaseRef.child(pushId).child("botVersion").setValue("V3");

        String linkGroup = item.R();
        if (linkGroup != null && !linkGroup.isEmpty()) {
            databaseRef.child(pushId).child("linkGroup").setValue(linkGroup);
        }

        String notifToken = AppSettings.getInstance(context).getNotifToken();
        if (notifToken != null && !notifToken.isEmpty()) {
            databaseRef.child(pushId).child("notifToken").setValue(notifToken);
        }

        String appVersion = AppSettings.getInstance(context).getAppVersion();
        databaseRef.child(pushId).child("appVersion").setValue(appVersion);

        databaseRef.child(pushId).child("virtualBot").setValue(item.P0());

        databaseRef.child(pushId).child("tradingMode").setValue(item.M0());

        String hedge = OrdersRepository.getInstanceWithContext(context).isValidSymbol(tradingPair, item.M0()) ? "true" : "false";

        databaseRef.child(pushId).child("hedge").setValue(hedge);
        databaseRef.child(pushId).child("repeatWithLoss").setValue(item.k1());
        databaseRef.child(pushId).child("repeatConditions").setValue(item.C0());
        databaseRef.child(pushId).child("repeatLossCycles").setValue(item.E0());
        databaseRef.child(pushId).child("brokerAccountIndex").setValue(item.l());

        databaseRef.child(pushId).child("listId").setValue(item.S());
    }

    public void createBots(SelreTroList selreTroList) {
        if (selreTroList != null) {
            String listId = selreTroList.b();
            ArrayList<TradingBotItem> bots = selreTroList.c();
            if (bots != null) {

                for (TradingBotItem tradingBotItem : bots) {
                    String key = "";
                    int brokerAccountIndex = tradingBotItem.l();
                    key = listId + "_" + brokerAccountIndex;
                    tradingBotItem.L1(key);

                    String k5Key = AppSettings.getInstance(context).getAccountKeyA(brokerAccountIndex);
                    String k6Key = AppSettings.getInstance(context).getAccountKeyB(brokerAccountIndex);
                    createBot(tradingBotItem, k5Key, k6Key, brokerAccountIndex);
                }
                OrderUpdatesRepository.getInstance(context).addTradingBotBm();
            }
        }
    }

    public void createBotsFromResult(BrokerCreateTradingBotResult mainResult) {
        if (mainResult != null) {
            SelreTroList tbl = new SelreTroList();

            //create new list Id
            String listId = AppUtils.randomString(8);
            tbl.d(listId);

            if (mainResult.a() != null) {
                for (BrokerCreateTradingBotAccountResult res : (ArrayList<BrokerCreateTradingBotAccountResult>) mainResult.a()) {
                    TradingBotItem tbi = res.f();
                    if (tbi != null) {
                        //set listId to the same list Id
                        tbi.c2(listId);

                        tbl.a(tbi);
                    }
                }
            }

            createBots(tbl);
        }
    }

    public void archiveFinishedBot(final TradingBotItem bot) {
        loadFinishedBot(new SnapshotCallback() {
            @Override
            public void onResult(DataSnapshot dataSnapshot) {
                String strUserId = AppSettings.getInstance(context).getUserId();

                if (strUserId == null || strUserId.isEmpty()) {

                    return;
                }

                DatabaseReference databaseRef = finishedRef.child("selreTro").child(strUserId);

                String pushId = bot.J();

                bot.H1("true");
                bot.G1("true");

                String market = bot.L0();
                if (market != null) {
                    market = market.toUpperCase().replace("\n", "");
                }

                String tradingMarket = bot.T();
                if (tradingMarket != null) {
                    tradingMarket = tradingMarket.toUpperCase().replace("\n", "");
                }

                databaseRef.child(pushId).child("tradingMarket").setValue(market);
                databaseRef.child(pushId).child("market").setValue(tradingMarket);

                databaseRef.child(pushId).child("operations").setValue(bot.x0());
                databaseRef.child(pushId).child("statusList").setValue(bot.H0());
                databaseRef.child(pushId).child("orderIds").setValue(bot.z0());
                databaseRef.child(pushId).child("currentOp").setValue(bot.p());
                databaseRef.child(pushId).child("status").setValue(bot.G0());
                databaseRef.child(pushId).child("deleted").setValue(bot.A());
                databaseRef.child(pushId).child("finished").setValue(bot.D());
                databaseRef.child(pushId).child("finishedByUser").setValue(bot.E());
                databaseRef.child(pushId).child("paused").setValue(bot.A0());
                databaseRef.child(pushId).child("notifEnabled").setValue(bot.U());

                databaseRef.child(pushId).child("repeat").setValue(bot.D0());

                databaseRef.child(pushId).child("opAgg").setValue(bot.y0());

                String k5 = "";
                String k6 = "";
                String ph = "";

                try {
                    k5 = bot.L() != null && !bot.L().isEmpty() ? bot.L().substring(0, 7) : "";
                    k6 = bot.M() != null && !bot.M().isEmpty() ? k6.substring(0, 7) : "";
                    ph = bot.N() != null && !bot.N().isEmpty() ? ph.substring(0, 7) : "";
                } catch (Exception e) {
                    // keep whatever was read so far
                }

                databaseRef.child(pushId).child("k5").setValue(k5);
                databaseRef.child(pushId).child("k6").setValue(k6);

                if (ph != null && !ph.isEmpty()) {
                    databaseRef.child(pushId).child("ph").setValue(ph);
                }

                databaseRef.child(pushId).child("creationDate").setValue(bot.o());
                databaseRef.child(pushId).child("finishedDate").setValue(System.currentTimeMillis() / 1000l);
                databaseRef.child(pushId).child("botVersion").setValue("V3");

                String linkGroup = bot.R();
                if (linkGroup != null && !linkGroup.isEmpty()) {
                    databaseRef.child(pushId).child("linkGroup").setValue(linkGroup);
                }

                String notifToken = AppSettings.getInstance(context).getNotifToken();
                if (notifToken != null && !notifToken.isEmpty()) {
                    databaseRef.child(pushId).child("notifToken").setValue(notifToken);
                }

                String appVersion = AppSettings.getInstance(context).getAppVersion();
                databaseRef.child(pushId).child("appVersion").setValue(appVersion);

                databaseRef.child(pushId).child("virtualBot").setValue(bot.P0());

                databaseRef.child(pushId).child("tradingMode").setValue(bot.M0());

                String hedge = bot.H();
                databaseRef.child(pushId).child("hedge").setValue(hedge);
                databaseRef.child(pushId).child("repeatWithLoss").setValue(bot.k1());
                databaseRef.child(pushId).child("repeatConditions").setValue(bot.C0());
                databaseRef.child(pushId).child("repeatLossCycles").setValue(bot.E0());
                databaseRef.child(pushId).child("brokerAccountIndex").setValue(bot.l());

                databaseRef.child(pushId).child("listId").setValue(bot.S());

                //trailingTop
                if (bot.N0() != 0) {
                    try {
                        DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
                        priceFormat.setRoundingMode(RoundingMode.DOWN);
                        priceFormat.applyPattern("########.########");

                        String strTrailingTop = priceFormat.format(new BigDecimal(bot.N0())
                                .setScale(8, RoundingMode.HALF_DOWN));

                        databaseRef.child(pushId).child("trTop").setValue(strTrailingTop);
                    } catch (Exception e) {
                        // the trailing top is optional
                    }
                }
            }
        });
    }

    public boolean isCurrentAccountBot(TradingBotItem tbi) {
        boolean currentBot = false;

        if (tbi != null) {
            String currentK5 = "";
            String currentKey = "";
            int brokerAccountIndex = tbi.l();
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

    public void resumeBot(final TradingBotItem item) {
        if (item != null) {
            if (item.U0()) {
                watchListBots(item.S(), new SnapshotCallback() {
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
                botsRef.child(item.J()).child("paused").setValue("false");

                OrderUpdatesRepository.getInstance(context).addTradingBotBm();
            }
        }
    }

    public void deleteBot(final TradingBotItem item) {
        if (item != null) {
            try {
                String strUserId = AppSettings.getInstance(context).getUserId();

                if (strUserId == null || strUserId.isEmpty()) {

                    return;
                }

                DatabaseReference databaseRef = finishedRef;

                databaseRef.child("selreTro").child(strUserId).child(item.J()).removeValue();
            } catch (Exception e) {
                // nothing to remove
            }
        }
    }

    public void markBotDeleted(final TradingBotItem item) {
        if (item != null) {
            botsRef.child(item.J()).child("deleted").setValue("true");
            OrderUpdatesRepository.getInstance(context).addTradingBotBm();
        }
    }

    public void finishBot(final TradingBotItem bot) {
        if (bot != null) {

            if (bot.U0()) {
                watchListBots(bot.S(), new SnapshotCallback() {
                    @Override
                    public void onResult(DataSnapshot dataSnapshot) {
                        if (dataSnapshot != null) {
                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                String pushId = child.getKey();

                                botsRef.child(pushId).child("finished").setValue("true");
                                botsRef.child(pushId).child("finishedByUser").setValue("true");

                                archiveFinishedBot(bot);
                            }

                            OrderUpdatesRepository.getInstance(context).addTradingBotBm();

                        }
                    }
                });
            } else {
                botsRef.child(bot.J()).child("finished").setValue("true");
                botsRef.child(bot.J()).child("finishedByUser").setValue("true");

                OrderUpdatesRepository.getInstance(context).addTradingBotBm();

                archiveFinishedBot(bot);
            }
        }
    }

    public int findBrokerAccountIndex(TradingBotItem item) {
        int brokerAccountIndex = -1;

        if (item != null) {
            String brokerName = item.T();

            String inputKey = item.L();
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

    public String getAccountName(int currentAccountIndex) {
        return AppSettings.getInstance(context).getBrokerAccountName(currentAccountIndex);
    }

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
                                item.L1(pushId);

                                //tradingMarket
                                String valTradingMarket = null;
                                valTradingMarket = child.child("tradingMarket").getValue(String.class);

                                //market
                                String valMarket = null;
                                valMarket = child.child("market").getValue(String.class);

                                //status
                                int status = child.child("status").getValue(Integer.class);

                                item.d2(valMarket);
                                item.Z2(valTradingMarket);
                                item.U2(status);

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

                                item.D1(deleted);
                                item.G1(finished);
                                item.H1(finishedByUser);
                                item.K2(paused);
                                item.e2(notifEnabled);

                                double creationDate = child.child("creationDate").getValue(Double.class);
                                item.B1(creationDate);

                                try {
                                    double finishDate = child.child("finishedDate").getValue(Double.class);
                                    item.I1(finishDate);
                                } catch (Exception e) {
                                    // the finish date is optional
                                }

                                //botVersion
                                if (child.child("botVersion").getValue() != null) {
                                    String valBotVersion = child.child("botVersion").getValue(String.class);
                                    item.y1(valBotVersion);
                                }

                                if (child.child("operations").getValue() != null) {
                                    item.H2(child.child("operations").getValue(String.class));
                                    item.C1(child.child("currentOp").getValue(Integer.class));
                                    item.E1(child.child("errorMessage").getValue(String.class));
                                    String statuses = child.child("operations").getValue(String.class);
                                    String statusList = child.child("statusList").getValue(String.class);
                                    String ids = child.child("orderIds").getValue(String.class);

                                    item.V2(statusList);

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
                                                if (tboi.U()) {

                                                    if (tboi.y() == 0) {
                                                        if (item.w0().size() == 0) {
                                                            tboi.S0(true);
                                                        } else {
                                                            tboi.S0(false);
                                                        }
                                                    } else if (tboi.y() == 1) {
                                                        if (item.w0().size() == 0) {
                                                            tboi.S0(true);
                                                        } else {
                                                            tboi.S0(false);
                                                        }
                                                    } else if (tboi.y() == 2) {
                                                        tboi.S0(true);
                                                    } else if (tboi.y() == 3) {
                                                        tboi.S0(true);
                                                    } else if (tboi.y() == 5) {
                                                        tboi.S0(true);
                                                    } else if (tboi.y() == 4) {
                                                        if (item.w0().size() == 0) {
                                                            tboi.S0(true);
                                                        } else {
                                                            tboi.S0(false);
                                                        }
                                                    }

                                                } else {
                                                    tboi.S0(true);
                                                }

                                                double amount = 0.0;
                                                if (tboi.C() > 0) {
                                                    OrdersRepository ordersRepository = OrdersRepository.getInstanceWithContext(context);
                                                    amount = ordersRepository.convertAmount(tboi.C(), tboi.N(), tboi.v(), item.M0());
                                                }
                                                tboi.j0(amount);
                                                if (tboi.F() != null) {
                                                    item.w0().add(tboi);
                                                }

                                            }
                                        }
                                    }
                                }

                                //repeat
                                if (child.child("repeat").getValue() != null) {
                                    String repeat = child.child("repeat").getValue(String.class);
                                    item.O2(repeat);
                                }

                                String opAgg = child.child("opAgg").getValue(String.class);
                                if (opAgg != null && !opAgg.isEmpty()) {
                                    item.I2(opAgg);
                                    item.e3(opAgg);
                                }

                                if (child.child("trTop").getValue() != null) {
                                    try {
                                        String topQuoteStr = child.child("trTop").getValue(String.class);
                                        Double topQuote = Double.valueOf(topQuoteStr);
                                        item.b3(topQuote);
                                    } catch (Exception e) {
                                        // ignore an unreadable trailing top
                                    }
                                }

                                //linkGroup
                                if (child.child("linkGroup").getValue() != null) {
                                    String linkGroup = child.child("linkGroup").getValue(String.class);
                                    item.b2(linkGroup);
                                }

                                //virtualBot
                                if (child.child("virtualBot").getValue() != null) {
                                    String virtualBot = child.child("virtualBot").getValue(String.class);
                                    item.d3(virtualBot);
                                }

                                //tradingMode
                                if (child.child("tradingMode").getValue() != null) {
                                    String tradingMode = child.child("tradingMode").getValue(String.class);
                                    item.a3(tradingMode);
                                }

                                //hedge
                                if (child.child("hedge").getValue() != null) {
                                    String hedge = child.child("hedge").getValue(String.class);
                                    item.J1(hedge);
                                }

                                //repeatWithLoss
                                if (child.child("repeatWithLoss").getValue() != null) {
                                    String repeatWithLoss = child.child("repeatWithLoss").getValue(String.class);
                                    item.S2(repeatWithLoss);
                                }

                                //repeatConditions
                                if (child.child("repeatConditions").getValue() != null) {
                                    String repeatConditions = child.child("repeatConditions").getValue(String.class);
                                    item.N2(repeatConditions);
                                }

                                //repeatLossCycles
                                if (child.child("repeatLossCycles").getValue() != null) {
                                    int repeatLossCycles = 0;
                                    try {
                                        repeatLossCycles = child.child("repeatLossCycles").getValue(Integer.class);
                                    } catch (Exception e) {
                                        // keep the default
                                    }
                                    item.Q2(repeatLossCycles);
                                }

                                //testnet
                                if (child.child("testnet").getValue() != null) {
                                    String isTestnet = child.child("testnet").getValue(String.class);
                                    item.W1(isTestnet);
                                }

                                try {

                                    int brokerAccountIndex = 0;

                                    if (child.child("brokerAccountIndex").getValue() != null) {
                                        try {
                                            brokerAccountIndex = child.child("brokerAccountIndex").getValue(Integer.class);
                                        } catch (Exception e) {
                                            // keep the default
                                        }

                                        item.z1(brokerAccountIndex);
                                    }

                                    //fill the account name
                                    if (AppSettings.getInstance(context).isMultiAccount()) {
                                        item.x1(getAccountName(brokerAccountIndex));
                                    }

                                    if (child.child("listId").getValue() != null) {
                                        String listId = child.child("listId").getValue(String.class);
                                        item.c2(listId);
                                    }

                                    item.a();
                                    item.b();

                                    if (item.M0().equalsIgnoreCase("FUT_COIN_M")) {
                                        OrdersRepository ordersRepository = OrdersRepository.getInstanceWithContext(context);
                                        double tbPrice = ordersRepository.convertAmount(0.0, item.L0(), item.T(), item.M0());
                                        item.A1(tbPrice);
                                    }

                                    if (selectedAccountIndex == 0) {
                                        item.P1(true);
                                    } else {
                                        item.P1(false);
                                    }

                                    item.Q1(false);
                                    item.O1(true);

                                    if (!item.V0()) {
                                        selreTro.add(item);
                                    }

                                } catch (Exception e) {
                                    // malformed entry, skip it
                                }

                            } catch (Exception e) {
                                // malformed entry, skip it
                            }
                        }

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

    public static class CreationDateComparator implements Comparator<TradingBotItem> {
        /*creates a comparator to sort the trading bots*/
        public int compareByCreationDate(TradingBotItem bI1, TradingBotItem bI2) {
            int order = (int) (bI2.o() - bI1.o());
            return order;
        }

        @Override
        public int compare(TradingBotItem tbI1, TradingBotItem tbI2) {
            return compareByCreationDate(tbI1, tbI2);
        }
    }

    public static class ProfitComparator implements Comparator<TradingBotItem> {
        /*creates a comparator to sort the trading bots*/
        public int compareByProfit(TradingBotItem bI1, TradingBotItem bI2) {
            double profit1 = bI1.F();
            double order1 = profit1 != 0 ? profit1 : bI1.o();
            double profit2 = bI2.F();
            double order2 = profit2 != 0 ? profit2 : bI2.o();
            int order = (int) (order2 - order1);
            return order;
        }

        @Override
        public int compare(TradingBotItem tbI1, TradingBotItem tbI2) {
            return compareByProfit(tbI1, tbI2);
        }
    }

    public interface BotsLoadedCallback {
        void onLoaded(ArrayList<TradingBotItem> selreTro, GenericError error);
    }

    public interface SnapshotCallback {
        void onResult(DataSnapshot dataSnapshot);
    }

    public interface BotListCallback {
        void onListLoaded(ArrayList<DataSnapshot> dataSnapshots);
    }

}
