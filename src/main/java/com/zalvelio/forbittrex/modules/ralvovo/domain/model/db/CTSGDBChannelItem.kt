/*
 * Holds a channel's signals in four String-to-String maps plus two detail records, each created
 * empty so none starts null.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model.db

import androidx.annotation.Keep
import java.util.HashMap

@Keep
class CTSGDBChannelItem {

    //the signals for different exchange alias
    var exOpenSignals: HashMap<String, String> = HashMap()
    var exClosedSignals: HashMap<String, String> = HashMap()

    var ftOpenSignals: HashMap<String, String> = HashMap()
    var ftClosedSignals: HashMap<String, String> = HashMap()


    /**
     * reducedData carries a subset of data's fields plus iconUrl, which data lacks.
     */
    var reducedData: CTSGDBChannelItemReducedData = CTSGDBChannelItemReducedData()
    var data: CTSGDBChannelItemData = CTSGDBChannelItemData()
}
