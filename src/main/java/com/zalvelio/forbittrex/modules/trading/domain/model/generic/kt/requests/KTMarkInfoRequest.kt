/*
 * Carries only the market, as its exchange info, that one request concerns.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTMarkInfoRequest(val infoItem: ExchangeInfoItem) : KTGenericRequest()
