/*
 * Stand-in for the websockets-rxjava library (com.appunite.websocket.rx, not served by a registry):
 * the events of a WebSocket as RxWebSockets hands them on from OkHttp's WebSocket.
 */
package com.appunite.websocket.rx.messages;

public abstract class RxEvent {
}
