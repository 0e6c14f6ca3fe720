package com.zalvelio.forbittrex.modules.network.domain

import app.settings.AppSettings
import app.settings.ProxyRepository
import http.HttpClientFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the services the exchange calls go through and tells how long a call waits first.
 */
class ClientHelper {

    private val mainProvider: ApiProvider by lazy {
        Retrofit.Builder()
            .baseUrl("https://www.bitmex.com/api/v1/")
            .client(HttpClientFactory.builder().build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BitmexApi::class.java)
    }

    fun getMainApiProvider(): ApiProvider = mainProvider

    fun getDefaultApiProvider(): ApiProvider = mainProvider

    /**
     * Through the user's proxies.
     */
    fun getAlternativeApiProvider(): ApiProvider = ProxyHttpClient(ProxyRepository.getInstance().getProxies()).getProxyService()

    /**
     * Milliseconds left until the time the exchange asked to retry after (Retry-After), or 0.
     */
    fun getRequestDelay(tradingMode: String): Long =
        maxOf(0L, AppSettings.getInstance().banUntil() * 1000 - System.currentTimeMillis())
}
