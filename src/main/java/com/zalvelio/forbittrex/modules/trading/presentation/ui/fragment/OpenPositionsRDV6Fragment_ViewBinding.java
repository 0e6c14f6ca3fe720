/*
 * Wires an OpenPositionsRDV6Fragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the fragment's fields, and attaches debounced click listeners that call the
 * fragment's handler methods; unbind later undoes all of it. Required lookups throw at bind time
 * when the id is missing or the view has the wrong class, while optional lookups leave the field
 * null. Nine clickable views are also kept in this object's own fields because unbind needs them
 * to detach listeners. The constructor runs once per inflated root, and unbind must follow exactly
 * once, since a second call throws.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalvelio.forbittrex.R;

/**
 * Sets the open-positions fragment's view fields and click handlers from the inflated root.
 * ButterKnife.bind finds this class by its name and returns it as the Unbinder. The close form's
 * fields are optional here: the fragment looks them up in the form it inflates later.
 */
public class OpenPositionsRDV6Fragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first thing in unbind. Null here is the only marker that
     * the bindings were already released, which is what makes a repeated unbind throw.
     */
    private OpenPositionsRDV6Fragment target;

    /**
     * The nine view fields below exist so unbind can remove the click listeners the constructor
     * set. Seven of these buttons have no fragment field at all, so this object is the only place
     * still holding them.
     */
    private View viewAddMarginButton;
    private View viewCloseOpenOrdersButton;
    private View viewCloseTransferMarginViewButton;
    private View viewCloseUpdateLeverageViewButton;
    private View viewOptionsButton;
    private View viewRemoveMarginButton;
    private View viewSaveMarginViewButton;
    private View viewSaveUpdateLeverageViewButton;
    private View viewTransferMarginViewButton;

    /**
     * Runs on the UI thread, with source as the root the fragment inflated. Every lookup searches
     * source's subtree, so source must contain the close, transfer-margin and leverage panels as
     * well as the list. A missing required view aborts the bind with an IllegalStateException, and
     * fields assigned before that point stay assigned.
     */
    @UiThread
    public OpenPositionsRDV6Fragment_ViewBinding(final OpenPositionsRDV6Fragment target, View source) {
        this.target = target;

        // Reused for each clickable view, so one lookup can feed a fragment field, the saved
        // reference for unbind and the listener.
        View view;
        // findRequiredViewAsType throws when the id isn't under source or the view isn't the given
        // class. The quoted description only feeds that exception message, so keep it in step with
        // the field name when renaming.
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
        target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
        // mLoadingView is typed as plain View, so any widget with that id passes, while
        // mLoadingImage must be an ImageView or the bind fails.
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", View.class);
        target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
        // Optional lookup: if source has no such id, the field is set to null instead of throwing.
        // Fragment code must null-check this field and the recycler view below before using them.
        target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mOpenPositionsRecyclerView = Utils.findOptionalViewAsType(source, R.id.openPositionsRecyclerView, "field 'mOpenPositionsRecyclerView'", RecyclerView.class);
        // Back to required lookups. The outer close containers must exist in source even though
        // the form fields inside them are optional.
        target.mClosePositionsContainerView = Utils.findRequiredViewAsType(source, R.id.closePositionsContainerView, "field 'mClosePositionsContainerView'", ViewGroup.class);
        target.mClosePositionsContainer = Utils.findRequiredViewAsType(source, R.id.closePositionsContainer, "field 'mClosePositionsContainer'", ViewGroup.class);
        // From here down to the stop-loss title container every lookup is optional. Each field is
        // null independently when its id is absent, so one view can be present while its
        // neighbours are null.
        target.mClosePositionContainerView = Utils.findOptionalViewAsType(source, R.id.closePositionContainerView, "field 'mClosePositionContainerView'", ViewGroup.class);
        target.mTriggerPriceContainerView = Utils.findOptionalViewAsType(source, R.id.triggerPriceContainerView, "field 'mTriggerPriceContainerView'", ViewGroup.class);
        target.mTriggerPriceSignLabel = Utils.findOptionalViewAsType(source, R.id.triggerPriceSignLabel, "field 'mTriggerPriceSignLabel'", TextView.class);
        target.mTriggerPriceValue = Utils.findOptionalViewAsType(source, R.id.triggerPriceValue, "field 'mTriggerPriceValue'", EditText.class);
        target.mTriggerPriceCurrencyLabel = Utils.findOptionalViewAsType(source, R.id.triggerPriceCurrencyLabel, "field 'mTriggerPriceCurrencyLabel'", TextView.class);
        target.mTriggerPriceAdderView = Utils.findOptionalViewAsType(source, R.id.triggerPriceAdderView, "field 'mTriggerPriceAdderView'", View.class);
        target.mRemoveTriggerPriceButton = Utils.findOptionalViewAsType(source, R.id.removeTriggerPriceButton, "field 'mRemoveTriggerPriceButton'", View.class);
        target.mAddTriggerPriceButton = Utils.findOptionalViewAsType(source, R.id.addTriggerPriceButton, "field 'mAddTriggerPriceButton'", View.class);
        target.mLastPriceButton = Utils.findOptionalViewAsType(source, R.id.lastPriceButton, "field 'mLastPriceButton'", View.class);
        target.mMarkPriceButton = Utils.findOptionalViewAsType(source, R.id.markPriceButton, "field 'mMarkPriceButton'", View.class);
        target.mIndexPriceButton = Utils.findOptionalViewAsType(source, R.id.indexPriceButton, "field 'mIndexPriceButton'", View.class);
        target.mCloseOptionsView = Utils.findOptionalViewAsType(source, R.id.closeOptionsView, "field 'mCloseOptionsView'", ViewGroup.class);
        target.mPriceContainerView = Utils.findOptionalViewAsType(source, R.id.priceContainerView, "field 'mPriceContainerView'", ViewGroup.class);
        target.mPriceValue = Utils.findOptionalViewAsType(source, R.id.priceValue, "field 'mPriceValue'", EditText.class);
        target.mPriceCurrencyLabel = Utils.findOptionalViewAsType(source, R.id.priceCurrencyLabel, "field 'mPriceCurrencyLabel'", TextView.class);
        target.mPriceAdderView = Utils.findOptionalViewAsType(source, R.id.priceAdderView, "field 'mPriceAdderView'", View.class);
        target.mRemovePriceButton = Utils.findOptionalViewAsType(source, R.id.removePriceButton, "field 'mRemovePriceButton'", View.class);
        target.mAddPriceButton = Utils.findOptionalViewAsType(source, R.id.addPriceButton, "field 'mAddPriceButton'", View.class);
        target.mUnitsContainerView = Utils.findOptionalViewAsType(source, R.id.unitsContainerView, "field 'mUnitsContainerView'", ViewGroup.class);
        target.mUnitsSign = Utils.findOptionalViewAsType(source, R.id.unitsSign, "field 'mUnitsSign'", TextView.class);
        target.mUnitsValue = Utils.findOptionalViewAsType(source, R.id.unitsValue, "field 'mUnitsValue'", EditText.class);
        target.mUnitsCurrencyLabel = Utils.findOptionalViewAsType(source, R.id.unitsCurrencyLabel, "field 'mUnitsCurrencyLabel'", TextView.class);
        target.mUnitsAdderView = Utils.findOptionalViewAsType(source, R.id.unitsAdderView, "field 'mUnitsAdderView'", View.class);
        target.mRemoveUnitsButton = Utils.findOptionalViewAsType(source, R.id.removeUnitsButton, "field 'mRemoveUnitsButton'", View.class);
        target.mAddUnitsButton = Utils.findOptionalViewAsType(source, R.id.addUnitsButton, "field 'mAddUnitsButton'", View.class);
        target.mUnits25Button = Utils.findOptionalViewAsType(source, R.id.units25Button, "field 'mUnits25Button'", View.class);
        target.mUnits50Button = Utils.findOptionalViewAsType(source, R.id.units50Button, "field 'mUnits50Button'", View.class);
        target.mUnits75Button = Utils.findOptionalViewAsType(source, R.id.units75Button, "field 'mUnits75Button'", View.class);
        target.mUnits100Button = Utils.findOptionalViewAsType(source, R.id.units100Button, "field 'mUnits100Button'", View.class);
        target.mLimitButton = Utils.findOptionalViewAsType(source, R.id.limitButton, "field 'mLimitButton'", View.class);
        target.mMarketButton = Utils.findOptionalViewAsType(source, R.id.marketButton, "field 'mMarketButton'", View.class);
        target.mCloseOrderTypeLabel = Utils.findOptionalViewAsType(source, R.id.closeOrderTypeLabel, "field 'mCloseOrderTypeLabel'", TextView.class);
        target.mCloseOrderMarketTitle = Utils.findOptionalViewAsType(source, R.id.closeOrderMarketTitle, "field 'mCloseOrderMarketTitle'", TextView.class);
        target.mCloseOrderTradingMarketTitle = Utils.findOptionalViewAsType(source, R.id.closeOrderTradingMarketTitle, "field 'mCloseOrderTradingMarketTitle'", TextView.class);
        target.mCloseOrderMarketTag = Utils.findOptionalViewAsType(source, R.id.closeOrderMarketTag, "field 'mCloseOrderMarketTag'", TextView.class);
        target.mCloseOrderMarketIcon = Utils.findOptionalViewAsType(source, R.id.closeOrderMarketIcon, "field 'mCloseOrderMarketIcon'", ImageView.class);
        // The leverage, confirm and type buttons of the close form are bound only as fields, with
        // no click handler here. Any click handling for them has to be attached by the fragment
        // itself.
        target.mCloseOrderLeverageButton = Utils.findOptionalViewAsType(source, R.id.closeOrderLeverageButton, "field 'mCloseOrderLeverageButton'", TextView.class);
        target.mCloseOrderSizeValue = Utils.findOptionalViewAsType(source, R.id.closeOrderSizeValue, "field 'mCloseOrderSizeValue'", TextView.class);
        target.mClosePositionEntryValue = Utils.findOptionalViewAsType(source, R.id.closePositionEntryValue, "field 'mClosePositionEntryValue'", TextView.class);
        target.mMarkEntryValueTitle = Utils.findOptionalViewAsType(source, R.id.markEntryValueTitle, "field 'mMarkEntryValueTitle'", TextView.class);
        target.mClosePositionMarkValue = Utils.findOptionalViewAsType(source, R.id.closePositionMarkValue, "field 'mClosePositionMarkValue'", TextView.class);
        target.mEstimatedPNLValueView = Utils.findOptionalViewAsType(source, R.id.estimatedPNLValueView, "field 'mEstimatedPNLValueView'", ViewGroup.class);
        target.mCloseOrderEstimatedPNLValueValue = Utils.findOptionalViewAsType(source, R.id.closeOrderEstimatedPNLValueValue, "field 'mCloseOrderEstimatedPNLValueValue'", TextView.class);
        target.mCloseOrderEstimatedPNLValueFiat = Utils.findOptionalViewAsType(source, R.id.closeOrderEstimatedPNLValueFiat, "field 'mCloseOrderEstimatedPNLValueFiat'", TextView.class);
        target.mCloseOrderPNLInfoButton = Utils.findOptionalViewAsType(source, R.id.closeOrderPNLInfoButton, "field 'mCloseOrderPNLInfoButton'", ImageView.class);
        target.mConfirmCloseButton = Utils.findOptionalViewAsType(source, R.id.confirmCloseButton, "field 'mConfirmCloseButton'", TextView.class);
        target.mClosePositionTypeButton = Utils.findOptionalViewAsType(source, R.id.closePositionTypeButton, "field 'mClosePositionTypeButton'", TextView.class);
        target.mClosePositionTypeTitleContainer = Utils.findOptionalViewAsType(source, R.id.closePositionTypeTitleContainer, "field 'mClosePositionTypeTitleContainer'", ViewGroup.class);
        target.mTakeProfitTypeButton = Utils.findOptionalViewAsType(source, R.id.takeProfitTypeButton, "field 'mTakeProfitTypeButton'", TextView.class);
        target.mTakeProfitTypeTitleContainer = Utils.findOptionalViewAsType(source, R.id.takeProfitTypeTitleContainer, "field 'mTakeProfitTypeTitleContainer'", ViewGroup.class);
        target.mStopLossTypeButton = Utils.findOptionalViewAsType(source, R.id.stopLossTypeButton, "field 'mStopLossTypeButton'", TextView.class);
        target.mStopLossTypeTitleContainer = Utils.findOptionalViewAsType(source, R.id.stopLossTypeTitleContainer, "field 'mStopLossTypeTitleContainer'", ViewGroup.class);
        // Required again from the open-orders container through the leverage input; a layout
        // missing any of these fails at bind time.
        target.mOpenOrdersContainer = Utils.findRequiredViewAsType(source, R.id.openOrdersContainer, "field 'mOpenOrdersContainer'", ViewGroup.class);
        target.mBrokerOrderInfoContainerView = Utils.findRequiredViewAsType(source, R.id.brokerOrderInfoContainerView, "field 'mBrokerOrderInfoContainerView'", ViewGroup.class);
        target.mOpenOrdersRootLayout = Utils.findRequiredViewAsType(source, R.id.openOrdersRootLayout, "field 'mOpenOrdersRootLayout'", FrameLayout.class);
        // The plain View is fetched first so it can be cast into mOptionsButton, saved for unbind
        // and given a listener. The description names both the field and the handler because
        // either one makes the view necessary.
        view = Utils.findRequiredView(source, R.id.optionsButton, "field 'mOptionsButton' and method 'onOptionsButtonClicked'");
        // castView throws IllegalStateException, naming the field, if the view found is not a
        // FloatingActionButton.
        target.mOptionsButton = Utils.castView(view, R.id.optionsButton, "field 'mOptionsButton'", FloatingActionButton.class);
        viewOptionsButton = view;
        // DebouncingOnClickListener shares one enabled flag across all its instances. After any
        // click it ignores further clicks on every bound button until a task posted to the main
        // thread re-enables them, so two quick taps, even on different buttons, run only the first
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The anonymous class captures the constructor's final target parameter, not
                // this.target. It therefore keeps calling the fragment even after unbind nulls the
                // field, and only removing the listener in unbind stops that.
                target.onOptionsButtonClicked();
            }
        });
        // The transfer-margin panel is required together with its own loading view and image,
        // which are separate from the screen-level loadingView and loadingImage bound above.
        target.mTransferMarginView = Utils.findRequiredViewAsType(source, R.id.transferMarginContainerView, "field 'mTransferMarginView'", ViewGroup.class);
        target.mTransferMarginTypeView = Utils.findRequiredViewAsType(source, R.id.transferMarginTypeView, "field 'mTransferMarginTypeView'", ViewGroup.class);
        target.mTransferMarginLoadingView = Utils.findRequiredViewAsType(source, R.id.transferMarginLoadingView, "field 'mTransferMarginLoadingView'", View.class);
        target.mTransferMarginLoadingImage = Utils.findRequiredViewAsType(source, R.id.transferMarginLoadingImage, "field 'mTransferMarginLoadingImage'", ImageView.class);
        target.mAvailableMarginView = Utils.findRequiredViewAsType(source, R.id.availableMarginView, "field 'mAvailableMarginView'", ViewGroup.class);
        target.mAvailableMarginValue = Utils.findRequiredViewAsType(source, R.id.availableMarginValue, "field 'mAvailableMarginValue'", TextView.class);
        target.mMaxRemovableView = Utils.findRequiredViewAsType(source, R.id.maxRemovableView, "field 'mMaxRemovableView'", ViewGroup.class);
        target.mMaxRemovableValue = Utils.findRequiredViewAsType(source, R.id.maxRemovableValue, "field 'mMaxRemovableValue'", TextView.class);
        target.mAssignedMarginValue = Utils.findRequiredViewAsType(source, R.id.assignedMarginValue, "field 'mAssignedMarginValue'", TextView.class);
        // The margin panel's add and remove labels are bound as fields with no click handler.
        // addMarginButton and removeMarginButton further down are the reverse: they get handlers
        // but no field.
        target.mAddMarginViewButton = Utils.findRequiredViewAsType(source, R.id.addMarginViewButton, "field 'mAddMarginViewButton'", TextView.class);
        target.mRemoveMarginViewButton = Utils.findRequiredViewAsType(source, R.id.removeMarginViewButton, "field 'mRemoveMarginViewButton'", TextView.class);
        // Same pattern as the options button: one lookup serves the fragment field, the saved
        // reference and the listener.
        view = Utils.findRequiredView(source, R.id.saveMarginViewButton, "field 'mSaveMarginViewButton' and method 'onSaveMarginButtonClicked'");
        target.mSaveMarginViewButton = Utils.castView(view, R.id.saveMarginViewButton, "field 'mSaveMarginViewButton'", TextView.class);
        viewSaveMarginViewButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveMarginButtonClicked();
            }
        });
        target.mMarginTypesRadioGroup = Utils.findRequiredViewAsType(source, R.id.marginTypesRadioGroup, "field 'mMarginTypesRadioGroup'", RadioGroup.class);
        target.mMarginAmount = Utils.findRequiredViewAsType(source, R.id.marginAmount, "field 'mMarginAmount'", EditText.class);
        target.mMarginValueCoin = Utils.findRequiredViewAsType(source, R.id.marginValueCoin, "field 'mMarginValueCoin'", TextView.class);
        target.mUpdateLeverageView = Utils.findRequiredViewAsType(source, R.id.updateLeverageView, "field 'mUpdateLeverageView'", ViewGroup.class);
        target.mUpdateLeverageLoadingView = Utils.findRequiredViewAsType(source, R.id.updateLeverageLoadingView, "field 'mUpdateLeverageLoadingView'", View.class);
        target.mUpdateLeverageLoadingImage = Utils.findRequiredViewAsType(source, R.id.updateLeverageLoadingImage, "field 'mUpdateLeverageLoadingImage'", ImageView.class);
        // The leverage group and all nine radio buttons, numbered 0 to 8, are required, so the
        // layout must supply every one of them.
        target.mLeverageRadioGroup = Utils.findRequiredViewAsType(source, R.id.leverageRadioGroup, "field 'mLeverageRadioGroup'", RadioGroup.class);
        target.mLeverageRadio0 = Utils.findRequiredViewAsType(source, R.id.leverageRadio0, "field 'mLeverageRadio0'", AppCompatRadioButton.class);
        target.mLeverageRadio1 = Utils.findRequiredViewAsType(source, R.id.leverageRadio1, "field 'mLeverageRadio1'", AppCompatRadioButton.class);
        target.mLeverageRadio2 = Utils.findRequiredViewAsType(source, R.id.leverageRadio2, "field 'mLeverageRadio2'", AppCompatRadioButton.class);
        target.mLeverageRadio3 = Utils.findRequiredViewAsType(source, R.id.leverageRadio3, "field 'mLeverageRadio3'", AppCompatRadioButton.class);
        target.mLeverageRadio4 = Utils.findRequiredViewAsType(source, R.id.leverageRadio4, "field 'mLeverageRadio4'", AppCompatRadioButton.class);
        target.mLeverageRadio5 = Utils.findRequiredViewAsType(source, R.id.leverageRadio5, "field 'mLeverageRadio5'", AppCompatRadioButton.class);
        target.mLeverageRadio6 = Utils.findRequiredViewAsType(source, R.id.leverageRadio6, "field 'mLeverageRadio6'", AppCompatRadioButton.class);
        target.mLeverageRadio7 = Utils.findRequiredViewAsType(source, R.id.leverageRadio7, "field 'mLeverageRadio7'", AppCompatRadioButton.class);
        target.mLeverageRadio8 = Utils.findRequiredViewAsType(source, R.id.leverageRadio8, "field 'mLeverageRadio8'", AppCompatRadioButton.class);
        target.mLeverageUpdateValue = Utils.findRequiredViewAsType(source, R.id.leverageUpdateValue, "field 'mLeverageUpdateValue'", EditText.class);
        // Method-only bindings start here. The view is stored only in this object, never in the
        // fragment, and clicks go straight to the named handler.
        view = Utils.findRequiredView(source, R.id.addMarginButton, "method 'onAddMarginButtonClicked'");
        viewAddMarginButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddMarginButtonClicked();
            }
        });
        // Each view that follows uses the same three steps. Adding a new clickable view means
        // adding a saved-view field above and a matching clear in unbind; otherwise its listener
        // outlives the binding.
        view = Utils.findRequiredView(source, R.id.closeOpenOrdersButton, "method 'onCloseOpenOrdersButtonClicked'");
        viewCloseOpenOrdersButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseOpenOrdersButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.closeTransferMarginViewButton, "method 'onCloseTransferMarginViewButtonClicked'");
        viewCloseTransferMarginViewButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseTransferMarginViewButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.closeUpdateLeverageViewButton, "method 'onCloseUpdateLeverageViewButtonClicked'");
        viewCloseUpdateLeverageViewButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseUpdateLeverageViewButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.removeMarginButton, "method 'onRemoveMarginButtonClicked'");
        viewRemoveMarginButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemoveMarginButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.saveUpdateLeverageViewButton, "method 'onSaveUpdateLeverageViewButtonClicked'");
        viewSaveUpdateLeverageViewButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveUpdateLeverageViewButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.transferMarginViewButton, "method 'onTransferMarginViewButtonClicked'");
        viewTransferMarginViewButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTransferMarginViewButtonClicked();
            }
        });
    }

    /**
     * Nulls every field the constructor wrote on the fragment, then detaches every listener it
     * attached. Afterwards this binder is spent.
     */
    @Override
    public void unbind() {
        OpenPositionsRDV6Fragment target = this.target;
        // Throws rather than returning quietly, so a double unbind shows up at once instead of
        // passing unnoticed.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before anything else, so if a later step throws, any further call still reports
        // the bindings as cleared rather than running the clears again.
        this.target = null;

        // Optional fields are nulled too, even when they were already null. A field added to the
        // constructor needs a matching line here, or the fragment keeps holding that view.
        target.mEmptyView = null;
        target.mEmptyText = null;
        target.mErrorView = null;
        target.mErrorText = null;
        target.mLoadingView = null;
        target.mLoadingImage = null;
        target.mSwipeRefreshLayout = null;
        target.mOpenPositionsRecyclerView = null;
        target.mClosePositionsContainerView = null;
        target.mClosePositionsContainer = null;
        target.mClosePositionContainerView = null;
        target.mTriggerPriceContainerView = null;
        target.mTriggerPriceSignLabel = null;
        target.mTriggerPriceValue = null;
        target.mTriggerPriceCurrencyLabel = null;
        target.mTriggerPriceAdderView = null;
        target.mRemoveTriggerPriceButton = null;
        target.mAddTriggerPriceButton = null;
        target.mLastPriceButton = null;
        target.mMarkPriceButton = null;
        target.mIndexPriceButton = null;
        target.mCloseOptionsView = null;
        target.mPriceContainerView = null;
        target.mPriceValue = null;
        target.mPriceCurrencyLabel = null;
        target.mPriceAdderView = null;
        target.mRemovePriceButton = null;
        target.mAddPriceButton = null;
        target.mUnitsContainerView = null;
        target.mUnitsSign = null;
        target.mUnitsValue = null;
        target.mUnitsCurrencyLabel = null;
        target.mUnitsAdderView = null;
        target.mRemoveUnitsButton = null;
        target.mAddUnitsButton = null;
        target.mUnits25Button = null;
        target.mUnits50Button = null;
        target.mUnits75Button = null;
        target.mUnits100Button = null;
        target.mLimitButton = null;
        target.mMarketButton = null;
        target.mCloseOrderTypeLabel = null;
        target.mCloseOrderMarketTitle = null;
        target.mCloseOrderTradingMarketTitle = null;
        target.mCloseOrderMarketTag = null;
        target.mCloseOrderMarketIcon = null;
        target.mCloseOrderLeverageButton = null;
        target.mCloseOrderSizeValue = null;
        target.mClosePositionEntryValue = null;
        target.mMarkEntryValueTitle = null;
        target.mClosePositionMarkValue = null;
        target.mEstimatedPNLValueView = null;
        target.mCloseOrderEstimatedPNLValueValue = null;
        target.mCloseOrderEstimatedPNLValueFiat = null;
        target.mCloseOrderPNLInfoButton = null;
        target.mConfirmCloseButton = null;
        target.mClosePositionTypeButton = null;
        target.mClosePositionTypeTitleContainer = null;
        target.mTakeProfitTypeButton = null;
        target.mTakeProfitTypeTitleContainer = null;
        target.mStopLossTypeButton = null;
        target.mStopLossTypeTitleContainer = null;
        target.mOpenOrdersContainer = null;
        target.mBrokerOrderInfoContainerView = null;
        target.mOpenOrdersRootLayout = null;
        // mOptionsButton and mSaveMarginViewButton are cleared here as fragment fields. Their
        // click listeners are removed separately below through the saved views.
        target.mOptionsButton = null;
        target.mTransferMarginView = null;
        target.mTransferMarginTypeView = null;
        target.mTransferMarginLoadingView = null;
        target.mTransferMarginLoadingImage = null;
        target.mAvailableMarginView = null;
        target.mAvailableMarginValue = null;
        target.mMaxRemovableView = null;
        target.mMaxRemovableValue = null;
        target.mAssignedMarginValue = null;
        target.mAddMarginViewButton = null;
        target.mRemoveMarginViewButton = null;
        target.mSaveMarginViewButton = null;
        target.mMarginTypesRadioGroup = null;
        target.mMarginAmount = null;
        target.mMarginValueCoin = null;
        target.mUpdateLeverageView = null;
        target.mUpdateLeverageLoadingView = null;
        target.mUpdateLeverageLoadingImage = null;
        target.mLeverageRadioGroup = null;
        target.mLeverageRadio0 = null;
        target.mLeverageRadio1 = null;
        target.mLeverageRadio2 = null;
        target.mLeverageRadio3 = null;
        target.mLeverageRadio4 = null;
        target.mLeverageRadio5 = null;
        target.mLeverageRadio6 = null;
        target.mLeverageRadio7 = null;
        target.mLeverageRadio8 = null;
        target.mLeverageUpdateValue = null;

        // Each listener is removed before its saved view is dropped. Without this, the view would
        // keep an anonymous listener that still reaches the fragment through the captured target.
        viewAddMarginButton.setOnClickListener(null);
        viewAddMarginButton = null;
        viewCloseOpenOrdersButton.setOnClickListener(null);
        viewCloseOpenOrdersButton = null;
        viewCloseTransferMarginViewButton.setOnClickListener(null);
        viewCloseTransferMarginViewButton = null;
        viewCloseUpdateLeverageViewButton.setOnClickListener(null);
        viewCloseUpdateLeverageViewButton = null;
        viewOptionsButton.setOnClickListener(null);
        viewOptionsButton = null;
        viewRemoveMarginButton.setOnClickListener(null);
        viewRemoveMarginButton = null;
        viewSaveMarginViewButton.setOnClickListener(null);
        viewSaveMarginViewButton = null;
        viewSaveUpdateLeverageViewButton.setOnClickListener(null);
        viewSaveUpdateLeverageViewButton = null;
        viewTransferMarginViewButton.setOnClickListener(null);
        viewTransferMarginViewButton = null;
    }
}
