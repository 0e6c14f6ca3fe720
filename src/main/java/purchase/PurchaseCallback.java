/*
 * A stateless listener interface. The code running a purchase flow holds an implementation and
 * reports how the flow ended through one of its two methods.
 */
package purchase;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

/**
 * The end of a purchase flow: cancelled by the user, or a result with an error when nothing was bought.
 */
public interface PurchaseCallback {
    void onCancel();

    void onResult(GenericError error);
}
