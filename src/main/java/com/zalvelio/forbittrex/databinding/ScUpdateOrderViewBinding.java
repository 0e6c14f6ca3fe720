/*
 * Binds the views of the sc_update_order_view layout to typed fields so callers can reach them
 * without repeated lookups. inflate builds the view tree from the layout resource and passes its
 * root to bind. bind resolves every required child by ID, wraps the included sub-layouts in their
 * own binding types, and hands the results to the private constructor. Once built, the binding
 * holds fixed references, and getRoot returns the outer RelativeLayout that the caller places on
 * screen. A layout lacking any expected ID fails in bind with an exception naming that ID, rather
 * than producing a partly filled binding.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvelio.forbittrex.R;

public final class ScUpdateOrderViewBinding implements ViewBinding {
    /**
     * Root of the inflated tree; bind casts the view it receives to RelativeLayout, so the
     * layout's top element must be one.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout activateContainer;

    /**
     * Holds a wrapper binding over an included price-field layout rather than a plain view; the
     * amount, deltaPerc, limit, price and stop fields use the same wrapper type, so each exposes
     * that layout's typed children.
     */
    @NonNull
    public final ScPriceFieldViewBinding activateField;

    @NonNull
    public final TextView activateTitle;

    @NonNull
    public final LinearLayout amountContainer;

    @NonNull
    public final ScPriceFieldViewBinding amountField;

    @NonNull
    public final TextView amountTitle;

    /**
     * Binding over an included error layout, built by passing the found view to that layout's own
     * bind rather than stored as a bare View.
     */
    @NonNull
    public final ScBottomSheetErrorLayoutBinding bottomSheetErrorView;

    /**
     * Like the error view, the loading view is an included layout kept as its binding, so callers
     * reach its children through this object.
     */
    @NonNull
    public final LoadingViewLayout2Binding bottomSheetLoadingView;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final LinearLayout containerView;

    @NonNull
    public final ImageView currencyIcon;

    @NonNull
    public final LinearLayout deltaPercContainer;

    @NonNull
    public final ScPriceFieldViewBinding deltaPercField;

    @NonNull
    public final TextView deltaPercTitle;

    @NonNull
    public final TextView descriptionLabel;

    @NonNull
    public final LinearLayout limitContainer;

    @NonNull
    public final ScPriceFieldViewBinding limitField;

    @NonNull
    public final TextView limitTitle;

    @NonNull
    public final RelativeLayout marketHeaderView;

    @NonNull
    public final TextView marketTitle;

    @NonNull
    public final LinearLayout priceContainer;

    @NonNull
    public final ScPriceFieldViewBinding priceField;

    @NonNull
    public final TextView priceTitle;

    @NonNull
    public final LinearLayout stopContainer;

    @NonNull
    public final ScPriceFieldViewBinding stopField;

    @NonNull
    public final TextView stopTitle;

    @NonNull
    public final TextView tradingMarketTitle;

    @NonNull
    public final TextView tradingMode;

    @NonNull
    public final TextView typeLabel;

    /**
     * Private so instances come only from bind, after every argument has been found; it only
     * stores references, and bind must pass arguments in exactly this parameter order.
     */
    private ScUpdateOrderViewBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout activateContainer, @NonNull ScPriceFieldViewBinding activateField,
            @NonNull TextView activateTitle, @NonNull LinearLayout amountContainer,
            @NonNull ScPriceFieldViewBinding amountField, @NonNull TextView amountTitle,
            @NonNull ScBottomSheetErrorLayoutBinding bottomSheetErrorView,
            @NonNull LoadingViewLayout2Binding bottomSheetLoadingView, @NonNull Button cancelButton,
            @NonNull Button confirmButton, @NonNull LinearLayout containerView,
            @NonNull ImageView currencyIcon, @NonNull LinearLayout deltaPercContainer,
            @NonNull ScPriceFieldViewBinding deltaPercField, @NonNull TextView deltaPercTitle,
            @NonNull TextView descriptionLabel, @NonNull LinearLayout limitContainer,
            @NonNull ScPriceFieldViewBinding limitField, @NonNull TextView limitTitle,
            @NonNull RelativeLayout marketHeaderView, @NonNull TextView marketTitle,
            @NonNull LinearLayout priceContainer, @NonNull ScPriceFieldViewBinding priceField,
            @NonNull TextView priceTitle, @NonNull LinearLayout stopContainer,
            @NonNull ScPriceFieldViewBinding stopField, @NonNull TextView stopTitle,
            @NonNull TextView tradingMarketTitle, @NonNull TextView tradingMode,
            @NonNull TextView typeLabel) {
        this.rootView = rootView;
        this.activateContainer = activateContainer;
        this.activateField = activateField;
        this.activateTitle = activateTitle;
        this.amountContainer = amountContainer;
        this.amountField = amountField;
        this.amountTitle = amountTitle;
        this.bottomSheetErrorView = bottomSheetErrorView;
        this.bottomSheetLoadingView = bottomSheetLoadingView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.containerView = containerView;
        this.currencyIcon = currencyIcon;
        this.deltaPercContainer = deltaPercContainer;
        this.deltaPercField = deltaPercField;
        this.deltaPercTitle = deltaPercTitle;
        this.descriptionLabel = descriptionLabel;
        this.limitContainer = limitContainer;
        this.limitField = limitField;
        this.limitTitle = limitTitle;
        this.marketHeaderView = marketHeaderView;
        this.marketTitle = marketTitle;
        this.priceContainer = priceContainer;
        this.priceField = priceField;
        this.priceTitle = priceTitle;
        this.stopContainer = stopContainer;
        this.stopField = stopField;
        this.stopTitle = stopTitle;
        this.tradingMarketTitle = tradingMarketTitle;
        this.tradingMode = tradingMode;
        this.typeLabel = typeLabel;
    }

    /**
     * Returns the same view that bind received, which lets code written against ViewBinding attach
     * or inspect the tree without knowing this type.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so layout attributes on the root are not turned into LayoutParams;
     * the caller must add getRoot() to a hierarchy itself.
     */
    @NonNull
    public static ScUpdateOrderViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used when inflating so the root gets LayoutParams matching that container,
     * even when it is not attached.
     */
    @NonNull
    public static ScUpdateOrderViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, because LayoutInflater returns the parent rather than
        // the new root when attaching; adding the view by hand below keeps bind working on the
        // layout's own root.
        View root = inflater.inflate(R.layout.sc_update_order_view, parent, false);
        // Passing true with a null parent throws NullPointerException at addView; parent may be
        // null only when attachToParent is false.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves each required child in a fixed order, storing the ID being tried in id before each
     * lookup. The first null breaks out of the labelled block and skips the constructor call, so
     * id still names the failing view when the exception is built. For example, if amountTitle is
     * absent, the lookups from activateContainer through amountField succeed, bind throws naming
     * amountTitle, and later IDs are never tried.
     */
    @NonNull
    public static ScUpdateOrderViewBinding bind(@NonNull View rootView) {
        int id;
        // Normal completion of this block always ends in the return; the only way past it is a
        // break, which lands on the error path.
        missingId: {
            id = R.id.activateContainer;
            LinearLayout activateContainer = ViewBindings.findChildViewById(rootView, id);
            if (activateContainer == null) {
                break missingId;
            }

            id = R.id.activateField;
            // An included layout is found as a plain View here and only wrapped after the null
            // check, so a missing include is reported by its ID like any other view.
            View activateField = ViewBindings.findChildViewById(rootView, id);
            if (activateField == null) {
                break missingId;
            }
            // Hands the found view to the included layout's bind, so its inner views are resolved
            // now rather than when the field is first used.
            ScPriceFieldViewBinding binding_activateField = ScPriceFieldViewBinding.bind(activateField);

            id = R.id.activateTitle;
            TextView activateTitle = ViewBindings.findChildViewById(rootView, id);
            if (activateTitle == null) {
                break missingId;
            }

            id = R.id.amountContainer;
            LinearLayout amountContainer = ViewBindings.findChildViewById(rootView, id);
            if (amountContainer == null) {
                break missingId;
            }

            id = R.id.amountField;
            View amountField = ViewBindings.findChildViewById(rootView, id);
            if (amountField == null) {
                break missingId;
            }
            ScPriceFieldViewBinding binding_amountField = ScPriceFieldViewBinding.bind(amountField);

            id = R.id.amountTitle;
            TextView amountTitle = ViewBindings.findChildViewById(rootView, id);
            if (amountTitle == null) {
                break missingId;
            }

            id = R.id.bottomSheetErrorView;
            View bottomSheetErrorView = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetErrorView == null) {
                break missingId;
            }
            // Same two-step pattern as the price fields: find the include's root by ID, then wrap
            // it with the error layout's binding.
            ScBottomSheetErrorLayoutBinding binding_bottomSheetErrorView = ScBottomSheetErrorLayoutBinding.bind(bottomSheetErrorView);

            id = R.id.bottomSheetLoadingView;
            View bottomSheetLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetLoadingView == null) {
                break missingId;
            }
            // The loading view follows the same find-then-wrap steps, using its own binding type.
            LoadingViewLayout2Binding binding_bottomSheetLoadingView = LoadingViewLayout2Binding.bind(bottomSheetLoadingView);

            id = R.id.cancelButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.confirmButton;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.containerView;
            LinearLayout containerView = ViewBindings.findChildViewById(rootView, id);
            if (containerView == null) {
                break missingId;
            }

            id = R.id.currencyIcon;
            ImageView currencyIcon = ViewBindings.findChildViewById(rootView, id);
            if (currencyIcon == null) {
                break missingId;
            }

            id = R.id.deltaPercContainer;
            LinearLayout deltaPercContainer = ViewBindings.findChildViewById(rootView, id);
            if (deltaPercContainer == null) {
                break missingId;
            }

            id = R.id.deltaPercField;
            View deltaPercField = ViewBindings.findChildViewById(rootView, id);
            if (deltaPercField == null) {
                break missingId;
            }
            ScPriceFieldViewBinding binding_deltaPercField = ScPriceFieldViewBinding.bind(deltaPercField);

            id = R.id.deltaPercTitle;
            TextView deltaPercTitle = ViewBindings.findChildViewById(rootView, id);
            if (deltaPercTitle == null) {
                break missingId;
            }

            id = R.id.descriptionLabel;
            TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
            if (descriptionLabel == null) {
                break missingId;
            }

            id = R.id.limitContainer;
            LinearLayout limitContainer = ViewBindings.findChildViewById(rootView, id);
            if (limitContainer == null) {
                break missingId;
            }

            id = R.id.limitField;
            View limitField = ViewBindings.findChildViewById(rootView, id);
            if (limitField == null) {
                break missingId;
            }
            ScPriceFieldViewBinding binding_limitField = ScPriceFieldViewBinding.bind(limitField);

            id = R.id.limitTitle;
            TextView limitTitle = ViewBindings.findChildViewById(rootView, id);
            if (limitTitle == null) {
                break missingId;
            }

            id = R.id.marketHeaderView;
            RelativeLayout marketHeaderView = ViewBindings.findChildViewById(rootView, id);
            if (marketHeaderView == null) {
                break missingId;
            }

            id = R.id.marketTitle;
            TextView marketTitle = ViewBindings.findChildViewById(rootView, id);
            if (marketTitle == null) {
                break missingId;
            }

            id = R.id.priceContainer;
            LinearLayout priceContainer = ViewBindings.findChildViewById(rootView, id);
            if (priceContainer == null) {
                break missingId;
            }

            id = R.id.priceField;
            View priceField = ViewBindings.findChildViewById(rootView, id);
            if (priceField == null) {
                break missingId;
            }
            ScPriceFieldViewBinding binding_priceField = ScPriceFieldViewBinding.bind(priceField);

            id = R.id.priceTitle;
            TextView priceTitle = ViewBindings.findChildViewById(rootView, id);
            if (priceTitle == null) {
                break missingId;
            }

            id = R.id.stopContainer;
            LinearLayout stopContainer = ViewBindings.findChildViewById(rootView, id);
            if (stopContainer == null) {
                break missingId;
            }

            id = R.id.stopField;
            View stopField = ViewBindings.findChildViewById(rootView, id);
            if (stopField == null) {
                break missingId;
            }
            ScPriceFieldViewBinding binding_stopField = ScPriceFieldViewBinding.bind(stopField);

            id = R.id.stopTitle;
            TextView stopTitle = ViewBindings.findChildViewById(rootView, id);
            if (stopTitle == null) {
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

            id = R.id.typeLabel;
            TextView typeLabel = ViewBindings.findChildViewById(rootView, id);
            if (typeLabel == null) {
                break missingId;
            }

            // The root is cast only here, after all children are found; a root that is not a
            // RelativeLayout throws ClassCastException instead of the missing-ID error.
            return new ScUpdateOrderViewBinding((RelativeLayout) rootView, activateContainer,
                    binding_activateField, activateTitle, amountContainer, binding_amountField,
                    amountTitle, binding_bottomSheetErrorView, binding_bottomSheetLoadingView,
                    cancelButton, confirmButton, containerView, currencyIcon, deltaPercContainer,
                    binding_deltaPercField, deltaPercTitle, descriptionLabel, limitContainer,
                    binding_limitField, limitTitle, marketHeaderView, marketTitle, priceContainer,
                    binding_priceField, priceTitle, stopContainer, binding_stopField, stopTitle,
                    tradingMarketTitle, tradingMode, typeLabel);
        }
        // Reached only through a break, so id holds an ID that was looked up but not found;
        // getResourceName turns that number into a package:type/name string for a readable
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
