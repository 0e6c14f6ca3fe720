/*
 * Converts an order into an ordered map of six text fields, and converts between such maps and one
 * "key=value;key=value" string, which is the form SCOpenSessionItem.save stores.
 */
package com.zalvelio.forbittrex.modules.scalping.domain.model.db

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem

/**
 * An order kept in a scalping session, stored as "key=value" pairs joined by ";".
 */
class SCDBGenericItem {
    companion object {
        /**
         * linkedMapOf keeps insertion order, so the encoded fields always appear in this order.
         */
        fun orderCodifyMap(order: KTOrderDetailItem): MutableMap<String, String> = linkedMapOf(
            "id" to order.orderId,
            "side" to order.orderSide.type.name,
            "type" to order.orderType.type.name,
            "price" to order.price,
            "amount" to order.amount,
            "status" to order.status.type.name
        )

        fun decodeOrderCodified(codified: String): MutableMap<String, String> {
            val map = linkedMapOf<String, String>()
            for (pair in codified.split(";")) {
                // limit 2 splits at the first "=" only, so "a=b=c" keeps the value "b=c". A piece
                // with no "=" is skipped, and a repeated key keeps its last value.
                val parts = pair.split("=", limit = 2)
                if (parts.size == 2) map[parts[0]] = parts[1]
            }
            return map
        }

        fun encodeOrderCodified(map: Map<String, String>): String =
            map.entries.joinToString(";") { "${it.key}=${it.value}" }
    }
}
