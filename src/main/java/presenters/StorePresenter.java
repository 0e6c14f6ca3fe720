/*
 * Builds product cards from the fixed PRODUCTS table, then keeps them current through
 * updateProducts. updateProducts re-reads each product's bought state and sends the view the price
 * for that product's purchase type. Three async sources call back on the main thread: the store
 * connection, the SKU detail load, and purchase refreshes after a buy or a page show. The SKU
 * detail load also fills in prices and ends the loading state. The purchase type is chosen per
 * product: a product's own tab wins, otherwise the store-wide tab applies. destroy clears the
 * pending calls, then disposes PurchaseManager.
 */
package presenters;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.SkuDetails;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProduct;
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProductFeatureItem;
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinStatus;
import com.zalvelio.forbittrex.modules.settings.domain.model.DateUtilAux;
import com.zalvelio.forbittrex.modules.settings.domain.model.PurchaseScreenInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.settings.AppSettings;
import app.settings.PurchaseRepository;
import app.util.AppUtils;
import app.util.ErrorMapper;
import billing.CoinsInteractor;
import billing.PurchaseManager;
import contracts.StoreView;
import navigation.Navigator;
import purchase.PurchaseCallback;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The store: lists the products with the price the store gives for the chosen purchase type and
 * whether they are bought, and buys them through billing. Prices come from the store's SKU details,
 * the bought state from the restored purchases.
 */
public class StorePresenter {

    // Product id, purchase type ("subs", "annualSubs" or "inapp") and the store's SKU for it.
    private static final String[][] PRODUCTS = {
            {"ctme_product_1", "subs", "copy_trading_subscription"},
            {"trading_bot_product", "inapp", "pump_enabled"},
            {"ext_pack1_product", "inapp", "trading_bot_pack1_enabled"},
            {"ord_notif_product", "subs", "orders_notif_enabled"}};

    private final StoreView view;
    private final Context context;
    /**
     * Used both to launch the billing flow and to open pages.
     */
    private final MainRDActivity activity;
    private final Fragment fragment;
    private final PurchaseManager purchaseManager;
    /**
     * Runs the billing purchase for a product option and reports back through PurchaseCallback.
     */
    private final CoinsInteractor coinsInteractor = new CoinsInteractor();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final ArrayList<CoinProduct> products = new ArrayList<>();
    // The purchase type picked on a product's own tabs, over the store's purchase type.
    private final Map<String, String> productTypes = new HashMap<>();
    /**
     * "subs" applies until a store tab is chosen.
     */
    private String purchaseType = "subs";

    public StorePresenter(StoreView view, Context context, MainRDActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.purchaseManager = new PurchaseManager(AndroidSchedulers.mainThread(), Schedulers.io(), context);
    }

