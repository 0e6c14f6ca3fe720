/*
 * Subclasses Gson's TypeToken so BMXWSOrderUpdateResponse keeps its full type at runtime.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository

import com.google.gson.reflect.TypeToken
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXWSOrderUpdateResponse

class OrderUpdateTypeToken(): TypeToken<BMXWSOrderUpdateResponse>()
