/*
 * Holds per-user statistic values beside identity strings. Every field is private, and the class
 * declares no methods or accessors. Each lateinit string throws
 * UninitializedPropertyAccessException if it is read before assignment. The numbers start at zero
 * and the flags at false.
 */
package com.zalvelio.forbittrex.modules.ralvovo.domain.model

class CTSGLiteUserStatsItem {
    private lateinit var userId : String
    private lateinit var k5Label : String
    private lateinit var alias : String
    private lateinit var tradingMode : String
    private lateinit var exSrc : String
    private lateinit var premiumCode : String
    private var nROE : Double = 0.0
    private var gROE : Double = 0.0
    private var fFt : Double = 0.0
    private var wR : Double = 0.0
    private var oVF : Double = 0.0
    private var gVF : Double = 0.0
    private var nPF : Double = 0.0
    private var gPF : Double = 0.0
    private var nCPF : Double = 0.0
    private var gOPF : Double = 0.0
    private var nPos : Int = 0
    private var nOr : Int = 0
    private var isHidden : Boolean = false
    private var isPrivate : Boolean = false
    private var isPremium : Boolean = false
    private var index : Int = 0
}
