/*
 * Holds one copier's settings for following a master, plus the exchange key it trades with. An
 * item is built from a user id and a label, then filled either from a stored record via
 * initWithDBItem or from another item via copyFrom. resetToDefaults and applyCheckedKey change
 * parts of it afterwards. applyCheckedKey records which markets the key may trade, and canCopy
 * combines that with the enabled flags. storedField turns a chosen update type into the name and
 * value it is stored under, for building update payloads.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import app.util.AppUtils
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.db.CTSGDBCopierInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAPIPermissionsItem

class CTSGCopierInfoItem constructor(userId: String, k5Label: String = ""){
    var k5Label : String = ""
        private set
    var userId : String = ""
        private set
    var k5Sh : String = ""
        private set
    private var alias : String = ""
    private var copierExchange : String = ""
    var masterK5Label : String = ""
        private set
    var masterAlias : String = ""
        private set
    private var masterExchange : String = ""
    /**
     * Holds the record's fraction times 100 once initWithDBItem has run, so 0.25 in the record
     * becomes 25.0 here.
     */
    private var balancePercentage : Double = 0.0
    private var fiatPerTrade : Double = 0.0
    private var maxOpenFiat : Double = 0.0
    private var maxLossFiat : Double = 0.0
    private var maxLossPositionFiat : Double = 0.0
    private var maxOpenPositions : Int = 0
    /**
     * Starts true, unlike the other flags here, which start false.
     */
    private var updateLeverage : Boolean = true
    private var leverageValue : Double = 0.0
    private var spotValid : Boolean = false
    private var futuresValid : Boolean = false
    private var spotApiError : String = ""
    private var futuresApiError : String = ""
    var spotEnabled : Boolean = false
    var futuresEnabled : Boolean = false
    private var cancelUnfilledAtClose : Boolean = false
    private var copyOnFilled : Boolean = false
    var isVirtual : Boolean = false
        private set
    var paused : Boolean = false
        private set
    private var disabled : Boolean = false
    /**
     * Seconds since the epoch, as written by applyCheckedKey.
     */
    private var lastApiChecked : Long = 0
    var creationDate : Long = 0
    /**
     * Replaced with a fresh instance by copyFrom and applyCheckedKey, never filled in place.
     */
    var apiCredentials : APICredentials = APICredentials()
    private var userItem : CTSGUserItem? = null
    private val DATE_FORMAT = "dd-MM-yy HH:mm:ss"
    var isEditing : Boolean = false

    /**
     * Runs after the property initializers above, so these assignments override their false
     * defaults.
     */
    init {
        // The constructor parameters share the property names, so this. is needed to reach the
        // properties. An empty label is replaced by one AppUtils derives from the user id.
        this.k5Label = if (k5Label.isNotEmpty()) k5Label else AppUtils.getK5CopierLabel(userId)
        this.userId = userId
        spotEnabled = true
        futuresEnabled = true
    }

    /**
     * A null record leaves the item unchanged. userId, k5Label, apiCredentials and isEditing are
     * never read from the record; they keep their current values. Returns this for chaining.
     */
    fun initWithDBItem (item : CTSGDBCopierInfoItem?) : CTSGCopierInfoItem {
        if (item != null) {
            // Set to the lowercase form of a fixed constant, not taken from the record.
            copierExchange = "BMX".lowercase()
            masterK5Label = item.masterK5Label
            masterAlias = item.masterAlias
            masterExchange = item.masterExchange
            // Scales the stored fraction to a percentage, e.g. 0.25 gives 25.0.
            balancePercentage = AppUtils.multiplyPrecise(item.balancePercentage, 100.0)
            fiatPerTrade = item.fiatPerTrade
            maxOpenFiat = item.maxOpenFiat
            maxLossFiat = item.maxLossFiat
            maxLossPositionFiat = item.maxLossPositionFiat
            maxOpenPositions = item.maxOpenPositions
            updateLeverage = item.updateLeverage
            leverageValue = item.leverageValue
            k5Sh = item.k5Sh
            alias = item.alias
            spotValid = item.spotValid
            futuresValid = item.futuresValid
            spotApiError = item.spotApiError
            futuresApiError = item.futuresApiError
            spotEnabled = item.spotEnabled
            futuresEnabled = item.futuresEnabled
            cancelUnfilledAtClose = item.cancelUnfilledAtClose
            copyOnFilled = item.copyOnFilled
            isVirtual = item.isVirtual
            paused = item.paused
            disabled = item.disabled
            lastApiChecked = item.lastApiChecked
            creationDate = item.creationDate
        }
        return this
    }

    /**
     * Copies every property, including userId and k5Label, which the private setters allow inside
     * the class. balancePercentage is copied as is, already scaled, with no second multiplication.
     * A null source leaves the item unchanged.
     */
    fun copyFrom (item : CTSGCopierInfoItem?) : CTSGCopierInfoItem {
        if (item != null) {
            userId = item.userId
            k5Label = item.k5Label
            k5Sh = item.k5Sh
            alias = item.alias
            copierExchange = item.copierExchange
            masterK5Label = item.masterK5Label
            masterAlias = item.masterAlias
            masterExchange = item.masterExchange
            balancePercentage = item.balancePercentage
            fiatPerTrade = item.fiatPerTrade
            maxOpenFiat = item.maxOpenFiat
            maxLossFiat = item.maxLossFiat
            maxLossPositionFiat = item.maxLossPositionFiat
            maxOpenPositions = item.maxOpenPositions
            updateLeverage = item.updateLeverage
            leverageValue = item.leverageValue
            spotValid = item.spotValid
            futuresValid = item.futuresValid
            cancelUnfilledAtClose = item.cancelUnfilledAtClose
            copyOnFilled = item.copyOnFilled
            spotApiError = item.spotApiError
            futuresApiError = item.futuresApiError
            spotEnabled = item.spotEnabled
            futuresEnabled = item.futuresEnabled
            isVirtual = item.isVirtual
            paused = item.paused
            disabled = item.disabled
            lastApiChecked = item.lastApiChecked
            creationDate = item.creationDate
            // Builds a new APICredentials filled by copyFrom, so the two items do not share one
            // instance.
            apiCredentials = APICredentials().copyFrom(item.apiCredentials)
            isEditing = item.isEditing
        }
        return this
    }

    /**
     * Resets only the copy flags. Credentials, labels and limits are left untouched.
     * cancelUnfilledAtClose becomes true here, while a newly built item starts with false.
     */
    fun resetToDefaults () : CTSGCopierInfoItem {
        spotEnabled = true
        futuresEnabled = true
        spotValid = false
        futuresValid = false
        cancelUnfilledAtClose = true
        copyOnFilled = false
        isVirtual = false
        paused = false
        return this
    }

    /** The key as checked against the exchange: the copy trades with it in the markets it may trade. */
    fun applyCheckedKey(credentials: APICredentials, permissions: KTAPIPermissionsItem) {
        apiCredentials = APICredentials().copyFrom(credentials)
        // Keeps at most the first seven characters. A shorter key is kept whole, and an empty key
        // gives an empty string.
        k5Sh = credentials.apiKey.take(7)
        spotValid = permissions.canTrade("EXCHANGE")
        futuresValid = permissions.canTrade("FUTURES")
        // Whole seconds, truncated: 5999 ms gives 5.
        lastApiChecked = System.currentTimeMillis() / 1000
    }

    /** Whether the key may trade in the market copied. */
    val canCopy get() = (spotEnabled && spotValid) || (futuresEnabled && futuresValid)

    /** A field as the copy is stored (its name and value); null for the fields a copy doesn't store. */
    fun storedField(type: CTSGUpdateCopierInfoType): Pair<String, Any>? = when (type) {
        // The three credential types are stored under the enum constant's own name, e.g. K5 gives
        // ("K5", apiKey). The other listed types use the property name, e.g. K5SH gives ("k5Sh",
        // k5Sh). Any unlisted type, such as ALIAS or the master fields, yields null.
        CTSGUpdateCopierInfoType.K5 -> type.name to apiCredentials.apiKey
        CTSGUpdateCopierInfoType.K6 -> type.name to apiCredentials.apiSecret
        CTSGUpdateCopierInfoType.PH -> type.name to apiCredentials.apiPassphrase
        CTSGUpdateCopierInfoType.K5SH -> "k5Sh" to k5Sh
        CTSGUpdateCopierInfoType.COPY_SPOT_ENABLED -> "spotEnabled" to spotEnabled
        CTSGUpdateCopierInfoType.COPY_FUTURES_ENABLED -> "futuresEnabled" to futuresEnabled
        CTSGUpdateCopierInfoType.SPOT_VALID -> "spotValid" to spotValid
        CTSGUpdateCopierInfoType.FUTURES_VALID -> "futuresValid" to futuresValid
        // Sent as the Long seconds value set by applyCheckedKey or read from the record.
        CTSGUpdateCopierInfoType.LAST_API_CHECKED -> "lastApiChecked" to lastApiChecked
        CTSGUpdateCopierInfoType.CREATION_DATE -> "creationDate" to creationDate
        else -> null
    }
}
