/*
 * Holds one copier's settings for following a master account: limits, leverage, market switches,
 * pause state and API status. A record is filled either from a database row by loadFromDb or by
 * copying another instance with copyFrom, and both return the same object so they can be chained
 * after the constructor. New copiers get both markets enabled in init, and resetDefaults adjusts
 * their starting flags. Live data such as the API key and user stats is reached through userItem,
 * which nothing here assigns, so those calls return false or null until a caller attaches one.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import app.util.AppUtils
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.db.CTMEDBCopierInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials

class CTMECopierInfoItem(userId: String, k5Label: String = "")
{
    // region Main properties
    var creationDate : Long = 0
    // An empty label falls back to one derived from the user id
    var k5Label : String = if(k5Label.isEmpty()) AppUtils.getK5CopierLabel(userId) else k5Label
    /**
     * Only the constructor and copyFrom can change this, since the setter is private.
     */
    var userId : String = ""
        private set
    var lastApiChecked : Long = 0
    // endregion

    // region API
    var apiCredentials = APICredentials()
    private val DATE_FORMAT = "dd-MM-yy HH:mm:ss"
    // endregion

    // region copier user detail
    var k5Sh : String = ""
    var alias : String = ""
    // endregion

    var spotValid = false
    var futuresValid = false
    var cancelUnfilledAtClose = false
    var copyOnFilled = false

    // region Balance settings
    var balancePercentage : Double = 0.0
    var fiatPerTrade : Double = 0.0
    var maxOpenFiat : Double = 0.0
    var maxLossFiat : Double = 0.0
    var maxLossPositionFiat : Double = 0.0
    var maxOpenPositions : Int = 0
    // endregion

    // region Leverage settings
    var updateLeverage : Boolean = true
    var leverageValue : Double = 0.0
    // endregion

    // region Master user detail
    var masterK5Label : String = ""
    var masterAlias : String = ""
    private var masterExchange : String = ""
    // endregion

    private var copierExchange : String = ""

    private var spotApiError : String = ""
    private var futuresApiError : String = ""

    var spotEnabled : Boolean = false
    var futuresEnabled : Boolean = false

    var isEditing : Boolean = false
    var paused : Boolean = false
    private var disabled : Boolean = false
    var isVirtual : Boolean = false

    var userItem : CTMEUserItem? = null

    init
    {
        // Overwrites the empty initializer with the constructor argument; the k5Label initializer
        // above has already run with the same argument.
        this.userId = userId

        // resetDefaults sets these same two values again.
        this.spotEnabled = true
        this.futuresEnabled = true
    }

    /**
     * Spot takes precedence. With both markets enabled, which is the default, this returns
     * "EXCHANGE"; "FUTURES" comes back whenever spot is off, even if futures is off as well.
     */
    fun getMarketType() = if(this.spotEnabled) "EXCHANGE" else "FUTURES"

    /**
     * A null record leaves the object unchanged. userId, k5Label, apiCredentials, isEditing and
     * userItem are never read from the record, so they keep their constructor or prior values.
     */
    fun loadFromDb(infoItem: CTMEDBCopierInfoItem?) : CTMECopierInfoItem
    {
        infoItem?.let {
            // Set to a fixed lowercased constant for every loaded record rather than read from the
            // row.
            copierExchange = "BMX".lowercase()
            masterK5Label = it.masterK5Label
            masterAlias = it.masterAlias
            masterExchange = it.masterExchange
            // The stored value is scaled by 100, so a stored 0.25 is held here as 25.0; copyFrom
            // copies the already scaled value unchanged.
            balancePercentage = AppUtils.multiplyPrecise(it.balancePercentage, 100.0)
            fiatPerTrade = it.fiatPerTrade
            maxOpenFiat = it.maxOpenFiat
            maxLossFiat = it.maxLossFiat
            maxLossPositionFiat = it.maxLossPositionFiat
            maxOpenPositions = it.maxOpenPositions
            updateLeverage = it.updateLeverage
            leverageValue = it.leverageValue
            k5Sh = it.k5Sh
            alias = it.alias
            spotValid = it.spotValid
            futuresValid = it.futuresValid
            spotApiError = it.spotApiError
            futuresApiError = it.futuresApiError
            spotEnabled = it.spotEnabled
            futuresEnabled = it.futuresEnabled
            cancelUnfilledAtClose = it.cancelUnfilledAtClose
            copyOnFilled = it.copyOnFilled
            isVirtual = it.isVirtual
            paused = it.paused
            disabled = it.disabled
            lastApiChecked = it.lastApiChecked
            creationDate = it.creationDate
        }

        return this
    }

    /**
     * Copies every field except userItem, including the private ones, and a null source leaves
     * this object as it was.
     */
    fun copyFrom(copierInfoItem: CTMECopierInfoItem?)
    : CTMECopierInfoItem
    {
        copierInfoItem?.let {
            this.userId = it.userId
            this.k5Label = it.k5Label
            this.k5Sh = it.k5Sh
            this.alias = it.alias
            this.copierExchange = it.copierExchange
            this.masterK5Label = it.masterK5Label
            this.masterAlias = it.masterAlias
            this.masterExchange = it.masterExchange
            this.balancePercentage = it.balancePercentage
            this.fiatPerTrade = it.fiatPerTrade
            this.maxOpenFiat = it.maxOpenFiat
            this.maxLossFiat = it.maxLossFiat
            this.maxLossPositionFiat = it.maxLossPositionFiat
            this.maxOpenPositions = it.maxOpenPositions
            this.updateLeverage = it.updateLeverage
            this.leverageValue = it.leverageValue
            this.spotValid = it.spotValid
            this.futuresValid = it.futuresValid
            this.cancelUnfilledAtClose = it.cancelUnfilledAtClose
            this.copyOnFilled = it.copyOnFilled
            this.spotApiError = it.spotApiError
            this.futuresApiError = it.futuresApiError
            this.spotEnabled = it.spotEnabled
            this.futuresEnabled = it.futuresEnabled
            this.isVirtual = it.isVirtual
            this.paused = it.paused
            this.disabled = it.disabled
            this.lastApiChecked = it.lastApiChecked
            this.creationDate = it.creationDate
            // A new APICredentials instance is filled from the source, so this object does not
            // hold the source's credentials reference.
            this.apiCredentials = APICredentials().copyFrom(it.apiCredentials)
            this.isEditing = it.isEditing
        }

        return this
    }

    /**
     * Unlike the field initializer, cancelUnfilledAtClose becomes true here. Balance, leverage and
     * master fields are left as they are.
     */
    fun resetDefaults() : CTMECopierInfoItem
    {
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

    fun isFuturesTradingEnabled() : Boolean
    {
        return futuresEnabled
    }

    fun isSpotTradingEnabled() : Boolean
    {
        return spotEnabled
    }

    fun hasApiKey() : Boolean
    {
        // False when userItem, its userData or the key is null, or when the key is empty.
        return userItem?.userData?.apiKey?.isNotEmpty() == true
    }

    fun refreshUser()
    {
        userItem?.refresh()
    }

    /**
     * Null while no userItem is attached; stats are asked for in the market chosen by
     * getMarketType.
     */
    fun getUserStats()
    = userItem?.getLiteUserStats(getMarketType())
}
