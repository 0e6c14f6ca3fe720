/*
 * Copies the given map at construction, so later changes to the caller's map never reach values.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.db

/**
 * An update that OrderUpdatesRepository writes to the changes database: its values by key.
 */
class CTDBUpdateRequest(requestValues: Map<String, Any>) {

    var values = HashMap<String, Any>(requestValues)
        private set
}
