package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.AppUtils

class KTUserUUIDItem {

    // region Fields
    lateinit var uuid: String
        private set
    lateinit var k5Sh: String
        private set
    private lateinit var error: String
    // endregion


    // region Methods
    fun isComplete(): Boolean {
        // uuid and k5Sh must both be set first, because reading an unset lateinit property throws.
        return AppUtils.isNotEmpty(uuid) && AppUtils.isNotEmpty(k5Sh)
    }
    // endregion
}
