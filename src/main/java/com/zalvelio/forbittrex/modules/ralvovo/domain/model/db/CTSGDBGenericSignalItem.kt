/*
 * Defines the short string codes for a stored trading signal record, all inside the companion of
 * an open class that has no instance members. Nested enums pair each trading mode, side, position
 * side, stop trigger, order type, status, time-in-force and order parameter with a short code.
 * Private string constants name the record's fields. Most field keys follow a slot pattern: a base
 * key per slot, plus suffixed keys for status, amount, creation date, finish date and order id.
 * The pattern covers three open slots, ten close slots and three stop-loss slots, while the three
 * trailing-stop slots carry an offset and an execution price instead. Every constant and every
 * strId is private, so only code inside this class, or inside each enum, can read them.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model.db

import androidx.annotation.Keep

/**
 * The AndroidX Keep annotation tells code shrinkers to retain this class. Because the companion's
 * constants are private, subclasses of this open class cannot read them.
 */
@Keep
open class CTSGDBGenericSignalItem
{
    companion object
    {
        // Each code is unique within this enum. MARGIN_ISO_ID's "mgi" starts with MARGIN_ID's
        // "mg", so any matching against these codes has to compare the whole string, not a prefix.
        enum class DB_TRADING_MODE_TYPE(private val strId: String)
        {
            EXCHANGE_ID("ex"),
            MARGIN_ID("mg"),
            MARGIN_ISO_ID("mgi"),
            FUTURES_ID("ft"),
            FUTURES_COIN_M_ID("fcm")
        }

        // The code "s" is also SHORT_ID's code in DB_POSITION_SIDE_TYPE, so a code can only be
        // decoded against the enum it was produced from.
        enum class DB_SIDE_TYPE(private val strId: String)
        {
            BUY_ID("b"),
            SELL_ID("s")
        }

        enum class DB_POSITION_SIDE_TYPE(private val strId: String)
        {
            LONG_ID("l"),
            SHORT_ID("s")
        }

        // "l" here is the same letter as LONG_ID in DB_POSITION_SIDE_TYPE. Within this enum the
        // three codes stay distinct.
        enum class DB_STOP_TRIGGER_TYPE(private val strId: String)
        {
            LAST_ID("l"),
            INDEX_ID("i"),
            MARK_ID("m")
        }

        // The eleven order type codes are distinct within the enum. "sl" and "tp" are prefixes of
        // "sll" and "tpl", so matching must be exact. "cl" is also CLOSE_ID's code in
        // DB_PARAMETER_TYPE.
        enum class DB_ORDER_TYPE(private val strId: String)
        {
            LIMIT_ID("lm"),
            MARKET_ID("mk"),
            STOP_LOSS_ID("sl"),
            TAKE_PROFIT_ID("tp"),
            STOP_LOSS_LIMIT_ID("sll"),
            TAKE_PROFIT_LIMIT_ID("tpl"),
            CONDITIONAL_LIMIT_ID("cl"),
            CONDITIONAL_MARKET_ID("cm"),
            TRAILING_STOP_ID("ts"),
            OCO_ID("oc"),
            SETTLE_POSITION_ID("st")
        }

        // Each of the five statuses has a distinct single letter, so one character is enough to
        // pick the constant.
        enum class DB_STATUS_TYPE(private val strId: String)
        {
            OPEN_ID("o"),
            FILLED_ID("f"),
            EXPIRED_ID("e"),
            CANCELED_ID("c"),
            REJECTED_ID("r")
        }

        // Time-in-force codes are the lowercase initials of the constant names, for example GTC_ID
        // is "gtc".
        enum class DB_TIME_IN_FORCE_TYPE(private val strId: String)
        {
            GTC_ID("gtc"),
            IOC_ID("ioc"),
            FOK_ID("fok")
        }

        // Parameter codes are distinct here, but "cl" repeats CONDITIONAL_LIMIT_ID's code in
        // DB_ORDER_TYPE.
        enum class DB_PARAMETER_TYPE(private val strId: String)
        {
            POST_ONLY_ID("po"),
            HIDDEN_ID("hd"),
            REDUCE_ONLY_ID("ro"),
            CLOSE_ID("cl")
        }

        // Record-level keys that sit outside any slot. A key here shares no string with the slot
        // keys below, for example "st" is distinct from "op1St".
        private const val DB_SIGNAL_ID_KEY = "sgId"
        private const val DB_SYMBOL_KEY = "sy"
        private const val DB_TRADING_MODE_KEY = "tm"
        private const val DB_POSITION_SIDE_KEY = "pSd"
        private const val DB_STATUS_KEY = "st"

        // The three record-wide date keys. Each slot has its own CD and FD keys for per-operation
        // dates.
        private const val DB_CREATION_DATE_KEY = "cd"
        private const val DB_UPDATE_DATE_KEY = "lu"
        private const val DB_FINISH_DATE_KEY = "fd"

        // "oSq" is a prefix of "oSqL", so code that looks up keys by prefix would match both; keys
        // have to be compared as whole strings.
        private const val DB_CURRENT_OP_KEY = "cuOp"
        private const val DB_LAST_EXECUTED_OP_KEY = "lExOp"
        private const val DB_EXCHANGE_KEY = "exc"
        private const val DB_OPERATIONS_SEQUENCE_KEY = "oSq"
        private const val DB_OPERATIONS_SEQUENCE_LONG_KEY = "oSqL"
        // ---- Open ----
        private const val DB_OPEN_1_KEY = "op1"
        // Open slot 1 combines the base key "op1" with the suffixes St, Am, CD, FD and OId, giving
        // "op1St", "op1Am" and so on. Slots 2 and 3 repeat the pattern with their own number.
        private const val DB_OPEN_1_STATUS_KEY = "op1St"
        private const val DB_OPEN_1_AMOUNT_KEY = "op1Am"
        private const val DB_OPEN_1_CREATION_DATE_KEY = "op1CD"
        private const val DB_OPEN_1_FINISH_DATE_KEY = "op1FD"
        private const val DB_OPEN_1_ORDER_ID_KEY = "op1OId"

        private const val DB_OPEN_2_KEY = "op2"
        private const val DB_OPEN_2_STATUS_KEY = "op2St"
        private const val DB_OPEN_2_AMOUNT_KEY = "op2Am"
        private const val DB_OPEN_2_CREATION_DATE_KEY = "op2CD"
        private const val DB_OPEN_2_FINISH_DATE_KEY = "op2FD"
        private const val DB_OPEN_2_ORDER_ID_KEY = "op2OId"

        private const val DB_OPEN_3_KEY = "op3"
        private const val DB_OPEN_3_STATUS_KEY = "op3St"
        private const val DB_OPEN_3_AMOUNT_KEY = "op3Am"
        private const val DB_OPEN_3_CREATION_DATE_KEY = "op3CD"
        private const val DB_OPEN_3_FINISH_DATE_KEY = "op3FD"
        private const val DB_OPEN_3_ORDER_ID_KEY = "op3OId"
        // ---- Close ----
        private const val DB_CLOSE_1_KEY = "cl1"
        // The ten close slots use the same six-key pattern as the open slots. The number sits
        // between the prefix and the suffix, so slot 1's status key is "cl1St" and slot 10's is
        // "cl10St".
        private const val DB_CLOSE_1_STATUS_KEY = "cl1St"
        private const val DB_CLOSE_1_AMOUNT_KEY = "cl1Am"
        private const val DB_CLOSE_1_CREATION_DATE_KEY = "cl1CD"
        private const val DB_CLOSE_1_FINISH_DATE_KEY = "cl1FD"
        private const val DB_CLOSE_1_ORDER_ID_KEY = "cl1OId"

        private const val DB_CLOSE_2_KEY = "cl2"
        private const val DB_CLOSE_2_STATUS_KEY = "cl2St"
        private const val DB_CLOSE_2_AMOUNT_KEY = "cl2Am"
        private const val DB_CLOSE_2_CREATION_DATE_KEY = "cl2CD"
        private const val DB_CLOSE_2_FINISH_DATE_KEY = "cl2FD"
        private const val DB_CLOSE_2_ORDER_ID_KEY = "cl2OId"

        private const val DB_CLOSE_3_KEY = "cl3"
        private const val DB_CLOSE_3_STATUS_KEY = "cl3St"
        private const val DB_CLOSE_3_AMOUNT_KEY = "cl3Am"
        private const val DB_CLOSE_3_CREATION_DATE_KEY = "cl3CD"
        private const val DB_CLOSE_3_FINISH_DATE_KEY = "cl3FD"
        private const val DB_CLOSE_3_ORDER_ID_KEY = "cl3OId"

        private const val DB_CLOSE_4_KEY = "cl4"
        private const val DB_CLOSE_4_STATUS_KEY = "cl4St"
        private const val DB_CLOSE_4_AMOUNT_KEY = "cl4Am"
        private const val DB_CLOSE_4_CREATION_DATE_KEY = "cl4CD"
        private const val DB_CLOSE_4_FINISH_DATE_KEY = "cl4FD"
        private const val DB_CLOSE_4_ORDER_ID_KEY = "cl4OId"

        private const val DB_CLOSE_5_KEY = "cl5"
        private const val DB_CLOSE_5_STATUS_KEY = "cl5St"
        private const val DB_CLOSE_5_AMOUNT_KEY = "cl5Am"
        private const val DB_CLOSE_5_CREATION_DATE_KEY = "cl5CD"
        private const val DB_CLOSE_5_FINISH_DATE_KEY = "cl5FD"
        private const val DB_CLOSE_5_ORDER_ID_KEY = "cl5OId"

        private const val DB_CLOSE_6_KEY = "cl6"
        private const val DB_CLOSE_6_STATUS_KEY = "cl6St"
        private const val DB_CLOSE_6_AMOUNT_KEY = "cl6Am"
        private const val DB_CLOSE_6_CREATION_DATE_KEY = "cl6CD"
        private const val DB_CLOSE_6_FINISH_DATE_KEY = "cl6FD"
        private const val DB_CLOSE_6_ORDER_ID_KEY = "cl6OId"

        private const val DB_CLOSE_7_KEY = "cl7"
        private const val DB_CLOSE_7_STATUS_KEY = "cl7St"
        private const val DB_CLOSE_7_AMOUNT_KEY = "cl7Am"
        private const val DB_CLOSE_7_CREATION_DATE_KEY = "cl7CD"
        private const val DB_CLOSE_7_FINISH_DATE_KEY = "cl7FD"
        private const val DB_CLOSE_7_ORDER_ID_KEY = "cl7OId"

        private const val DB_CLOSE_8_KEY = "cl8"
        private const val DB_CLOSE_8_STATUS_KEY = "cl8St"
        private const val DB_CLOSE_8_AMOUNT_KEY = "cl8Am"
        private const val DB_CLOSE_8_CREATION_DATE_KEY = "cl8CD"
        private const val DB_CLOSE_8_FINISH_DATE_KEY = "cl8FD"
        private const val DB_CLOSE_8_ORDER_ID_KEY = "cl8OId"

        private const val DB_CLOSE_9_KEY = "cl9"
        private const val DB_CLOSE_9_STATUS_KEY = "cl9St"
        private const val DB_CLOSE_9_AMOUNT_KEY = "cl9Am"
        private const val DB_CLOSE_9_CREATION_DATE_KEY = "cl9CD"
        private const val DB_CLOSE_9_FINISH_DATE_KEY = "cl9FD"
        private const val DB_CLOSE_9_ORDER_ID_KEY = "cl9OId"

        // The only two-digit slot. Its base key "cl10" begins with "cl1", the base key of slot 1,
        // so only an exact comparison tells them apart.
        private const val DB_CLOSE_10_KEY = "cl10"
        private const val DB_CLOSE_10_STATUS_KEY = "cl10St"
        private const val DB_CLOSE_10_AMOUNT_KEY = "cl10Am"
        private const val DB_CLOSE_10_CREATION_DATE_KEY = "cl10CD"
        private const val DB_CLOSE_10_FINISH_DATE_KEY = "cl10FD"
        private const val DB_CLOSE_10_ORDER_ID_KEY = "cl10OId"
        // ---- Stop Loss ----
        private const val DB_STOP_LOSS_1_KEY = "sl1"
        // The three stop-loss slots reuse the six-key pattern with the "sl" prefix, for example
        // "sl2OId" for slot 2's order id.
        private const val DB_STOP_LOSS_1_STATUS_KEY = "sl1St"
        private const val DB_STOP_LOSS_1_AMOUNT_KEY = "sl1Am"
        private const val DB_STOP_LOSS_1_CREATION_DATE_KEY = "sl1CD"
        private const val DB_STOP_LOSS_1_FINISH_DATE_KEY = "sl1FD"
        private const val DB_STOP_LOSS_1_ORDER_ID_KEY = "sl1OId"

        private const val DB_STOP_LOSS_2_KEY = "sl2"
        private const val DB_STOP_LOSS_2_STATUS_KEY = "sl2St"
        private const val DB_STOP_LOSS_2_AMOUNT_KEY = "sl2Am"
        private const val DB_STOP_LOSS_2_CREATION_DATE_KEY = "sl2CD"
        private const val DB_STOP_LOSS_2_FINISH_DATE_KEY = "sl2FD"
        private const val DB_STOP_LOSS_2_ORDER_ID_KEY = "sl2OId"

        private const val DB_STOP_LOSS_3_KEY = "sl3"
        private const val DB_STOP_LOSS_3_STATUS_KEY = "sl3St"
        private const val DB_STOP_LOSS_3_AMOUNT_KEY = "sl3Am"
        private const val DB_STOP_LOSS_3_CREATION_DATE_KEY = "sl3CD"
        private const val DB_STOP_LOSS_3_FINISH_DATE_KEY = "sl3FD"
        private const val DB_STOP_LOSS_3_ORDER_ID_KEY = "sl3OId"
        // ---- Trailing Stop ----
        private const val DB_TRAILING_STOP_1_KEY = "ts1"
        // A trailing-stop slot has only its base key plus SO and SEP keys. Unlike the other slot
        // families, it has no status, amount, date or order id keys of its own.
        private const val DB_TS_1_STOP_OFFSET_KEY = "ts1SO"
        private const val DB_TS_1_EXEC_PRICE_KEY = "ts1SEP"

        private const val DB_TRAILING_STOP_2_KEY = "ts2"
        private const val DB_TS_2_STOP_OFFSET_KEY = "ts2SO"
        private const val DB_TS_2_EXEC_PRICE_KEY = "ts2SEP"

        private const val DB_TRAILING_STOP_3_KEY = "ts3"
        private const val DB_TS_3_STOP_OFFSET_KEY = "ts3SO"
        private const val DB_TS_3_EXEC_PRICE_KEY = "ts3SEP"

        // Record-level totals across the open side, kept apart from the per-slot amount keys,
        // along with the stop-loss-added key.
        private const val DB_OPEN_TOTAL_AMOUNT_KEY = "oTA"
        private const val DB_OPEN_TOTAL_FIAT_KEY = "oTF"
        private const val DB_STOP_LOSS_ADDED_KEY = "slAdd"

        private const val DB_LEVERAGE_KEY = "lv"
        private const val DB_IS_HEDGE_KEY = "lv"

        // A single profit percentage key for the whole record rather than for each slot.
        private const val DB_PROFIT_PERCENTAGE_KEY = "prPer"

        // The error message key and the error operation key are stored as separate record-level
        // fields.
        private const val DB_ERROR_MESSAGE_KEY = "erMs"
        private const val DB_ERROR_OP_KEY = "erOp"
    }
}
