/*
 * Renders the store screen as up to four product cards plus a row of purchase-type tabs, driven by
 * StorePresenter through the StoreView callbacks. onCreateView binds the views, onActivityCreated
 * creates and starts the presenter, and the presenter later calls showProducts with the catalogue.
 * showProducts decides which tabs and cards are visible and wires their listeners.
 * updateProductState then fills one card for one purchase type. Each card is addressed by a
 * product id string, which the private lookup methods map to that card's widgets. Lifecycle events
 * and clicks are forwarded to the presenter.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.store.ui.ReducedStoreFeatureAdapter;

import app.ui.base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import contracts.StoreView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.R;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProduct;
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProductFeatureItem;
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinStatus;

import presenters.StorePresenter;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator3;

import app.util.AppUtils;
import app.util.DialogUtil;
import app.util.OrderCardRenderer;

/**
 * Each product card repeats the same set of bound widgets (price, currency, discount, savings,
 * one-pay tip, trial tip, purchase and purchased buttons, see-more link, and for most cards a tab
 * layout). The get...View methods below pick one widget out of such a set by product id.
 */
public class NewReducedStoreListRDFragment extends BaseFragment implements StoreView {

    private Unbinder unbinder;
    private StorePresenter presenter;
    /**
     * Holds the last hidden state passed to onHiddenChanged, so a repeated call with the same
     * value is ignored. While true, onCreateOptionsMenu leaves the menu uninflated.
     */
    private boolean hidden;

    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;
    @BindView(R.id.empty_text)
    TextView mEmptyText;
    @BindView(R.id.manageSubsButton)
    TextView mManageSubsButton;
    private MenuItem logoutItem;

    @BindView(R.id.copySignalsContainer)
    ViewGroup mCopySignalsContainer;
    @BindView(R.id.copySignalsLabel)
    TextView mCopySignalsLabel;
    @BindView(R.id.copySignalsDiscountValue)
    TextView mCopySignalsDiscountValue;
    @BindView(R.id.copySignalsPriceButton)
    TextView mCopySignalsPriceButton;
    @BindView(R.id.copySignalsDescription)
    TextView mCopySignalsDescription;
    @BindView(R.id.copySignalsDescription2)
    TextView mCopySignalsDescription2;
    @BindView(R.id.copySignalsPurchaseButton)
    ViewGroup mCopySignalsPurchaseButton;
    @BindView(R.id.copySignalsPurchasedButton)
    ViewGroup mCopySignalsPurchasedButton;
    @BindView(R.id.copySignalsSavingsValue)
    TextView mCopySignalsSavingsValue;
    @BindView(R.id.copySignalsSeeMore)
    TextView mCopySignalsSeeMore;
    @BindView(R.id.copySignalsOnePayTip)
    TextView mCopySignalsOnePayTip;
    @BindView(R.id.copySignalsTrialTip)
    TextView mCopySignalsTrialTip;
    @BindView(R.id.copySignalsTabLayout)
    TabLayout mCopySignalsTabLayout;

    @BindView(R.id.copyExpertsContainer)
    ViewGroup mCopyExpertsContainer;
    @BindView(R.id.copyExpertsPurchaseButton)
    ViewGroup mCopyExpertsPurchaseButton;
    @BindView(R.id.copyExpertsTabLayout)
    TabLayout mCopyExpertsTabLayout;
    @BindView(R.id.copyExpertsPurchasedButton)
    ViewGroup mCopyExpertsPurchasedButton;
    @BindView(R.id.copyExpertsOnePayTip)
    TextView mCopyExpertsOnePayTip;
    @BindView(R.id.copyExpertsTrialTip)
    TextView mCopyExpertsTrialTip;
    @BindView(R.id.copyExpertsLabel)
    TextView mCopyExpertsLabel;
    @BindView(R.id.copyExpertsDescription)
    TextView mCopyExpertsDescription;
    @BindView(R.id.copyExpertsDescription2)
    TextView mCopyExpertsDescription2;
    @BindView(R.id.copyExpertsPriceCurrency)
    TextView mCopyExpertsPriceCurrency;
    @BindView(R.id.copyExpertsPriceButton)
    TextView mCopyExpertsPriceButton;
    @BindView(R.id.copyExpertsSavingsValue)
    TextView mCopyExpertsSavingsValue;
    @BindView(R.id.copyExpertsDiscountValue)
    TextView mCopyExpertsDiscountValue;
    @BindView(R.id.copyExpertsSeeMore)
    TextView mCopyExpertsSeeMore;

