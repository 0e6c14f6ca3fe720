/*
 * Holds a single market's exchange info as the whole content of a request.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTMarketParametersItemRequest(val infoItem: ExchangeInfoItem) : KTGenericRequest()
