package com.zalvelio.forbittrex.modules.ralvovo.domain.model

/** Stops copying one open position of a broker user. */
class CTIgnorePositionRequest(val userItem: CTBkUserInfoItem, val position: CTMEPositionItem) {
    val isMaster get() = userItem.isMaster
}
