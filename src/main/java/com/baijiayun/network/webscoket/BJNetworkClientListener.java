/*
 * Callbacks through which a network client reports state changes, reconnects, text or binary
 * messages, close, failures and unsent messages. Each one passes the client, so one listener can
 * serve several.
 */
package com.baijiayun.network.webscoket;

import okio.ByteString;

public interface BJNetworkClientListener {

    void onStateChanged(IBJNetworkClient client, BJNetworkClientState state);

    void onReconnect(IBJNetworkClient client);

    void onMessage(IBJNetworkClient client, String text);

    void onMessage(IBJNetworkClient client, ByteString bytes);

    void onClose(IBJNetworkClient client);

    void onFailure(IBJNetworkClient client, Throwable t);

    void onSentMessageFailure(IBJNetworkClient client, BJMessageBody messageBody);
}
