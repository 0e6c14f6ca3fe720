/*
 * Every builder that builder() returns carries the same interceptor, which reads the property
 * again on each request. A change to the property therefore applies to clients that already exist.
 */
package http;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Where the app's exchange clients are built. When the setting "exchange.url" (a system property)
 * holds a URL, requests to the exchange's hosts go to that URL instead; without it they go to the
 * exchange itself.
 */
public final class HttpClientFactory {

    public static final String EXCHANGE_URL = "exchange.url";

    private HttpClientFactory() {
    }

    public static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder().addInterceptor(HttpClientFactory::toExchange);
    }

    private static okhttp3.Response toExchange(Interceptor.Chain chain) throws java.io.IOException {
        String target = System.getProperty(EXCHANGE_URL);
        HttpUrl url = chain.request().url();
        // Hosts are matched by suffix, so bitmex.com and any subdomain of it are redirected, and
        // every other host passes through unchanged.
        if (target == null || target.isEmpty() || !url.host().endsWith("bitmex.com")) {
            return chain.proceed(chain.request());
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed property value, and that
        // fails the request.
        HttpUrl to = HttpUrl.get(target);
        // Only the scheme, host and port come from the target, while the request's path, query and
        // headers are kept, so any path in the target is dropped.
        HttpUrl rewritten = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        return chain.proceed(chain.request().newBuilder().url(rewritten).build());
    }
}
