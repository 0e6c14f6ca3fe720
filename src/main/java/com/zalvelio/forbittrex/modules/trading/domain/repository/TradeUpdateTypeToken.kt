/*
 * Subclasses Gson's TypeToken so BMXWSTradeUpdateResponse keeps its full type at runtime.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository

import com.google.gson.reflect.TypeToken
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXWSTradeUpdateResponse

class TradeUpdateTypeToken(): TypeToken<BMXWSTradeUpdateResponse>()
