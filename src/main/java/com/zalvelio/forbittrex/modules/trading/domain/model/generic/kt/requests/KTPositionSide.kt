/*
 * Wraps a long or short position side and stores its localized title, resolved once in init from
 * application string resources and not reassignable from outside.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.main.presentation.Application
import app.util.TradingConstants.PositionSide

class KTPositionSide(val type : PositionSide){

        var label: String = ""
            private set

        init {
            label = labelOf(type)
        }

        /**
         * Exhaustive over both sides, with no fallback branch.
         */
        fun labelOf( item : PositionSide ) : String {
            return when (item) {
                PositionSide.LONG -> {
                    Application.getContext().getString(R.string.long_title)
                }
                PositionSide.SHORT -> {
                    Application.getContext().getString(R.string.short_title)
                }
            }
        }
    }
