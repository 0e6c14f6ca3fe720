package com.zalvelio.forbittrex.modules.ralvovo.domain.model

/**
 * The leverage a copier uses: an update request starts with the master's.
 */
enum class CTSGCopierLeverageType {
    LEVERAGE_MASTER
}
