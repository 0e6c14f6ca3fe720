/*
 * Tells an order-detail row whether its value shows as text or as a button.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

enum class KTOrderDetailInfoItemValueType {
    TEXT,
    BUTTON
}
