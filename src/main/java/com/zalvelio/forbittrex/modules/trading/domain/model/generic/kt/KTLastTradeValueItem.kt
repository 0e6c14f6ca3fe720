/*
 * Holds one price, which is 0.0 when built without an argument.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

class KTLastTradeValueItem(val price: Double = 0.0)