    @BindView(R.id.selreTroContainer)
    ViewGroup mSelreTroContainer;
    @BindView(R.id.selreTroLabel)
    TextView mSelreTroLabel;
    @BindView(R.id.selreTroDiscountValue)
    TextView mSelreTroDiscountValue;
    @BindView(R.id.selreTroPriceCurrency)
    TextView mSelreTroPriceCurrency;
    @BindView(R.id.selreTroPriceButton)
    TextView mSelreTroPriceButton;
    @BindView(R.id.selreTroDescription)
    TextView mSelreTroDescription;
    @BindView(R.id.selreTroDescription2)
    TextView mSelreTroDescription2;
    @BindView(R.id.selreTroPurchaseButton)
    ViewGroup mSelreTroPurchaseButton;
    @BindView(R.id.selreTroPurchasedButton)
    ViewGroup mSelreTroPurchasedButton;
    @BindView(R.id.selreTroSavingsValue)
    TextView mSelreTroSavingsValue;
    @BindView(R.id.selreTroSeeMore)
    TextView mSelreTroSeeMore;
    @BindView(R.id.selreTroOnePayTip)
    TextView mSelreTroOnePayTip;
    @BindView(R.id.selreTroTrialTip)
    TextView mSelreTroTrialTip;
    @BindView(R.id.selreTroTabLayout)
    TabLayout mSelreTroTabLayout;

    @BindView(R.id.tbEP1Body)
    ViewGroup mTbEP1Body;
    @BindView(R.id.tbEP1Description)
    TextView mTBEP1Description;
    @BindView(R.id.tbEP1Description2)
    TextView mTBEP1Description2;
    @BindView(R.id.tbEP1PriceCurrency)
    TextView mTBEP1PriceCurrency;
    @BindView(R.id.tbEP1PriceButton)
    TextView mTBEP1PriceButton;
    @BindView(R.id.tbEP1DiscountValue)
    TextView mTBEP1DiscountValue;
    @BindView(R.id.tbEP1PurchaseButton)
    ViewGroup mTBEP1PurchaseButton;
    @BindView(R.id.tbEP1OnePayTip)
    TextView mTBEP1OnePayTip;
    @BindView(R.id.tbEP1TrialTip)
    TextView mTBEP1TrialTip;
    @BindView(R.id.tbEP1PurchasedButton)
    ViewGroup mTBEP1PurchasedButton;
    @BindView(R.id.tbEP1SavingsValue)
    TextView mTBEP1SavingsValue;
    @BindView(R.id.tbEP1SeeMore)
    TextView mTBEP1SeeMore;

    @BindView(R.id.ordNotifContainer)
    ViewGroup mOrdNotifContainer;
    @BindView(R.id.ordNotifLabel)
    TextView mOrdNotifLabel;
    @BindView(R.id.ordNotifDiscountValue)
    TextView mOrdNotifDiscountValue;
    @BindView(R.id.ordNotifPriceCurrency)
    TextView mOrdNotifPriceCurrency;
    @BindView(R.id.ordNotifPriceButton)
    TextView mOrdNotifPriceButton;
    @BindView(R.id.ordNotifDescription)
    TextView mOrdNotifDescription;
    @BindView(R.id.ordNotifDescription2)
    TextView mOrdNotifDescription2;
    @BindView(R.id.ordNotifPurchaseButton)
    ViewGroup mOrdNotifPurchaseButton;
    @BindView(R.id.ordNotifPurchasedButton)
    ViewGroup mOrdNotifPurchasedButton;
    @BindView(R.id.ordNotifSavingsValue)
    TextView mOrdNotifSavingsValue;
    @BindView(R.id.ordNotifSeeMore)
    TextView mOrdNotifSeeMore;
    @BindView(R.id.ordNotifOnePayTip)
    TextView mOrdNotifOnePayTip;
    @BindView(R.id.ordNotifTrialTip)
    TextView mOrdNotifTrialTip;
    @BindView(R.id.ordNotifTabLayout)
    TabLayout mOrdNotifTabLayout;

    @BindView(R.id.loadingView)
    ViewGroup mLoadingView;
    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;
    @BindView(R.id.purchaseTypeTabLayout)
    TabLayout mPurchaseTypeTabLayout;
    @BindView(R.id.bottomAffiliateTip)
    TextView mBottomAffiliateTip;

    @BindView(R.id.profileView)
    View mProfileView;

    @BindView(R.id.webIcon)
    ImageView mWebIcon;
    @BindView(R.id.youtubeIcon)
    ImageView mYoutubeIcon;
    @BindView(R.id.mediumIcon)
    ImageView mMediumIcon;

    /**
     * Read from the "smallDevice" argument in onCreate and passed to the feature pager adapter in
     * showProductDetail; false when no arguments were given.
     */
    private boolean smallDevice = false;

    private CoinProduct selectedProduct = null;
    private boolean purchaseFlag = false;
    private boolean loadingShown = false;
    /**
     * Cast from getActivity() in onActivityCreated, so this fragment must be hosted by
     * MainRDActivity. Until that callback runs it stays null.
     */
    private MainRDActivity activity;

