/*
 * Builds Observables for one websocket response key. Each subscription adds its emitter to a
 * shared list and registers a new listener with the server under the key, and also under the "s_"
 * prefixed key when enabled. Every listener forwards each response or error to all emitters in the
 * list. Cancelling completes that emitter, removes it, and unregisters the key from the server
 * once the list is empty.
 */
package com.baijiayun.livebase.utils;

import com.baijiayun.livebase.network.BJYWSServer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

/**
 * description: forwards responses of a websocket key to RxJava 2 emitters
 */

public class LPWSResponseEmitter<T> implements ObservableOnSubscribe<T> {
    private BJYWSServer server;
    private Class<T> clazz;
    private String responseKey;
    // all emitters currently subscribed to this response key
    private ArrayList<ObservableEmitter<T>> observableEmitterList;
    private boolean supportSmallBlackboard;


    public LPWSResponseEmitter(BJYWSServer server, Class<T> clazz, final String responseKey) {
        this(server, clazz, responseKey, false);
    }

    public LPWSResponseEmitter(BJYWSServer server, Class<T> clazz, final String responseKey, boolean supportSmallBlackboard) {
        this.server = server;
        this.responseKey = responseKey;
        this.clazz = clazz;
        this.supportSmallBlackboard = supportSmallBlackboard;
        observableEmitterList = new ArrayList<>();
    }

    @Override
    public void subscribe(ObservableEmitter<T> e) {
        //first add to observationList
        observableEmitterList.add(e);
        BJYWSServer.OnResponseModelListener<T> listener = new BJYWSServer.OnResponseModelListener<T>() {
            @Override
            public void onResponseModel(T resModel) {
                // Iterates over a copy so an emitter that cancels during onNext can leave the list
                // without breaking this loop.
                for (ObservableEmitter<T> observableEmitter : new ArrayList<>(observableEmitterList)) {
                    observableEmitter.onNext(resModel);
                }
            }

            @Override
            public void onError(Exception ex) {
                for (ObservableEmitter<T> observableEmitter : new ArrayList<>(observableEmitterList)) {
                    // An error reaches every current subscriber, not only the one whose listener
                    // received it.
                    observableEmitter.onError(ex);
                }
            }
        };

        server.registerResponseListenerAndModel(clazz, listener, responseKey);

        if (supportSmallBlackboard) {
            // The same listener also receives responses under the key with an "s_" prefix.
            server.registerResponseListenerAndModel(clazz, listener, "s_" + responseKey);
        }

        //set Cancelable listener
        e.setCancellable(() -> {
            // Completes the emitter as part of cancelling it, before removing it from the list.
            e.onComplete();
            //remove
            observableEmitterList.remove(e);
            // unregister from the server once no emitter is left
            if (observableEmitterList.isEmpty()) {
                // Unregisters by key alone, only after the last emitter has cancelled.
                server.unregisterResponseListener(responseKey);

                if (supportSmallBlackboard) {
                    server.unregisterResponseListener("s_" + responseKey);
                }
            }
        });
    }
}
