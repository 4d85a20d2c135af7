/*
 * Wraps Observable.create, passing the subscribe function through unchanged.
 */
package com.baijiayun.livebase.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class LPObservable {
    private LPObservable() {
    }

    public static <T> Observable<T> create(ObservableOnSubscribe<T> subscribe) {
        return Observable.create(subscribe);
    }
}