    /**
     * The bottom affiliate tip is bound by annotation, unlike the other click targets, which get
     * their listeners inside showProducts.
     */
    @OnClick(R.id.bottomAffiliateTip)
    public void onBottomAffiliateTipClicked(){
        presenter.onAffiliateTipClicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateLayout(inflater, container, savedInstanceState, R.layout.fragment_new_reduced_store_list_v2_rd);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Runs after onCreateView, so the bound views already exist when the presenter starts and may
     * call back into showProducts or showLoading.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The locale is applied to the activity's base context before the toolbar and title are
        // refreshed, so those strings are looked up in the app's chosen language.
        activity = (MainRDActivity) getActivity();

        AppUtils.applyAppLocale(activity.getBaseContext());
        activity.refreshToolbar();
        activity.refreshTitle();

        // The fragment is passed twice, once as the StoreView to call back and once as a fragment,
        // along with the context and the host activity. The presenter is created only here, so
        // onResume, onPause and the menu callback depend on this having run first.
        presenter = new StorePresenter(this, this.context, this.activity, this);
        presenter.start();

        // Reset here so a fresh fragment starts as shown; this is the value onCreateOptionsMenu
        // checks before it inflates.
        hidden = false;
    }

    /**
     * Runs before the view exists, which is why it only reads arguments and requests an options
     * menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getBoolean returns false when the key is absent, so a missing flag means a
            // normal-size device.
            this.smallDevice = args.getBoolean("smallDevice");
        }
        // Without this call the framework would never invoke onCreateOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * onResume and onPause call the presenter without a null check, relying on onActivityCreated
     * having created it earlier in the lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    /**
     * Both releases are null-guarded because onDestroy can follow an onCreate whose view or
     * activity setup never completed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Called by the framework because setHasOptionsMenu(true) was set in onCreate.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // menu.clear() drops items already in the menu before the store menu is inflated. When the
        // fragment is hidden, the menu is left as it was.
        if ((activity != null) && (inflater != null) && (!hidden)) {
            menu.clear();
            inflater.inflate(R.menu.store_fragment_menu, menu);
        }

        activity.refreshToolbar();
        activity.refreshTitle();
        // May return null when the store menu was not inflated above; the presenter is told
        // afterwards so it can update menu state.
        logoutItem = menu.findItem(R.id.logout);

        presenter.onOptionsMenuCreated();
    }

    /**
     * The fragment keeps its own copy of the hidden flag, so only a real change goes on to trigger
     * a refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible refreshes the presenter. Becoming hidden just records the
        // new state.
        if (this.hidden != hidden) {
            this.hidden = hidden;

            if (!hidden) {
                if (presenter != null) {
                    presenter.refresh();
                }
            }
        }
    }

    /**
     * The host pager calls this when the store page comes into view and onHidePage when it leaves.
     * Leaving triggers a refresh rather than a pause.
     */
    @Override
    public void onShowPage() {
        if (presenter != null) {
            presenter.onPageShown();
        }
    }

    @Override
    public void onHidePage() {
        presenter.refresh();
    }

    /**
     * The raw list is cast to CoinProduct elements. Entries whose id matches none of the four
     * known ids are skipped, and duplicate ids just OR their flags together. The same id strings
     * are compared case-insensitively throughout this class.
     */
    @Override
    public void showProducts(ArrayList products) {
        // A null bound view means the layout is not bound, either before onCreateView or after
        // unbind, so nothing can be drawn.
        if (mEmptyView == null) {
            return;
        }

        boolean tbBotAvailableSubs = false;
        boolean tbBotAvailableAnnual = false;
        boolean tbBotAvailableInApp = false;
        boolean tbEP1AvailableSubs = false;
        boolean tbEP1AvailableAnnual = false;
        boolean tbEP1AvailableInApp = false;
        boolean ordNotifAvailableSubs = false;
        boolean ordNotifAvailableAnnual = false;
        boolean ordNotifAvailableInApp = false;
        boolean ctmeAvailableSubs = false;
        boolean ctmeAvailableAnnual = false;
        boolean ctmeAvailableInApp = false;

        // Gathers three availability flags for each of the four products, one per purchase type:
        // subscription, annual subscription and in-app.
        for (CoinProduct product : (ArrayList<CoinProduct>) products) {
            if (product.getProductId().equalsIgnoreCase("ctme_product_1")) {
                if (product.hasSubsStatus()) {
                    ctmeAvailableSubs = true;
                }
                if (product.hasAnnualSubsStatus()) {
                    ctmeAvailableAnnual = true;
                }
                if (product.hasInAppStatus()) {
                    ctmeAvailableInApp = true;
                }
            } else if (product.getProductId().equalsIgnoreCase("trading_bot_product")) {
                if (product.hasSubsStatus()) {
                    tbBotAvailableSubs = true;
                }
                if (product.hasAnnualSubsStatus()) {
                    tbBotAvailableAnnual = true;
                }
                if (product.hasInAppStatus()) {
                    tbBotAvailableInApp = true;
                }
            } else if (product.getProductId().equalsIgnoreCase("ext_pack1_product")) {
                if (product.hasSubsStatus()) {
                    tbEP1AvailableSubs = true;
                }
                if (product.hasAnnualSubsStatus()) {
                    tbEP1AvailableAnnual = true;
                }
                if (product.hasInAppStatus()) {
                    tbEP1AvailableInApp = true;
                }
            } else if (product.getProductId().equalsIgnoreCase("ord_notif_product")) {
                if (product.hasSubsStatus()) {
                    ordNotifAvailableSubs = true;
                }
                if (product.hasAnnualSubsStatus()) {
                    ordNotifAvailableAnnual = true;
                }
                if (product.hasInAppStatus()) {
                    ordNotifAvailableInApp = true;
                }
            }
        }

        // The empty view hides as soon as any product offers any purchase type; with none, it
        // shows the store-unavailable message.
        if (tbBotAvailableSubs || tbBotAvailableAnnual || tbBotAvailableInApp || tbEP1AvailableSubs || tbEP1AvailableAnnual || tbEP1AvailableInApp || ordNotifAvailableSubs || ordNotifAvailableAnnual || ordNotifAvailableInApp || ctmeAvailableSubs || ctmeAvailableAnnual || ctmeAvailableInApp) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyText.setText(context.getString(R.string.store_not_available_error));
        }

