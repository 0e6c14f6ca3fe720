/*
 * Maps an account type to a fixed label, set once in init and read-only outside the class.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import app.util.TradingConstants.AccountType

class KTAssetMarginModeType(private val type: AccountType) {
    var label: String
        private set
    init {
        label = KTAssetMarginModeType.labelOf(type)
    }

    companion object {
        fun labelOf(item: AccountType): String {
            // This when is exhaustive, so a new AccountType value stops compilation until it gets
            // a label.
            return when (item) {
                AccountType.SINGLE_ASSET -> "Single Asset"
                AccountType.MULTIPLE_ASSETS -> "Multiple Assets"
            }
        }
    }
}
