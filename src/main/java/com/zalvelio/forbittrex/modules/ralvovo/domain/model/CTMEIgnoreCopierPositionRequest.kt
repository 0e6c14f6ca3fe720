/*
 * Pairs a copier with one of its positions, and toMap flattens them into a two-key map holding the
 * copier's k5Label and the position's positionId.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

class CTMEIgnoreCopierPositionRequest
    (val infoItem: CTMECopierInfoItem, val position: CTMEPositionItem)
{
    fun toMap() : Map<String, Any?>
    {
        val ignoreCopierPositionRequestMap = HashMap<String, Any?>()

        ignoreCopierPositionRequestMap["k5Label"] = infoItem.k5Label
        ignoreCopierPositionRequestMap["positionId"] = position.positionId

        return ignoreCopierPositionRequestMap
    }
}
