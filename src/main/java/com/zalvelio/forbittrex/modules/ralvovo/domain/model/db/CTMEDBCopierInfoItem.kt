package com.zalvelio.forbittrex.modules.ralvovo.domain.model.db

import androidx.annotation.Keep
import kotlin.jvm.JvmField

@Keep
class CTMEDBCopierInfoItem {

    //the alias of the exchange api key the copier is going to use
    var k5Label: String = ""

    //the sh alias of the exchange api key the copier is going to use
    var k5Sh: String = ""

    var alias: String = ""

    var masterK5Label: String = ""

    var masterAlias: String = ""

    var masterExchange: String = ""

    //the spot api is enabled or not
    var spotEnabled: Boolean = false

    //the spot api is valid or not
    var spotValid: Boolean = false

    //the futures api is enabled or not
    var futuresEnabled: Boolean = false

    //the futures api is valid or not
    var futuresValid: Boolean = false

    //the % of the fiat asset we are going to use for every trade
    var balancePercentage: Double = 0.0

    //leverage requested
    var leverageValue: Double = 0.0

    //need to update leverage for each trade
    var updateLeverage: Boolean = true

    //need to copy on filled
    var copyOnFilled: Boolean = false

    //cancel unfilled values when closing
    var cancelUnfilledAtClose: Boolean = false

    var fiatPerTrade: Double = 0.0

    var maxOpenFiat: Double = 0.0
    var maxOpenPositions: Int = 0

    //maximum loss allowed for the copier
    var maxLossFiat: Double = 0.0

    //maximum loss allowed per position
    var maxLossPositionFiat: Double = 0.0

    //if the copier is deleted or not
    var deleted: Boolean = false

    //if the copier is disabled or not
    var disabled: Boolean = false

    //if the copier is a virtual copier
    @JvmField
    var isVirtual: Boolean = false

    //if the copier is in paused state
    var paused: Boolean = false
    var lastApiChecked: Long = 0

    //used to store the api errors if any
    var spotApiError: String = ""
    /**
     * Errors default to an empty string rather than null, so "no error" reads as empty.
     */
    var futuresApiError: String = ""

    var creationDate: Long = 0     //creation date
}
