/*
 * Wraps a one-way or hedge position mode with a full label and a short label, and converts between
 * modes and list indices. Companion functions build labels without an instance. allLabels lists
 * one-way, then hedge, which matches fromIndex and getTypeIndex: 0 is one-way and 1 is hedge.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.Application
import app.util.TradingConstants.PositionMode
import java.util.ArrayList

class KTPositionModeType(val type: PositionMode){

    /**
     * Computed in init but private, so outside code reads only shortLabel.
     */
    private var label: String = ""
    var shortLabel: String = ""
        private set

    init {
        label = labelOf(type)
        shortLabel = shortLabelOf(type)
    }

    companion object {

        fun labelOf( item : PositionMode ) : String {
            return when (item) {

                PositionMode.ONE_WAY -> {
                    Application.getContext().getString(R.string.one_sided)
                }
                PositionMode.HEDGE -> {
                    Application.getContext().getString(R.string.hedge)
                }
            }
        }

        fun allLabels() : ArrayList<String> {
            val allActions = ArrayList<String>()
            allActions.add(
                labelOf(
                    PositionMode.ONE_WAY
                )
            )
            allActions.add(
                labelOf(
                    PositionMode.HEDGE
                )
            )
            return allActions
        }

        fun shortLabelOf( item : PositionMode ) : String {
            return when (item) {

                // A fixed literal rather than a resource, so it stays the same in every app
                // language; hedge reuses the resource of its full label.
                PositionMode.ONE_WAY -> {
                    "One-S"
                }
                PositionMode.HEDGE -> {
                    Application.getContext().getString(R.string.hedge)
                }
            }
        }

        /**
         * Only 0 gives one-way; every other index, including negatives, gives hedge.
         */
        fun fromIndex(index : Int) : KTPositionModeType {
            return if (index == 0) {
                KTPositionModeType(PositionMode.ONE_WAY)
            } else {
                KTPositionModeType(PositionMode.HEDGE)
            }
        }
    }

    fun getTypeIndex() : Int {
        return if (type == PositionMode.ONE_WAY) {
            0
        } else {
            1
        }
    }
}
