package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import com.zalvelio.forbittrex.modules.ralvovo.domain.model.db.CTSGDBChannelItem

/**
 * A signal channel that can be copied: its data as the database stores it.
 */
class CTSGChannelItem(val data: CTSGChannelItemData) {

    constructor(item: CTSGDBChannelItem) : this(CTSGChannelItemData().initWithDBItem(item.data))
}
