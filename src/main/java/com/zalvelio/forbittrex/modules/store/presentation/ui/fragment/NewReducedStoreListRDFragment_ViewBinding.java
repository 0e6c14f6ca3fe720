/*
 * Finds each view by id in the given root, checks its type and writes it into a field of the store
 * fragment, stopping with an exception at the first id that is missing or has the wrong type. The
 * only behaviour it wires is a debounced click on the affiliate tip, which calls
 * onBottomAffiliateTipClicked on the fragment. The target field is the state the two methods
 * share: the constructor sets it, and unbind clears it before nulling the same fields, so each
 * binding can be undone exactly once. The copy signals, copy experts, SelreTro, TbEP1 and OrdNotif
 * groups each repeat a similar set of price, discount, purchase, purchased, tip and description
 * views.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.R;

/**
 * Sets the store fragment's view fields and the affiliate tip's click handler from the inflated
 * root. ButterKnife.bind finds this class by its name and returns it as the Unbinder.
 */
public class NewReducedStoreListRDFragment_ViewBinding implements Unbinder {
    /**
     * Held so that unbind can reach the fragment's fields later; a null value here means unbind
     * has already run.
     */
    private NewReducedStoreListRDFragment target;

    /**
     * The fragment's own mBottomAffiliateTip field is nulled in unbind, so this separate reference
     * is what lets unbind still find the one view that carries a click listener and remove it.
     */
    private View viewBottomAffiliateTip;

