package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials

/**
 * One user of broker copy trading: the master or one of its copiers, with the exchange key it
 * trades with and the positions copied for it. Stored under the fields' names of
 * CTUpdateUserInfoType (K5 the key, K6 the secret, PH the passphrase, ...).
 */
class CTBkUserInfoItem(var userId: String) {
    var alias = ""
    var k5Sh = ""
    val credentials = APICredentials()
    var isMaster = false
    /** True for a user already stored: its request is an edit. */
    var isEditing = false
    private var paused = false
    var spotEnabled = true
    var futuresEnabled = true
    var spotValid = false
    var futuresValid = false
    var lastApiChecked = 0L
    var creationDate = 0L
    val openPositions = ArrayList<CTMEPositionItem>()
    val closedPositions = ArrayList<CTMEPositionItem>()

    fun id() = userId

    fun alias() = alias

    fun credentials() = credentials

    val isPaused get() = paused

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    val isFutures get() = futuresEnabled && !spotEnabled

    fun hasOpenPositions() = openPositions.isNotEmpty()

    fun hasClosedPositions() = closedPositions.isNotEmpty()

    fun resetToDefaults(): CTBkUserInfoItem {
        spotEnabled = true
        futuresEnabled = true
        spotValid = false
        futuresValid = false
        paused = false
        return this
    }

    /** Copies everything but the positions; the credentials are copied into this item's own. */
    fun copyFrom(item: CTBkUserInfoItem): CTBkUserInfoItem {
        userId = item.userId
        alias = item.alias
        k5Sh = item.k5Sh
        credentials.copyFrom(item.credentials)
        isMaster = item.isMaster
        isEditing = item.isEditing
        paused = item.paused
        spotEnabled = item.spotEnabled
        futuresEnabled = item.futuresEnabled
        spotValid = item.spotValid
        futuresValid = item.futuresValid
        lastApiChecked = item.lastApiChecked
        creationDate = item.creationDate
        return this
    }

    fun withSettings(item: CTBkUserInfoItem) = copyFrom(item)

    /** The value stored for a field; null for the fields a broker user doesn't have. */
    fun valueOf(type: CTUpdateUserInfoType): Any? = when (type) {
        CTUpdateUserInfoType.K5 -> credentials.apiKey
        CTUpdateUserInfoType.K6 -> credentials.apiSecret
        CTUpdateUserInfoType.PH -> credentials.apiPassphrase
        CTUpdateUserInfoType.IP_LIST -> credentials.assignedIPAddresses
        CTUpdateUserInfoType.K5SH -> k5Sh
        CTUpdateUserInfoType.ALIAS -> alias
        CTUpdateUserInfoType.COPY_SPOT_ENABLED -> spotEnabled
        CTUpdateUserInfoType.COPY_FUTURES_ENABLED -> futuresEnabled
        CTUpdateUserInfoType.SPOT_VALID -> spotValid
        CTUpdateUserInfoType.FUTURES_VALID -> futuresValid
        CTUpdateUserInfoType.PAUSED -> paused
        CTUpdateUserInfoType.LAST_API_CHECKED -> lastApiChecked
        CTUpdateUserInfoType.CREATION_DATE -> creationDate
        else -> null
    }

    /** Fills the item from its stored fields (a map of the field names to values). */
    fun loadFromDb(values: Map<*, *>): CTBkUserInfoItem {
        fun text(type: CTUpdateUserInfoType) = values[type.name] as? String ?: ""
        fun flag(type: CTUpdateUserInfoType, default: Boolean) = values[type.name] as? Boolean ?: default
        fun number(type: CTUpdateUserInfoType) = (values[type.name] as? Number)?.toLong() ?: 0L
        credentials.apiKey = text(CTUpdateUserInfoType.K5)
        credentials.apiSecret = text(CTUpdateUserInfoType.K6)
        credentials.apiPassphrase = text(CTUpdateUserInfoType.PH)
        credentials.assignedIPAddresses = text(CTUpdateUserInfoType.IP_LIST)
        credentials.alias = text(CTUpdateUserInfoType.ALIAS)
        k5Sh = text(CTUpdateUserInfoType.K5SH)
        credentials.k5Sh = k5Sh
        alias = text(CTUpdateUserInfoType.ALIAS)
        spotEnabled = flag(CTUpdateUserInfoType.COPY_SPOT_ENABLED, true)
        futuresEnabled = flag(CTUpdateUserInfoType.COPY_FUTURES_ENABLED, true)
        spotValid = flag(CTUpdateUserInfoType.SPOT_VALID, false)
        futuresValid = flag(CTUpdateUserInfoType.FUTURES_VALID, false)
        paused = flag(CTUpdateUserInfoType.PAUSED, false)
        lastApiChecked = number(CTUpdateUserInfoType.LAST_API_CHECKED)
        creationDate = number(CTUpdateUserInfoType.CREATION_DATE)
        isEditing = true
        return this
    }
}
