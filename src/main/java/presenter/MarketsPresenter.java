/*
 * Drives a MarketsView from lifecycle and user calls. The title shows the account name from
 * PurchaseManager, and the drawer is rebuilt from PurchaseManager's nav-drawer info whenever the
 * menu opens or the tab changes. navDrawerInfo sets the hodl and markets flags as opposites, so
 * exactly one of the two entry sets is shown. Two static helpers convert between MarketSummaryItem
 * and ExchangeInfoItem, so a market picked anywhere can open on the trading screen. The
 * PurchaseManager built in the constructor is released by destroy.
 */
package presenter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment.HodlRDV2Fragment;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.MarketSummaryItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.repository.OrdersRepository;

import base.HostActivity;
import billing.PurchaseManager;
import navigation.Navigator;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import views.MarketsView;

/**
 * The markets screen: its tabs (positions, orders, ranking, hodl, news), the account in its title
 * and its drawer, whose entries follow the tab shown.
 */
public class MarketsPresenter {

    private final MarketsView view;
    private final PurchaseManager settings;

    public MarketsPresenter(MarketsView view, Context context, HostActivity activity, Fragment fragment) {
        this.view = view;
        // Results are delivered on the main thread and work runs on the io scheduler. destroy
        // disposes this instance.
        this.settings = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
    }

    public void start() {
        view.setAccountTitle(settings.getAccountName());
        // An empty ExchangeInfoItem is passed, with nothing filled in.
        view.showMarkets(new ExchangeInfoItem());
    }

    /** The drawer's header figures are there from the first tab on. */
    public void initTabs() {
        // The first tab is not the hodl tab, so the flag is false.
        KTNavDrawerInfoItem item = navDrawerInfo(false);
        view.bindHeaderTradingPoints(item);
        view.bindHeaderAffiliate(item);
    }

    /** The drawer offers the hodl entries on the hodl tab and the markets entries on the others. */
    public void onTabChanged() {
        // The check reads the fragment shown at the time of the call, so it must run after the
        // switch.
        view.bindNavigationMenu(navDrawerInfo(view.getCurrentFragment() instanceof HodlRDV2Fragment));
    }

    public void refresh() {
        view.setAccountTitle(settings.getAccountName());
        view.refreshSignals();
    }

    public void destroy() {
        settings.dispose();
    }

    public void onBackPressed() {
        view.dismissView();
    }

    public void onMenuPressed() {
        // Everything is rebuilt on each open, so the header figures are current when the drawer
        // appears.
        KTNavDrawerInfoItem item = navDrawerInfo(view.getCurrentFragment() instanceof HodlRDV2Fragment);
        view.bindNavigationMenu(item);
        view.bindHeaderTradingPoints(item);
        view.bindHeaderAffiliate(item);
        view.openDrawer();
    }

    public void onPause() {
    }

    public void onResume() {
        view.setAccountTitle(settings.getAccountName());
    }

    private KTNavDrawerInfoItem navDrawerInfo(boolean hodl) {
        KTNavDrawerInfoItem item = settings.getNavDrawerInfo();
        item.setShowHodlParams(hodl);
        item.setShowMarkets2Params(!hodl);
        // Support and session entries are shown on every tab.
        item.setShowSupportParams(true);
        item.setShowSessionParams(true);
        return item;
    }

    /** The market's exchange info, or one made from the market's names while the exchange's aren't loaded. */
    public static ExchangeInfoItem exchangeInfoOf(MarketSummaryItem item) {
        // Loaded exchange info is returned unchanged.
        if (item.getInfoItem() != null) return item.getInfoItem();
        ExchangeInfoItem info = new ExchangeInfoItem();
        info.setSymbol(item.getSymbol());
        // The summary carries no trading mode, so OrdersRepository supplies it by symbol.
        info.setTradingMode(OrdersRepository.getInstance().getTradingMode(item.getSymbol()));
        info.setBaseCurrency(item.getCurrency());
        info.setTradingMarket(item.getTradingMarket());
        info.setLastPrice(item.getLast());
        return info;
    }

    /**
     * Opens the trading screen on the market: the trading screen opens on the market last picked
     * here for its market type.
     */
    public static void openTrading(Activity activity, ExchangeInfoItem info) {
        // The reverse of exchangeInfoOf: only the fields the trading screen reads back are copied.
        MarketSummaryItem picked = new MarketSummaryItem();
        picked.setSymbol(info.getSymbol());
        picked.setCurrency(info.getBaseCurrency());
        picked.setTradingMarket(info.getTradingMarket());
        picked.setLast(info.getLastPrice());
        // The market is saved under its trading mode before switching screens, so the trading
        // screen finds it when it opens.
        new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), activity).setSelectedMarketSummary(picked, info.getTradingMode());
        // Inside MainRDActivity the trading screen opens directly; from any other activity the
        // main screen is brought up on its trading tab.
        if (activity instanceof MainRDActivity) {
            KTNavDrawerInfoItem item = new KTNavDrawerInfoItem();
            item.setInfoItem(info);
            ((MainRDActivity) activity).openTrading(item);
        } else {
            Navigator.openMainTab(activity, R.id.tradingMenuView);
        }
    }
}
