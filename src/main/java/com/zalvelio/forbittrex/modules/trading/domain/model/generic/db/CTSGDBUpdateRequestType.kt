package com.zalvelio.forbittrex.modules.trading.domain.model.generic.db

/**
 * Kinds of update request; CTSGDBUpdateRequest maps each one to its action string.
 */
enum class CTSGDBUpdateRequestType {
    UPDATE_K,
    CREATE_COPIER_USER,
    UPDATE_COPIER_USER,
    RESET_COPIER_USER,
    DELETE_COPIER_USER,
    RECOVER_K,
    IGNORE_COPIER_OPEN_POSITION
}
