/*
 * Carries the one market, as exchange info, that the request is about.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem

class KTTicker24hRequest(val infoItem: ExchangeInfoItem) : KTGenericRequest()
