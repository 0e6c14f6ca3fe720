/*
 * Carries only a GenericError, which stays null unless code in the same package assigns it, since
 * there is no setter.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic;

import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;

public class CancelAllOrdersResponse {
    GenericError genericError;

    public GenericError getGenericError() {
        return genericError;
    }
}
