package com.zalvelio.forbittrex.modules.network.domain

/**
 * The requests whose responses are cached or whose flights are tracked.
 */
enum class RequestItem {
    SPOT_ALL_MARKETS_TICKERS,
    FUTURES_ALL_MARKETS_TICKERS,
    FUTURES_MARGIN_POSITION,
    WALLET_BALANCE
}
