/*
 * Keeps direct references to the views of one row built from R.layout.ctsg_copier_info_row, so
 * callers can reach each child without running their own lookups. Both inflate methods build the
 * view tree and pass its root to bind. bind finds each required child by id in a fixed order and
 * hands them all to the private constructor. bind either returns a binding whose fields are all
 * non-null or throws at the first id it cannot find, so a partly filled binding is never returned.
 * The root is stored twice, as rootView for getRoot and as containerView.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvelio.forbittrex.R;

/**
 * Every field is final and is set only by the private constructor, and bind is the only caller of
 * that constructor. Instances are therefore obtained only through bind or the two inflate methods,
 * and their references never change afterwards.
 */
public final class CtsgCopierInfoRowBinding implements ViewBinding {
  /**
   * This is the object getRoot returns. bind fills it by casting the view it was given to
   * RelativeLayout, so a root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public child field, this is non-null once bind returns. If the view under
   * R.id.alias exists but is not a TextView, bind fails with ClassCastException at its assignment
   * instead of storing it.
   */
  @NonNull
  public final TextView alias;

  @NonNull
  public final TextView apiKeyShortValue;

  /**
   * The type is ImageView, so bind requires the view under R.id.apiKeyStatusImage to be an
   * ImageView or a subclass. The same holds for the three other ImageView fields.
   */
  @NonNull
  public final ImageView apiKeyStatusImage;

  @NonNull
  public final TextView apiKeyTitle;

  /**
   * The type is LinearLayout, so a layout change that gives R.id.balanceParamView a different
   * container type makes bind throw ClassCastException rather than return.
   */
  @NonNull
  public final LinearLayout balanceParamView;

  @NonNull
  public final TextView balancePerTradeParamTitle;

  @NonNull
  public final TextView balancePerTradeParamValue;

  @NonNull
  public final TextView configButton;

  /**
   * The type is plain View, so bind accepts any view class under R.id.configHeaderSeparator.
   * Callers get only View methods here unless they cast it themselves.
   */
  @NonNull
  public final View configHeaderSeparator;

  @NonNull
  public final RelativeLayout configValueContainer;

  @NonNull
  public final TextView configureUserButton;

  /**
   * This is the same object as rootView. bind never looks up a child for it and passes the cast
   * root in this slot too, so any change made through this field affects the whole row.
   */
  @NonNull
  public final RelativeLayout containerView;

  @NonNull
  public final LinearLayout enabledContainerView;

  /**
   * Like configHeaderSeparator, this is typed plain View, so any view class under
   * R.id.enabledSeparator satisfies bind.
   */
  @NonNull
  public final View enabledSeparator;

  @NonNull
  public final ImageView extraInfoButton;

  @NonNull
  public final RelativeLayout indicatorsContainer;

  @NonNull
  public final TextView isPausedLabel;

  @NonNull
  public final TextView isVirtualLabel;

  @NonNull
  public final TextView leverageParamTitle;

  @NonNull
  public final TextView leverageParamValue;

  @NonNull
  public final LinearLayout leverageParamView;

  @NonNull
  public final ImageView masterAccountImage;

  @NonNull
  public final TextView masterAlias;

  /**
   * Unlike the two View-typed separators, this one is a TextView. The view under
   * R.id.masterK5LabelSeparator must therefore be a TextView or a subclass, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final TextView masterK5LabelSeparator;

  @NonNull
  public final TextView masterK5LabelValue;

  @NonNull
  public final RelativeLayout masterUserValueView;

  @NonNull
  public final LinearLayout nProfitContainer;

  @NonNull
  public final TextView nProfitTitle;

  @NonNull
  public final TextView nProfitValue;

  @NonNull
  public final LinearLayout nROEContainer;

  @NonNull
  public final TextView nROETitle;

  @NonNull
  public final TextView nROEValue;

  /**
   * The type is RelativeLayout, so bind requires the view under R.id.noUserConfigContainer to be a
   * RelativeLayout or a subclass. noUserConfigEmptyText is a separate TextView field.
   */
  @NonNull
  public final RelativeLayout noUserConfigContainer;

  @NonNull
  public final TextView noUserConfigEmptyText;

  @NonNull
  public final LinearLayout numPositionsContainer;

