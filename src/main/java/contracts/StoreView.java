/*
 * A one-way render contract: each method returns nothing, so the presenter learns nothing back
 * through it, and the interface keeps no state.
 */
package contracts;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.settings.domain.model.CoinProduct;

import java.util.ArrayList;

/**
 * The store screen as its presenter drives it: the product cards, each card's price state for a
 * purchase type, a product's detail sheet, and the loading and error views.
 */
public interface StoreView {

    /**
     * A raw ArrayList, so the signature does not fix the element type.
     */
    void showProducts(ArrayList products);

    void updateProductState(CoinProduct product, String purchaseType, String productPrice, GenericError error);

    void showProductDetail(CoinProduct product, String userCoins);

    void showPurchaseError(String message);

    void showLoading();

    void hideLoading();

    void showTradingBotNeededDialog();

    void hideDialogs();
}
