package com.zalvelio.forbittrex.modules.network.domain

/**
 * The Retrofit service that the exchange calls go through.
 */
typealias ApiProvider = BitmexApi
