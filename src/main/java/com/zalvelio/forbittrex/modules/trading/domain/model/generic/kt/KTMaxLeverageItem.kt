package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

/**
 * Maximum leverage, as text
 */
class KTMaxLeverageItem(val maxLeverage: String = "1")// default
