/*
 * Stand-in for the websockets-rxjava library (com.appunite.websocket.rx, not served by a registry):
 * opens OkHttp's WebSocket when the observable is subscribed and hands its events on; unsubscribing
 * closes the socket.
 */
package com.appunite.websocket.rx;

import com.appunite.websocket.rx.messages.RxEvent;
import com.appunite.websocket.rx.messages.RxEventConnected;
import com.appunite.websocket.rx.messages.RxEventDisconnected;
import com.appunite.websocket.rx.messages.RxEventStringMessage;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import rx.Observable;
import rx.subscriptions.Subscriptions;

public class RxWebSockets {
    private final OkHttpClient client;
    private final Request request;

    public RxWebSockets(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Observable<RxEvent> webSocketObservable() {
        return Observable.create(subscriber -> {
            WebSocket socket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    if (!subscriber.isUnsubscribed()) subscriber.onNext(new RxEventConnected(webSocket));
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    // Binary messages are not handled, so they are dropped; the library hands them
                    // on as RxEventBinaryMessage.
                    if (!subscriber.isUnsubscribed()) subscriber.onNext(new RxEventStringMessage(text));
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    webSocket.close(code, reason);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(new RxEventDisconnected(null));
                        subscriber.onCompleted();
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(new RxEventDisconnected(t));
                        subscriber.onCompleted();
                    }
                }
            });
            subscriber.add(Subscriptions.create(() -> socket.close(1000, null)));
        });
    }
}
