/*
 * Rows default to text with colorAttr 0. value and colorAttr may change after creation, while the
 * field stays fixed.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.TradingConstants.OrderField

/**
 * One row of the order-detail screen: the field, its value and how it shows.
 */
class KTOrderDetailInfoItem(
    val fieldType: OrderField,
    var value: String,
    var colorAttr: Int = 0,
    val valueType: KTOrderDetailInfoItemValueType = KTOrderDetailInfoItemValueType.TEXT
) {
    /**
     * Another name for fieldType.
     */
    val type: OrderField get() = fieldType
}
