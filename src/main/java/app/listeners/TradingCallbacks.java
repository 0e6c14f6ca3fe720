/*
 * Declares the callbacks a trading screen must answer. They cover data refresh and loading state,
 * errors, warnings and messages, account, tab and value selection, order details and results,
 * search and toggles, and navigation and dialog actions. Every method is abstract, so each
 * implementer must define all of them, even where it has nothing to do.
 */
package app.listeners;

import com.zalvelio.forbittrex.modules.settings.domain.model.NewAnnouncementInfo;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.AccountsInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OrderDetailResponse;

import java.util.ArrayList;

public interface TradingCallbacks {
    void onDataRefresh();

    void showItems(ArrayList arrayList, int i);

    void showError(String str);

    void hideProgress();

    void onAccountSelected(AccountsInfoItem accountsInfoItem);

    void onRetry();

    void onTabSelected(int i);

    void onLoadStarted();

    void showAnnouncement(NewAnnouncementInfo newAnnouncementInfo);

    void onDismiss();

    void onConfirm();

    void showMessage(String str);

    void setLoading(boolean z);

    void onPositionChanged(int i);

    /**
     * The boolean and int arguments are unnamed here, so check an implementation before relying on
     * what they carry.
     */
    void updateAccount(AccountsInfoItem accountsInfoItem, boolean z, int i);

    void showWarning(String str);

    void setItemEnabled(int i, boolean z);

    void onValueSelected(String str, int i);

    void onRefresh();

    void onIndexSelected(int i);

    void onClose();

    void showOrderDetail(OrderDetailResponse orderDetailResponse);

    void onComplete();

    void onNavigate(String str);

    void hideKeyboard();

    void onBackPressed();

    void onOrderResult(OrderDetailResponse orderDetailResponse, String str);

    void onSubmit();

    void onPageChanged(int i);

    void onSearch(String str);

    void onToggle(String str, boolean z);

    void onSaved();

    void onEdit(String str);
}
