/*
 * Builds a credential check on the inherited credentials object. Values are copied in with
 * applyCredentials or with the trimming setters, and then checked for emptiness or for the
 * expected lengths.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import app.util.StringResolver
import com.zalvelio.forbittrex.R
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials

class KTCheckAPICredentialsRequest : KTGenericRequest() {

    fun isCredentialsValid(): Boolean {
        return !credentials.isCleared()
    }

    fun isKeyPairEmpty(): Boolean {
        // True only when both key and secret are empty, so a single filled field gives false.
        return (credentials.apiKey.length == 0 && credentials.apiSecret.length == 0)
    }

    /**
     * Overwrites fields on the existing credentials object instead of replacing it, and returns
     * this so calls can chain.
     */
    fun applyCredentials(item: APICredentials) : KTCheckAPICredentialsRequest {
        credentials.apiKey = item.apiKey
        credentials.apiSecret = item.apiSecret
        credentials.apiPassphrase = item.apiPassphrase
        credentials.tradingMode = item.tradingMode
        credentials.accountIndex = item.accountIndex
        credentials.assignedIPAddresses = item.assignedIPAddresses
        credentials.assignedIPAvailable = item.assignedIPAvailable
        credentials.isBroker = item.isBroker

        return this
    }

    fun setApiKey(apiKey: String) {
        credentials.apiKey = apiKey.trim()
    }

    fun setApiSecret(apiSecret: String) {
        credentials.apiSecret = apiSecret.trim()
    }

    fun setApiPassphrase(apiPassphrase: String) {
        credentials.apiPassphrase = apiPassphrase.trim()
    }

    // Expects a 24-character key and a 48-character secret
    fun getLengthError() : String {
        // The key is checked first, so a 23-character key with a bad secret returns only the key
        // error. An empty result means both lengths passed.
        if (credentials.apiKey.length != 24) {
            return StringResolver.resolve(R.string.api_key_length_error)
        } else if (credentials.apiSecret.length != 48) {
            return StringResolver.resolve(R.string.api_secret_length_error)
        }
        return ""
    }

}
