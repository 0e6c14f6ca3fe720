/*
 * Declares the one callback by which the in-app SKU load hands back its list or a GenericError.
 */
package callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

import java.util.ArrayList;

/**
 * Receives the in-app SKU details, or null and an error.
 */
public interface PumpSkuDetailsCallback {
    void onSkuDetailsReceived(ArrayList skuDetails, GenericError error);
}
