/*
 * Asks for a market's most recent trades, 100 unless another count is given.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTLastTradesRequest(val infoItem: ExchangeInfoItem, val count: Int = 100) : KTGenericRequest()
