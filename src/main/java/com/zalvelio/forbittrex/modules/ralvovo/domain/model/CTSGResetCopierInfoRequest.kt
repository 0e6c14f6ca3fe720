/*
 * Holds, as a private lateinit property, the copier entry a reset request applies to.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

class CTSGResetCopierInfoRequest {
    private lateinit var infoItem : CTSGCopierInfoItem
}
