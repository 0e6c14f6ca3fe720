package com.zalvelio.forbittrex.modules.ralvovo.domain.model

class CTSGDeleteCopierInfoRequest {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var infoItem : CTSGCopierInfoItem
}
