/*
 * Static helpers that turn a navigation request into an Intent, a chooser or a fragment sheet
 * started from the caller's activity. Most screen requests end in openMainTab, which brings
 * MainRDActivity forward with a bottom-navigation tab id. Outside pages go through openUrl with
 * ACTION_VIEW. The help and tutorial openers first read a URL from AppSettings and do nothing when
 * it is empty.
 */
package navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.TransactionsHistoryRDFragment;

import app.settings.AppSettings;
import app.trading.ui.TradingSearchFragment;
import base.HostActivity;
import presenter.MarketsPresenter;

/**
 * Opens the app's screens and outside pages from the screens and presenters.
 */
public class Navigator {

    public static void openMainScreen(Activity activity) {
        Intent intent = new Intent(activity, MainRDActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, if MainRDActivity is already in the task, the activities
        // above it are finished. The existing instance then receives the intent instead of a new
        // one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Brings the main screen, the host of the trading screens, to the front. */
    public static void openHost(HostActivity host) {
        openMainScreen(host);
    }

    public static void closeActivity(HostActivity activity) {
        activity.finish();
    }

    public static void openUrl(Activity activity, String url) {
        // Uri.parse does not validate the string. If no installed app can view the URI,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openWebPage(Activity activity, String url) {
        openUrl(activity, url);
    }

    /** Opens a page of the app's help site; nothing while the app has no help site. */
    public static void openPage(Activity activity, int page, String suffix) {
        String helpUrl = AppSettings.getInstance().getHelpUrl();
        // For example, page 3 with suffix "&x=1" gives "<help url>?page=3&x=1". The suffix is
        // appended as is, so it must bring its own separator. A null activity skips the call.
        if (activity != null && !helpUrl.isEmpty()) openUrl(activity, helpUrl + "?page=" + page + suffix);
    }

    /** A tutorial is a page of the help site. */
    public static void showTutorialDialog(Activity activity, int tutorial, String suffix) {
        openPage(activity, tutorial, suffix);
    }

    public static void openHelp(Activity activity) {
        String helpUrl = AppSettings.getInstance().getHelpUrl();
        // Unlike openPage, there is no null check on activity here.
        if (!helpUrl.isEmpty()) openUrl(activity, helpUrl);
    }

    /** The device's screen-lock settings, where the lock that guards the app is set up. */
    public static void openLockSetup(Activity activity) {
        // The intent names no component, so the system's settings app resolves it.
        activity.startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS));
    }

    /** Opens the page through a chooser titled with the given label. */
    public static void openUrlWithLabel(Activity activity, String url, String label) {
        // A chooser shows the app picker even when the user has set a default browser.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), label));
    }

