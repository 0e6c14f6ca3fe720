/*
 * Builds the parameter map for an update request. The "action" entry holds the name chosen from
 * the request type, and the caller's values are merged in afterwards.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.db

class CTSGDBUpdateRequest(actionType: CTSGDBUpdateRequestType, requestValues: Map<String, Any>) {

    var values = HashMap<String, Any>()
        private set

    init {
        this.values["action"] = getActionName(actionType)
        // Runs after the action entry is written, so a requestValues key named "action" replaces
        // the derived action name.
        this.values.putAll(requestValues)
    }

    fun getActionName(actionType: CTSGDBUpdateRequestType): String {
        return when(actionType) {
            CTSGDBUpdateRequestType.UPDATE_K -> "updateK"
            CTSGDBUpdateRequestType.CREATE_COPIER_USER -> "createCopierUserCTME"
            CTSGDBUpdateRequestType.UPDATE_COPIER_USER -> "updateCopierUserCTME"
            CTSGDBUpdateRequestType.RESET_COPIER_USER -> "resetCopierUserCTME"
            CTSGDBUpdateRequestType.DELETE_COPIER_USER -> "deleteCopierUserCTME"
            CTSGDBUpdateRequestType.IGNORE_COPIER_OPEN_POSITION -> "ignoreCopierOpenPositionCTME"
            CTSGDBUpdateRequestType.RECOVER_K -> "recoverKCTME"
            else -> ""
        }
    }
}
