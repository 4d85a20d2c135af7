/*
 * Flowable form of the websocket response forwarder. Each subscription adds its emitter to a
 * shared list and registers a fresh listener with the server under the key, and also under the
 * "s_" prefixed key when enabled. Each listener sends every response or error to all listed
 * emitters. Cancelling completes and removes that emitter, and unregisters the keys once none
 * remain.
 */
package com.baijiayun.livebase.utils;

import com.baijiayun.livebase.network.BJYWSServer;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;

/**
 * description: forwards responses of a websocket key to RxJava 2 emitters
 */

public class LPWSResponseEmitterFlowable<T> implements FlowableOnSubscribe<T> {
    private BJYWSServer server;
    private Class<T> clazz;
    private String responseKey;
    // all emitters currently subscribed to this response key
    private ArrayList<FlowableEmitter<T>> flowableEmitterList;
    private boolean supportSmallBlackboard;

    /**
     * Takes a raw Class, which is assigned unchecked to the Class<T> field.
     */
    public LPWSResponseEmitterFlowable(BJYWSServer server, Class clazz, final String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitterFlowable(BJYWSServer server, Class clazz, final String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.responseKey = responseKey;
        this.clazz = clazz;
        this.supportSmallBlackboard = supportSmallBlackboard;
        flowableEmitterList = new ArrayList<>();
    }

    @Override
    public void subscribe(FlowableEmitter<T> e) {
        //first add to observationList
        flowableEmitterList.add(e);
        BJYWSServer.OnResponseModelListener<T> listener = new BJYWSServer.OnResponseModelListener<T>() {
            @Override
            public void onResponseModel(T resModel) {
                // A copy is iterated so cancellations triggered by onNext do not modify the list
                // being looped over.
                for (FlowableEmitter<T> flowableEmitter : new ArrayList<>(flowableEmitterList)) {
                    flowableEmitter.onNext(resModel);
                }
            }

            @Override
            public void onError(Exception e) {
                for (FlowableEmitter<T> flowableEmitter : new ArrayList<>(flowableEmitterList)) {
                    // Every current subscriber receives the error, whichever listener reported it.
                    flowableEmitter.onError(e);
                }
            }
        };

        server.registerResponseListenerAndModel(clazz, listener, responseKey);

        if (supportSmallBlackboard) {
            // Registers the same listener for the "s_" prefixed variant of the key.
            server.registerResponseListenerAndModel(clazz, listener, "s_" + responseKey);
        }

        //set Cancelable listener
        e.setCancellable(() -> {
            // The emitter is completed when cancelled, then dropped from the list.
            e.onComplete();
            //remove
            flowableEmitterList.remove(e);
            // unregister from the server once no emitter is left
            if (flowableEmitterList.isEmpty()) {
                // Server listeners for the key are removed only when the last emitter has
                // cancelled.
                server.unregisterResponseListener(responseKey);

                if (supportSmallBlackboard) {
                    server.unregisterResponseListener("s_" + responseKey);
                }
            }
        });
    }
}
