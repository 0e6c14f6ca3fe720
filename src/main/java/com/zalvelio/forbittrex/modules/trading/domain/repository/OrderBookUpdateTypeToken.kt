/*
 * Subclasses Gson's TypeToken to capture BMXWSOrderBookUpdateResponse as a full runtime type for
 * deserializing.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository

import com.google.gson.reflect.TypeToken
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXWSOrderBookUpdateResponse

class OrderBookUpdateTypeToken(): TypeToken<BMXWSOrderBookUpdateResponse>()
