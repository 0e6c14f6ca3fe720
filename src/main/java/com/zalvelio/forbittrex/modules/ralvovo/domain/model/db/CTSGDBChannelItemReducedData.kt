/*
 * Holds a shorter channel view; every parameter has a default, so it builds empty.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model.db

import androidx.annotation.Keep
import kotlin.jvm.JvmField

/**
 * Unlike the fuller record, it has iconUrl but no isPremium flag.
 */
@Keep
class CTSGDBChannelItemReducedData(
    //the k5 alias
    var k5Label: String = "",
    var name: String = "",
    var iconUrl: String = "",
    var telChannelId: String = "",
    var telChannelUrl: String = "",
    var creationDate: String = "",

    @JvmField var isPrivate: Boolean = false,
    @JvmField var disabled: Boolean = false,
    @JvmField var deleted: Boolean = false,
)
