package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

/**
 * The fiat currency the user shows values in, and its rate per US dollar.
 */
class KTUserFiatInfo(var fiatCurrency: String = "USD", var fiatRate: Double = 1.0)
