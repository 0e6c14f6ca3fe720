/*
 * Holds one string-to-string map named data, kept from code shrinking by @Keep.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model.db

import androidx.annotation.Keep

@Keep
class CTSGDBMarketplaceInfoItem
{
    var data: HashMap<String,String> = HashMap<String,String>()
}
