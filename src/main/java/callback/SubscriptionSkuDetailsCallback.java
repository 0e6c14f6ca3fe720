/*
 * Declares the one callback by which the subscription SKU load hands back its list or a
 * GenericError.
 */
package callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

/**
 * Receives the subscription SKU details, or null and an error.
 */
public interface SubscriptionSkuDetailsCallback {
    void onSkuDetailsReceived(ArrayList skuDetails, GenericError error);
}
