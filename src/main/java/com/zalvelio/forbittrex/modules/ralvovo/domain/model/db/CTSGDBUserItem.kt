/*
 * Groups six string-to-string maps, in ex and ft pairs for last orders, last positions and open
 * positions, plus a CTSGDBUserItemData under data. Every field starts empty or freshly
 * constructed.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model.db

import androidx.annotation.Keep

@Keep
class CTSGDBUserItem
{
    var exLastOrders:HashMap<String,String> = HashMap<String,String>()
    var ftLastOrders:HashMap<String,String> = HashMap<String,String>()
    var exLastPositions:HashMap<String,String> = HashMap<String,String>()
    var ftLastPositions:HashMap<String,String> = HashMap<String,String>()
    var exOpenPositions:HashMap<String,String> = HashMap<String,String>()
    var ftOpenPositions:HashMap<String,String> = HashMap<String,String>()

    //item
    var data : CTSGDBUserItemData = CTSGDBUserItemData()
}
