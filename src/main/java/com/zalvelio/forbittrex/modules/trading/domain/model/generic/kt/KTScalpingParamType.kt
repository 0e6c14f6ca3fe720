/*
 * Lists the keys of the scalping settings: order presets, spot and futures fee commission, three
 * indicator toggles, five numbered slots each for buy, buy-stop, sell and sell-stop price
 * increments, and the price protection and order confirmation switches.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

enum class KTScalpingParamType {
    PRESET_BUY_PRICE_INCR,
    PRESET_SELL_PRICE_INCR,
    PRESET_AMOUNT_PERC,
    PRESET_CLOSE_SIDE,
    PRESET_CLOSE_AMOUNT,

    SPOT_FEE_COMMISSION,
    FUTURES_FEE_COMMISSION,

    SHOW_MAIN_IND,
    SHOW_SUB1_IND,
    SHOW_SUB2_IND,

    /**
     * Inserting a constant anywhere shifts the ordinal of every constant declared after it.
     */
    BUY_PRICE_INCR_PERC1,
    BUY_PRICE_INCR_PERC2,
    BUY_PRICE_INCR_PERC3,
    BUY_PRICE_INCR_PERC4,
    BUY_PRICE_INCR_PERC5,

    BUY_STOP_PRICE_INCR_PERC1,
    BUY_STOP_PRICE_INCR_PERC2,
    BUY_STOP_PRICE_INCR_PERC3,
    BUY_STOP_PRICE_INCR_PERC4,
    BUY_STOP_PRICE_INCR_PERC5,

    SELL_PRICE_INCR_PERC1,
    SELL_PRICE_INCR_PERC2,
    SELL_PRICE_INCR_PERC3,
    SELL_PRICE_INCR_PERC4,
    SELL_PRICE_INCR_PERC5,

    SELL_STOP_PRICE_INCR_PERC1,
    SELL_STOP_PRICE_INCR_PERC2,
    SELL_STOP_PRICE_INCR_PERC3,
    SELL_STOP_PRICE_INCR_PERC4,
    SELL_STOP_PRICE_INCR_PERC5,

    PRICE_PROTECTION,
    ORDER_CONFIRMATION,
}
