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
        // uuid and k5Sh are checked for initialisation first, because reading an unset lateinit property throws.
        return this::uuid.isInitialized && this::k5Sh.isInitialized &&
                AppUtils.isNotEmpty(uuid) && AppUtils.isNotEmpty(k5Sh)
    }
    // endregion
}
