/*
 * Holds a channel's descriptive fields as plain mutable properties, all defaulting to empty
 * strings or false. initWithDBItem fills an instance from a stored database record and returns it,
 * so construction and filling can be chained.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import androidx.annotation.Keep

import com.zalvelio.forbittrex.modules.ralvovo.domain.model.db.CTSGDBChannelItemData

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class and its
 * members.
 */
@Keep
class CTSGChannelItemData (
    var k5Label : String ="",
    var name : String ="",
    var telChannelId : String ="",
    var telChannelUrl : String ="",
    var email : String ="",
    var websiteUrl : String ="",
    var pricingUrl : String ="",
    var subtitle : String ="",
    var description : String ="",
    var pricingText : String ="",
    var creationDate : String ="",
    var isPremium : Boolean = false,
    var isPrivate : Boolean = false,
    var disabled : Boolean = false,
    var deleted : Boolean = false
) {

    /**
     * Overwrites every property with the record's value, so nothing set earlier survives, and
     * returns this instance rather than a new one.
     */
    fun initWithDBItem (item : CTSGDBChannelItemData) : CTSGChannelItemData {
        k5Label = item.k5Label
        name = item.name
        telChannelId = item.telChannelId
        telChannelUrl = item.telChannelUrl
        email = item.email
        websiteUrl = item.websiteUrl
        pricingUrl = item.pricingUrl
        subtitle = item.subtitle
        description = item.description
        pricingText = item.pricingText
        creationDate = item.creationDate
        isPremium = item.isPremium
        isPrivate = item.isPrivate
        disabled = item.disabled
        deleted = item.deleted
        return this
    }
}
