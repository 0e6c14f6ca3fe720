package com.zalvelio.forbittrex.modules.ralvovo.domain.model

class CTDeleteUserInfoRequest(val userItem: CTBkUserInfoItem) {
    val isMaster get() = userItem.isMaster
}
