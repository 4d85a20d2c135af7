package com.baijiayun.network.webscoket;

/**
 * A network (socket) client as its listeners see it.
 */
public interface IBJNetworkClient {
}
