/*
 * Holds typed references to the views of one inflated layout, so callers read fields instead of
 * searching by id. Control enters through one of the two inflate methods or through bind directly.
 * inflate turns the layout resource into a view tree and passes its root to bind. bind looks up
 * each required id below that root, wraps included sub-layouts in their own binding objects, and
 * only then calls the private constructor. The first lookup that returns null stops bind and
 * throws an exception naming that id, so no instance exists with a missing view. After
 * construction the object only hands out references and changes nothing.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.R;

public final class FragmentTradingBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is the same object passed to bind, cast there
   * to RelativeLayout. A layout whose top element is another class therefore fails that cast, and
   * it does so only after every child lookup has already passed. The field is private, unlike the
   * child references, so outside code reaches it only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each plain child reference is a view found anywhere below rootView by the id of the same name.
   * bind does not care how deep in the hierarchy the view sits. The declared class must match the
   * widget class in the layout, or be a superclass of it. Otherwise the implicit cast at the
   * matching assignment in bind throws ClassCastException. A subclass of the declared class is
   * accepted.
   */
  @NonNull
  public final TextView accountTitle;

  /**
   * Unlike the plain views, this field and every other field typed as a binding class hold a
   * nested binding object, not a view. bind finds the included view by its id and passes that view
   * to ScPriceFieldViewBinding.bind. Children of the included layout are then reached through the
   * returned object. The raw included view is not stored in this class.
   */
  @NonNull
  public final ScPriceFieldViewBinding activateField;

  /**
   * Bound through ScAmountFieldViewBinding, a different class from the one behind activateField.
   * The sub-layout under amountField is therefore handed to a different binder. Replacing that
   * include in the layout with one meant for another binder requires changing this field's type,
   * the matching constructor parameter and the bind call together.
   */
  @NonNull
  public final ScAmountFieldViewBinding amountField;

  /**
   * The base* and quote* fields form two parallel sets with matching suffixes: Available,
   * AvailableFiat, AvailableFiatSymbol, Balance, BalanceFiat, BalanceFiatSymbol, CurrencyIcon,
   * Name, Title and ViewContainer. bind looks each one up on its own, and nothing here ties a base
   * view to its quote counterpart. Code that updates one set has to update the other itself.
   */
  @NonNull
  public final TextView baseAvailable;

  @NonNull
  public final TextView baseAvailableFiat;

  @NonNull
  public final TextView baseAvailableFiatSymbol;

  @NonNull
  public final TextView baseBalance;

  @NonNull
  public final TextView baseBalanceFiat;

  @NonNull
  public final TextView baseBalanceFiatSymbol;

  @NonNull
  public final ImageView baseCurrencyIcon;

  @NonNull
  public final TextView baseName;

  @NonNull
  public final TextView baseTitle;

  @NonNull
  public final RelativeLayout baseViewContainer;

  /**
   * bestPrice and bestPrice2 are distinct ids and therefore distinct views, as are
   * bestPriceContainer and bestPriceContainer2. The trailing digit is part of the id name, not an
   * index. There is no array to loop over, and each view must be addressed through its own field.
   */
  @NonNull
  public final TextView bestPrice;

  @NonNull
  public final TextView bestPrice2;

  @NonNull
  public final RelativeLayout bestPriceContainer;

  @NonNull
  public final RelativeLayout bestPriceContainer2;

  /**
   * Declared as TextView, so the layout element with this id must be a TextView or a subclass of
   * it. The separators typed as plain View accept any widget class, but this one does not.
   */
  @NonNull
  public final TextView bestPricesSeparator;

  @NonNull
  public final LinearLayout buttonsContainer;

  /**
   * The chartDetailInfo* fields come in Label/Value pairs for ChangePer, Close, High, Low, Open
   * and Volume, plus a lone DateValue with no Label field. Each is looked up separately in bind.
   * Removing any one of these ids from the layout makes bind fail, even if its partner is still
   * present.
   */
  @NonNull
  public final TextView chartDetailInfoChangePerLabel;

  @NonNull
  public final TextView chartDetailInfoChangePerValue;

  @NonNull
  public final TextView chartDetailInfoCloseLabel;

  @NonNull
  public final TextView chartDetailInfoCloseValue;

  @NonNull
  public final TextView chartDetailInfoDateValue;

  @NonNull
  public final TextView chartDetailInfoHighLabel;

  @NonNull
  public final TextView chartDetailInfoHighValue;

  @NonNull
  public final TextView chartDetailInfoLowLabel;

  @NonNull
  public final TextView chartDetailInfoLowValue;

  @NonNull
  public final TextView chartDetailInfoOpenLabel;

  @NonNull
  public final TextView chartDetailInfoOpenValue;

  @NonNull
  public final TextView chartDetailInfoVolumeLabel;

  @NonNull
  public final TextView chartDetailInfoVolumeValue;

  /**
   * An ImageView, not a Button. Nothing in this class sets click listeners, so the caller must
   * attach any click handling to this view or to chartFullScreenButtonContainer. The same holds
   * for chartIntervalButton, which is a TextView.
   */
  @NonNull
  public final ImageView chartFullScreenButton;

  @NonNull
  public final RelativeLayout chartFullScreenButtonContainer;

  @NonNull
  public final LinearLayout chartIconsView;

  @NonNull
  public final TextView chartIntervalButton;

  @NonNull
  public final RelativeLayout chartIntervalButtonContainer;

  /**
   * chartLoadingImage, chartLoadingView and fullScreenChartLoadingView are three separate views
   * under three ids. This class changes no visibility, so showing one and hiding the others is
   * left entirely to the caller.
   */
  @NonNull
  public final ImageView chartLoadingImage;

  @NonNull
  public final RelativeLayout chartLoadingView;

  @NonNull
  public final RelativeLayout chartsViewContainer;

  /**
   * Each of the closeProfitOption1 to closeProfitOption4 groups is a LinearLayout with a Perc
   * TextView and a Value TextView. They are separate named fields rather than a list, so code that
   * iterates over the options must build its own array from them. An extra option added only in
   * the layout stays unreachable from here until a field, a parameter and a lookup exist for it.
   */
  @NonNull
  public final RelativeLayout closeProfitContainer;

  @NonNull
  public final TextView closeProfitLabel;

  @NonNull
  public final LinearLayout closeProfitOption1;

  @NonNull
  public final TextView closeProfitOption1Perc;

  @NonNull
  public final TextView closeProfitOption1Value;

  @NonNull
  public final LinearLayout closeProfitOption2;

  @NonNull
  public final TextView closeProfitOption2Perc;

  @NonNull
  public final TextView closeProfitOption2Value;

  @NonNull
  public final LinearLayout closeProfitOption3;

  @NonNull
  public final TextView closeProfitOption3Perc;

  @NonNull
  public final TextView closeProfitOption3Value;

  @NonNull
  public final LinearLayout closeProfitOption4;

  @NonNull
  public final TextView closeProfitOption4Perc;

  @NonNull
  public final TextView closeProfitOption4Value;

  @NonNull
  public final RelativeLayout closeProfitValuesContainer;

  /**
   * By platform rule a ScrollView hosts a single direct child. containerScrollLayout is looked up
   * separately by its own id. bind does not check that it is that child, only that some view below
   * the root carries its id.
   */
  @NonNull
  public final ScrollView containerScroll;

  @NonNull
  public final LinearLayout containerScrollLayout;

  @NonNull
  public final RelativeLayout containerView;

  /**
   * The createOrder*, middle* and orders* views each have the same set of parts: HeaderSeparator,
   * HeaderView, TabLayout, ValueContainer and View. Tab selection lives inside each TabLayout.
   * This class keeps no selected index and no link between a tab and the container it should show.
   */
  @NonNull
  public final RelativeLayout createOrderBottomView;

  /**
   * The only field of type Button. If the id belongs to an ImageView or any other non-Button view,
   * bind throws ClassCastException at the assignment rather than treating the view as missing. The
   * type test happens in the cast, not in the null check.
   */
  @NonNull
  public final Button createOrderButton;

  @NonNull
  public final View createOrderHeaderSeparator;

  @NonNull
  public final RelativeLayout createOrderHeaderView;

  @NonNull
  public final TabLayout createOrderTabLayout;

  @NonNull
  public final RelativeLayout createOrderValueContainer;

  @NonNull
  public final RelativeLayout createOrderView;

  @NonNull
  public final ImageView currencyIcon;

  @NonNull
  public final ImageView customIconButton;

  @NonNull
  public final ImageView customOrderButton;

  /**
   * Bound through ScPriceFieldTsViewBinding, a different class from the one behind activateField,
   * limitField, priceField and stopField. Java typing therefore prevents passing it where a
   * ScPriceFieldViewBinding is expected, and the reverse.
   */
  @NonNull
  public final ScPriceFieldTsViewBinding deltaPercField;

  /**
   * Found below the root like any other child. The root itself is a RelativeLayout, so this
   * DrawerLayout is a descendant and not the top of the tree. navView is looked up independently,
   * and bind never checks that it sits inside this DrawerLayout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RelativeLayout enhancedChartDetailInfoContainer;

  /**
   * A ProgressBar, distinct from chartLoadingView and chartLoadingImage. bind only checks that it
   * exists and is a ProgressBar. Its indeterminate state and visibility come from the layout until
   * the caller changes them.
   */
  @NonNull
  public final ProgressBar fullScreenChartLoadingView;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final TabLayout hedgeDirectionTabLayout;

  /**
   * indicatorsChart, subIndicatorsChart and subIndicators2Chart are CombinedChart instances from
   * the MPAndroidChart library, while orderbookChart is a LineChart. Each is a separate chart
   * object with its own data and axes. This class gives none of them data, so configuring and
   * filling each one is the caller's job.
   */
  @NonNull
  public final CombinedChart indicatorsChart;

  @NonNull
  public final LinearLayout indicatorsChartContainer;

  @NonNull
  public final RelativeLayout lastOrdersHeaderContainer;

  @NonNull
  public final TextView lastTradesAmountTitle;

  @NonNull
  public final RelativeLayout lastTradesHeader;

  @NonNull
  public final TextView lastTradesPriceTitle;

  /**
   * Bound without a layout manager or an adapter. A RecyclerView lays out no rows until both are
   * set, and this class sets neither. The same holds for ordersRecyclerView.
   */
  @NonNull
  public final RecyclerView lastTradesRecyclerView;

  @NonNull
  public final TextView lastTradesTimeTitle;

  @NonNull
  public final RelativeLayout lastTradesViewContainer;

  /**
   * One of the four fields bound through ScPriceFieldViewBinding, with activateField, priceField
   * and stopField. Each is bound from a different included view found under a different id. The
   * four therefore wrap separate subtrees, even though their classes match.
   */
  @NonNull
  public final ScPriceFieldViewBinding limitField;

  /**
   * Holds a LoadingViewLayout2Binding, while ordersValueLoadingView holds a
   * LoadingViewLayoutSmallBinding. They are different nested binding classes found under separate
   * ids, so neither can stand in for the other, and changing one leaves the other untouched.
   */
  @NonNull
  public final LoadingViewLayout2Binding loadingView;

  @NonNull
  public final LinearLayout mainIndicatorsChartContainer;

  /**
   * A HorizontalScrollView, like subIndicators2ValuesContainer. The value rows inside are reached
   * through the separate LinearLayout fields mainIndicatorsValuesView and
   * subIndicators2ValuesView, not by asking the scroll view for its child.
   * subIndicatorsValuesContainer, by contrast, is a RelativeLayout and does not scroll
   * horizontally.
   */
  @NonNull
  public final HorizontalScrollView mainIndicatorsValuesContainer;

  @NonNull
  public final LinearLayout mainIndicatorsValuesView;

  @NonNull
  public final TextView markPositionDirectionLabel;

  @NonNull
  public final RelativeLayout marketInfoViewContainer;

  @NonNull
  public final LinearLayout marketParametersContainer;

  @NonNull
  public final TextView marketPercentage;

  @NonNull
  public final LinearLayout marketPercentageContainer;

  @NonNull
  public final TextView marketPercentageSymbol;

  @NonNull
  public final LinearLayout marketPositionHeaderContainer;

  @NonNull
  public final LinearLayout marketPositionLeverageContainer;

  @NonNull
  public final TextView marketPositionLeverageTitle;

  @NonNull
  public final TextView marketPrice;

  @NonNull
  public final RelativeLayout marketPriceContainer;

  @NonNull
  public final TextView marketPriceLabel;

  @NonNull
  public final TextView marketTag;

  @NonNull
  public final TextView marketTitle;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final LinearLayout middleHeaderButtonsView;

  @NonNull
  public final View middleHeaderSeparator;

  @NonNull
  public final RelativeLayout middleHeaderView;

  @NonNull
  public final TabLayout middleTabLayout;

  @NonNull
  public final RelativeLayout middleValueContainer;

  @NonNull
  public final RelativeLayout middleView;

  @NonNull
  public final NavigationView navView;

  /**
   * noOrdersContainer and noOrdersEmptyText, like notFoundView with notFoundImage1 and
   * notFoundImage2, are required by bind whether or not the screen ever displays them. A layout
   * variant that leaves out one of these empty-state views cannot be bound by this class.
   */
  @NonNull
  public final LinearLayout noOrdersContainer;

  @NonNull
  public final TextView noOrdersEmptyText;

  /**
   * Another nested binding, built by NoSessionEmptyViewLayoutBinding.bind from the view with id
   * noSessionView. It is created on every bind, even when the caller never shows it. Any work that
   * nested bind does therefore runs each time this class is bound.
   */
  @NonNull
  public final NoSessionEmptyViewLayoutBinding noSessionView;

  @NonNull
  public final ImageView notFoundImage1;

  @NonNull
  public final ImageView notFoundImage2;

  @NonNull
  public final RelativeLayout notFoundView;

  /**
   * The orderAvailable*, orderCost* and orderMax* groups each have Coin, Container, Label and
   * Value members. As with the other groups, nothing in this class links a Label to its Value.
   * Keeping them consistent is up to the code that sets their text.
   */
  @NonNull
  public final LinearLayout orderAvailParamsContainer;

  @NonNull
  public final TextView orderAvailableCoin;

  @NonNull
  public final LinearLayout orderAvailableContainer;

  @NonNull
  public final TextView orderAvailableLabel;

  @NonNull
  public final TextView orderAvailableValue;

  /**
   * orderBookBestPriceTitle and its Left, Center and Right variants are four separate TextViews.
   * bind checks only that each id exists somewhere below the root, not where it sits relative to
   * orderBookBestPriceTitleContainer.
   */
  @NonNull
  public final TextView orderBookAmountTitle;

  @NonNull
  public final TextView orderBookBestPriceTitle;

  @NonNull
  public final TextView orderBookBestPriceTitleCenter;

  @NonNull
  public final RelativeLayout orderBookBestPriceTitleContainer;

  @NonNull
  public final TextView orderBookBestPriceTitleLeft;

  @NonNull
  public final TextView orderBookBestPriceTitleRight;

  @NonNull
  public final LinearLayout orderBookContainerView;

  @NonNull
  public final RelativeLayout orderBookHeader;

  @NonNull
  public final TextView orderBookPriceTitle;

  @NonNull
  public final LinearLayout orderBookValuesContainerView;

  @NonNull
  public final TextView orderCostCoin;

  @NonNull
  public final LinearLayout orderCostContainer;

  @NonNull
  public final TextView orderCostLabel;

  @NonNull
  public final TextView orderCostValue;

  @NonNull
  public final TextView orderMaxCoin;

  @NonNull
  public final LinearLayout orderMaxContainer;

  @NonNull
  public final TextView orderMaxLabel;

  @NonNull
  public final TextView orderMaxValue;

  @NonNull
  public final LinearLayout orderParameters;

  @NonNull
  public final LinearLayout orderSettingsContainer;

  /**
   * Typed as ScOrderParameterSelectorView2Binding, not as ScOrderParameterSelectorViewBinding like
   * stopTriggerParam and timeInForceParam. This code shows no relation between the two classes, so
   * a helper that takes one cannot be handed the other.
   */
  @NonNull
  public final ScOrderParameterSelectorView2Binding orderSubTypeButton;

  @NonNull
  public final ImageView orderTypeArrow;

  @NonNull
  public final RelativeLayout orderTypeButton;

  @NonNull
  public final TextView orderTypeTitle;

  /**
   * The only LineChart field. A CombinedChart under this id would fail the cast in bind, because
   * CombinedChart does not extend LineChart.
   */
  @NonNull
  public final LineChart orderbookChart;

  @NonNull
  public final RelativeLayout orderbookChartContainer;

  /**
   * Typed as plain View, as are createOrderHeaderSeparator, middleHeaderSeparator and
   * positionSeparator. Every widget is a View, so any element class is accepted under these ids.
   * The layout can change their element type without any change here.
   */
  @NonNull
  public final View ordersHeaderSeparator;

  @NonNull
  public final RelativeLayout ordersHeaderView;

  @NonNull
  public final RecyclerView ordersRecyclerView;

  @NonNull
  public final TabLayout ordersTabLayout;

  @NonNull
  public final RelativeLayout ordersValueContainer;

  @NonNull
  public final RelativeLayout ordersValueContainerView;

  @NonNull
  public final LoadingViewLayoutSmallBinding ordersValueLoadingView;

  @NonNull
  public final RelativeLayout ordersView;

  @NonNull
  public final ImageView positionActionArrow;

  @NonNull
  public final RelativeLayout positionActionButton;

  @NonNull
  public final TextView positionActionTitle;

  @NonNull
  public final View positionSeparator;

  @NonNull
  public final RelativeLayout positionsValueContainerView;

  /**
   * postOnlyParam and reduceOnlyParam share ScOrderParameterViewBinding but are bound from
   * different ids. Each wraps its own included subtree, and setting one leaves the other
   * unchanged.
   */
  @NonNull
  public final ScOrderParameterViewBinding postOnlyParam;

  @NonNull
  public final ScPriceFieldViewBinding priceField;

  @NonNull
  public final TextView quoteAvailable;

  @NonNull
  public final TextView quoteAvailableFiat;

  @NonNull
  public final TextView quoteAvailableFiatSymbol;

  @NonNull
  public final TextView quoteBalance;

  @NonNull
  public final TextView quoteBalanceFiat;

  @NonNull
  public final TextView quoteBalanceFiatSymbol;

  @NonNull
  public final ImageView quoteCurrencyIcon;

  @NonNull
  public final TextView quoteName;

  @NonNull
  public final TextView quoteTitle;

  @NonNull
  public final RelativeLayout quoteViewContainer;

  @NonNull
  public final ScOrderParameterViewBinding reduceOnlyParam;

  /**
   * The only FrameLayout field. Its id is looked up like any other, and bind does not treat it as
   * a root. getRoot still returns the RelativeLayout passed to bind.
   */
  @NonNull
  public final FrameLayout scalpingSessionSearchMarketRootLayout;

  @NonNull
  public final RelativeLayout searchMarketContainerView;

  @NonNull
  public final TextView seeAllOrdersButton;

  @NonNull
  public final RelativeLayout seeAllOrdersContainer;

  @NonNull
  public final TextView seeFullWalletButton;

  @NonNull
  public final ImageView selectMarketArrow;

  @NonNull
  public final RelativeLayout selectMarketView;

  @NonNull
  public final ImageView showAllPositionsArrow;

  @NonNull
  public final LinearLayout showAllPositionsContainer;

  @NonNull
  public final TextView showAllPositionsLabel;

  @NonNull
  public final ImageView showChooseIndicatorsViewButton;

  @NonNull
  public final RelativeLayout showChooseIndicatorsViewButtonContainer;

  @NonNull
  public final ImageView showMoreOrdersArrow;

  @NonNull
  public final LinearLayout showMoreOrdersContainer;

  @NonNull
  public final TextView showMoreOrdersLabel;

  @NonNull
  public final ScPriceFieldViewBinding stopField;

  /**
   * stopTriggerParam and timeInForceParam share ScOrderParameterSelectorViewBinding. Each is bound
   * from its own view, so they do not share child references.
   */
  @NonNull
  public final ScOrderParameterSelectorViewBinding stopTriggerParam;

  @NonNull
  public final TextView subIndicatorValue;

  @NonNull
  public final CombinedChart subIndicators2Chart;

  @NonNull
  public final RelativeLayout subIndicators2ChartContainer;

  @NonNull
  public final HorizontalScrollView subIndicators2ValuesContainer;

  @NonNull
  public final LinearLayout subIndicators2ValuesView;

  @NonNull
  public final CombinedChart subIndicatorsChart;

  @NonNull
  public final RelativeLayout subIndicatorsChartContainer;

  @NonNull
  public final RelativeLayout subIndicatorsValuesContainer;

  @NonNull
  public final TextView testnetLabel;

  @NonNull
  public final ScOrderParameterSelectorViewBinding timeInForceParam;

  @NonNull
  public final ImageView toggleMiddleViewButton;

  @NonNull
  public final RelativeLayout topSheetContainerView;

  @NonNull
  public final TextView tradingMarketTitle;

  @NonNull
  public final TextView tradingMode;

  /**
   * The wallet* views include walletErrorText next to the balance titles and containers. bind
   * requires every one of them, so the error text view must exist in the layout even while no
   * error is shown.
   */
  @NonNull
  public final TextView walletAvailableTitle;

  @NonNull
  public final RelativeLayout walletBalanceBaseTitleAnchor;

  @NonNull
  public final RelativeLayout walletBalanceQuoteTitleAnchor;

  @NonNull
  public final TextView walletBalanceTitle;

  @NonNull
  public final TextView walletCoinTitle;

  @NonNull
  public final TextView walletErrorText;

  @NonNull
  public final RelativeLayout walletHeader;

  @NonNull
  public final RelativeLayout walletValueContainer;

  /**
   * Last field, and also the last id bind looks up. Fields, constructor parameters and lookups all
   * follow the same order by name. That shared order is what keeps the long positional argument
   * list in bind aligned with the parameters it fills.
   */
  @NonNull
  public final LinearLayout walletViewContainer;

  private FragmentTradingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountTitle, @NonNull ScPriceFieldViewBinding activateField,
      @NonNull ScAmountFieldViewBinding amountField, @NonNull TextView baseAvailable,
      @NonNull TextView baseAvailableFiat, @NonNull TextView baseAvailableFiatSymbol,
      @NonNull TextView baseBalance, @NonNull TextView baseBalanceFiat,
      @NonNull TextView baseBalanceFiatSymbol, @NonNull ImageView baseCurrencyIcon,
      @NonNull TextView baseName, @NonNull TextView baseTitle,
      @NonNull RelativeLayout baseViewContainer, @NonNull TextView bestPrice,
      @NonNull TextView bestPrice2, @NonNull RelativeLayout bestPriceContainer,
      @NonNull RelativeLayout bestPriceContainer2, @NonNull TextView bestPricesSeparator,
      @NonNull LinearLayout buttonsContainer, @NonNull TextView chartDetailInfoChangePerLabel,
      @NonNull TextView chartDetailInfoChangePerValue, @NonNull TextView chartDetailInfoCloseLabel,
      @NonNull TextView chartDetailInfoCloseValue, @NonNull TextView chartDetailInfoDateValue,
      @NonNull TextView chartDetailInfoHighLabel, @NonNull TextView chartDetailInfoHighValue,
      @NonNull TextView chartDetailInfoLowLabel, @NonNull TextView chartDetailInfoLowValue,
      @NonNull TextView chartDetailInfoOpenLabel, @NonNull TextView chartDetailInfoOpenValue,
      @NonNull TextView chartDetailInfoVolumeLabel, @NonNull TextView chartDetailInfoVolumeValue,
      @NonNull ImageView chartFullScreenButton,
      @NonNull RelativeLayout chartFullScreenButtonContainer, @NonNull LinearLayout chartIconsView,
      @NonNull TextView chartIntervalButton,
      @NonNull RelativeLayout chartIntervalButtonContainer, @NonNull ImageView chartLoadingImage,
      @NonNull RelativeLayout chartLoadingView, @NonNull RelativeLayout chartsViewContainer,
      @NonNull RelativeLayout closeProfitContainer, @NonNull TextView closeProfitLabel,
      @NonNull LinearLayout closeProfitOption1, @NonNull TextView closeProfitOption1Perc,
      @NonNull TextView closeProfitOption1Value, @NonNull LinearLayout closeProfitOption2,
      @NonNull TextView closeProfitOption2Perc, @NonNull TextView closeProfitOption2Value,
      @NonNull LinearLayout closeProfitOption3, @NonNull TextView closeProfitOption3Perc,
      @NonNull TextView closeProfitOption3Value, @NonNull LinearLayout closeProfitOption4,
      @NonNull TextView closeProfitOption4Perc, @NonNull TextView closeProfitOption4Value,
      @NonNull RelativeLayout closeProfitValuesContainer, @NonNull ScrollView containerScroll,
      @NonNull LinearLayout containerScrollLayout, @NonNull RelativeLayout containerView,
      @NonNull RelativeLayout createOrderBottomView, @NonNull Button createOrderButton,
      @NonNull View createOrderHeaderSeparator, @NonNull RelativeLayout createOrderHeaderView,
      @NonNull TabLayout createOrderTabLayout, @NonNull RelativeLayout createOrderValueContainer,
      @NonNull RelativeLayout createOrderView, @NonNull ImageView currencyIcon,
      @NonNull ImageView customIconButton, @NonNull ImageView customOrderButton,
      @NonNull ScPriceFieldTsViewBinding deltaPercField, @NonNull DrawerLayout drawerLayout,
      @NonNull RelativeLayout enhancedChartDetailInfoContainer,
      @NonNull ProgressBar fullScreenChartLoadingView, @NonNull RelativeLayout headerView,
      @NonNull TabLayout hedgeDirectionTabLayout, @NonNull CombinedChart indicatorsChart,
      @NonNull LinearLayout indicatorsChartContainer,
      @NonNull RelativeLayout lastOrdersHeaderContainer, @NonNull TextView lastTradesAmountTitle,
      @NonNull RelativeLayout lastTradesHeader, @NonNull TextView lastTradesPriceTitle,
      @NonNull RecyclerView lastTradesRecyclerView, @NonNull TextView lastTradesTimeTitle,
      @NonNull RelativeLayout lastTradesViewContainer, @NonNull ScPriceFieldViewBinding limitField,
      @NonNull LoadingViewLayout2Binding loadingView,
      @NonNull LinearLayout mainIndicatorsChartContainer,
      @NonNull HorizontalScrollView mainIndicatorsValuesContainer,
      @NonNull LinearLayout mainIndicatorsValuesView, @NonNull TextView markPositionDirectionLabel,
      @NonNull RelativeLayout marketInfoViewContainer, @NonNull LinearLayout marketParametersContainer,
      @NonNull TextView marketPercentage, @NonNull LinearLayout marketPercentageContainer,
      @NonNull TextView marketPercentageSymbol,
      @NonNull LinearLayout marketPositionHeaderContainer,
      @NonNull LinearLayout marketPositionLeverageContainer,
      @NonNull TextView marketPositionLeverageTitle, @NonNull TextView marketPrice,
      @NonNull RelativeLayout marketPriceContainer, @NonNull TextView marketPriceLabel,
      @NonNull TextView marketTag, @NonNull TextView marketTitle, @NonNull ImageView menuButton,
      @NonNull LinearLayout middleHeaderButtonsView, @NonNull View middleHeaderSeparator,
      @NonNull RelativeLayout middleHeaderView, @NonNull TabLayout middleTabLayout,
      @NonNull RelativeLayout middleValueContainer, @NonNull RelativeLayout middleView,
      @NonNull NavigationView navView, @NonNull LinearLayout noOrdersContainer,
      @NonNull TextView noOrdersEmptyText,
      @NonNull NoSessionEmptyViewLayoutBinding noSessionView, @NonNull ImageView notFoundImage1,
      @NonNull ImageView notFoundImage2, @NonNull RelativeLayout notFoundView,
      @NonNull LinearLayout orderAvailParamsContainer, @NonNull TextView orderAvailableCoin,
      @NonNull LinearLayout orderAvailableContainer, @NonNull TextView orderAvailableLabel,
      @NonNull TextView orderAvailableValue, @NonNull TextView orderBookAmountTitle,
      @NonNull TextView orderBookBestPriceTitle, @NonNull TextView orderBookBestPriceTitleCenter,
      @NonNull RelativeLayout orderBookBestPriceTitleContainer,
      @NonNull TextView orderBookBestPriceTitleLeft,
      @NonNull TextView orderBookBestPriceTitleRight, @NonNull LinearLayout orderBookContainerView,
      @NonNull RelativeLayout orderBookHeader, @NonNull TextView orderBookPriceTitle,
      @NonNull LinearLayout orderBookValuesContainerView, @NonNull TextView orderCostCoin,
      @NonNull LinearLayout orderCostContainer, @NonNull TextView orderCostLabel,
      @NonNull TextView orderCostValue, @NonNull TextView orderMaxCoin,
      @NonNull LinearLayout orderMaxContainer, @NonNull TextView orderMaxLabel,
      @NonNull TextView orderMaxValue, @NonNull LinearLayout orderParameters,
      @NonNull LinearLayout orderSettingsContainer,
      @NonNull ScOrderParameterSelectorView2Binding orderSubTypeButton,
      @NonNull ImageView orderTypeArrow, @NonNull RelativeLayout orderTypeButton,
      @NonNull TextView orderTypeTitle, @NonNull LineChart orderbookChart,
      @NonNull RelativeLayout orderbookChartContainer, @NonNull View ordersHeaderSeparator,
      @NonNull RelativeLayout ordersHeaderView, @NonNull RecyclerView ordersRecyclerView,
      @NonNull TabLayout ordersTabLayout, @NonNull RelativeLayout ordersValueContainer,
      @NonNull RelativeLayout ordersValueContainerView,
      @NonNull LoadingViewLayoutSmallBinding ordersValueLoadingView,
      @NonNull RelativeLayout ordersView, @NonNull ImageView positionActionArrow,
      @NonNull RelativeLayout positionActionButton, @NonNull TextView positionActionTitle,
      @NonNull View positionSeparator, @NonNull RelativeLayout positionsValueContainerView,
      @NonNull ScOrderParameterViewBinding postOnlyParam, @NonNull ScPriceFieldViewBinding priceField,
      @NonNull TextView quoteAvailable, @NonNull TextView quoteAvailableFiat,
      @NonNull TextView quoteAvailableFiatSymbol, @NonNull TextView quoteBalance,
      @NonNull TextView quoteBalanceFiat, @NonNull TextView quoteBalanceFiatSymbol,
      @NonNull ImageView quoteCurrencyIcon, @NonNull TextView quoteName,
      @NonNull TextView quoteTitle, @NonNull RelativeLayout quoteViewContainer,
      @NonNull ScOrderParameterViewBinding reduceOnlyParam,
      @NonNull FrameLayout scalpingSessionSearchMarketRootLayout,
      @NonNull RelativeLayout searchMarketContainerView, @NonNull TextView seeAllOrdersButton,
      @NonNull RelativeLayout seeAllOrdersContainer, @NonNull TextView seeFullWalletButton,
      @NonNull ImageView selectMarketArrow, @NonNull RelativeLayout selectMarketView,
      @NonNull ImageView showAllPositionsArrow, @NonNull LinearLayout showAllPositionsContainer,
      @NonNull TextView showAllPositionsLabel, @NonNull ImageView showChooseIndicatorsViewButton,
      @NonNull RelativeLayout showChooseIndicatorsViewButtonContainer,
      @NonNull ImageView showMoreOrdersArrow, @NonNull LinearLayout showMoreOrdersContainer,
      @NonNull TextView showMoreOrdersLabel, @NonNull ScPriceFieldViewBinding stopField,
      @NonNull ScOrderParameterSelectorViewBinding stopTriggerParam,
      @NonNull TextView subIndicatorValue, @NonNull CombinedChart subIndicators2Chart,
      @NonNull RelativeLayout subIndicators2ChartContainer,
      @NonNull HorizontalScrollView subIndicators2ValuesContainer,
      @NonNull LinearLayout subIndicators2ValuesView, @NonNull CombinedChart subIndicatorsChart,
      @NonNull RelativeLayout subIndicatorsChartContainer,
      @NonNull RelativeLayout subIndicatorsValuesContainer, @NonNull TextView testnetLabel,
      @NonNull ScOrderParameterSelectorViewBinding timeInForceParam,
      @NonNull ImageView toggleMiddleViewButton, @NonNull RelativeLayout topSheetContainerView,
      @NonNull TextView tradingMarketTitle, @NonNull TextView tradingMode,
      @NonNull TextView walletAvailableTitle,
      @NonNull RelativeLayout walletBalanceBaseTitleAnchor,
      @NonNull RelativeLayout walletBalanceQuoteTitleAnchor,
      @NonNull TextView walletBalanceTitle, @NonNull TextView walletCoinTitle,
      @NonNull TextView walletErrorText, @NonNull RelativeLayout walletHeader,
      @NonNull RelativeLayout walletValueContainer, @NonNull LinearLayout walletViewContainer) {
    // The assignments mirror the parameter list one to one. Because many TextView parameters sit
    // in a row, pairing each assignment with its same-named parameter is what stops one field from
    // pointing at another field's view.
    this.rootView = rootView;
    this.accountTitle = accountTitle;
    this.activateField = activateField;
    this.amountField = amountField;
    this.baseAvailable = baseAvailable;
    this.baseAvailableFiat = baseAvailableFiat;
    this.baseAvailableFiatSymbol = baseAvailableFiatSymbol;
    this.baseBalance = baseBalance;
    this.baseBalanceFiat = baseBalanceFiat;
    this.baseBalanceFiatSymbol = baseBalanceFiatSymbol;
    this.baseCurrencyIcon = baseCurrencyIcon;
    this.baseName = baseName;
    this.baseTitle = baseTitle;
    this.baseViewContainer = baseViewContainer;
    this.bestPrice = bestPrice;
    this.bestPrice2 = bestPrice2;
    this.bestPriceContainer = bestPriceContainer;
    this.bestPriceContainer2 = bestPriceContainer2;
    this.bestPricesSeparator = bestPricesSeparator;
    this.buttonsContainer = buttonsContainer;
    this.chartDetailInfoChangePerLabel = chartDetailInfoChangePerLabel;
    this.chartDetailInfoChangePerValue = chartDetailInfoChangePerValue;
    this.chartDetailInfoCloseLabel = chartDetailInfoCloseLabel;
    this.chartDetailInfoCloseValue = chartDetailInfoCloseValue;
    this.chartDetailInfoDateValue = chartDetailInfoDateValue;
    this.chartDetailInfoHighLabel = chartDetailInfoHighLabel;
    this.chartDetailInfoHighValue = chartDetailInfoHighValue;
    this.chartDetailInfoLowLabel = chartDetailInfoLowLabel;
    this.chartDetailInfoLowValue = chartDetailInfoLowValue;
    this.chartDetailInfoOpenLabel = chartDetailInfoOpenLabel;
    this.chartDetailInfoOpenValue = chartDetailInfoOpenValue;
    this.chartDetailInfoVolumeLabel = chartDetailInfoVolumeLabel;
    this.chartDetailInfoVolumeValue = chartDetailInfoVolumeValue;
    this.chartFullScreenButton = chartFullScreenButton;
    this.chartFullScreenButtonContainer = chartFullScreenButtonContainer;
    this.chartIconsView = chartIconsView;
    this.chartIntervalButton = chartIntervalButton;
    this.chartIntervalButtonContainer = chartIntervalButtonContainer;
    this.chartLoadingImage = chartLoadingImage;
    this.chartLoadingView = chartLoadingView;
    this.chartsViewContainer = chartsViewContainer;
    this.closeProfitContainer = closeProfitContainer;
    this.closeProfitLabel = closeProfitLabel;
    this.closeProfitOption1 = closeProfitOption1;
    this.closeProfitOption1Perc = closeProfitOption1Perc;
    this.closeProfitOption1Value = closeProfitOption1Value;
    this.closeProfitOption2 = closeProfitOption2;
    this.closeProfitOption2Perc = closeProfitOption2Perc;
    this.closeProfitOption2Value = closeProfitOption2Value;
    this.closeProfitOption3 = closeProfitOption3;
    this.closeProfitOption3Perc = closeProfitOption3Perc;
    this.closeProfitOption3Value = closeProfitOption3Value;
    this.closeProfitOption4 = closeProfitOption4;
    this.closeProfitOption4Perc = closeProfitOption4Perc;
    this.closeProfitOption4Value = closeProfitOption4Value;
    this.closeProfitValuesContainer = closeProfitValuesContainer;
    this.containerScroll = containerScroll;
    this.containerScrollLayout = containerScrollLayout;
    this.containerView = containerView;
    this.createOrderBottomView = createOrderBottomView;
    this.createOrderButton = createOrderButton;
    this.createOrderHeaderSeparator = createOrderHeaderSeparator;
    this.createOrderHeaderView = createOrderHeaderView;
    this.createOrderTabLayout = createOrderTabLayout;
    this.createOrderValueContainer = createOrderValueContainer;
    this.createOrderView = createOrderView;
    this.currencyIcon = currencyIcon;
    this.customIconButton = customIconButton;
    this.customOrderButton = customOrderButton;
    this.deltaPercField = deltaPercField;
    this.drawerLayout = drawerLayout;
    this.enhancedChartDetailInfoContainer = enhancedChartDetailInfoContainer;
    this.fullScreenChartLoadingView = fullScreenChartLoadingView;
    this.headerView = headerView;
    this.hedgeDirectionTabLayout = hedgeDirectionTabLayout;
    this.indicatorsChart = indicatorsChart;
    this.indicatorsChartContainer = indicatorsChartContainer;
    this.lastOrdersHeaderContainer = lastOrdersHeaderContainer;
    this.lastTradesAmountTitle = lastTradesAmountTitle;
    this.lastTradesHeader = lastTradesHeader;
    this.lastTradesPriceTitle = lastTradesPriceTitle;
    this.lastTradesRecyclerView = lastTradesRecyclerView;
    this.lastTradesTimeTitle = lastTradesTimeTitle;
    this.lastTradesViewContainer = lastTradesViewContainer;
    this.limitField = limitField;
    this.loadingView = loadingView;
    this.mainIndicatorsChartContainer = mainIndicatorsChartContainer;
    this.mainIndicatorsValuesContainer = mainIndicatorsValuesContainer;
    this.mainIndicatorsValuesView = mainIndicatorsValuesView;
    this.markPositionDirectionLabel = markPositionDirectionLabel;
    this.marketInfoViewContainer = marketInfoViewContainer;
    this.marketParametersContainer = marketParametersContainer;
    this.marketPercentage = marketPercentage;
    this.marketPercentageContainer = marketPercentageContainer;
    this.marketPercentageSymbol = marketPercentageSymbol;
    this.marketPositionHeaderContainer = marketPositionHeaderContainer;
    this.marketPositionLeverageContainer = marketPositionLeverageContainer;
    this.marketPositionLeverageTitle = marketPositionLeverageTitle;
    this.marketPrice = marketPrice;
    this.marketPriceContainer = marketPriceContainer;
    this.marketPriceLabel = marketPriceLabel;
    this.marketTag = marketTag;
    this.marketTitle = marketTitle;
    this.menuButton = menuButton;
    this.middleHeaderButtonsView = middleHeaderButtonsView;
    this.middleHeaderSeparator = middleHeaderSeparator;
    this.middleHeaderView = middleHeaderView;
    this.middleTabLayout = middleTabLayout;
    this.middleValueContainer = middleValueContainer;
    this.middleView = middleView;
    this.navView = navView;
    this.noOrdersContainer = noOrdersContainer;
    this.noOrdersEmptyText = noOrdersEmptyText;
    this.noSessionView = noSessionView;
    this.notFoundImage1 = notFoundImage1;
    this.notFoundImage2 = notFoundImage2;
    this.notFoundView = notFoundView;
    this.orderAvailParamsContainer = orderAvailParamsContainer;
    this.orderAvailableCoin = orderAvailableCoin;
    this.orderAvailableContainer = orderAvailableContainer;
    this.orderAvailableLabel = orderAvailableLabel;
    this.orderAvailableValue = orderAvailableValue;
    this.orderBookAmountTitle = orderBookAmountTitle;
    this.orderBookBestPriceTitle = orderBookBestPriceTitle;
    this.orderBookBestPriceTitleCenter = orderBookBestPriceTitleCenter;
    this.orderBookBestPriceTitleContainer = orderBookBestPriceTitleContainer;
    this.orderBookBestPriceTitleLeft = orderBookBestPriceTitleLeft;
    this.orderBookBestPriceTitleRight = orderBookBestPriceTitleRight;
    this.orderBookContainerView = orderBookContainerView;
    this.orderBookHeader = orderBookHeader;
    this.orderBookPriceTitle = orderBookPriceTitle;
    this.orderBookValuesContainerView = orderBookValuesContainerView;
    this.orderCostCoin = orderCostCoin;
    this.orderCostContainer = orderCostContainer;
    this.orderCostLabel = orderCostLabel;
    this.orderCostValue = orderCostValue;
    this.orderMaxCoin = orderMaxCoin;
    this.orderMaxContainer = orderMaxContainer;
    this.orderMaxLabel = orderMaxLabel;
    this.orderMaxValue = orderMaxValue;
    this.orderParameters = orderParameters;
    this.orderSettingsContainer = orderSettingsContainer;
    this.orderSubTypeButton = orderSubTypeButton;
    this.orderTypeArrow = orderTypeArrow;
    this.orderTypeButton = orderTypeButton;
    this.orderTypeTitle = orderTypeTitle;
    this.orderbookChart = orderbookChart;
    this.orderbookChartContainer = orderbookChartContainer;
    this.ordersHeaderSeparator = ordersHeaderSeparator;
    this.ordersHeaderView = ordersHeaderView;
    this.ordersRecyclerView = ordersRecyclerView;
    this.ordersTabLayout = ordersTabLayout;
    this.ordersValueContainer = ordersValueContainer;
    this.ordersValueContainerView = ordersValueContainerView;
    this.ordersValueLoadingView = ordersValueLoadingView;
    this.ordersView = ordersView;
    this.positionActionArrow = positionActionArrow;
    this.positionActionButton = positionActionButton;
    this.positionActionTitle = positionActionTitle;
    this.positionSeparator = positionSeparator;
    this.positionsValueContainerView = positionsValueContainerView;
    this.postOnlyParam = postOnlyParam;
    this.priceField = priceField;
    this.quoteAvailable = quoteAvailable;
    this.quoteAvailableFiat = quoteAvailableFiat;
    this.quoteAvailableFiatSymbol = quoteAvailableFiatSymbol;
    this.quoteBalance = quoteBalance;
    this.quoteBalanceFiat = quoteBalanceFiat;
    this.quoteBalanceFiatSymbol = quoteBalanceFiatSymbol;
    this.quoteCurrencyIcon = quoteCurrencyIcon;
    this.quoteName = quoteName;
    this.quoteTitle = quoteTitle;
    this.quoteViewContainer = quoteViewContainer;
    this.reduceOnlyParam = reduceOnlyParam;
    this.scalpingSessionSearchMarketRootLayout = scalpingSessionSearchMarketRootLayout;
    this.searchMarketContainerView = searchMarketContainerView;
    this.seeAllOrdersButton = seeAllOrdersButton;
    this.seeAllOrdersContainer = seeAllOrdersContainer;
    this.seeFullWalletButton = seeFullWalletButton;
    this.selectMarketArrow = selectMarketArrow;
    this.selectMarketView = selectMarketView;
    this.showAllPositionsArrow = showAllPositionsArrow;
    this.showAllPositionsContainer = showAllPositionsContainer;
    this.showAllPositionsLabel = showAllPositionsLabel;
    this.showChooseIndicatorsViewButton = showChooseIndicatorsViewButton;
    this.showChooseIndicatorsViewButtonContainer = showChooseIndicatorsViewButtonContainer;
    this.showMoreOrdersArrow = showMoreOrdersArrow;
    this.showMoreOrdersContainer = showMoreOrdersContainer;
    this.showMoreOrdersLabel = showMoreOrdersLabel;
    this.stopField = stopField;
    this.stopTriggerParam = stopTriggerParam;
    this.subIndicatorValue = subIndicatorValue;
    this.subIndicators2Chart = subIndicators2Chart;
    this.subIndicators2ChartContainer = subIndicators2ChartContainer;
    this.subIndicators2ValuesContainer = subIndicators2ValuesContainer;
    this.subIndicators2ValuesView = subIndicators2ValuesView;
    this.subIndicatorsChart = subIndicatorsChart;
    this.subIndicatorsChartContainer = subIndicatorsChartContainer;
    this.subIndicatorsValuesContainer = subIndicatorsValuesContainer;
    this.testnetLabel = testnetLabel;
    this.timeInForceParam = timeInForceParam;
    this.toggleMiddleViewButton = toggleMiddleViewButton;
    this.topSheetContainerView = topSheetContainerView;
    this.tradingMarketTitle = tradingMarketTitle;
    this.tradingMode = tradingMode;
    this.walletAvailableTitle = walletAvailableTitle;
    this.walletBalanceBaseTitleAnchor = walletBalanceBaseTitleAnchor;
    this.walletBalanceQuoteTitleAnchor = walletBalanceQuoteTitleAnchor;
    this.walletBalanceTitle = walletBalanceTitle;
    this.walletCoinTitle = walletCoinTitle;
    this.walletErrorText = walletErrorText;
    this.walletHeader = walletHeader;
    this.walletValueContainer = walletValueContainer;
    this.walletViewContainer = walletViewContainer;
  }

  /**
   * Returns the root stored at construction, the same object on every call. RelativeLayout is a
   * covariant return type of the ViewBinding method, so callers can use RelativeLayout methods
   * without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. With a null parent the inflater has no container to build
   * LayoutParams from, so layout_ attributes on the layout's root element are not applied to the
   * returned root. Use the three-argument overload with a parent when those attributes matter.
   */
  @NonNull
  public static FragmentTradingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, passing false keeps the three-argument overload from reaching
    // parent.addView, which would throw NullPointerException.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. parent may be null only when attachToParent is false. If
   * attachToParent is true and parent is null, the call to parent.addView throws
   * NullPointerException. Attachment happens before bind runs, so if bind then throws, the new
   * root stays added to parent.
   */
  @NonNull
  public static FragmentTradingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. With false, inflate
    // returns the inflated root itself rather than parent, and that root is the view bind needs. A
    // non-null parent still lets the inflater build LayoutParams of the right type for the root.
    // Example: inflate(inflater, container, true) inflates with (container, false), adds the
    // result to container, then binds that result.
    View root = inflater.inflate(R.layout.fragment_trading, parent, false);
    if (attachToParent) {
      // addView with no index appends the root as the last child of parent, using the LayoutParams
      // the inflater created from parent.
      parent.addView(root);
    }
    // bind runs on the inflated root whether or not it was attached. Attachment does not change
    // which views it can find, because every lookup searches downward from this root.
    return bind(root);
  }

  /**
   * Looks up each required child id below rootView in a fixed order and constructs the binding
   * only if all are found. rootView must be a RelativeLayout, or the cast at the end throws
   * ClassCastException. On the first missing id it throws NullPointerException naming that id. Ids
   * after it are never looked up, so one run reports at most one missing view. It can also be
   * called directly on a tree that other code inflated.
   */
  @NonNull
  public static FragmentTradingBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress. After a break out of missingId it still
    // names the view that was not found, and the exception message is built from this value.
    int id;
    // A labeled block used as a structured jump. Each failed check runs break missingId and goes
    // straight to the code after the block, while the success path returns from inside it. Code
    // after the block therefore runs only on failure.
    missingId: {
      // First lookup. ViewBindings.findChildViewById searches the children of rootView and their
      // subtrees but skips rootView itself, so an id on the root element counts as missing. If
      // rootView is not a ViewGroup it has no children, and this first lookup already fails.
      id = R.id.accountTitle;
      // The generic return type lets the result go into a TextView variable without an explicit
      // cast. The compiler inserts a checked cast at this assignment. A view of another class
      // under this id throws ClassCastException here instead of producing null.
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view with this id exists below the root. The break skips every
      // remaining lookup and the constructor.
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.activateField;
      // Included layouts are fetched first as plain View. The nested binding class, not this
      // method, decides what the included root and its children must be.
      View activateField = ViewBindings.findChildViewById(rootView, id);
      if (activateField == null) {
        break missingId;
      }
      // The included view goes to ScPriceFieldViewBinding.bind, and only the returned binding is
      // kept. Nothing here catches what that call throws, so a failure inside it ends this bind
      // without a result. Such a failure bypasses the missingId path, and its message comes from
      // the nested class.
      ScPriceFieldViewBinding binding_activateField = ScPriceFieldViewBinding.bind(activateField);

      id = R.id.amountField;
      View amountField = ViewBindings.findChildViewById(rootView, id);
      if (amountField == null) {
        break missingId;
      }
      ScAmountFieldViewBinding binding_amountField = ScAmountFieldViewBinding.bind(amountField);

      id = R.id.baseAvailable;
      TextView baseAvailable = ViewBindings.findChildViewById(rootView, id);
      if (baseAvailable == null) {
        break missingId;
      }

      id = R.id.baseAvailableFiat;
      TextView baseAvailableFiat = ViewBindings.findChildViewById(rootView, id);
      if (baseAvailableFiat == null) {
        break missingId;
      }

      id = R.id.baseAvailableFiatSymbol;
      TextView baseAvailableFiatSymbol = ViewBindings.findChildViewById(rootView, id);
      if (baseAvailableFiatSymbol == null) {
        break missingId;
      }

      id = R.id.baseBalance;
      TextView baseBalance = ViewBindings.findChildViewById(rootView, id);
      if (baseBalance == null) {
        break missingId;
      }

      id = R.id.baseBalanceFiat;
      TextView baseBalanceFiat = ViewBindings.findChildViewById(rootView, id);
      if (baseBalanceFiat == null) {
        break missingId;
      }

      id = R.id.baseBalanceFiatSymbol;
      TextView baseBalanceFiatSymbol = ViewBindings.findChildViewById(rootView, id);
      if (baseBalanceFiatSymbol == null) {
        break missingId;
      }

      id = R.id.baseCurrencyIcon;
      // ImageView lookups like this one also accept subclasses. A layout can put an ImageButton,
      // which extends ImageView, under the same id without any change to the field.
      ImageView baseCurrencyIcon = ViewBindings.findChildViewById(rootView, id);
      if (baseCurrencyIcon == null) {
        break missingId;
      }

      id = R.id.baseName;
      TextView baseName = ViewBindings.findChildViewById(rootView, id);
      if (baseName == null) {
        break missingId;
      }

      id = R.id.baseTitle;
      TextView baseTitle = ViewBindings.findChildViewById(rootView, id);
      if (baseTitle == null) {
        break missingId;
      }

      id = R.id.baseViewContainer;
      RelativeLayout baseViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseViewContainer == null) {
        break missingId;
      }

      id = R.id.bestPrice;
      TextView bestPrice = ViewBindings.findChildViewById(rootView, id);
      if (bestPrice == null) {
        break missingId;
      }

      id = R.id.bestPrice2;
      TextView bestPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (bestPrice2 == null) {
        break missingId;
      }

      id = R.id.bestPriceContainer;
      RelativeLayout bestPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (bestPriceContainer == null) {
        break missingId;
      }

      id = R.id.bestPriceContainer2;
      RelativeLayout bestPriceContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (bestPriceContainer2 == null) {
        break missingId;
      }

      id = R.id.bestPricesSeparator;
      // Lookups follow the order of field names, not position in the tree. bestPricesSeparator is
      // checked after bestPriceContainer2 wherever either sits in the layout. When several ids are
      // missing, the one reported is the first missing in this order.
      TextView bestPricesSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bestPricesSeparator == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoChangePerLabel;
      TextView chartDetailInfoChangePerLabel = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoChangePerLabel == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoChangePerValue;
      TextView chartDetailInfoChangePerValue = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoChangePerValue == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoCloseLabel;
      TextView chartDetailInfoCloseLabel = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoCloseLabel == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoCloseValue;
      TextView chartDetailInfoCloseValue = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoCloseValue == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoDateValue;
      TextView chartDetailInfoDateValue = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoDateValue == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoHighLabel;
      TextView chartDetailInfoHighLabel = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoHighLabel == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoHighValue;
      TextView chartDetailInfoHighValue = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoHighValue == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoLowLabel;
      TextView chartDetailInfoLowLabel = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoLowLabel == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoLowValue;
      TextView chartDetailInfoLowValue = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoLowValue == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoOpenLabel;
      TextView chartDetailInfoOpenLabel = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoOpenLabel == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoOpenValue;
      TextView chartDetailInfoOpenValue = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoOpenValue == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoVolumeLabel;
      TextView chartDetailInfoVolumeLabel = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoVolumeLabel == null) {
        break missingId;
      }

      id = R.id.chartDetailInfoVolumeValue;
      TextView chartDetailInfoVolumeValue = ViewBindings.findChildViewById(rootView, id);
      if (chartDetailInfoVolumeValue == null) {
        break missingId;
      }

      id = R.id.chartFullScreenButton;
      ImageView chartFullScreenButton = ViewBindings.findChildViewById(rootView, id);
      if (chartFullScreenButton == null) {
        break missingId;
      }

      id = R.id.chartFullScreenButtonContainer;
      RelativeLayout chartFullScreenButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartFullScreenButtonContainer == null) {
        break missingId;
      }

      id = R.id.chartIconsView;
      LinearLayout chartIconsView = ViewBindings.findChildViewById(rootView, id);
      if (chartIconsView == null) {
        break missingId;
      }

      id = R.id.chartIntervalButton;
      TextView chartIntervalButton = ViewBindings.findChildViewById(rootView, id);
      if (chartIntervalButton == null) {
        break missingId;
      }

      id = R.id.chartIntervalButtonContainer;
      RelativeLayout chartIntervalButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartIntervalButtonContainer == null) {
        break missingId;
      }

      id = R.id.chartLoadingImage;
      ImageView chartLoadingImage = ViewBindings.findChildViewById(rootView, id);
      if (chartLoadingImage == null) {
        break missingId;
      }

      id = R.id.chartLoadingView;
      RelativeLayout chartLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (chartLoadingView == null) {
        break missingId;
      }

      id = R.id.chartsViewContainer;
      RelativeLayout chartsViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartsViewContainer == null) {
        break missingId;
      }

      id = R.id.closeProfitContainer;
      RelativeLayout closeProfitContainer = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitContainer == null) {
        break missingId;
      }

      id = R.id.closeProfitLabel;
      TextView closeProfitLabel = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitLabel == null) {
        break missingId;
      }

      id = R.id.closeProfitOption1;
      LinearLayout closeProfitOption1 = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitOption1 == null) {
        break missingId;
      }

      id = R.id.closeProfitOption1Perc;
      // Failure-path example: the layout lacks closeProfitOption1Perc but has every id checked
      // before it. findChildViewById returns null here, and id still equals
      // R.id.closeProfitOption1Perc. The break skips all later lookups, and the method throws with
      // a message ending in id/closeProfitOption1Perc.
      TextView closeProfitOption1Perc = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitOption1Perc == null) {
        break missingId;
      }

      id = R.id.closeProfitOption1Value;
      TextView closeProfitOption1Value = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitOption1Value == null) {
        break missingId;
      }

      id = R.id.closeProfitOption2;
      LinearLayout closeProfitOption2 = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitOption2 == null) {
        break missingId;
      }

      id = R.id.closeProfitOption2Perc;
      TextView closeProfitOption2Perc = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitOption2Perc == null) {
        break missingId;
      }

      id = R.id.closeProfitOption2Value;
      TextView closeProfitOption2Value = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitOption2Value == null) {
        break missingId;
      }

      id = R.id.closeProfitOption3;
      LinearLayout closeProfitOption3 = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitOption3 == null) {
        break missingId;
      }

      id = R.id.closeProfitOption3Perc;
      TextView closeProfitOption3Perc = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitOption3Perc == null) {
        break missingId;
      }

      id = R.id.closeProfitOption3Value;
      TextView closeProfitOption3Value = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitOption3Value == null) {
        break missingId;
      }

      id = R.id.closeProfitOption4;
      LinearLayout closeProfitOption4 = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitOption4 == null) {
        break missingId;
      }

      id = R.id.closeProfitOption4Perc;
      TextView closeProfitOption4Perc = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitOption4Perc == null) {
        break missingId;
      }

      id = R.id.closeProfitOption4Value;
      TextView closeProfitOption4Value = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitOption4Value == null) {
        break missingId;
      }

      id = R.id.closeProfitValuesContainer;
      RelativeLayout closeProfitValuesContainer = ViewBindings.findChildViewById(rootView, id);
      if (closeProfitValuesContainer == null) {
        break missingId;
      }

      id = R.id.containerScroll;
      ScrollView containerScroll = ViewBindings.findChildViewById(rootView, id);
      if (containerScroll == null) {
        break missingId;
      }

      id = R.id.containerScrollLayout;
      LinearLayout containerScrollLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerScrollLayout == null) {
        break missingId;
      }

      id = R.id.containerView;
      RelativeLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.createOrderBottomView;
      RelativeLayout createOrderBottomView = ViewBindings.findChildViewById(rootView, id);
      if (createOrderBottomView == null) {
        break missingId;
      }

      id = R.id.createOrderButton;
      Button createOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (createOrderButton == null) {
        break missingId;
      }

      id = R.id.createOrderHeaderSeparator;
      // A View-typed lookup cannot fail its cast. For createOrderHeaderSeparator, only absence of
      // the id can stop bind at this step.
      View createOrderHeaderSeparator = ViewBindings.findChildViewById(rootView, id);
      if (createOrderHeaderSeparator == null) {
        break missingId;
      }

      id = R.id.createOrderHeaderView;
      RelativeLayout createOrderHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (createOrderHeaderView == null) {
        break missingId;
      }

      id = R.id.createOrderTabLayout;
      // Only fetches the TabLayout widget. Tabs, listeners and the selected position are left as
      // the layout declares them until the caller changes them.
      TabLayout createOrderTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (createOrderTabLayout == null) {
        break missingId;
      }

      id = R.id.createOrderValueContainer;
      RelativeLayout createOrderValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (createOrderValueContainer == null) {
        break missingId;
      }

      id = R.id.createOrderView;
      RelativeLayout createOrderView = ViewBindings.findChildViewById(rootView, id);
      if (createOrderView == null) {
        break missingId;
      }

      id = R.id.currencyIcon;
      ImageView currencyIcon = ViewBindings.findChildViewById(rootView, id);
      if (currencyIcon == null) {
        break missingId;
      }

      id = R.id.customIconButton;
      ImageView customIconButton = ViewBindings.findChildViewById(rootView, id);
      if (customIconButton == null) {
        break missingId;
      }

      id = R.id.customOrderButton;
      ImageView customOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (customOrderButton == null) {
        break missingId;
      }

      id = R.id.deltaPercField;
      View deltaPercField = ViewBindings.findChildViewById(rootView, id);
      if (deltaPercField == null) {
        break missingId;
      }
      // deltaPercField goes through ScPriceFieldTsViewBinding.bind. Using the other price-field
      // binder here would not compile, because the field and its constructor parameter are typed
      // to this class.
      ScPriceFieldTsViewBinding binding_deltaPercField = ScPriceFieldTsViewBinding.bind(deltaPercField);

      id = R.id.drawerLayout;
      // Found like any child. Later ids that sit inside this DrawerLayout are still found from
      // rootView, because findChildViewById searches whole subtrees.
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.enhancedChartDetailInfoContainer;
      RelativeLayout enhancedChartDetailInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (enhancedChartDetailInfoContainer == null) {
        break missingId;
      }

      id = R.id.fullScreenChartLoadingView;
      ProgressBar fullScreenChartLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenChartLoadingView == null) {
        break missingId;
      }

      id = R.id.headerView;
      RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.hedgeDirectionTabLayout;
      TabLayout hedgeDirectionTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (hedgeDirectionTabLayout == null) {
        break missingId;
      }

      id = R.id.indicatorsChart;
      // Needs only that the element under this id is a CombinedChart or a subclass. The chart is
      // returned as the layout built it, with no data set by this class.
      CombinedChart indicatorsChart = ViewBindings.findChildViewById(rootView, id);
      if (indicatorsChart == null) {
        break missingId;
      }

      id = R.id.indicatorsChartContainer;
      LinearLayout indicatorsChartContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorsChartContainer == null) {
        break missingId;
      }

      id = R.id.lastOrdersHeaderContainer;
      RelativeLayout lastOrdersHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (lastOrdersHeaderContainer == null) {
        break missingId;
      }

      id = R.id.lastTradesAmountTitle;
      TextView lastTradesAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (lastTradesAmountTitle == null) {
        break missingId;
      }

      id = R.id.lastTradesHeader;
      RelativeLayout lastTradesHeader = ViewBindings.findChildViewById(rootView, id);
      if (lastTradesHeader == null) {
        break missingId;
      }

      id = R.id.lastTradesPriceTitle;
      TextView lastTradesPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (lastTradesPriceTitle == null) {
        break missingId;
      }

      id = R.id.lastTradesRecyclerView;
      // Fetches the list widget only. Attaching a layout manager and an adapter is left to the
      // caller, since this class sets neither.
      RecyclerView lastTradesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (lastTradesRecyclerView == null) {
        break missingId;
      }

      id = R.id.lastTradesTimeTitle;
      TextView lastTradesTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (lastTradesTimeTitle == null) {
        break missingId;
      }

      id = R.id.lastTradesViewContainer;
      RelativeLayout lastTradesViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (lastTradesViewContainer == null) {
        break missingId;
      }

      id = R.id.limitField;
      View limitField = ViewBindings.findChildViewById(rootView, id);
      if (limitField == null) {
        break missingId;
      }
      // limitField reuses ScPriceFieldViewBinding.bind on a different view than activateField, so
      // the two bindings come from separate subtrees.
      ScPriceFieldViewBinding binding_limitField = ScPriceFieldViewBinding.bind(limitField);

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The loading include is bound like the other includes. Its visibility at this point comes
      // only from the layout's attributes, because this class changes no visibility.
      LoadingViewLayout2Binding binding_loadingView = LoadingViewLayout2Binding.bind(loadingView);

      id = R.id.mainIndicatorsChartContainer;
      LinearLayout mainIndicatorsChartContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainIndicatorsChartContainer == null) {
        break missingId;
      }

      id = R.id.mainIndicatorsValuesContainer;
      // The scroll container is fetched by its own id. Its content row mainIndicatorsValuesView
      // has a separate id, so the row is found without relying on which child of the container it
      // is.
      HorizontalScrollView mainIndicatorsValuesContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainIndicatorsValuesContainer == null) {
        break missingId;
      }

      id = R.id.mainIndicatorsValuesView;
      LinearLayout mainIndicatorsValuesView = ViewBindings.findChildViewById(rootView, id);
      if (mainIndicatorsValuesView == null) {
        break missingId;
      }

      id = R.id.markPositionDirectionLabel;
      TextView markPositionDirectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (markPositionDirectionLabel == null) {
        break missingId;
      }

      id = R.id.marketInfoViewContainer;
      RelativeLayout marketInfoViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketInfoViewContainer == null) {
        break missingId;
      }

      id = R.id.marketParametersContainer;
      LinearLayout marketParametersContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketParametersContainer == null) {
        break missingId;
      }

      id = R.id.marketPercentage;
      TextView marketPercentage = ViewBindings.findChildViewById(rootView, id);
      if (marketPercentage == null) {
        break missingId;
      }

      id = R.id.marketPercentageContainer;
      LinearLayout marketPercentageContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketPercentageContainer == null) {
        break missingId;
      }

      id = R.id.marketPercentageSymbol;
      TextView marketPercentageSymbol = ViewBindings.findChildViewById(rootView, id);
      if (marketPercentageSymbol == null) {
        break missingId;
      }

      id = R.id.marketPositionHeaderContainer;
      LinearLayout marketPositionHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketPositionHeaderContainer == null) {
        break missingId;
      }

      id = R.id.marketPositionLeverageContainer;
      LinearLayout marketPositionLeverageContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketPositionLeverageContainer == null) {
        break missingId;
      }

      id = R.id.marketPositionLeverageTitle;
      TextView marketPositionLeverageTitle = ViewBindings.findChildViewById(rootView, id);
      if (marketPositionLeverageTitle == null) {
        break missingId;
      }

      id = R.id.marketPrice;
      TextView marketPrice = ViewBindings.findChildViewById(rootView, id);
      if (marketPrice == null) {
        break missingId;
      }

      id = R.id.marketPriceContainer;
      RelativeLayout marketPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketPriceContainer == null) {
        break missingId;
      }

      id = R.id.marketPriceLabel;
      TextView marketPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (marketPriceLabel == null) {
        break missingId;
      }

      id = R.id.marketTag;
      TextView marketTag = ViewBindings.findChildViewById(rootView, id);
      if (marketTag == null) {
        break missingId;
      }

      id = R.id.marketTitle;
      TextView marketTitle = ViewBindings.findChildViewById(rootView, id);
      if (marketTitle == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.middleHeaderButtonsView;
      LinearLayout middleHeaderButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (middleHeaderButtonsView == null) {
        break missingId;
      }

      id = R.id.middleHeaderSeparator;
      View middleHeaderSeparator = ViewBindings.findChildViewById(rootView, id);
      if (middleHeaderSeparator == null) {
        break missingId;
      }

      id = R.id.middleHeaderView;
      RelativeLayout middleHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (middleHeaderView == null) {
        break missingId;
      }

      id = R.id.middleTabLayout;
      TabLayout middleTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (middleTabLayout == null) {
        break missingId;
      }

      id = R.id.middleValueContainer;
      RelativeLayout middleValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (middleValueContainer == null) {
        break missingId;
      }

      id = R.id.middleView;
      RelativeLayout middleView = ViewBindings.findChildViewById(rootView, id);
      if (middleView == null) {
        break missingId;
      }

      id = R.id.navView;
      // navView is found by a search from the root even if it sits inside drawerLayout, because
      // findChildViewById descends through nested ViewGroups.
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.noOrdersContainer;
      LinearLayout noOrdersContainer = ViewBindings.findChildViewById(rootView, id);
      if (noOrdersContainer == null) {
        break missingId;
      }

      id = R.id.noOrdersEmptyText;
      TextView noOrdersEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (noOrdersEmptyText == null) {
        break missingId;
      }

      id = R.id.noSessionView;
      View noSessionView = ViewBindings.findChildViewById(rootView, id);
      if (noSessionView == null) {
        break missingId;
      }
      // Like the other includes, noSessionView must be present for bind to succeed. Its nested
      // binding is built here even when the caller never shows it.
      NoSessionEmptyViewLayoutBinding binding_noSessionView = NoSessionEmptyViewLayoutBinding.bind(noSessionView);

      id = R.id.notFoundImage1;
      ImageView notFoundImage1 = ViewBindings.findChildViewById(rootView, id);
      if (notFoundImage1 == null) {
        break missingId;
      }

      id = R.id.notFoundImage2;
      ImageView notFoundImage2 = ViewBindings.findChildViewById(rootView, id);
      if (notFoundImage2 == null) {
        break missingId;
      }

      id = R.id.notFoundView;
      RelativeLayout notFoundView = ViewBindings.findChildViewById(rootView, id);
      if (notFoundView == null) {
        break missingId;
      }

      id = R.id.orderAvailParamsContainer;
      LinearLayout orderAvailParamsContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderAvailParamsContainer == null) {
        break missingId;
      }

      id = R.id.orderAvailableCoin;
      TextView orderAvailableCoin = ViewBindings.findChildViewById(rootView, id);
      if (orderAvailableCoin == null) {
        break missingId;
      }

      id = R.id.orderAvailableContainer;
      LinearLayout orderAvailableContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderAvailableContainer == null) {
        break missingId;
      }

      id = R.id.orderAvailableLabel;
      TextView orderAvailableLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderAvailableLabel == null) {
        break missingId;
      }

      id = R.id.orderAvailableValue;
      TextView orderAvailableValue = ViewBindings.findChildViewById(rootView, id);
      if (orderAvailableValue == null) {
        break missingId;
      }

      id = R.id.orderBookAmountTitle;
      TextView orderBookAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderBookAmountTitle == null) {
        break missingId;
      }

      id = R.id.orderBookBestPriceTitle;
      TextView orderBookBestPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderBookBestPriceTitle == null) {
        break missingId;
      }

      id = R.id.orderBookBestPriceTitleCenter;
      TextView orderBookBestPriceTitleCenter = ViewBindings.findChildViewById(rootView, id);
      if (orderBookBestPriceTitleCenter == null) {
        break missingId;
      }

      id = R.id.orderBookBestPriceTitleContainer;
      RelativeLayout orderBookBestPriceTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderBookBestPriceTitleContainer == null) {
        break missingId;
      }

      id = R.id.orderBookBestPriceTitleLeft;
      TextView orderBookBestPriceTitleLeft = ViewBindings.findChildViewById(rootView, id);
      if (orderBookBestPriceTitleLeft == null) {
        break missingId;
      }

      id = R.id.orderBookBestPriceTitleRight;
      TextView orderBookBestPriceTitleRight = ViewBindings.findChildViewById(rootView, id);
      if (orderBookBestPriceTitleRight == null) {
        break missingId;
      }

      id = R.id.orderBookContainerView;
      LinearLayout orderBookContainerView = ViewBindings.findChildViewById(rootView, id);
      if (orderBookContainerView == null) {
        break missingId;
      }

      id = R.id.orderBookHeader;
      RelativeLayout orderBookHeader = ViewBindings.findChildViewById(rootView, id);
      if (orderBookHeader == null) {
        break missingId;
      }

      id = R.id.orderBookPriceTitle;
      TextView orderBookPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderBookPriceTitle == null) {
        break missingId;
      }

      id = R.id.orderBookValuesContainerView;
      LinearLayout orderBookValuesContainerView = ViewBindings.findChildViewById(rootView, id);
      if (orderBookValuesContainerView == null) {
        break missingId;
      }

      id = R.id.orderCostCoin;
      TextView orderCostCoin = ViewBindings.findChildViewById(rootView, id);
      if (orderCostCoin == null) {
        break missingId;
      }

      id = R.id.orderCostContainer;
      LinearLayout orderCostContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderCostContainer == null) {
        break missingId;
      }

      id = R.id.orderCostLabel;
      TextView orderCostLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderCostLabel == null) {
        break missingId;
      }

      id = R.id.orderCostValue;
      TextView orderCostValue = ViewBindings.findChildViewById(rootView, id);
      if (orderCostValue == null) {
        break missingId;
      }

      id = R.id.orderMaxCoin;
      TextView orderMaxCoin = ViewBindings.findChildViewById(rootView, id);
      if (orderMaxCoin == null) {
        break missingId;
      }

      id = R.id.orderMaxContainer;
      LinearLayout orderMaxContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderMaxContainer == null) {
        break missingId;
      }

      id = R.id.orderMaxLabel;
      TextView orderMaxLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderMaxLabel == null) {
        break missingId;
      }

      id = R.id.orderMaxValue;
      TextView orderMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (orderMaxValue == null) {
        break missingId;
      }

      id = R.id.orderParameters;
      LinearLayout orderParameters = ViewBindings.findChildViewById(rootView, id);
      if (orderParameters == null) {
        break missingId;
      }

      id = R.id.orderSettingsContainer;
      LinearLayout orderSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderSettingsContainer == null) {
        break missingId;
      }

      id = R.id.orderSubTypeButton;
      View orderSubTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (orderSubTypeButton == null) {
        break missingId;
      }
      // The only include bound through ScOrderParameterSelectorView2Binding. Its result is passed
      // to the constructor as binding_orderSubTypeButton.
      ScOrderParameterSelectorView2Binding binding_orderSubTypeButton = ScOrderParameterSelectorView2Binding.bind(orderSubTypeButton);

      id = R.id.orderTypeArrow;
      ImageView orderTypeArrow = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeArrow == null) {
        break missingId;
      }

      id = R.id.orderTypeButton;
      RelativeLayout orderTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeButton == null) {
        break missingId;
      }

      id = R.id.orderTypeTitle;
      TextView orderTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeTitle == null) {
        break missingId;
      }

      id = R.id.orderbookChart;
      // The element here must be a LineChart or a subclass. The three indicator charts are
      // CombinedChart and would not pass this cast.
      LineChart orderbookChart = ViewBindings.findChildViewById(rootView, id);
      if (orderbookChart == null) {
        break missingId;
      }

      id = R.id.orderbookChartContainer;
      RelativeLayout orderbookChartContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderbookChartContainer == null) {
        break missingId;
      }

      id = R.id.ordersHeaderSeparator;
      View ordersHeaderSeparator = ViewBindings.findChildViewById(rootView, id);
      if (ordersHeaderSeparator == null) {
        break missingId;
      }

      id = R.id.ordersHeaderView;
      RelativeLayout ordersHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (ordersHeaderView == null) {
        break missingId;
      }

      id = R.id.ordersRecyclerView;
      RecyclerView ordersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (ordersRecyclerView == null) {
        break missingId;
      }

      id = R.id.ordersTabLayout;
      TabLayout ordersTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (ordersTabLayout == null) {
        break missingId;
      }

      id = R.id.ordersValueContainer;
      RelativeLayout ordersValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (ordersValueContainer == null) {
        break missingId;
      }

      id = R.id.ordersValueContainerView;
      RelativeLayout ordersValueContainerView = ViewBindings.findChildViewById(rootView, id);
      if (ordersValueContainerView == null) {
        break missingId;
      }

      id = R.id.ordersValueLoadingView;
      View ordersValueLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (ordersValueLoadingView == null) {
        break missingId;
      }
      // ordersValueLoadingView uses the small loading binding, not the one used for loadingView.
      // The two classes are not interchangeable at this step.
      LoadingViewLayoutSmallBinding binding_ordersValueLoadingView = LoadingViewLayoutSmallBinding.bind(ordersValueLoadingView);

      id = R.id.ordersView;
      RelativeLayout ordersView = ViewBindings.findChildViewById(rootView, id);
      if (ordersView == null) {
        break missingId;
      }

      id = R.id.positionActionArrow;
      ImageView positionActionArrow = ViewBindings.findChildViewById(rootView, id);
      if (positionActionArrow == null) {
        break missingId;
      }

      id = R.id.positionActionButton;
      RelativeLayout positionActionButton = ViewBindings.findChildViewById(rootView, id);
      if (positionActionButton == null) {
        break missingId;
      }

      id = R.id.positionActionTitle;
      TextView positionActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (positionActionTitle == null) {
        break missingId;
      }

      id = R.id.positionSeparator;
      View positionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (positionSeparator == null) {
        break missingId;
      }

      id = R.id.positionsValueContainerView;
      RelativeLayout positionsValueContainerView = ViewBindings.findChildViewById(rootView, id);
      if (positionsValueContainerView == null) {
        break missingId;
      }

      id = R.id.postOnlyParam;
      View postOnlyParam = ViewBindings.findChildViewById(rootView, id);
      if (postOnlyParam == null) {
        break missingId;
      }
      // postOnlyParam is bound from its own view. reduceOnlyParam, bound later with the same
      // class, gets a separate subtree.
      ScOrderParameterViewBinding binding_postOnlyParam = ScOrderParameterViewBinding.bind(postOnlyParam);

      id = R.id.priceField;
      View priceField = ViewBindings.findChildViewById(rootView, id);
      if (priceField == null) {
        break missingId;
      }
      ScPriceFieldViewBinding binding_priceField = ScPriceFieldViewBinding.bind(priceField);

      id = R.id.quoteAvailable;
      TextView quoteAvailable = ViewBindings.findChildViewById(rootView, id);
      if (quoteAvailable == null) {
        break missingId;
      }

      id = R.id.quoteAvailableFiat;
      TextView quoteAvailableFiat = ViewBindings.findChildViewById(rootView, id);
      if (quoteAvailableFiat == null) {
        break missingId;
      }

      id = R.id.quoteAvailableFiatSymbol;
      TextView quoteAvailableFiatSymbol = ViewBindings.findChildViewById(rootView, id);
      if (quoteAvailableFiatSymbol == null) {
        break missingId;
      }

      id = R.id.quoteBalance;
      TextView quoteBalance = ViewBindings.findChildViewById(rootView, id);
      if (quoteBalance == null) {
        break missingId;
      }

      id = R.id.quoteBalanceFiat;
      TextView quoteBalanceFiat = ViewBindings.findChildViewById(rootView, id);
      if (quoteBalanceFiat == null) {
        break missingId;
      }

      id = R.id.quoteBalanceFiatSymbol;
      TextView quoteBalanceFiatSymbol = ViewBindings.findChildViewById(rootView, id);
      if (quoteBalanceFiatSymbol == null) {
        break missingId;
      }

      id = R.id.quoteCurrencyIcon;
      ImageView quoteCurrencyIcon = ViewBindings.findChildViewById(rootView, id);
      if (quoteCurrencyIcon == null) {
        break missingId;
      }

      id = R.id.quoteName;
      TextView quoteName = ViewBindings.findChildViewById(rootView, id);
      if (quoteName == null) {
        break missingId;
      }

      id = R.id.quoteTitle;
      TextView quoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (quoteTitle == null) {
        break missingId;
      }

      id = R.id.quoteViewContainer;
      RelativeLayout quoteViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (quoteViewContainer == null) {
        break missingId;
      }

      id = R.id.reduceOnlyParam;
      View reduceOnlyParam = ViewBindings.findChildViewById(rootView, id);
      if (reduceOnlyParam == null) {
        break missingId;
      }
      ScOrderParameterViewBinding binding_reduceOnlyParam = ScOrderParameterViewBinding.bind(reduceOnlyParam);

      id = R.id.scalpingSessionSearchMarketRootLayout;
      // Assigned as FrameLayout. A layout element of another class under this id throws
      // ClassCastException here, not the missing-view error.
      FrameLayout scalpingSessionSearchMarketRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (scalpingSessionSearchMarketRootLayout == null) {
        break missingId;
      }

      id = R.id.searchMarketContainerView;
      RelativeLayout searchMarketContainerView = ViewBindings.findChildViewById(rootView, id);
      if (searchMarketContainerView == null) {
        break missingId;
      }

      id = R.id.seeAllOrdersButton;
      TextView seeAllOrdersButton = ViewBindings.findChildViewById(rootView, id);
      if (seeAllOrdersButton == null) {
        break missingId;
      }

      id = R.id.seeAllOrdersContainer;
      RelativeLayout seeAllOrdersContainer = ViewBindings.findChildViewById(rootView, id);
      if (seeAllOrdersContainer == null) {
        break missingId;
      }

      id = R.id.seeFullWalletButton;
      TextView seeFullWalletButton = ViewBindings.findChildViewById(rootView, id);
      if (seeFullWalletButton == null) {
        break missingId;
      }

      id = R.id.selectMarketArrow;
      ImageView selectMarketArrow = ViewBindings.findChildViewById(rootView, id);
      if (selectMarketArrow == null) {
        break missingId;
      }

      id = R.id.selectMarketView;
      RelativeLayout selectMarketView = ViewBindings.findChildViewById(rootView, id);
      if (selectMarketView == null) {
        break missingId;
      }

      id = R.id.showAllPositionsArrow;
      ImageView showAllPositionsArrow = ViewBindings.findChildViewById(rootView, id);
      if (showAllPositionsArrow == null) {
        break missingId;
      }

      id = R.id.showAllPositionsContainer;
      LinearLayout showAllPositionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (showAllPositionsContainer == null) {
        break missingId;
      }

      id = R.id.showAllPositionsLabel;
      TextView showAllPositionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (showAllPositionsLabel == null) {
        break missingId;
      }

      id = R.id.showChooseIndicatorsViewButton;
      ImageView showChooseIndicatorsViewButton = ViewBindings.findChildViewById(rootView, id);
      if (showChooseIndicatorsViewButton == null) {
        break missingId;
      }

      id = R.id.showChooseIndicatorsViewButtonContainer;
      RelativeLayout showChooseIndicatorsViewButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (showChooseIndicatorsViewButtonContainer == null) {
        break missingId;
      }

      id = R.id.showMoreOrdersArrow;
      ImageView showMoreOrdersArrow = ViewBindings.findChildViewById(rootView, id);
      if (showMoreOrdersArrow == null) {
        break missingId;
      }

      id = R.id.showMoreOrdersContainer;
      LinearLayout showMoreOrdersContainer = ViewBindings.findChildViewById(rootView, id);
      if (showMoreOrdersContainer == null) {
        break missingId;
      }

      id = R.id.showMoreOrdersLabel;
      TextView showMoreOrdersLabel = ViewBindings.findChildViewById(rootView, id);
      if (showMoreOrdersLabel == null) {
        break missingId;
      }

      id = R.id.stopField;
      View stopField = ViewBindings.findChildViewById(rootView, id);
      if (stopField == null) {
        break missingId;
      }
      // stopField is the last of the four price-field includes bound with ScPriceFieldViewBinding.
      // Each of the four succeeds or fails on its own id.
      ScPriceFieldViewBinding binding_stopField = ScPriceFieldViewBinding.bind(stopField);

      id = R.id.stopTriggerParam;
      View stopTriggerParam = ViewBindings.findChildViewById(rootView, id);
      if (stopTriggerParam == null) {
        break missingId;
      }
      // stopTriggerParam, and later timeInForceParam, go through
      // ScOrderParameterSelectorViewBinding.bind. A failure inside that call leaves this method
      // without the missing-view message.
      ScOrderParameterSelectorViewBinding binding_stopTriggerParam = ScOrderParameterSelectorViewBinding.bind(stopTriggerParam);

      id = R.id.subIndicatorValue;
      TextView subIndicatorValue = ViewBindings.findChildViewById(rootView, id);
      if (subIndicatorValue == null) {
        break missingId;
      }

      id = R.id.subIndicators2Chart;
      CombinedChart subIndicators2Chart = ViewBindings.findChildViewById(rootView, id);
      if (subIndicators2Chart == null) {
        break missingId;
      }

      id = R.id.subIndicators2ChartContainer;
      RelativeLayout subIndicators2ChartContainer = ViewBindings.findChildViewById(rootView, id);
      if (subIndicators2ChartContainer == null) {
        break missingId;
      }

      id = R.id.subIndicators2ValuesContainer;
      HorizontalScrollView subIndicators2ValuesContainer = ViewBindings.findChildViewById(rootView, id);
      if (subIndicators2ValuesContainer == null) {
        break missingId;
      }

      id = R.id.subIndicators2ValuesView;
      LinearLayout subIndicators2ValuesView = ViewBindings.findChildViewById(rootView, id);
      if (subIndicators2ValuesView == null) {
        break missingId;
      }

      id = R.id.subIndicatorsChart;
      CombinedChart subIndicatorsChart = ViewBindings.findChildViewById(rootView, id);
      if (subIndicatorsChart == null) {
        break missingId;
      }

      id = R.id.subIndicatorsChartContainer;
      RelativeLayout subIndicatorsChartContainer = ViewBindings.findChildViewById(rootView, id);
      if (subIndicatorsChartContainer == null) {
        break missingId;
      }

      id = R.id.subIndicatorsValuesContainer;
      RelativeLayout subIndicatorsValuesContainer = ViewBindings.findChildViewById(rootView, id);
      if (subIndicatorsValuesContainer == null) {
        break missingId;
      }

      id = R.id.testnetLabel;
      TextView testnetLabel = ViewBindings.findChildViewById(rootView, id);
      if (testnetLabel == null) {
        break missingId;
      }

      id = R.id.timeInForceParam;
      View timeInForceParam = ViewBindings.findChildViewById(rootView, id);
      if (timeInForceParam == null) {
        break missingId;
      }
      ScOrderParameterSelectorViewBinding binding_timeInForceParam = ScOrderParameterSelectorViewBinding.bind(timeInForceParam);

      id = R.id.toggleMiddleViewButton;
      ImageView toggleMiddleViewButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleMiddleViewButton == null) {
        break missingId;
      }

      id = R.id.topSheetContainerView;
      RelativeLayout topSheetContainerView = ViewBindings.findChildViewById(rootView, id);
      if (topSheetContainerView == null) {
        break missingId;
      }

      id = R.id.tradingMarketTitle;
      TextView tradingMarketTitle = ViewBindings.findChildViewById(rootView, id);
      if (tradingMarketTitle == null) {
        break missingId;
      }

      id = R.id.tradingMode;
      TextView tradingMode = ViewBindings.findChildViewById(rootView, id);
      if (tradingMode == null) {
        break missingId;
      }

      id = R.id.walletAvailableTitle;
      TextView walletAvailableTitle = ViewBindings.findChildViewById(rootView, id);
      if (walletAvailableTitle == null) {
        break missingId;
      }

      id = R.id.walletBalanceBaseTitleAnchor;
      RelativeLayout walletBalanceBaseTitleAnchor = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceBaseTitleAnchor == null) {
        break missingId;
      }

      id = R.id.walletBalanceQuoteTitleAnchor;
      RelativeLayout walletBalanceQuoteTitleAnchor = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceQuoteTitleAnchor == null) {
        break missingId;
      }

      id = R.id.walletBalanceTitle;
      TextView walletBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (walletBalanceTitle == null) {
        break missingId;
      }

      id = R.id.walletCoinTitle;
      TextView walletCoinTitle = ViewBindings.findChildViewById(rootView, id);
      if (walletCoinTitle == null) {
        break missingId;
      }

      id = R.id.walletErrorText;
      TextView walletErrorText = ViewBindings.findChildViewById(rootView, id);
      if (walletErrorText == null) {
        break missingId;
      }

      id = R.id.walletHeader;
      RelativeLayout walletHeader = ViewBindings.findChildViewById(rootView, id);
      if (walletHeader == null) {
        break missingId;
      }

      id = R.id.walletValueContainer;
      RelativeLayout walletValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (walletValueContainer == null) {
        break missingId;
      }

      id = R.id.walletViewContainer;
      // Final lookup. Once walletViewContainer is found, every reference the constructor needs is
      // non-null and control reaches the return below.
      LinearLayout walletViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (walletViewContainer == null) {
        break missingId;
      }

      // Reached only when no check broke out of the block. The cast to RelativeLayout is the last
      // check. It runs after all lookups and nested binds, and a mismatch throws
      // ClassCastException rather than the missing-view error. The call passes the nested bindings
      // (binding_*) where the constructor expects binding types and raw views everywhere else, in
      // the order of the parameter list.
      return new FragmentTradingBinding((RelativeLayout) rootView, accountTitle,
          binding_activateField, binding_amountField, baseAvailable, baseAvailableFiat,
          baseAvailableFiatSymbol, baseBalance, baseBalanceFiat, baseBalanceFiatSymbol,
          baseCurrencyIcon, baseName, baseTitle, baseViewContainer, bestPrice, bestPrice2,
          bestPriceContainer, bestPriceContainer2, bestPricesSeparator, buttonsContainer,
          chartDetailInfoChangePerLabel, chartDetailInfoChangePerValue, chartDetailInfoCloseLabel,
          chartDetailInfoCloseValue, chartDetailInfoDateValue, chartDetailInfoHighLabel,
          chartDetailInfoHighValue, chartDetailInfoLowLabel, chartDetailInfoLowValue,
          chartDetailInfoOpenLabel, chartDetailInfoOpenValue, chartDetailInfoVolumeLabel,
          chartDetailInfoVolumeValue, chartFullScreenButton, chartFullScreenButtonContainer,
          chartIconsView, chartIntervalButton, chartIntervalButtonContainer, chartLoadingImage,
          chartLoadingView, chartsViewContainer, closeProfitContainer, closeProfitLabel,
          closeProfitOption1, closeProfitOption1Perc, closeProfitOption1Value, closeProfitOption2,
          closeProfitOption2Perc, closeProfitOption2Value, closeProfitOption3,
          closeProfitOption3Perc, closeProfitOption3Value, closeProfitOption4,
          closeProfitOption4Perc, closeProfitOption4Value, closeProfitValuesContainer,
          containerScroll, containerScrollLayout, containerView, createOrderBottomView,
          createOrderButton, createOrderHeaderSeparator, createOrderHeaderView, createOrderTabLayout,
          createOrderValueContainer, createOrderView, currencyIcon, customIconButton,
          customOrderButton, binding_deltaPercField, drawerLayout, enhancedChartDetailInfoContainer,
          fullScreenChartLoadingView, headerView, hedgeDirectionTabLayout, indicatorsChart,
          indicatorsChartContainer, lastOrdersHeaderContainer, lastTradesAmountTitle,
          lastTradesHeader, lastTradesPriceTitle, lastTradesRecyclerView, lastTradesTimeTitle,
          lastTradesViewContainer, binding_limitField, binding_loadingView,
          mainIndicatorsChartContainer, mainIndicatorsValuesContainer, mainIndicatorsValuesView,
          markPositionDirectionLabel, marketInfoViewContainer, marketParametersContainer,
          marketPercentage, marketPercentageContainer, marketPercentageSymbol,
          marketPositionHeaderContainer, marketPositionLeverageContainer, marketPositionLeverageTitle,
          marketPrice, marketPriceContainer, marketPriceLabel, marketTag, marketTitle, menuButton,
          middleHeaderButtonsView, middleHeaderSeparator, middleHeaderView, middleTabLayout,
          middleValueContainer, middleView, navView, noOrdersContainer, noOrdersEmptyText,
          binding_noSessionView, notFoundImage1, notFoundImage2, notFoundView,
          orderAvailParamsContainer, orderAvailableCoin, orderAvailableContainer,
          orderAvailableLabel, orderAvailableValue, orderBookAmountTitle,
          orderBookBestPriceTitle, orderBookBestPriceTitleCenter, orderBookBestPriceTitleContainer,
          orderBookBestPriceTitleLeft, orderBookBestPriceTitleRight, orderBookContainerView,
          orderBookHeader, orderBookPriceTitle, orderBookValuesContainerView, orderCostCoin,
          orderCostContainer, orderCostLabel, orderCostValue, orderMaxCoin, orderMaxContainer,
          orderMaxLabel, orderMaxValue, orderParameters, orderSettingsContainer,
          binding_orderSubTypeButton, orderTypeArrow, orderTypeButton, orderTypeTitle,
          orderbookChart, orderbookChartContainer, ordersHeaderSeparator, ordersHeaderView,
          ordersRecyclerView, ordersTabLayout, ordersValueContainer, ordersValueContainerView,
          binding_ordersValueLoadingView, ordersView, positionActionArrow, positionActionButton,
          positionActionTitle, positionSeparator, positionsValueContainerView, binding_postOnlyParam,
          binding_priceField, quoteAvailable, quoteAvailableFiat, quoteAvailableFiatSymbol,
          quoteBalance, quoteBalanceFiat, quoteBalanceFiatSymbol, quoteCurrencyIcon, quoteName,
          quoteTitle, quoteViewContainer, binding_reduceOnlyParam, scalpingSessionSearchMarketRootLayout,
          searchMarketContainerView, seeAllOrdersButton, seeAllOrdersContainer, seeFullWalletButton,
          selectMarketArrow, selectMarketView, showAllPositionsArrow, showAllPositionsContainer,
          showAllPositionsLabel, showChooseIndicatorsViewButton,
          showChooseIndicatorsViewButtonContainer, showMoreOrdersArrow, showMoreOrdersContainer,
          showMoreOrdersLabel, binding_stopField, binding_stopTriggerParam, subIndicatorValue,
          subIndicators2Chart, subIndicators2ChartContainer, subIndicators2ValuesContainer,
          subIndicators2ValuesView, subIndicatorsChart, subIndicatorsChartContainer,
          subIndicatorsValuesContainer, testnetLabel, binding_timeInForceParam, toggleMiddleViewButton,
          topSheetContainerView, tradingMarketTitle, tradingMode, walletAvailableTitle,
          walletBalanceBaseTitleAnchor, walletBalanceQuoteTitleAnchor, walletBalanceTitle,
          walletCoinTitle, walletErrorText, walletHeader, walletValueContainer, walletViewContainer);
    }
    // Runs only after a break. getResourceName turns the stored id into its full name in the form
    // package:type/entry, so the message shows a readable name such as one ending in
    // id/walletHeader instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with that name appended. concat receives a non-null name,
    // because getResourceName throws Resources.NotFoundException for an id that has no name rather
    // than returning null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
