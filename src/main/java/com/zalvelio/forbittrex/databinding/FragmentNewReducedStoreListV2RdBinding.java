/*
 * Holds typed references to the views of one store-list screen layout, so callers can reach them
 * without doing their own id lookups. A caller gets an instance from inflate, which builds the
 * view tree from R.layout.fragment_new_reduced_store_list_v2_rd, or from bind, which takes a tree
 * that already exists; both paths end in bind. bind looks up each required id under the root in a
 * fixed order. It stops at the first id that is absent and throws with that id's resource name;
 * otherwise it passes every view it found to the private constructor. After construction the
 * instance only exposes its final fields, so it keeps no state beyond these references and the
 * root that getRoot returns.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.R;

/**
 * Implementing ViewBinding lets generic code ask any binding for its root through getRoot. Every
 * view field is final and annotated NonNull. That promise holds because bind calls the constructor
 * only after every lookup has returned a non-null view, so an instance never exists with a view
 * missing.
 */
public final class FragmentNewReducedStoreListV2RdBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value that getRoot returns. bind fills it by casting its
   * argument to RelativeLayout, and that cast happens only after every child lookup has succeeded.
   * A root of another type therefore passes all lookups and then fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The fields from here to bottomProfileView sit outside the repeated groups below, and each has
   * its own id lookup in bind.
   */
  @NonNull
  public final TextView bottomAffiliateTip;

  /**
   * Typed as plain View, not as a widget subclass, so callers get only View methods on it, such as
   * visibility or layout changes, unless they cast it themselves.
   */
  @NonNull
  public final View bottomAffiliateTipSeparator;

  /**
   * A LinearLayout, distinct from the TextView just above it; each has its own id lookup, so
   * either one can be shown or hidden separately.
   */
  @NonNull
  public final LinearLayout bottomAffiliateView;

  /**
   * Looked up by its own id like every other field here; nothing in this class relates it to
   * profileView further down.
   */
  @NonNull
  public final RelativeLayout bottomProfileView;

  /**
   * The copyExperts, copySignals, ordNotif and selreTro groups each declare the same set of
   * members. Each group has a body, card container, header, image, label, descriptions, discount,
   * one-pay tip, price and currency, purchase and purchased buttons, purchase container, savings,
   * see-more, tab layout, tips container and trial tip. A member added to one group is not added
   * to the others automatically.
   */
  @NonNull
  public final RelativeLayout copyExpertsBody;

  /**
   * The only CardView member of the copyExperts group. The tbEP1 group further down has no
   * Container field, and it also lacks Header, Image, Label and TabLayout, so code written against
   * a full group cannot be pointed at tbEP1 unchanged.
   */
  @NonNull
  public final CardView copyExpertsContainer;

  @NonNull
  public final TextView copyExpertsDescription;

  /**
   * The second description is a separate TextView with its own id, not a part of
   * copyExpertsDescription; setting text on one leaves the other as it is.
   */
  @NonNull
  public final TextView copyExpertsDescription2;

  @NonNull
  public final TextView copyExpertsDiscountValue;

  @NonNull
  public final RelativeLayout copyExpertsHeader;

  @NonNull
  public final ImageView copyExpertsImage;

  @NonNull
  public final TextView copyExpertsLabel;

  @NonNull
  public final TextView copyExpertsOnePayTip;

  /**
   * Typed as TextView, while copyExpertsPurchaseButton and copyExpertsPurchasedButton next to it
   * are LinearLayouts. Callers must use each field's declared type, because a cast to some other
   * widget class fails at run time.
   */
  @NonNull
  public final TextView copyExpertsPriceButton;

  @NonNull
  public final TextView copyExpertsPriceCurrency;

  @NonNull
  public final LinearLayout copyExpertsPurchaseButton;

  @NonNull
  public final RelativeLayout copyExpertsPurchaseContainer;

  /**
   * Kept as a separate field from copyExpertsPurchaseButton. Both are always present after bind,
   * so which one shows is left to the caller's visibility settings.
   */
  @NonNull
  public final LinearLayout copyExpertsPurchasedButton;

  @NonNull
  public final TextView copyExpertsSavingsValue;

  @NonNull
  public final TextView copyExpertsSeeMore;

  /**
   * A Material TabLayout of its own, separate from the other groups' tab layouts and from
   * purchaseTypeTabLayout. This class adds no tabs or listeners to any of them, so that setup
   * falls to the caller for each one.
   */
  @NonNull
  public final TabLayout copyExpertsTabLayout;

  @NonNull
  public final LinearLayout copyExpertsTipsContainer;

  @NonNull
  public final TextView copyExpertsTrialTip;

  /**
   * Starts the copySignals group, whose members have the same suffixes, types and order as the
   * copyExperts group above.
   */
  @NonNull
  public final RelativeLayout copySignalsBody;

  @NonNull
  public final CardView copySignalsContainer;

  @NonNull
  public final TextView copySignalsDescription;

  @NonNull
  public final TextView copySignalsDescription2;

  @NonNull
  public final TextView copySignalsDiscountValue;

  @NonNull
  public final RelativeLayout copySignalsHeader;

  @NonNull
  public final ImageView copySignalsImage;

  @NonNull
  public final TextView copySignalsLabel;

  @NonNull
  public final TextView copySignalsOnePayTip;

  @NonNull
  public final TextView copySignalsPriceButton;

  @NonNull
  public final TextView copySignalsPriceCurrency;

  @NonNull
  public final LinearLayout copySignalsPurchaseButton;

  @NonNull
  public final RelativeLayout copySignalsPurchaseContainer;

  @NonNull
  public final LinearLayout copySignalsPurchasedButton;

  @NonNull
  public final TextView copySignalsSavingsValue;

  @NonNull
  public final TextView copySignalsSeeMore;

  @NonNull
  public final TabLayout copySignalsTabLayout;

  @NonNull
  public final LinearLayout copySignalsTipsContainer;

  @NonNull
  public final TextView copySignalsTrialTip;

  /**
   * Holds a nested binding, not a View. bind finds the included layout's root by its id and hands
   * it to EmptyViewLayout2Binding.bind, so the views inside that layout are reached through this
   * object.
   */
  @NonNull
  public final EmptyViewLayout2Binding emptyView;

  /**
   * A plain TextView outside the groups, looked up by its own id; this class sets none of its
   * text.
   */
  @NonNull
  public final TextView linkedEmailText;

  /**
   * Nested in the same way as emptyView, but through LoadingViewLayout2Binding.
   */
  @NonNull
  public final LoadingViewLayout2Binding loadingView;

  /**
   * A TextView, not a Button. Any click handling is attached by the caller, because this class
   * registers no listeners on any field.
   */
  @NonNull
  public final TextView manageSubsButton;

  @NonNull
  public final ImageView mediumIcon;

  @NonNull
  public final TextView moreInfoText;

  /**
   * A LinearLayout that is separate from moreInfoText. Each has its own lookup, and this class
   * does not check that one is the parent of the other.
   */
  @NonNull
  public final LinearLayout moreInfoView;

  /**
   * Starts the ordNotif group, which has the same member set and types as copyExperts.
   */
  @NonNull
  public final RelativeLayout ordNotifBody;

  @NonNull
  public final CardView ordNotifContainer;

  @NonNull
  public final TextView ordNotifDescription;

  @NonNull
  public final TextView ordNotifDescription2;

  @NonNull
  public final TextView ordNotifDiscountValue;

  @NonNull
  public final RelativeLayout ordNotifHeader;

  @NonNull
  public final ImageView ordNotifImage;

  @NonNull
  public final TextView ordNotifLabel;

  @NonNull
  public final TextView ordNotifOnePayTip;

  @NonNull
  public final TextView ordNotifPriceButton;

  @NonNull
  public final TextView ordNotifPriceCurrency;

  @NonNull
  public final LinearLayout ordNotifPurchaseButton;

  @NonNull
  public final RelativeLayout ordNotifPurchaseContainer;

  @NonNull
  public final LinearLayout ordNotifPurchasedButton;

  @NonNull
  public final TextView ordNotifSavingsValue;

  @NonNull
  public final TextView ordNotifSeeMore;

  @NonNull
  public final TabLayout ordNotifTabLayout;

  @NonNull
  public final LinearLayout ordNotifTipsContainer;

  @NonNull
  public final TextView ordNotifTrialTip;

  /**
   * A LinearLayout looked up like the rest. Nothing here checks which group containers are its
   * children; that depends on the layout file alone.
   */
  @NonNull
  public final LinearLayout productsContainerView;

  @NonNull
  public final RelativeLayout profileView;

  /**
   * A top-level TabLayout, separate from the four per-group ones. Its tabs and any listeners are
   * left to the caller.
   */
  @NonNull
  public final TabLayout purchaseTypeTabLayout;

  /**
   * Found by its own id, and required like every other field, so bind fails if the layout drops
   * it.
   */
  @NonNull
  public final LinearLayout storeHeaderView;

  @NonNull
  public final TextView subscriptionLabel;

  /**
   * Starts the tbEP1 group. It has 14 members where the other groups have 19, because it has no
   * Container, Header, Image, Label or TabLayout.
   */
  @NonNull
  public final RelativeLayout tbEP1Body;

  @NonNull
  public final TextView tbEP1Description;

  @NonNull
  public final TextView tbEP1Description2;

  @NonNull
  public final TextView tbEP1DiscountValue;

  @NonNull
  public final TextView tbEP1OnePayTip;

  @NonNull
  public final TextView tbEP1PriceButton;

  @NonNull
  public final TextView tbEP1PriceCurrency;

  @NonNull
  public final LinearLayout tbEP1PurchaseButton;

  @NonNull
  public final RelativeLayout tbEP1PurchaseContainer;

  @NonNull
  public final LinearLayout tbEP1PurchasedButton;

  @NonNull
  public final TextView tbEP1SavingsValue;

  @NonNull
  public final TextView tbEP1SeeMore;

  @NonNull
  public final LinearLayout tbEP1TipsContainer;

  @NonNull
  public final TextView tbEP1TrialTip;

  /**
   * Starts the selreTro group, which has the full member set of copyExperts. Its fields come after
   * tbEP1's in declaration order, in constructor order and in lookup order alike.
   */
  @NonNull
  public final RelativeLayout selreTroBody;

  @NonNull
  public final CardView selreTroContainer;

  @NonNull
  public final TextView selreTroDescription;

  @NonNull
  public final TextView selreTroDescription2;

  @NonNull
  public final TextView selreTroDiscountValue;

  @NonNull
  public final RelativeLayout selreTroHeader;

  @NonNull
  public final ImageView selreTroImage;

  @NonNull
  public final TextView selreTroLabel;

  @NonNull
  public final TextView selreTroOnePayTip;

  @NonNull
  public final TextView selreTroPriceButton;

  @NonNull
  public final TextView selreTroPriceCurrency;

  @NonNull
  public final LinearLayout selreTroPurchaseButton;

  @NonNull
  public final RelativeLayout selreTroPurchaseContainer;

  @NonNull
  public final LinearLayout selreTroPurchasedButton;

  @NonNull
  public final TextView selreTroSavingsValue;

  @NonNull
  public final TextView selreTroSeeMore;

  @NonNull
  public final TabLayout selreTroTabLayout;

  @NonNull
  public final LinearLayout selreTroTipsContainer;

  @NonNull
  public final TextView selreTroTrialTip;

  /**
   * The fields from here to the end again sit outside the groups, and each needs its own id in the
   * layout.
   */
  @NonNull
  public final TextView trialEndInfo;

  /**
   * tutorialIcon, webIcon, youtubeIcon and mediumIcon are all ImageViews; callers tell them apart
   * only by which field they use.
   */
  @NonNull
  public final ImageView tutorialIcon;

  @NonNull
  public final ImageView webIcon;

  @NonNull
  public final ImageView youtubeIcon;

  /**
   * Private, so bind is the only way to create an instance, and every instance has passed all of
   * its lookups. The parameters follow the field order. Many neighbouring parameters share the
   * type TextView, so swapping two of them in the call at the end of bind would still compile and
   * quietly tie views to the wrong fields.
   */
  private FragmentNewReducedStoreListV2RdBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bottomAffiliateTip, @NonNull View bottomAffiliateTipSeparator,
      @NonNull LinearLayout bottomAffiliateView, @NonNull RelativeLayout bottomProfileView,
      @NonNull RelativeLayout copyExpertsBody, @NonNull CardView copyExpertsContainer,
      @NonNull TextView copyExpertsDescription, @NonNull TextView copyExpertsDescription2,
      @NonNull TextView copyExpertsDiscountValue, @NonNull RelativeLayout copyExpertsHeader,
      @NonNull ImageView copyExpertsImage, @NonNull TextView copyExpertsLabel,
      @NonNull TextView copyExpertsOnePayTip, @NonNull TextView copyExpertsPriceButton,
      @NonNull TextView copyExpertsPriceCurrency, @NonNull LinearLayout copyExpertsPurchaseButton,
      @NonNull RelativeLayout copyExpertsPurchaseContainer,
      @NonNull LinearLayout copyExpertsPurchasedButton, @NonNull TextView copyExpertsSavingsValue,
      @NonNull TextView copyExpertsSeeMore, @NonNull TabLayout copyExpertsTabLayout,
      @NonNull LinearLayout copyExpertsTipsContainer, @NonNull TextView copyExpertsTrialTip,
      @NonNull RelativeLayout copySignalsBody, @NonNull CardView copySignalsContainer,
      @NonNull TextView copySignalsDescription, @NonNull TextView copySignalsDescription2,
      @NonNull TextView copySignalsDiscountValue, @NonNull RelativeLayout copySignalsHeader,
      @NonNull ImageView copySignalsImage, @NonNull TextView copySignalsLabel,
      @NonNull TextView copySignalsOnePayTip, @NonNull TextView copySignalsPriceButton,
      @NonNull TextView copySignalsPriceCurrency, @NonNull LinearLayout copySignalsPurchaseButton,
      @NonNull RelativeLayout copySignalsPurchaseContainer,
      @NonNull LinearLayout copySignalsPurchasedButton, @NonNull TextView copySignalsSavingsValue,
      @NonNull TextView copySignalsSeeMore, @NonNull TabLayout copySignalsTabLayout,
      @NonNull LinearLayout copySignalsTipsContainer, @NonNull TextView copySignalsTrialTip,
      @NonNull EmptyViewLayout2Binding emptyView, @NonNull TextView linkedEmailText,
      @NonNull LoadingViewLayout2Binding loadingView, @NonNull TextView manageSubsButton,
      @NonNull ImageView mediumIcon, @NonNull TextView moreInfoText,
      @NonNull LinearLayout moreInfoView, @NonNull RelativeLayout ordNotifBody,
      @NonNull CardView ordNotifContainer, @NonNull TextView ordNotifDescription,
      @NonNull TextView ordNotifDescription2, @NonNull TextView ordNotifDiscountValue,
      @NonNull RelativeLayout ordNotifHeader, @NonNull ImageView ordNotifImage,
      @NonNull TextView ordNotifLabel, @NonNull TextView ordNotifOnePayTip,
      @NonNull TextView ordNotifPriceButton, @NonNull TextView ordNotifPriceCurrency,
      @NonNull LinearLayout ordNotifPurchaseButton,
      @NonNull RelativeLayout ordNotifPurchaseContainer,
      @NonNull LinearLayout ordNotifPurchasedButton, @NonNull TextView ordNotifSavingsValue,
      @NonNull TextView ordNotifSeeMore, @NonNull TabLayout ordNotifTabLayout,
      @NonNull LinearLayout ordNotifTipsContainer, @NonNull TextView ordNotifTrialTip,
      @NonNull LinearLayout productsContainerView, @NonNull RelativeLayout profileView,
      @NonNull TabLayout purchaseTypeTabLayout, @NonNull LinearLayout storeHeaderView,
      @NonNull TextView subscriptionLabel, @NonNull RelativeLayout tbEP1Body,
      @NonNull TextView tbEP1Description, @NonNull TextView tbEP1Description2,
      @NonNull TextView tbEP1DiscountValue, @NonNull TextView tbEP1OnePayTip,
      @NonNull TextView tbEP1PriceButton, @NonNull TextView tbEP1PriceCurrency,
      @NonNull LinearLayout tbEP1PurchaseButton, @NonNull RelativeLayout tbEP1PurchaseContainer,
      @NonNull LinearLayout tbEP1PurchasedButton, @NonNull TextView tbEP1SavingsValue,
      @NonNull TextView tbEP1SeeMore, @NonNull LinearLayout tbEP1TipsContainer,
      @NonNull TextView tbEP1TrialTip, @NonNull RelativeLayout selreTroBody,
      @NonNull CardView selreTroContainer, @NonNull TextView selreTroDescription,
      @NonNull TextView selreTroDescription2, @NonNull TextView selreTroDiscountValue,
      @NonNull RelativeLayout selreTroHeader, @NonNull ImageView selreTroImage,
      @NonNull TextView selreTroLabel, @NonNull TextView selreTroOnePayTip,
      @NonNull TextView selreTroPriceButton, @NonNull TextView selreTroPriceCurrency,
      @NonNull LinearLayout selreTroPurchaseButton,
      @NonNull RelativeLayout selreTroPurchaseContainer,
      @NonNull LinearLayout selreTroPurchasedButton, @NonNull TextView selreTroSavingsValue,
      @NonNull TextView selreTroSeeMore, @NonNull TabLayout selreTroTabLayout,
      @NonNull LinearLayout selreTroTipsContainer, @NonNull TextView selreTroTrialTip,
      @NonNull TextView trialEndInfo, @NonNull ImageView tutorialIcon, @NonNull ImageView webIcon,
      @NonNull ImageView youtubeIcon) {
    // Each parameter goes to the field of the same name. No checks happen here, because bind
    // already guarantees that every argument is non-null.
    this.rootView = rootView;
    this.bottomAffiliateTip = bottomAffiliateTip;
    this.bottomAffiliateTipSeparator = bottomAffiliateTipSeparator;
    this.bottomAffiliateView = bottomAffiliateView;
    this.bottomProfileView = bottomProfileView;
    // The copyExperts assignments follow the same order as the parameters. Adding a member means
    // adding a field, a parameter, this assignment, a lookup in bind and an argument in bind's
    // call, all in matching positions.
    this.copyExpertsBody = copyExpertsBody;
    this.copyExpertsContainer = copyExpertsContainer;
    this.copyExpertsDescription = copyExpertsDescription;
    this.copyExpertsDescription2 = copyExpertsDescription2;
    this.copyExpertsDiscountValue = copyExpertsDiscountValue;
    this.copyExpertsHeader = copyExpertsHeader;
    this.copyExpertsImage = copyExpertsImage;
    this.copyExpertsLabel = copyExpertsLabel;
    this.copyExpertsOnePayTip = copyExpertsOnePayTip;
    this.copyExpertsPriceButton = copyExpertsPriceButton;
    this.copyExpertsPriceCurrency = copyExpertsPriceCurrency;
    this.copyExpertsPurchaseButton = copyExpertsPurchaseButton;
    this.copyExpertsPurchaseContainer = copyExpertsPurchaseContainer;
    this.copyExpertsPurchasedButton = copyExpertsPurchasedButton;
    this.copyExpertsSavingsValue = copyExpertsSavingsValue;
    this.copyExpertsSeeMore = copyExpertsSeeMore;
    this.copyExpertsTabLayout = copyExpertsTabLayout;
    this.copyExpertsTipsContainer = copyExpertsTipsContainer;
    this.copyExpertsTrialTip = copyExpertsTrialTip;
    // The copySignals block keeps the same internal order as copyExperts, which makes gaps easy to
    // spot when the groups are compared.
    this.copySignalsBody = copySignalsBody;
    this.copySignalsContainer = copySignalsContainer;
    this.copySignalsDescription = copySignalsDescription;
    this.copySignalsDescription2 = copySignalsDescription2;
    this.copySignalsDiscountValue = copySignalsDiscountValue;
    this.copySignalsHeader = copySignalsHeader;
    this.copySignalsImage = copySignalsImage;
    this.copySignalsLabel = copySignalsLabel;
    this.copySignalsOnePayTip = copySignalsOnePayTip;
    this.copySignalsPriceButton = copySignalsPriceButton;
    this.copySignalsPriceCurrency = copySignalsPriceCurrency;
    this.copySignalsPurchaseButton = copySignalsPurchaseButton;
    this.copySignalsPurchaseContainer = copySignalsPurchaseContainer;
    this.copySignalsPurchasedButton = copySignalsPurchasedButton;
    this.copySignalsSavingsValue = copySignalsSavingsValue;
    this.copySignalsSeeMore = copySignalsSeeMore;
    this.copySignalsTabLayout = copySignalsTabLayout;
    this.copySignalsTipsContainer = copySignalsTipsContainer;
    this.copySignalsTrialTip = copySignalsTrialTip;
    // Stores the nested binding object, not the included View; the raw view is reachable through
    // that binding.
    this.emptyView = emptyView;
    this.linkedEmailText = linkedEmailText;
    this.loadingView = loadingView;
    this.manageSubsButton = manageSubsButton;
    this.mediumIcon = mediumIcon;
    this.moreInfoText = moreInfoText;
    this.moreInfoView = moreInfoView;
    // ordNotif assignments, in the same order as the other full groups.
    this.ordNotifBody = ordNotifBody;
    this.ordNotifContainer = ordNotifContainer;
    this.ordNotifDescription = ordNotifDescription;
    this.ordNotifDescription2 = ordNotifDescription2;
    this.ordNotifDiscountValue = ordNotifDiscountValue;
    this.ordNotifHeader = ordNotifHeader;
    this.ordNotifImage = ordNotifImage;
    this.ordNotifLabel = ordNotifLabel;
    this.ordNotifOnePayTip = ordNotifOnePayTip;
    this.ordNotifPriceButton = ordNotifPriceButton;
    this.ordNotifPriceCurrency = ordNotifPriceCurrency;
    this.ordNotifPurchaseButton = ordNotifPurchaseButton;
    this.ordNotifPurchaseContainer = ordNotifPurchaseContainer;
    this.ordNotifPurchasedButton = ordNotifPurchasedButton;
    this.ordNotifSavingsValue = ordNotifSavingsValue;
    this.ordNotifSeeMore = ordNotifSeeMore;
    this.ordNotifTabLayout = ordNotifTabLayout;
    this.ordNotifTipsContainer = ordNotifTipsContainer;
    this.ordNotifTrialTip = ordNotifTrialTip;
    this.productsContainerView = productsContainerView;
    this.profileView = profileView;
    this.purchaseTypeTabLayout = purchaseTypeTabLayout;
    this.storeHeaderView = storeHeaderView;
    this.subscriptionLabel = subscriptionLabel;
    // tbEP1 assignments, without the five members this group lacks.
    this.tbEP1Body = tbEP1Body;
    this.tbEP1Description = tbEP1Description;
    this.tbEP1Description2 = tbEP1Description2;
    this.tbEP1DiscountValue = tbEP1DiscountValue;
    this.tbEP1OnePayTip = tbEP1OnePayTip;
    this.tbEP1PriceButton = tbEP1PriceButton;
    this.tbEP1PriceCurrency = tbEP1PriceCurrency;
    this.tbEP1PurchaseButton = tbEP1PurchaseButton;
    this.tbEP1PurchaseContainer = tbEP1PurchaseContainer;
    this.tbEP1PurchasedButton = tbEP1PurchasedButton;
    this.tbEP1SavingsValue = tbEP1SavingsValue;
    this.tbEP1SeeMore = tbEP1SeeMore;
    this.tbEP1TipsContainer = tbEP1TipsContainer;
    this.tbEP1TrialTip = tbEP1TrialTip;
    // selreTro assignments, the last of the grouped fields.
    this.selreTroBody = selreTroBody;
    this.selreTroContainer = selreTroContainer;
    this.selreTroDescription = selreTroDescription;
    this.selreTroDescription2 = selreTroDescription2;
    this.selreTroDiscountValue = selreTroDiscountValue;
    this.selreTroHeader = selreTroHeader;
    this.selreTroImage = selreTroImage;
    this.selreTroLabel = selreTroLabel;
    this.selreTroOnePayTip = selreTroOnePayTip;
    this.selreTroPriceButton = selreTroPriceButton;
    this.selreTroPriceCurrency = selreTroPriceCurrency;
    this.selreTroPurchaseButton = selreTroPurchaseButton;
    this.selreTroPurchaseContainer = selreTroPurchaseContainer;
    this.selreTroPurchasedButton = selreTroPurchasedButton;
    this.selreTroSavingsValue = selreTroSavingsValue;
    this.selreTroSeeMore = selreTroSeeMore;
    this.selreTroTabLayout = selreTroTabLayout;
    this.selreTroTipsContainer = selreTroTipsContainer;
    this.selreTroTrialTip = selreTroTrialTip;
    this.trialEndInfo = trialEndInfo;
    this.tutorialIcon = tutorialIcon;
    this.webIcon = webIcon;
    this.youtubeIcon = youtubeIcon;
  }

  /**
   * Returns the RelativeLayout held since construction. The narrower return type than
   * ViewBinding's View spares callers a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach. With a null parent, LayoutInflater cannot make
   * layout params for the root, so the root's layout_ attributes from the XML take effect only
   * once the caller adds it to a parent.
   */
  @NonNull
  public static FragmentNewReducedStoreListV2RdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewReducedStoreListV2RdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so inflate returns the layout root itself and not the
    // parent. The parent, when given, is still used to make the root's layout params; the
    // attaching itself is done just below.
    View root = inflater.inflate(R.layout.fragment_new_reduced_store_list_v2_rd, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly. The view is added before bind runs, so if bind throws, the root has already been
    // added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads finish here, so a missing id surfaces from inflate as the same
    // NullPointerException that bind throws.
    return bind(root);
  }

  /**
   * Takes a tree built elsewhere, or the one inflate just made. It neither inflates nor attaches
   * anything; it only looks views up and wraps them. Each call creates a new instance, even for
   * the same root.
   */
  @NonNull
  public static FragmentNewReducedStoreListV2RdBinding bind(@NonNull View rootView) {
    // The first missing view stops the lookups; its id is reported below.
    int id;
    // A labeled block, not a loop. Each break missingId jumps past the block to the error path,
    // and the block ends in a return, so the error code runs only after a break. The label and the
    // String variable below share the name missingId, which Java allows because labels have a
    // separate namespace.
    missingId: {
      // id is set again before each lookup, so at any break it holds the id of the view just found
      // missing. Example: if bottomAffiliateTip exists but bottomAffiliateTipSeparator does not,
      // the second check breaks with id equal to R.id.bottomAffiliateTipSeparator, and no later
      // lookup is attempted.
      id = R.id.bottomAffiliateTip;
      // findChildViewById searches rootView's descendants for the id and returns null when none
      // matches. Its generic result is cast to the declared local type, so a view of another class
      // with this id throws ClassCastException here, not the missing-view exception.
      TextView bottomAffiliateTip = ViewBindings.findChildViewById(rootView, id);
      if (bottomAffiliateTip == null) {
        break missingId;
      }

      id = R.id.bottomAffiliateTipSeparator;
      // Declared as View, so any view class carrying this id is accepted.
      View bottomAffiliateTipSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bottomAffiliateTipSeparator == null) {
        break missingId;
      }

      id = R.id.bottomAffiliateView;
      LinearLayout bottomAffiliateView = ViewBindings.findChildViewById(rootView, id);
      if (bottomAffiliateView == null) {
        break missingId;
      }

      id = R.id.bottomProfileView;
      RelativeLayout bottomProfileView = ViewBindings.findChildViewById(rootView, id);
      if (bottomProfileView == null) {
        break missingId;
      }

      // The copyExperts ids are looked up in field order. That order decides which id is reported
      // when several are missing, since only the first absent one ever is.
      id = R.id.copyExpertsBody;
      RelativeLayout copyExpertsBody = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsBody == null) {
        break missingId;
      }

      id = R.id.copyExpertsContainer;
      CardView copyExpertsContainer = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsContainer == null) {
        break missingId;
      }

      id = R.id.copyExpertsDescription;
      TextView copyExpertsDescription = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsDescription == null) {
        break missingId;
      }

      // Each description has its own check, so a layout with only one of the two still fails at
      // the second.
      id = R.id.copyExpertsDescription2;
      TextView copyExpertsDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsDescription2 == null) {
        break missingId;
      }

      id = R.id.copyExpertsDiscountValue;
      TextView copyExpertsDiscountValue = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsDiscountValue == null) {
        break missingId;
      }

      id = R.id.copyExpertsHeader;
      RelativeLayout copyExpertsHeader = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsHeader == null) {
        break missingId;
      }

      id = R.id.copyExpertsImage;
      ImageView copyExpertsImage = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsImage == null) {
        break missingId;
      }

      id = R.id.copyExpertsLabel;
      TextView copyExpertsLabel = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsLabel == null) {
        break missingId;
      }

      id = R.id.copyExpertsOnePayTip;
      TextView copyExpertsOnePayTip = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsOnePayTip == null) {
        break missingId;
      }

      id = R.id.copyExpertsPriceButton;
      TextView copyExpertsPriceButton = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsPriceButton == null) {
        break missingId;
      }

      id = R.id.copyExpertsPriceCurrency;
      TextView copyExpertsPriceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsPriceCurrency == null) {
        break missingId;
      }

      id = R.id.copyExpertsPurchaseButton;
      LinearLayout copyExpertsPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsPurchaseButton == null) {
        break missingId;
      }

      // The purchase container is checked after the purchase button, so a layout missing both
      // reports the button's id.
      id = R.id.copyExpertsPurchaseContainer;
      RelativeLayout copyExpertsPurchaseContainer = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsPurchaseContainer == null) {
        break missingId;
      }

      id = R.id.copyExpertsPurchasedButton;
      LinearLayout copyExpertsPurchasedButton = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsPurchasedButton == null) {
        break missingId;
      }

      id = R.id.copyExpertsSavingsValue;
      TextView copyExpertsSavingsValue = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsSavingsValue == null) {
        break missingId;
      }

      id = R.id.copyExpertsSeeMore;
      TextView copyExpertsSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsSeeMore == null) {
        break missingId;
      }

      // The tab layout lookup expects a Material TabLayout; a plain view with this id passes the
      // null check only to fail on the cast.
      id = R.id.copyExpertsTabLayout;
      TabLayout copyExpertsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsTabLayout == null) {
        break missingId;
      }

      id = R.id.copyExpertsTipsContainer;
      LinearLayout copyExpertsTipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsTipsContainer == null) {
        break missingId;
      }

      id = R.id.copyExpertsTrialTip;
      TextView copyExpertsTrialTip = ViewBindings.findChildViewById(rootView, id);
      if (copyExpertsTrialTip == null) {
        break missingId;
      }

      // The copySignals lookups mirror copyExperts one for one. A member added to one group needs
      // its own lookup here, as well as its own constructor parameter and field.
      id = R.id.copySignalsBody;
      RelativeLayout copySignalsBody = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsBody == null) {
        break missingId;
      }

      id = R.id.copySignalsContainer;
      CardView copySignalsContainer = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsContainer == null) {
        break missingId;
      }

      id = R.id.copySignalsDescription;
      TextView copySignalsDescription = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsDescription == null) {
        break missingId;
      }

      id = R.id.copySignalsDescription2;
      TextView copySignalsDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsDescription2 == null) {
        break missingId;
      }

      id = R.id.copySignalsDiscountValue;
      TextView copySignalsDiscountValue = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsDiscountValue == null) {
        break missingId;
      }

      id = R.id.copySignalsHeader;
      RelativeLayout copySignalsHeader = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsHeader == null) {
        break missingId;
      }

      id = R.id.copySignalsImage;
      ImageView copySignalsImage = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsImage == null) {
        break missingId;
      }

      id = R.id.copySignalsLabel;
      TextView copySignalsLabel = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsLabel == null) {
        break missingId;
      }

      id = R.id.copySignalsOnePayTip;
      TextView copySignalsOnePayTip = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsOnePayTip == null) {
        break missingId;
      }

      id = R.id.copySignalsPriceButton;
      TextView copySignalsPriceButton = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsPriceButton == null) {
        break missingId;
      }

      id = R.id.copySignalsPriceCurrency;
      TextView copySignalsPriceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsPriceCurrency == null) {
        break missingId;
      }

      id = R.id.copySignalsPurchaseButton;
      LinearLayout copySignalsPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsPurchaseButton == null) {
        break missingId;
      }

      id = R.id.copySignalsPurchaseContainer;
      RelativeLayout copySignalsPurchaseContainer = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsPurchaseContainer == null) {
        break missingId;
      }

      id = R.id.copySignalsPurchasedButton;
      LinearLayout copySignalsPurchasedButton = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsPurchasedButton == null) {
        break missingId;
      }

      id = R.id.copySignalsSavingsValue;
      TextView copySignalsSavingsValue = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsSavingsValue == null) {
        break missingId;
      }

      id = R.id.copySignalsSeeMore;
      TextView copySignalsSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsSeeMore == null) {
        break missingId;
      }

      id = R.id.copySignalsTabLayout;
      TabLayout copySignalsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsTabLayout == null) {
        break missingId;
      }

      id = R.id.copySignalsTipsContainer;
      LinearLayout copySignalsTipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsTipsContainer == null) {
        break missingId;
      }

      id = R.id.copySignalsTrialTip;
      TextView copySignalsTrialTip = ViewBindings.findChildViewById(rootView, id);
      if (copySignalsTrialTip == null) {
        break missingId;
      }

      // The included layout's root is fetched as a plain View because its type is handled by its
      // own binding class. This null check covers only the include itself, not the views inside
      // it.
      id = R.id.emptyView;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Hands the included root to the nested binding's bind, which looks up that layout's
      // children. There is no try or catch around it, so whatever that call throws passes straight
      // out of this method.
      EmptyViewLayout2Binding binding_emptyView = EmptyViewLayout2Binding.bind(emptyView);

      id = R.id.linkedEmailText;
      TextView linkedEmailText = ViewBindings.findChildViewById(rootView, id);
      if (linkedEmailText == null) {
        break missingId;
      }

      id = R.id.loadingView;
      // Same pattern as emptyView, for the loading include.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Runs after emptyView's nested bind, so a problem inside the empty-view include surfaces
      // before any problem inside this one.
      LoadingViewLayout2Binding binding_loadingView = LoadingViewLayout2Binding.bind(loadingView);

      id = R.id.manageSubsButton;
      TextView manageSubsButton = ViewBindings.findChildViewById(rootView, id);
      if (manageSubsButton == null) {
        break missingId;
      }

      id = R.id.mediumIcon;
      ImageView mediumIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediumIcon == null) {
        break missingId;
      }

      id = R.id.moreInfoText;
      TextView moreInfoText = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoText == null) {
        break missingId;
      }

      id = R.id.moreInfoView;
      LinearLayout moreInfoView = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoView == null) {
        break missingId;
      }

      // ordNotif lookups, the third full group, in the same member order as copyExperts.
      id = R.id.ordNotifBody;
      RelativeLayout ordNotifBody = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifBody == null) {
        break missingId;
      }

      id = R.id.ordNotifContainer;
      CardView ordNotifContainer = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifContainer == null) {
        break missingId;
      }

      id = R.id.ordNotifDescription;
      TextView ordNotifDescription = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifDescription == null) {
        break missingId;
      }

      id = R.id.ordNotifDescription2;
      TextView ordNotifDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifDescription2 == null) {
        break missingId;
      }

      id = R.id.ordNotifDiscountValue;
      TextView ordNotifDiscountValue = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifDiscountValue == null) {
        break missingId;
      }

      id = R.id.ordNotifHeader;
      RelativeLayout ordNotifHeader = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifHeader == null) {
        break missingId;
      }

      id = R.id.ordNotifImage;
      ImageView ordNotifImage = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifImage == null) {
        break missingId;
      }

      id = R.id.ordNotifLabel;
      TextView ordNotifLabel = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifLabel == null) {
        break missingId;
      }

      id = R.id.ordNotifOnePayTip;
      TextView ordNotifOnePayTip = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifOnePayTip == null) {
        break missingId;
      }

      id = R.id.ordNotifPriceButton;
      TextView ordNotifPriceButton = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifPriceButton == null) {
        break missingId;
      }

      id = R.id.ordNotifPriceCurrency;
      TextView ordNotifPriceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifPriceCurrency == null) {
        break missingId;
      }

      id = R.id.ordNotifPurchaseButton;
      LinearLayout ordNotifPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifPurchaseButton == null) {
        break missingId;
      }

      id = R.id.ordNotifPurchaseContainer;
      RelativeLayout ordNotifPurchaseContainer = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifPurchaseContainer == null) {
        break missingId;
      }

      id = R.id.ordNotifPurchasedButton;
      LinearLayout ordNotifPurchasedButton = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifPurchasedButton == null) {
        break missingId;
      }

      id = R.id.ordNotifSavingsValue;
      TextView ordNotifSavingsValue = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifSavingsValue == null) {
        break missingId;
      }

      id = R.id.ordNotifSeeMore;
      TextView ordNotifSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifSeeMore == null) {
        break missingId;
      }

      id = R.id.ordNotifTabLayout;
      TabLayout ordNotifTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifTabLayout == null) {
        break missingId;
      }

      id = R.id.ordNotifTipsContainer;
      LinearLayout ordNotifTipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifTipsContainer == null) {
        break missingId;
      }

      id = R.id.ordNotifTrialTip;
      TextView ordNotifTrialTip = ViewBindings.findChildViewById(rootView, id);
      if (ordNotifTrialTip == null) {
        break missingId;
      }

      id = R.id.productsContainerView;
      LinearLayout productsContainerView = ViewBindings.findChildViewById(rootView, id);
      if (productsContainerView == null) {
        break missingId;
      }

      id = R.id.profileView;
      RelativeLayout profileView = ViewBindings.findChildViewById(rootView, id);
      if (profileView == null) {
        break missingId;
      }

      // The top-level tab layout is checked before the tbEP1 group, so its absence is reported
      // ahead of any tbEP1 id.
      id = R.id.purchaseTypeTabLayout;
      TabLayout purchaseTypeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (purchaseTypeTabLayout == null) {
        break missingId;
      }

      id = R.id.storeHeaderView;
      LinearLayout storeHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (storeHeaderView == null) {
        break missingId;
      }

      id = R.id.subscriptionLabel;
      TextView subscriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionLabel == null) {
        break missingId;
      }

      // The tbEP1 lookups skip container, header, image, label and tab layout, matching its
      // fields. Layout ids under those names, if present, are simply ignored.
      id = R.id.tbEP1Body;
      RelativeLayout tbEP1Body = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1Body == null) {
        break missingId;
      }

      id = R.id.tbEP1Description;
      TextView tbEP1Description = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1Description == null) {
        break missingId;
      }

      id = R.id.tbEP1Description2;
      TextView tbEP1Description2 = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1Description2 == null) {
        break missingId;
      }

      id = R.id.tbEP1DiscountValue;
      TextView tbEP1DiscountValue = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1DiscountValue == null) {
        break missingId;
      }

      id = R.id.tbEP1OnePayTip;
      TextView tbEP1OnePayTip = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1OnePayTip == null) {
        break missingId;
      }

      id = R.id.tbEP1PriceButton;
      TextView tbEP1PriceButton = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1PriceButton == null) {
        break missingId;
      }

      id = R.id.tbEP1PriceCurrency;
      TextView tbEP1PriceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1PriceCurrency == null) {
        break missingId;
      }

      id = R.id.tbEP1PurchaseButton;
      LinearLayout tbEP1PurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1PurchaseButton == null) {
        break missingId;
      }

      // As in the full groups, the container comes after the purchase button in lookup order.
      id = R.id.tbEP1PurchaseContainer;
      RelativeLayout tbEP1PurchaseContainer = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1PurchaseContainer == null) {
        break missingId;
      }

      id = R.id.tbEP1PurchasedButton;
      LinearLayout tbEP1PurchasedButton = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1PurchasedButton == null) {
        break missingId;
      }

      id = R.id.tbEP1SavingsValue;
      TextView tbEP1SavingsValue = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1SavingsValue == null) {
        break missingId;
      }

      id = R.id.tbEP1SeeMore;
      TextView tbEP1SeeMore = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1SeeMore == null) {
        break missingId;
      }

      id = R.id.tbEP1TipsContainer;
      LinearLayout tbEP1TipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1TipsContainer == null) {
        break missingId;
      }

      id = R.id.tbEP1TrialTip;
      TextView tbEP1TrialTip = ViewBindings.findChildViewById(rootView, id);
      if (tbEP1TrialTip == null) {
        break missingId;
      }

      // selreTro lookups, the last group. Its ids are searched only after every tbEP1 id has been
      // found.
      id = R.id.selreTroBody;
      RelativeLayout selreTroBody = ViewBindings.findChildViewById(rootView, id);
      if (selreTroBody == null) {
        break missingId;
      }

      id = R.id.selreTroContainer;
      CardView selreTroContainer = ViewBindings.findChildViewById(rootView, id);
      if (selreTroContainer == null) {
        break missingId;
      }

      id = R.id.selreTroDescription;
      TextView selreTroDescription = ViewBindings.findChildViewById(rootView, id);
      if (selreTroDescription == null) {
        break missingId;
      }

      id = R.id.selreTroDescription2;
      TextView selreTroDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (selreTroDescription2 == null) {
        break missingId;
      }

      id = R.id.selreTroDiscountValue;
      TextView selreTroDiscountValue = ViewBindings.findChildViewById(rootView, id);
      if (selreTroDiscountValue == null) {
        break missingId;
      }

      id = R.id.selreTroHeader;
      RelativeLayout selreTroHeader = ViewBindings.findChildViewById(rootView, id);
      if (selreTroHeader == null) {
        break missingId;
      }

      id = R.id.selreTroImage;
      ImageView selreTroImage = ViewBindings.findChildViewById(rootView, id);
      if (selreTroImage == null) {
        break missingId;
      }

      id = R.id.selreTroLabel;
      TextView selreTroLabel = ViewBindings.findChildViewById(rootView, id);
      if (selreTroLabel == null) {
        break missingId;
      }

      id = R.id.selreTroOnePayTip;
      TextView selreTroOnePayTip = ViewBindings.findChildViewById(rootView, id);
      if (selreTroOnePayTip == null) {
        break missingId;
      }

      id = R.id.selreTroPriceButton;
      TextView selreTroPriceButton = ViewBindings.findChildViewById(rootView, id);
      if (selreTroPriceButton == null) {
        break missingId;
      }

      id = R.id.selreTroPriceCurrency;
      TextView selreTroPriceCurrency = ViewBindings.findChildViewById(rootView, id);
      if (selreTroPriceCurrency == null) {
        break missingId;
      }

      id = R.id.selreTroPurchaseButton;
      LinearLayout selreTroPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (selreTroPurchaseButton == null) {
        break missingId;
      }

      id = R.id.selreTroPurchaseContainer;
      RelativeLayout selreTroPurchaseContainer = ViewBindings.findChildViewById(rootView, id);
      if (selreTroPurchaseContainer == null) {
        break missingId;
      }

      id = R.id.selreTroPurchasedButton;
      LinearLayout selreTroPurchasedButton = ViewBindings.findChildViewById(rootView, id);
      if (selreTroPurchasedButton == null) {
        break missingId;
      }

      id = R.id.selreTroSavingsValue;
      TextView selreTroSavingsValue = ViewBindings.findChildViewById(rootView, id);
      if (selreTroSavingsValue == null) {
        break missingId;
      }

      id = R.id.selreTroSeeMore;
      TextView selreTroSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (selreTroSeeMore == null) {
        break missingId;
      }

      // The last TabLayout lookup in bind; like the others, it fails with ClassCastException if
      // the id belongs to some other view class.
      id = R.id.selreTroTabLayout;
      TabLayout selreTroTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (selreTroTabLayout == null) {
        break missingId;
      }

      id = R.id.selreTroTipsContainer;
      LinearLayout selreTroTipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (selreTroTipsContainer == null) {
        break missingId;
      }

      id = R.id.selreTroTrialTip;
      TextView selreTroTrialTip = ViewBindings.findChildViewById(rootView, id);
      if (selreTroTrialTip == null) {
        break missingId;
      }

      // The remaining top-level views are checked last, so their absence is reported only when
      // every grouped view exists.
      id = R.id.trialEndInfo;
      TextView trialEndInfo = ViewBindings.findChildViewById(rootView, id);
      if (trialEndInfo == null) {
        break missingId;
      }

      id = R.id.tutorialIcon;
      ImageView tutorialIcon = ViewBindings.findChildViewById(rootView, id);
      if (tutorialIcon == null) {
        break missingId;
      }

      id = R.id.webIcon;
      ImageView webIcon = ViewBindings.findChildViewById(rootView, id);
      if (webIcon == null) {
        break missingId;
      }

      // youtubeIcon is the final lookup, so its id is reported missing only when every earlier id
      // was found.
      id = R.id.youtubeIcon;
      ImageView youtubeIcon = ViewBindings.findChildViewById(rootView, id);
      if (youtubeIcon == null) {
        break missingId;
      }

      // Reached only if no lookup broke out. The cast of rootView to RelativeLayout is unchecked
      // until this point. The arguments must follow the constructor's parameter order exactly,
      // with the two nested bindings passed in place of the raw included views.
      return new FragmentNewReducedStoreListV2RdBinding((RelativeLayout) rootView, bottomAffiliateTip,
          bottomAffiliateTipSeparator, bottomAffiliateView, bottomProfileView, copyExpertsBody,
          copyExpertsContainer, copyExpertsDescription, copyExpertsDescription2,
          copyExpertsDiscountValue, copyExpertsHeader, copyExpertsImage, copyExpertsLabel,
          copyExpertsOnePayTip, copyExpertsPriceButton, copyExpertsPriceCurrency,
          copyExpertsPurchaseButton, copyExpertsPurchaseContainer, copyExpertsPurchasedButton,
          copyExpertsSavingsValue, copyExpertsSeeMore, copyExpertsTabLayout, copyExpertsTipsContainer,
          copyExpertsTrialTip, copySignalsBody, copySignalsContainer, copySignalsDescription,
          copySignalsDescription2, copySignalsDiscountValue, copySignalsHeader, copySignalsImage,
          copySignalsLabel, copySignalsOnePayTip, copySignalsPriceButton, copySignalsPriceCurrency,
          copySignalsPurchaseButton, copySignalsPurchaseContainer, copySignalsPurchasedButton,
          copySignalsSavingsValue, copySignalsSeeMore, copySignalsTabLayout,
          copySignalsTipsContainer, copySignalsTrialTip, binding_emptyView, linkedEmailText,
          binding_loadingView, manageSubsButton, mediumIcon, moreInfoText, moreInfoView, ordNotifBody,
          ordNotifContainer, ordNotifDescription, ordNotifDescription2, ordNotifDiscountValue,
          ordNotifHeader, ordNotifImage, ordNotifLabel, ordNotifOnePayTip, ordNotifPriceButton,
          ordNotifPriceCurrency, ordNotifPurchaseButton, ordNotifPurchaseContainer,
          ordNotifPurchasedButton, ordNotifSavingsValue, ordNotifSeeMore, ordNotifTabLayout,
          ordNotifTipsContainer, ordNotifTrialTip, productsContainerView, profileView,
          purchaseTypeTabLayout, storeHeaderView, subscriptionLabel, tbEP1Body, tbEP1Description,
          tbEP1Description2, tbEP1DiscountValue, tbEP1OnePayTip, tbEP1PriceButton, tbEP1PriceCurrency,
          tbEP1PurchaseButton, tbEP1PurchaseContainer, tbEP1PurchasedButton, tbEP1SavingsValue,
          tbEP1SeeMore, tbEP1TipsContainer, tbEP1TrialTip, selreTroBody, selreTroContainer,
          selreTroDescription, selreTroDescription2, selreTroDiscountValue, selreTroHeader,
          selreTroImage, selreTroLabel, selreTroOnePayTip, selreTroPriceButton,
          selreTroPriceCurrency, selreTroPurchaseButton, selreTroPurchaseContainer,
          selreTroPurchasedButton, selreTroSavingsValue, selreTroSeeMore, selreTroTabLayout,
          selreTroTipsContainer, selreTroTrialTip, trialEndInfo, tutorialIcon, webIcon,
          youtubeIcon);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full resource name,
    // of the form package:id/entry, such as package:id/bottomAffiliateTipSeparator in the example
    // above, so the message names the view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The view is reported through a NullPointerException, so bind never returns an instance with
    // a null field. Any caller that wants to recover must catch this exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
