/*
 * Enumerates the three balance types a copier setting can hold.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

enum class CTSGCopierBalanceType {
    BALANCE_FIXED,
    BALANCE_PERC,
    BALANCE_MASTER
}
