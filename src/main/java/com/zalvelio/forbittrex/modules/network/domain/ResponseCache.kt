package com.zalvelio.forbittrex.modules.network.domain

/**
 * The last response of each cached request.
 */
class ResponseCache {
    private val items = HashMap<RequestItem, Any?>()

    fun put(value: Any?, requestItem: RequestItem) {
        items[requestItem] = value
    }

    fun get(requestItem: RequestItem): Any? = items[requestItem]

    fun clear() {
        items.clear()
    }
}