    /** Shows the products, then connects to the store, restores the purchases and loads the prices. */
    public void start() {
        view.showLoading();
        // Table rows become products in table order, which is the order the view receives.
        for (String[] row : PRODUCTS) {
            products.add(createProduct(row[0], row[1], row[2]));
        }
        view.showProducts(products);
        // The first pass runs before the store answers, so cards carry stored purchase state but
        // no prices yet.
        updateProducts();

        // A completed connection can change the restored purchases, so the cards are refreshed.
        subscriptions.add(purchaseManager.connectStore()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> updateProducts()));
        subscriptions.add(purchaseManager.loadSkuDetails()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Prices are applied before updateProducts so the cards pushed here carry
                    // them. Loading is hidden only on this path.
                    applySkuDetails();
                    updateProducts();
                    view.hideLoading();
                }));
    }

    public void resume() {
        updateProducts();
    }

    public void pause() {
        view.hideDialogs();
    }

    public void destroy() {
        // Unsubscribing first stops late results from reaching a view that is gone.
        subscriptions.clear();
        purchaseManager.dispose();
    }

    /** Restores the purchases again and shows what changed. */
    public void refresh() {
        subscriptions.add(purchaseManager.refreshPurchases()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> updateProducts()));
    }

    public void onPageShown() {
        refresh();
    }

    public void onOptionsMenuCreated() {
        // The store's menu needs nothing from the presenter.
    }

    public void onSubscriptionTabSelected() {
        selectPurchaseType("subs");
    }

    public void onAnnualTabSelected() {
        selectPurchaseType("annualSubs");
    }

    public void onInAppTabSelected() {
        selectPurchaseType("inapp");
    }

    /** A product's own tabs: 0 the subscription, 1 the annual one. */
    public void onProductTabSelected(String productId, int position) {
        // Position 0 gives "subs" and any other position gives "annualSubs". For example, position
        // 1 on ctme_product_1 makes only that card annual.
        productTypes.put(productId, position == 0 ? "subs" : "annualSubs");
        updateProducts();
    }

    /**
     * Buys the product's option of the chosen purchase type. A bought product is not bought again,
     * and the bot pack needs the trading bot first.
     */
    public void onPurchaseClicked(String productId) {
        CoinProduct product = findProduct(productId);
        // An unknown id or an already-bought product does nothing.
        if (product == null || product.isPurchased()) {
            return;
        }
        // The bot product always exists once start has run, because it comes from the fixed table.
        if (productId.equalsIgnoreCase("ext_pack1_product") && !findProduct("trading_bot_product").isPurchased()) {
            view.showTradingBotNeededDialog();
            return;
        }
        coinsInteractor.purchase(activity, context, product, product.getStatusByName(typeOf(product)), new PurchaseCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(GenericError error) {
                // A failure is shown as a mapped message. Success re-reads purchases so the card
                // turns bought. A cancel changes nothing.
                if (error != null) {
                    view.showPurchaseError(ErrorMapper.INSTANCE.toMessage(error));
                } else {
                    refresh();
                }
            }
        });
    }

    public void onSeeMoreClicked(String productId) {
        CoinProduct product = findProduct(productId);
        if (product != null) {
            view.showProductDetail(product, "");
        }
    }

    public void onAffiliateTipClicked() {
        activity.openAffiliate();
    }

    public void onManageSubscriptionsClicked() {
        // Opens the store's subscription management page, scoped to this app's package.
        openUrl("https://play.google.com/store/account/subscriptions?package=" + context.getPackageName());
    }

    public void onWebClicked() {
        openUrl(purchaseManager.getWebsiteUrl());
    }

    public void onYoutubeClicked() {
        openUrl(purchaseManager.getYoutubeUrl());
    }

    public void onMediumClicked() {
        openUrl(purchaseManager.getMediumUrl());
    }

    public void onFeatureMoreInfoClicked(CoinProductFeatureItem item) {
        openUrl(item.getMoreInfoUrl());
    }

    public void onFeatureVideoClicked(CoinProductFeatureItem item) {
        openUrl(item.getVideoUrl());
    }

    /** The product's tutorial is the video of its purchase screen. */
    public void onTutorialClicked(String productId) {
        openUrl(screenInfo(productId).getVideoLink());
    }

    private void selectPurchaseType(String type) {
        purchaseType = type;
        // Per-product picks are dropped, so the new store-wide type applies to every card.
        productTypes.clear();
        updateProducts();
    }

    private String typeOf(CoinProduct product) {
        String type = productTypes.get(product.getProductId());
        // For example, with ctme_product_1 set to annual on its own tabs and the store tab on
        // "inapp", ctme uses "annualSubs" and the others use "inapp".
        return type != null ? type : purchaseType;
    }

    private CoinProduct findProduct(String productId) {
        for (CoinProduct product : products) {
            // Ids are compared case-insensitively.
            if (product.getProductId().equalsIgnoreCase(productId)) {
                return product;
            }
        }
        return null;
    }

    /** The texts of the product's purchase screen ("purchase_screen_<product id>" in the strings). */
    private PurchaseScreenInfo screenInfo(String productId) {
        // getIdentifier returns 0 when no such string exists; PurchaseScreenInfo then gets an
        // empty string.
        int id = context.getResources().getIdentifier("purchase_screen_" + productId, "string", context.getPackageName());
        return new PurchaseScreenInfo(id != 0 ? context.getString(id) : "");
    }

    private CoinProduct createProduct(String productId, String type, String sku) {
        PurchaseScreenInfo info = screenInfo(productId);
        CoinStatus status = new CoinStatus();
        status.setProductId(productId);
        status.setSkuId(sku);
        status.setType(type);

        CoinProduct product = new CoinProduct();
        product.setProductId(productId);
        product.setTitle(info.getTitle());
        product.setDescription(info.getDescription());
        ArrayList<CoinProductFeatureItem> features = new ArrayList<>();
        // A single feature built from the two subtitles, with no links.
        features.add(new CoinProductFeatureItem(info.getSubtitle(), info.getSubtitle2(), 0, "", ""));
        product.setFeatureItems(features);
        // Only "inapp" fills the in-app slot; "subs" and any other type fill the subscription
        // slot. The annual slot is never set here.
        if (type.equals("inapp")) {
            product.setInAppStatus(status);
        } else {
            product.setSubsStatus(status);
        }
        return product;
    }

    /** Each option gets the price the store gives for its SKU; without one it has none. */
    private void applySkuDetails() {
        for (CoinProduct product : products) {
            // All three option slots are checked, and null slots are skipped.
            for (CoinStatus status : new CoinStatus[]{product.getSubsStatus(), product.getAnnualSubsStatus(), product.getInAppStatus()}) {
                SkuDetails details = status != null ? purchaseManager.getSkuDetails(status.getSkuId()) : null;
                // Without SKU details, a slot keeps whatever price it already had.
                if (details != null) {
                    status.setSkuDetails(details);
                    status.setPrice(details.getPrice());
                    status.setCurrency(details.getPriceCurrencyCode());
                    status.setFreeTrialPeriod(details.getFreeTrialPeriod());
                }
            }
        }
    }

    /** Bought as the restored purchases say. */
    private void applyPurchases(CoinProduct product) {
        PurchaseRepository purchases = PurchaseRepository.getView(context);
        // The subscription product reads AppSettings; the others read their PurchaseRepository
        // records, matching their SKUs pump_enabled, trading_bot_pack1_enabled and
        // orders_notif_enabled. Unlisted ids are left as they are.
        switch (product.getProductId()) {
            case "ctme_product_1":
                product.setPurchasedGooglePlaySubs(AppSettings.getInstance(context).hasActiveSubscription());
                break;
            case "ord_notif_product":
                product.setPurchasedGooglePlaySubs(isActive(purchases.getOrdersNotifPurchase()));
                break;
            case "trading_bot_product":
                product.setPurchasedGooglePlayInApp(isActive(purchases.getPumpPurchase()));
                break;
            case "ext_pack1_product":
                product.setPurchasedGooglePlayInApp(isActive(purchases.getTradingBotPurchase()));
                break;
        }
    }

    private static boolean isActive(DateUtilAux aux) {
        // The status is compared case-insensitively with STATUS_ACTIVE.
        return aux.getStatus().equalsIgnoreCase(DateUtilAux.STATUS_ACTIVE);
    }

    private void updateProducts() {
        for (CoinProduct product : products) {
            applyPurchases(product);
            String type = typeOf(product);
            CoinStatus status = product.getStatusByName(type);
            // A product with no option of the chosen type shows an empty price.
            view.updateProductState(product, type, status != null ? status.getPrice(false) : "", null);
        }
    }

    private void openUrl(String url) {
        // Null or empty URLs, such as a missing screen video link, open nothing.
        if (AppUtils.isNotEmpty(url)) {
            Navigator.openUrl(activity, url);
        }
    }
}
