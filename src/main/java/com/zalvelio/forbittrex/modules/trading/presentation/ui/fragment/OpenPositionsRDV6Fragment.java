/*
 * Shows the user's open trading positions in a list and hosts several overlay panels on top of it:
 * a close-position form, an open-orders sub-fragment, a margin-transfer panel, a leverage picker
 * and a broker result card. onActivityCreated reads the mode flags from the fragment arguments and
 * builds a ClosePositionPresenter. From then on every click, focus change and edit is forwarded to
 * that presenter, which calls back through the PositionListener methods to fill, show and hide
 * views. Lifecycle events (resume, pause, hidden changes, destroy) are relayed to the presenter so
 * it can start, pause and release its work. State shared by both sides lives in the bound view
 * fields, the mode flags and mPendingResponse, which holds a position delivered before the
 * presenter exists.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerTradeResult;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ClosePositionRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.OpenPositionResponse;
import com.zalvelio.forbittrex.modules.utils.widget.LinearLayoutManagerWithSmoothScroller;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.common.AppFragment;

import app.settings.AppSettings;

import app.trading.view.PositionListener;

import app.balance.ui.PositionAdapter;
import app.balance.ui.CompactPositionAdapter;
import app.balance.ui.DetailedPositionAdapter;

import app.util.TradingConstants;
import app.util.OrderListPaging;
import app.util.MessageDialogs;
import app.util.AppUtils;
import app.util.OrderTypeNames;
import app.util.OrderCardRenderer;

import app.settings.UserPrefs;

import app.trading.order.ClosePositionPresenter;

import base.HostActivity;

import app.gesture.SwipeGestureListener;

public class OpenPositionsRDV6Fragment extends AppFragment
    implements PositionListener {

  /**
   * Created on the first onListUpdated call, with a concrete type chosen by mFromNewTrading; later
   * list updates reuse the same instance.
   */
  private PositionAdapter mAdapter;

  private HostActivity mHost;

  private Unbinder mUnbinder;

  /**
   * Set from the arguments and from onHiddenChanged; hasPending returns it, and
   * onCreateOptionsMenu skips inflating while it is true.
   */
  private boolean mIsHidden;

  /**
   * Holds a position handed to deliverResponse while mPresenter was still null; onResume passes it
   * to the presenter once and then clears it.
   */
  OpenPositionResponse mPendingResponse;

  @BindView(R.id.emptyView)
  ViewGroup mEmptyView;

  @BindView(R.id.empty_text)
  TextView mEmptyText;

  @BindView(R.id.errorView)
  ViewGroup mErrorView;

  @BindView(R.id.error_text)
  TextView mErrorText;

  @BindView(R.id.loadingView)
  View mLoadingView;

  @BindView(R.id.loadingImage)
  ImageView mLoadingImage;

  /**
   * Optional in the layout; the refresh listener is installed only when the view exists.
   */
  @BindView(R.id.swipe_refresh_layout)
  @Nullable
  SwipeRefreshLayout mSwipeRefreshLayout;

  /**
   * Optional list view; onListUpdated, onBatchReceived and the per-row callbacks return early when
   * it is absent.
   */
  @BindView(R.id.openPositionsRecyclerView)
  @Nullable
  RecyclerView mOpenPositionsRecyclerView;

  @BindView(R.id.closePositionsContainerView)
  ViewGroup mClosePositionsContainerView;

  @BindView(R.id.closePositionsContainer)
  ViewGroup mClosePositionsContainer;

  /**
   * This field and the close-panel fields below it are first bound by ButterKnife when the layout
   * has them. onLastAction then overwrites them with the views of the asynchronously inflated
   * close panel, so they can be null until that inflation finishes.
   */
  @BindView(R.id.closePositionContainerView)
  @Nullable
  ViewGroup mClosePositionContainerView;

  @BindView(R.id.triggerPriceContainerView)
  @Nullable
  ViewGroup mTriggerPriceContainerView;

  @BindView(R.id.triggerPriceSignLabel)
  @Nullable
  TextView mTriggerPriceSignLabel;

  @BindView(R.id.triggerPriceValue)
  @Nullable
  EditText mTriggerPriceValue;

  @BindView(R.id.triggerPriceCurrencyLabel)
  @Nullable
  TextView mTriggerPriceCurrencyLabel;

  @BindView(R.id.triggerPriceAdderView)
  @Nullable
  View mTriggerPriceAdderView;

  @BindView(R.id.removeTriggerPriceButton)
  @Nullable
  View mRemoveTriggerPriceButton;

  @BindView(R.id.addTriggerPriceButton)
  @Nullable
  View mAddTriggerPriceButton;

  @BindView(R.id.lastPriceButton)
  @Nullable
  View mLastPriceButton;

  @BindView(R.id.markPriceButton)
  @Nullable
  View mMarkPriceButton;

  @BindView(R.id.indexPriceButton)
  @Nullable
  View mIndexPriceButton;

  @BindView(R.id.closeOptionsView)
  @Nullable
  ViewGroup mCloseOptionsView;

  @BindView(R.id.priceContainerView)
  @Nullable
  ViewGroup mPriceContainerView;

  @BindView(R.id.priceValue)
  @Nullable
  EditText mPriceValue;

  @BindView(R.id.priceCurrencyLabel)
  @Nullable
  TextView mPriceCurrencyLabel;

  @BindView(R.id.priceAdderView)
  @Nullable
  View mPriceAdderView;

  @BindView(R.id.removePriceButton)
  @Nullable
  View mRemovePriceButton;

  @BindView(R.id.addPriceButton)
  @Nullable
  View mAddPriceButton;

  @BindView(R.id.unitsContainerView)
  @Nullable
  ViewGroup mUnitsContainerView;

  @BindView(R.id.unitsSign)
  @Nullable
  TextView mUnitsSign;

  @BindView(R.id.unitsValue)
  @Nullable
  EditText mUnitsValue;

  @BindView(R.id.unitsCurrencyLabel)
  @Nullable
  TextView mUnitsCurrencyLabel;

  @BindView(R.id.unitsAdderView)
  @Nullable
  View mUnitsAdderView;

  @BindView(R.id.removeUnitsButton)
  @Nullable
  View mRemoveUnitsButton;

  @BindView(R.id.addUnitsButton)
  @Nullable
  View mAddUnitsButton;

  @BindView(R.id.units25Button)
  @Nullable
  View mUnits25Button;

  @BindView(R.id.units50Button)
  @Nullable
  View mUnits50Button;

  @BindView(R.id.units75Button)
  @Nullable
  View mUnits75Button;

  @BindView(R.id.units100Button)
  @Nullable
  View mUnits100Button;

  @BindView(R.id.limitButton)
  @Nullable
  View mLimitButton;

  @BindView(R.id.marketButton)
  @Nullable
  View mMarketButton;

  @BindView(R.id.closeOrderTypeLabel)
  @Nullable
  TextView mCloseOrderTypeLabel;

  @BindView(R.id.closeOrderMarketTitle)
  @Nullable
  TextView mCloseOrderMarketTitle;

  @BindView(R.id.closeOrderTradingMarketTitle)
  @Nullable
  TextView mCloseOrderTradingMarketTitle;

  @BindView(R.id.closeOrderMarketTag)
  @Nullable
  TextView mCloseOrderMarketTag;

  @BindView(R.id.closeOrderMarketIcon)
  @Nullable
  ImageView mCloseOrderMarketIcon;

  @BindView(R.id.closeOrderLeverageButton)
  @Nullable
  TextView mCloseOrderLeverageButton;

  @BindView(R.id.closeOrderSizeValue)
  @Nullable
  TextView mCloseOrderSizeValue;

  @BindView(R.id.closePositionEntryValue)
  @Nullable
  TextView mClosePositionEntryValue;

  @BindView(R.id.markEntryValueTitle)
  @Nullable
  TextView mMarkEntryValueTitle;

  @BindView(R.id.closePositionMarkValue)
  @Nullable
  TextView mClosePositionMarkValue;

  @BindView(R.id.estimatedPNLValueView)
  @Nullable
  ViewGroup mEstimatedPNLValueView;

  @BindView(R.id.closeOrderEstimatedPNLValueValue)
  @Nullable
  TextView mCloseOrderEstimatedPNLValueValue;

  @BindView(R.id.closeOrderEstimatedPNLValueFiat)
  @Nullable
  TextView mCloseOrderEstimatedPNLValueFiat;

  @BindView(R.id.closeOrderPNLInfoButton)
  @Nullable
  ImageView mCloseOrderPNLInfoButton;

  @BindView(R.id.confirmCloseButton)
  @Nullable
  TextView mConfirmCloseButton;

  @BindView(R.id.closePositionTypeButton)
  @Nullable
  TextView mClosePositionTypeButton;

  @BindView(R.id.closePositionTypeTitleContainer)
  @Nullable
  ViewGroup mClosePositionTypeTitleContainer;

  @BindView(R.id.takeProfitTypeButton)
  @Nullable
  TextView mTakeProfitTypeButton;

  @BindView(R.id.takeProfitTypeTitleContainer)
  @Nullable
  ViewGroup mTakeProfitTypeTitleContainer;

  @BindView(R.id.stopLossTypeButton)
  @Nullable
  TextView mStopLossTypeButton;

  @BindView(R.id.stopLossTypeTitleContainer)
  @Nullable
  ViewGroup mStopLossTypeTitleContainer;

  @BindView(R.id.openOrdersContainer)
  ViewGroup mOpenOrdersContainer;

  @BindView(R.id.brokerOrderInfoContainerView)
  ViewGroup mBrokerOrderInfoContainerView;

  /**
   * Not bound by ButterKnife: it holds the card returned by OrderListPaging.showBrokerResult and
   * is set back to null when dismissBrokerOrderView's animation ends.
   */
  ViewGroup mBrokerOrderView;

  /**
   * Its id is replaced at runtime in onActivityCreated so the open-orders sub-fragment can be
   * placed into it by id.
   */
  @BindView(R.id.openOrdersRootLayout)
  FrameLayout mOpenOrdersRootLayout;

  @BindView(R.id.optionsButton)
  FloatingActionButton mOptionsButton;

  @BindView(R.id.transferMarginContainerView)
  ViewGroup mTransferMarginView;

  @BindView(R.id.transferMarginTypeView)
  ViewGroup mTransferMarginTypeView;

  @BindView(R.id.transferMarginLoadingView)
  View mTransferMarginLoadingView;

  @BindView(R.id.transferMarginLoadingImage)
  ImageView mTransferMarginLoadingImage;

  @BindView(R.id.availableMarginView)
  ViewGroup mAvailableMarginView;

  @BindView(R.id.availableMarginValue)
  TextView mAvailableMarginValue;

  @BindView(R.id.maxRemovableView)
  ViewGroup mMaxRemovableView;

  @BindView(R.id.maxRemovableValue)
  TextView mMaxRemovableValue;

  @BindView(R.id.assignedMarginValue)
  TextView mAssignedMarginValue;

  @BindView(R.id.addMarginViewButton)
  TextView mAddMarginViewButton;

  @BindView(R.id.removeMarginViewButton)
  TextView mRemoveMarginViewButton;

  @BindView(R.id.saveMarginViewButton)
  TextView mSaveMarginViewButton;

  @BindView(R.id.marginTypesRadioGroup)
  RadioGroup mMarginTypesRadioGroup;

  @BindView(R.id.marginAmount)
  EditText mMarginAmount;

  @BindView(R.id.marginValueCoin)
  TextView mMarginValueCoin;

  @BindView(R.id.updateLeverageView)
  ViewGroup mUpdateLeverageView;

  @BindView(R.id.updateLeverageLoadingView)
  View mUpdateLeverageLoadingView;

  @BindView(R.id.updateLeverageLoadingImage)
  ImageView mUpdateLeverageLoadingImage;

  @BindView(R.id.leverageRadioGroup)
  RadioGroup mLeverageRadioGroup;

  /**
   * Nine fixed leverage choices; onBatchFor fills them by list position, and onRetry checks them
   * by index 0 to 8.
   */
  @BindView(R.id.leverageRadio0)
  AppCompatRadioButton mLeverageRadio0;

  @BindView(R.id.leverageRadio1)
  AppCompatRadioButton mLeverageRadio1;

  @BindView(R.id.leverageRadio2)
  AppCompatRadioButton mLeverageRadio2;

  @BindView(R.id.leverageRadio3)
  AppCompatRadioButton mLeverageRadio3;

  @BindView(R.id.leverageRadio4)
  AppCompatRadioButton mLeverageRadio4;

  @BindView(R.id.leverageRadio5)
  AppCompatRadioButton mLeverageRadio5;

  @BindView(R.id.leverageRadio6)
  AppCompatRadioButton mLeverageRadio6;

  @BindView(R.id.leverageRadio7)
  AppCompatRadioButton mLeverageRadio7;

  @BindView(R.id.leverageRadio8)
  AppCompatRadioButton mLeverageRadio8;

  @BindView(R.id.leverageUpdateValue)
  EditText mLeverageUpdateValue;

  /**
   * All three formats use the app's fixed default locale rather than the device locale; their
   * patterns and rounding modes are set in onActivityCreated, not here.
   */
  DecimalFormat mPriceFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);

  DecimalFormat mUnitsFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);
  DecimalFormat mPnlFormat = (DecimalFormat) NumberFormat.getNumberInstance(TradingConstants.DefaultLocale.defaultLocale);

  private ClosePositionPresenter mPresenter;

  /**
   * The three flags below are read from the fragment arguments in onActivityCreated and stay false
   * when no arguments were given.
   */
  private boolean mIsReduced = false;
  private boolean mShowCloseOptions = false;
  private boolean mFromNewTrading = false;

  /**
   * Generated view id of mOpenOrdersRootLayout, used as the container id by the open-orders
   * fragment transactions; zero until onActivityCreated runs.
   */
  int mOpenOrdersFragmentId = 0;

  public OpenPositionsRDV6Fragment() {

  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The cast assumes the host activity is a HostActivity; any other host throws
    // ClassCastException here.
    mHost = (HostActivity) getActivity();
    AppUtils.applyAppLocale(mHost.getBaseContext());

    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary),
                                               ContextCompat.getColor(context, R.color.colorPrimary),
                                               ContextCompat.getColor(context, R.color.colorPrimary));
      // A pull stops the spinner at once and asks the presenter to reload through onAttach, the
      // same call the menu refresh item makes.
      mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          mSwipeRefreshLayout.setRefreshing(false);
          mPresenter.onAttach();
        }
      });
    }

    // The pattern has no grouping and up to eight optional fraction digits, so trailing zeros
    // disappear: 2.50 prints as 2.5.
    mPriceFormat.setRoundingMode(RoundingMode.HALF_DOWN);
    mPriceFormat.applyPattern("########.########");
    // Units always show exactly two decimals truncated toward zero: 1.239 becomes 1.23 and 1.2
    // becomes 1.20.
    mUnitsFormat.setRoundingMode(RoundingMode.DOWN);
    mUnitsFormat.applyPattern("0.00");
    // Keeps at most two decimals, truncated, and drops trailing zeros: 12.349 gives 12.34 and 3.0
    // gives 3. onPositionClosed uses it for the leverage label.
    mPnlFormat.setRoundingMode(RoundingMode.DOWN);
    mPnlFormat.applyPattern("0.##");

    // Reset before the arguments are read, so a fragment created without arguments runs as
    // visible, full size and not from the new trading screen.
    mIsHidden = false;
    mIsReduced = false;
    mFromNewTrading = false;
    // These locals hold the remaining arguments only until they are passed to the presenter
    // constructor.
    String mTradingMode = "";
    APICredentials mAPICredentials = null;
    boolean mHasInnerCloseOptionsPlaceholder = false;
    String mMarketTag = "";
    String mMarketName = "";
    Bundle bundle = getArguments();
    if (bundle != null) {
      mIsHidden = bundle.getBoolean("isHidden");
      mIsReduced = bundle.getBoolean("isReduced");
      // Optional keys are read only when present. Bundle.getString returns null for a missing key,
      // so the market tag and market name can reach the presenter as null even though they start
      // out empty.
      if (bundle.containsKey("fromNewTrading")) {
        mFromNewTrading = bundle.getBoolean("fromNewTrading", false);
      }
      if (bundle.containsKey("tradingMode")) {
        mTradingMode = bundle.getString("tradingMode");
      }
      if (bundle.containsKey("API_CREDENTIALS_EXTRA")) {
        mAPICredentials = bundle.getParcelable("API_CREDENTIALS_EXTRA");
      }
      mHasInnerCloseOptionsPlaceholder = bundle.getBoolean("hasInnerCloseOptions");
      mShowCloseOptions = bundle.getBoolean("showCloseOptions");
      mMarketTag = bundle.getString("tradingMarket");
      mMarketName = bundle.getString("market");
    }
    // The presenter is created here, after onCreateView has bound the views. Callbacks that run
    // before this point see mPresenter as null, which is why most handlers check for it.
    mPresenter = new ClosePositionPresenter(this, context, mHost, this, mIsReduced, mHasInnerCloseOptionsPlaceholder, mMarketTag, mMarketName, mIsHidden, mTradingMode, mAPICredentials, mFromNewTrading);
    mPresenter.initFormats();
    // A runtime-generated id gives the root layout a unique container id, which onPositionUpdated
    // and onUpdateGone use for the open-orders fragment transactions.
    mOpenOrdersFragmentId = ViewCompat.generateViewId();
    mOpenOrdersRootLayout.setId(mOpenOrdersFragmentId);
  }

  /**
   * addMarginButton is also a radio button in mMarginTypesRadioGroup, so one tap both checks it
   * and sends the raw, unparsed amount text to the presenter.
   */
  @OnClick(R.id.addMarginButton)
  public void onAddMarginButtonClicked() {
    if (mMarginAmount != null) {
      String amount = mMarginAmount.getText().toString();
      mPresenter.changeCrossLeverageAmount(amount);
    }
  }

  /**
   * Asks the presenter to close the open-orders overlay; a swipe-dismiss on that overlay in
   * setupSwipeGestures makes the same call.
   */
  @OnClick(R.id.closeOpenOrdersButton)
  public void onCloseOpenOrdersButtonClicked() {
    if (mPresenter != null) {
      mPresenter.onPositionUpdate();
    }
  }

  @OnClick(R.id.closeTransferMarginViewButton)
  public void onCloseTransferMarginViewButtonClicked() {
    mPresenter.clearPosition();
  }

  @OnClick(R.id.closeUpdateLeverageViewButton)
  public void onCloseUpdateLeverageViewButtonClicked() {
    mPresenter.dismissView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this flag onCreateOptionsMenu and onOptionsItemSelected would never be called for
    // this fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Reduced mode never adds menu items, and never reaches the presenter's onStart from here.
    if (mIsReduced) {
      return;
    }
    // The menu is cleared first so only this fragment's items remain. Inflating is also where the
    // presenter's onStart is triggered, so a hidden fragment does not start it from this path.
    if (mHost != null && inflater != null && !mIsHidden) {
      menu.clear();
      inflater.inflate(R.menu.open_positions_fragment_menu, menu);
      mPresenter.onStart();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_open_positions_v6_rd, container, false);
    // The binding is kept in mUnbinder and released in onDestroy, not in onDestroyView.
    mUnbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroy() {
    // Views are unbound first, then the presenter releases its repositories, and the adapter is
    // released last.
    super.onDestroy();
    if (mUnbinder != null) {
      mUnbinder.unbind();
    }
    if (mPresenter != null) {
      mPresenter.destroyRepositories();
    }
    if (mAdapter != null) {
      mAdapter.release();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Hiding pauses the presenter and showing resumes it; hasPending reports the same flag.
    mIsHidden = hidden;
    if (mPresenter != null) {
      mPresenter.setPaused(hidden);
    }
  }

  @OnClick(R.id.optionsButton)
  public void onOptionsButtonClicked() {
    // Only notifies the presenter; the popup menu itself is built by showOptionsMenu.
    mPresenter.showLoadingView();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (mIsReduced) {
      return false;
    }
    int id = item.getItemId();
    // The refresh item reloads through the presenter's onAttach, as pull-to-refresh and
    // requestPositionsRefresh do.
    if (id == R.id.refresh_positions) {
      mPresenter.onAttach();
      return true;
    }
    return false;
  }

  @Override
  public void stopRefreshing() {
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setRefreshing(false);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with onResumeScreen in onResume, so the presenter is detached every time the fragment
    // leaves the foreground.
    mPresenter.onDetach();
  }

  @OnClick(R.id.removeMarginButton)
  public void onRemoveMarginButtonClicked() {
    if (mMarginAmount != null) {
      String amount = mMarginAmount.getText().toString();
      // removeMarginButton is also a radio button in mMarginTypesRadioGroup; the amount is sent as
      // raw text.
      mPresenter.changeIsolatedLeverage(amount);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // A position that arrived before the presenter existed is handed over once, before
    // onResumeScreen runs, so the presenter already has it when it resumes.
    if (mPendingResponse != null) {
      mPresenter.setPendingPosition(mPendingResponse);
      mPendingResponse = null;
    }
    mPresenter.onResumeScreen();
  }

  @OnClick(R.id.saveMarginViewButton)
  public void onSaveMarginButtonClicked() {
    if (mMarginAmount != null) {
      String amount = mMarginAmount.getText().toString();
      mPresenter.changeCrossLeverage(amount);
    }
  }

  @OnClick(R.id.saveUpdateLeverageViewButton)
  public void onSaveUpdateLeverageViewButtonClicked() {
    // Sends the leverage field's text as typed; any parsing happens in the presenter.
    mPresenter.updateLeverage(mLeverageUpdateValue.getText().toString());
  }

  @OnClick(R.id.transferMarginViewButton)
  public void onTransferMarginViewButtonClicked() {
    if (mPresenter != null) {
      mPresenter.clearPosition();
    }
  }

  @Override
  public void hideUpdateLeverageView() {
    if (this.mUpdateLeverageView != null) {
      this.mUpdateLeverageView.setVisibility(View.GONE);
    }
  }

  @Override
  public void resetListPadding() {
    if (mOpenPositionsRecyclerView != null) {
      mOpenPositionsRecyclerView.setPadding(0, 0, 0, 0);
    }
  }

  @Override
  public void onMarginReset() {
    // Restores add-margin mode: available margin and the add button are shown and max removable is
    // hidden. The remove button becomes INVISIBLE so it keeps its space; showRemoveMarginMode is
    // the reverse.
    mAvailableMarginView.setVisibility(View.VISIBLE);
    mMaxRemovableView.setVisibility(View.GONE);
    mAddMarginViewButton.setVisibility(View.VISIBLE);
    mRemoveMarginViewButton.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onMarginCall() {
    if (mOptionsButton != null) {
      mOptionsButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onLastAction() {
    // The close panel is inflated off the main thread, and the callback later runs on the main
    // thread. Until it finishes, the close-panel fields keep their ButterKnife values, which may
    // be null.
    AsyncLayoutInflater inflater = new AsyncLayoutInflater(context);
    inflater.inflate(R.layout.close_position_container_v2_view, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
      @Override
      public void onInflateFinished(View view, int resid, ViewGroup parent) {
        // Skips all wiring when the fragment's binding is gone (onDestroy unbinds the fields) or
        // when inflation produced no view.
        if (mClosePositionsContainerView == null || view == null) {
          return;
        }
        // Each lookup replaces the ButterKnife-bound field with the view from the new panel, so
        // every later presenter callback acts on this panel.
        mClosePositionContainerView = (ViewGroup) view.findViewById(R.id.closePositionContainerView);

        mTriggerPriceContainerView = (ViewGroup) view.findViewById(R.id.triggerPriceContainerView);
        mTriggerPriceSignLabel = (TextView) view.findViewById(R.id.triggerPriceSignLabel);
        mTriggerPriceValue = (EditText) view.findViewById(R.id.triggerPriceValue);
        mTriggerPriceCurrencyLabel = (TextView) view.findViewById(R.id.triggerPriceCurrencyLabel);
        mTriggerPriceAdderView = (View) view.findViewById(R.id.triggerPriceAdderView);
        mRemoveTriggerPriceButton = (View) view.findViewById(R.id.removeTriggerPriceButton);
        mAddTriggerPriceButton = (View) view.findViewById(R.id.addTriggerPriceButton);

        mLastPriceButton = (View) view.findViewById(R.id.lastPriceButton);
        mMarkPriceButton = (View) view.findViewById(R.id.markPriceButton);
        mIndexPriceButton = (View) view.findViewById(R.id.indexPriceButton);
        mCloseOptionsView = (ViewGroup) view.findViewById(R.id.closeOptionsView);

        mPriceContainerView = (ViewGroup) view.findViewById(R.id.priceContainerView);
        mPriceValue = (EditText) view.findViewById(R.id.priceValue);
        mPriceCurrencyLabel = (TextView) view.findViewById(R.id.priceCurrencyLabel);
        mPriceAdderView = (View) view.findViewById(R.id.priceAdderView);
        mRemovePriceButton = (View) view.findViewById(R.id.removePriceButton);
        mAddPriceButton = (View) view.findViewById(R.id.addPriceButton);

        mUnitsContainerView = (ViewGroup) view.findViewById(R.id.unitsContainerView);
        mUnitsSign = (TextView) view.findViewById(R.id.unitsSign);
        mUnitsValue = (EditText) view.findViewById(R.id.unitsValue);
        mUnitsCurrencyLabel = (TextView) view.findViewById(R.id.unitsCurrencyLabel);
        mUnitsAdderView = (View) view.findViewById(R.id.unitsAdderView);
        mRemoveUnitsButton = (View) view.findViewById(R.id.removeUnitsButton);
        mAddUnitsButton = (View) view.findViewById(R.id.addUnitsButton);
        mLimitButton = (View) view.findViewById(R.id.limitButton);
        mMarketButton = (View) view.findViewById(R.id.marketButton);
        mUnits25Button = (View) view.findViewById(R.id.units25Button);
        mUnits50Button = (View) view.findViewById(R.id.units50Button);
        mUnits75Button = (View) view.findViewById(R.id.units75Button);
        mUnits100Button = (View) view.findViewById(R.id.units100Button);

        mCloseOrderTypeLabel = (TextView) view.findViewById(R.id.closeOrderTypeLabel);
        mCloseOrderMarketTitle = (TextView) view.findViewById(R.id.closeOrderMarketTitle);
        mCloseOrderTradingMarketTitle = (TextView) view.findViewById(R.id.closeOrderTradingMarketTitle);
        mCloseOrderMarketTag = (TextView) view.findViewById(R.id.closeOrderMarketTag);
        mCloseOrderMarketIcon = (ImageView) view.findViewById(R.id.closeOrderMarketIcon);
        mCloseOrderLeverageButton = (TextView) view.findViewById(R.id.closeOrderLeverageButton);
        mCloseOrderSizeValue = (TextView) view.findViewById(R.id.closeOrderSizeValue);
        mClosePositionEntryValue = (TextView) view.findViewById(R.id.closePositionEntryValue);
        mMarkEntryValueTitle = (TextView) view.findViewById(R.id.markEntryValueTitle);
        mClosePositionMarkValue = (TextView) view.findViewById(R.id.closePositionMarkValue);
        mEstimatedPNLValueView = (ViewGroup) view.findViewById(R.id.estimatedPNLValueView);
        mCloseOrderEstimatedPNLValueValue = (TextView) view.findViewById(R.id.closeOrderEstimatedPNLValueValue);
        mCloseOrderEstimatedPNLValueFiat = (TextView) view.findViewById(R.id.closeOrderEstimatedPNLValueFiat);
        mCloseOrderPNLInfoButton = (ImageView) view.findViewById(R.id.closeOrderPNLInfoButton);
        mConfirmCloseButton = (TextView) view.findViewById(R.id.confirmCloseButton);

        // The close icon dismisses through the presenter instead of hiding the panel directly.
        ImageView closePositionContainerButton = (ImageView) view.findViewById(R.id.closePositionContainerButton);
        closePositionContainerButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (mPresenter != null) {
              mPresenter.onClosingDismissed();
            }
          }
        });

        // Tabs for close, take profit and stop loss; their selected states are set by onRefreshed,
        // onNoticeCode and onUpdateDelayed.
        mClosePositionTypeButton = (TextView) view.findViewById(R.id.closePositionTypeButton);
        mClosePositionTypeTitleContainer = (ViewGroup) view.findViewById(R.id.closePositionTypeTitleContainer);
        mClosePositionTypeTitleContainer.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (mPresenter != null) {
              mPresenter.selectCloseAction();
            }
          }
        });
        mTakeProfitTypeButton = (TextView) view.findViewById(R.id.takeProfitTypeButton);
        mTakeProfitTypeTitleContainer = (ViewGroup) view.findViewById(R.id.takeProfitTypeTitleContainer);
        mTakeProfitTypeTitleContainer.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (mPresenter != null) {
              mPresenter.selectTakeProfit();
            }
          }
        });
        mStopLossTypeButton = (TextView) view.findViewById(R.id.stopLossTypeButton);
        mStopLossTypeTitleContainer = (ViewGroup) view.findViewById(R.id.stopLossTypeTitleContainer);
        mStopLossTypeTitleContainer.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (mPresenter != null) {
              mPresenter.selectStopLoss();
            }
          }
        });

        // The three trigger-source buttons (last, mark and index price) report the chosen source
        // to the presenter; onCloseConfirmed and onPositionDetailed set which one looks selected.
        if (mLastPriceButton != null) {
          mLastPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mPresenter != null) {
                mPresenter.selectLastPrice();
              }
            }
          });
        }

        if (mMarkPriceButton != null) {
          mMarkPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mPresenter != null) {
                mPresenter.selectMarkPrice();
              }
            }
          });
        }

        // The index price button is only usable when INDEX_PRICE is a supported price type
        if (mIndexPriceButton != null) {
          // Scans OrderTypeNames.priceTypeNames ignoring case and stops at the first match. With
          // an empty array or no match, the button gets no click handler and is hidden.
          boolean foundIndexPrice = false;
          if (OrderTypeNames.priceTypeNames.length > 0) {
            for (String priceTypeName : OrderTypeNames.priceTypeNames) {
              if (priceTypeName.equalsIgnoreCase("INDEX_PRICE")) {
                foundIndexPrice = true;
                mIndexPriceButton.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    if (mPresenter != null) {
                      mPresenter.selectIndexPrice();
                    }
                  }
                });
                break;
              }
            }
          }
          if (!foundIndexPrice) {
            mIndexPriceButton.setVisibility(View.GONE);
          }
        }

        // Limit and market buttons only report the choice; their selected state is set later by
        // onCloseConfirmed.
        if (mLimitButton != null) {
          mLimitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mPresenter != null) {
                mPresenter.selectLimitOrder();
              }
            }
          });
        }

        if (mMarketButton != null) {
          mMarketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mPresenter != null) {
                mPresenter.selectMarketOrder();
              }
            }
          });
        }

        // The four percentage buttons act as a single-choice group. Each click selects itself,
        // clears the other three, moves the units cursor to the end and sends 25, 50, 75 or 100 to
        // the presenter. The handlers touch all four buttons and mUnitsValue directly, so the
        // panel must contain each of them.
        if (mUnits25Button != null) {
          mUnits25Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              mUnits25Button.setSelected(true);
              mUnits50Button.setSelected(false);
              mUnits75Button.setSelected(false);
              mUnits100Button.setSelected(false);
              mUnitsValue.setSelection(mUnitsValue.getText().length());

              if (mPresenter != null) {
                mPresenter.setAmountPercent(25);
              }
            }
          });
        }

        if (mUnits50Button != null) {
          mUnits50Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              mUnits25Button.setSelected(false);
              mUnits50Button.setSelected(true);
              mUnits75Button.setSelected(false);
              mUnits100Button.setSelected(false);
              mUnitsValue.setSelection(mUnitsValue.getText().length());

              if (mPresenter != null) {
                mPresenter.setAmountPercent(50);
              }
            }
          });
        }

        if (mUnits75Button != null) {
          mUnits75Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              mUnits25Button.setSelected(false);
              mUnits50Button.setSelected(false);
              mUnits75Button.setSelected(true);
              mUnits100Button.setSelected(false);
              mUnitsValue.setSelection(mUnitsValue.getText().length());

              if (mPresenter != null) {
                mPresenter.setAmountPercent(75);
              }
            }
          });
        }

        if (mUnits100Button != null) {
          mUnits100Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              mUnits25Button.setSelected(false);
              mUnits50Button.setSelected(false);
              mUnits75Button.setSelected(false);
              mUnits100Button.setSelected(true);
              mUnitsValue.setSelection(mUnitsValue.getText().length());

              if (mPresenter != null) {
                mPresenter.setAmountPercent(100);
              }
            }
          });
        }

        // Pressing Done clears focus, which fires the focus listener below and so commits the
        // typed trigger price. It then reports limit editing mode off and returns true to consume
        // the action.
        mTriggerPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
              mTriggerPriceValue.clearFocus();
              AppUtils.hideKeyboard(context, mTriggerPriceValue);
              if (mPresenter != null) {
                mPresenter.setLimitEditingMode(false);
              }
              return true;
            }
            return false;
          }
        });

        // Losing focus commits the text. Every focus change also reports the editing mode, so the
        // presenter sees true when the field is entered and false when it is left.
        mTriggerPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
              String priceText = mTriggerPriceValue.getText().toString();
              if (mPresenter != null) {
                mPresenter.setTriggerPrice(priceText);
              }
            }
            if (mPresenter != null) {
              mPresenter.setLimitEditingMode(hasFocus);
            }
          }
        });

        // Same Done-then-clear-focus pattern for the close price, reported as price editing mode.
        mPriceValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
              mPriceValue.clearFocus();
              AppUtils.hideKeyboard(context, mPriceValue);
              if (mPresenter != null) {
                mPresenter.setPriceEditingMode(false);
              }
              return true;
            }
            return false;
          }
        });

        // Leaving the price field commits its text through setClosePrice before price editing mode
        // is turned off.
        mPriceValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
              String priceText = mPriceValue.getText().toString();
              if (mPresenter != null) {
                mPresenter.setClosePrice(priceText);
              }
            }
            if (mPresenter != null) {
              mPresenter.setPriceEditingMode(hasFocus);
            }
          }
        });

        // Same pattern for units, except that the editing flag goes through
        // setLeverageEditingMode.
        mUnitsValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
              mUnitsValue.clearFocus();
              AppUtils.hideKeyboard(context, mUnitsValue);
              if (mPresenter != null) {
                mPresenter.setLeverageEditingMode(false);
              }
              return true;
            }
            return false;
          }
        });

        mUnitsValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            // A typed amount replaces any percentage choice, so all four percent buttons are
            // deselected after the amount is committed.
            if (!hasFocus) {
              String amountText = mUnitsValue.getText().toString();
              if (mPresenter != null) {
                mPresenter.setAmount(amountText);
              }
              mUnits25Button.setSelected(false);
              mUnits50Button.setSelected(false);
              mUnits75Button.setSelected(false);
              mUnits100Button.setSelected(false);
            }
            if (mPresenter != null) {
              mPresenter.setLeverageEditingMode(hasFocus);
            }
          }
        });

        // The step buttons only call the presenter; new values come back through the presenter's
        // callbacks.
        if (mAddUnitsButton != null) {
          mAddUnitsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mPresenter != null) {
                mPresenter.stepAmountUp();
              }
            }
          });
        }

        if (mRemoveUnitsButton != null) {
          mRemoveUnitsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mPresenter != null) {
                mPresenter.stepAmountDown();
              }
            }
          });
        }

        if (mAddTriggerPriceButton != null) {
          mAddTriggerPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mPresenter != null) {
                mPresenter.stepTriggerPriceUp();
              }
            }
          });
        }

        if (mRemoveTriggerPriceButton != null) {
          mRemoveTriggerPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mPresenter != null) {
                mPresenter.stepTriggerPriceDown();
              }
            }
          });
        }

        if (mAddPriceButton != null) {
          mAddPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mPresenter != null) {
                mPresenter.stepClosePriceUp();
              }
            }
          });
        }

        if (mRemovePriceButton != null) {
          mRemovePriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (mPresenter != null) {
                mPresenter.stepClosePriceDown();
              }
            }
          });
        }

        // The info icon opens a local popup that explains the estimated PnL.
        mCloseOrderPNLInfoButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showPnlInfoPopup();
          }
        });

        mConfirmCloseButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mPresenter != null) {
              mPresenter.confirmClosePosition();
            }
          }
        });

        // In reduced mode the options view runs no layout animations, so its children appear and
        // disappear at once.
        if (mIsReduced) {
          mCloseOptionsView.setLayoutTransition(null);
        }

        // The panel is attached only after all listeners are wired, so it never appears half set
        // up.
        mClosePositionsContainerView.addView(view);
      }
    });
  }

  @Override
  public void onPrepare() {
    if (mOpenPositionsRecyclerView != null) {
      // The 300dp bottom padding (converted to pixels) leaves room for the overlay panels over the
      // last rows. The top padding of 28 is in raw pixels, not dp. resetListPadding sets both back
      // to zero.
      int height = AppUtils.dpToPx(300);
      mOpenPositionsRecyclerView.setPadding(0, 28, 0, height);
    }
  }

  @Override
  public void onListUpdated(ArrayList positions) {
    if (mOpenPositionsRecyclerView == null) {
      return;
    }
    // UPDATE THE LIST
    if (mAdapter == null) {
      // The adapter type is fixed when it is created: compact when opened from the new trading
      // screen, detailed otherwise, and only the detailed one receives mIsReduced. Both receive
      // mShowCloseOptions.
      if (mFromNewTrading) {
        mAdapter = new CompactPositionAdapter(this.getActivity(), positions, mShowCloseOptions);
      }
      else {
        mAdapter = new DetailedPositionAdapter(this.getActivity(), positions, mIsReduced, mShowCloseOptions);
      }
      // Each adapter event maps to exactly one presenter call; onStartClose does not pass the row
      // location on.
      mAdapter.setListener(new PositionAdapter.PositionActionListener() {
        @Override
        public void onShare(OpenPositionResponse position) {
          if (mPresenter != null) {
            mPresenter.sharePosition(position);
          }
        }

        @Override
        public void onDetails(OpenPositionResponse position) {
          if (mPresenter != null) {
            mPresenter.setPositionDetails(position);
          }
        }

        @Override
        public void onClose(OpenPositionResponse position, int location) {
          if (mPresenter != null) {
            mPresenter.routeClosePosition(position, location);
          }
        }

        @Override
        public void onStartClose(OpenPositionResponse position, int location) {
          if (mPresenter != null) {
            mPresenter.startClosePosition(position);
          }
        }

        @Override
        public void onSelect(OpenPositionResponse position) {
          if (mPresenter != null) {
            mPresenter.setPosition(position);
          }
        }

        @Override
        public void onShowAt(OpenPositionResponse position, int adapterPosition) {
          if (mPresenter != null) {
            mPresenter.showPositionAt(position, adapterPosition);
          }
        }

        @Override
        public void onOpenClose(OpenPositionResponse position, int adapterPosition) {
          if (mPresenter != null) {
            mPresenter.openClosePosition(position, adapterPosition);
          }
        }
      });
      mOpenPositionsRecyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(context));
      // Tells RecyclerView that adapter changes do not change its own size, so updates skip a full
      // relayout of the list view.
      mOpenPositionsRecyclerView.setHasFixedSize(true);
      mOpenPositionsRecyclerView.setAdapter(mAdapter);
    }
    else {
      // Later calls hand the new list to the existing adapter instead of building a new one.
      mAdapter.updateList(positions);
    }
  }

  @Override
  public void onCloseRequested(ClosePositionRequest request) {
    if (request != null) {
      // The quantity is written with eight fixed decimals and keeps its sign, unlike
      // onPositionDetailed, which writes the absolute value.
      String amount = AppUtils.formatFixedDecimals(request.getQuantity(), 8, false);
      this.mUnitsValue.setText(amount);
    }
  }

  @Override
  public void onFlagChanged(boolean pause) {
    if (this.mClosePositionsContainer != null) {
      // With pause true, the close panel slides down by its own height while fading out, and only
      // when the animation ends are input focus cleared and the panel hidden. With false it is
      // hidden immediately. The end callback checks the field again because the binding may be
      // cleared during the animation.
      if (pause) {
        this.mClosePositionsContainer.animate()
            .translationY(mClosePositionsContainer.getHeight()).alpha(0.0f)
            .setListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clearInputFocus();
                if (mClosePositionsContainer != null) {
                  mClosePositionsContainer.setVisibility(View.GONE);
                }
              }
            });
      }
      else {
        clearInputFocus();
        if (mClosePositionsContainer != null) {
          mClosePositionsContainer.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  public void onPositionClosed(OpenPositionResponse position, ClosePositionRequest request, ClosePositionPresenter.CloseAction closeAction, boolean mPagerInitialized) {
    // Runs only once the close panel is inflated (mCloseOrderTypeLabel set) and both the position
    // and the request are present; otherwise nothing changes.
    if (mCloseOrderTypeLabel != null && position != null && request != null) {
      // EXTRACT POSITION DATA
      ExchangeInfoItem info = position.getInfoItem();

      boolean isInverse = false;
      String mode = position.getTradingMode();
      // Coin-margined futures (mode "FUT_COIN_M", matched ignoring case) change where the
      // return-on-equity value below is taken from.
      if (mode != null && mode.equalsIgnoreCase("FUT_COIN_M")) {
        isInverse = true;
      }

      // Up to eight decimals without trailing zeros. This format uses the device default locale,
      // unlike the fixed-locale formats in the fields.
      NumberFormat amountFormat = new DecimalFormat("#.########");
      double amount = position.getQuantity();
      String amountFormatted = amountFormat.format(amount);
      boolean isBuy = position.isBuy();

      // ASSIGN CLOSE ORDER DATA
      if (!mPagerInitialized) {
        // The labels describe the closing side. A sell position shows the long title in green and
        // uses the ask as reference price; a buy shows the short title in red and uses the bid.
        // Without bid and ask, the last price is used, and failing that the mark.
        if (!isBuy) {
          mCloseOrderTypeLabel.setText(context.getString(R.string.long_title));
          mCloseOrderTypeLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen));
          if (position.hasBidAndAsk()) {
            mMarkEntryValueTitle.setText(String.format(context.getString(R.string.mark_entry_colon), context.getString(R.string.ask)));
          }
          else if (position.hasLastPrice()) {
            mMarkEntryValueTitle.setText(String.format(context.getString(R.string.mark_entry_colon), context.getString(R.string.last)));
          }
          else {
            mMarkEntryValueTitle.setText(String.format(context.getString(R.string.mark_entry_colon), context.getString(R.string.mark)));
          }
        }
        else {
          mCloseOrderTypeLabel.setText(context.getString(R.string.short_title));
          mCloseOrderTypeLabel.setTextColor(AppUtils.getThemeAttribute(context, R.attr.negativeRed));
          if (position.hasBidAndAsk()) {
            mMarkEntryValueTitle.setText(String.format(context.getString(R.string.mark_entry_colon), context.getString(R.string.bid)));
          }
          else if (position.hasLastPrice()) {
            mMarkEntryValueTitle.setText(String.format(context.getString(R.string.mark_entry_colon), context.getString(R.string.last)));
          }
          else {
            mMarkEntryValueTitle.setText(String.format(context.getString(R.string.mark_entry_colon), context.getString(R.string.mark)));
          }
        }

        // Buy sizes get an explicit plus sign and green text, for example 0.5 prints as +0.5; sell
        // sizes print as formatted, in red.
        if (isBuy) {
          mCloseOrderSizeValue.setText("+" + amountFormatted);
          mCloseOrderSizeValue.setTextColor(AppUtils.getThemeAttribute(context, R.attr.positiveGreen));
        }
        else {
          mCloseOrderSizeValue.setText(amountFormatted);
          mCloseOrderSizeValue.setTextColor(AppUtils.getThemeAttribute(context, R.attr.negativeRed));
        }

        String leverageAmount;
        // Cross positions show the cross label. Isolated ones prefer the effective leverage string
        // and otherwise format the raw leverage: 12.5 is scaled to 12.50 and printed by mPnlFormat
        // as 12.5x.
        if (!position.isIsolated()) {
          leverageAmount = context.getString(R.string.cross);
        }
        else {
          leverageAmount = position.getEffectiveLeverage();
          if (leverageAmount == null || leverageAmount.isEmpty()) {
            leverageAmount = mPnlFormat.format(new BigDecimal(position.getLeverage()).setScale(2, RoundingMode.HALF_DOWN)) + "x";
          }
        }
        // The estimated PnL row shows only for linear markets: it is hidden when info is missing
        // or the market is inverse or quanto.
        if (info != null && !info.isInverse() && !info.isQuanto()) {
          mEstimatedPNLValueView.setVisibility(View.VISIBLE);
        }
        else {
          mEstimatedPNLValueView.setVisibility(View.GONE);
        }
        mCloseOrderLeverageButton.setText(leverageAmount);

        String coin = "";
        if (info != null && info.getCoinIcon() != null) {
          coin = info.getCoinIcon();
        }
        // In night mode the EUR and USD icons switch to their "_w" variants; other coins are used
        // as given. When no icon path comes back, the icon view is hidden.
        if (coin.equalsIgnoreCase("EUR") && UserPrefs.getInstance(context).isNightModeEnabled()) {
          coin = "eur_w";
        }
        else if (coin.equalsIgnoreCase("USD") && UserPrefs.getInstance(context).isNightModeEnabled()) {
          coin = "usd_w";
        }
        String iconPath = AppUtils.getCoinPngPath(coin, context);
        if (iconPath == null || iconPath.isEmpty()) {
          mCloseOrderMarketIcon.setVisibility(View.GONE);
        }
        else {
          Glide.with(context).load(iconPath).into(mCloseOrderMarketIcon);
          mCloseOrderMarketIcon.setVisibility(View.VISIBLE);
        }

        String textSymbol = position.getSymbol();
        String marketTag = info != null ? info.getMarketTag() : null;
        mCloseOrderMarketTitle.setText(textSymbol);
        // Reduced mode always hides the tag. Otherwise a missing tag leaves the view INVISIBLE so
        // the title keeps its position.
        if (mIsReduced) {
          mCloseOrderMarketTag.setVisibility(View.GONE);
        }
        else if (marketTag != null && !marketTag.isEmpty()) {
          mCloseOrderMarketTag.setText(marketTag);
          mCloseOrderMarketTag.setVisibility(View.VISIBLE);
        }
        else {
          mCloseOrderMarketTag.setVisibility(View.INVISIBLE);
        }
      }

      String marketSymbol = "";
      if (info != null && info.getMarketPrettySymbol() != null) {
        marketSymbol = info.getMarketPrettySymbol();
      }
      String tradingMarketSymbol = "";
      if (info != null && info.getTradingMarketPrettySymbol() != null) {
        tradingMarketSymbol = info.getTradingMarketPrettySymbol();
      }
      // The space is added only when a quote symbol exists, so a price reads "12.5 USD" or just
      // "12.5".
      String quoteLabel = tradingMarketSymbol;
      if (!quoteLabel.isEmpty()) {
        quoteLabel = " " + quoteLabel;
      }

      String tradingMarketFiatSymbol = AppSettings.getInstance(this.context).getFiatSymbol();
      double tradingMarketFiatRate = request.getMainCoinFiatRate();
      String mainCoinSymbol = request.getMainCoinSymbol();
      // Without exchange info, prices fall back to eight decimals.
      int allowedMarketPriceDecimals = 8;
      if (info != null) {
        allowedMarketPriceDecimals = info.getAllowedPriceDecimals();
      }

      // ASSIGN ESTIMATED PNL
      int allowedUnrealisedDecimals = request.getUnrealisedPnlDecimals();
      double unrealisedPnl = request.getUnrealisedPnl();
      double estimatedPrice = request.getClosePositionEstimatedPrice();
      // The PnL colour follows its sign: green above zero, red below, the primary text colour at
      // exactly zero.
      if (unrealisedPnl > 0) {
        this.mCloseOrderEstimatedPNLValueValue.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.positiveGreen));
      }
      else if (unrealisedPnl < 0) {
        this.mCloseOrderEstimatedPNLValueValue.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.negativeRed));
      }
      else {
        this.mCloseOrderEstimatedPNLValueValue.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.textPrimaryColor));
      }
      // The text reads PnL, coin symbol, then the ROE in parentheses with two decimals; for
      // example 3.456 becomes (3.46%).
      String unrealisedPnlEstimatedFormat = AppUtils.formatPrecision(unrealisedPnl, allowedUnrealisedDecimals) + " " + mainCoinSymbol;
      double unrealisedRoePcnt;
      // Coin-margined positions always use the position's ROE. Others use the request's value
      // unless it is exactly zero, and then fall back to the position's.
      if (isInverse) {
        unrealisedRoePcnt = position.getUnrealisedRoePcnt();
      }
      else if (request.getUnrealisedRoePcnt() != 0) {
        unrealisedRoePcnt = request.getUnrealisedRoePcnt();
      }
      else {
        unrealisedRoePcnt = position.getUnrealisedRoePcnt();
      }
      String unrealisedPnlEstimatedFormatRoePcnt = String.format(TradingConstants.DefaultLocale.defaultLocale, "%.2f", unrealisedRoePcnt) + "%";
      unrealisedPnlEstimatedFormat = unrealisedPnlEstimatedFormat + " (" + unrealisedPnlEstimatedFormatRoePcnt + ")";
      this.mCloseOrderEstimatedPNLValueValue.setText(unrealisedPnlEstimatedFormat);
      // The fiat line appears only when the rate is positive: a rate of 2.0 and a PnL of -1.5 give
      // -3.0, formatted with two decimals and followed by the fiat symbol. Otherwise the line is
      // emptied.
      if (tradingMarketFiatRate > 0) {
        double fiatAmount = tradingMarketFiatRate * unrealisedPnl;
        String fiatPnlString = AppUtils.formatWithPrecision(fiatAmount, true, false, 2) + " " + tradingMarketFiatSymbol;
        this.mCloseOrderEstimatedPNLValueFiat.setText(fiatPnlString);
      }
      else {
        this.mCloseOrderEstimatedPNLValueFiat.setText("");
      }

      // ASSIGN ENTRY VALUE & MARK VALUE
      double entryValue = position.getLimit();
      // The entry value is coloured by whether the estimated close price is favourable. A buy is
      // green only when the estimate is above entry; a sell is green when the estimate is at or
      // below entry. An equal price is therefore red for a buy and green for a sell.
      if (isBuy) {
        if (estimatedPrice > entryValue) {
          this.mClosePositionEntryValue.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.positiveGreen));
        }
        else {
          this.mClosePositionEntryValue.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.negativeRed));
        }
      }
      else {
        if (estimatedPrice > entryValue) {
          this.mClosePositionEntryValue.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.negativeRed));
        }
        else {
          this.mClosePositionEntryValue.setTextColor(AppUtils.getThemeAttribute(this.context, R.attr.positiveGreen));
        }
      }
      // Entry and mark prices are both padded to the market's allowed price decimals and followed
      // by the quote label.
      String limitTextValue = AppUtils.formatPadding(position.getLimit(), true, false, allowedMarketPriceDecimals, allowedMarketPriceDecimals) + quoteLabel;
      this.mClosePositionEntryValue.setText(limitTextValue);
      String markPriceTextValue = AppUtils.formatPadding(position.getEffectiveMarkPrice(), true, false, allowedMarketPriceDecimals, allowedMarketPriceDecimals) + quoteLabel;
      this.mClosePositionMarkValue.setText(markPriceTextValue);
    }
  }

  /**
   * Builds a new popup on every call and anchors it below the mark/entry title.
   */
  public void showPnlInfoPopup() {
    final PopupWindow popupWindow = new PopupWindow(context);

    View view = getLayoutInflater().inflate(R.layout.popup_content_rd, null);

    popupWindow.setContentView(view);

    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

    popupWindow.setOutsideTouchable(true);
    // Outside-touchable plus focusable, together with the background drawable set below, let a tap
    // outside the popup or the back key dismiss it.
    popupWindow.setFocusable(true);

    String text = context.getString(R.string.close_position_estimated_pnl_info);
    TextView tv = (TextView) view.findViewById(R.id.info);
    tv.setText(text);

    popupWindow.setBackgroundDrawable(new BitmapDrawable());

    popupWindow.showAsDropDown(mMarkEntryValueTitle);
  }

  @Override
  public void onCloseQueued(ClosePositionRequest request) {
    if (request != null) {
      String type = request.getOrderType();
      String triggerPrice = "";
      if (type != null) {
        // Stop and StopLimit orders show the stop-loss value, and MarketIfTouched and
        // LimitIfTouched show the take-profit value, all matched ignoring case. Any other or null
        // type leaves the trigger field empty.
        if (type.equalsIgnoreCase("Stop") || type.equalsIgnoreCase("StopLimit")) {
          triggerPrice = AppUtils.formatPadding(request.getStopLoss(), false, false, 8, 2);
        }
        else if (type.equalsIgnoreCase("MarketIfTouched") || type.equalsIgnoreCase("LimitIfTouched")) {
          triggerPrice = AppUtils.formatPadding(request.getTakeProfit(), false, false, 8, 2);
        }
      }
      mTriggerPriceValue.setText(triggerPrice);
    }
  }

  @Override
  public void onReset() {
    // Shows the leverage-update loading overlay with the animated loading GIF loaded through
    // Glide.
    if (this.mUpdateLeverageLoadingView != null) {
      this.mUpdateLeverageLoadingView.setVisibility(View.VISIBLE);
      Glide.with(context).asGif().load(R.raw.loading).into(this.mUpdateLeverageLoadingImage);
    }
  }

  @Override
  public void onBatchReceived(ArrayList received) {
    if (mOpenPositionsRecyclerView == null) {
      return;
    }
    int index = 0;
    // Items are matched to rows by their index in the received list, so item 0 updates adapter row
    // 0. Rows that are not on screen give a null holder from findViewHolderForAdapterPosition, and
    // that null is passed on to updateHolder.
    for (Object itemObject: received) {
      OpenPositionResponse item = (OpenPositionResponse) itemObject;
      RecyclerView.ViewHolder holder = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(index);
      mAdapter.updateHolder(item, holder);
      index++;
    }
  }

  @Override
  public void onBatchFor(ArrayList openPositions, String selectedSymbol) {
    // Each element of openPositions is cast to String and used as a leverage option label, and
    // selectedSymbol is written into the leverage text field.
    if (this.mUpdateLeverageView != null) {
      this.mUpdateLeverageView.setVisibility(View.VISIBLE);
      mLeverageUpdateValue.setText(selectedSymbol);
      // Done and loss of focus both send the field's text to setLeverage. Listeners are set again
      // on every call and replace the previous ones.
      mLeverageUpdateValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            String textValue = mLeverageUpdateValue.getText().toString();
            if (mPresenter != null) {
              mPresenter.setLeverage(textValue);
            }
            AppUtils.hideKeyboard(context, mLeverageUpdateValue);
            return true;
          }
          return false;
        }
      });

      mLeverageUpdateValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
          if (!hasFocus) {
            String textValue = mLeverageUpdateValue.getText().toString();
            if (mPresenter != null) {
              mPresenter.setLeverage(textValue);
            }
          }
        }
      });

      // ASSIGN LEVERAGE OPTIONS
      this.mLeverageRadio0.setVisibility(View.GONE);
      // All nine options are hidden first, so only the labels from the new list become visible.
      this.mLeverageRadio1.setVisibility(View.GONE);
      this.mLeverageRadio2.setVisibility(View.GONE);
      this.mLeverageRadio3.setVisibility(View.GONE);
      this.mLeverageRadio4.setVisibility(View.GONE);
      this.mLeverageRadio5.setVisibility(View.GONE);
      this.mLeverageRadio6.setVisibility(View.GONE);
      this.mLeverageRadio7.setVisibility(View.GONE);
      this.mLeverageRadio8.setVisibility(View.GONE);

      if (openPositions != null) {
        // Options fill the buttons in list order. Any option beyond the ninth falls to the default
        // branch and overwrites button 0: with 11 options, buttons 0 to 8 get the first nine
        // labels and button 0 finally shows the 11th.
        int index = 0;
        for (Object obj : openPositions) {
          AppCompatRadioButton radioButton = null;
          String option = (String) obj;
          switch (index) {
            case 0:
              radioButton = this.mLeverageRadio0;
              break;
            case 1:
              radioButton = this.mLeverageRadio1;
              break;
            case 2:
              radioButton = this.mLeverageRadio2;
              break;
            case 3:
              radioButton = this.mLeverageRadio3;
              break;
            case 4:
              radioButton = this.mLeverageRadio4;
              break;
            case 5:
              radioButton = this.mLeverageRadio5;
              break;
            case 6:
              radioButton = this.mLeverageRadio6;
              break;
            case 7:
              radioButton = this.mLeverageRadio7;
              break;
            case 8:
              radioButton = this.mLeverageRadio8;
              break;
            default:
              radioButton = this.mLeverageRadio0;
              break;
          }
          if (radioButton != null) {
            radioButton.setText(option);
            radioButton.setVisibility(View.VISIBLE);
          }
          index++;
        }
      }

      // An index is sent only for a button that is actually checked, so clearCheck (id -1) reaches
      // the default branch and does nothing. Checks made from code, such as in onRetry, also pass
      // through this listener.
      this.mLeverageRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {

          switch (i) {
            case R.id.leverageRadio0:
              if (mLeverageRadio0.isChecked()) {
                mPresenter.selectLeverageOption(0);
              }
              break;

            case R.id.leverageRadio1:
              if (mLeverageRadio1.isChecked()) {
                mPresenter.selectLeverageOption(1);
              }
              break;

            case R.id.leverageRadio2:
              if (mLeverageRadio2.isChecked()) {
                mPresenter.selectLeverageOption(2);
              }
              break;

            case R.id.leverageRadio3:
              if (mLeverageRadio3.isChecked()) {
                mPresenter.selectLeverageOption(3);
              }
              break;

            case R.id.leverageRadio4:
              if (mLeverageRadio4.isChecked()) {
                mPresenter.selectLeverageOption(4);
              }
              break;

            case R.id.leverageRadio5:
              if (mLeverageRadio5.isChecked()) {
                mPresenter.selectLeverageOption(5);
              }
              break;

            case R.id.leverageRadio6:
              if (mLeverageRadio6.isChecked()) {
                mPresenter.selectLeverageOption(6);
              }
              break;

            case R.id.leverageRadio7:
              if (mLeverageRadio7.isChecked()) {
                mPresenter.selectLeverageOption(7);
              }
              break;

            case R.id.leverageRadio8:
              if (mLeverageRadio8.isChecked()) {
                mPresenter.selectLeverageOption(8);
              }
              break;

            default:
              break;
          }
        }
      });
    }
  }

  @Override
  public void onPositionRetried(final OpenPositionResponse position, final int mIndex) {
    // Posted to the main looper so this callback may be called from any thread. The list view is
    // checked when the post runs, because it may be gone by then.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (mOpenPositionsRecyclerView == null) {
          return;
        }
        RecyclerView.ViewHolder holder = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(mIndex);
        mAdapter.refreshHolder(position, holder);
      }
    });
  }

  @Override
  public void onPositionSynced(final OpenPositionResponse position, final int mIndex) {
    if (mOpenPositionsRecyclerView == null) {
      return;
    }
    // Runs on the calling thread, and any exception from the lookup or the rebind is swallowed.
    try {
      RecyclerView.ViewHolder holder = mOpenPositionsRecyclerView.findViewHolderForAdapterPosition(mIndex);
      mAdapter.rebindHolder(position, holder);
    }
    catch (Exception ignored) {}
  }

  @Override
  public void onPositionUpdated(final OpenPositionResponse position, int mIndex) {
    // When opened from the new trading screen, the orders bottom sheet is shown instead of the
    // overlay, and dismissing it reloads the positions.
    if (this.mFromNewTrading && position != null) {
      OrderCardRenderer.DialogManager.showOrdersSheetWithCallback(
          mHost.getSupportFragmentManager(),
          null, position.getInfoItem().getTradingMode(),
          position.getInfoItem().getSymbol(),
          true,
          new OrderCardRenderer.DialogManager.DismissListener() {
            @Override
            public void onDismiss() {
              if (mPresenter != null) {
                mPresenter.onAttach();
              }
            }
          });
      return;
    }

    if (position == null || mOpenPositionsRecyclerView == null) {
      return;
    }

    // SHOW OVERLAY VIEW
    this.mOpenPositionsRecyclerView.smoothScrollToPosition(mIndex);
    // The overlay starts 200px lower and transparent, then animates to 3px and fully opaque. The
    // open-orders fragment is added only after the animation ends.
    this.mOpenOrdersContainer.setVisibility(View.VISIBLE);
    this.mOpenOrdersContainer.setTranslationY(200);
    this.mOpenOrdersContainer.setAlpha(0.0f);
    this.mOpenOrdersContainer.animate()
      .translationY(3)
      .alpha(1.0f)
      .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            // ADD OPEN ORDERS FRAGMENT
            OpenOrdersRDFragment fragment = new OpenOrdersRDFragment();
            Bundle bundle = new Bundle();
            // Arguments put the sub-fragment in single-market mode for this position's trading
            // market and exchange, with its options hidden.
            bundle.putBoolean("isHidden", false);
            bundle.putBoolean("isReduced", false);
            bundle.putBoolean("isSingleMarket", true);
            bundle.putBoolean("hideOptions", true);
            bundle.putBoolean("isFromPositions", true);
            bundle.putString("tradingMarket", position.getTradingMarket());
            bundle.putString("market", position.getExchange());
            fragment.setArguments(bundle);
            // ASSIGN FRAGMENT
            try {
              // Any exception from the transaction, such as committing after the state was saved,
              // is swallowed, which leaves the overlay empty.
              FragmentTransaction transaction = mHost.getSupportFragmentManager().beginTransaction();
              transaction.replace(mOpenOrdersFragmentId, fragment, OpenOrdersRDFragment.class.getName());
              transaction.commit();
            }
            catch (Exception ignored) {
            }
            // Order removals in the sub-fragment are passed on to the presenter by order id; count
            // changes are not handled.
            fragment.setOrderListener(new OpenOrdersRDFragment.OrderListener() {
              @Override
              public void onCountChanged(int count) {

              }

              @Override
              public void onOrderRemoved(int atIndex, String orderId) {
                if (mPresenter != null) {
                  mPresenter.removeOpenOrder(orderId);
                }
              }
            });
          }
      });
  }

  public void clearInputFocus() {
    // mUnitsValue is set only once a close panel exists. At most one field is cleared, the first
    // focused one in this order, and the keyboard is hidden for it.
    if (mUnitsValue != null) {
      if (mLeverageUpdateValue.isFocused()) {
        mLeverageUpdateValue.clearFocus();
        AppUtils.hideKeyboard(this.getActivity(), mLeverageUpdateValue);
      }
      else if (mMarginAmount.isFocused()) {
        mMarginAmount.clearFocus();
        AppUtils.hideKeyboard(this.getActivity(), mMarginAmount);
      }
      else if (mTriggerPriceValue.isFocused()) {
        mTriggerPriceValue.clearFocus();
        AppUtils.hideKeyboard(this.getActivity(), mTriggerPriceValue);
      }
      else if (mPriceValue.isFocused()) {
        mPriceValue.clearFocus();
        AppUtils.hideKeyboard(this.getActivity(), mPriceValue);
      }
      else if (mUnitsValue.isFocused()) {
        mUnitsValue.clearFocus();
        AppUtils.hideKeyboard(this.getActivity(), mUnitsValue);
      }
    }
  }

  @Override
  public void onCloseConfirmed(ClosePositionRequest request) {
    if (request != null) {
      boolean isMarketOrder = request.isMarketOrder();
      // Market orders show the localized market text in a disabled price field. Limit orders show
      // the formatted limit price, keep the field editable and move the cursor to the end.
      if (isMarketOrder) {
        mLimitButton.setSelected(false);
        mMarketButton.setSelected(true);
        String marketText = context.getString(R.string.market);
        mPriceValue.setText(marketText);
        mPriceValue.setEnabled(false);
      }
      else {
        mLimitButton.setSelected(true);
        mMarketButton.setSelected(false);
        String textValue = AppUtils.formatPadding(request.getLimit(), false, false, 8, 2);
        mPriceValue.setText(textValue);
        mPriceValue.setEnabled(true);
        mPriceValue.setSelection(mPriceValue.getText().length());
      }
      String triggerType = request.getTriggerType();
      // A null trigger type counts as mark price. An unknown non-null type leaves the current
      // button selection unchanged.
      if (triggerType == null || triggerType.equalsIgnoreCase("MARK_PRICE")) {
        mMarkPriceButton.setSelected(true);
        mLastPriceButton.setSelected(false);
        mIndexPriceButton.setSelected(false);
      }
      else if (triggerType.equalsIgnoreCase("LAST_PRICE")) {
        mMarkPriceButton.setSelected(false);
        mLastPriceButton.setSelected(true);
        mIndexPriceButton.setSelected(false);
      }
      else if (triggerType.equalsIgnoreCase("INDEX_PRICE")) {
        mMarkPriceButton.setSelected(false);
        mLastPriceButton.setSelected(false);
        mIndexPriceButton.setSelected(true);
      }
    }
  }

  @Override
  public void onCancelled() {
    if (mPriceAdderView != null) {
      mPriceAdderView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onPaused() {
    if (mUnitsAdderView != null) {
      mUnitsAdderView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onFlushed() {
    if (mLeverageRadioGroup != null) {
      mLeverageRadioGroup.clearCheck();
    }
  }

  @Override
  public boolean hasCloseOptionsView() {
    // Close options count as present exactly when a limit button was bound or found in the
    // inflated panel.
    return mLimitButton != null;
  }

  @Override
  public void showError(String message) {
    if (this.mErrorView != null) {
      this.mErrorText.setText(message);
      this.mErrorView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onTradeResult(BrokerTradeResult result) {
    if (this.mBrokerOrderInfoContainerView == null || mPresenter == null) {
      return;
    }
    // Recorded before showBrokerResult runs, so the check below can tell an already visible card
    // being refreshed from one that is appearing for the first time.
    boolean mRetryVisible = this.mBrokerOrderView != null && this.mBrokerOrderView.getVisibility() == View.VISIBLE ? true : false;
    // showBrokerResult receives the current card and returns the one to keep. Its primary action
    // calls the presenter's onPause and its secondary action calls refreshPriceView.
    this.mBrokerOrderView = OrderListPaging.showBrokerResult(result, this.mBrokerOrderInfoContainerView, this.mBrokerOrderView, context, new OrderListPaging.Callback() {
      @Override
      public void onPrimaryAction() {
        if (mPresenter != null) {
          mPresenter.onPause();
        }
      }

      @Override
      public void onSecondaryAction() {
        if (mPresenter != null) {
          mPresenter.refreshPriceView();
        }
      }
    });
    // Only a newly shown result view gets the swipe handling and the slide-in animation
    if (this.mBrokerOrderView != null && !mRetryVisible) {
      this.mBrokerOrderView.setOnTouchListener(new SwipeGestureListener(context) {
        @Override
        public void onSwipeRight() {
        }

        @Override
        public void onSwipeLeft() {
        }

        @Override
        public void onSwipeUp() {
        }

        @Override
        public void onDismiss() {
          if (mPresenter != null) {
            mPresenter.onRetry();
          }
        }
      });
      // Same slide-in as the open-orders overlay: from 200px down and transparent to 3px and
      // opaque.
      this.mBrokerOrderView.setTranslationY(200);
      this.mBrokerOrderView.setAlpha(0.0F);
      this.mBrokerOrderView.setVisibility(View.VISIBLE);
      this.mBrokerOrderView.animate()
          .translationY(3)
          .alpha(1.0F)
          .setListener(null);
    }
  }

  @Override
  public void onRetry(int threshold) {
    // Checks the leverage button at the given index; through the group listener in onBatchFor this
    // also sends selectLeverageOption with that index. Indexes outside 0 to 8 change nothing.
    switch (threshold) {
      case 0: {
        mLeverageRadio0.setChecked(true);
      }
      break;
      case 1: {
        mLeverageRadio1.setChecked(true);
      }
      break;
      case 2: {
        mLeverageRadio2.setChecked(true);
      }
      break;
      case 3: {
        mLeverageRadio3.setChecked(true);
      }
      break;
      case 4: {
        mLeverageRadio4.setChecked(true);
      }
      break;
      case 5: {
        mLeverageRadio5.setChecked(true);
      }
      break;
      case 6: {
        mLeverageRadio6.setChecked(true);
      }
      break;
      case 7: {
        mLeverageRadio7.setChecked(true);
      }
      break;
      case 8: {
        mLeverageRadio8.setChecked(true);
      }
      break;
      default: {

      }
    }
  }

  @Override
  public void onPairWarning(String title, String message) {
    // Accept continues the close through confirmClose; cancel only closes the dialog.
    MessageDialogs.instance.showConfirm(context, title, message, context.getString(R.string.accept), new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {
        mPresenter.confirmClose();
      }
    },
    context.getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {

      }
    },
    null,
    null);
  }

  @Override
  public void showTransferMarginLoading() {
    if (this.mTransferMarginLoadingView != null) {
      this.mTransferMarginLoadingView.setVisibility(View.VISIBLE);
      Glide.with(context).asGif().load(R.raw.loading).into(this.mTransferMarginLoadingImage);
    }
  }

  @Override
  public void hideTransferMarginLoading() {
    if (this.mTransferMarginLoadingView != null) {
      this.mTransferMarginLoadingView.setVisibility(View.GONE);
    }
  }

  @Override
  public void showPriceAdder() {
    if (this.mPriceAdderView != null) {
      this.mPriceAdderView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void hideTriggerPriceAdder() {
    if (this.mTriggerPriceAdderView != null) {
      this.mTriggerPriceAdderView.setVisibility(View.GONE);
    }
  }

  @Override
  public void showTriggerPriceAdder() {
    if (this.mTriggerPriceAdderView != null) {
      this.mTriggerPriceAdderView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onPositionDetailed(OpenPositionResponse position, ClosePositionRequest request, int mIndex, boolean mPagerInitialized, String mTradingMode) {
    // The list scrolls to the row before the null checks, so it scrolls even when the panel is not
    // filled.
    mOpenPositionsRecyclerView.smoothScrollToPosition(mIndex);
    if (position == null || request == null || mClosePositionsContainer == null) {
      return;
    }
    mPriceContainerView.setVisibility(View.VISIBLE);
    String tradingMode = mTradingMode;
    ExchangeInfoItem info = position.getInfoItem();
    String tradingMarket = "";
    String quoteFiat = "";
    // With exchange info, the pretty trading market and the display quote currency are used;
    // without it, the raw trading market and the upper-cased exchange name.
    if (info != null) {
      tradingMarket = info.getPrettyTradingMarket();
      quoteFiat = info.getQuoteCurrencyForDisplay();
    }
    else {
      tradingMarket = position.getTradingMarket();
      quoteFiat = position.getExchange().toUpperCase();
    }
    // Units are shown as contracts for coin-margined mode and for inverse perpetual or inverse
    // futures markets. The mode comes from the parameter, not from the position, and must not be
    // null.
    if (tradingMode.equalsIgnoreCase("FUT_COIN_M")) {
      // FUTURES COIN M
      quoteFiat = context.getString(R.string.contracts_short).toUpperCase();
    }
    else if (info != null && (info.isInversePerpetual() || info.isInverseFutures())) {
      quoteFiat = context.getString(R.string.contracts_short).toUpperCase();
    }

    // APPLY
    this.mTriggerPriceCurrencyLabel.setText(tradingMarket);
    this.mPriceCurrencyLabel.setText(tradingMarket);
    this.mUnitsCurrencyLabel.setText(quoteFiat);

    String priceTextValue = AppUtils.formatPadding(request.getLimit(), false, false, 8, 2);
    String clonedOrderType = request.getOrderType();
    this.mPriceValue.setEnabled(true);
    // A Market order type shows the market text in a disabled price field; any other type shows
    // the formatted limit price in an enabled field.
    if (clonedOrderType != null && clonedOrderType.equalsIgnoreCase("Market")) {
      priceTextValue = context.getString(R.string.market);
      mPriceValue.setEnabled(false);
    }
    mPriceValue.setText(priceTextValue);
    // The trigger field is prefilled with the request's mark price.
    priceTextValue = AppUtils.formatPadding(request.getMarkPrice(), false, false, 8, 2);
    // PRICE ALWAYS ENABLED
    this.mTriggerPriceValue.setEnabled(true);
    this.mTriggerPriceValue.setText(priceTextValue);
    // The sign is the opposite of the position side: closing a long shows "-", closing a short
    // shows "+". The amount next to it is the absolute quantity with eight decimals.
    if (position.isBuy()) {
      mUnitsSign.setVisibility(View.VISIBLE);
      mUnitsSign.setText("-");
    }
    else {
      mUnitsSign.setVisibility(View.VISIBLE);
      mUnitsSign.setText("+");
    }
    String amount = AppUtils.formatFixedDecimals(Math.abs(request.getQuantity()), 8, false);
    mUnitsValue.setText(amount);

    // PREPARE ACTIONS
    mLimitButton.setSelected(false);
    // The buttons always start on market order with 100% selected, whatever order type the request
    // carries.
    mMarketButton.setSelected(true);
    // CHECK TRIGGER TYPE
    String triggerType = request.getTriggerType();
    // A null trigger type selects mark price, as in onCloseConfirmed.
    if (triggerType != null) {
      if (triggerType.equalsIgnoreCase("MARK_PRICE")) {
        mMarkPriceButton.setSelected(true);
        mLastPriceButton.setSelected(false);
        mIndexPriceButton.setSelected(false);
      }
      else if (triggerType.equalsIgnoreCase("LAST_PRICE")) {
        mMarkPriceButton.setSelected(false);
        mLastPriceButton.setSelected(true);
        mIndexPriceButton.setSelected(false);
      }
      else if (triggerType.equalsIgnoreCase("INDEX_PRICE")) {
        mMarkPriceButton.setSelected(false);
        mLastPriceButton.setSelected(false);
        mIndexPriceButton.setSelected(true);
      }
    }
    else {
      mLastPriceButton.setSelected(false);
      mMarkPriceButton.setSelected(true);
      mIndexPriceButton.setSelected(false);
    }
    mUnits25Button.setSelected(false);
    mUnits50Button.setSelected(false);
    mUnits75Button.setSelected(false);
    mUnits100Button.setSelected(true);
    this.mClosePositionsContainer.setVisibility(View.VISIBLE);
    // The panel slides in only when the pager is initialized; otherwise it appears at once.
    if (mPagerInitialized) {
      this.mClosePositionsContainer.setTranslationY(200);
      this.mClosePositionsContainer.setAlpha(0.0f);
      this.mClosePositionsContainer.animate()
          .translationY(3)
          .alpha(1.0f)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
              super.onAnimationEnd(animator);
            }
          });
    }
  }

  @Override
  public void onCloseRejected(ClosePositionRequest request) {
    if (request != null) {
      // Puts the request's limit price back into the price field, formatted like the other price
      // texts.
      String priceTextValue = AppUtils.formatPadding(request.getLimit(), false, false, 8, 2);
      mPriceValue.setText(priceTextValue);
    }
  }

  @Override
  public void dismissBrokerOrderView() {
    if (this.mBrokerOrderView != null) {
      // Slides the card down by its own height while fading it. At the end it is hidden, the
      // container is emptied, and the field is cleared, so the next onTradeResult treats its card
      // as new.
      this.mBrokerOrderView.animate()
          .translationY(this.mBrokerOrderView.getHeight())
          .alpha(0.0f)
          .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              if (mBrokerOrderView != null) {
                mBrokerOrderView.setVisibility(View.GONE);
              }
              if (mBrokerOrderInfoContainerView != null) {
                mBrokerOrderInfoContainerView.removeAllViews();
              }
              mBrokerOrderView = null;
            }
          });
    }
  }

  @Override
  public void onPositionAdded(OpenPositionResponse position) {
    // Opens the transfer-margin panel in add mode. Assigned, available and maximum removable
    // margin are each written with five padded decimals followed by the margin market, or nothing
    // when that is null.
    if (this.mTransferMarginView != null) {
      this.mTransferMarginView.setVisibility(View.VISIBLE);
      this.mAvailableMarginView.setVisibility(View.VISIBLE);
      this.mMaxRemovableView.setVisibility(View.GONE);
      this.mAddMarginViewButton.setVisibility(View.VISIBLE);
      this.mRemoveMarginViewButton.setVisibility(View.INVISIBLE);
      this.mTransferMarginTypeView.setVisibility(View.VISIBLE);
      String marginMarket = "";
      if (position.getMarginMarket() != null) {
        marginMarket = position.getMarginMarket();
      }
      // ASSIGN DATA
      String assignedMarginDecimals = AppUtils.formatFixedPadded(position.getPosMargin(), 5, true);
      assignedMarginDecimals = assignedMarginDecimals + " " + marginMarket;
      mAssignedMarginValue.setText(assignedMarginDecimals);
      assignedMarginDecimals = AppUtils.formatFixedPadded(position.getAvailableBalance(), 5, true);
      assignedMarginDecimals = assignedMarginDecimals + " " + marginMarket;
      mAvailableMarginValue.setText(assignedMarginDecimals);
      assignedMarginDecimals = AppUtils.formatFixedPadded(position.getMaxRemovable(), 5, true);
      assignedMarginDecimals = assignedMarginDecimals + " " + marginMarket;
      mMaxRemovableValue.setText(assignedMarginDecimals);
      // UPDATE STATUS
      mSaveMarginViewButton.setVisibility(View.GONE);
      mAddMarginViewButton.setVisibility(View.VISIBLE);
      mMarginValueCoin.setText(position.getMarginMarket());
      // DEFAULT AS add MARGIN
      ((RadioButton) mMarginTypesRadioGroup.findViewById(R.id.addMarginButton)).setChecked(true);
      mMarginTypesRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
          switch (i) {
            // These radio buttons also carry @OnClick handlers, so a tap both sends the amount
            // through those handlers and runs this listener.
            case R.id.addMarginButton: {
              mPresenter.hideAmountKeyboard();
            }
            break;
            case R.id.removeMarginButton: {
              mPresenter.openDetails();
            }
            break;
          }
        }
      });
    }
  }

  @Override
  public void hideBrokerOrderView() {
    if (mBrokerOrderView != null) {
      OrderListPaging.hideView(mBrokerOrderView);
    }
  }

  @Override
  public void movePriceCursorToEnd() {
    if (this.mPriceValue != null) {
      // The cursor moves only when the field has text.
      int selection = mPriceValue.getText().length();
      if (selection > 0) {
        this.mPriceValue.setSelection(selection);
      }
    }
  }

  @Override
  public void hideTransferMarginView() {
    if (this.mTransferMarginView != null) {
      this.mTransferMarginView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onMessage(String message) {
    // onMessage, showWarningMessage, showAttentionMessage, showNoticeMessage and showAlertMessage
    // all show the same attention-titled dialog; only showInfoMessage uses the info title.
    MessageDialogs.instance.showMessage(context, context.getString(R.string.attention), message);
  }

  @Override
  public void showWarningMessage(String message) {
    MessageDialogs.instance.showMessage(context, context.getString(R.string.attention), message);
  }

  @Override
  public void showAttentionMessage(String message) {
    MessageDialogs.instance.showMessage(context, context.getString(R.string.attention), message);
  }

  @Override
  public void showNoticeMessage(String message) {
    MessageDialogs.instance.showMessage(context, context.getString(R.string.attention), message);
  }

  @Override
  public void showCloseAllConfirmation(String message) {
    // Accept goes on to the presenter's requestCloseAll; cancel only closes the dialog.
    MessageDialogs.instance.showConfirm(context, context.getString(R.string.attention), message, context.getString(R.string.accept), new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {
        mPresenter.requestCloseAll();
      }
    }, context.getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which) {

      }
    }, null, null);
  }

  @Override
  public void onPriceAlert(double tradingMarketFiatRate, String tradingMarketFiatSymbol) {
    // Writes the fiat rate with four padded decimals plus the fiat symbol into the available
    // margin text, replacing what onPositionAdded wrote there.
    String unitFiatDecimals = AppUtils.formatFixedPadded(tradingMarketFiatRate, 4, true);
    unitFiatDecimals = unitFiatDecimals + " " + tradingMarketFiatSymbol;
    this.mAvailableMarginValue.setText(unitFiatDecimals);
  }

  @Override
  public void onCountChanged(int count) {
    if (this.mBrokerOrderView != null) {
      OrderListPaging.setCount(this.mBrokerOrderView, count);
    }
  }

  // GESTURE LISTENER
  @Override
  public void setupSwipeGestures() {
      // Only the dismiss gesture does anything on both overlays. The open-orders overlay calls
      // onPositionUpdate and the close panel calls onClosingDismissed, the same calls their close
      // buttons make.
      this.mOpenOrdersContainer.setOnTouchListener(new SwipeGestureListener(context) {
          @Override
          public void onSwipeRight() {
          }

          @Override
          public void onSwipeLeft() {
          }

          @Override
          public void onSwipeUp() {
          }

          @Override
          public void onDismiss() {
              if (mPresenter != null) {
                  mPresenter.onPositionUpdate();
              }
          }
      });

      this.mClosePositionsContainer.setOnTouchListener(new SwipeGestureListener(context) {
          @Override
          public void onSwipeRight() {
          }

          @Override
          public void onSwipeLeft() {
          }

          @Override
          public void onSwipeUp() {
          }

          @Override
          public void onDismiss() {
              if (mPresenter != null) {
                  mPresenter.onClosingDismissed();
              }
          }
      });
  }

  @Override
  public void hideEmptyView() {
    if (this.mEmptyView != null) {
      this.mEmptyView.setVisibility(View.GONE);
    }
  }

  @Override
  public void showAlertMessage(String tag) {
    MessageDialogs.instance.showMessage(context, context.getString(R.string.attention), tag);
  }

  @Override
  public void hideLoading() {
    if (this.mLoadingView != null) {
      this.mLoadingView.setVisibility(View.GONE);
    }
  }

  @Override
  public void showInfoMessage(String message) {
    MessageDialogs.instance.showMessage(context, context.getString(R.string.info), message);
  }

  @Override
  public void showOptionsMenu() {
    // SHOW DROPDOWN MENU
    ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.SCPopupMenuStyle);
    // The popup is themed through a wrapper context and anchored to the floating options button;
    // only the close_all item is handled, by asking the presenter to confirm closing all
    // positions.
    PopupMenu popup = new PopupMenu(ctw, mOptionsButton);
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.close_all: { mPresenter.confirmCloseAll(); return true; }
        }
        return false;
        }
    });
    popup.inflate(R.menu.open_positions_options_menu);
    popup.show();
  }

  @Override
  public void showLoading() {
    if (this.mLoadingView != null) {
      this.mLoadingView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public boolean hasPending() {
    // Returns the hidden flag that onHiddenChanged and the arguments maintain.
    return this.mIsHidden;
  }

  @Override
  public void showOptionsButton() {
    if (this.mOptionsButton != null) {
      this.mOptionsButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void hideError() {
    if (this.mErrorView != null) {
      this.mErrorView.setVisibility(View.GONE);
    }
  }

  @Override
  public void showEmpty(String message) {
    if (this.mEmptyView != null) {
      this.mEmptyText.setText(message);
      this.mEmptyView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void moveTriggerPriceCursorToEnd() {
    if (this.mTriggerPriceValue != null) {
      int selection = mTriggerPriceValue.getText().length();
      if (selection > 0) {
        this.mTriggerPriceValue.setSelection(selection);
      }
    }
  }

  @Override
  public void moveUnitsCursorToEnd() {
    if (this.mUnitsValue != null) {
      int selection = mUnitsValue.getText().length();
      if (selection > 0) {
        this.mUnitsValue.setSelection(selection);
      }
    }
  }

  @Override
  public void hideUpdateLeverageLoading() {
    if (this.mUpdateLeverageLoadingView != null) {
      this.mUpdateLeverageLoadingView.setVisibility(View.GONE);
    }
  }

  public void requestPositionsRefresh() {
    // Public entry for the host to reload positions; before the presenter exists it does nothing.
    if (mPresenter != null) {
      mPresenter.onAttach();
    }
  }

  public void deliverResponse(OpenPositionResponse position) {
    // Hands the position over at once when the presenter exists, otherwise stores it for onResume.
    if (mPresenter != null) {
      mPresenter.setPendingPosition(position);
    } else {
      mPendingResponse = position;
    }
  }

  @Override
  public void showRemoveMarginMode() {
    this.mAvailableMarginView.setVisibility(View.GONE);
    this.mMaxRemovableView.setVisibility(View.VISIBLE);
    this.mAddMarginViewButton.setVisibility(View.GONE);
    this.mRemoveMarginViewButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void onUpdateGone() {
    if (this.mOpenOrdersContainer != null) {
      // Slides the open-orders overlay down by its own height while fading it, hides it, then
      // removes the sub-fragment found in the generated container. Any exception from the lookup
      // or the transaction is swallowed, so the overlay still ends up hidden.
      this.mOpenOrdersContainer.animate()
        .translationY(this.mOpenOrdersContainer.getHeight())
        .alpha(0.0f)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (mOpenOrdersContainer != null) {
              mOpenOrdersContainer.setVisibility(View.GONE);
            }
            try {
              FragmentTransaction trans = mHost.getSupportFragmentManager().beginTransaction();
              trans.remove(getFragmentManager().findFragmentById(mOpenOrdersFragmentId));
              trans.commit();
            }
            catch (Exception ignored) {
            }
          }
        });
    }
  }

  @Override
  public void hideUnitsAdder() {
    if (this.mUnitsAdderView != null) {
      this.mUnitsAdderView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onSymbolChanged(String symbol) {
    if (mLeverageUpdateValue != null) {
      // Writes the given text into the leverage update field.
      mLeverageUpdateValue.setText(symbol);
    }
  }

  @Override
  public void onRefreshed() {
    // Selects the close tab and hides the trigger price row. The tab buttons and trigger views
    // come from the close panel, so nothing happens before it is inflated.
    if (mClosePositionTypeButton != null) {
      mClosePositionTypeButton.setSelected(true);
      mTakeProfitTypeButton.setSelected(false);
      mStopLossTypeButton.setSelected(false);
      mTriggerPriceContainerView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onNoticeCode(String message) {
    // Selects the take-profit tab, puts the message into the trigger sign label and shows the
    // trigger price row.
    if (mClosePositionTypeButton != null) {
      mClosePositionTypeButton.setSelected(false);
      mTakeProfitTypeButton.setSelected(true);
      mStopLossTypeButton.setSelected(false);
      mTriggerPriceSignLabel.setText(message);
      mTriggerPriceContainerView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onUpdateDelayed(String message) {
    // Selects the stop-loss tab, puts the message into the trigger sign label and shows the
    // trigger price row.
    if (mClosePositionTypeButton != null) {
      mClosePositionTypeButton.setSelected(false);
      mTakeProfitTypeButton.setSelected(false);
      mStopLossTypeButton.setSelected(true);
      mTriggerPriceSignLabel.setText(message);
      mTriggerPriceContainerView.setVisibility(View.VISIBLE);
    }
  }
}
