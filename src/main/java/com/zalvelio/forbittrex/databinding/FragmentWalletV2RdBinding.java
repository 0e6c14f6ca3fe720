/*
 * Gives callers typed access to the views of the R.layout.fragment_wallet_v2_rd layout, so they
 * need no lookups of their own. Instances come only from bind, either directly or through one of
 * the two inflate overloads. inflate builds the view tree, optionally attaches it to a parent, and
 * then hands the root to bind. bind looks up every required view by its R.id, in the same order as
 * the fields are declared, and stops at the first one it cannot find by throwing a
 * NullPointerException that names that ID. Otherwise it passes every view to the private
 * constructor, which stores them in final fields. Four of those fields hold nested binding objects
 * instead of raw views, and getRoot returns the root RelativeLayout.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.R;

/**
 * Every field is final and set once in the private constructor, so a binding describes exactly one
 * inflated tree for its whole life. A newly inflated tree needs a new call to inflate or bind.
 * Because the binding holds a reference to each bound view, those views stay reachable for as long
 * as the binding itself does.
 */
public final class FragmentWalletV2RdBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot. bind casts whatever
   * view it was given to RelativeLayout before storing it here. A root of any other class
   * therefore fails with ClassCastException, and that happens only after every child lookup has
   * already succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountEquityFiatValueLabel;

  @NonNull
  public final TextView accountEquityLabel;

  /**
   * Typed as AppCompatTextView rather than TextView, so the view carrying this ID must be an
   * AppCompatTextView or one of its subclasses. The generic lookup in bind casts at the
   * assignment, so a view of another class under this ID raises ClassCastException while bind is
   * running.
   */
  @NonNull
  public final AppCompatTextView accountEquityValueLabel;

  @NonNull
  public final RelativeLayout accountEquityView;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final TextView aliasLabel;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView backupLoadingImage;

  @NonNull
  public final RelativeLayout backupLoadingView;

  @NonNull
  public final RelativeLayout backupView;

  @NonNull
  public final RelativeLayout backupsHeaderView;

  /**
   * A RecyclerView field only exposes the widget. Nothing here sets an adapter or a layout
   * manager, so whoever uses this binding must do both before the list shows any items.
   */
  @NonNull
  public final RecyclerView backupsRecyclerView;

  @NonNull
  public final TextView backupsTip;

  @NonNull
  public final TextView backupsTitle;

  @NonNull
  public final TextView btcBalance;

  @NonNull
  public final TextView btcBalanceIncrement;

  @NonNull
  public final RelativeLayout btcIncrementView;

  @NonNull
  public final TextView btcSymbol;

  @NonNull
  public final ImageView btcSymbolIncrement;

  @NonNull
  public final RelativeLayout btcView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final ImageView closeBackupViewButton;

  @NonNull
  public final ImageView coinSortIcon;

  @NonNull
  public final TextView coinTitleRD;

  @NonNull
  public final RelativeLayout coinTitleView;

  @NonNull
  public final ImageView customIconButton;

  /**
   * Found as a descendant of the root like every other field, never used as the root itself. The
   * root stays the RelativeLayout held in rootView, so calling getRoot never returns this
   * DrawerLayout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RelativeLayout emptyBackupsContainer;

  @NonNull
  public final TextView emptyBackupsText;

  /**
   * Holds a nested binding, not a view. bind finds the view with ID emptyView and passes it to
   * EmptyViewLayout3Binding.bind. The views of that included layout are therefore reached through
   * this object rather than through fields of this class.
   */
  @NonNull
  public final EmptyViewLayout3Binding emptyView;

  /**
   * Another nested binding. bind builds it from the view with ID errorView through
   * ErrorViewLayoutBinding.bind, right after the emptyView binding has been created.
   */
  @NonNull
  public final ErrorViewLayoutBinding errorView;

  @NonNull
  public final TextView estimatedLabel;

  @NonNull
  public final TextView fiatBalance;

  @NonNull
  public final TextView fiatBalanceSymbol;

  @NonNull
  public final ImageView fullScreenIcon;

  @NonNull
  public final LinearLayout futuresHeaderBottomView;

  @NonNull
  public final LinearLayout futuresHeaderTopView;

  @NonNull
  public final RelativeLayout futuresHeaderView;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final ImageView holdingsSortIcon;

  @NonNull
  public final TextView holdingsTitleRD;

  @NonNull
  public final RelativeLayout holdingsTitleView;

  /**
   * Nested binding built from the view with ID loadingView through LoadingViewLayout2Binding.bind.
   * Like the other nested bindings, it is created inside the lookup sequence rather than after it.
   */
  @NonNull
  public final LoadingViewLayout2Binding loadingView;

  @NonNull
  public final LinearLayout logoView;

  @NonNull
  public final RelativeLayout mainContainerView;

  @NonNull
  public final TextView maintenanceMarginFiatValueLabel;

  @NonNull
  public final TextView maintenanceMarginLabel;

  @NonNull
  public final TextView maintenanceMarginValueLabel;

  @NonNull
  public final RelativeLayout maintenanceMarginView;

  @NonNull
  public final LinearLayout marginHeaderView;

  @NonNull
  public final TextView marginUsedFiatValueLabel;

  @NonNull
  public final TextView marginUsedLabel;

  @NonNull
  public final TextView marginUsedValueLabel;

  @NonNull
  public final RelativeLayout marginUsedView;

  @NonNull
  public final ImageView menuButton;

  /**
   * Declared as plain View, so bind accepts any view class under this ID. Callers get only View
   * methods here unless they cast the field themselves.
   */
  @NonNull
  public final View middleSeparator;

  /**
   * The lookup in bind must find a NavigationView from the Material components library under this
   * ID, or the assignment there fails with ClassCastException.
   */
  @NonNull
  public final NavigationView navView;

  /**
   * Typed as FloatingActionButton, so the view with this ID must be that Material class or a
   * subclass of it. A plain ImageView under the same ID would fail the cast in bind.
   */
  @NonNull
  public final FloatingActionButton optionsButton;

  @NonNull
  public final ImageView priceSortIcon;

  @NonNull
  public final TextView priceTitleRD;

  @NonNull
  public final RelativeLayout priceTitleView;

  @NonNull
  public final TextView riskLabel;

  @NonNull
  public final TextView riskStatusLabel;

  @NonNull
  public final TextView riskValueLabel;

  @NonNull
  public final RelativeLayout riskView;

  /**
   * selectTradingModeViewCont and the next field are separate IDs despite their similar names, and
   * bind requires both to exist. This one is stored as a RelativeLayout; the next is stored only
   * as a nested binding.
   */
  @NonNull
  public final RelativeLayout selectTradingModeViewCont;

  /**
   * Built in bind by passing the view with ID selectTradingModeViewContainer to
   * SelectTradingModeLayoutV2Binding.bind. It is the last of the four nested bindings in lookup
   * order.
   */
  @NonNull
  public final SelectTradingModeLayoutV2Binding selectTradingModeViewContainer;

  @NonNull
  public final RelativeLayout selectWalletTypeViewCont;

  /**
   * The selectedPie views are looked up on their own, just like walletPieChart. bind checks only
   * that each ID exists somewhere under the root, not which container holds it.
   */
  @NonNull
  public final TextView selectedPieAmountValue;

  @NonNull
  public final RelativeLayout selectedPieContainer;

  @NonNull
  public final ImageView selectedPieCurrencyIcon;

  @NonNull
  public final TextView selectedPieFiatValue;

  @NonNull
  public final TextView sinceBTCIncrement;

  /**
   * The field name differs from its layout ID. bind looks this view up under
   * R.id.swipe_refresh_layout, so a missing-view error for it names swipe_refresh_layout, not
   * swipeRefreshLayout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView testnetLabel;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final LinearLayout titleViewRD;

  @NonNull
  public final RelativeLayout totalBalanceContainer;

  @NonNull
  public final LinearLayout totalBalanceView;

  @NonNull
  public final TextView totalDebtFiatValueLabel;

  @NonNull
  public final TextView totalDebtLabel;

  /**
   * The second of the two AppCompatTextView fields, alongside accountEquityValueLabel. It carries
   * the same rule: a view of another class under this ID fails the cast in bind.
   */
  @NonNull
  public final AppCompatTextView totalDebtValueLabel;

  @NonNull
  public final RelativeLayout totalDebtView;

  @NonNull
  public final ImageView totalSymbolArrow;

  @NonNull
  public final TextView totalSymbolLabel;

  @NonNull
  public final LinearLayout totalSymbolSelector;

  @NonNull
  public final ImageView transferButton;

  @NonNull
  public final TextView unrealizedPNLFiatValueLabel;

  @NonNull
  public final TextView unrealizedPNLLabel;

  @NonNull
  public final TextView unrealizedPNLValueLabel;

  @NonNull
  public final RelativeLayout unrealizedPNLView;

  @NonNull
  public final TextView usdtSymbol;

  @NonNull
  public final TextView virtualWalletLabel;

  @NonNull
  public final TextView walletBalanceFiatValueLabel;

  @NonNull
  public final TextView walletBalanceLabel;

  @NonNull
  public final TextView walletBalanceValueLabel;

  @NonNull
  public final RelativeLayout walletBalanceView;

  @NonNull
  public final TextView walletFuturesModeCoinM;

  @NonNull
  public final RelativeLayout walletFuturesModeContainer;

  @NonNull
  public final TextView walletFuturesModeSeparator;

  @NonNull
  public final TextView walletFuturesModeUsdtM;

  @NonNull
  public final LinearLayout walletHistoryAllTimeIncrementContainer;

  @NonNull
  public final TextView walletHistoryAllTimeIncrementLabel;

  @NonNull
  public final TextView walletHistoryAllTimeIncrementValue;

  @NonNull
  public final TextView walletHistoryAllTimeIncrementValueFiat;

  @NonNull
  public final RelativeLayout walletHistoryAllTimeIncrementView;

  @NonNull
  public final RelativeLayout walletHistoryButton;

  @NonNull
  public final RelativeLayout walletHistoryContainer;

  @NonNull
  public final TextView walletHistoryErrorLabel;

  @NonNull
  public final RelativeLayout walletHistoryErrorView;

  @NonNull
  public final RelativeLayout walletHistoryIncrementView;

  @NonNull
  public final LinearLayout walletHistoryLastIncrementContainer;

  @NonNull
  public final TextView walletHistoryLastIncrementLabel;

  @NonNull
  public final TextView walletHistoryLastIncrementValue;

  @NonNull
  public final TextView walletHistoryLastIncrementValueFiat;

  @NonNull
  public final RelativeLayout walletHistoryLastIncrementView;

  @NonNull
  public final TextView walletHistoryNotEnabledLabel;

  @NonNull
  public final RelativeLayout walletHistoryNotEnabledView;

  @NonNull
  public final RelativeLayout walletHistoryNotEnoughDataView;

  /**
   * The view with this ID must be a LineChart from com.github.mikephil.charting. Any other class
   * fails the cast in bind with ClassCastException.
   */
  @NonNull
  public final LineChart walletHistoryReducedChart;

  @NonNull
  public final RelativeLayout walletHistoryReducedChartView;

  /**
   * The view with this ID must be a PieChart from com.github.mikephil.charting, or bind fails with
   * ClassCastException at this lookup.
   */
  @NonNull
  public final PieChart walletPieChart;

  @NonNull
  public final RelativeLayout walletPieContainer;

  @NonNull
  public final RecyclerView walletRecyclerView;

  @NonNull
  public final TextView walletTypeAll;

  @NonNull
  public final RelativeLayout walletTypeContainer;

  @NonNull
  public final TextView walletTypeSeparator;

  @NonNull
  public final TextView walletTypeSplit;

  /**
   * A TabLayout from the Material components library. bind only fetches it; no tabs are added or
   * selected here.
   */
  @NonNull
  public final TabLayout walletTypeTabLayout;

  @NonNull
  public final RelativeLayout walletValuesContainer;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup has succeeded. The parameters run in field declaration order and are assigned one to
   * one. Many of them share a type, so swapping two arguments of the same type in bind's call
   * would still compile and would bind the wrong views.
   */
  private FragmentWalletV2RdBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountEquityFiatValueLabel, @NonNull TextView accountEquityLabel,
      @NonNull AppCompatTextView accountEquityValueLabel,
      @NonNull RelativeLayout accountEquityView, @NonNull TextView accountTitle,
      @NonNull TextView aliasLabel, @NonNull ImageView backButton,
      @NonNull ImageView backupLoadingImage, @NonNull RelativeLayout backupLoadingView,
      @NonNull RelativeLayout backupView, @NonNull RelativeLayout backupsHeaderView,
      @NonNull RecyclerView backupsRecyclerView, @NonNull TextView backupsTip,
      @NonNull TextView backupsTitle, @NonNull TextView btcBalance,
      @NonNull TextView btcBalanceIncrement, @NonNull RelativeLayout btcIncrementView,
      @NonNull TextView btcSymbol, @NonNull ImageView btcSymbolIncrement,
      @NonNull RelativeLayout btcView, @NonNull LinearLayout buttonsContainer,
      @NonNull ImageView closeBackupViewButton, @NonNull ImageView coinSortIcon,
      @NonNull TextView coinTitleRD, @NonNull RelativeLayout coinTitleView,
      @NonNull ImageView customIconButton, @NonNull DrawerLayout drawerLayout,
      @NonNull RelativeLayout emptyBackupsContainer, @NonNull TextView emptyBackupsText,
      @NonNull EmptyViewLayout3Binding emptyView, @NonNull ErrorViewLayoutBinding errorView,
      @NonNull TextView estimatedLabel, @NonNull TextView fiatBalance,
      @NonNull TextView fiatBalanceSymbol, @NonNull ImageView fullScreenIcon,
      @NonNull LinearLayout futuresHeaderBottomView, @NonNull LinearLayout futuresHeaderTopView,
      @NonNull RelativeLayout futuresHeaderView, @NonNull RelativeLayout headerView,
      @NonNull ImageView holdingsSortIcon, @NonNull TextView holdingsTitleRD,
      @NonNull RelativeLayout holdingsTitleView, @NonNull LoadingViewLayout2Binding loadingView,
      @NonNull LinearLayout logoView, @NonNull RelativeLayout mainContainerView,
      @NonNull TextView maintenanceMarginFiatValueLabel, @NonNull TextView maintenanceMarginLabel,
      @NonNull TextView maintenanceMarginValueLabel,
      @NonNull RelativeLayout maintenanceMarginView, @NonNull LinearLayout marginHeaderView,
      @NonNull TextView marginUsedFiatValueLabel, @NonNull TextView marginUsedLabel,
      @NonNull TextView marginUsedValueLabel, @NonNull RelativeLayout marginUsedView,
      @NonNull ImageView menuButton, @NonNull View middleSeparator, @NonNull NavigationView navView,
      @NonNull FloatingActionButton optionsButton, @NonNull ImageView priceSortIcon,
      @NonNull TextView priceTitleRD, @NonNull RelativeLayout priceTitleView,
      @NonNull TextView riskLabel, @NonNull TextView riskStatusLabel,
      @NonNull TextView riskValueLabel, @NonNull RelativeLayout riskView,
      @NonNull RelativeLayout selectTradingModeViewCont,
      @NonNull SelectTradingModeLayoutV2Binding selectTradingModeViewContainer,
      @NonNull RelativeLayout selectWalletTypeViewCont,
      @NonNull TextView selectedPieAmountValue, @NonNull RelativeLayout selectedPieContainer,
      @NonNull ImageView selectedPieCurrencyIcon, @NonNull TextView selectedPieFiatValue,
      @NonNull TextView sinceBTCIncrement, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView testnetLabel, @NonNull TextView titleLabel,
      @NonNull LinearLayout titleViewRD, @NonNull RelativeLayout totalBalanceContainer,
      @NonNull LinearLayout totalBalanceView, @NonNull TextView totalDebtFiatValueLabel,
      @NonNull TextView totalDebtLabel, @NonNull AppCompatTextView totalDebtValueLabel,
      @NonNull RelativeLayout totalDebtView, @NonNull ImageView totalSymbolArrow,
      @NonNull TextView totalSymbolLabel, @NonNull LinearLayout totalSymbolSelector,
      @NonNull ImageView transferButton, @NonNull TextView unrealizedPNLFiatValueLabel,
      @NonNull TextView unrealizedPNLLabel, @NonNull TextView unrealizedPNLValueLabel,
      @NonNull RelativeLayout unrealizedPNLView, @NonNull TextView usdtSymbol,
      @NonNull TextView virtualWalletLabel, @NonNull TextView walletBalanceFiatValueLabel,
      @NonNull TextView walletBalanceLabel, @NonNull TextView walletBalanceValueLabel,
      @NonNull RelativeLayout walletBalanceView, @NonNull TextView walletFuturesModeCoinM,
      @NonNull RelativeLayout walletFuturesModeContainer,
      @NonNull TextView walletFuturesModeSeparator, @NonNull TextView walletFuturesModeUsdtM,
      @NonNull LinearLayout walletHistoryAllTimeIncrementContainer,
      @NonNull TextView walletHistoryAllTimeIncrementLabel,
      @NonNull TextView walletHistoryAllTimeIncrementValue,
      @NonNull TextView walletHistoryAllTimeIncrementValueFiat,
      @NonNull RelativeLayout walletHistoryAllTimeIncrementView,
      @NonNull RelativeLayout walletHistoryButton, @NonNull RelativeLayout walletHistoryContainer,
      @NonNull TextView walletHistoryErrorLabel, @NonNull RelativeLayout walletHistoryErrorView,
      @NonNull RelativeLayout walletHistoryIncrementView,
      @NonNull LinearLayout walletHistoryLastIncrementContainer,
      @NonNull TextView walletHistoryLastIncrementLabel,
      @NonNull TextView walletHistoryLastIncrementValue,
      @NonNull TextView walletHistoryLastIncrementValueFiat,
      @NonNull RelativeLayout walletHistoryLastIncrementView,
      @NonNull TextView walletHistoryNotEnabledLabel,
      @NonNull RelativeLayout walletHistoryNotEnabledView,
      @NonNull RelativeLayout walletHistoryNotEnoughDataView,
      @NonNull LineChart walletHistoryReducedChart,
      @NonNull RelativeLayout walletHistoryReducedChartView, @NonNull PieChart walletPieChart,
      @NonNull RelativeLayout walletPieContainer, @NonNull RecyclerView walletRecyclerView,
      @NonNull TextView walletTypeAll, @NonNull RelativeLayout walletTypeContainer,
      @NonNull TextView walletTypeSeparator, @NonNull TextView walletTypeSplit,
      @NonNull TabLayout walletTypeTabLayout, @NonNull RelativeLayout walletValuesContainer) {
    // Only references are stored. The views remain part of the tree rooted at rootView, so any
    // change made through these fields acts on the live views of that tree.
    this.rootView = rootView;
    this.accountEquityFiatValueLabel = accountEquityFiatValueLabel;
    this.accountEquityLabel = accountEquityLabel;
    this.accountEquityValueLabel = accountEquityValueLabel;
    this.accountEquityView = accountEquityView;
    this.accountTitle = accountTitle;
    this.aliasLabel = aliasLabel;
    this.backButton = backButton;
    this.backupLoadingImage = backupLoadingImage;
    this.backupLoadingView = backupLoadingView;
    this.backupView = backupView;
    this.backupsHeaderView = backupsHeaderView;
    this.backupsRecyclerView = backupsRecyclerView;
    this.backupsTip = backupsTip;
    this.backupsTitle = backupsTitle;
    this.btcBalance = btcBalance;
    this.btcBalanceIncrement = btcBalanceIncrement;
    this.btcIncrementView = btcIncrementView;
    this.btcSymbol = btcSymbol;
    this.btcSymbolIncrement = btcSymbolIncrement;
    this.btcView = btcView;
    this.buttonsContainer = buttonsContainer;
    this.closeBackupViewButton = closeBackupViewButton;
    this.coinSortIcon = coinSortIcon;
    this.coinTitleRD = coinTitleRD;
    this.coinTitleView = coinTitleView;
    this.customIconButton = customIconButton;
    this.drawerLayout = drawerLayout;
    this.emptyBackupsContainer = emptyBackupsContainer;
    this.emptyBackupsText = emptyBackupsText;
    // Stores the nested binding object that bind built, not the raw included view.
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.estimatedLabel = estimatedLabel;
    this.fiatBalance = fiatBalance;
    this.fiatBalanceSymbol = fiatBalanceSymbol;
    this.fullScreenIcon = fullScreenIcon;
    this.futuresHeaderBottomView = futuresHeaderBottomView;
    this.futuresHeaderTopView = futuresHeaderTopView;
    this.futuresHeaderView = futuresHeaderView;
    this.headerView = headerView;
    this.holdingsSortIcon = holdingsSortIcon;
    this.holdingsTitleRD = holdingsTitleRD;
    this.holdingsTitleView = holdingsTitleView;
    this.loadingView = loadingView;
    this.logoView = logoView;
    this.mainContainerView = mainContainerView;
    this.maintenanceMarginFiatValueLabel = maintenanceMarginFiatValueLabel;
    this.maintenanceMarginLabel = maintenanceMarginLabel;
    this.maintenanceMarginValueLabel = maintenanceMarginValueLabel;
    this.maintenanceMarginView = maintenanceMarginView;
    this.marginHeaderView = marginHeaderView;
    this.marginUsedFiatValueLabel = marginUsedFiatValueLabel;
    this.marginUsedLabel = marginUsedLabel;
    this.marginUsedValueLabel = marginUsedValueLabel;
    this.marginUsedView = marginUsedView;
    this.menuButton = menuButton;
    this.middleSeparator = middleSeparator;
    this.navView = navView;
    this.optionsButton = optionsButton;
    this.priceSortIcon = priceSortIcon;
    this.priceTitleRD = priceTitleRD;
    this.priceTitleView = priceTitleView;
    this.riskLabel = riskLabel;
    this.riskStatusLabel = riskStatusLabel;
    this.riskValueLabel = riskValueLabel;
    this.riskView = riskView;
    this.selectTradingModeViewCont = selectTradingModeViewCont;
    // The parameter here is the nested binding created in bind from the
    // selectTradingModeViewContainer view, not the view itself.
    this.selectTradingModeViewContainer = selectTradingModeViewContainer;
    this.selectWalletTypeViewCont = selectWalletTypeViewCont;
    this.selectedPieAmountValue = selectedPieAmountValue;
    this.selectedPieContainer = selectedPieContainer;
    this.selectedPieCurrencyIcon = selectedPieCurrencyIcon;
    this.selectedPieFiatValue = selectedPieFiatValue;
    this.sinceBTCIncrement = sinceBTCIncrement;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.testnetLabel = testnetLabel;
    this.titleLabel = titleLabel;
    this.titleViewRD = titleViewRD;
    this.totalBalanceContainer = totalBalanceContainer;
    this.totalBalanceView = totalBalanceView;
    this.totalDebtFiatValueLabel = totalDebtFiatValueLabel;
    this.totalDebtLabel = totalDebtLabel;
    this.totalDebtValueLabel = totalDebtValueLabel;
    this.totalDebtView = totalDebtView;
    this.totalSymbolArrow = totalSymbolArrow;
    this.totalSymbolLabel = totalSymbolLabel;
    this.totalSymbolSelector = totalSymbolSelector;
    this.transferButton = transferButton;
    this.unrealizedPNLFiatValueLabel = unrealizedPNLFiatValueLabel;
    this.unrealizedPNLLabel = unrealizedPNLLabel;
    this.unrealizedPNLValueLabel = unrealizedPNLValueLabel;
    this.unrealizedPNLView = unrealizedPNLView;
    this.usdtSymbol = usdtSymbol;
    this.virtualWalletLabel = virtualWalletLabel;
    this.walletBalanceFiatValueLabel = walletBalanceFiatValueLabel;
    this.walletBalanceLabel = walletBalanceLabel;
    this.walletBalanceValueLabel = walletBalanceValueLabel;
    this.walletBalanceView = walletBalanceView;
    this.walletFuturesModeCoinM = walletFuturesModeCoinM;
    this.walletFuturesModeContainer = walletFuturesModeContainer;
    this.walletFuturesModeSeparator = walletFuturesModeSeparator;
    this.walletFuturesModeUsdtM = walletFuturesModeUsdtM;
    this.walletHistoryAllTimeIncrementContainer = walletHistoryAllTimeIncrementContainer;
    this.walletHistoryAllTimeIncrementLabel = walletHistoryAllTimeIncrementLabel;
    this.walletHistoryAllTimeIncrementValue = walletHistoryAllTimeIncrementValue;
    this.walletHistoryAllTimeIncrementValueFiat = walletHistoryAllTimeIncrementValueFiat;
    this.walletHistoryAllTimeIncrementView = walletHistoryAllTimeIncrementView;
    this.walletHistoryButton = walletHistoryButton;
    this.walletHistoryContainer = walletHistoryContainer;
    this.walletHistoryErrorLabel = walletHistoryErrorLabel;
    this.walletHistoryErrorView = walletHistoryErrorView;
    this.walletHistoryIncrementView = walletHistoryIncrementView;
    this.walletHistoryLastIncrementContainer = walletHistoryLastIncrementContainer;
    this.walletHistoryLastIncrementLabel = walletHistoryLastIncrementLabel;
    this.walletHistoryLastIncrementValue = walletHistoryLastIncrementValue;
    this.walletHistoryLastIncrementValueFiat = walletHistoryLastIncrementValueFiat;
    this.walletHistoryLastIncrementView = walletHistoryLastIncrementView;
    this.walletHistoryNotEnabledLabel = walletHistoryNotEnabledLabel;
    this.walletHistoryNotEnabledView = walletHistoryNotEnabledView;
    this.walletHistoryNotEnoughDataView = walletHistoryNotEnoughDataView;
    this.walletHistoryReducedChart = walletHistoryReducedChart;
    this.walletHistoryReducedChartView = walletHistoryReducedChartView;
    this.walletPieChart = walletPieChart;
    this.walletPieContainer = walletPieContainer;
    this.walletRecyclerView = walletRecyclerView;
    this.walletTypeAll = walletTypeAll;
    this.walletTypeContainer = walletTypeContainer;
    this.walletTypeSeparator = walletTypeSeparator;
    this.walletTypeSplit = walletTypeSplit;
    this.walletTypeTabLayout = walletTypeTabLayout;
    // Last assignment. After it, every field refers to a view in the same tree, and none of them
    // is ever reassigned.
    this.walletValuesContainer = walletValuesContainer;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to RelativeLayout, so callers receive the
   * root with its layout type and need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // This is the inflated layout root, never the parent given to inflate, even when
    // attachToParent was true.
    return rootView;
  }

  /**
   * Convenience overload that inflates with no parent and no attachment. Without a parent, the
   * layout_* attributes on the root get no LayoutParams at inflation time; a caller that later
   * adds the root to a container supplies them then.
   */
  @NonNull
  public static FragmentWalletV2RdBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null together with false is the only safe pairing here, because the three-argument
    // overload dereferences parent whenever attachToParent is true.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletV2RdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot set to false while still passing parent. LayoutInflater
    // then uses parent only to build LayoutParams for the root and returns the inflated root
    // itself. With true it would return parent instead, and bind needs the inflated root.
    View root = inflater.inflate(R.layout.fragment_wallet_v2_rd, parent, false);
    // Attachment is done by hand after inflation. A non-null parent is therefore required whenever
    // attachToParent is true, or parent.addView throws NullPointerException.
    if (attachToParent) {
      // addView with a single argument keeps the LayoutParams built during inflation. The root
      // goes at the end of parent's children with the size and margins declared in the layout.
      parent.addView(root);
    }
    // bind runs after the root has been attached. If a required view is missing, the exception is
    // thrown while the root is already a child of parent.
    return bind(root);
  }

  /**
   * Can be called on any tree that has already been inflated, as long as its root is a
   * RelativeLayout containing every ID below. Only the first failure in field order is reported.
   * For example, with both backupsTip and walletPieChart missing, the message names backupsTip
   * alone.
   */
  @NonNull
  public static FragmentWalletV2RdBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its ID so the error below can name it.
    int id;
    // The block ends in a return, so the statements after it run only when a break occurs. id is
    // declared outside the block, so its last assigned value is still in scope there.
    missingId: {
      // The first lookup. id is assigned before each findChildViewById call, so when a break
      // happens, id always names the view that was being looked for.
      id = R.id.accountEquityFiatValueLabel;
      // ViewBindings.findChildViewById returns a matching view found under rootView, or null if
      // there is none. Its generic return type is inferred from the local variable, which places
      // the cast to TextView on this line. Matching goes by ID only, so where the view sits in the
      // hierarchy is not checked.
      TextView accountEquityFiatValueLabel = ViewBindings.findChildViewById(rootView, id);
      // A null result ends the search at once. No later view is looked up and no partial binding
      // is created.
      if (accountEquityFiatValueLabel == null) {
        break missingId;
      }

      id = R.id.accountEquityLabel;
      TextView accountEquityLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountEquityLabel == null) {
        break missingId;
      }

      id = R.id.accountEquityValueLabel;
      // Same AppCompatTextView requirement as the totalDebtValueLabel lookup further down. Those
      // two are the only lookups of that type.
      AppCompatTextView accountEquityValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (accountEquityValueLabel == null) {
        break missingId;
      }

      id = R.id.accountEquityView;
      RelativeLayout accountEquityView = ViewBindings.findChildViewById(rootView, id);
      if (accountEquityView == null) {
        break missingId;
      }

      id = R.id.accountTitle;
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.aliasLabel;
      TextView aliasLabel = ViewBindings.findChildViewById(rootView, id);
      if (aliasLabel == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backupLoadingImage;
      ImageView backupLoadingImage = ViewBindings.findChildViewById(rootView, id);
      if (backupLoadingImage == null) {
        break missingId;
      }

      id = R.id.backupLoadingView;
      RelativeLayout backupLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (backupLoadingView == null) {
        break missingId;
      }

      id = R.id.backupView;
      RelativeLayout backupView = ViewBindings.findChildViewById(rootView, id);
      if (backupView == null) {
        break missingId;
      }

      id = R.id.backupsHeaderView;
      RelativeLayout backupsHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (backupsHeaderView == null) {
        break missingId;
      }

      id = R.id.backupsRecyclerView;
      RecyclerView backupsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (backupsRecyclerView == null) {
        break missingId;
      }

      // Worked case: if the layout lacks backupsTip, id equals R.id.backupsTip when the break
      // runs. getResourceName then returns a name of the form package:id/backupsTip, and the
      // thrown message is "Missing required view with ID: " followed by that name.
      id = R.id.backupsTip;
      TextView backupsTip = ViewBindings.findChildViewById(rootView, id);
      if (backupsTip == null) {
        break missingId;
      }

      id = R.id.backupsTitle;
      TextView backupsTitle = ViewBindings.findChildViewById(rootView, id);
      if (backupsTitle == null) {
        break missingId;
      }

      id = R.id.btcBalance;
      TextView btcBalance = ViewBindings.findChildViewById(rootView, id);
      if (btcBalance == null) {
        break missingId;
      }

      id = R.id.btcBalanceIncrement;
      TextView btcBalanceIncrement = ViewBindings.findChildViewById(rootView, id);
      if (btcBalanceIncrement == null) {
        break missingId;
      }

      id = R.id.btcIncrementView;
      RelativeLayout btcIncrementView = ViewBindings.findChildViewById(rootView, id);
      if (btcIncrementView == null) {
        break missingId;
      }

      id = R.id.btcSymbol;
      TextView btcSymbol = ViewBindings.findChildViewById(rootView, id);
      if (btcSymbol == null) {
        break missingId;
      }

      id = R.id.btcSymbolIncrement;
      ImageView btcSymbolIncrement = ViewBindings.findChildViewById(rootView, id);
      if (btcSymbolIncrement == null) {
        break missingId;
      }

      id = R.id.btcView;
      RelativeLayout btcView = ViewBindings.findChildViewById(rootView, id);
      if (btcView == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.closeBackupViewButton;
      ImageView closeBackupViewButton = ViewBindings.findChildViewById(rootView, id);
      if (closeBackupViewButton == null) {
        break missingId;
      }

      id = R.id.coinSortIcon;
      ImageView coinSortIcon = ViewBindings.findChildViewById(rootView, id);
      if (coinSortIcon == null) {
        break missingId;
      }

      id = R.id.coinTitleRD;
      TextView coinTitleRD = ViewBindings.findChildViewById(rootView, id);
      if (coinTitleRD == null) {
        break missingId;
      }

      id = R.id.coinTitleView;
      RelativeLayout coinTitleView = ViewBindings.findChildViewById(rootView, id);
      if (coinTitleView == null) {
        break missingId;
      }

      id = R.id.customIconButton;
      ImageView customIconButton = ViewBindings.findChildViewById(rootView, id);
      if (customIconButton == null) {
        break missingId;
      }

      id = R.id.drawerLayout;
      // The drawer is fetched from under the root, like every other view, so the layout must nest
      // it inside the RelativeLayout root rather than use it as the root.
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.emptyBackupsContainer;
      RelativeLayout emptyBackupsContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyBackupsContainer == null) {
        break missingId;
      }

      id = R.id.emptyBackupsText;
      TextView emptyBackupsText = ViewBindings.findChildViewById(rootView, id);
      if (emptyBackupsText == null) {
        break missingId;
      }

      id = R.id.emptyView;
      // The included layout is fetched as a plain View because only its root is needed here. Its
      // typed children come from EmptyViewLayout3Binding.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The nested bind runs right after the null check and before any later lookup. If it throws,
      // that exception leaves bind before errorView and the views after it are checked, and the
      // missing-view message below is never built.
      EmptyViewLayout3Binding binding_emptyView = EmptyViewLayout3Binding.bind(emptyView);

      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Bound immediately, like emptyView. The local binding_errorView, not errorView, is what
      // reaches the constructor.
      ErrorViewLayoutBinding binding_errorView = ErrorViewLayoutBinding.bind(errorView);

      id = R.id.estimatedLabel;
      TextView estimatedLabel = ViewBindings.findChildViewById(rootView, id);
      if (estimatedLabel == null) {
        break missingId;
      }

      id = R.id.fiatBalance;
      TextView fiatBalance = ViewBindings.findChildViewById(rootView, id);
      if (fiatBalance == null) {
        break missingId;
      }

      id = R.id.fiatBalanceSymbol;
      TextView fiatBalanceSymbol = ViewBindings.findChildViewById(rootView, id);
      if (fiatBalanceSymbol == null) {
        break missingId;
      }

      id = R.id.fullScreenIcon;
      ImageView fullScreenIcon = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenIcon == null) {
        break missingId;
      }

      id = R.id.futuresHeaderBottomView;
      LinearLayout futuresHeaderBottomView = ViewBindings.findChildViewById(rootView, id);
      if (futuresHeaderBottomView == null) {
        break missingId;
      }

      id = R.id.futuresHeaderTopView;
      LinearLayout futuresHeaderTopView = ViewBindings.findChildViewById(rootView, id);
      if (futuresHeaderTopView == null) {
        break missingId;
      }

      id = R.id.futuresHeaderView;
      RelativeLayout futuresHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (futuresHeaderView == null) {
        break missingId;
      }

      id = R.id.headerView;
      RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.holdingsSortIcon;
      ImageView holdingsSortIcon = ViewBindings.findChildViewById(rootView, id);
      if (holdingsSortIcon == null) {
        break missingId;
      }

      id = R.id.holdingsTitleRD;
      TextView holdingsTitleRD = ViewBindings.findChildViewById(rootView, id);
      if (holdingsTitleRD == null) {
        break missingId;
      }

      id = R.id.holdingsTitleView;
      RelativeLayout holdingsTitleView = ViewBindings.findChildViewById(rootView, id);
      if (holdingsTitleView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Another nested binding built in sequence. Only binding_loadingView is passed on; the raw
      // loadingView local is used for nothing else.
      LoadingViewLayout2Binding binding_loadingView = LoadingViewLayout2Binding.bind(loadingView);

      id = R.id.logoView;
      LinearLayout logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.mainContainerView;
      RelativeLayout mainContainerView = ViewBindings.findChildViewById(rootView, id);
      if (mainContainerView == null) {
        break missingId;
      }

      id = R.id.maintenanceMarginFiatValueLabel;
      TextView maintenanceMarginFiatValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceMarginFiatValueLabel == null) {
        break missingId;
      }

      id = R.id.maintenanceMarginLabel;
      TextView maintenanceMarginLabel = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceMarginLabel == null) {
        break missingId;
      }

      id = R.id.maintenanceMarginValueLabel;
      TextView maintenanceMarginValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceMarginValueLabel == null) {
        break missingId;
      }

      id = R.id.maintenanceMarginView;
      RelativeLayout maintenanceMarginView = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceMarginView == null) {
        break missingId;
      }

      id = R.id.marginHeaderView;
      LinearLayout marginHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (marginHeaderView == null) {
        break missingId;
      }

      id = R.id.marginUsedFiatValueLabel;
      TextView marginUsedFiatValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (marginUsedFiatValueLabel == null) {
        break missingId;
      }

      id = R.id.marginUsedLabel;
      TextView marginUsedLabel = ViewBindings.findChildViewById(rootView, id);
      if (marginUsedLabel == null) {
        break missingId;
      }

      id = R.id.marginUsedValueLabel;
      TextView marginUsedValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (marginUsedValueLabel == null) {
        break missingId;
      }

      id = R.id.marginUsedView;
      RelativeLayout marginUsedView = ViewBindings.findChildViewById(rootView, id);
      if (marginUsedView == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.middleSeparator;
      // The local is typed View, so any View subclass is accepted under this ID and no cast can
      // fail here.
      View middleSeparator = ViewBindings.findChildViewById(rootView, id);
      if (middleSeparator == null) {
        break missingId;
      }

      id = R.id.navView;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.optionsButton;
      // The assignment casts to FloatingActionButton, so a different class under optionsButton
      // throws ClassCastException here rather than producing the missing-view message.
      FloatingActionButton optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      id = R.id.priceSortIcon;
      ImageView priceSortIcon = ViewBindings.findChildViewById(rootView, id);
      if (priceSortIcon == null) {
        break missingId;
      }

      id = R.id.priceTitleRD;
      TextView priceTitleRD = ViewBindings.findChildViewById(rootView, id);
      if (priceTitleRD == null) {
        break missingId;
      }

      id = R.id.priceTitleView;
      RelativeLayout priceTitleView = ViewBindings.findChildViewById(rootView, id);
      if (priceTitleView == null) {
        break missingId;
      }

      id = R.id.riskLabel;
      TextView riskLabel = ViewBindings.findChildViewById(rootView, id);
      if (riskLabel == null) {
        break missingId;
      }

      id = R.id.riskStatusLabel;
      TextView riskStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (riskStatusLabel == null) {
        break missingId;
      }

      id = R.id.riskValueLabel;
      TextView riskValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (riskValueLabel == null) {
        break missingId;
      }

      id = R.id.riskView;
      RelativeLayout riskView = ViewBindings.findChildViewById(rootView, id);
      if (riskView == null) {
        break missingId;
      }

      id = R.id.selectTradingModeViewCont;
      // Checked before selectTradingModeViewContainer, so if both IDs are absent the error names
      // selectTradingModeViewCont.
      RelativeLayout selectTradingModeViewCont = ViewBindings.findChildViewById(rootView, id);
      if (selectTradingModeViewCont == null) {
        break missingId;
      }

      id = R.id.selectTradingModeViewContainer;
      View selectTradingModeViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectTradingModeViewContainer == null) {
        break missingId;
      }
      // The fourth and last nested binding. Everything after it is a direct view lookup up to the
      // constructor call.
      SelectTradingModeLayoutV2Binding binding_selectTradingModeViewContainer = SelectTradingModeLayoutV2Binding.bind(selectTradingModeViewContainer);

      id = R.id.selectWalletTypeViewCont;
      RelativeLayout selectWalletTypeViewCont = ViewBindings.findChildViewById(rootView, id);
      if (selectWalletTypeViewCont == null) {
        break missingId;
      }

      id = R.id.selectedPieAmountValue;
      TextView selectedPieAmountValue = ViewBindings.findChildViewById(rootView, id);
      if (selectedPieAmountValue == null) {
        break missingId;
      }

      id = R.id.selectedPieContainer;
      RelativeLayout selectedPieContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectedPieContainer == null) {
        break missingId;
      }

      id = R.id.selectedPieCurrencyIcon;
      ImageView selectedPieCurrencyIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedPieCurrencyIcon == null) {
        break missingId;
      }

      id = R.id.selectedPieFiatValue;
      TextView selectedPieFiatValue = ViewBindings.findChildViewById(rootView, id);
      if (selectedPieFiatValue == null) {
        break missingId;
      }

      id = R.id.sinceBTCIncrement;
      TextView sinceBTCIncrement = ViewBindings.findChildViewById(rootView, id);
      if (sinceBTCIncrement == null) {
        break missingId;
      }

      // The ID is swipe_refresh_layout while the local and the field are named swipeRefreshLayout,
      // so renaming the ID in the layout means changing this line, not the field.
      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.testnetLabel;
      TextView testnetLabel = ViewBindings.findChildViewById(rootView, id);
      if (testnetLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.titleViewRD;
      LinearLayout titleViewRD = ViewBindings.findChildViewById(rootView, id);
      if (titleViewRD == null) {
        break missingId;
      }

      id = R.id.totalBalanceContainer;
      RelativeLayout totalBalanceContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalBalanceContainer == null) {
        break missingId;
      }

      id = R.id.totalBalanceView;
      LinearLayout totalBalanceView = ViewBindings.findChildViewById(rootView, id);
      if (totalBalanceView == null) {
        break missingId;
      }

      id = R.id.totalDebtFiatValueLabel;
      TextView totalDebtFiatValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalDebtFiatValueLabel == null) {
        break missingId;
      }

      id = R.id.totalDebtLabel;
      TextView totalDebtLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalDebtLabel == null) {
        break missingId;
      }

      id = R.id.totalDebtValueLabel;
      AppCompatTextView totalDebtValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalDebtValueLabel == null) {
        break missingId;
      }

      id = R.id.totalDebtView;
      RelativeLayout totalDebtView = ViewBindings.findChildViewById(rootView, id);
      if (totalDebtView == null) {
        break missingId;
      }

      id = R.id.totalSymbolArrow;
      ImageView totalSymbolArrow = ViewBindings.findChildViewById(rootView, id);
      if (totalSymbolArrow == null) {
        break missingId;
      }

      id = R.id.totalSymbolLabel;
      TextView totalSymbolLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalSymbolLabel == null) {
        break missingId;
      }

      id = R.id.totalSymbolSelector;
      LinearLayout totalSymbolSelector = ViewBindings.findChildViewById(rootView, id);
      if (totalSymbolSelector == null) {
        break missingId;
      }

      id = R.id.transferButton;
      ImageView transferButton = ViewBindings.findChildViewById(rootView, id);
      if (transferButton == null) {
        break missingId;
      }

      id = R.id.unrealizedPNLFiatValueLabel;
      TextView unrealizedPNLFiatValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (unrealizedPNLFiatValueLabel == null) {
        break missingId;
      }

      id = R.id.unrealizedPNLLabel;
      TextView unrealizedPNLLabel = ViewBindings.findChildViewById(rootView, id);
      if (unrealizedPNLLabel == null) {
        break missingId;
      }

      id = R.id.unrealizedPNLValueLabel;
      TextView unrealizedPNLValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (unrealizedPNLValueLabel == null) {
        break missingId;
      }

      id = R.id.unrealizedPNLView;
      RelativeLayout unrealizedPNLView = ViewBindings.findChildViewById(rootView, id);
      if (unrealizedPNLView == null) {
        break missingId;
      }

      id = R.id.usdtSymbol;
      TextView usdtSymbol = ViewBindings.findChildViewById(rootView, id);
      if (usdtSymbol == null) {
        break missingId;
      }

      id = R.id.virtualWalletLabel;
      TextView virtualWalletLabel = ViewBindings.findChildViewById(rootView, id);
      if (virtualWalletLabel == null) {
        break missingId;
      }

      id = R.id.walletBalanceFiatValueLabel;
      TextView walletBalanceFiatValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceFiatValueLabel == null) {
        break missingId;
      }

      id = R.id.walletBalanceLabel;
      TextView walletBalanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceLabel == null) {
        break missingId;
      }

      id = R.id.walletBalanceValueLabel;
      TextView walletBalanceValueLabel = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceValueLabel == null) {
        break missingId;
      }

      id = R.id.walletBalanceView;
      RelativeLayout walletBalanceView = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceView == null) {
        break missingId;
      }

      id = R.id.walletFuturesModeCoinM;
      TextView walletFuturesModeCoinM = ViewBindings.findChildViewById(rootView, id);
      if (walletFuturesModeCoinM == null) {
        break missingId;
      }

      id = R.id.walletFuturesModeContainer;
      RelativeLayout walletFuturesModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (walletFuturesModeContainer == null) {
        break missingId;
      }

      id = R.id.walletFuturesModeSeparator;
      TextView walletFuturesModeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (walletFuturesModeSeparator == null) {
        break missingId;
      }

      id = R.id.walletFuturesModeUsdtM;
      TextView walletFuturesModeUsdtM = ViewBindings.findChildViewById(rootView, id);
      if (walletFuturesModeUsdtM == null) {
        break missingId;
      }

      id = R.id.walletHistoryAllTimeIncrementContainer;
      LinearLayout walletHistoryAllTimeIncrementContainer = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryAllTimeIncrementContainer == null) {
        break missingId;
      }

      id = R.id.walletHistoryAllTimeIncrementLabel;
      TextView walletHistoryAllTimeIncrementLabel = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryAllTimeIncrementLabel == null) {
        break missingId;
      }

      id = R.id.walletHistoryAllTimeIncrementValue;
      TextView walletHistoryAllTimeIncrementValue = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryAllTimeIncrementValue == null) {
        break missingId;
      }

      id = R.id.walletHistoryAllTimeIncrementValueFiat;
      TextView walletHistoryAllTimeIncrementValueFiat = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryAllTimeIncrementValueFiat == null) {
        break missingId;
      }

      id = R.id.walletHistoryAllTimeIncrementView;
      RelativeLayout walletHistoryAllTimeIncrementView = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryAllTimeIncrementView == null) {
        break missingId;
      }

      id = R.id.walletHistoryButton;
      RelativeLayout walletHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryButton == null) {
        break missingId;
      }

      id = R.id.walletHistoryContainer;
      RelativeLayout walletHistoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryContainer == null) {
        break missingId;
      }

      id = R.id.walletHistoryErrorLabel;
      TextView walletHistoryErrorLabel = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryErrorLabel == null) {
        break missingId;
      }

      id = R.id.walletHistoryErrorView;
      RelativeLayout walletHistoryErrorView = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryErrorView == null) {
        break missingId;
      }

      id = R.id.walletHistoryIncrementView;
      RelativeLayout walletHistoryIncrementView = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryIncrementView == null) {
        break missingId;
      }

      id = R.id.walletHistoryLastIncrementContainer;
      LinearLayout walletHistoryLastIncrementContainer = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryLastIncrementContainer == null) {
        break missingId;
      }

      id = R.id.walletHistoryLastIncrementLabel;
      TextView walletHistoryLastIncrementLabel = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryLastIncrementLabel == null) {
        break missingId;
      }

      id = R.id.walletHistoryLastIncrementValue;
      TextView walletHistoryLastIncrementValue = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryLastIncrementValue == null) {
        break missingId;
      }

      id = R.id.walletHistoryLastIncrementValueFiat;
      TextView walletHistoryLastIncrementValueFiat = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryLastIncrementValueFiat == null) {
        break missingId;
      }

      id = R.id.walletHistoryLastIncrementView;
      RelativeLayout walletHistoryLastIncrementView = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryLastIncrementView == null) {
        break missingId;
      }

      id = R.id.walletHistoryNotEnabledLabel;
      TextView walletHistoryNotEnabledLabel = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryNotEnabledLabel == null) {
        break missingId;
      }

      id = R.id.walletHistoryNotEnabledView;
      RelativeLayout walletHistoryNotEnabledView = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryNotEnabledView == null) {
        break missingId;
      }

      id = R.id.walletHistoryNotEnoughDataView;
      RelativeLayout walletHistoryNotEnoughDataView = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryNotEnoughDataView == null) {
        break missingId;
      }

      id = R.id.walletHistoryReducedChart;
      // The cast to LineChart happens at this assignment. A view of another class under
      // walletHistoryReducedChart fails here, before the later lookups run.
      LineChart walletHistoryReducedChart = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryReducedChart == null) {
        break missingId;
      }

      id = R.id.walletHistoryReducedChartView;
      RelativeLayout walletHistoryReducedChartView = ViewBindings.findChildViewById(rootView, id);
      if (walletHistoryReducedChartView == null) {
        break missingId;
      }

      id = R.id.walletPieChart;
      // Cast to PieChart at this assignment, with the same early failure if the class does not
      // match.
      PieChart walletPieChart = ViewBindings.findChildViewById(rootView, id);
      if (walletPieChart == null) {
        break missingId;
      }

      id = R.id.walletPieContainer;
      RelativeLayout walletPieContainer = ViewBindings.findChildViewById(rootView, id);
      if (walletPieContainer == null) {
        break missingId;
      }

      id = R.id.walletRecyclerView;
      // Second RecyclerView in the tree, after backupsRecyclerView. Each is found by its own ID,
      // so the two cannot be confused as long as their IDs differ.
      RecyclerView walletRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (walletRecyclerView == null) {
        break missingId;
      }

      id = R.id.walletTypeAll;
      TextView walletTypeAll = ViewBindings.findChildViewById(rootView, id);
      if (walletTypeAll == null) {
        break missingId;
      }

      id = R.id.walletTypeContainer;
      RelativeLayout walletTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (walletTypeContainer == null) {
        break missingId;
      }

      id = R.id.walletTypeSeparator;
      TextView walletTypeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (walletTypeSeparator == null) {
        break missingId;
      }

      id = R.id.walletTypeSplit;
      TextView walletTypeSplit = ViewBindings.findChildViewById(rootView, id);
      if (walletTypeSplit == null) {
        break missingId;
      }

      id = R.id.walletTypeTabLayout;
      // The assignment requires a TabLayout, or one of its subclasses, under walletTypeTabLayout.
      TabLayout walletTypeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (walletTypeTabLayout == null) {
        break missingId;
      }

      id = R.id.walletValuesContainer;
      // The last lookup. Once it passes, every local above is non-null and the constructor call
      // below runs.
      RelativeLayout walletValuesContainer = ViewBindings.findChildViewById(rootView, id);
      if (walletValuesContainer == null) {
        break missingId;
      }

      // The cast of rootView to RelativeLayout happens only here, after all lookups. A tree that
      // has every ID but a different root class therefore fails with ClassCastException rather
      // than the missing-view message. The arguments follow the constructor's parameter order,
      // with the four binding_ locals standing in for the raw included views.
      return new FragmentWalletV2RdBinding((RelativeLayout) rootView, accountEquityFiatValueLabel,
          accountEquityLabel, accountEquityValueLabel, accountEquityView, accountTitle, aliasLabel,
          backButton, backupLoadingImage, backupLoadingView, backupView, backupsHeaderView,
          backupsRecyclerView, backupsTip, backupsTitle, btcBalance, btcBalanceIncrement,
          btcIncrementView, btcSymbol, btcSymbolIncrement, btcView, buttonsContainer,
          closeBackupViewButton, coinSortIcon, coinTitleRD, coinTitleView, customIconButton,
          drawerLayout, emptyBackupsContainer, emptyBackupsText, binding_emptyView,
          binding_errorView, estimatedLabel, fiatBalance, fiatBalanceSymbol, fullScreenIcon,
          futuresHeaderBottomView, futuresHeaderTopView, futuresHeaderView, headerView,
          holdingsSortIcon, holdingsTitleRD, holdingsTitleView, binding_loadingView, logoView,
          mainContainerView, maintenanceMarginFiatValueLabel, maintenanceMarginLabel,
          maintenanceMarginValueLabel, maintenanceMarginView, marginHeaderView,
          marginUsedFiatValueLabel, marginUsedLabel, marginUsedValueLabel, marginUsedView,
          menuButton, middleSeparator, navView, optionsButton, priceSortIcon, priceTitleRD,
          priceTitleView, riskLabel, riskStatusLabel, riskValueLabel, riskView,
          selectTradingModeViewCont, binding_selectTradingModeViewContainer,
          selectWalletTypeViewCont, selectedPieAmountValue, selectedPieContainer,
          selectedPieCurrencyIcon, selectedPieFiatValue, sinceBTCIncrement, swipeRefreshLayout,
          testnetLabel, titleLabel, titleViewRD, totalBalanceContainer, totalBalanceView,
          totalDebtFiatValueLabel, totalDebtLabel, totalDebtValueLabel, totalDebtView,
          totalSymbolArrow, totalSymbolLabel, totalSymbolSelector, transferButton,
          unrealizedPNLFiatValueLabel, unrealizedPNLLabel, unrealizedPNLValueLabel,
          unrealizedPNLView, usdtSymbol, virtualWalletLabel, walletBalanceFiatValueLabel,
          walletBalanceLabel, walletBalanceValueLabel, walletBalanceView, walletFuturesModeCoinM,
          walletFuturesModeContainer, walletFuturesModeSeparator, walletFuturesModeUsdtM,
          walletHistoryAllTimeIncrementContainer, walletHistoryAllTimeIncrementLabel,
          walletHistoryAllTimeIncrementValue, walletHistoryAllTimeIncrementValueFiat,
          walletHistoryAllTimeIncrementView, walletHistoryButton, walletHistoryContainer,
          walletHistoryErrorLabel, walletHistoryErrorView, walletHistoryIncrementView,
          walletHistoryLastIncrementContainer, walletHistoryLastIncrementLabel,
          walletHistoryLastIncrementValue, walletHistoryLastIncrementValueFiat,
          walletHistoryLastIncrementView, walletHistoryNotEnabledLabel,
          walletHistoryNotEnabledView, walletHistoryNotEnoughDataView, walletHistoryReducedChart,
          walletHistoryReducedChartView, walletPieChart, walletPieContainer, walletRecyclerView,
          walletTypeAll, walletTypeContainer, walletTypeSeparator, walletTypeSplit,
          walletTypeTabLayout, walletValuesContainer);
    }
    // Reached only through break missingId. getResourceName turns the numeric id left by the
    // failed lookup into its resource name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException instead of returning null, which keeps bind's @NonNull return
    // contract. Callers that need to tolerate a missing view have to catch it themselves.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
