/*
 * Holds a market's margin settings (leverage, margin mode, position mode and asset margin mode),
 * the list of settings the market offers, and a record of which settings were assigned after
 * construction. Each property setter adds its setting to that record, so isParameterInitialized
 * tells whether a value arrived or the default is still in place, and setAvailableParameters wipes
 * the record. getEffectiveParameters and getParameterValue turn this state into the settings list
 * and labels.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.AppUtils
import app.util.TradingConstants.AccountType
import app.util.TradingConstants.MarginSetting
import app.util.TradingConstants.MarginType
import app.util.TradingConstants.PositionMode
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTAssetMarginModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTMarginModeType
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests.KTPositionModeType

class KTMarketParametersItem(private val availableParameters: ArrayList<MarginSetting> = ArrayList()) {

    var leverageItem: KTLeverageItem = KTLeverageItem()
        set(value) {
            field = value
            // Assigning the same setting twice adds it twice to the list; contains still gives the
            // same answer.
            parametersInitialized.add(MarginSetting.LEVERAGE)
        }

    val leverageNumber: Double
        get() = AppUtils.parseDoubleSafe(this.leverageItem.leverage)

    var marginMode: KTMarginModeType = KTMarginModeType(MarginType.ISOLATED)
        set(value) {
            field = value
            parametersInitialized.add(MarginSetting.MARGIN_MODE)
        }

    var positionMode: KTPositionModeType = KTPositionModeType(PositionMode.ONE_WAY)
        set(value) {
            field = value
            parametersInitialized.add(MarginSetting.POSITION_MODE)
        }

    var assetMarginMode: KTAssetMarginModeType = KTAssetMarginModeType(AccountType.SINGLE_ASSET)
        set(value) {
            field = value
            parametersInitialized.add(MarginSetting.ASSET_MARGIN_MODE)
        }

    /**
     * Property defaults are written straight to their backing fields, without running the setters,
     * so a new instance starts with nothing marked.
     */
    private var parametersInitialized = ArrayList<MarginSetting>()

    fun getParameterValue(type: MarginSetting): String {
        return when (type) {
            MarginSetting.LEVERAGE -> {
                // A leverage of "10" is shown as "10x".
                this.leverageItem.leverage + "x"
            }
            MarginSetting.MARGIN_MODE -> {
                this.marginMode.label
            }
            MarginSetting.POSITION_MODE -> {
                this.positionMode.shortLabel
            }
            MarginSetting.ASSET_MARGIN_MODE -> {
                this.assetMarginMode.label
            }
        }
    }

    fun getEffectiveParameters(): ArrayList<MarginSetting> {
        val parameters = ArrayList<MarginSetting>()
        // Works on a copy, so availableParameters stays unchanged when leverage is dropped for
        // cross margin.
        parameters.addAll(this.availableParameters)
        if (this.marginMode.type == MarginType.CROSS)
            parameters.remove(MarginSetting.LEVERAGE)
        return parameters
    }

    val currentLeverage: KTLeverageItem get() = leverageItem
    fun getLeverageValue(): Double = leverageNumber

    /** True when the market has settings (leverage, margin or position mode) to set. */
    val isAvailable: Boolean get() = availableParameters.isNotEmpty()

    fun isHedgeMode(): Boolean {
        return this.positionMode.type == PositionMode.HEDGE
    }

    fun isParameterInitialized(paramType: MarginSetting): Boolean {
        return this.parametersInitialized.contains(paramType)
    }

    fun setAvailableParameters(parameters: ArrayList<MarginSetting>) {
        this.availableParameters.clear()
        this.availableParameters.addAll(parameters)
        // Setting a new list also forgets which settings were assigned.
        this.parametersInitialized.clear()
    }

    fun setLeverage(value: String) {
        // This changes a field of the current item without going through the leverageItem setter,
        // so LEVERAGE is not marked as initialized.
        this.leverageItem.leverage = value
    }

    fun setMaxLeverage(value: String) {
        this.leverageItem.maxLeverage = value
    }

    /**
     * The property setter already compiles to setPositionMode with this parameter type on the JVM,
     * so this function needs another JVM name.
     */
    @JvmName("changePositionMode")
    fun setPositionMode(mode: KTPositionModeType) {
        this.positionMode = mode
    }

    fun setModeValue(value: Any) {
        // Each branch goes through a property setter and so marks its setting; a value of any
        // other type is ignored.
        when (value) {
            is KTMarginModeType -> this.marginMode = value
            is KTPositionModeType -> this.positionMode = value
            is KTAssetMarginModeType -> this.assetMarginMode = value
        }
    }
}
