/*
 * Hosts one screen at a time in the rootLayout container and switches between screens through the
 * bottom-navigation tabs. Every tab tap, and every open method that taps a tab with performClick,
 * ends in selectTab. selectTab marks the tab, copies its title to the toolbar and swaps the
 * container's fragment through showScreen. pickedExchange carries a market from the drawer into
 * the next trading screen. keptTabId carries the selected tab's view id through the saved state
 * across recreation. onCreate must bind the views and attach the tab listeners before any tab is
 * selected or any open method runs.
 */
package com.zalvelio.forbittrex.modules.main.presentation.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.settings.presentation.ui.fragment.SettingsRDV2Fragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.GridBotRDFragment;
import com.zalvelio.forbittrex.modules.settings.kt.presentation.ui.activity.KTChooseAccountActivity;
import com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment.MarketsAndPositionsRDV2Fragment;
import com.zalvelio.forbittrex.modules.store.presentation.ui.fragment.LoginRDFragment;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenPositionsRDV6Fragment;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem;
import com.zalvelio.forbittrex.modules.store.presentation.ui.fragment.NewReducedStoreListRDFragment;
import com.zalvelio.forbittrex.modules.trading.domain.repository.PointsRepository;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OrderFormRDFragment;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.WalletRDV2Fragment;
import com.zalvelio.forbittrex.modules.trading.kt.presentation.ui.fragment.TradingFragment;

import affiliate.AffiliateRepository;
import app.favorites.FavoritesInteractor;
import app.ralvovo.ui.RalvoVoFragment;
import app.settings.AppSettings;
import app.trading.sheets.AffiliateFragment;
import app.util.Analytics;
import app.util.ConditionalUrlRunnable;
import app.util.OrderCardRenderer;
import billing.PurchaseManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import dagger.hilt.android.AndroidEntryPoint;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The main screen: toolbar, the screens' container, the bottom navigation with one tab per
 * screen, and the loading view shown until a screen is.
 */
@AndroidEntryPoint
public class MainRDActivity extends HiltActivityBase {

    /** The id of the bottom-navigation tab to select when the screen is opened. */
    public static final String EXTRA_TAB = "tab";

    // Set by MainRDActivity_ViewBinding. The scalping and wallet tabs and the toolbar's views are
    // optional: null when the layout has none.
    ViewGroup mBottomNavigationView;
    /**
     * The layout must provide this tab: onCreate selects it, and openTradingScreen taps it without
     * a null check.
     */
    ViewGroup mTradingMenuView;
    ViewGroup mTradingBadgeView;
    ImageView mTradingIcon;
    TextView mTradingTitle;
    ViewGroup mScalpingMenuView;
    ViewGroup mScalpingBadgeView;
    ImageView mScalpingIcon;
    TextView mScalpingTitle;
    ViewGroup mWalletMenuView;
    ViewGroup mWalletBadgeView;
    ImageView mWalletIcon;
    TextView mWalletTitle;
    ViewGroup mRalvoVoMenuView;
    ViewGroup mRalvoVoBadgeView;
    ImageView mRalvoVoIcon;
    TextView mRalvoVoTitle;
    ViewGroup mMarketsMenuView;
    ViewGroup mMarketsBadgeView;
    ImageView mMarketsIcon;
    TextView mMarketsTitle;
    ViewGroup mTradingBotMenuView;
    ViewGroup mTradingBotBadgeView;
    ImageView mTradingBotIcon;
    TextView mTradingBotTitle;
    ViewGroup mStoreMenuView;
    ViewGroup mStoreBadgeView;
    ImageView mStoreIcon;
    TextView mStoreTitle;
    ViewGroup mSettingsMenuView;
    ViewGroup mSettingsBadgeView;
    ImageView mSettingsIcon;
    TextView mSettingsTitle;
    Toolbar mToolbar;
    ViewGroup mAccountContainer;
    ImageView mAccountImage;
    TextView mAccountTitle;
    TextView mToolbarTitle;
    ViewGroup mTradingModesToolbarView;
    Spinner mTradingModeSpinner;
    TextView mShowAffiliateButton;
    View mRootView;
    ViewGroup mHighlightsView;
    TextView mHighlights;
    ViewGroup mAskReviewView;
    TextView mRateDescription;
    ViewGroup mSearchMarketContainerView;
    FrameLayout mTradeSearchMarketRootLayout;
    ViewGroup mMainLoadingView;
    TextView mLoadingText;
    ViewGroup mAccountInfoContainerView;
    ViewGroup mOrderInfoContainerView;
    ViewGroup mBackgroundCoverView;

