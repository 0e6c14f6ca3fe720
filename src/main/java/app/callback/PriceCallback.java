/*
 * Has the same onValue(double, GenericError) signature as AmountCallback, so one method can
 * satisfy both.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface PriceCallback {
    void onValue(double value, GenericError error);
}
