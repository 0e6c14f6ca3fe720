/*
 * Asks for one market's order book, 25 levels deep unless another depth is given.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTOrderBookRequest(val infoItem: ExchangeInfoItem, val depth: Int = 25) : KTGenericRequest()
