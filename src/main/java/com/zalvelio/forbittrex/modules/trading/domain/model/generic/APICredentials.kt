/*
 * Holds one exchange API key set with its trading mode, account index, IP restriction, alias and
 * broker flag, and is parcelable so it can move between Android components. All fields are mutable
 * and changed in place. clear() wipes the key material, copyFrom() overwrites the fields from
 * another instance, and the query methods read the fields directly.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic

import android.os.Parcelable
import app.util.AppUtils
import kotlinx.parcelize.Parcelize

@Parcelize
class APICredentials(
    var apiKey: String = "",
    var apiSecret: String = "",
    var apiPassphrase: String = "",
    var tradingMode: String = "",
    var accountIndex: Int = 0,
    var assignedIPAddresses: String = "",
    var assignedIPAvailable: Boolean = false,
    var alias: String = "",
    var k5Sh: String = "", // Short identifier of the key
    var isBroker: Boolean = false // Indica si estas llaves pertenecen a un broker
) : Parcelable {

    /**
     * Prefers k5Sh when it is present. Otherwise it uses the first seven characters of apiKey, but
     * only for keys of at least seven characters. For example, "ABCDEFGHIJ" gives "ABCDEFG", while
     * a six-character key gives "".
     */
    fun getDisplayKeyPrefix(): String {
        return if (AppUtils.isNotEmpty(k5Sh)) k5Sh
        else if (AppUtils.isNotEmpty(apiKey) && apiKey.length >= 7) apiKey.substring(0, minOf(7, apiKey.length))
        else ""
    }

    /**
     * Leaves tradingMode, accountIndex, assignedIPAvailable, k5Sh and isBroker untouched, so
     * isCleared() becomes true while the mode and flags survive.
     */
    fun clear() {
        this.apiKey = ""
        this.apiSecret = ""
        this.apiPassphrase = ""
        this.assignedIPAddresses = ""
        this.alias = ""
    }

    fun isCleared(): Boolean {
        return this.apiKey.isEmpty() && this.apiSecret.isEmpty() && this.apiPassphrase.isEmpty()
    }

    fun isBrokerEnabled(): Boolean {
        return this.isBroker
    }

    /**
     * The key must be restricted to the IP addresses assigned to it.
     */
    fun isRestrictedIp(): Boolean {
        return this.assignedIPAvailable
    }

    fun restrictedIps(): String {
        return this.assignedIPAddresses
    }

    fun hasKeyAndSecret(): Boolean {
        return this.apiKey.isNotEmpty() && this.apiSecret.isNotEmpty()
    }

    /**
     * A null argument leaves this object unchanged. Every constructor field is copied, and this is
     * returned so the call can be chained.
     */
    fun copyFrom(credentials: APICredentials?): APICredentials {
        credentials?.let {
            this.apiKey = it.apiKey
            this.apiSecret = it.apiSecret
            this.apiPassphrase = it.apiPassphrase
            this.tradingMode = it.tradingMode
            this.accountIndex = it.accountIndex
            this.assignedIPAddresses = it.assignedIPAddresses
            this.assignedIPAvailable = it.assignedIPAvailable
            this.alias = it.alias
            this.k5Sh = it.k5Sh
            this.isBroker = it.isBroker
        }
        return this
    }

}
