/*
 * Delivers a double amount alongside a GenericError through one lambda-implementable method.
 */
package app.callback;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public interface AmountCallback {
    void onValue(double amount, GenericError error);
}