        // The tab positions map to purchase types: 0 is subscription, 1 annual, 2 in-app. The
        // presenter receives each selection and is expected to call updateProductState for the new
        // type.
        mPurchaseTypeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                if (position == 0) {
                    presenter.onSubscriptionTabSelected();
                } else if (position == 1) {
                    presenter.onAnnualTabSelected();
                } else if (position == 2) {
                    presenter.onInAppTabSelected();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each top tab is shown only when at least one product offers that type. For example, if
        // the list holds only "ord_notif_product" with subscription status, tab 0 stays visible
        // while tabs 1 and 2 are set GONE.
        boolean displayAnnualTab = true;
        if (!tbBotAvailableAnnual && !tbEP1AvailableAnnual && !ordNotifAvailableAnnual && !ctmeAvailableAnnual) {
            displayAnnualTab = false;
        }

        boolean displayInAppTab = true;
        if (!tbBotAvailableInApp && !tbEP1AvailableInApp && !ordNotifAvailableInApp && !ctmeAvailableInApp) {
            displayInAppTab = false;
        }

        boolean displaySubsTab = true;
        if (!tbBotAvailableSubs && !tbEP1AvailableSubs && !ordNotifAvailableSubs && !ctmeAvailableSubs) {
            displaySubsTab = false;
        }

        // The tab layout must already contain three tabs from the layout file, because
        // getTabAt(0..2) is dereferenced directly.
        if (displaySubsTab) {
            mPurchaseTypeTabLayout.getTabAt(0).view.setClickable(true);
            mPurchaseTypeTabLayout.getTabAt(0).view.setVisibility(View.VISIBLE);
        } else {
            mPurchaseTypeTabLayout.getTabAt(0).view.setVisibility(View.GONE);
        }

        if (displayAnnualTab) {
            mPurchaseTypeTabLayout.getTabAt(1).view.setClickable(true);
            mPurchaseTypeTabLayout.getTabAt(1).view.setVisibility(View.VISIBLE);
        } else {
            mPurchaseTypeTabLayout.getTabAt(1).view.setVisibility(View.GONE);
        }

        if (displayInAppTab) {
            mPurchaseTypeTabLayout.getTabAt(2).view.setClickable(true);
            mPurchaseTypeTabLayout.getTabAt(2).view.setVisibility(View.VISIBLE);
        } else {
            mPurchaseTypeTabLayout.getTabAt(2).view.setVisibility(View.GONE);
        }

        // The copy-signals card is hidden whatever the list holds, and it gets no tabs or
        // listeners here.
        mCopySignalsContainer.setVisibility(View.GONE);

        // A product card shows for its subscription or annual option; the trading bot and the bots
        // pack are sold in-app, so theirs show for that option too (priced on the in-app tab).
        if (ctmeAvailableSubs || ctmeAvailableAnnual) {
            mCopyExpertsContainer.setVisibility(View.VISIBLE);
        } else {
            mCopyExpertsContainer.setVisibility(View.GONE);
        }
        // Its tabs are configured even when the card is hidden, so a later showProducts call finds
        // the tab visibility matching the current flags.
        configureTabs(mCopyExpertsTabLayout, "ctme_product_1", ctmeAvailableSubs, ctmeAvailableAnnual);
        setPurchaseClickListener("ctme_product_1");
        setSeeMoreClickListener("ctme_product_1");

        if (tbBotAvailableSubs || tbBotAvailableAnnual || tbBotAvailableInApp) {
            mSelreTroContainer.setVisibility(View.VISIBLE);
        } else {
            mSelreTroContainer.setVisibility(View.GONE);
        }
        configureTabs(mSelreTroTabLayout, "trading_bot_product", tbBotAvailableSubs, tbBotAvailableAnnual);
        setPurchaseClickListener("trading_bot_product");
        setSeeMoreClickListener("trading_bot_product");

        if ((tbEP1AvailableSubs) || (tbEP1AvailableAnnual) || (tbEP1AvailableInApp)){
            mTbEP1Body.setVisibility(View.VISIBLE);
        } else {
            mTbEP1Body.setVisibility(View.GONE);
        }
        // The bots-pack card has no tab layout of its own, so only its purchase and see-more
        // listeners are wired.
        setPurchaseClickListener("ext_pack1_product");
        setSeeMoreClickListener("ext_pack1_product");

        if (ordNotifAvailableSubs || ordNotifAvailableAnnual) {
            mOrdNotifContainer.setVisibility(View.VISIBLE);
        } else {
            mOrdNotifContainer.setVisibility(View.GONE);
        }
        configureTabs(mOrdNotifTabLayout, "ord_notif_product", ordNotifAvailableSubs, ordNotifAvailableAnnual);
        setPurchaseClickListener("ord_notif_product");
        setSeeMoreClickListener("ord_notif_product");

        // The text is prefixed with a run of spaces, so the visible message starts after a blank
        // gap.
        String affiliateTip = "                      " + context.getString(R.string.affiliate_store_tip);
        mBottomAffiliateTip.setText(affiliateTip);
        // Selecting a TextView is what lets a marquee-ellipsized text scroll; without it, the text
        // would stay static.
        mBottomAffiliateTip.setSelected(true);

        // These listeners are reassigned on every showProducts call. setOnClickListener replaces
        // the previous listener, so repeated calls do not stack clicks.
        mManageSubsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onManageSubscriptionsClicked();
            }
        });

        mWebIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onWebClicked();
            }
        });

        mYoutubeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onYoutubeClicked();
            }
        });

        mMediumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onMediumClicked();
            }
        });
    }

    // Tab 0 is the subscription option, tab 1 the annual one
    private void configureTabs(TabLayout tabLayout, final String productKey, boolean subsAvailable, boolean annualAvailable) {
        // Skips cards that have no tab layout. With both options available, tab selections are
        // forwarded to the presenter with the product key and the tab position.
        if (tabLayout != null) {
            // A product selection listener is attached only in the both-available case. With a
            // single option there is nothing to switch to.
            if (subsAvailable && annualAvailable) {
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        presenter.onProductTabSelected(productKey, tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                tabLayout.getTabAt(0).view.setClickable(true);
                tabLayout.getTabAt(0).view.setVisibility(View.VISIBLE);

                tabLayout.getTabAt(1).view.setClickable(true);
                tabLayout.getTabAt(1).view.setVisibility(View.VISIBLE);
            } else {
                // With one option missing, its tab is set GONE and the remaining tab is made
                // unclickable. For example, subs=true and annual=false leaves tab 0 visible but
                // not clickable, and tab 1 gone. With neither option, both tabs end up gone and
                // unclickable.
                if (!subsAvailable) {
                    tabLayout.getTabAt(0).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(1).view.setClickable(false);
                }
                if (!annualAvailable) {
                    tabLayout.getTabAt(0).view.setClickable(false);
                    tabLayout.getTabAt(1).view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * No listener is set when the id maps to no card. The key is captured so that each card
     * reports its own product to onPurchaseClicked.
     */
    private void setPurchaseClickListener(final String productKey) {
        View purchaseButton = (View) getPurchaseButton(productKey);
        if (purchaseButton != null) {
            purchaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onPurchaseClicked(productKey);
                }
            });
        }
    }

    /**
     * Returns null for a null or unrecognised id. Every caller either null-checks the result or
     * relies on the id being one of the four known products.
     */
    private ViewGroup getPurchaseButton(String productId) {
        if (productId != null) {
            if (productId.equalsIgnoreCase("ctme_product_1")) {
                return mCopyExpertsPurchaseButton;
            } else if (productId.equalsIgnoreCase("trading_bot_product")) {
                return mSelreTroPurchaseButton;
            } else if (productId.equalsIgnoreCase("ext_pack1_product")) {
                return mTBEP1PurchaseButton;
            } else if (productId.equalsIgnoreCase("ord_notif_product")) {
                return mOrdNotifPurchaseButton;
            }
        }

        return null;
    }

    /**
     * Wires the card's "see more" text to onSeeMoreClicked, which the presenter can answer with
     * showProductDetail.
     */
    private void setSeeMoreClickListener(final String productKey) {
        View seeMoreButton = (View) getSeeMoreView(productKey);
        if (seeMoreButton != null) {
            seeMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onSeeMoreClicked(productKey);
                }
            });
        }
    }

    /**
     * Counterpart of getPurchaseButton. updateProductState shows exactly one of the two buttons
     * when both exist.
     */
    private ViewGroup getPurchasedButton(String productId) {
        if (productId != null) {
            if (productId.equalsIgnoreCase("ctme_product_1")) {
                return mCopyExpertsPurchasedButton;
            } else if (productId.equalsIgnoreCase("trading_bot_product")) {
                return mSelreTroPurchasedButton;
            } else if (productId.equalsIgnoreCase("ext_pack1_product")) {
                return mTBEP1PurchasedButton;
            } else if (productId.equalsIgnoreCase("ord_notif_product")) {
                return mOrdNotifPurchasedButton;
            }
        }

        return null;
    }

    /**
     * Returns the tip that updateProductState shows only for the "inapp" purchase type.
     */
    private TextView getOnePayTipView(String productId) {
        if (productId != null) {
            if (productId.equalsIgnoreCase("ctme_product_1")) {
                return mCopyExpertsOnePayTip;
            } else if (productId.equalsIgnoreCase("trading_bot_product")) {
                return mSelreTroOnePayTip;
            } else if (productId.equalsIgnoreCase("ext_pack1_product")) {
                return mTBEP1OnePayTip;
            } else if (productId.equalsIgnoreCase("ord_notif_product")) {
                return mOrdNotifOnePayTip;
            }
        }

        return null;
    }

    /**
     * Returns the tip shown when the selected status reports a free trial.
     */
    private TextView getTrialTipView(String productId) {
        if (productId != null) {
            if (productId.equalsIgnoreCase("ctme_product_1")) {
                return mCopyExpertsTrialTip;
            } else if (productId.equalsIgnoreCase("trading_bot_product")) {
                return mSelreTroTrialTip;
            } else if (productId.equalsIgnoreCase("ext_pack1_product")) {
                return mTBEP1TrialTip;
            } else if (productId.equalsIgnoreCase("ord_notif_product")) {
                return mOrdNotifTrialTip;
            }
        }

        return null;
    }

    /**
     * Returns the text that receives the price string, or "N/A" when no price is known.
     */
    private TextView getPriceButton(String productId) {
        if (productId != null) {
            if (productId.equalsIgnoreCase("ctme_product_1")) {
                return mCopyExpertsPriceButton;
            } else if (productId.equalsIgnoreCase("trading_bot_product")) {
                return mSelreTroPriceButton;
            } else if (productId.equalsIgnoreCase("ext_pack1_product")) {
                return mTBEP1PriceButton;
            } else if (productId.equalsIgnoreCase("ord_notif_product")) {
                return mOrdNotifPriceButton;
            }
        }

        return null;
    }

    /**
     * Looked up by the same id as the price button, and written whenever that button is, without a
     * separate null check.
     */
    private TextView getPriceCurrencyView(String productId) {
        if (productId != null) {
            if (productId.equalsIgnoreCase("ctme_product_1")) {
                return mCopyExpertsPriceCurrency;
            } else if (productId.equalsIgnoreCase("trading_bot_product")) {
                return mSelreTroPriceCurrency;
            } else if (productId.equalsIgnoreCase("ext_pack1_product")) {
                return mTBEP1PriceCurrency;
            } else if (productId.equalsIgnoreCase("ord_notif_product")) {
                return mOrdNotifPriceCurrency;
            }
        }

        return null;
    }

    /**
     * Returns the view for the promotion discount text taken from the status.
     */
    private TextView getDiscountValueView(String productId) {
        if (productId != null) {
            if (productId.equalsIgnoreCase("ctme_product_1")) {
                return mCopyExpertsDiscountValue;
            } else if (productId.equalsIgnoreCase("trading_bot_product")) {
                return mSelreTroDiscountValue;
            } else if (productId.equalsIgnoreCase("ext_pack1_product")) {
                return mTBEP1DiscountValue;
            } else if (productId.equalsIgnoreCase("ord_notif_product")) {
                return mOrdNotifDiscountValue;
            }
        }

        return null;
    }

    /**
     * Returns the view for the "save N%" label built from the status savings value.
     */
    private TextView getSavingsValueView(String productId) {
        if (productId != null) {
            if (productId.equalsIgnoreCase("ctme_product_1")) {
                return mCopyExpertsSavingsValue;
            } else if (productId.equalsIgnoreCase("trading_bot_product")) {
                return mSelreTroSavingsValue;
            } else if (productId.equalsIgnoreCase("ext_pack1_product")) {
                return mTBEP1SavingsValue;
            } else if (productId.equalsIgnoreCase("ord_notif_product")) {
                return mOrdNotifSavingsValue;
            }
        }

        return null;
    }

    /**
     * Used by setSeeMoreClickListener, so ids without a see-more view get no listener.
     */
    private TextView getSeeMoreView(String productId) {
        if (productId != null) {
            if (productId.equalsIgnoreCase("ctme_product_1")) {
                return mCopyExpertsSeeMore;
            } else if (productId.equalsIgnoreCase("trading_bot_product")) {
                return mSelreTroSeeMore;
            } else if (productId.equalsIgnoreCase("ext_pack1_product")) {
                return mTBEP1SeeMore;
            } else if (productId.equalsIgnoreCase("ord_notif_product")) {
                return mOrdNotifSeeMore;
            }
        }

        return null;
    }

    /**
     * Fills the card of one product for one purchase type. First it decides which parts are
     * available, then a final pass sets visibility on every part. Because every tip and badge is
     * reset each call, switching, for example, from in-app to subscription hides the one-pay tip
     * again.
     */
    @Override
    public void updateProductState(CoinProduct product, final String purchaseType, String productPrice, GenericError error) {
        // A null product or purchase type leaves the card untouched.
        if (product != null && purchaseType != null) {
            // This card's bound view stands in for "views are bound" for all cards, so calls
            // arriving after unbind do nothing.
            if (mSelreTroContainer != null) {
                String productId = product.getProductId();

                TextView priceButton = getPriceButton(productId);
                TextView priceCurrency = getPriceCurrencyView(productId);
                View onePayTip = getOnePayTipView(productId);
                View trialTip = getTrialTipView(productId);
                TextView discountView = getDiscountValueView(productId);
                TextView savingsView = getSavingsValueView(productId);
                View purchaseButton = getPurchaseButton(productId);
                View purchasedButton =  getPurchasedButton(productId);

                boolean productPurchased = false;
                boolean priceAvailable = false;
                boolean discountAvailable = false;
                boolean trialAvailable = false;
                boolean onePayDiscount = false;
                boolean savingsAvailable = false;
                // The status is looked up by the purchase-type name. When there is no such status,
                // or the product is banned, every flag stays false and the card ends up priced
                // "N/A" with its purchase button unclickable.
                CoinStatus targetCoinStatus = product.getStatusByName(purchaseType);

                if (targetCoinStatus != null && !product.isBanned()) {
                    // A purchased product skips all price work, so its price text keeps whatever
                    // it showed before, and the purchased button replaces the purchase button
                    // below.
                    if (product.isPurchased()) {
                        productPurchased = true;
                    } else {
                        if (discountView != null) {
                            String promotionDiscount = targetCoinStatus.getDiscountText();
                            if (AppUtils.isNotEmpty(promotionDiscount)) {
                                discountView.setText(promotionDiscount);
                                discountAvailable = true;
                            }
                        }

                        // Always false here, so getPrice is always asked for the regular price.
                        boolean firstTimeDiscount = false;

                        if (savingsView != null) {
                            String discountPercent = targetCoinStatus.getSavings();
                            // Only a positive number produces a label; for example, savings "20"
                            // becomes the localized save word followed by " 20%".
                            if (AppUtils.isPositiveNumber(discountPercent)) {
                                savingsAvailable = true;
                                savingsView.setText(context.getString(R.string.save) + " " + discountPercent + "%");
                                savingsView.setVisibility(View.VISIBLE);
                            }
                        }

                        if (priceButton != null) {
                            // The trial and one-pay flags are set only when a price string exists,
                            // so neither tip can show on an unpriced card.
                            String priceText = targetCoinStatus.getPrice(firstTimeDiscount);
                            String priceCurrencyText = targetCoinStatus.getCurrency();

                            if (AppUtils.isNotEmpty(priceText)) {
                                priceButton.setText(priceText);
                                if (AppUtils.isNotEmpty(priceCurrencyText)) {
                                    priceCurrency.setText(priceCurrencyText);
                                }
                                priceAvailable = true;
                                trialAvailable = targetCoinStatus.hasFreeTrial();
                                // The one-pay tip applies to the in-app type only, matched
                                // case-insensitively.
                                onePayDiscount = purchaseType.equalsIgnoreCase("inapp");
                            } else {
                                // Without a price, discount and savings are hidden too
                                savingsAvailable = false;
                                discountAvailable = false;
                            }
                        }
                    }
                }

                // This block decides clickability only. Visibility of the purchase button is
                // handled in the last block, when the purchased button also exists.
                if (!productPurchased) {
                    if (priceButton != null) {
                        if (!priceAvailable) {
                            priceButton.setText("N/A");
                            priceCurrency.setText("");
                            purchaseButton.setClickable(false);
                        } else {
                            purchaseButton.setClickable(true);
                        }
                    }
                }

                // Each optional view is set either VISIBLE or GONE from its flag, never left
                // alone. That keeps the card in step with the latest purchase type.
                if (onePayTip != null) {
                    if (onePayDiscount) {
                        onePayTip.setVisibility(View.VISIBLE);
                    } else {
                        onePayTip.setVisibility(View.GONE);
                    }
                }

                if (trialTip != null) {
                    if (trialAvailable) {
                        trialTip.setVisibility(View.VISIBLE);
                    } else {
                        trialTip.setVisibility(View.GONE);
                    }
                }

                if (discountView != null) {
                    if (discountAvailable) {
                        discountView.setVisibility(View.VISIBLE);
                    } else {
                        discountView.setVisibility(View.GONE);
                    }
                }

                if (savingsView != null) {
                    if (savingsAvailable) {
                        savingsView.setVisibility(View.VISIBLE);
                    } else {
                        savingsView.setVisibility(View.GONE);
                    }
                }

                // The purchase and purchased buttons swap places. The purchased state wins
                // regardless of price or discount.
                if (purchaseButton != null && purchasedButton != null){
                    if (productPurchased){
                        purchaseButton.setVisibility(View.GONE);
                        purchasedButton.setVisibility(View.VISIBLE);
                    } else {
                        purchaseButton.setVisibility(View.VISIBLE);
                        purchasedButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds a new bottom-sheet dialog on each call, with the product title, description, a paged
     * feature list with an indicator, and link icons that forward to the presenter.
     */
    @Override
    public void showProductDetail(final CoinProduct product, String userCoins) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this.context, R.style.ModalBottomSheetDialog);
        dialog.setContentView(R.layout.layout_store_product_detail);
        final TextView productTitle = (TextView) dialog.findViewById(R.id.productName);
        final TextView description = (TextView) dialog.findViewById(R.id.description);
        ImageView dialogButton = (ImageView) dialog.findViewById(R.id.closeButton);
        ViewPager2 pager = (ViewPager2) dialog.findViewById(R.id.pager);
        CircleIndicator3 indicator = (CircleIndicator3) dialog.findViewById(R.id.indicator);
        ImageView webIcon = (ImageView) dialog.findViewById(R.id.webIcon);
        ImageView youtubeIcon = (ImageView) dialog.findViewById(R.id.youtubeIcon);
        ImageView mediumIcon = (ImageView) dialog.findViewById(R.id.mediumIcon);
        ImageView tutorialIcon = (ImageView) dialog.findViewById(R.id.tutorialIcon);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Line breaks in the title are turned into spaces so it fits the single heading line.
        productTitle.setText(product.getTitle().replace("\n", " "));
        description.setText(product.getDescription());

        // Feature "more info" and video taps inside pages go back to the presenter, which decides
        // what to open.
        ReducedStoreFeatureAdapter pagerAdapter = new ReducedStoreFeatureAdapter(context, product, smallDevice);
        pagerAdapter.setListener(new ReducedStoreFeatureAdapter.ReducedFeatureListener() {
            @Override
            public void onMoreInfoClick(CoinProductFeatureItem item) {
                presenter.onFeatureMoreInfoClicked(item);
            }

            @Override
            public void onVideoClick(CoinProductFeatureItem featureItem) {
                presenter.onFeatureVideoClicked(featureItem);
            }
        });
        pager.setAdapter(pagerAdapter);

        // ViewPager2 keeps its pages in an inner RecyclerView as its first child, which is why
        // child 0 can be padded directly.
        if (product.getFeatureItems() != null && !product.getFeatureItems().isEmpty()) {
            RecyclerView recyclerView = (RecyclerView) pager.getChildAt(0);
            if (product.getFeatureItems().size() > 1) {
                // With two or more features, the 60-pixel right padding and disabled clipping let
                // the next page peek in from the edge. A single feature gets only the 20-pixel
                // left inset.
                recyclerView.setPadding(20, 0, 60, 0);
                recyclerView.setClipToPadding(false);
            } else {
                recyclerView.setPadding(20, 0, 0, 0);
            }
        }

        // Attached after the adapter is set so the indicator can read the page count from the
        // pager.
        indicator.setViewPager(pager);

        webIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onWebClicked();
            }
        });

        youtubeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onYoutubeClicked();
            }
        });

        mediumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onMediumClicked();
            }
        });

        tutorialIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product is captured from the method parameter, so the tutorial request names
                // the product this dialog was opened for.
                presenter.onTutorialClicked(product.getProductId());
            }
        });

        dialog.show();
    }

    /**
     * Skipped when the fragment has no context, since there would be nowhere to show the dialog.
     */
    @Override
    public void showPurchaseError(String string) {
        if (context != null) {
            DialogUtil.showErrorDialog(context, context.getString(R.string.error_purchasing), string, false);
        }
    }

    /**
     * Both loading methods return early when the view is not bound, so the presenter may call them
     * at any point in the lifecycle.
     */
    @Override
    public void hideLoading() {
        if (mLoadingView == null) {
            return;
        }

        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        if (mLoadingView == null) {
            return;
        }

        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows an attention alert whose button callback takes no action.
     */
    @Override
    public void showTradingBotNeededDialog() {
        DialogUtil.showAlertDialog(this.context, this.context.getString(R.string.attention), this.context.getString(R.string.store_tb_pack1_trading_bot_needed), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
            }
        });
    }

    /**
     * Dismisses dialogs through this fragment's child fragment manager, with false as the second
     * argument.
     */
    @Override
    public void hideDialogs() {
        OrderCardRenderer.DialogManager.dismissDialogs(this.getChildFragmentManager(), false);
    }
}
