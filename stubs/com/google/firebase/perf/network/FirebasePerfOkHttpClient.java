// Stand-in for com.google.firebase:firebase-perf (not served by the registry): performance
// monitoring is not rebuilt; the call is executed as it is.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The library's enqueue counterpart is absent here.
 */
public class FirebasePerfOkHttpClient {

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
