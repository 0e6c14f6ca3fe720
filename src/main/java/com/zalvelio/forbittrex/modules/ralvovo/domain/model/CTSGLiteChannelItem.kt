/*
 * Holds a lighter channel record. Every field is private with no accessors, and each lateinit
 * string throws if it is read before assignment.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

import java.util.Date

class CTSGLiteChannelItem {
    private lateinit var k5Label : String
    private lateinit var name : String
    private lateinit var telChannelId : String
    private lateinit var telChannelUrl : String
    private lateinit var iconUrl : String
    private var isPrivate : Boolean = false
    private var disabled : Boolean = false
    private var deleted : Boolean = false
    private var creationDate : Date? = null
}
