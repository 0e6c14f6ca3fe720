/*
 * Connects the settings screen layout R.layout.fragment_settings_v2_rd to typed fields, so callers
 * can reach its switches, edit fields, rows and link labels without looking each one up. An
 * instance comes from one of the inflate overloads, which build the view tree and hand its root to
 * bind, or from a direct bind call on a root already inflated from this layout. bind looks up
 * every required id beneath the root in one fixed order. It stops at the first id that is absent
 * and throws a NullPointerException naming it; otherwise it passes all found views to the private
 * constructor. Every field is final and set once, and each view field is non-null, because
 * construction only happens after all lookups succeed.
 */
package com.zalvelio.forbittrex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvelio.forbittrex.R;

/**
 * Final, with a private constructor, so the static inflate and bind methods are the only way to
 * get an instance. Implementing ViewBinding lets generic code reach the screen's root through
 * getRoot without knowing this class.
 */
public final class FragmentSettingsV2RdBinding implements ViewBinding {
  /**
   * This is the same object bind received, cast to RelativeLayout, and it is exposed only through
   * getRoot. It is the top of the inflated tree, so holding this binding keeps every view of the
   * screen reachable, even after the screen itself has stopped using them.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from R.id.appVersion, the first id bind checks. When a layout lacks several required
   * views, the exception names the first one in bind's order, not all of them, so fixing one gap
   * can reveal the next.
   */
  @NonNull
  public final TextView appVersion;

  /**
   * The switch, its title and its row (this field and the next two) are each found by searching
   * from the root on its own. bind never checks that the switch really sits inside
   * askTradeConfirmationView, so moving it elsewhere in the layout still binds.
   */
  @NonNull
  public final SwitchCompat askTradeConfirmationSwitch;

  @NonNull
  public final TextView askTradeConfirmationTitle;

  @NonNull
  public final RelativeLayout askTradeConfirmationView;

  /**
   * The declared type fixes what the layout element under R.id.backButton must be. If the element
   * is not an ImageView or a subclass, the assignment in bind fails with a ClassCastException
   * instead of the missing-view NullPointerException.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final SwitchCompat chartShowTradeLinesSwitch;

  /**
   * chartsConfigurationView, favoritesConfigurationView, tbConfigurationView and
   * tradingConfigurationView are declared as LinearLayout, while most single-setting rows are
   * RelativeLayout. Changing a container's element type in the layout means changing the field,
   * the constructor parameter and the local in bind together.
   */
  @NonNull
  public final LinearLayout chartsConfigurationView;

  /**
   * Bound from R.id.ralvoVoParamsContainer. It has the same position in four places: the field
   * list, the constructor parameters, the constructor body and bind's argument list. Neighbouring
   * parameters share types, so keeping the four in step is what keeps each view in its own field.
   */
  @NonNull
  public final LinearLayout ralvoVoParamsContainer;

  /**
   * The field and the id R.id.currencIPContainerView are spelled the same, letter for letter.
   * Renaming the id in the layout without changing the R.id reference in bind breaks the build at
   * that reference.
   */
  @NonNull
  public final RelativeLayout currencIPContainerView;

  /**
   * currentIPLabel and currentIPValue are both TextView and sit next to each other in every list.
   * Swapping them in the constructor call would still compile, and the label's view would then
   * land in the value field. The same risk applies to every label/value pair here.
   */
  @NonNull
  public final TextView currentIPLabel;

  @NonNull
  public final TextView currentIPValue;

  /**
   * The buy-amount block has five required views: description, EditText, title, value container
   * and outer row. Removing any one of them from the layout makes bind throw, even if nothing else
   * ever reads that view.
   */
  @NonNull
  public final TextView defaultBuyAmountPercDescr;

  /**
   * Only the EditText reference is kept. The binding reads no text, adds no input filter and sets
   * no listener, so any limits on the value typed here come from the layout attributes or from the
   * code that uses this field.
   */
  @NonNull
  public final EditText defaultBuyAmountPercEditText;

  @NonNull
  public final TextView defaultBuyAmountPercTitle;

  /**
   * The value container and the row are two separate RelativeLayout ids. bind does not check that
   * one holds the other.
   */
  @NonNull
  public final RelativeLayout defaultBuyAmountPercValueContainer;

  @NonNull
  public final RelativeLayout defaultBuyAmountPercView;

  /**
   * Declared as LinearLayout, so through this field it offers only View and LinearLayout methods,
   * such as click listeners. The text shown beside it is bound separately, as
   * defaultBuyPriceValue.
   */
  @NonNull
  public final LinearLayout defaultBuyPriceButton;

  @NonNull
  public final TextView defaultBuyPriceValue;

  /**
   * The sell-amount block mirrors the buy-amount block: five views with their own ids. bind checks
   * them right after defaultBuyPriceValue, in the same description, EditText, title, container,
   * row order.
   */
  @NonNull
  public final TextView defaultSellAmountPercDescr;

  @NonNull
  public final EditText defaultSellAmountPercEditText;

  @NonNull
  public final TextView defaultSellAmountPercTitle;

  @NonNull
  public final RelativeLayout defaultSellAmountPercValueContainer;

  @NonNull
  public final RelativeLayout defaultSellAmountPercView;

  @NonNull
  public final LinearLayout defaultSellPriceButton;

  @NonNull
  public final TextView defaultSellPriceValue;

  /**
   * Each icon and url pair of this kind is two independent lookups, an ImageView and a TextView.
   * The binding attaches no click handling and sets no text on them, so what a tap does and what
   * the label shows come from the layout or from code outside this class.
   */
  @NonNull
  public final ImageView facebookIcon;

  @NonNull
  public final TextView facebookUrl;

  @NonNull
  public final SwitchCompat favoriteAtLaunchSwitch;

  @NonNull
  public final LinearLayout favoritesConfigurationView;

  /**
   * fiatButton, languageButton, positionModeButton and rateButton are LinearLayout containers,
   * like the two default price buttons. Their visible text lives in the separately bound TextView
   * fields that follow them.
   */
  @NonNull
  public final LinearLayout fiatButton;

  @NonNull
  public final TextView fiatValue;

  /**
   * This setting is a switch, a text and a RelativeLayout row, bound from three ids. Only the
   * switch field carries checked state; the text and row fields give access to their labels and
   * layout.
   */
  @NonNull
  public final SwitchCompat forceUseProxiesSwitch;

  @NonNull
  public final TextView forceUseProxiesText;

  @NonNull
  public final RelativeLayout forceUseProxiesView;

  /**
   * Bound from R.id.form_container. It is the only field whose name differs in spelling from its
   * id, so a search for this field's id must use the underscored form.
   */
  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final TextView k5LabelValue;

  @NonNull
  public final LinearLayout languageButton;

  @NonNull
  public final TextView languageLabel;

  @NonNull
  public final TextView languageValue;

  /**
   * The only field that holds a binding object instead of a view. bind finds the plain view under
   * R.id.loadingView and wraps it with LoadingViewLayout2Binding.bind, so that layout's own
   * children are reached through this object.
   */
  @NonNull
  public final LoadingViewLayout2Binding loadingView;

  /**
   * The local filled-orders notification setting is bound as four views: description, switch,
   * title and row. All four are required.
   */
  @NonNull
  public final TextView localFilledOrdersNotificationsDescr;

  @NonNull
  public final SwitchCompat localFilledOrdersNotificationsSwitch;

  @NonNull
  public final TextView localFilledOrdersNotificationsTitle;

  @NonNull
  public final RelativeLayout localFilledOrdersNotificationsView;

  @NonNull
  public final LinearLayout mediumContainer;

  @NonNull
  public final ImageView mediumIcon;

  @NonNull
  public final TextView mediumUrl;

  @NonNull
  public final SwitchCompat nightModeSwitch;

  @NonNull
  public final RelativeLayout oldChartDetailsContainer;

  @NonNull
  public final SwitchCompat oldChartDetailsSwitch;

  @NonNull
  public final SwitchCompat oldTradingInterfaceSwitch;

  @NonNull
  public final TextView oldTradingInterfaceTitle;

  @NonNull
  public final RelativeLayout oldTradingInterfaceView;

  /**
   * The three orders-push fields, together with ordersePushNotificationsDescr, are named exactly
   * after their ids, including the spellings ordersPushs and orderse. Any search for these ids in
   * the layout must use those exact spellings.
   */
  @NonNull
  public final SwitchCompat ordersPushNotificationsSwitch;

