/*
 * Finds the views of the add-account layout and holds typed references to them, so callers reach
 * each widget without looking it up. Control enters through one of the two inflate overloads,
 * which inflate activity_add_account, or through bind when a view tree already exists, and both
 * paths end in bind. bind looks up every required child by resource id in a fixed order and stops
 * at the first one that is absent, then throws with that id's resource name. An instance therefore
 * exists only when all lookups succeeded. Two children are included layouts, and each is wrapped
 * in its own binding object before construction.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvelio.forbittrex.R;

public final class ActivityAddAccountBinding implements ViewBinding {
  /**
   * Top view of the inflated layout, exposed only through getRoot. bind casts the view it was
   * given to RelativeLayout before storing it here, so a layout whose root is any other type fails
   * with a ClassCastException instead of producing a binding.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view field is final and non-null. The only caller of the private constructor is
   * bind, which checks each lookup result for null first. The references point at the views found
   * at bind time, so if the layout is inflated again, a fresh binding has to be made for the new
   * tree.
   */
  @NonNull
  public final LinearLayout accountHeaderTitleView;

  @NonNull
  public final RelativeLayout accountHeaderView;

  @NonNull
  public final ImageView accountImage;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final LinearLayout apiErrorContainer;

  @NonNull
  public final TextView apiErrorMessage;

  @NonNull
  public final TextView apiErrorTitle;

  @NonNull
  public final LinearLayout apiKeyContainer;

  @NonNull
  public final RelativeLayout apiKeyContainerValue;

  @NonNull
  public final TextView apiKeyGeneralStatus;

  @NonNull
  public final ImageView apiKeyGeneralStatusImage;

  @NonNull
  public final TextView apiKeyPasteButton;

  /**
   * The key, passphrase and secret inputs are plain EditText references. This class neither reads
   * nor writes their text.
   */
  @NonNull
  public final EditText apiKeyTextField;

  @NonNull
  public final TextView apiKeyTitle;

  @NonNull
  public final LinearLayout apiPassphraseContainer;

  @NonNull
  public final RelativeLayout apiPassphraseContainerValue;

  @NonNull
  public final TextView apiPassphrasePasteButton;

  @NonNull
  public final EditText apiPassphraseTextField;

  @NonNull
  public final TextView apiPassphraseTitle;

  @NonNull
  public final LinearLayout apiPermissionsContainer;

  @NonNull
  public final TextView apiPermissionsTitle;

  @NonNull
  public final LinearLayout apiPermissionsValuesContainer;

  @NonNull
  public final LinearLayout apiSecretContainer;

  @NonNull
  public final RelativeLayout apiSecretContainerValue;

  @NonNull
  public final TextView apiSecretPasteButton;

  @NonNull
  public final EditText apiSecretTextField;

  @NonNull
  public final TextView apiSecretTitle;

  @NonNull
  public final LinearLayout apiStatusContainer;

  @NonNull
  public final RelativeLayout apiStatusDetailContainer;

  @NonNull
  public final TextView apiStatusTitle;

  @NonNull
  public final LinearLayout bottomButtonsView;

  /**
   * Holds a binding object for the included error layout, not the raw view. bind finds the
   * include's root by id and passes it to ScBottomSheetErrorLayoutBinding.bind, so the included
   * layout's children are reached through that object's own fields.
   */
  @NonNull
  public final ScBottomSheetErrorLayoutBinding bottomSheetErrorView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView chooseAPIButton;

  @NonNull
  public final LinearLayout chooseAPIContainer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ScrollView containerScroll;

  @NonNull
  public final ImageView editAccountNameButton;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final LinearLayout isBrokerContainer;

  /**
   * Typed as AppCompatCheckBox, so the lookup in bind is assigned to that class. A layout that
   * declared another widget type under this id would fail with a ClassCastException at that
   * assignment, not with the missing-view error.
   */
  @NonNull
  public final AppCompatCheckBox isBrokerEnabledCheckBox;

  @NonNull
  public final TextView isBrokerLabel;

  /**
   * A nested binding like bottomSheetErrorView. The view under R.id.loadingView is wrapped by
   * LoadingViewLayout2Binding.bind before it reaches the constructor.
   */
  @NonNull
  public final LoadingViewLayout2Binding loadingView;

  @NonNull
  public final LinearLayout restrictedIPContainer;

  @NonNull
  public final RelativeLayout restrictedIPListContainerValue;

  @NonNull
  public final TextView restrictedIPListValue;

  @NonNull
  public final TextView restrictedIPTitle;

  @NonNull
  public final TextView restrictedIPTutorialButton;

  @NonNull
  public final TextView restrictedIPsCopyButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final ImageView scanQRButton;

  @NonNull
  public final LinearLayout scanQRContainer;

  @NonNull
  public final TextView scanQRText;

  @NonNull
  public final TextView supportButton;

  @NonNull
  public final LinearLayout switchAccountContainer;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final TextView tutorialButton;

  @NonNull
  public final TextView updateCredentialsTip;

  /**
   * Private, so bind is the only way to build an instance, and that is what guarantees the
   * non-null fields. Arguments are matched by position, and many neighbours share a type, such as
   * the long run of TextView parameters. Reordering either this list or the call in bind still
   * compiles but wires widgets to the wrong fields.
   */
  private ActivityAddAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout accountHeaderTitleView, @NonNull RelativeLayout accountHeaderView,
      @NonNull ImageView accountImage, @NonNull TextView accountTitle,
      @NonNull LinearLayout apiErrorContainer, @NonNull TextView apiErrorMessage,
      @NonNull TextView apiErrorTitle, @NonNull LinearLayout apiKeyContainer,
      @NonNull RelativeLayout apiKeyContainerValue, @NonNull TextView apiKeyGeneralStatus,
      @NonNull ImageView apiKeyGeneralStatusImage, @NonNull TextView apiKeyPasteButton,
      @NonNull EditText apiKeyTextField, @NonNull TextView apiKeyTitle,
      @NonNull LinearLayout apiPassphraseContainer,
      @NonNull RelativeLayout apiPassphraseContainerValue,
      @NonNull TextView apiPassphrasePasteButton, @NonNull EditText apiPassphraseTextField,
      @NonNull TextView apiPassphraseTitle, @NonNull LinearLayout apiPermissionsContainer,
      @NonNull TextView apiPermissionsTitle, @NonNull LinearLayout apiPermissionsValuesContainer,
      @NonNull LinearLayout apiSecretContainer, @NonNull RelativeLayout apiSecretContainerValue,
      @NonNull TextView apiSecretPasteButton, @NonNull EditText apiSecretTextField,
      @NonNull TextView apiSecretTitle, @NonNull LinearLayout apiStatusContainer,
      @NonNull RelativeLayout apiStatusDetailContainer, @NonNull TextView apiStatusTitle,
      @NonNull LinearLayout bottomButtonsView,
      @NonNull ScBottomSheetErrorLayoutBinding bottomSheetErrorView, @NonNull Button cancelButton,
      @NonNull TextView chooseAPIButton, @NonNull LinearLayout chooseAPIContainer,
      @NonNull ImageView closeButton, @NonNull ScrollView containerScroll,
      @NonNull ImageView editAccountNameButton, @NonNull RelativeLayout headerView,
      @NonNull LinearLayout isBrokerContainer,
      @NonNull AppCompatCheckBox isBrokerEnabledCheckBox, @NonNull TextView isBrokerLabel,
      @NonNull LoadingViewLayout2Binding loadingView, @NonNull LinearLayout restrictedIPContainer,
      @NonNull RelativeLayout restrictedIPListContainerValue,
      @NonNull TextView restrictedIPListValue, @NonNull TextView restrictedIPTitle,
      @NonNull TextView restrictedIPTutorialButton, @NonNull TextView restrictedIPsCopyButton,
      @NonNull Button saveButton, @NonNull ImageView scanQRButton,
      @NonNull LinearLayout scanQRContainer, @NonNull TextView scanQRText,
      @NonNull TextView supportButton, @NonNull LinearLayout switchAccountContainer,
      @NonNull TextView titleLabel, @NonNull TextView tutorialButton,
      @NonNull TextView updateCredentialsTip) {
    // Stores each argument as given, with no checks or copies. Correctness rests entirely on bind
    // having done the lookups.
    this.rootView = rootView;
    this.accountHeaderTitleView = accountHeaderTitleView;
    this.accountHeaderView = accountHeaderView;
    this.accountImage = accountImage;
    this.accountTitle = accountTitle;
    this.apiErrorContainer = apiErrorContainer;
    this.apiErrorMessage = apiErrorMessage;
    this.apiErrorTitle = apiErrorTitle;
    this.apiKeyContainer = apiKeyContainer;
    this.apiKeyContainerValue = apiKeyContainerValue;
    this.apiKeyGeneralStatus = apiKeyGeneralStatus;
    this.apiKeyGeneralStatusImage = apiKeyGeneralStatusImage;
    this.apiKeyPasteButton = apiKeyPasteButton;
    this.apiKeyTextField = apiKeyTextField;
    this.apiKeyTitle = apiKeyTitle;
    this.apiPassphraseContainer = apiPassphraseContainer;
    this.apiPassphraseContainerValue = apiPassphraseContainerValue;
    this.apiPassphrasePasteButton = apiPassphrasePasteButton;
    this.apiPassphraseTextField = apiPassphraseTextField;
    this.apiPassphraseTitle = apiPassphraseTitle;
    this.apiPermissionsContainer = apiPermissionsContainer;
    this.apiPermissionsTitle = apiPermissionsTitle;
    this.apiPermissionsValuesContainer = apiPermissionsValuesContainer;
    this.apiSecretContainer = apiSecretContainer;
    this.apiSecretContainerValue = apiSecretContainerValue;
    this.apiSecretPasteButton = apiSecretPasteButton;
    this.apiSecretTextField = apiSecretTextField;
    this.apiSecretTitle = apiSecretTitle;
    this.apiStatusContainer = apiStatusContainer;
    this.apiStatusDetailContainer = apiStatusDetailContainer;
    this.apiStatusTitle = apiStatusTitle;
    this.bottomButtonsView = bottomButtonsView;
    this.bottomSheetErrorView = bottomSheetErrorView;
    this.cancelButton = cancelButton;
    this.chooseAPIButton = chooseAPIButton;
    this.chooseAPIContainer = chooseAPIContainer;
    this.closeButton = closeButton;
    this.containerScroll = containerScroll;
    this.editAccountNameButton = editAccountNameButton;
    this.headerView = headerView;
    this.isBrokerContainer = isBrokerContainer;
    this.isBrokerEnabledCheckBox = isBrokerEnabledCheckBox;
    this.isBrokerLabel = isBrokerLabel;
    this.loadingView = loadingView;
    this.restrictedIPContainer = restrictedIPContainer;
    this.restrictedIPListContainerValue = restrictedIPListContainerValue;
    this.restrictedIPListValue = restrictedIPListValue;
    this.restrictedIPTitle = restrictedIPTitle;
    this.restrictedIPTutorialButton = restrictedIPTutorialButton;
    this.restrictedIPsCopyButton = restrictedIPsCopyButton;
    this.saveButton = saveButton;
    this.scanQRButton = scanQRButton;
    this.scanQRContainer = scanQRContainer;
    this.scanQRText = scanQRText;
    this.supportButton = supportButton;
    this.switchAccountContainer = switchAccountContainer;
    this.titleLabel = titleLabel;
    this.tutorialButton = tutorialButton;
    this.updateCredentialsTip = updateCredentialsTip;
  }

  /**
   * Narrows ViewBinding's return type to RelativeLayout, the type bind cast the root to. This is
   * the view every field was found under, and the one a host puts on screen.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. LayoutInflater then has nothing to resolve the root's layout
   * attributes against, which suits a view that becomes a window's whole content.
   */
  @NonNull
  public static ActivityAddAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose. When LayoutInflater attaches, it returns the parent rather
    // than the inflated view, so bind would receive the parent, and its cast and lookups would
    // work on the wrong tree. Passing parent anyway lets the inflater build layout parameters for
    // the new root from it.
    View root = inflater.inflate(R.layout.activity_add_account, parent, false);
    // Attaching is done by hand after inflation, so the binding's root is the inflated layout
    // whether or not it was attached. parent must be non-null whenever attachToParent is true,
    // because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing view throws only after the tree has
    // already been added to the parent.
    return bind(root);
  }

  /**
   * Works on a tree that already exists, for example one a host inflated itself. rootView must be
   * the layout's top view, because it is cast to RelativeLayout and every lookup searches beneath
   * it.
   */
  @NonNull
  public static ActivityAddAccountBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed. Each step assigns id before searching, which is what makes the error message
    // name the right view.
    int id;
    // The labeled block acts as a forward jump. Any null result breaks out to the throw after the
    // block and skips the constructor call, while success returns from inside. Code after the
    // block therefore runs only on failure.
    missingId: {
      id = R.id.accountHeaderTitleView;
      // findChildViewById takes its result type from the assignment target. A view of another
      // class under this id throws ClassCastException here instead of reaching the error path, and
      // only an absent id yields null.
      LinearLayout accountHeaderTitleView = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in field order and stop at the first absent view. For example, if the layout
      // lacked both accountImage and saveButton, the block exits at accountImage with id set to
      // R.id.accountImage. saveButton is then never looked up or reported.
      if (accountHeaderTitleView == null) {
        break missingId;
      }

      id = R.id.accountHeaderView;
      RelativeLayout accountHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (accountHeaderView == null) {
        break missingId;
      }

      id = R.id.accountImage;
      ImageView accountImage = ViewBindings.findChildViewById(rootView, id);
      if (accountImage == null) {
        break missingId;
      }

      id = R.id.accountTitle;
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.apiErrorContainer;
      LinearLayout apiErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (apiErrorContainer == null) {
        break missingId;
      }

      id = R.id.apiErrorMessage;
      TextView apiErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (apiErrorMessage == null) {
        break missingId;
      }

      id = R.id.apiErrorTitle;
      TextView apiErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (apiErrorTitle == null) {
        break missingId;
      }

      id = R.id.apiKeyContainer;
      LinearLayout apiKeyContainer = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyContainer == null) {
        break missingId;
      }

      id = R.id.apiKeyContainerValue;
      RelativeLayout apiKeyContainerValue = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyContainerValue == null) {
        break missingId;
      }

      id = R.id.apiKeyGeneralStatus;
      TextView apiKeyGeneralStatus = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyGeneralStatus == null) {
        break missingId;
      }

      id = R.id.apiKeyGeneralStatusImage;
      ImageView apiKeyGeneralStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyGeneralStatusImage == null) {
        break missingId;
      }

      id = R.id.apiKeyPasteButton;
      TextView apiKeyPasteButton = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyPasteButton == null) {
        break missingId;
      }

      id = R.id.apiKeyTextField;
      EditText apiKeyTextField = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyTextField == null) {
        break missingId;
      }

      id = R.id.apiKeyTitle;
      TextView apiKeyTitle = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyTitle == null) {
        break missingId;
      }

      id = R.id.apiPassphraseContainer;
      LinearLayout apiPassphraseContainer = ViewBindings.findChildViewById(rootView, id);
      if (apiPassphraseContainer == null) {
        break missingId;
      }

      id = R.id.apiPassphraseContainerValue;
      RelativeLayout apiPassphraseContainerValue = ViewBindings.findChildViewById(rootView, id);
      if (apiPassphraseContainerValue == null) {
        break missingId;
      }

      id = R.id.apiPassphrasePasteButton;
      TextView apiPassphrasePasteButton = ViewBindings.findChildViewById(rootView, id);
      if (apiPassphrasePasteButton == null) {
        break missingId;
      }

      id = R.id.apiPassphraseTextField;
      EditText apiPassphraseTextField = ViewBindings.findChildViewById(rootView, id);
      if (apiPassphraseTextField == null) {
        break missingId;
      }

      id = R.id.apiPassphraseTitle;
      TextView apiPassphraseTitle = ViewBindings.findChildViewById(rootView, id);
      if (apiPassphraseTitle == null) {
        break missingId;
      }

      id = R.id.apiPermissionsContainer;
      LinearLayout apiPermissionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (apiPermissionsContainer == null) {
        break missingId;
      }

      id = R.id.apiPermissionsTitle;
      TextView apiPermissionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (apiPermissionsTitle == null) {
        break missingId;
      }

      id = R.id.apiPermissionsValuesContainer;
      LinearLayout apiPermissionsValuesContainer = ViewBindings.findChildViewById(rootView, id);
      if (apiPermissionsValuesContainer == null) {
        break missingId;
      }

      id = R.id.apiSecretContainer;
      LinearLayout apiSecretContainer = ViewBindings.findChildViewById(rootView, id);
      if (apiSecretContainer == null) {
        break missingId;
      }

      id = R.id.apiSecretContainerValue;
      RelativeLayout apiSecretContainerValue = ViewBindings.findChildViewById(rootView, id);
      if (apiSecretContainerValue == null) {
        break missingId;
      }

      id = R.id.apiSecretPasteButton;
      TextView apiSecretPasteButton = ViewBindings.findChildViewById(rootView, id);
      if (apiSecretPasteButton == null) {
        break missingId;
      }

      id = R.id.apiSecretTextField;
      EditText apiSecretTextField = ViewBindings.findChildViewById(rootView, id);
      if (apiSecretTextField == null) {
        break missingId;
      }

      id = R.id.apiSecretTitle;
      TextView apiSecretTitle = ViewBindings.findChildViewById(rootView, id);
      if (apiSecretTitle == null) {
        break missingId;
      }

      id = R.id.apiStatusContainer;
      LinearLayout apiStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (apiStatusContainer == null) {
        break missingId;
      }

      id = R.id.apiStatusDetailContainer;
      RelativeLayout apiStatusDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (apiStatusDetailContainer == null) {
        break missingId;
      }

      id = R.id.apiStatusTitle;
      TextView apiStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (apiStatusTitle == null) {
        break missingId;
      }

      id = R.id.bottomButtonsView;
      LinearLayout bottomButtonsView = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonsView == null) {
        break missingId;
      }

      id = R.id.bottomSheetErrorView;
      // Looked up as a plain View because the id names the included layout's root. Its concrete
      // type is left to the nested binding.
      View bottomSheetErrorView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetErrorView == null) {
        break missingId;
      }
      // Wrapping happens right after the null check and before the remaining lookups. The nested
      // bind therefore runs even if a later view in this layout turns out to be missing.
      ScBottomSheetErrorLayoutBinding bottomSheetErrorViewBinding = ScBottomSheetErrorLayoutBinding.bind(bottomSheetErrorView);

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.chooseAPIButton;
      TextView chooseAPIButton = ViewBindings.findChildViewById(rootView, id);
      if (chooseAPIButton == null) {
        break missingId;
      }

      id = R.id.chooseAPIContainer;
      LinearLayout chooseAPIContainer = ViewBindings.findChildViewById(rootView, id);
      if (chooseAPIContainer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.containerScroll;
      ScrollView containerScroll = ViewBindings.findChildViewById(rootView, id);
      if (containerScroll == null) {
        break missingId;
      }

      id = R.id.editAccountNameButton;
      ImageView editAccountNameButton = ViewBindings.findChildViewById(rootView, id);
      if (editAccountNameButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.isBrokerContainer;
      LinearLayout isBrokerContainer = ViewBindings.findChildViewById(rootView, id);
      if (isBrokerContainer == null) {
        break missingId;
      }

      id = R.id.isBrokerEnabledCheckBox;
      AppCompatCheckBox isBrokerEnabledCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (isBrokerEnabledCheckBox == null) {
        break missingId;
      }

      id = R.id.isBrokerLabel;
      TextView isBrokerLabel = ViewBindings.findChildViewById(rootView, id);
      if (isBrokerLabel == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // As with the error sheet, the loading view is wrapped in its own binding here, before the
      // remaining lookups.
      LoadingViewLayout2Binding loadingViewBinding = LoadingViewLayout2Binding.bind(loadingView);

      id = R.id.restrictedIPContainer;
      LinearLayout restrictedIPContainer = ViewBindings.findChildViewById(rootView, id);
      if (restrictedIPContainer == null) {
        break missingId;
      }

      id = R.id.restrictedIPListContainerValue;
      RelativeLayout restrictedIPListContainerValue = ViewBindings.findChildViewById(rootView, id);
      if (restrictedIPListContainerValue == null) {
        break missingId;
      }

      id = R.id.restrictedIPListValue;
      TextView restrictedIPListValue = ViewBindings.findChildViewById(rootView, id);
      if (restrictedIPListValue == null) {
        break missingId;
      }

      id = R.id.restrictedIPTitle;
      TextView restrictedIPTitle = ViewBindings.findChildViewById(rootView, id);
      if (restrictedIPTitle == null) {
        break missingId;
      }

      id = R.id.restrictedIPTutorialButton;
      TextView restrictedIPTutorialButton = ViewBindings.findChildViewById(rootView, id);
      if (restrictedIPTutorialButton == null) {
        break missingId;
      }

      id = R.id.restrictedIPsCopyButton;
      TextView restrictedIPsCopyButton = ViewBindings.findChildViewById(rootView, id);
      if (restrictedIPsCopyButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.scanQRButton;
      ImageView scanQRButton = ViewBindings.findChildViewById(rootView, id);
      if (scanQRButton == null) {
        break missingId;
      }

      id = R.id.scanQRContainer;
      LinearLayout scanQRContainer = ViewBindings.findChildViewById(rootView, id);
      if (scanQRContainer == null) {
        break missingId;
      }

      id = R.id.scanQRText;
      TextView scanQRText = ViewBindings.findChildViewById(rootView, id);
      if (scanQRText == null) {
        break missingId;
      }

      id = R.id.supportButton;
      TextView supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.switchAccountContainer;
      LinearLayout switchAccountContainer = ViewBindings.findChildViewById(rootView, id);
      if (switchAccountContainer == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.tutorialButton;
      TextView tutorialButton = ViewBindings.findChildViewById(rootView, id);
      if (tutorialButton == null) {
        break missingId;
      }

      // Last lookup. Once it succeeds, every local is non-null, which the constructor call below
      // relies on.
      id = R.id.updateCredentialsTip;
      TextView updateCredentialsTip = ViewBindings.findChildViewById(rootView, id);
      if (updateCredentialsTip == null) {
        break missingId;
      }

      // The RelativeLayout cast is the only type check on the root itself. The nested bindings,
      // not the raw include views, are passed in their two positions.
      return new ActivityAddAccountBinding((RelativeLayout) rootView, accountHeaderTitleView,
          accountHeaderView, accountImage, accountTitle, apiErrorContainer, apiErrorMessage,
          apiErrorTitle, apiKeyContainer, apiKeyContainerValue, apiKeyGeneralStatus,
          apiKeyGeneralStatusImage, apiKeyPasteButton, apiKeyTextField, apiKeyTitle,
          apiPassphraseContainer, apiPassphraseContainerValue, apiPassphrasePasteButton,
          apiPassphraseTextField, apiPassphraseTitle, apiPermissionsContainer, apiPermissionsTitle,
          apiPermissionsValuesContainer, apiSecretContainer, apiSecretContainerValue,
          apiSecretPasteButton, apiSecretTextField, apiSecretTitle, apiStatusContainer,
          apiStatusDetailContainer, apiStatusTitle, bottomButtonsView, bottomSheetErrorViewBinding,
          cancelButton, chooseAPIButton, chooseAPIContainer, closeButton, containerScroll,
          editAccountNameButton, headerView, isBrokerContainer, isBrokerEnabledCheckBox,
          isBrokerLabel, loadingViewBinding, restrictedIPContainer, restrictedIPListContainerValue,
          restrictedIPListValue, restrictedIPTitle, restrictedIPTutorialButton,
          restrictedIPsCopyButton, saveButton, scanQRButton, scanQRContainer, scanQRText,
          supportButton, switchAccountContainer, titleLabel, tutorialButton, updateCredentialsTip);
    }
    // Reached only through a break, with id holding the failed lookup. getResourceName turns the
    // integer id into its full name, of the form package:id/entry, so the message names the view
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of inflate or bind get this unchecked exception. A layout missing any required id
    // therefore fails at binding time, rather than later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