    /**
     * Bundle key under which onSaveInstanceState stores keptTabId.
     */
    private static final String KEPT_TAB = "keptTab";

    private Unbinder unbinder;
    /**
     * The shared instance; screens reach it through getAffiliateRepository, and refreshToolbar
     * reads its cached info.
     */
    private final AffiliateRepository affiliateRepository = AffiliateRepository.getInstance();
    private PurchaseManager purchaseManager;
    /**
     * View.NO_ID means there is no tab to restore; findViewById(View.NO_ID) returns null, so
     * restoreAfterRecreate then does nothing.
     */
    private int keptTabId = View.NO_ID;
    /** The market that the trading tab opens on when it was picked elsewhere (markets, the drawer). */
    private ExchangeInfoItem pickedExchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before setupNavigation and selectTab, because both read the
        // bound tab fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_rd);
        unbinder = ButterKnife.bind(this);
        setupNavigation();
        // The trading tab is shown first, so the container always holds a screen and the loading
        // view gets hidden.
        selectTab(mTradingMenuView);
        // The affiliate and points figures of the toolbar and the drawer load with the main screen.
        affiliateRepository.fetchAffiliateInfo(info -> refreshToolbar());
        // The repository is asked for fresh points; the shown code does not use the result here.
        PointsRepository.getInstance(this).refreshFromServer();
        // The purchases are restored at the start, as the store and settings screens do, so the
        // gates know them before either screen is visited.
        purchaseManager = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), this);
        purchaseManager.loadWebAccount(this, null);
        // On recreation the kept tab is tapped after the trading screen was shown, so its screen
        // replaces the trading one. Example: with the settings tab kept, trading shows first and
        // then settings.
        if (savedInstanceState != null) {
            keptTabId = savedInstanceState.getInt(KEPT_TAB, View.NO_ID);
            restoreAfterRecreate();
        }
    }

    /** The toolbar names the account in use, which the account screens may have switched or renamed. */
    @Override
    protected void onResume() {
        super.onResume();
        // The account views are optional in the layout, hence the null check.
        if (mAccountTitle != null) {
            mAccountTitle.setText(AppSettings.getInstance().getAccountName(AppSettings.getInstance().getCurrentAccountId()));
        }
    }

    public AffiliateRepository getAffiliateRepository() {
        return affiliateRepository;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra holds a tab's view id. Without it the id is View.NO_ID, findViewById returns
        // null and nothing happens. performClick goes through the tab's listener, so the tab opens
        // exactly as it would on a tap.
        View tab = findViewById(intent.getIntExtra(EXTRA_TAB, View.NO_ID));
        if (tab != null) tab.performClick();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reset first, because prepareForRecreate leaves keptTabId unchanged when no tab is
        // selected. Example: after openOrderForm has deselected every tab, View.NO_ID is saved
        // rather than an older id, and a recreated screen stays on trading.
        keptTabId = View.NO_ID;
        prepareForRecreate();
        outState.putInt(KEPT_TAB, keptTabId);
    }

    @Override
    protected void onDestroy() {
        // The views are unbound and the purchase manager disposed before super.onDestroy.
        unbinder.unbind();
        purchaseManager.dispose();
        super.onDestroy();
    }

    /**
     * A new array on each call, in a fixed order that refreshTitle's titles array must mirror; an
     * optional tab the layout lacks appears as null.
     */
    private ViewGroup[] tabs() {
        return new ViewGroup[]{mTradingMenuView, mScalpingMenuView, mWalletMenuView, mRalvoVoMenuView,
                mMarketsMenuView, mTradingBotMenuView, mStoreMenuView, mSettingsMenuView};
    }

    public void setupNavigation() {
        // Every present tab gets a listener that calls selectTab, and this is what lets
        // performClick in the open methods switch screens. Tabs the layout lacks are skipped.
        for (ViewGroup tab : tabs()) {
            if (tab != null) {
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectTab(view);
                    }
                });
            }
        }
    }

    /** Marks the given tab selected (its icon and title take the accent colour) and the others not; the toolbar takes its title. */
    void selectTab(View selected) {
        for (ViewGroup tab : tabs()) {
            // Compared by reference, so selectTab(null) leaves every tab unselected.
            if (tab != null) tab.setSelected(tab == selected);
        }
        // Called after the flags change, so the title follows the new selection. With no tab
        // selected, the toolbar keeps its previous title.
        refreshTitle();
        if (selected == mTradingMenuView) {
            // The picked market is used once: the next tap on the trading tab opens the trading
            // screen with null.
            showScreen(TradingFragment.newInstance(pickedExchange));
            pickedExchange = null;
        } else if (selected == mTradingBotMenuView) {
            showScreen(new GridBotRDFragment());
        } else if (selected == mMarketsMenuView) {
            // The tab opens on the markets' ranking; being a tab, it has no back button.
            Bundle arguments = new Bundle();
            arguments.putBoolean("loadMarketsScreen", true);
            arguments.putBoolean("HIDE_BACK_EXTRA", true);
            Fragment markets = new MarketsAndPositionsRDV2Fragment();
            markets.setArguments(arguments);
            showScreen(markets);
        } else if (selected != null && selected == mWalletMenuView) {
            showScreen(new WalletRDV2Fragment());
        } else if (selected == mSettingsMenuView) {
            showScreen(new SettingsRDV2Fragment());
        } else if (selected == mStoreMenuView) {
            showScreen(new NewReducedStoreListRDFragment());
        } else if (selected == mRalvoVoMenuView) {
            showScreen(new RalvoVoFragment());
        } else if (selected != null && selected == mScalpingMenuView) {
            // The scalping form is the trading form, whose button turns the scalping mode on.
            showScreen(TradingFragment.newInstance(null));
        }
    }

    /** Shows a tab's screen in the screens' container. */
    void showScreen(Fragment screen) {
        // The loading view is hidden for good once any screen shows. replace removes whatever
        // screen the container held, and commit applies the change asynchronously.
        mMainLoadingView.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.rootLayout, screen).commit();
    }

    /** The screens refresh the bottom navigation and the toolbar when they show. */
    public void refreshNavigation() {
        refreshTitle();
        refreshToolbar();
    }

    /** The toolbar's title is the selected tab's. */
    public void refreshTitle() {
        // Parallel to tabs(): index i pairs a tab with its title, so a tab added or moved in one
        // array must be added or moved in the other at the same index.
        TextView[] titles = {mTradingTitle, mScalpingTitle, mWalletTitle, mRalvoVoTitle, mMarketsTitle, mTradingBotTitle, mStoreTitle, mSettingsTitle};
        ViewGroup[] tabs = tabs();
        for (int i = 0; i < tabs.length; i++) {
            // Only a selected tab writes the title; when several are selected, the last in array
            // order wins.
            if (tabs[i] != null && tabs[i].isSelected() && mToolbarTitle != null) mToolbarTitle.setText(titles[i].getText());
        }
    }

    /** The toolbar's affiliate button shows the user's affiliate points once there are some. */
    public void refreshToolbar() {
        // Reads the repository's cached info, so it shows the last fetched points. Example: 0
        // points shows the plain affiliate label, 12 points shows the points string filled with
        // 12.
        int points = affiliateRepository.getAffiliateInfo().getPoints();
        if (mShowAffiliateButton != null) {
            mShowAffiliateButton.setText(points > 0 ? getString(R.string.main_affiliate_points, points) : getString(R.string.main_affiliate));
        }
    }

    /** Before recreate() (language, theme, layout settings): the recreated screen opens on the tab selected now. */
    public void prepareForRecreate() {
        for (ViewGroup tab : tabs()) {
            // Takes the selected tab's view id; keptTabId stays as it was when nothing is
            // selected.
            if (tab != null && tab.isSelected()) keptTabId = tab.getId();
        }
    }

    /** Selects the kept tab again, unless it is already selected. */
    public void restoreAfterRecreate() {
        View tab = findViewById(keptTabId);
        // The isSelected check avoids reloading a screen that is already showing.
        if (tab != null && !tab.isSelected()) tab.performClick();
    }

    // Screens that the drawer and the other screens open.

    public void openTrading(KTNavDrawerInfoItem item) {
        // Set before the tap, so that selectTab passes the market to the new trading screen and
        // then clears it.
        pickedExchange = item.getInfoItem();
        openTradingScreen();
    }

    public void openTradingScreen() {
        // performClick runs the listener at once, which calls selectTab.
        mTradingMenuView.performClick();
    }

    public void openWallet(KTNavDrawerInfoItem item) {
        openWallet();
    }

    /** The drawer's open-orders entry: the orders sheet of the drawer's market, as the trading tab's "see all" opens it. */
    public void openOpenOrders(KTNavDrawerInfoItem item) {
        ExchangeInfoItem info = item.getInfoItem();
        // The orders sheet opens over the current screen, and the selected tab does not change.
        OrderCardRenderer.DialogManager.showOrders(getSupportFragmentManager(), null, info.getTradingMode(), info.getMarketId(), true, null);
    }

    /** The drawer's favourite entry: the market shown joins the favourites, or leaves them. */
    public void toggleFavorite(KTNavDrawerInfoItem item) {
        ExchangeInfoItem info = item.getInfoItem();
        // A new interactor for each toggle. The favourite status is both read and changed for the
        // market's own trading mode.
        FavoritesInteractor favorites = new FavoritesInteractor(AndroidSchedulers.mainThread(), Schedulers.io(), this);
        if (favorites.isFavorite(info, info.getTradingMode())) {
            favorites.removeFavorite(info, info.getTradingMode());
        } else {
            favorites.addFavorite(info, info.getTradingMode());
        }
    }

    /** The wallet: its tab, or its screen alone when the layout has no wallet tab. */
    public void openWallet() {
        // With a wallet tab, the tap takes the usual selectTab path.
        if (mWalletMenuView != null) {
            mWalletMenuView.performClick();
        } else {
            // Without a wallet tab, every tab is deselected so none looks active while the wallet
            // screen shows.
            selectTab(null);
            showScreen(new WalletRDV2Fragment());
        }
    }

    /** The sell order form of the market of the two currencies, in the screens' container. */
    public void openOrderForm(String symbol, String coin) {
        // No tab is marked selected while the form shows, and the toolbar keeps its previous
        // title.
        selectTab(null);
        showScreen(OrderFormRDFragment.newInstance(symbol, coin));
    }

    /** The wallet opens in the mode (virtual or real) that it keeps. */
    public void openVirtualWallet() {
        openWallet();
    }

    public void openRealWallet() {
        openWallet();
    }

    /** The wallet tab's badge marks the virtual wallet. */
    public void showVirtualBadge() {
        // The badge views are optional, hence the null checks here and in hideVirtualBadge.
        if (mWalletBadgeView != null) mWalletBadgeView.setVisibility(View.VISIBLE);
    }

    public void hideVirtualBadge() {
        if (mWalletBadgeView != null) mWalletBadgeView.setVisibility(View.GONE);
    }

    /** The toolbar's trading modes (futures or spot) follow the real wallet. */
    public void showFuturesTab() {
        // The toolbar's mode view is optional; a layout without it ignores both calls.
        if (mTradingModesToolbarView != null) mTradingModesToolbarView.setVisibility(View.VISIBLE);
    }

    public void hideFuturesTab() {
        if (mTradingModesToolbarView != null) mTradingModesToolbarView.setVisibility(View.GONE);
    }

    /** The exchange's service message (rate limit, maintenance). */
    public void showServiceError(String message) {
        // Shown as a long toast over whatever screen is current.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** A position picked on the positions list: its market's positions, the picked one's close form open. */
    public void openPositionDetails(OpenPositionResponse position) {
        Bundle arguments = new Bundle();
        // The position's symbol becomes the screen's market, and the two flags open its close
        // options inside the list.
        arguments.putString("tradingMarket", position.getSymbol());
        arguments.putBoolean("hasInnerCloseOptions", true);
        arguments.putBoolean("showCloseOptions", true);
        OpenPositionsRDV6Fragment positions = new OpenPositionsRDV6Fragment();
        positions.setArguments(arguments);
        // The picked position is handed to the fragment before it is shown.
        positions.deliverResponse(position);
        showScreen(positions);
    }

    /** A market's details: the markets tab, where it is listed. */
    public void openPairDetails(String symbol) {
        openMarkets();
    }

    /** Back from the screen that asks for it, as the back key does. */
    public void goBack() {
        // Goes through the same path as the back key, so the activity's own back handling applies.
        onBackPressed();
    }

    /** The app's menu: its settings tab. */
    public void openMenu() {
        openSettings();
    }

    public void openMarkets() {
        // The layout must have the markets tab: it is tapped without a null check, as are the
        // RalvoVo, bot, store and settings tabs below.
        mMarketsMenuView.performClick();
    }

    public void openRalvoVo() {
        mRalvoVoMenuView.performClick();
    }

    public void openBot(boolean opened) {
        mTradingBotMenuView.performClick();
    }

    public void openBotOrders() {
        mTradingBotMenuView.performClick();
    }

    public void openStore() {
        mStoreMenuView.performClick();
    }

    public void openSettings() {
        mSettingsMenuView.performClick();
    }

    /** The alert switches are among the settings. */
    public void openAlerts() {
        // Opens the same screen as openSettings.
        mSettingsMenuView.performClick();
    }

    /** The exchange accounts: the active one and the others to switch to. */
    public void openAccounts() {
        // Opens a separate activity; on return, onResume writes the chosen account's name into the
        // toolbar.
        startActivity(new Intent(this, KTChooseAccountActivity.class));
    }

    public void openAffiliate() {
        // Shown as a dialog over the current screen under its own tag; openLogin works the same
        // way.
        new AffiliateFragment().show(getSupportFragmentManager(), "KTAffiliateFragment");
    }

    public void openSupport() {
        // Opens the help URL from the settings, titled with the support label.
        openMenuUrl(AppSettings.getInstance().getHelpUrl(), getString(R.string.nav_support));
    }

    public void openShare() {
        Analytics.logShare(this);
        // The shared text is filled with a store link built from the app's package name.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.generic_share_text, "https://play.google.com/store/apps/details?id=" + getPackageName()));
        // A chooser with no title lets the user pick the app that sends the text.
        startActivity(Intent.createChooser(intent, null));
    }

    public void openLogin() {
        new LoginRDFragment().show(getSupportFragmentManager(), "LoginRDFragment");
    }

    public void openMenuUrl(String url, String title) {
        // Runs at once on the calling thread.
        new ConditionalUrlRunnable(url, this, title).run();
    }

    // The main screen's actions.

    void onAccountContainerButtonClicked() {
        // The account button, the affiliate button and the highlight and review views below only
        // delegate or hide views.
        openAccounts();
    }

    void onShowAffiliateButton() {
        openAffiliate();
    }

    /** The highlight and the cover behind it go together: a tap on either, or on the close icon, dismisses both. */
    void onHighlightsViewClicked() {
        // Both views are hidden together, so the cover never stays up after its highlight is gone.
        mHighlightsView.setVisibility(View.GONE);
        mBackgroundCoverView.setVisibility(View.GONE);
    }

    void onHighlightsCloseIconClicked() {
        onHighlightsViewClicked();
    }

    void onBackgroundCoverViewClicked() {
        onHighlightsViewClicked();
    }

    /** Opens the app's page in the store; without a store app the tap only closes the prompt. */
    void onRateButtonClicked() {
        // The prompt is hidden before the attempt, so it closes even when no app can open the
        // link.
        mAskReviewView.setVisibility(View.GONE);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    void onRateNotNowButtonClicked() {
        // "Not now" and "already rated" both just hide the prompt; the shown code records nothing.
        mAskReviewView.setVisibility(View.GONE);
    }

    void onAlreadyRatedButtonClicked() {
        mAskReviewView.setVisibility(View.GONE);
    }
}
