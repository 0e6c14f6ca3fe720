/*
 * Holds a market's info rows; the list starts empty unless one is passed.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

class KTMarketInfoItem(val items: ArrayList<KTMarketInfoType> = ArrayList())
