/*
 * Stand-in for the websockets-rxjava library (com.appunite.websocket.rx, not served by a registry):
 * a text message received on the socket.
 */
package com.appunite.websocket.rx.messages;

public class RxEventStringMessage extends RxEvent {
    private final String message;

    public RxEventStringMessage(String message) {
        this.message = message;
    }

    public String message() {
        return message;
    }
}
