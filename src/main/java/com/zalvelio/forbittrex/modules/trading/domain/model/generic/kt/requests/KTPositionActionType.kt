/*
 * Wraps an open or close position action, gives it a localized label, and maps it to and from a
 * list index. allLabels, fromIndex and getTypeIndex share one ordering, with open at 0 and close
 * at 1, so list position i corresponds to fromIndex(i).
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.Application
import app.util.TradingConstants.PositionAction
import java.util.ArrayList

class KTPositionActionType(private val type: PositionAction){

    var label: String = ""
        private set

    init {
        label = labelOf(type)
    }

    companion object {

        /**
         * Lives in the companion so labels can be fetched without an instance, as allLabels does.
         */
        fun labelOf( item : PositionAction) : String {
            return when (item) {
                PositionAction.POSITION_OPEN -> {
                    Application.getContext().getString(R.string.open)
                }
                PositionAction.POSITION_CLOSE -> {
                    Application.getContext().getString(R.string.close)
                }
            }
        }

        fun allLabels() : ArrayList<String> {
            val allActions = ArrayList<String>()

            allActions.add(
                labelOf(
                    PositionAction.POSITION_OPEN
                )
            )
            allActions.add(
                labelOf(
                    PositionAction.POSITION_CLOSE
                )
            )
            return allActions
        }

        /**
         * Only 0 yields open; any other value, such as 1, 7 or -1, yields close.
         */
        fun fromIndex(index : Int) : KTPositionActionType {
            return if (index == 0) {
                KTPositionActionType(PositionAction.POSITION_OPEN)
            } else {
                KTPositionActionType(PositionAction.POSITION_CLOSE)
            }
        }
    }

    fun getTypeIndex() : Int {
        return if (type == PositionAction.POSITION_OPEN) {
            0
        } else {
            1
        }
    }
}
