/*
 * Holds a private lateinit list of lite channel entries.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

class CTSGMarketplaceInfoItem {
    private lateinit var liteChannels : ArrayList<CTSGLiteChannelItem>

}
