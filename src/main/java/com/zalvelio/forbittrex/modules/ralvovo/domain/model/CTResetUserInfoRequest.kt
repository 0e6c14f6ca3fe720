package com.zalvelio.forbittrex.modules.ralvovo.domain.model

class CTResetUserInfoRequest(val userItem: CTBkUserInfoItem) {
    val isMaster get() = userItem.isMaster
}
