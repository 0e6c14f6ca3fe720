/*
 * Holds a private lateinit market item, and reading it before it is assigned throws.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTGetMarginModeRequest {
    private lateinit var infoItem: ExchangeInfoItem

}
