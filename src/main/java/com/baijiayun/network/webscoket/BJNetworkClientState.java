/*
 * Connection states delivered through BJNetworkClientListener.onStateChanged.
 */
package com.baijiayun.network.webscoket;

public enum BJNetworkClientState {
    Offline,
    Connecting,
    Connected;
}