  @NonNull
  public final RelativeLayout ordersPushNotificationsView;

  @NonNull
  public final TextView ordersPushsNotificationsTitle;

  @NonNull
  public final TextView ordersePushNotificationsDescr;

  /**
   * positionModeButton, positionModeLabel and positionModeValue form a button/label/value group.
   * positionsView is a separate RelativeLayout id, and bind does not check that the group sits
   * inside it.
   */
  @NonNull
  public final LinearLayout positionModeButton;

  @NonNull
  public final TextView positionModeLabel;

  @NonNull
  public final TextView positionModeValue;

  @NonNull
  public final RelativeLayout positionsView;

  @NonNull
  public final SwitchCompat priceAnimationsSwitch;

  @NonNull
  public final TextView privacyPolicyLink;

  /**
   * rateButton is a LinearLayout and its text is reached through rateButtonTitle. The two are
   * found independently of each other.
   */
  @NonNull
  public final LinearLayout rateButton;

  @NonNull
  public final TextView rateButtonTitle;

  @NonNull
  public final SwitchCompat realTimePricesSwitch;

  @NonNull
  public final TextView realTimePricesTitle;

  @NonNull
  public final RelativeLayout realTimePricesView;

  /**
   * Declared as TextView, so only TextView methods are available through this field despite the
   * button-like name. The layout element under R.id.resetIndicatorsButton must be a TextView or a
   * subclass.
   */
  @NonNull
  public final TextView resetIndicatorsButton;

  /**
   * This is a descendant of the root, not the root itself. The root is the RelativeLayout returned
   * by getRoot, and the lookup that fills this field searches only beneath it.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwitchCompat securityAccessSwitch;

  @NonNull
  public final SwitchCompat skipProxiesSwitch;

  @NonNull
  public final TextView skipProxiesText;

  /**
   * Declared as LinearLayout, while the neighbouring proxy rows forceUseProxiesView and
   * skipProxyValidationView are RelativeLayout. The layout must keep each element's type matching
   * its field, or bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout skipProxiesView;

  @NonNull
  public final SwitchCompat skipProxyValidationSwitch;

  @NonNull
  public final TextView skipProxyValidationText;

  @NonNull
  public final RelativeLayout skipProxyValidationView;

  @NonNull
  public final SwitchCompat smallDeviceSwitch;

  /**
   * supportContainer is a LinearLayout holding, by its name, supportLabel and supportValue. bind
   * only requires that all three ids exist somewhere beneath the root.
   */
  @NonNull
  public final LinearLayout supportContainer;

  @NonNull
  public final TextView supportLabel;

  @NonNull
  public final TextView supportValue;

  /**
   * The fields from here to tbSignalBuyAmountPercView share the tb prefix with their ids. bind
   * checks them as one run in the same order as declared here.
   */
  @NonNull
  public final SwitchCompat tbBotsExpandedSwitch;

  @NonNull
  public final RelativeLayout tbBotsExpandedView;

  @NonNull
  public final SwitchCompat tbBotsOldDesignSwitch;

  @NonNull
  public final RelativeLayout tbBotsOldDesignView;

  /**
   * The multiplier edit text, its row and its title are listed in that order, not in the order
   * they appear on screen. The constructor and bind use this same order too.
   */
  @NonNull
  public final EditText tbBuyDefaultMultEditText;

  @NonNull
  public final RelativeLayout tbBuyDefaultMultPercView;

  @NonNull
  public final TextView tbBuyDefaultMultTitle;

  @NonNull
  public final LinearLayout tbConfigurationView;

  @NonNull
  public final SwitchCompat tbNotifDefaultSwitch;

  @NonNull
  public final RelativeLayout tbNotifDefaultView;

  @NonNull
  public final SwitchCompat tbNotifSoundSwitch;

  @NonNull
  public final RelativeLayout tbNotifSoundView;

  @NonNull
  public final SwitchCompat tbNotifVibrationSwitch;

  @NonNull
  public final RelativeLayout tbNotifVibrationView;

  @NonNull
  public final TextView tbPayFeesDescr;

  @NonNull
  public final SwitchCompat tbPayFeesSwitch;

  @NonNull
  public final TextView tbPayFeesTitle;

  @NonNull
  public final RelativeLayout tbPayFeesView;

  /**
   * The only AppCompatCheckBox in the binding, so this setting's checked state is read from a
   * checkbox rather than a SwitchCompat. Changing the layout element to a switch requires changing
   * this field's type as well.
   */
  @NonNull
  public final AppCompatCheckBox tbRepeatMaxLossCyclesConsecutiveCheckBox;

  @NonNull
  public final TextView tbRepeatMaxLossCyclesConsecutiveTitle;

  @NonNull
  public final RelativeLayout tbRepeatMaxLossCyclesConsecutiveView;

  /**
   * tbRepeatMaxLossCyclesEditText, tbRepeatMaxLossCyclesTitle and tbRepeatMaxLossCyclesView form
   * one group. The consecutive-cycles checkbox group above has its own title and row ids.
   */
  @NonNull
  public final EditText tbRepeatMaxLossCyclesEditText;

  @NonNull
  public final TextView tbRepeatMaxLossCyclesTitle;

  @NonNull
  public final RelativeLayout tbRepeatMaxLossCyclesView;

  /**
   * tbRepeatWithLossEnableView and tbRepeatWithLossView are two distinct RelativeLayout ids. Both
   * must exist, and they must not share an id, or the same view would be bound to both fields.
   */
  @NonNull
  public final RelativeLayout tbRepeatWithLossEnableView;

  @NonNull
  public final SwitchCompat tbRepeatWithLossSwitch;

  @NonNull
  public final RelativeLayout tbRepeatWithLossView;

  @NonNull
  public final EditText tbSellDefaultMultEditText;

  @NonNull
  public final RelativeLayout tbSellDefaultMultPercView;

  @NonNull
  public final TextView tbSellDefaultMultTitle;

  @NonNull
  public final SwitchCompat tbShowAccountsSwitch;

  @NonNull
  public final RelativeLayout tbShowAccountsView;

  /**
   * The signal-buy amount block repeats the five-view structure of the default buy amount block:
   * description, EditText, title, value container and row.
   */
  @NonNull
  public final TextView tbSignalBuyAmountPercDescr;

  @NonNull
  public final EditText tbSignalBuyAmountPercEditText;

  @NonNull
  public final TextView tbSignalBuyAmountPercTitle;

  @NonNull
  public final RelativeLayout tbSignalBuyAmountPercValueContainer;

  @NonNull
  public final RelativeLayout tbSignalBuyAmountPercView;

  @NonNull
  public final ImageView telegramIcon;

  @NonNull
  public final TextView telegramUrl;

  @NonNull
  public final TextView termsAndConditions;

  @NonNull
  public final TextView termsAndConditionsLink;

  /**
   * The testnet setting is a switch, a title text and a row, each required and found from the root
   * on its own.
   */
  @NonNull
  public final SwitchCompat testnetSwitch;

  @NonNull
  public final TextView testnetTitleText;

  @NonNull
  public final RelativeLayout testnetView;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final LinearLayout tradingConfigurationView;

  @NonNull
  public final ImageView twitterIcon;

  @NonNull
  public final TextView twitterUrl;

  /**
   * The field names follow the ids R.id.useBKIPsSwitch, R.id.useBKIPsTitleText and
   * R.id.useBKIPsView exactly. The binding gives these views no behaviour of its own.
   */
  @NonNull
  public final SwitchCompat useBKIPsSwitch;

  @NonNull
  public final TextView useBKIPsTitleText;

  @NonNull
  public final RelativeLayout useBKIPsView;

  @NonNull
  public final ImageView webIcon;

  @NonNull
  public final TextView webUrl;

  @NonNull
  public final ImageView youtubeIcon;

  /**
   * The last id bind checks. A layout that reaches this lookup has already passed every other
   * required id.
   */
  @NonNull
  public final TextView youtubeUrl;