    /**
     * Runs on the main thread, as the annotation requires, because it touches views and sets a
     * listener; source is the root that contains every id looked up below, and the binding is
     * usable only if every lookup succeeds.
     */
    @UiThread
    public NewReducedStoreListRDFragment_ViewBinding(final NewReducedStoreListRDFragment target, View source) {
        this.target = target;

        // One local is reused because the affiliate tip is needed twice, once as a typed field and
        // once as the click target, which the single-call typed lookups used for the other fields
        // cannot provide.
        View view;
        // The description names both the field and the method so that the exception thrown when
        // the id is absent says which binding needed it.
        view = Utils.findRequiredView(source, R.id.bottomAffiliateTip, "field 'mBottomAffiliateTip' and method 'onBottomAffiliateTipClicked'");
        // The cast is checked separately from the lookup, so a view under this id that is not a
        // TextView fails here with the field named in the message.
        target.mBottomAffiliateTip = Utils.castView(view, R.id.bottomAffiliateTip, "field 'mBottomAffiliateTip'", TextView.class);
        // Stored before the listener is attached so that unbind can later remove exactly this
        // listener from exactly this view.
        viewBottomAffiliateTip = view;
        // The debouncing listener drops a click that arrives before the previous click has been
        // cleared on the main thread, so a quick double tap reaches the fragment once rather than
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls through the final constructor parameter, not this.target, so the call does
                // not depend on the binding state; unbind removes the listener so this path ends
                // once the bindings are cleared.
                target.onBottomAffiliateTipClicked();
            }
        });
        // Each remaining field uses one call that both finds the view and casts it to the given
        // class, throwing with the field name in the message if either step fails.
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
        target.mManageSubsButton = Utils.findRequiredViewAsType(source, R.id.manageSubsButton, "field 'mManageSubsButton'", TextView.class);
        // The copy signals group starts here; each lookup depends only on source, so the order of
        // these lines does not matter to the result.
        target.mCopySignalsContainer = Utils.findRequiredViewAsType(source, R.id.copySignalsContainer, "field 'mCopySignalsContainer'", ViewGroup.class);
        target.mCopySignalsLabel = Utils.findRequiredViewAsType(source, R.id.copySignalsLabel, "field 'mCopySignalsLabel'", TextView.class);
        target.mCopySignalsDiscountValue = Utils.findRequiredViewAsType(source, R.id.copySignalsDiscountValue, "field 'mCopySignalsDiscountValue'", TextView.class);
        target.mCopySignalsPriceButton = Utils.findRequiredViewAsType(source, R.id.copySignalsPriceButton, "field 'mCopySignalsPriceButton'", TextView.class);
        target.mCopySignalsDescription = Utils.findRequiredViewAsType(source, R.id.copySignalsDescription, "field 'mCopySignalsDescription'", TextView.class);
        target.mCopySignalsDescription2 = Utils.findRequiredViewAsType(source, R.id.copySignalsDescription2, "field 'mCopySignalsDescription2'", TextView.class);
        target.mCopySignalsPurchaseButton = Utils.findRequiredViewAsType(source, R.id.copySignalsPurchaseButton, "field 'mCopySignalsPurchaseButton'", ViewGroup.class);
        target.mCopySignalsPurchasedButton = Utils.findRequiredViewAsType(source, R.id.copySignalsPurchasedButton, "field 'mCopySignalsPurchasedButton'", ViewGroup.class);
        target.mCopySignalsSavingsValue = Utils.findRequiredViewAsType(source, R.id.copySignalsSavingsValue, "field 'mCopySignalsSavingsValue'", TextView.class);
        target.mCopySignalsSeeMore = Utils.findRequiredViewAsType(source, R.id.copySignalsSeeMore, "field 'mCopySignalsSeeMore'", TextView.class);
        target.mCopySignalsOnePayTip = Utils.findRequiredViewAsType(source, R.id.copySignalsOnePayTip, "field 'mCopySignalsOnePayTip'", TextView.class);
        target.mCopySignalsTrialTip = Utils.findRequiredViewAsType(source, R.id.copySignalsTrialTip, "field 'mCopySignalsTrialTip'", TextView.class);
        // This id must resolve to a TabLayout in the layout, not merely to some ViewGroup, or the
        // binding fails here.
        target.mCopySignalsTabLayout = Utils.findRequiredViewAsType(source, R.id.copySignalsTabLayout, "field 'mCopySignalsTabLayout'", TabLayout.class);
        // The copy experts group lists its fields in a different order from copy signals, which
        // has no effect because every field is matched by its own id.
        target.mCopyExpertsContainer = Utils.findRequiredViewAsType(source, R.id.copyExpertsContainer, "field 'mCopyExpertsContainer'", ViewGroup.class);
        target.mCopyExpertsPurchaseButton = Utils.findRequiredViewAsType(source, R.id.copyExpertsPurchaseButton, "field 'mCopyExpertsPurchaseButton'", ViewGroup.class);
        target.mCopyExpertsTabLayout = Utils.findRequiredViewAsType(source, R.id.copyExpertsTabLayout, "field 'mCopyExpertsTabLayout'", TabLayout.class);
        target.mCopyExpertsPurchasedButton = Utils.findRequiredViewAsType(source, R.id.copyExpertsPurchasedButton, "field 'mCopyExpertsPurchasedButton'", ViewGroup.class);
        target.mCopyExpertsOnePayTip = Utils.findRequiredViewAsType(source, R.id.copyExpertsOnePayTip, "field 'mCopyExpertsOnePayTip'", TextView.class);
        target.mCopyExpertsTrialTip = Utils.findRequiredViewAsType(source, R.id.copyExpertsTrialTip, "field 'mCopyExpertsTrialTip'", TextView.class);
        target.mCopyExpertsLabel = Utils.findRequiredViewAsType(source, R.id.copyExpertsLabel, "field 'mCopyExpertsLabel'", TextView.class);
        target.mCopyExpertsDescription = Utils.findRequiredViewAsType(source, R.id.copyExpertsDescription, "field 'mCopyExpertsDescription'", TextView.class);
        target.mCopyExpertsDescription2 = Utils.findRequiredViewAsType(source, R.id.copyExpertsDescription2, "field 'mCopyExpertsDescription2'", TextView.class);
        target.mCopyExpertsPriceCurrency = Utils.findRequiredViewAsType(source, R.id.copyExpertsPriceCurrency, "field 'mCopyExpertsPriceCurrency'", TextView.class);
        target.mCopyExpertsPriceButton = Utils.findRequiredViewAsType(source, R.id.copyExpertsPriceButton, "field 'mCopyExpertsPriceButton'", TextView.class);
        target.mCopyExpertsSavingsValue = Utils.findRequiredViewAsType(source, R.id.copyExpertsSavingsValue, "field 'mCopyExpertsSavingsValue'", TextView.class);
        target.mCopyExpertsDiscountValue = Utils.findRequiredViewAsType(source, R.id.copyExpertsDiscountValue, "field 'mCopyExpertsDiscountValue'", TextView.class);
        target.mCopyExpertsSeeMore = Utils.findRequiredViewAsType(source, R.id.copyExpertsSeeMore, "field 'mCopyExpertsSeeMore'", TextView.class);
        // The SelreTro group has the same kinds of views as the copy signals group plus a price
        // currency view.
        target.mSelreTroContainer = Utils.findRequiredViewAsType(source, R.id.selreTroContainer, "field 'mSelreTroContainer'", ViewGroup.class);
        target.mSelreTroLabel = Utils.findRequiredViewAsType(source, R.id.selreTroLabel, "field 'mSelreTroLabel'", TextView.class);
        target.mSelreTroDiscountValue = Utils.findRequiredViewAsType(source, R.id.selreTroDiscountValue, "field 'mSelreTroDiscountValue'", TextView.class);
        target.mSelreTroPriceCurrency = Utils.findRequiredViewAsType(source, R.id.selreTroPriceCurrency, "field 'mSelreTroPriceCurrency'", TextView.class);
        target.mSelreTroPriceButton = Utils.findRequiredViewAsType(source, R.id.selreTroPriceButton, "field 'mSelreTroPriceButton'", TextView.class);
        target.mSelreTroDescription = Utils.findRequiredViewAsType(source, R.id.selreTroDescription, "field 'mSelreTroDescription'", TextView.class);
        target.mSelreTroDescription2 = Utils.findRequiredViewAsType(source, R.id.selreTroDescription2, "field 'mSelreTroDescription2'", TextView.class);
        target.mSelreTroPurchaseButton = Utils.findRequiredViewAsType(source, R.id.selreTroPurchaseButton, "field 'mSelreTroPurchaseButton'", ViewGroup.class);
        target.mSelreTroPurchasedButton = Utils.findRequiredViewAsType(source, R.id.selreTroPurchasedButton, "field 'mSelreTroPurchasedButton'", ViewGroup.class);
        target.mSelreTroSavingsValue = Utils.findRequiredViewAsType(source, R.id.selreTroSavingsValue, "field 'mSelreTroSavingsValue'", TextView.class);
        target.mSelreTroSeeMore = Utils.findRequiredViewAsType(source, R.id.selreTroSeeMore, "field 'mSelreTroSeeMore'", TextView.class);
        target.mSelreTroOnePayTip = Utils.findRequiredViewAsType(source, R.id.selreTroOnePayTip, "field 'mSelreTroOnePayTip'", TextView.class);
        target.mSelreTroTrialTip = Utils.findRequiredViewAsType(source, R.id.selreTroTrialTip, "field 'mSelreTroTrialTip'", TextView.class);
        target.mSelreTroTabLayout = Utils.findRequiredViewAsType(source, R.id.selreTroTabLayout, "field 'mSelreTroTabLayout'", TabLayout.class);
        // The TbEP1 group is the only one with a body view instead of a container, and it has no
        // label or tab layout, so code that treats the groups alike must leave those out for it.
        target.mTbEP1Body = Utils.findRequiredViewAsType(source, R.id.tbEP1Body, "field 'mTbEP1Body'", ViewGroup.class);
        target.mTBEP1Description = Utils.findRequiredViewAsType(source, R.id.tbEP1Description, "field 'mTBEP1Description'", TextView.class);
        target.mTBEP1Description2 = Utils.findRequiredViewAsType(source, R.id.tbEP1Description2, "field 'mTBEP1Description2'", TextView.class);
        target.mTBEP1PriceCurrency = Utils.findRequiredViewAsType(source, R.id.tbEP1PriceCurrency, "field 'mTBEP1PriceCurrency'", TextView.class);
        target.mTBEP1PriceButton = Utils.findRequiredViewAsType(source, R.id.tbEP1PriceButton, "field 'mTBEP1PriceButton'", TextView.class);
        target.mTBEP1DiscountValue = Utils.findRequiredViewAsType(source, R.id.tbEP1DiscountValue, "field 'mTBEP1DiscountValue'", TextView.class);
        target.mTBEP1PurchaseButton = Utils.findRequiredViewAsType(source, R.id.tbEP1PurchaseButton, "field 'mTBEP1PurchaseButton'", ViewGroup.class);
        target.mTBEP1OnePayTip = Utils.findRequiredViewAsType(source, R.id.tbEP1OnePayTip, "field 'mTBEP1OnePayTip'", TextView.class);
        target.mTBEP1TrialTip = Utils.findRequiredViewAsType(source, R.id.tbEP1TrialTip, "field 'mTBEP1TrialTip'", TextView.class);
        target.mTBEP1PurchasedButton = Utils.findRequiredViewAsType(source, R.id.tbEP1PurchasedButton, "field 'mTBEP1PurchasedButton'", ViewGroup.class);
        target.mTBEP1SavingsValue = Utils.findRequiredViewAsType(source, R.id.tbEP1SavingsValue, "field 'mTBEP1SavingsValue'", TextView.class);
        target.mTBEP1SeeMore = Utils.findRequiredViewAsType(source, R.id.tbEP1SeeMore, "field 'mTBEP1SeeMore'", TextView.class);
        // The OrdNotif group has the full set: container, label, price currency and price,
        // discount, descriptions, purchase and purchased buttons, savings, see more, both tips and
        // a tab layout.
        target.mOrdNotifContainer = Utils.findRequiredViewAsType(source, R.id.ordNotifContainer, "field 'mOrdNotifContainer'", ViewGroup.class);
        target.mOrdNotifLabel = Utils.findRequiredViewAsType(source, R.id.ordNotifLabel, "field 'mOrdNotifLabel'", TextView.class);
        target.mOrdNotifDiscountValue = Utils.findRequiredViewAsType(source, R.id.ordNotifDiscountValue, "field 'mOrdNotifDiscountValue'", TextView.class);
        target.mOrdNotifPriceCurrency = Utils.findRequiredViewAsType(source, R.id.ordNotifPriceCurrency, "field 'mOrdNotifPriceCurrency'", TextView.class);
        target.mOrdNotifPriceButton = Utils.findRequiredViewAsType(source, R.id.ordNotifPriceButton, "field 'mOrdNotifPriceButton'", TextView.class);
        target.mOrdNotifDescription = Utils.findRequiredViewAsType(source, R.id.ordNotifDescription, "field 'mOrdNotifDescription'", TextView.class);
        target.mOrdNotifDescription2 = Utils.findRequiredViewAsType(source, R.id.ordNotifDescription2, "field 'mOrdNotifDescription2'", TextView.class);
        target.mOrdNotifPurchaseButton = Utils.findRequiredViewAsType(source, R.id.ordNotifPurchaseButton, "field 'mOrdNotifPurchaseButton'", ViewGroup.class);
        target.mOrdNotifPurchasedButton = Utils.findRequiredViewAsType(source, R.id.ordNotifPurchasedButton, "field 'mOrdNotifPurchasedButton'", ViewGroup.class);
        target.mOrdNotifSavingsValue = Utils.findRequiredViewAsType(source, R.id.ordNotifSavingsValue, "field 'mOrdNotifSavingsValue'", TextView.class);
        target.mOrdNotifSeeMore = Utils.findRequiredViewAsType(source, R.id.ordNotifSeeMore, "field 'mOrdNotifSeeMore'", TextView.class);
        target.mOrdNotifOnePayTip = Utils.findRequiredViewAsType(source, R.id.ordNotifOnePayTip, "field 'mOrdNotifOnePayTip'", TextView.class);
        target.mOrdNotifTrialTip = Utils.findRequiredViewAsType(source, R.id.ordNotifTrialTip, "field 'mOrdNotifTrialTip'", TextView.class);
        target.mOrdNotifTabLayout = Utils.findRequiredViewAsType(source, R.id.ordNotifTabLayout, "field 'mOrdNotifTabLayout'", TabLayout.class);
        // The loading view and its image are bound as plain views like the rest; any animation of
        // the image is left to the fragment.
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", ViewGroup.class);
        target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
        // A separate tab layout outside the five product groups.
        target.mPurchaseTypeTabLayout = Utils.findRequiredViewAsType(source, R.id.purchaseTypeTabLayout, "field 'mPurchaseTypeTabLayout'", TabLayout.class);
        // Typed as a plain View, so any kind of view under this id passes the type check.
        target.mProfileView = Utils.findRequiredViewAsType(source, R.id.profileView, "field 'mProfileView'", View.class);
        target.mWebIcon = Utils.findRequiredViewAsType(source, R.id.webIcon, "field 'mWebIcon'", ImageView.class);
        target.mYoutubeIcon = Utils.findRequiredViewAsType(source, R.id.youtubeIcon, "field 'mYoutubeIcon'", ImageView.class);
        target.mMediumIcon = Utils.findRequiredViewAsType(source, R.id.mediumIcon, "field 'mMediumIcon'", ImageView.class);
    }

    /**
     * Undoes the constructor's work; the fragment must call it at most once per binding, since a
     * second call throws.
     */
    @Override
    public void unbind() {
        // Copied to a local so that the field can be cleared first and the fragment's fields can
        // still be reached through the local.
        NewReducedStoreListRDFragment target = this.target;
        // A null target means an earlier unbind already cleared everything, so a repeated call
        // fails loudly instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the binding counts as spent even if anything below were to
        // stop part way.
        this.target = null;

        // Every field the constructor set is nulled so the fragment no longer holds the old view
        // tree; any fragment code that reads these fields after this point sees null until a new
        // binding runs.
        target.mEmptyView = null;
        target.mEmptyText = null;
        target.mManageSubsButton = null;
        target.mCopySignalsContainer = null;
        target.mCopySignalsLabel = null;
        target.mCopySignalsDiscountValue = null;
        target.mCopySignalsPriceButton = null;
        target.mCopySignalsDescription = null;
        target.mCopySignalsDescription2 = null;
        target.mCopySignalsPurchaseButton = null;
        target.mCopySignalsPurchasedButton = null;
        target.mCopySignalsSavingsValue = null;
        target.mCopySignalsSeeMore = null;
        target.mCopySignalsOnePayTip = null;
        target.mCopySignalsTrialTip = null;
        target.mCopySignalsTabLayout = null;
        target.mCopyExpertsContainer = null;
        target.mCopyExpertsPurchaseButton = null;
        target.mCopyExpertsTabLayout = null;
        target.mCopyExpertsPurchasedButton = null;
        target.mCopyExpertsOnePayTip = null;
        target.mCopyExpertsTrialTip = null;
        target.mCopyExpertsLabel = null;
        target.mCopyExpertsDescription = null;
        target.mCopyExpertsDescription2 = null;
        target.mCopyExpertsPriceCurrency = null;
        target.mCopyExpertsPriceButton = null;
        target.mCopyExpertsSavingsValue = null;
        target.mCopyExpertsDiscountValue = null;
        target.mCopyExpertsSeeMore = null;
        target.mSelreTroContainer = null;
        target.mSelreTroLabel = null;
        target.mSelreTroDiscountValue = null;
        target.mSelreTroPriceCurrency = null;
        target.mSelreTroPriceButton = null;
        target.mSelreTroDescription = null;
        target.mSelreTroDescription2 = null;
        target.mSelreTroPurchaseButton = null;
        target.mSelreTroPurchasedButton = null;
        target.mSelreTroSavingsValue = null;
        target.mSelreTroSeeMore = null;
        target.mSelreTroOnePayTip = null;
        target.mSelreTroTrialTip = null;
        target.mSelreTroTabLayout = null;
        target.mTbEP1Body = null;
        target.mTBEP1Description = null;
        target.mTBEP1Description2 = null;
        target.mTBEP1PriceCurrency = null;
        target.mTBEP1PriceButton = null;
        target.mTBEP1DiscountValue = null;
        target.mTBEP1PurchaseButton = null;
        target.mTBEP1OnePayTip = null;
        target.mTBEP1TrialTip = null;
        target.mTBEP1PurchasedButton = null;
        target.mTBEP1SavingsValue = null;
        target.mTBEP1SeeMore = null;
        target.mOrdNotifContainer = null;
        target.mOrdNotifLabel = null;
        target.mOrdNotifDiscountValue = null;
        target.mOrdNotifPriceCurrency = null;
        target.mOrdNotifPriceButton = null;
        target.mOrdNotifDescription = null;
        target.mOrdNotifDescription2 = null;
        target.mOrdNotifPurchaseButton = null;
        target.mOrdNotifPurchasedButton = null;
        target.mOrdNotifSavingsValue = null;
        target.mOrdNotifSeeMore = null;
        target.mOrdNotifOnePayTip = null;
        target.mOrdNotifTrialTip = null;
        target.mOrdNotifTabLayout = null;
        target.mLoadingView = null;
        target.mLoadingImage = null;
        target.mPurchaseTypeTabLayout = null;
        // The affiliate tip field is nulled here with the others even though it was bound first;
        // the order of these assignments has no effect.
        target.mBottomAffiliateTip = null;
        target.mProfileView = null;
        target.mWebIcon = null;
        target.mYoutubeIcon = null;
        target.mMediumIcon = null;

        // The listener is removed through the kept reference, since the fragment's field was just
        // nulled, so the old view no longer keeps a listener that calls into the fragment.
        viewBottomAffiliateTip.setOnClickListener(null);
        viewBottomAffiliateTip = null;
    }
}
