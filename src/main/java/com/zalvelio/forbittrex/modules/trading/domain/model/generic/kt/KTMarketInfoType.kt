/*
 * Plain constants that carry no data; their ordinals follow the declaration order shown.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

/**
 * The rows of the market-info panel.
 */
enum class KTMarketInfoType {
    CURRENCY_NAME,
    QUOTE_CURRENCY,
    VOLUME_24H,
    HIGH_LOW_24H,
    FUNDING_RATE,
    CONTRACT_SIZE
}