  private FragmentSettingsV2RdBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView appVersion, @NonNull SwitchCompat askTradeConfirmationSwitch,
      @NonNull TextView askTradeConfirmationTitle,
      @NonNull RelativeLayout askTradeConfirmationView, @NonNull ImageView backButton,
      @NonNull SwitchCompat chartShowTradeLinesSwitch,
      @NonNull LinearLayout chartsConfigurationView,
      @NonNull LinearLayout ralvoVoParamsContainer,
      @NonNull RelativeLayout currencIPContainerView, @NonNull TextView currentIPLabel,
      @NonNull TextView currentIPValue, @NonNull TextView defaultBuyAmountPercDescr,
      @NonNull EditText defaultBuyAmountPercEditText, @NonNull TextView defaultBuyAmountPercTitle,
      @NonNull RelativeLayout defaultBuyAmountPercValueContainer,
      @NonNull RelativeLayout defaultBuyAmountPercView,
      @NonNull LinearLayout defaultBuyPriceButton, @NonNull TextView defaultBuyPriceValue,
      @NonNull TextView defaultSellAmountPercDescr,
      @NonNull EditText defaultSellAmountPercEditText, @NonNull TextView defaultSellAmountPercTitle,
      @NonNull RelativeLayout defaultSellAmountPercValueContainer,
      @NonNull RelativeLayout defaultSellAmountPercView,
      @NonNull LinearLayout defaultSellPriceButton, @NonNull TextView defaultSellPriceValue,
      @NonNull ImageView facebookIcon, @NonNull TextView facebookUrl,
      @NonNull SwitchCompat favoriteAtLaunchSwitch,
      @NonNull LinearLayout favoritesConfigurationView, @NonNull LinearLayout fiatButton,
      @NonNull TextView fiatValue, @NonNull SwitchCompat forceUseProxiesSwitch,
      @NonNull TextView forceUseProxiesText, @NonNull RelativeLayout forceUseProxiesView,
      @NonNull LinearLayout formContainer, @NonNull RelativeLayout headerView,
      @NonNull TextView k5LabelValue, @NonNull LinearLayout languageButton,
      @NonNull TextView languageLabel, @NonNull TextView languageValue,
      @NonNull LoadingViewLayout2Binding loadingView,
      @NonNull TextView localFilledOrdersNotificationsDescr,
      @NonNull SwitchCompat localFilledOrdersNotificationsSwitch,
      @NonNull TextView localFilledOrdersNotificationsTitle,
      @NonNull RelativeLayout localFilledOrdersNotificationsView,
      @NonNull LinearLayout mediumContainer, @NonNull ImageView mediumIcon,
      @NonNull TextView mediumUrl, @NonNull SwitchCompat nightModeSwitch,
      @NonNull RelativeLayout oldChartDetailsContainer,
      @NonNull SwitchCompat oldChartDetailsSwitch, @NonNull SwitchCompat oldTradingInterfaceSwitch,
      @NonNull TextView oldTradingInterfaceTitle,
      @NonNull RelativeLayout oldTradingInterfaceView,
      @NonNull SwitchCompat ordersPushNotificationsSwitch,
      @NonNull RelativeLayout ordersPushNotificationsView,
      @NonNull TextView ordersPushsNotificationsTitle,
      @NonNull TextView ordersePushNotificationsDescr,
      @NonNull LinearLayout positionModeButton, @NonNull TextView positionModeLabel,
      @NonNull TextView positionModeValue, @NonNull RelativeLayout positionsView,
      @NonNull SwitchCompat priceAnimationsSwitch, @NonNull TextView privacyPolicyLink,
      @NonNull LinearLayout rateButton, @NonNull TextView rateButtonTitle,
      @NonNull SwitchCompat realTimePricesSwitch, @NonNull TextView realTimePricesTitle,
      @NonNull RelativeLayout realTimePricesView, @NonNull TextView resetIndicatorsButton,
      @NonNull ScrollView scrollView, @NonNull SwitchCompat securityAccessSwitch,
      @NonNull SwitchCompat skipProxiesSwitch, @NonNull TextView skipProxiesText,
      @NonNull LinearLayout skipProxiesView,
      @NonNull SwitchCompat skipProxyValidationSwitch,
      @NonNull TextView skipProxyValidationText, @NonNull RelativeLayout skipProxyValidationView,
      @NonNull SwitchCompat smallDeviceSwitch, @NonNull LinearLayout supportContainer,
      @NonNull TextView supportLabel, @NonNull TextView supportValue,
      @NonNull SwitchCompat tbBotsExpandedSwitch, @NonNull RelativeLayout tbBotsExpandedView,
      @NonNull SwitchCompat tbBotsOldDesignSwitch, @NonNull RelativeLayout tbBotsOldDesignView,
      @NonNull EditText tbBuyDefaultMultEditText, @NonNull RelativeLayout tbBuyDefaultMultPercView,
      @NonNull TextView tbBuyDefaultMultTitle, @NonNull LinearLayout tbConfigurationView,
      @NonNull SwitchCompat tbNotifDefaultSwitch, @NonNull RelativeLayout tbNotifDefaultView,
      @NonNull SwitchCompat tbNotifSoundSwitch, @NonNull RelativeLayout tbNotifSoundView,
      @NonNull SwitchCompat tbNotifVibrationSwitch,
      @NonNull RelativeLayout tbNotifVibrationView, @NonNull TextView tbPayFeesDescr,
      @NonNull SwitchCompat tbPayFeesSwitch, @NonNull TextView tbPayFeesTitle,
      @NonNull RelativeLayout tbPayFeesView,
      @NonNull AppCompatCheckBox tbRepeatMaxLossCyclesConsecutiveCheckBox,
      @NonNull TextView tbRepeatMaxLossCyclesConsecutiveTitle,
      @NonNull RelativeLayout tbRepeatMaxLossCyclesConsecutiveView,
      @NonNull EditText tbRepeatMaxLossCyclesEditText,
      @NonNull TextView tbRepeatMaxLossCyclesTitle,
      @NonNull RelativeLayout tbRepeatMaxLossCyclesView,
      @NonNull RelativeLayout tbRepeatWithLossEnableView,
      @NonNull SwitchCompat tbRepeatWithLossSwitch,
      @NonNull RelativeLayout tbRepeatWithLossView, @NonNull EditText tbSellDefaultMultEditText,
      @NonNull RelativeLayout tbSellDefaultMultPercView,
      @NonNull TextView tbSellDefaultMultTitle, @NonNull SwitchCompat tbShowAccountsSwitch,
      @NonNull RelativeLayout tbShowAccountsView,
      @NonNull TextView tbSignalBuyAmountPercDescr,
      @NonNull EditText tbSignalBuyAmountPercEditText,
      @NonNull TextView tbSignalBuyAmountPercTitle,
      @NonNull RelativeLayout tbSignalBuyAmountPercValueContainer,
      @NonNull RelativeLayout tbSignalBuyAmountPercView, @NonNull ImageView telegramIcon,
      @NonNull TextView telegramUrl, @NonNull TextView termsAndConditions,
      @NonNull TextView termsAndConditionsLink, @NonNull SwitchCompat testnetSwitch,
      @NonNull TextView testnetTitleText, @NonNull RelativeLayout testnetView,
      @NonNull TextView titleLabel, @NonNull LinearLayout tradingConfigurationView,
      @NonNull ImageView twitterIcon, @NonNull TextView twitterUrl,
      @NonNull SwitchCompat useBKIPsSwitch, @NonNull TextView useBKIPsTitleText,
      @NonNull RelativeLayout useBKIPsView, @NonNull ImageView webIcon,
      @NonNull TextView webUrl, @NonNull ImageView youtubeIcon, @NonNull TextView youtubeUrl) {
    // Each assignment copies a reference; the views themselves stay in the tree under rootView. A
    // change made through any field, such as toggling a switch, therefore acts on the view shown
    // on screen.
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.askTradeConfirmationSwitch = askTradeConfirmationSwitch;
    this.askTradeConfirmationTitle = askTradeConfirmationTitle;
    this.askTradeConfirmationView = askTradeConfirmationView;
    this.backButton = backButton;
    this.chartShowTradeLinesSwitch = chartShowTradeLinesSwitch;
    this.chartsConfigurationView = chartsConfigurationView;
    this.ralvoVoParamsContainer = ralvoVoParamsContainer;
    this.currencIPContainerView = currencIPContainerView;
    this.currentIPLabel = currentIPLabel;
    this.currentIPValue = currentIPValue;
    this.defaultBuyAmountPercDescr = defaultBuyAmountPercDescr;
    this.defaultBuyAmountPercEditText = defaultBuyAmountPercEditText;
    this.defaultBuyAmountPercTitle = defaultBuyAmountPercTitle;
    this.defaultBuyAmountPercValueContainer = defaultBuyAmountPercValueContainer;
    this.defaultBuyAmountPercView = defaultBuyAmountPercView;
    this.defaultBuyPriceButton = defaultBuyPriceButton;
    this.defaultBuyPriceValue = defaultBuyPriceValue;
    this.defaultSellAmountPercDescr = defaultSellAmountPercDescr;
    this.defaultSellAmountPercEditText = defaultSellAmountPercEditText;
    this.defaultSellAmountPercTitle = defaultSellAmountPercTitle;
    this.defaultSellAmountPercValueContainer = defaultSellAmountPercValueContainer;
    this.defaultSellAmountPercView = defaultSellAmountPercView;
    this.defaultSellPriceButton = defaultSellPriceButton;
    this.defaultSellPriceValue = defaultSellPriceValue;
    this.facebookIcon = facebookIcon;
    this.facebookUrl = facebookUrl;
    this.favoriteAtLaunchSwitch = favoriteAtLaunchSwitch;
    this.favoritesConfigurationView = favoritesConfigurationView;
    this.fiatButton = fiatButton;
    this.fiatValue = fiatValue;
    this.forceUseProxiesSwitch = forceUseProxiesSwitch;
    this.forceUseProxiesText = forceUseProxiesText;
    this.forceUseProxiesView = forceUseProxiesView;
    this.formContainer = formContainer;
    this.headerView = headerView;
    this.k5LabelValue = k5LabelValue;
    this.languageButton = languageButton;
    this.languageLabel = languageLabel;
    this.languageValue = languageValue;
    // Stores the nested binding built in bind, not the raw view found under R.id.loadingView. The
    // raw view is not kept in a field of its own.
    this.loadingView = loadingView;
    this.localFilledOrdersNotificationsDescr = localFilledOrdersNotificationsDescr;
    this.localFilledOrdersNotificationsSwitch = localFilledOrdersNotificationsSwitch;
    this.localFilledOrdersNotificationsTitle = localFilledOrdersNotificationsTitle;
    this.localFilledOrdersNotificationsView = localFilledOrdersNotificationsView;
    this.mediumContainer = mediumContainer;
    this.mediumIcon = mediumIcon;
    this.mediumUrl = mediumUrl;
    this.nightModeSwitch = nightModeSwitch;
    this.oldChartDetailsContainer = oldChartDetailsContainer;
    this.oldChartDetailsSwitch = oldChartDetailsSwitch;
    this.oldTradingInterfaceSwitch = oldTradingInterfaceSwitch;
    this.oldTradingInterfaceTitle = oldTradingInterfaceTitle;
    this.oldTradingInterfaceView = oldTradingInterfaceView;
    this.ordersPushNotificationsSwitch = ordersPushNotificationsSwitch;
    this.ordersPushNotificationsView = ordersPushNotificationsView;
    this.ordersPushsNotificationsTitle = ordersPushsNotificationsTitle;
    this.ordersePushNotificationsDescr = ordersePushNotificationsDescr;
    this.positionModeButton = positionModeButton;
    this.positionModeLabel = positionModeLabel;
    this.positionModeValue = positionModeValue;
    this.positionsView = positionsView;
    this.priceAnimationsSwitch = priceAnimationsSwitch;
    this.privacyPolicyLink = privacyPolicyLink;
    this.rateButton = rateButton;
    this.rateButtonTitle = rateButtonTitle;
    this.realTimePricesSwitch = realTimePricesSwitch;
    this.realTimePricesTitle = realTimePricesTitle;
    this.realTimePricesView = realTimePricesView;
    this.resetIndicatorsButton = resetIndicatorsButton;
    this.scrollView = scrollView;
    this.securityAccessSwitch = securityAccessSwitch;
    this.skipProxiesSwitch = skipProxiesSwitch;
    this.skipProxiesText = skipProxiesText;
    this.skipProxiesView = skipProxiesView;
    this.skipProxyValidationSwitch = skipProxyValidationSwitch;
    this.skipProxyValidationText = skipProxyValidationText;
    this.skipProxyValidationView = skipProxyValidationView;
    this.smallDeviceSwitch = smallDeviceSwitch;
    this.supportContainer = supportContainer;
    this.supportLabel = supportLabel;
    this.supportValue = supportValue;
    this.tbBotsExpandedSwitch = tbBotsExpandedSwitch;
    this.tbBotsExpandedView = tbBotsExpandedView;
    this.tbBotsOldDesignSwitch = tbBotsOldDesignSwitch;
    this.tbBotsOldDesignView = tbBotsOldDesignView;
    this.tbBuyDefaultMultEditText = tbBuyDefaultMultEditText;
    this.tbBuyDefaultMultPercView = tbBuyDefaultMultPercView;
    this.tbBuyDefaultMultTitle = tbBuyDefaultMultTitle;
    this.tbConfigurationView = tbConfigurationView;
    this.tbNotifDefaultSwitch = tbNotifDefaultSwitch;
    this.tbNotifDefaultView = tbNotifDefaultView;
    this.tbNotifSoundSwitch = tbNotifSoundSwitch;
    this.tbNotifSoundView = tbNotifSoundView;
    this.tbNotifVibrationSwitch = tbNotifVibrationSwitch;
    this.tbNotifVibrationView = tbNotifVibrationView;
    this.tbPayFeesDescr = tbPayFeesDescr;
    this.tbPayFeesSwitch = tbPayFeesSwitch;
    this.tbPayFeesTitle = tbPayFeesTitle;
    this.tbPayFeesView = tbPayFeesView;
    this.tbRepeatMaxLossCyclesConsecutiveCheckBox = tbRepeatMaxLossCyclesConsecutiveCheckBox;
    this.tbRepeatMaxLossCyclesConsecutiveTitle = tbRepeatMaxLossCyclesConsecutiveTitle;
    this.tbRepeatMaxLossCyclesConsecutiveView = tbRepeatMaxLossCyclesConsecutiveView;
    this.tbRepeatMaxLossCyclesEditText = tbRepeatMaxLossCyclesEditText;
    this.tbRepeatMaxLossCyclesTitle = tbRepeatMaxLossCyclesTitle;
    this.tbRepeatMaxLossCyclesView = tbRepeatMaxLossCyclesView;
    this.tbRepeatWithLossEnableView = tbRepeatWithLossEnableView;
    this.tbRepeatWithLossSwitch = tbRepeatWithLossSwitch;
    this.tbRepeatWithLossView = tbRepeatWithLossView;
    this.tbSellDefaultMultEditText = tbSellDefaultMultEditText;
    this.tbSellDefaultMultPercView = tbSellDefaultMultPercView;
    this.tbSellDefaultMultTitle = tbSellDefaultMultTitle;
    this.tbShowAccountsSwitch = tbShowAccountsSwitch;
    this.tbShowAccountsView = tbShowAccountsView;
    this.tbSignalBuyAmountPercDescr = tbSignalBuyAmountPercDescr;
    this.tbSignalBuyAmountPercEditText = tbSignalBuyAmountPercEditText;
    this.tbSignalBuyAmountPercTitle = tbSignalBuyAmountPercTitle;
    this.tbSignalBuyAmountPercValueContainer = tbSignalBuyAmountPercValueContainer;
    this.tbSignalBuyAmountPercView = tbSignalBuyAmountPercView;
    this.telegramIcon = telegramIcon;
    this.telegramUrl = telegramUrl;
    this.termsAndConditions = termsAndConditions;
    this.termsAndConditionsLink = termsAndConditionsLink;
    this.testnetSwitch = testnetSwitch;
    this.testnetTitleText = testnetTitleText;
    this.testnetView = testnetView;
    this.titleLabel = titleLabel;
    this.tradingConfigurationView = tradingConfigurationView;
    this.twitterIcon = twitterIcon;
    this.twitterUrl = twitterUrl;
    this.useBKIPsSwitch = useBKIPsSwitch;
    this.useBKIPsTitleText = useBKIPsTitleText;
    this.useBKIPsView = useBKIPsView;
    this.webIcon = webIcon;
    this.webUrl = webUrl;
    this.youtubeIcon = youtubeIcon;
    this.youtubeUrl = youtubeUrl;
  }

  /**
   * Implements ViewBinding.getRoot, but with the narrower RelativeLayout return type, so callers
   * that need the root's layout methods don't have to cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root held since construction. Repeated calls return the same object.
    return rootView;
  }

  /**
   * Convenience overload for a root with no parent. Passing a null parent means LayoutInflater has
   * no parent from which to build layout params, so the layout_ attributes on the XML root are not
   * applied until a container assigns params of its own.
   */
  @NonNull
  public static FragmentSettingsV2RdBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false. Because attachToParent is false, the
    // three-argument overload never touches the null parent.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly. When parent is given but attachToParent is false, the parent is used only to build
   * the root's layout params.
   */
  @NonNull
  public static FragmentSettingsV2RdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. With true,
    // LayoutInflater.inflate would return the parent instead of the new root, and bind would then
    // search the wrong view.
    View root = inflater.inflate(R.layout.fragment_settings_v2_rd, parent, false);
    // Attaches by hand after inflation, so root stays the new layout's own top view whichever way
    // the flag is set.
    if (attachToParent) {
      // Adds the root as the last child of parent, using the layout params that the inflate call
      // built from parent.
      parent.addView(root);
    }
    // The newly inflated root is passed straight to bind. A layout missing any required id
    // therefore fails here with the NullPointerException, after the root may already have been
    // added to parent.
    return bind(root);
  }

  /**
   * Usable on any view inflated from this layout, including one inflated elsewhere. rootView must
   * be a RelativeLayout, or the cast at construction throws a ClassCastException once all lookups
   * have passed.
   */
  @NonNull
  public static FragmentSettingsV2RdBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id, which is then reported.
    int id;
    // A labeled block: each failed lookup breaks out of it. The only normal exit is the return at
    // its end, so the code after the block runs only when a view is missing.
    missingId: {
      // id is set before each lookup so that, on a break, it still holds the id that failed. Keep
      // this order for any new lookup, or the exception will name the previous view instead.
      id = R.id.appVersion;
      // ViewBindings.findChildViewById searches the views beneath rootView, not rootView itself,
      // and returns null when none has the id. If an id occurs twice, the first match found in
      // that search is bound.
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.askTradeConfirmationSwitch;
      SwitchCompat askTradeConfirmationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (askTradeConfirmationSwitch == null) {
        break missingId;
      }

      id = R.id.askTradeConfirmationTitle;
      TextView askTradeConfirmationTitle = ViewBindings.findChildViewById(rootView, id);
      if (askTradeConfirmationTitle == null) {
        break missingId;
      }

      id = R.id.askTradeConfirmationView;
      RelativeLayout askTradeConfirmationView = ViewBindings.findChildViewById(rootView, id);
      if (askTradeConfirmationView == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.chartShowTradeLinesSwitch;
      SwitchCompat chartShowTradeLinesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (chartShowTradeLinesSwitch == null) {
        break missingId;
      }

      id = R.id.chartsConfigurationView;
      LinearLayout chartsConfigurationView = ViewBindings.findChildViewById(rootView, id);
      if (chartsConfigurationView == null) {
        break missingId;
      }

      // Placed between chartsConfigurationView and currencIPContainerView in this sequence, the
      // same place it has in the field list, so the exception order and the declaration order
      // agree.
      id = R.id.ralvoVoParamsContainer;
      LinearLayout ralvoVoParamsContainer = ViewBindings.findChildViewById(rootView, id);
      if (ralvoVoParamsContainer == null) {
        break missingId;
      }

      id = R.id.currencIPContainerView;
      RelativeLayout currencIPContainerView = ViewBindings.findChildViewById(rootView, id);
      if (currencIPContainerView == null) {
        break missingId;
      }

      id = R.id.currentIPLabel;
      TextView currentIPLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentIPLabel == null) {
        break missingId;
      }

      id = R.id.currentIPValue;
      TextView currentIPValue = ViewBindings.findChildViewById(rootView, id);
      if (currentIPValue == null) {
        break missingId;
      }

      id = R.id.defaultBuyAmountPercDescr;
      TextView defaultBuyAmountPercDescr = ViewBindings.findChildViewById(rootView, id);
      if (defaultBuyAmountPercDescr == null) {
        break missingId;
      }

      id = R.id.defaultBuyAmountPercEditText;
      EditText defaultBuyAmountPercEditText = ViewBindings.findChildViewById(rootView, id);
      if (defaultBuyAmountPercEditText == null) {
        break missingId;
      }

      id = R.id.defaultBuyAmountPercTitle;
      TextView defaultBuyAmountPercTitle = ViewBindings.findChildViewById(rootView, id);
      if (defaultBuyAmountPercTitle == null) {
        break missingId;
      }

      id = R.id.defaultBuyAmountPercValueContainer;
      RelativeLayout defaultBuyAmountPercValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (defaultBuyAmountPercValueContainer == null) {
        break missingId;
      }

      id = R.id.defaultBuyAmountPercView;
      RelativeLayout defaultBuyAmountPercView = ViewBindings.findChildViewById(rootView, id);
      if (defaultBuyAmountPercView == null) {
        break missingId;
      }

      id = R.id.defaultBuyPriceButton;
      LinearLayout defaultBuyPriceButton = ViewBindings.findChildViewById(rootView, id);
      if (defaultBuyPriceButton == null) {
        break missingId;
      }

      id = R.id.defaultBuyPriceValue;
      TextView defaultBuyPriceValue = ViewBindings.findChildViewById(rootView, id);
      if (defaultBuyPriceValue == null) {
        break missingId;
      }

      id = R.id.defaultSellAmountPercDescr;
      TextView defaultSellAmountPercDescr = ViewBindings.findChildViewById(rootView, id);
      if (defaultSellAmountPercDescr == null) {
        break missingId;
      }

      id = R.id.defaultSellAmountPercEditText;
      EditText defaultSellAmountPercEditText = ViewBindings.findChildViewById(rootView, id);
      if (defaultSellAmountPercEditText == null) {
        break missingId;
      }

      id = R.id.defaultSellAmountPercTitle;
      TextView defaultSellAmountPercTitle = ViewBindings.findChildViewById(rootView, id);
      if (defaultSellAmountPercTitle == null) {
        break missingId;
      }

      id = R.id.defaultSellAmountPercValueContainer;
      RelativeLayout defaultSellAmountPercValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (defaultSellAmountPercValueContainer == null) {
        break missingId;
      }

      id = R.id.defaultSellAmountPercView;
      RelativeLayout defaultSellAmountPercView = ViewBindings.findChildViewById(rootView, id);
      if (defaultSellAmountPercView == null) {
        break missingId;
      }

      id = R.id.defaultSellPriceButton;
      LinearLayout defaultSellPriceButton = ViewBindings.findChildViewById(rootView, id);
      if (defaultSellPriceButton == null) {
        break missingId;
      }

      id = R.id.defaultSellPriceValue;
      TextView defaultSellPriceValue = ViewBindings.findChildViewById(rootView, id);
      if (defaultSellPriceValue == null) {
        break missingId;
      }

      id = R.id.facebookIcon;
      ImageView facebookIcon = ViewBindings.findChildViewById(rootView, id);
      if (facebookIcon == null) {
        break missingId;
      }

      id = R.id.facebookUrl;
      TextView facebookUrl = ViewBindings.findChildViewById(rootView, id);
      if (facebookUrl == null) {
        break missingId;
      }

      id = R.id.favoriteAtLaunchSwitch;
      SwitchCompat favoriteAtLaunchSwitch = ViewBindings.findChildViewById(rootView, id);
      if (favoriteAtLaunchSwitch == null) {
        break missingId;
      }

      id = R.id.favoritesConfigurationView;
      LinearLayout favoritesConfigurationView = ViewBindings.findChildViewById(rootView, id);
      if (favoritesConfigurationView == null) {
        break missingId;
      }

      id = R.id.fiatButton;
      LinearLayout fiatButton = ViewBindings.findChildViewById(rootView, id);
      if (fiatButton == null) {
        break missingId;
      }

      id = R.id.fiatValue;
      TextView fiatValue = ViewBindings.findChildViewById(rootView, id);
      if (fiatValue == null) {
        break missingId;
      }

      id = R.id.forceUseProxiesSwitch;
      SwitchCompat forceUseProxiesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (forceUseProxiesSwitch == null) {
        break missingId;
      }

      id = R.id.forceUseProxiesText;
      TextView forceUseProxiesText = ViewBindings.findChildViewById(rootView, id);
      if (forceUseProxiesText == null) {
        break missingId;
      }

      id = R.id.forceUseProxiesView;
      RelativeLayout forceUseProxiesView = ViewBindings.findChildViewById(rootView, id);
      if (forceUseProxiesView == null) {
        break missingId;
      }

      // The only lookup here whose id, R.id.form_container, is spelled differently from the local
      // and field name formContainer.
      id = R.id.form_container;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.headerView;
      RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.k5LabelValue;
      TextView k5LabelValue = ViewBindings.findChildViewById(rootView, id);
      if (k5LabelValue == null) {
        break missingId;
      }

      id = R.id.languageButton;
      LinearLayout languageButton = ViewBindings.findChildViewById(rootView, id);
      if (languageButton == null) {
        break missingId;
      }

      id = R.id.languageLabel;
      TextView languageLabel = ViewBindings.findChildViewById(rootView, id);
      if (languageLabel == null) {
        break missingId;
      }

      id = R.id.languageValue;
      TextView languageValue = ViewBindings.findChildViewById(rootView, id);
      if (languageValue == null) {
        break missingId;
      }

      // Found as a plain View, because the field's type is the nested binding rather than a view
      // class. Any element type in the layout passes this step as long as the id exists.
      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Only reached when the view exists. Whatever checks LoadingViewLayout2Binding.bind makes on
      // its own children happen here, before the remaining lookups run.
      LoadingViewLayout2Binding binding_loadingView = LoadingViewLayout2Binding.bind(loadingView);

      id = R.id.localFilledOrdersNotificationsDescr;
      TextView localFilledOrdersNotificationsDescr = ViewBindings.findChildViewById(rootView, id);
      if (localFilledOrdersNotificationsDescr == null) {
        break missingId;
      }

      id = R.id.localFilledOrdersNotificationsSwitch;
      SwitchCompat localFilledOrdersNotificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (localFilledOrdersNotificationsSwitch == null) {
        break missingId;
      }

      id = R.id.localFilledOrdersNotificationsTitle;
      TextView localFilledOrdersNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (localFilledOrdersNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.localFilledOrdersNotificationsView;
      RelativeLayout localFilledOrdersNotificationsView = ViewBindings.findChildViewById(rootView, id);
      if (localFilledOrdersNotificationsView == null) {
        break missingId;
      }

      id = R.id.mediumContainer;
      LinearLayout mediumContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediumContainer == null) {
        break missingId;
      }

      id = R.id.mediumIcon;
      ImageView mediumIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediumIcon == null) {
        break missingId;
      }

      id = R.id.mediumUrl;
      TextView mediumUrl = ViewBindings.findChildViewById(rootView, id);
      if (mediumUrl == null) {
        break missingId;
      }

      id = R.id.nightModeSwitch;
      SwitchCompat nightModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (nightModeSwitch == null) {
        break missingId;
      }

      id = R.id.oldChartDetailsContainer;
      RelativeLayout oldChartDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (oldChartDetailsContainer == null) {
        break missingId;
      }

      id = R.id.oldChartDetailsSwitch;
      SwitchCompat oldChartDetailsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (oldChartDetailsSwitch == null) {
        break missingId;
      }

      id = R.id.oldTradingInterfaceSwitch;
      SwitchCompat oldTradingInterfaceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (oldTradingInterfaceSwitch == null) {
        break missingId;
      }

      id = R.id.oldTradingInterfaceTitle;
      TextView oldTradingInterfaceTitle = ViewBindings.findChildViewById(rootView, id);
      if (oldTradingInterfaceTitle == null) {
        break missingId;
      }

      id = R.id.oldTradingInterfaceView;
      RelativeLayout oldTradingInterfaceView = ViewBindings.findChildViewById(rootView, id);
      if (oldTradingInterfaceView == null) {
        break missingId;
      }

      id = R.id.ordersPushNotificationsSwitch;
      SwitchCompat ordersPushNotificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ordersPushNotificationsSwitch == null) {
        break missingId;
      }

      id = R.id.ordersPushNotificationsView;
      RelativeLayout ordersPushNotificationsView = ViewBindings.findChildViewById(rootView, id);
      if (ordersPushNotificationsView == null) {
        break missingId;
      }

      // The id text ordersPushsNotificationsTitle, like ordersePushNotificationsDescr below, must
      // match the layout character for character, because R.id fields are named straight from the
      // layout ids.
      id = R.id.ordersPushsNotificationsTitle;
      TextView ordersPushsNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (ordersPushsNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.ordersePushNotificationsDescr;
      TextView ordersePushNotificationsDescr = ViewBindings.findChildViewById(rootView, id);
      if (ordersePushNotificationsDescr == null) {
        break missingId;
      }

      id = R.id.positionModeButton;
      LinearLayout positionModeButton = ViewBindings.findChildViewById(rootView, id);
      if (positionModeButton == null) {
        break missingId;
      }

      id = R.id.positionModeLabel;
      TextView positionModeLabel = ViewBindings.findChildViewById(rootView, id);
      if (positionModeLabel == null) {
        break missingId;
      }

      id = R.id.positionModeValue;
      TextView positionModeValue = ViewBindings.findChildViewById(rootView, id);
      if (positionModeValue == null) {
        break missingId;
      }

      id = R.id.positionsView;
      RelativeLayout positionsView = ViewBindings.findChildViewById(rootView, id);
      if (positionsView == null) {
        break missingId;
      }

      id = R.id.priceAnimationsSwitch;
      SwitchCompat priceAnimationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (priceAnimationsSwitch == null) {
        break missingId;
      }

      id = R.id.privacyPolicyLink;
      TextView privacyPolicyLink = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyLink == null) {
        break missingId;
      }

      id = R.id.rateButton;
      LinearLayout rateButton = ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.rateButtonTitle;
      TextView rateButtonTitle = ViewBindings.findChildViewById(rootView, id);
      if (rateButtonTitle == null) {
        break missingId;
      }

      id = R.id.realTimePricesSwitch;
      SwitchCompat realTimePricesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (realTimePricesSwitch == null) {
        break missingId;
      }

      id = R.id.realTimePricesTitle;
      TextView realTimePricesTitle = ViewBindings.findChildViewById(rootView, id);
      if (realTimePricesTitle == null) {
        break missingId;
      }

      id = R.id.realTimePricesView;
      RelativeLayout realTimePricesView = ViewBindings.findChildViewById(rootView, id);
      if (realTimePricesView == null) {
        break missingId;
      }

      id = R.id.resetIndicatorsButton;
      TextView resetIndicatorsButton = ViewBindings.findChildViewById(rootView, id);
      if (resetIndicatorsButton == null) {
        break missingId;
      }

      // Finds the scroll view as an ordinary descendant. It is not the root, which is cast
      // separately at construction.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.securityAccessSwitch;
      SwitchCompat securityAccessSwitch = ViewBindings.findChildViewById(rootView, id);
      if (securityAccessSwitch == null) {
        break missingId;
      }

      id = R.id.skipProxiesSwitch;
      SwitchCompat skipProxiesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (skipProxiesSwitch == null) {
        break missingId;
      }

      id = R.id.skipProxiesText;
      TextView skipProxiesText = ViewBindings.findChildViewById(rootView, id);
      if (skipProxiesText == null) {
        break missingId;
      }

      // Assigned to a LinearLayout local. If the layout uses another element type under this id,
      // the assignment throws a ClassCastException rather than breaking out of the block.
      id = R.id.skipProxiesView;
      LinearLayout skipProxiesView = ViewBindings.findChildViewById(rootView, id);
      if (skipProxiesView == null) {
        break missingId;
      }

      id = R.id.skipProxyValidationSwitch;
      SwitchCompat skipProxyValidationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (skipProxyValidationSwitch == null) {
        break missingId;
      }

      id = R.id.skipProxyValidationText;
      TextView skipProxyValidationText = ViewBindings.findChildViewById(rootView, id);
      if (skipProxyValidationText == null) {
        break missingId;
      }

      id = R.id.skipProxyValidationView;
      RelativeLayout skipProxyValidationView = ViewBindings.findChildViewById(rootView, id);
      if (skipProxyValidationView == null) {
        break missingId;
      }

      id = R.id.smallDeviceSwitch;
      SwitchCompat smallDeviceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (smallDeviceSwitch == null) {
        break missingId;
      }

      id = R.id.supportContainer;
      LinearLayout supportContainer = ViewBindings.findChildViewById(rootView, id);
      if (supportContainer == null) {
        break missingId;
      }

      id = R.id.supportLabel;
      TextView supportLabel = ViewBindings.findChildViewById(rootView, id);
      if (supportLabel == null) {
        break missingId;
      }

      id = R.id.supportValue;
      TextView supportValue = ViewBindings.findChildViewById(rootView, id);
      if (supportValue == null) {
        break missingId;
      }

      // Start of the tb lookups. The break-on-null pattern is unchanged, so a gap anywhere in this
      // run is reported by the id it was looking for.
      id = R.id.tbBotsExpandedSwitch;
      SwitchCompat tbBotsExpandedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tbBotsExpandedSwitch == null) {
        break missingId;
      }

      id = R.id.tbBotsExpandedView;
      RelativeLayout tbBotsExpandedView = ViewBindings.findChildViewById(rootView, id);
      if (tbBotsExpandedView == null) {
        break missingId;
      }

      id = R.id.tbBotsOldDesignSwitch;
      SwitchCompat tbBotsOldDesignSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tbBotsOldDesignSwitch == null) {
        break missingId;
      }

      id = R.id.tbBotsOldDesignView;
      RelativeLayout tbBotsOldDesignView = ViewBindings.findChildViewById(rootView, id);
      if (tbBotsOldDesignView == null) {
        break missingId;
      }

      id = R.id.tbBuyDefaultMultEditText;
      EditText tbBuyDefaultMultEditText = ViewBindings.findChildViewById(rootView, id);
      if (tbBuyDefaultMultEditText == null) {
        break missingId;
      }

      id = R.id.tbBuyDefaultMultPercView;
      RelativeLayout tbBuyDefaultMultPercView = ViewBindings.findChildViewById(rootView, id);
      if (tbBuyDefaultMultPercView == null) {
        break missingId;
      }

      id = R.id.tbBuyDefaultMultTitle;
      TextView tbBuyDefaultMultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbBuyDefaultMultTitle == null) {
        break missingId;
      }

      id = R.id.tbConfigurationView;
      LinearLayout tbConfigurationView = ViewBindings.findChildViewById(rootView, id);
      if (tbConfigurationView == null) {
        break missingId;
      }

      id = R.id.tbNotifDefaultSwitch;
      SwitchCompat tbNotifDefaultSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tbNotifDefaultSwitch == null) {
        break missingId;
      }

      id = R.id.tbNotifDefaultView;
      RelativeLayout tbNotifDefaultView = ViewBindings.findChildViewById(rootView, id);
      if (tbNotifDefaultView == null) {
        break missingId;
      }

      id = R.id.tbNotifSoundSwitch;
      SwitchCompat tbNotifSoundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tbNotifSoundSwitch == null) {
        break missingId;
      }

      id = R.id.tbNotifSoundView;
      RelativeLayout tbNotifSoundView = ViewBindings.findChildViewById(rootView, id);
      if (tbNotifSoundView == null) {
        break missingId;
      }

      id = R.id.tbNotifVibrationSwitch;
      SwitchCompat tbNotifVibrationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tbNotifVibrationSwitch == null) {
        break missingId;
      }

      id = R.id.tbNotifVibrationView;
      RelativeLayout tbNotifVibrationView = ViewBindings.findChildViewById(rootView, id);
      if (tbNotifVibrationView == null) {
        break missingId;
      }

      id = R.id.tbPayFeesDescr;
      TextView tbPayFeesDescr = ViewBindings.findChildViewById(rootView, id);
      if (tbPayFeesDescr == null) {
        break missingId;
      }

      id = R.id.tbPayFeesSwitch;
      SwitchCompat tbPayFeesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tbPayFeesSwitch == null) {
        break missingId;
      }

      id = R.id.tbPayFeesTitle;
      TextView tbPayFeesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbPayFeesTitle == null) {
        break missingId;
      }

      id = R.id.tbPayFeesView;
      RelativeLayout tbPayFeesView = ViewBindings.findChildViewById(rootView, id);
      if (tbPayFeesView == null) {
        break missingId;
      }

      // The one lookup typed as AppCompatCheckBox. A SwitchCompat or plain CheckBox under this id
      // would fail the assignment rather than return null.
      id = R.id.tbRepeatMaxLossCyclesConsecutiveCheckBox;
      AppCompatCheckBox tbRepeatMaxLossCyclesConsecutiveCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (tbRepeatMaxLossCyclesConsecutiveCheckBox == null) {
        break missingId;
      }

      id = R.id.tbRepeatMaxLossCyclesConsecutiveTitle;
      TextView tbRepeatMaxLossCyclesConsecutiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbRepeatMaxLossCyclesConsecutiveTitle == null) {
        break missingId;
      }

      id = R.id.tbRepeatMaxLossCyclesConsecutiveView;
      RelativeLayout tbRepeatMaxLossCyclesConsecutiveView = ViewBindings.findChildViewById(rootView, id);
      if (tbRepeatMaxLossCyclesConsecutiveView == null) {
        break missingId;
      }

      id = R.id.tbRepeatMaxLossCyclesEditText;
      EditText tbRepeatMaxLossCyclesEditText = ViewBindings.findChildViewById(rootView, id);
      if (tbRepeatMaxLossCyclesEditText == null) {
        break missingId;
      }

      id = R.id.tbRepeatMaxLossCyclesTitle;
      TextView tbRepeatMaxLossCyclesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbRepeatMaxLossCyclesTitle == null) {
        break missingId;
      }

      id = R.id.tbRepeatMaxLossCyclesView;
      RelativeLayout tbRepeatMaxLossCyclesView = ViewBindings.findChildViewById(rootView, id);
      if (tbRepeatMaxLossCyclesView == null) {
        break missingId;
      }

      // tbRepeatWithLossEnableView and, two lookups later, tbRepeatWithLossView are separate ids.
      // Both must be found for bind to succeed.
      id = R.id.tbRepeatWithLossEnableView;
      RelativeLayout tbRepeatWithLossEnableView = ViewBindings.findChildViewById(rootView, id);
      if (tbRepeatWithLossEnableView == null) {
        break missingId;
      }

      id = R.id.tbRepeatWithLossSwitch;
      SwitchCompat tbRepeatWithLossSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tbRepeatWithLossSwitch == null) {
        break missingId;
      }

      id = R.id.tbRepeatWithLossView;
      RelativeLayout tbRepeatWithLossView = ViewBindings.findChildViewById(rootView, id);
      if (tbRepeatWithLossView == null) {
        break missingId;
      }

      id = R.id.tbSellDefaultMultEditText;
      EditText tbSellDefaultMultEditText = ViewBindings.findChildViewById(rootView, id);
      if (tbSellDefaultMultEditText == null) {
        break missingId;
      }

      id = R.id.tbSellDefaultMultPercView;
      RelativeLayout tbSellDefaultMultPercView = ViewBindings.findChildViewById(rootView, id);
      if (tbSellDefaultMultPercView == null) {
        break missingId;
      }

      id = R.id.tbSellDefaultMultTitle;
      TextView tbSellDefaultMultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbSellDefaultMultTitle == null) {
        break missingId;
      }

      id = R.id.tbShowAccountsSwitch;
      SwitchCompat tbShowAccountsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tbShowAccountsSwitch == null) {
        break missingId;
      }

      id = R.id.tbShowAccountsView;
      RelativeLayout tbShowAccountsView = ViewBindings.findChildViewById(rootView, id);
      if (tbShowAccountsView == null) {
        break missingId;
      }

      id = R.id.tbSignalBuyAmountPercDescr;
      TextView tbSignalBuyAmountPercDescr = ViewBindings.findChildViewById(rootView, id);
      if (tbSignalBuyAmountPercDescr == null) {
        break missingId;
      }

      id = R.id.tbSignalBuyAmountPercEditText;
      EditText tbSignalBuyAmountPercEditText = ViewBindings.findChildViewById(rootView, id);
      if (tbSignalBuyAmountPercEditText == null) {
        break missingId;
      }

      id = R.id.tbSignalBuyAmountPercTitle;
      TextView tbSignalBuyAmountPercTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbSignalBuyAmountPercTitle == null) {
        break missingId;
      }

      id = R.id.tbSignalBuyAmountPercValueContainer;
      RelativeLayout tbSignalBuyAmountPercValueContainer = ViewBindings.findChildViewById(rootView, id);
      if (tbSignalBuyAmountPercValueContainer == null) {
        break missingId;
      }

      // Last of the tb lookups. After it come the testnet, title, trading, social-link and BKIPs
      // views.
      id = R.id.tbSignalBuyAmountPercView;
      RelativeLayout tbSignalBuyAmountPercView = ViewBindings.findChildViewById(rootView, id);
      if (tbSignalBuyAmountPercView == null) {
        break missingId;
      }

      id = R.id.telegramIcon;
      ImageView telegramIcon = ViewBindings.findChildViewById(rootView, id);
      if (telegramIcon == null) {
        break missingId;
      }

      id = R.id.telegramUrl;
      TextView telegramUrl = ViewBindings.findChildViewById(rootView, id);
      if (telegramUrl == null) {
        break missingId;
      }

      id = R.id.termsAndConditions;
      TextView termsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditions == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsLink;
      TextView termsAndConditionsLink = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsLink == null) {
        break missingId;
      }

      id = R.id.testnetSwitch;
      SwitchCompat testnetSwitch = ViewBindings.findChildViewById(rootView, id);
      if (testnetSwitch == null) {
        break missingId;
      }

      id = R.id.testnetTitleText;
      TextView testnetTitleText = ViewBindings.findChildViewById(rootView, id);
      if (testnetTitleText == null) {
        break missingId;
      }

      id = R.id.testnetView;
      RelativeLayout testnetView = ViewBindings.findChildViewById(rootView, id);
      if (testnetView == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.tradingConfigurationView;
      LinearLayout tradingConfigurationView = ViewBindings.findChildViewById(rootView, id);
      if (tradingConfigurationView == null) {
        break missingId;
      }

      id = R.id.twitterIcon;
      ImageView twitterIcon = ViewBindings.findChildViewById(rootView, id);
      if (twitterIcon == null) {
        break missingId;
      }

      id = R.id.twitterUrl;
      TextView twitterUrl = ViewBindings.findChildViewById(rootView, id);
      if (twitterUrl == null) {
        break missingId;
      }

      id = R.id.useBKIPsSwitch;
      SwitchCompat useBKIPsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (useBKIPsSwitch == null) {
        break missingId;
      }

      id = R.id.useBKIPsTitleText;
      TextView useBKIPsTitleText = ViewBindings.findChildViewById(rootView, id);
      if (useBKIPsTitleText == null) {
        break missingId;
      }

      id = R.id.useBKIPsView;
      RelativeLayout useBKIPsView = ViewBindings.findChildViewById(rootView, id);
      if (useBKIPsView == null) {
        break missingId;
      }

      id = R.id.webIcon;
      ImageView webIcon = ViewBindings.findChildViewById(rootView, id);
      if (webIcon == null) {
        break missingId;
      }

      id = R.id.webUrl;
      TextView webUrl = ViewBindings.findChildViewById(rootView, id);
      if (webUrl == null) {
        break missingId;
      }

      id = R.id.youtubeIcon;
      ImageView youtubeIcon = ViewBindings.findChildViewById(rootView, id);
      if (youtubeIcon == null) {
        break missingId;
      }

      // Final lookup. Reaching the return below means every required id was found beneath
      // rootView.
      id = R.id.youtubeUrl;
      TextView youtubeUrl = ViewBindings.findChildViewById(rootView, id);
      if (youtubeUrl == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order one for one. Many adjacent
      // arguments share a type, such as TextView next to TextView, so a misplaced argument would
      // compile and bind the wrong view. binding_loadingView is passed where the loadingView
      // parameter sits.
      return new FragmentSettingsV2RdBinding((RelativeLayout) rootView, appVersion,
          askTradeConfirmationSwitch, askTradeConfirmationTitle, askTradeConfirmationView,
          backButton, chartShowTradeLinesSwitch, chartsConfigurationView,
          ralvoVoParamsContainer, currencIPContainerView, currentIPLabel, currentIPValue,
          defaultBuyAmountPercDescr, defaultBuyAmountPercEditText, defaultBuyAmountPercTitle,
          defaultBuyAmountPercValueContainer, defaultBuyAmountPercView, defaultBuyPriceButton,
          defaultBuyPriceValue, defaultSellAmountPercDescr, defaultSellAmountPercEditText,
          defaultSellAmountPercTitle, defaultSellAmountPercValueContainer,
          defaultSellAmountPercView, defaultSellPriceButton, defaultSellPriceValue, facebookIcon,
          facebookUrl, favoriteAtLaunchSwitch, favoritesConfigurationView, fiatButton, fiatValue,
          forceUseProxiesSwitch, forceUseProxiesText, forceUseProxiesView, formContainer,
          headerView, k5LabelValue, languageButton, languageLabel, languageValue,
          binding_loadingView, localFilledOrdersNotificationsDescr,
          localFilledOrdersNotificationsSwitch, localFilledOrdersNotificationsTitle,
          localFilledOrdersNotificationsView, mediumContainer, mediumIcon, mediumUrl,
          nightModeSwitch, oldChartDetailsContainer, oldChartDetailsSwitch,
          oldTradingInterfaceSwitch, oldTradingInterfaceTitle, oldTradingInterfaceView,
          ordersPushNotificationsSwitch, ordersPushNotificationsView,
          ordersPushsNotificationsTitle, ordersePushNotificationsDescr, positionModeButton,
          positionModeLabel, positionModeValue, positionsView, priceAnimationsSwitch,
          privacyPolicyLink, rateButton, rateButtonTitle, realTimePricesSwitch,
          realTimePricesTitle, realTimePricesView, resetIndicatorsButton, scrollView,
          securityAccessSwitch, skipProxiesSwitch, skipProxiesText, skipProxiesView,
          skipProxyValidationSwitch, skipProxyValidationText, skipProxyValidationView,
          smallDeviceSwitch, supportContainer, supportLabel, supportValue, tbBotsExpandedSwitch,
          tbBotsExpandedView, tbBotsOldDesignSwitch, tbBotsOldDesignView, tbBuyDefaultMultEditText,
          tbBuyDefaultMultPercView, tbBuyDefaultMultTitle, tbConfigurationView,
          tbNotifDefaultSwitch, tbNotifDefaultView, tbNotifSoundSwitch, tbNotifSoundView,
          tbNotifVibrationSwitch, tbNotifVibrationView, tbPayFeesDescr, tbPayFeesSwitch,
          tbPayFeesTitle, tbPayFeesView, tbRepeatMaxLossCyclesConsecutiveCheckBox,
          tbRepeatMaxLossCyclesConsecutiveTitle, tbRepeatMaxLossCyclesConsecutiveView,
          tbRepeatMaxLossCyclesEditText, tbRepeatMaxLossCyclesTitle, tbRepeatMaxLossCyclesView,
          tbRepeatWithLossEnableView, tbRepeatWithLossSwitch, tbRepeatWithLossView,
          tbSellDefaultMultEditText, tbSellDefaultMultPercView, tbSellDefaultMultTitle,
          tbShowAccountsSwitch, tbShowAccountsView, tbSignalBuyAmountPercDescr,
          tbSignalBuyAmountPercEditText, tbSignalBuyAmountPercTitle,
          tbSignalBuyAmountPercValueContainer, tbSignalBuyAmountPercView, telegramIcon,
          telegramUrl, termsAndConditions, termsAndConditionsLink, testnetSwitch,
          testnetTitleText, testnetView, titleLabel, tradingConfigurationView, twitterIcon,
          twitterUrl, useBKIPsSwitch, useBKIPsTitleText, useBKIPsView, webIcon, webUrl, youtubeIcon,
          youtubeUrl);
    }
    // Turns the failing id into its full resource name, in package:type/entry form. For example,
    // if tbPayFeesTitle is missing, every lookup before it succeeds, id holds R.id.tbPayFeesTitle
    // at the break, and the name ends in id/tbPayFeesTitle.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException rather than returning null, so a caller never receives a
    // partly filled binding. The message is "Missing required view with ID: " followed by the
    // resource name from the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
