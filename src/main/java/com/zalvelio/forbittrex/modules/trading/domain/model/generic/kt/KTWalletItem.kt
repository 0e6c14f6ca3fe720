/*
 * Collects market balances in the order they are added, exposing the live list.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

class KTWalletItem {
    val balances = ArrayList<KTMarketBalanceItem>()

    fun add(item: KTMarketBalanceItem) {
        balances.add(item)
    }
}
