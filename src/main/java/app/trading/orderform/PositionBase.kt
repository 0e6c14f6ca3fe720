/*
 * Gives the factor that turns a fee into the quote currency; the caller multiplies the fee by it.
 */
package app.trading.orderform

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTMarketPricesInfoItem

/**
 * Base of the position figures: converts a fee paid in some currency into the market's quote
 * currency (a fee in the base currency is worth the ticker price each, any other one counts as quote).
 */
abstract class PositionBase {
    /**
     * With a ticker price of 20, a fee of 0.5 in the base currency is worth 0.5 × 20 = 10 in
     * quote.
     */
    fun convertFeeToQuote(feeCurrency: String, exchangeInfo: ExchangeInfoItem, pricesInfo: KTMarketPricesInfoItem): Double =
        if (feeCurrency == exchangeInfo.baseCurrency) pricesInfo.tickerPrice else 1.0
}
