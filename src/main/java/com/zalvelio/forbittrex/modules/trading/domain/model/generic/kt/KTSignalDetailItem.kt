/*
 * Holds the state of one signal as separate fields: its identity, symbol and exchange, its dates,
 * its current and error operations, its flags and a block of numbered order slots. The slots come
 * in families of three op, ten cl, three sl and three ts. Each op, cl or sl slot keeps its label,
 * amount, creation and finish dates, order id and status as strings. Each ts slot keeps only its
 * label, a stop price and a stop offset. Every field is private or has a private setter.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import com.zalvelio.forbittrex.modules.trading.domain.model.generic.ExchangeInfoItem
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionSide
import java.time.format.DateTimeFormatter

class KTSignalDetailItem {

    // region Fields
    private lateinit var DATE_FORMATTER_PATTERN: String

    /**
     * Both formatters stay null until they are assigned, so they can be tested for null, unlike
     * the lateinit fields.
     */
    private var DATE_FORMATTER: DateTimeFormatter? = null
    private var SOURCE_DATE_FORMATTER: DateTimeFormatter? = null

    /**
     * Lateinit fields carry no initial value, and reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var signalCodified: String
    private lateinit var opsSequence: String
    private lateinit var opsSequenceLong: String

    private lateinit var masterK5Label: String

    /**
     * These can be read outside the class but assigned only inside it. Dates are held as strings,
     * so any parsing is left to the reader.
     */
    lateinit var creationDate: String
        private set
    lateinit var finishDate: String
        private set
    private lateinit var updateDate: String

    private lateinit var lastExecOp: String
    private lateinit var currentOp: String
    private lateinit var errorOp: String
    private lateinit var errorMessage: String

    private lateinit var tradingMode: String

    private lateinit var positionSide: KTPositionSide

    /**
     * Status is a KTSignalStatus object rather than a string, pairing a label with a
     * TradingConstants.OrderStatus.
     */
    private lateinit var status: KTSignalStatus
    private lateinit var signalId: String
    private lateinit var symbol: String

    /**
     * Leverage, profit percentage, amounts and price are held as strings, so any arithmetic on
     * them needs parsing first.
     */
    private lateinit var exchange: String
    private lateinit var leverage: String
    private lateinit var profitPercentage: String
    private lateinit var openTotalAmount: String
    private lateinit var openTotalFiat: String
    private lateinit var currentPrice: String

    /**
     * The three flags start false, so a new instance reads as not hedged, not ignored and with
     * slAdded unset.
     */
    private var isHedge: Boolean = false
    private var ignored: Boolean = false
    private var slAdded: Boolean = false


    /**
     * op1 is declared here, but its amount, dates, order id and status fields come after the op3
     * block.
     */
    private lateinit var op1: String

    /**
     * Each op, cl and sl slot repeats one six-field pattern: label, amount, creation date, finish
     * date, order id and status.
     */
    private lateinit var op2: String
    private lateinit var op2Amount: String
    private lateinit var op2CreationDate: String
    private lateinit var op2FinishDate: String
    private lateinit var op2OrderId: String
    private lateinit var op2Status: String

    private lateinit var op3: String
    private lateinit var op3Amount: String
    private lateinit var op3CreationDate: String
    private lateinit var op3FinishDate: String
    private lateinit var op3OrderId: String
    private lateinit var op3Status: String

    private lateinit var op1Amount: String
    private lateinit var op1CreationDate: String
    private lateinit var op1FinishDate: String
    private lateinit var op1OrderId: String
    private lateinit var op1Status: String

    /**
     * Ten cl slots, cl1 through cl10, follow, each with the same six fields.
     */
    private lateinit var cl1: String
    private lateinit var cl1Amount: String

    private lateinit var cl1CreationDate: String
    private lateinit var cl1FinishDate: String
    private lateinit var cl1OrderId: String
    private lateinit var cl1Status: String

    private lateinit var cl2: String
    private lateinit var cl2Amount: String

    private lateinit var cl2CreationDate: String
    private lateinit var cl2FinishDate: String
    private lateinit var cl2OrderId: String
    private lateinit var cl2Status: String

    private lateinit var cl3: String
    private lateinit var cl3Amount: String

    private lateinit var cl3CreationDate: String
    private lateinit var cl3FinishDate: String
    private lateinit var cl3OrderId: String
    private lateinit var cl3Status: String

    private lateinit var cl4: String
    private lateinit var cl4Amount: String

    private lateinit var cl4CreationDate: String
    private lateinit var cl4FinishDate: String
    private lateinit var cl4OrderId: String
    private lateinit var cl4Status: String

    private lateinit var cl5: String
    private lateinit var cl5Amount: String

    private lateinit var cl5CreationDate: String
    private lateinit var cl5FinishDate: String
    private lateinit var cl5OrderId: String
    private lateinit var cl5Status: String

    private lateinit var cl6: String
    private lateinit var cl6Amount: String

    private lateinit var cl6CreationDate: String
    private lateinit var cl6FinishDate: String
    private lateinit var cl6OrderId: String
    private lateinit var cl6Status: String

    private lateinit var cl7: String
    private lateinit var cl7Amount: String

    private lateinit var cl7CreationDate: String
    private lateinit var cl7FinishDate: String
    private lateinit var cl7OrderId: String
    private lateinit var cl7Status: String

    private lateinit var cl8: String
    private lateinit var cl8Amount: String

    private lateinit var cl8CreationDate: String
    private lateinit var cl8FinishDate: String
    private lateinit var cl8OrderId: String
    private lateinit var cl8Status: String

    private lateinit var cl9: String
    private lateinit var cl9Amount: String

    private lateinit var cl9CreationDate: String
    private lateinit var cl9FinishDate: String
    private lateinit var cl9OrderId: String
    private lateinit var cl9Status: String

    private lateinit var cl10: String
    private lateinit var cl10Amount: String

    private lateinit var cl10CreationDate: String
    private lateinit var cl10FinishDate: String
    private lateinit var cl10OrderId: String
    private lateinit var cl10Status: String

    /**
     * Three sl slots follow, with the same six fields as the op and cl slots.
     */
    private lateinit var sl1: String
    private lateinit var sl1Amount: String
    private lateinit var sl1CreationDate: String
    private lateinit var sl1FinishDate: String
    private lateinit var sl1OrderId: String
    private lateinit var sl1Status: String

    private lateinit var sl2: String
    private lateinit var sl2Amount: String
    private lateinit var sl2CreationDate: String
    private lateinit var sl2FinishDate: String
    private lateinit var sl2OrderId: String
    private lateinit var sl2Status: String

    private lateinit var sl3: String
    private lateinit var sl3Amount: String
    private lateinit var sl3CreationDate: String
    private lateinit var sl3FinishDate: String
    private lateinit var sl3OrderId: String
    private lateinit var sl3Status: String

    /**
     * The ts slots differ: each keeps only a label, a stop price and a stop offset, with no
     * amount, dates, order id or status.
     */
    private lateinit var ts1: String
    private lateinit var ts1StopExPrice: String
    private lateinit var ts1StopOffset: String

    private lateinit var ts2: String
    private lateinit var ts2StopExPrice: String
    private lateinit var ts2StopOffset: String

    private lateinit var ts3: String
    private lateinit var ts3StopExPrice: String
    private lateinit var ts3StopOffset: String

    /**
     * k5Label and masterK5Label are separate fields, and nothing in this class ties one to the
     * other.
     */
    private lateinit var k5Label: String

    /**
     * The exchange info is a lateinit ExchangeInfoItem, held alongside the plain exchange string.
     */
    private lateinit var infoItem: ExchangeInfoItem
    // endregion
}
