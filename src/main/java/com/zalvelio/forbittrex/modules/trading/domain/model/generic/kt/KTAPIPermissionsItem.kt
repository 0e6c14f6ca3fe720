/*
 * Records which permissions an exchange key reports, along with IP restriction, sub-account status
 * and any error text. General reading, trading and withdrawal flags sit beside per-market spot,
 * futures and margin flags. isPermissionEnabled is the single lookup behind both the labels and
 * getPermissionFlags, which filters the list given to setRequiredPermissions. The per-mode checks
 * let a general flag satisfy any known mode, while a market flag satisfies only its own modes.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt

import app.util.StringResolver
import app.util.TradingConstants
import com.zalvelio.forbittrex.R

class KTAPIPermissionsItem(readingEnabled: Boolean = false, tradingEnabled: Boolean = false, withdrawalEnabled: Boolean = false, ipRestricted: Boolean = false, expirationTime: Long = 0L, creationTime: Long = 0L, error: String = "", isSubAccount: Boolean = false) {

    private var readingEnabled = readingEnabled
    private var tradingEnabled = tradingEnabled
    private var withdrawalEnabled = withdrawalEnabled
    var ipRestricted = ipRestricted
    private var expirationTime = expirationTime
    private var creationTime = creationTime
    var error = error
    var isSubAccount = isSubAccount

    /**
     * These per-market flags are not constructor parameters. They start false and are set
     * afterwards through these public properties.
     */
    var spotReadingEnabled = false
    var spotTradingEnabled = false

    var futuresReadingEnabled = false
    var futuresTradingEnabled = false

    /**
     * Nothing in this class assigns these two, so the margin checks depend on the general
     * readingEnabled and tradingEnabled flags.
     */
    private var marginReadingEnabled = false
    private var marginTradingEnabled = false

    /**
     * List of required permissions
     */
    val requiredPermissions = arrayListOf<TradingConstants.ApiPermission>()

    fun getErrorMessage(): String {
        return error
    }

    fun hasError(): Boolean {
        return error.isNotEmpty()
    }

    /**
     * Only the READING, TRADING and WITHDRAWAL labels change with the state; the market and IP
     * entries return fixed names. Because WITHDRAWAL counts as enabled when withdrawal is off,
     * that state gets the "disabled" resource, and a key that can withdraw gets the error
     * resource. Any unmatched permission gives "".
     */
    fun getPermissionLabel(permission: TradingConstants.ApiPermission): String {
        val permissionEnabled = isPermissionEnabled(permission)

        return when(permission) {
            TradingConstants.ApiPermission.READING -> StringResolver.resolve(if (permissionEnabled) R.string.reading_enabled else R.string.reading_disabled)
            TradingConstants.ApiPermission.TRADING -> StringResolver.resolve(if (permissionEnabled) R.string.trading_enabled else R.string.trading_disabled)
            TradingConstants.ApiPermission.SPOT_READING -> StringResolver.resolve(R.string.spot_reading)
            TradingConstants.ApiPermission.FUTURES_READING -> StringResolver.resolve(R.string.futures_reading)
            TradingConstants.ApiPermission.MARGIN_READING -> StringResolver.resolve(R.string.margin_reading)
            TradingConstants.ApiPermission.SPOT_TRADING -> StringResolver.resolve(R.string.spot_trading)
            TradingConstants.ApiPermission.FUTURES_TRADING -> StringResolver.resolve(R.string.futures_trading)
            TradingConstants.ApiPermission.MARGIN_TRADING -> StringResolver.resolve(R.string.margin_trading)
            TradingConstants.ApiPermission.IP_RESTRICTED -> StringResolver.resolve(R.string.ip_restricted)
            TradingConstants.ApiPermission.WITHDRAWAL -> StringResolver.resolve(if (permissionEnabled) R.string.withdrawal_permission_disabled else R.string.withdrawal_enabled_error)
            else -> { "" }
        }
    }

    /**
     * Answers whether the key meets each requirement. For every entry except WITHDRAWAL this is
     * just the stored flag, and unmatched permissions count as not met.
     */
    fun isPermissionEnabled(permission: TradingConstants.ApiPermission): Boolean {
        return when(permission) {
            TradingConstants.ApiPermission.READING -> this.readingEnabled
            TradingConstants.ApiPermission.TRADING -> this.tradingEnabled
            TradingConstants.ApiPermission.SPOT_READING -> this.spotReadingEnabled
            TradingConstants.ApiPermission.FUTURES_READING -> this.futuresReadingEnabled
            TradingConstants.ApiPermission.MARGIN_READING -> this.marginReadingEnabled
            TradingConstants.ApiPermission.SPOT_TRADING -> this.spotTradingEnabled
            TradingConstants.ApiPermission.FUTURES_TRADING -> this.futuresTradingEnabled
            TradingConstants.ApiPermission.MARGIN_TRADING -> this.marginTradingEnabled
            TradingConstants.ApiPermission.IP_RESTRICTED -> this.ipRestricted
            TradingConstants.ApiPermission.WITHDRAWAL -> !this.withdrawalEnabled // Satisfied when withdrawal is disabled
            else -> false
        }
    }

    /**
     * Copies into the existing list instead of keeping the caller's list, so later changes to the
     * argument have no effect; duplicates are kept.
     */
    fun setRequiredPermissions(permissions: ArrayList<TradingConstants.ApiPermission>) {
        this.requiredPermissions.clear()
        this.requiredPermissions.addAll(permissions)
    }

    /**
     * The required permissions this key satisfies, by name, comma separated.
     */
    fun getPermissionFlags(): String {
        // Order follows requiredPermissions, and an empty list or no satisfied entries gives "".
        // For example, required READING and WITHDRAWAL, with reading on and withdrawal off, yields
        // both names joined by one comma.
        return requiredPermissions.filter { isPermissionEnabled(it) }.joinToString(",")
    }

    fun setErrorMessage(error: String) {
        this.error = error
    }

    /**
     * Modes are matched by exact string. FUTURES and FUT_COIN_M share the futures flag, and MARGIN
     * and MARGIN_ISO share the margin flag. Any other string returns false. For example, with only
     * spotTradingEnabled set, "EXCHANGE" gives true and "FUTURES" gives false.
     */
    fun canTrade(mode: String): Boolean {
        return when(mode) {
            "EXCHANGE" -> tradingEnabled || spotTradingEnabled
            "FUTURES" -> tradingEnabled || futuresTradingEnabled
            "FUT_COIN_M" -> tradingEnabled || futuresTradingEnabled
            "MARGIN" -> tradingEnabled || marginTradingEnabled
            "MARGIN_ISO" -> tradingEnabled || marginTradingEnabled
            else -> false
        }
    }

    fun canRead(mode: String): Boolean {
        return when(mode) {
            "EXCHANGE" -> readingEnabled || spotReadingEnabled
            "FUTURES" -> readingEnabled || futuresReadingEnabled
            "FUT_COIN_M" -> readingEnabled || futuresReadingEnabled
            "MARGIN" -> readingEnabled || marginReadingEnabled
            "MARGIN_ISO" -> readingEnabled || marginReadingEnabled
            else -> false
        }
    }

    /**
     * For the same mode, both the canRead and the canTrade conditions must hold.
     */
    fun canReadAndTrade(mode: String): Boolean {
        return when(mode) {
            "EXCHANGE" -> (readingEnabled || spotReadingEnabled) && (tradingEnabled || spotTradingEnabled)
            "FUTURES" -> (readingEnabled || futuresReadingEnabled) && (tradingEnabled || futuresTradingEnabled)
            "FUT_COIN_M" -> (readingEnabled || futuresReadingEnabled) && (tradingEnabled || futuresTradingEnabled)
            "MARGIN" -> (readingEnabled || marginReadingEnabled) && (tradingEnabled || marginTradingEnabled)
            "MARGIN_ISO" -> (readingEnabled || marginReadingEnabled) && (tradingEnabled || marginTradingEnabled)
            else -> false
        }
    }

    /**
     * Gives the same result as canRead for every mode string.
     */
    fun canReadMode(mode: String): Boolean {
        return when(mode) {
            "EXCHANGE" -> (readingEnabled || spotReadingEnabled)
            "FUTURES" -> (readingEnabled || futuresReadingEnabled)
            "FUT_COIN_M" -> (readingEnabled || futuresReadingEnabled)
            "MARGIN" -> (readingEnabled || marginReadingEnabled)
            "MARGIN_ISO" -> (readingEnabled || marginReadingEnabled)
            else -> false
        }
    }
}
