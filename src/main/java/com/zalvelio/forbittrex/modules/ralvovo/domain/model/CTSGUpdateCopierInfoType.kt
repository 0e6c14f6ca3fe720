/*
 * Names each copier setting an update can mark. CTSGCopierInfoItem.storedField maps some of these
 * to a stored name and value and returns null for the rest.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

enum class CTSGUpdateCopierInfoType {
    MASTER_ALIAS,
    MASTER_K5_LABEL,
    MASTER_EXCHANGE,
    K5_LABEL,
    COPY_SPOT_ENABLED,
    COPY_FUTURES_ENABLED,
    K5,
    K6,
    PH,
    IP_LIST,
    K5SH,
    ALIAS,
    BALANCE_PERCENTAGE,
    FIAT_PER_TRADE,
    MAX_OPEN_FIAT,
    MAX_LOSS_FIAT,
    MAX_LOSS_POSITION_FIAT,
    MAX_OPEN_POSITIONS,
    UPDATE_LEVERAGE,
    LEVERAGE_VALUE,
    SPOT_VALID,
    FUTURES_VALID,
    CANCEL_UNFILLED_AT_CLOSE,
    COPY_ON_FILLED,
    IS_VIRTUAL,
    PAUSED,
    LAST_API_CHECKED,
    CREATION_DATE
}
