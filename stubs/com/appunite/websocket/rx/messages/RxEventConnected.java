/*
 * Stand-in for the websockets-rxjava library (com.appunite.websocket.rx, not served by a registry):
 * the socket opened; sender() is the socket to send on.
 */
package com.appunite.websocket.rx.messages;

import okhttp3.WebSocket;

public class RxEventConnected extends RxEvent {
    private final WebSocket sender;

    public RxEventConnected(WebSocket sender) {
        this.sender = sender;
    }

    public WebSocket sender() {
        return sender;
    }
}
