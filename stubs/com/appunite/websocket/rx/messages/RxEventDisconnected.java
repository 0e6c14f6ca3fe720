/*
 * Stand-in for the websockets-rxjava library (com.appunite.websocket.rx, not served by a registry):
 * the socket closed or failed.
 */
package com.appunite.websocket.rx.messages;

public class RxEventDisconnected extends RxEvent {
    private final Throwable exception;

    public RxEventDisconnected(Throwable exception) {
        this.exception = exception;
    }

    public Throwable exception() {
        return exception;
    }
}
