/*
 * Base for the request types, holding an optional service and the credentials. Default arguments
 * are evaluated on each call, so each request built with super() gets its own APICredentials.
 */
package com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.requests

import com.zalvelio.forbittrex.modules.network.domain.BitmexApi
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials

open class KTGenericRequest {
    var service: BitmexApi?
    var credentials: APICredentials

    constructor(service: BitmexApi? = null, credentials: APICredentials = APICredentials()) {
        this.service = service
        this.credentials = credentials
    }

    fun isValid() : Boolean {
        return credentials.hasKeyAndSecret()
    }
}
