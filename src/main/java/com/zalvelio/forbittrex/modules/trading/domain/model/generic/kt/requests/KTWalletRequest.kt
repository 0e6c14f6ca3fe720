/*
 * Asks for a wallet in one trading mode, futures unless told otherwise.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

class KTWalletRequest(val tradingMode: String = "FUTURES") : KTGenericRequest()