    /** The main screen with the given bottom-navigation tab selected. */
    public static void openMainTab(Activity activity, int tabId) {
        Intent intent = new Intent(activity, MainRDActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Because of SINGLE_TOP, an already-running main screen receives this extra as a new
        // intent rather than at creation.
        intent.putExtra(MainRDActivity.EXTRA_TAB, tabId);
        activity.startActivity(intent);
    }

    public static void openHelpCenter(Activity activity) {
        // Same help URL as openHelp, read through the context-taking AppSettings accessor.
        String url = AppSettings.getInstance(activity).getHelpUrl();
        if (!url.isEmpty()) openUrl(activity, url);
    }

    public static void openTutorial(Activity activity, boolean fromBots) {
        // The YouTube URL comes from settings; when it is empty, nothing opens.
        String url = AppSettings.getInstance(activity).getYoutubeUrl();
        if (!url.isEmpty()) openUrl(activity, url);
    }

    public static void openTradingSettings(Activity activity) {
        openMainTab(activity, com.zalvelio.forbittrex.R.id.settingsMenuView);
    }

    /** The trading screen, where the market's orders are. */
    public static void openOrders(Activity activity, String symbol, String currency) {
        openMainTab(activity, com.zalvelio.forbittrex.R.id.tradingMenuView);
    }

    /** Shares a position's market through the system's share sheet. */
    public static void shareTradeSimple(Activity activity, String exchange, String market) {
        // The exchange and market fill the format arguments of share_position_text in that order.
        shareText(activity, activity.getString(com.zalvelio.forbittrex.R.string.share_position_text, exchange, market));
    }

    /** Shares a position's market and its product (futures, coin-margined futures …). */
    public static void shareTradeWithProduct(Activity activity, String exchange, String market, String productType) {
        // Same as shareTradeSimple, with the product type as a third format argument.
        shareText(activity, activity.getString(com.zalvelio.forbittrex.R.string.share_position_product_text, exchange, market, productType));
    }

    private static void shareText(Activity activity, String text) {
        // The store link is built from the running package name, so it points at whichever build
        // is installed.
        String link = activity.getString(com.zalvelio.forbittrex.R.string.generic_share_text,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The shared text is the caller's message, a newline, then the store-link sentence.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text + "\n" + link);
        // A null title lets the system use its default chooser heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void openSettings(Activity activity) {
        openMainTab(activity, com.zalvelio.forbittrex.R.id.settingsMenuView);
    }

    /** The markets tab. */
    public static void openMarkets(Activity activity, String tradingMode) {
        openMainTab(activity, com.zalvelio.forbittrex.R.id.marketsMenuView);
    }

    /** The store, where the products the promotion is about are sold. */
    public static void openPromo(Activity activity, boolean copyTrading, boolean tradingBot, boolean extPack, boolean ordersNotif, int tab) {
        openMainTab(activity, com.zalvelio.forbittrex.R.id.storeMenuView);
    }

    /** The trading screen, where the market is traded. */
    public static void openMarketDetails(Activity activity, String market, String tradingMarket, String tradingMode) {
        openMainTab(activity, com.zalvelio.forbittrex.R.id.tradingMenuView);
    }

    public static void openExchangeInfo(Activity activity, String market, String tradingMarket, String tradingMode) {
        openMarketDetails(activity, market, tradingMarket, tradingMode);
    }

    /** The chart is on the trading screen, which trades with the account in use. */
    public static void openChart(Activity activity, int accountId) {
        // A null activity is skipped.
        if (activity != null) openMainTab(activity, com.zalvelio.forbittrex.R.id.tradingMenuView);
    }

    /** The exchange's own website (its testnet's while the app trades there), where the pair trades too. */
    public static void openSite(Activity activity, String baseCurrency, String quoteCurrency, String tradingMode) {
        if (activity == null) return;
        // The host depends only on AppSettings.isTestnet.
        openUrl(activity, AppSettings.getInstance(activity).isTestnet() ? "https://testnet.bitmex.com" : "https://www.bitmex.com");
    }

    /** The market's chart in the interval: the trading screen, which draws it. */
    public static void openChart(Activity activity, String market, String tradingMarket, String interval) {
        openMainTab(activity, com.zalvelio.forbittrex.R.id.tradingMenuView);
    }

    /** The full-screen chart is the trading screen's chart too. */
    public static void openAdvancedChart(Activity activity, String market, String tradingMarket, String interval) {
        openChart(activity, market, tradingMarket, interval);
    }

    /** The sell order form, to sell the coin against the other. */
    public static void openTrade(Activity activity, String coin, String exchangeCoin, String marketType) {
        // Acts only when the caller is MainRDActivity; from any other activity nothing happens.
        if (activity instanceof MainRDActivity) ((MainRDActivity) activity).openOrderForm(coin, exchangeCoin);
    }

    /** The exchange lends and transfers through its margin trading: the trading screen. */
    public static void openBorrowRepay(Activity activity, String mode) {
        openMainTab(activity, com.zalvelio.forbittrex.R.id.tradingMenuView);
    }

    public static void openTransfer(Activity activity, String walletType) {
        openMainTab(activity, com.zalvelio.forbittrex.R.id.tradingMenuView);
    }

    /** The wallet's history: its daily snapshots, as a sheet. */
    public static void openWalletHistory(FragmentActivity activity, String walletType) {
        // The tag lets the fragment manager find the sheet again by name.
        TransactionsHistoryRDFragment.newInstance(walletType).show(activity.getSupportFragmentManager(), "TransactionsHistoryRDFragment");
    }

    public static void openTutorial(Activity activity, int page) {
        // With an empty suffix, the URL ends at "?page=N".
        showTutorialDialog(activity, page, "");
    }

    /** A coin's details: the markets tab, where its markets are listed. */
    public static void showCoinDetails(Activity activity, String coin, String symbol) {
        openMainTab(activity, com.zalvelio.forbittrex.R.id.marketsMenuView);
    }

    /**
     * The favourite markets (FavoritesInteractor's) as the market search sheet, listing only them;
     * the one picked opens on the trading screen.
     */
    public static void openFavorites(Activity activity, int requestCode) {
        // The sheet needs a FragmentActivity's fragment manager; any other activity returns
        // without showing anything.
        if (!(activity instanceof FragmentActivity)) return;
        // The listener captures the activity, so a pick hands both to
        // MarketsPresenter.openTrading. Dismissing does nothing.
        TradingSearchFragment favorites = new TradingSearchFragment(new TradingSearchFragment.Listener() {
            @Override
            public void onItemSelected(ExchangeInfoItem item) {
                MarketsPresenter.openTrading(activity, item);
            }

            @Override
            public void onDismissed() {
            }
        });
        Bundle arguments = new Bundle();
        // Arguments are set before show, because a fragment's arguments cannot be set once it is
        // added and its state is saved.
        arguments.putBoolean(TradingSearchFragment.FAVORITES_EXTRA, true);
        favorites.setArguments(arguments);
        favorites.show(((FragmentActivity) activity).getSupportFragmentManager(), "FavoritesFragment");
    }
}
