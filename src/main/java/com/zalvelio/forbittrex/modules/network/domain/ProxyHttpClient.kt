package com.zalvelio.forbittrex.modules.network.domain

import app.settings.AppSettings
import app.settings.ProxyRepository
import security.LenientTrustManager
import security.TlsSocketFactory
import app.util.AppUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zalvelio.forbittrex.modules.settings.domain.model.PrAux
import http.HttpClientFactory
import okhttp3.Authenticator
import okhttp3.Call
import okhttp3.Credentials
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ProtocolException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import java.security.SecureRandom
import java.util.ConcurrentModificationException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class ProxyHttpClient (proxyList: ArrayList<PrAux>) {

    private var usedWeight = 0
    private var futuresUsedWeight = 0
    private val shortTimeoutMs: Int = 1200
    private var longTimeoutMs: Int = 1200 * 2
    private var baseUrl: String = "https://www.bitmex.com/api/v1/"

    private val proxies: ArrayList<PrAux> = ArrayList()

    private val urlToProxy = HashMap<String, String>()

    private var client: OkHttpClient

    private fun buildClient(): OkHttpClient {
        val builder = HttpClientFactory.builder()

        builder.eventListener(ProxyEventListener(object : ProxyListener {
            override fun onConnected(url: String, proxyIp: String) {
                urlToProxy.put(url, proxyIp)
            }

            override fun onConnectFailed(proxyIp: String) {
                removeProxy(proxyIp)
            }
        }))

        try {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManager = trustManagerFactory.trustManagers[0] as X509TrustManager

            val sslContext = SSLContext.getInstance("TLSv1.2")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            builder.sslSocketFactory(TlsSocketFactory(sslContext.socketFactory), trustManager)
            builder.addInterceptor(proxyInterceptor)
            builder.readTimeout(3, TimeUnit.SECONDS)
            builder.connectTimeout(3, TimeUnit.SECONDS)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
        return builder.build()
    }

    private fun buildGson(): Gson {
        val gsonBuilder = GsonBuilder()
        return gsonBuilder.create()
    }

    // Retries throttled or failed calls through another proxy, dropping the one that was used
    private val proxyInterceptor = Interceptor { chain: Interceptor.Chain ->
        val request = chain.request()

        var response: Response? = null
        var statinsStatus = 0
        try {
            response = chain.proceed(request) //Test for throttle
            updateWeights(response)
            statinsStatus = response.code
        } catch (e: Exception) {
            if (e is ProtocolException){

                val url = chain.request().url.toString()
                val proxyIp = urlToProxy[url]

                ProxyRepository.getInstance().disableProxy(proxyIp)

                statinsStatus = 998
            } else throw e
        }

        statinsStatus = if (statinsStatus == 418 || statinsStatus == 429 || statinsStatus == 451 || statinsStatus == 998 || statinsStatus == 999) statinsStatus else 0

        val url = chain.request().url.toString()
        val proxyIp = urlToProxy[url]
        urlToProxy.remove(url)
        if (statinsStatus > 0 && proxyIp != null) {
            if (proxies.isNotEmpty()) {
                removeProxy(proxyIp)
                response?.close()
                val clientAux = newClientBuilder().build()
                response = FirebasePerfOkHttpClient.execute(clientAux.newCall(request))
            }
        }
        response ?: throw IOException("No response received")
    }

    init {
        client = buildClient()
        proxies.addAll(proxyList)
    }

    fun getProxyService(): BitmexApi {
        return buildRetrofit().create(BitmexApi::class.java)
    }

    /**
     * Update weight from fapi for futures and other weights for spot request
     *
     */
    fun updateWeights(response: Response) {
        val headers = response.headers
        var isFutures = false

        val url = response.request.url.toString()
        isFutures = url.contains("fapi")

        if (headers != null) {
            try {
                val retryAfter = headers.get("Retry-After")
                retryAfter?.let {
                    val retryAfterAux = Integer.parseInt(retryAfter)
                    if (retryAfterAux > 0) {
                        val timeOut = System.currentTimeMillis() / 1000 + retryAfterAux
                        AppSettings.getInstance().setRetryAfterTime(timeOut)
                    }
                }


                val usedWeight = AppUtils.parseIntSafe(headers.get("x-mbx-used-weight-1m"))
                if (isFutures) {
                    futuresUsedWeight = usedWeight
                } else {
                    this.usedWeight = usedWeight
                }
           } catch (ignored: Exception) {}
        }
    }

    fun newClientBuilder(): OkHttpClient.Builder {
        val builder = client.newBuilder()

        builder.readTimeout(2, TimeUnit.SECONDS)
        builder.connectTimeout(2, TimeUnit.SECONDS)

        val sslContext = SSLContext.getInstance("TLSv1.2")
        sslContext.init(null, arrayOf(LenientTrustManager()), SecureRandom())

        builder.proxySelector(createProxySelector())
        builder.proxyAuthenticator(Authenticator { route: Route?, response: Response ->
            authenticateProxy(
                    route,
                    response
            )
        })

        return builder
    }

    fun createProxySelector(): ProxySelector {
        return object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> {
                val list = ArrayList<Proxy>()
                synchronized(proxies) {
                    for (proxyAux in proxies) {
                        val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(proxyAux.ip, proxyAux.portNumber))
                        list.add(proxy)
                    }
                }
                return list
            }

            override fun connectFailed(uri: URI, socketAddress: SocketAddress, e: IOException) {
            }
        }
    }

    fun buildRetrofit(): Retrofit {

        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(newClientBuilder().build())
                .addConverterFactory(GsonConverterFactory.create(buildGson()))
                .build()
    }

    fun findProxy(proxyIp: String): PrAux? {
        for (proxy in ArrayList(proxies)){
            if (proxy.ip == proxyIp) return proxy
        }

        return null
    }

    private fun authenticateProxy(route: Route?, response: Response): Request? {
        val address: InetSocketAddress?
        address = route?.proxy?.address() as InetSocketAddress

        val ip = address.hostName
        val proxyAux = findProxy(ip)
        if (proxyAux == null) {
            return null
        } else {
            val preSendWanted = "OkHttp-Preemptive" == response.headers.get("Proxy-Authenticate")
            if (!proxyAux.hasCredentials() || !preSendWanted) return null
            else {
                val user = proxyAux.user
                val pass = proxyAux.pass
                val credential = Credentials.basic(user, pass)
                return response.request.newBuilder()
                        .header("Proxy-Authorization", credential)
                        .header("User-Agent", "Mozilla/5.0 (Windows NT 6.2; WOW64; rv:44.0) Gecko/20100101 Firefox/44.0")
                        .build()
            }
        }
    }

    class ProxyEventListener(private var listener: ProxyListener?) : EventListener() {
        override fun canceled(call: Call) {

        }

        override fun callStart(call: Call) {

        }

        override fun proxySelectEnd(call: Call, url: HttpUrl, proxies: List<Proxy>) {

        }

        override fun proxySelectStart(call: Call, url: HttpUrl) {

        }

        override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
            if (listener != null) listener!!.onConnectFailed(inetSocketAddress.hostName)
        }

        override fun secureConnectStart(call: Call) {

        }

        override fun secureConnectEnd(call: Call, handshake: Handshake?) {

        }

        override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
            val url = call.request().url.toString()
            if (listener != null) listener!!.onConnected(url, inetSocketAddress.hostName)
        }

        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {

        }

        override fun callFailed(call: Call, ioe: IOException) {

        }

        override fun callEnd(call: Call) {

        }

        override fun responseFailed(call: Call, ioe: IOException) {

        }

        override fun requestFailed(call: Call, ioe: IOException) {

        }
    }

    fun removeProxy(proxyIp: String) {
        val proxy = findProxy(proxyIp)
        if (proxy != null) {
            try {
                synchronized(proxies) { proxies.remove(proxy) }
            } catch (e: ConcurrentModificationException) {

            }
        }
    }

    interface ProxyListener {
        fun onConnected(url: String, proxyIp: String)
        fun onConnectFailed(proxyIp: String)
    }
}
