/*
 * Subclasses Gson's TypeToken so BMXWSKLineUpdateResponse keeps its full type at runtime.
 */
package com.zalvelio.forbittrex.modules.trading.domain.repository

import com.google.gson.reflect.TypeToken
import com.zalvelio.forbittrex.modules.trading.domain.model.bitmex.BMXWSKLineUpdateResponse

class KLineUpdateTypeToken(): TypeToken<BMXWSKLineUpdateResponse>()
