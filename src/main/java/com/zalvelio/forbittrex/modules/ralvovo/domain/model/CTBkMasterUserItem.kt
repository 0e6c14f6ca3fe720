package com.zalvelio.forbittrex.modules.ralvovo.domain.model

/**
 * The broker's master user and the copiers that copy it. Until a master is stored its info is a
 * new master item.
 */
class CTBkMasterUserItem(
    private val masterInfo: CTBkUserInfoItem = CTBkUserInfoItem("master").apply { isMaster = true }
) {
    val copiers = ArrayList<CTBkUserInfoItem>()

    fun userInfo() = masterInfo

    fun copierCount() = copiers.size

    fun hasMaster() = masterInfo.isEditing
}
