/*
 * The three bind methods each take the same KTNavDrawerInfoItem, so one read of drawer data can
 * fill the menu and both header parts. getCurrentFragment is the only method that returns a value.
 * showMarkets takes the exchange data the tabs are built from.
 */
package views;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTNavDrawerInfoItem;

/**
 * The markets screen as MarketsPresenter drives it: its tabs, its title and its drawer.
 */
public interface MarketsView {

    void setAccountTitle(String text);

    void bindNavigationMenu(KTNavDrawerInfoItem data);

    void bindHeaderTradingPoints(KTNavDrawerInfoItem data);

    void bindHeaderAffiliate(KTNavDrawerInfoItem data);

    Fragment getCurrentFragment();

    void showMarkets(ExchangeInfoItem exchangeInfoItem);

    void refreshSignals();

    void dismissView();

    void clearState();

    void openDrawer();
}