  @NonNull
  public final TextView numPositionsTitle;

  @NonNull
  public final TextView numPositionsValue;

  @NonNull
  public final LinearLayout openProfitContainer;

  @NonNull
  public final TextView openProfitTitle;

  @NonNull
  public final TextView openProfitValue;

  @NonNull
  public final TextView seeMasterDetailButton;

  /**
   * The type is RelativeLayout, not TextView, so bind requires a RelativeLayout or subclass under
   * R.id.seeOrdersButton. seePositionsButton has the same rule.
   */
  @NonNull
  public final RelativeLayout seeOrdersButton;

  @NonNull
  public final TextView seeOrdersLabel;

  @NonNull
  public final RelativeLayout seePositionsButton;

  @NonNull
  public final TextView seePositionsLabel;

  @NonNull
  public final TextView tradingModeSeparator;

  @NonNull
  public final TextView tradingModeValue;

  @NonNull
  public final ImageView userAccountImage;

  @NonNull
  public final LinearLayout userApiHeader;

  @NonNull
  public final RelativeLayout userConfigHeaderView;

  @NonNull
  public final LinearLayout userConfigValueContainerView;

  @NonNull
  public final LinearLayout userConfigView;

  @NonNull
  public final LinearLayout userParamsContainer;

  @NonNull
  public final LinearLayout winRateContainer;

  @NonNull
  public final TextView winRateTitle;

  @NonNull
  public final TextView winRateValue;

