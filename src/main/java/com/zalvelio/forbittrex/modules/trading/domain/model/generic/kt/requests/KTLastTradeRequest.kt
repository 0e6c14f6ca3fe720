/*
 * Holds one market item, with no service or credentials attached.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTLastTradeRequest(val infoItem: ExchangeInfoItem) {
}
