/*
 * Holds a channel's full details; all parameters have defaults, so it can be built with no
 * arguments.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model.db

import androidx.annotation.Keep
import kotlin.jvm.JvmField

@Keep
class CTSGDBChannelItemData(
    //the k5 alias
    var k5Label: String = "",
    var name: String = "",
    var telChannelId: String = "",
    var telChannelUrl: String = "",
    var email: String = "",
    var websiteUrl: String = "",
    var pricingUrl: String = "",
    var subtitle: String = "",
    var description: String = "",
    var pricingText: String = "",
    var creationDate: String = "",

    @JvmField var isPremium: Boolean = false,
    @JvmField var isPrivate: Boolean = false,
    @JvmField var disabled: Boolean = false,
    @JvmField var deleted: Boolean = false,
)