  /**
   * The root comes first, then the children in case-sensitive name order, with containerView
   * receiving the root again in its slot. Many parameters share a type, so two swapped arguments
   * of the same type still compile. Any edit here must stay aligned, position by position, with
   * the argument list in bind.
   */
  private CtsgCopierInfoRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView alias,
      @NonNull TextView apiKeyShortValue, @NonNull ImageView apiKeyStatusImage,
      @NonNull TextView apiKeyTitle, @NonNull LinearLayout balanceParamView,
      @NonNull TextView balancePerTradeParamTitle, @NonNull TextView balancePerTradeParamValue,
      @NonNull TextView configButton, @NonNull View configHeaderSeparator,
      @NonNull RelativeLayout configValueContainer, @NonNull TextView configureUserButton,
      @NonNull RelativeLayout containerView, @NonNull LinearLayout enabledContainerView,
      @NonNull View enabledSeparator, @NonNull ImageView extraInfoButton,
      @NonNull RelativeLayout indicatorsContainer, @NonNull TextView isPausedLabel,
      @NonNull TextView isVirtualLabel, @NonNull TextView leverageParamTitle,
      @NonNull TextView leverageParamValue, @NonNull LinearLayout leverageParamView,
      @NonNull ImageView masterAccountImage, @NonNull TextView masterAlias,
      @NonNull TextView masterK5LabelSeparator, @NonNull TextView masterK5LabelValue,
      @NonNull RelativeLayout masterUserValueView, @NonNull LinearLayout nProfitContainer,
      @NonNull TextView nProfitTitle, @NonNull TextView nProfitValue,
      @NonNull LinearLayout nROEContainer, @NonNull TextView nROETitle,
      @NonNull TextView nROEValue, @NonNull RelativeLayout noUserConfigContainer,
      @NonNull TextView noUserConfigEmptyText, @NonNull LinearLayout numPositionsContainer,
      @NonNull TextView numPositionsTitle, @NonNull TextView numPositionsValue,
      @NonNull LinearLayout openProfitContainer, @NonNull TextView openProfitTitle,
      @NonNull TextView openProfitValue, @NonNull TextView seeMasterDetailButton,
      @NonNull RelativeLayout seeOrdersButton, @NonNull TextView seeOrdersLabel,
      @NonNull RelativeLayout seePositionsButton, @NonNull TextView seePositionsLabel,
      @NonNull TextView tradingModeSeparator, @NonNull TextView tradingModeValue,
      @NonNull ImageView userAccountImage, @NonNull LinearLayout userApiHeader,
      @NonNull RelativeLayout userConfigHeaderView,
      @NonNull LinearLayout userConfigValueContainerView, @NonNull LinearLayout userConfigView,
      @NonNull LinearLayout userParamsContainer, @NonNull LinearLayout winRateContainer,
      @NonNull TextView winRateTitle, @NonNull TextView winRateValue) {
    // The constructor only assigns and checks nothing. Non-null fields depend entirely on bind
    // having already rejected every missing view before calling it.
    this.rootView = rootView;
    this.alias = alias;
    this.apiKeyShortValue = apiKeyShortValue;
    this.apiKeyStatusImage = apiKeyStatusImage;
    this.apiKeyTitle = apiKeyTitle;
    this.balanceParamView = balanceParamView;
    this.balancePerTradeParamTitle = balancePerTradeParamTitle;
    this.balancePerTradeParamValue = balancePerTradeParamValue;
    this.configButton = configButton;
    this.configHeaderSeparator = configHeaderSeparator;
    this.configValueContainer = configValueContainer;
    this.configureUserButton = configureUserButton;
    this.containerView = containerView;
    this.enabledContainerView = enabledContainerView;
    this.enabledSeparator = enabledSeparator;
    this.extraInfoButton = extraInfoButton;
    this.indicatorsContainer = indicatorsContainer;
    this.isPausedLabel = isPausedLabel;
    this.isVirtualLabel = isVirtualLabel;
    this.leverageParamTitle = leverageParamTitle;
    this.leverageParamValue = leverageParamValue;
    this.leverageParamView = leverageParamView;
    this.masterAccountImage = masterAccountImage;
    this.masterAlias = masterAlias;
    this.masterK5LabelSeparator = masterK5LabelSeparator;
    this.masterK5LabelValue = masterK5LabelValue;
    this.masterUserValueView = masterUserValueView;
    this.nProfitContainer = nProfitContainer;
    this.nProfitTitle = nProfitTitle;
    this.nProfitValue = nProfitValue;
    this.nROEContainer = nROEContainer;
    this.nROETitle = nROETitle;
    this.nROEValue = nROEValue;
    this.noUserConfigContainer = noUserConfigContainer;
    this.noUserConfigEmptyText = noUserConfigEmptyText;
    this.numPositionsContainer = numPositionsContainer;
    this.numPositionsTitle = numPositionsTitle;
    this.numPositionsValue = numPositionsValue;
    this.openProfitContainer = openProfitContainer;
    this.openProfitTitle = openProfitTitle;
    this.openProfitValue = openProfitValue;
    this.seeMasterDetailButton = seeMasterDetailButton;
    this.seeOrdersButton = seeOrdersButton;
    this.seeOrdersLabel = seeOrdersLabel;
    this.seePositionsButton = seePositionsButton;
    this.seePositionsLabel = seePositionsLabel;
    this.tradingModeSeparator = tradingModeSeparator;
    this.tradingModeValue = tradingModeValue;
    this.userAccountImage = userAccountImage;
    this.userApiHeader = userApiHeader;
    this.userConfigHeaderView = userConfigHeaderView;
    this.userConfigValueContainerView = userConfigValueContainerView;
    this.userConfigView = userConfigView;
    this.userParamsContainer = userParamsContainer;
    this.winRateContainer = winRateContainer;
    this.winRateTitle = winRateTitle;
    this.winRateValue = winRateValue;
  }

  /**
   * This satisfies the ViewBinding contract. The returned view is the one the inflate methods
   * produced, and it is the view a caller must add to its own hierarchy when it did not ask
   * inflate to attach it.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CtsgCopierInfoRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means root-level layout attributes in the layout have no container to
    // be resolved against. The caller must then attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. When attachToParent is true and parent
   * is null, the addView call below throws NullPointerException after inflation.
   */
  @NonNull
  public static CtsgCopierInfoRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the row's own root while still
    // using parent to build its layout parameters. With true, the inflater would return parent
    // instead, and bind would cast and search the wrong view.
    View root = inflater.inflate(R.layout.ctsg_copier_info_row, parent, false);
    // Attaching happens before bind runs. If bind then throws for a missing view, the row has
    // already been added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches below root whether or not it is attached, so the result does not depend on
    // attachToParent.
    return bind(root);
  }

  /**
   * Runs one lookup per child field, except containerView, in the same order as the fields, and
   * stops at the first null. Example: if alias, apiKeyShortValue and apiKeyStatusImage exist but
   * R.id.apiKeyTitle does not, id holds R.id.apiKeyTitle when the block is left. The exception
   * then names that id, and no later views are searched.
   */
  @NonNull
  public static CtsgCopierInfoRowBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block; id then names the missing view.
    int id;
    // Labeled block: each break skips the return and jumps to the error lines after the block.
    // Those lines run only when a lookup returned null, because the success path leaves the method
    // from inside the block.
    missingId: {
      // id is set before each lookup rather than after it. At any break it therefore already names
      // the view that was just not found.
      id = R.id.alias;
      // findChildViewById searches the views below rootView. Its generic result is cast to
      // TextView at this assignment, which is where a view of the wrong type would fail.
      TextView alias = ViewBindings.findChildViewById(rootView, id);
      if (alias == null) {
        break missingId;
      }

      id = R.id.apiKeyShortValue;
      TextView apiKeyShortValue = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyShortValue == null) {
        break missingId;
      }

      id = R.id.apiKeyStatusImage;
      ImageView apiKeyStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyStatusImage == null) {
        break missingId;
      }

      id = R.id.apiKeyTitle;
      TextView apiKeyTitle = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyTitle == null) {
        break missingId;
      }

      // This is the first LinearLayout lookup. A view under this id that is not a LinearLayout
      // throws ClassCastException here, not the NullPointerException reserved for missing views.
      id = R.id.balanceParamView;
      LinearLayout balanceParamView = ViewBindings.findChildViewById(rootView, id);
      if (balanceParamView == null) {
        break missingId;
      }

      id = R.id.balancePerTradeParamTitle;
      TextView balancePerTradeParamTitle = ViewBindings.findChildViewById(rootView, id);
      if (balancePerTradeParamTitle == null) {
        break missingId;
      }

      id = R.id.balancePerTradeParamValue;
      TextView balancePerTradeParamValue = ViewBindings.findChildViewById(rootView, id);
      if (balancePerTradeParamValue == null) {
        break missingId;
      }

      id = R.id.configButton;
      TextView configButton = ViewBindings.findChildViewById(rootView, id);
      if (configButton == null) {
        break missingId;
      }

      // Because the target type is View, this lookup can fail only by returning null, never by a
      // type mismatch.
      id = R.id.configHeaderSeparator;
      View configHeaderSeparator = ViewBindings.findChildViewById(rootView, id);
      if (configHeaderSeparator == null) {
        break missingId;
      }

      id = R.id.configValueContainer;
      RelativeLayout configValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (configValueContainer == null) {
        break missingId;
      }

      id = R.id.configureUserButton;
      TextView configureUserButton = ViewBindings.findChildViewById(rootView, id);
      if (configureUserButton == null) {
        break missingId;
      }

      // Between configureUserButton and this lookup there is no search for containerView, since
      // that field is filled from the root itself.
      id = R.id.enabledContainerView;
      LinearLayout enabledContainerView = ViewBindings.findChildViewById(rootView, id);
      if (enabledContainerView == null) {
        break missingId;
      }

      id = R.id.enabledSeparator;
      View enabledSeparator = ViewBindings.findChildViewById(rootView, id);
      if (enabledSeparator == null) {
        break missingId;
      }

      id = R.id.extraInfoButton;
      ImageView extraInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (extraInfoButton == null) {
        break missingId;
      }

      id = R.id.indicatorsContainer;
      RelativeLayout indicatorsContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorsContainer == null) {
        break missingId;
      }

      id = R.id.isPausedLabel;
      TextView isPausedLabel = ViewBindings.findChildViewById(rootView, id);
      if (isPausedLabel == null) {
        break missingId;
      }

      id = R.id.isVirtualLabel;
      TextView isVirtualLabel = ViewBindings.findChildViewById(rootView, id);
      if (isVirtualLabel == null) {
        break missingId;
      }

      id = R.id.leverageParamTitle;
      TextView leverageParamTitle = ViewBindings.findChildViewById(rootView, id);
      if (leverageParamTitle == null) {
        break missingId;
      }

      id = R.id.leverageParamValue;
      TextView leverageParamValue = ViewBindings.findChildViewById(rootView, id);
      if (leverageParamValue == null) {
        break missingId;
      }

      id = R.id.leverageParamView;
      LinearLayout leverageParamView = ViewBindings.findChildViewById(rootView, id);
      if (leverageParamView == null) {
        break missingId;
      }

      id = R.id.masterAccountImage;
      ImageView masterAccountImage = ViewBindings.findChildViewById(rootView, id);
      if (masterAccountImage == null) {
        break missingId;
      }

      id = R.id.masterAlias;
      TextView masterAlias = ViewBindings.findChildViewById(rootView, id);
      if (masterAlias == null) {
        break missingId;
      }

      id = R.id.masterK5LabelSeparator;
      TextView masterK5LabelSeparator = ViewBindings.findChildViewById(rootView, id);
      if (masterK5LabelSeparator == null) {
        break missingId;
      }

      id = R.id.masterK5LabelValue;
      TextView masterK5LabelValue = ViewBindings.findChildViewById(rootView, id);
      if (masterK5LabelValue == null) {
        break missingId;
      }

      id = R.id.masterUserValueView;
      RelativeLayout masterUserValueView = ViewBindings.findChildViewById(rootView, id);
      if (masterUserValueView == null) {
        break missingId;
      }

      id = R.id.nProfitContainer;
      LinearLayout nProfitContainer = ViewBindings.findChildViewById(rootView, id);
      if (nProfitContainer == null) {
        break missingId;
      }

      id = R.id.nProfitTitle;
      TextView nProfitTitle = ViewBindings.findChildViewById(rootView, id);
      if (nProfitTitle == null) {
        break missingId;
      }

      id = R.id.nProfitValue;
      TextView nProfitValue = ViewBindings.findChildViewById(rootView, id);
      if (nProfitValue == null) {
        break missingId;
      }

      id = R.id.nROEContainer;
      LinearLayout nROEContainer = ViewBindings.findChildViewById(rootView, id);
      if (nROEContainer == null) {
        break missingId;
      }

      id = R.id.nROETitle;
      TextView nROETitle = ViewBindings.findChildViewById(rootView, id);
      if (nROETitle == null) {
        break missingId;
      }

      id = R.id.nROEValue;
      TextView nROEValue = ViewBindings.findChildViewById(rootView, id);
      if (nROEValue == null) {
        break missingId;
      }

      id = R.id.noUserConfigContainer;
      RelativeLayout noUserConfigContainer = ViewBindings.findChildViewById(rootView, id);
      if (noUserConfigContainer == null) {
        break missingId;
      }

      id = R.id.noUserConfigEmptyText;
      TextView noUserConfigEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (noUserConfigEmptyText == null) {
        break missingId;
      }

      id = R.id.numPositionsContainer;
      LinearLayout numPositionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (numPositionsContainer == null) {
        break missingId;
      }

      id = R.id.numPositionsTitle;
      TextView numPositionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (numPositionsTitle == null) {
        break missingId;
      }

      id = R.id.numPositionsValue;
      TextView numPositionsValue = ViewBindings.findChildViewById(rootView, id);
      if (numPositionsValue == null) {
        break missingId;
      }

      id = R.id.openProfitContainer;
      LinearLayout openProfitContainer = ViewBindings.findChildViewById(rootView, id);
      if (openProfitContainer == null) {
        break missingId;
      }

      id = R.id.openProfitTitle;
      TextView openProfitTitle = ViewBindings.findChildViewById(rootView, id);
      if (openProfitTitle == null) {
        break missingId;
      }

      id = R.id.openProfitValue;
      TextView openProfitValue = ViewBindings.findChildViewById(rootView, id);
      if (openProfitValue == null) {
        break missingId;
      }

      id = R.id.seeMasterDetailButton;
      TextView seeMasterDetailButton = ViewBindings.findChildViewById(rootView, id);
      if (seeMasterDetailButton == null) {
        break missingId;
      }

      // The lookup is cast to RelativeLayout, matching the field type. Changing the layout element
      // to a Button would make bind fail here.
      id = R.id.seeOrdersButton;
      RelativeLayout seeOrdersButton = ViewBindings.findChildViewById(rootView, id);
      if (seeOrdersButton == null) {
        break missingId;
      }

      id = R.id.seeOrdersLabel;
      TextView seeOrdersLabel = ViewBindings.findChildViewById(rootView, id);
      if (seeOrdersLabel == null) {
        break missingId;
      }

      id = R.id.seePositionsButton;
      RelativeLayout seePositionsButton = ViewBindings.findChildViewById(rootView, id);
      if (seePositionsButton == null) {
        break missingId;
      }

      id = R.id.seePositionsLabel;
      TextView seePositionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (seePositionsLabel == null) {
        break missingId;
      }

      id = R.id.tradingModeSeparator;
      TextView tradingModeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tradingModeSeparator == null) {
        break missingId;
      }

      id = R.id.tradingModeValue;
      TextView tradingModeValue = ViewBindings.findChildViewById(rootView, id);
      if (tradingModeValue == null) {
        break missingId;
      }

      id = R.id.userAccountImage;
      ImageView userAccountImage = ViewBindings.findChildViewById(rootView, id);
      if (userAccountImage == null) {
        break missingId;
      }

      id = R.id.userApiHeader;
      LinearLayout userApiHeader = ViewBindings.findChildViewById(rootView, id);
      if (userApiHeader == null) {
        break missingId;
      }

      id = R.id.userConfigHeaderView;
      RelativeLayout userConfigHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (userConfigHeaderView == null) {
        break missingId;
      }

      id = R.id.userConfigValueContainerView;
      LinearLayout userConfigValueContainerView = ViewBindings.findChildViewById(rootView, id);
      if (userConfigValueContainerView == null) {
        break missingId;
      }

      id = R.id.userConfigView;
      LinearLayout userConfigView = ViewBindings.findChildViewById(rootView, id);
      if (userConfigView == null) {
        break missingId;
      }

      id = R.id.userParamsContainer;
      LinearLayout userParamsContainer = ViewBindings.findChildViewById(rootView, id);
      if (userParamsContainer == null) {
        break missingId;
      }

      id = R.id.winRateContainer;
      LinearLayout winRateContainer = ViewBindings.findChildViewById(rootView, id);
      if (winRateContainer == null) {
        break missingId;
      }

      id = R.id.winRateTitle;
      TextView winRateTitle = ViewBindings.findChildViewById(rootView, id);
      if (winRateTitle == null) {
        break missingId;
      }

      // This is the last lookup. Getting past it means all children were found, and only the root
      // cast in the return can still fail.
      id = R.id.winRateValue;
      TextView winRateValue = ViewBindings.findChildViewById(rootView, id);
      if (winRateValue == null) {
        break missingId;
      }

      // The same cast root is passed as both rootView and containerView. This cast is the only
      // type check on the root and runs after every lookup, so a root that is not a RelativeLayout
      // throws ClassCastException instead of the error below.
      return new CtsgCopierInfoRowBinding((RelativeLayout) rootView, alias, apiKeyShortValue,
          apiKeyStatusImage, apiKeyTitle, balanceParamView, balancePerTradeParamTitle,
          balancePerTradeParamValue, configButton, configHeaderSeparator, configValueContainer,
          configureUserButton, (RelativeLayout) rootView, enabledContainerView, enabledSeparator,
          extraInfoButton, indicatorsContainer, isPausedLabel, isVirtualLabel, leverageParamTitle,
          leverageParamValue, leverageParamView, masterAccountImage, masterAlias,
          masterK5LabelSeparator, masterK5LabelValue, masterUserValueView, nProfitContainer,
          nProfitTitle, nProfitValue, nROEContainer, nROETitle, nROEValue, noUserConfigContainer,
          noUserConfigEmptyText, numPositionsContainer, numPositionsTitle, numPositionsValue,
          openProfitContainer, openProfitTitle, openProfitValue, seeMasterDetailButton,
          seeOrdersButton, seeOrdersLabel, seePositionsButton, seePositionsLabel,
          tradingModeSeparator, tradingModeValue, userAccountImage, userApiHeader,
          userConfigHeaderView, userConfigValueContainerView, userConfigView, userParamsContainer,
          winRateContainer, winRateTitle, winRateValue); }
    // getResourceName turns the integer id into its full resource name, of the form
    // package:id/entry. The message therefore shows which view was missing rather than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException. It passes unchanged through both inflate
    // methods, and no binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
