/*
 * Wraps Flowable.create so every Flowable built here uses the LATEST backpressure strategy,
 * keeping only the newest undelivered item.
 */
package com.baijiayun.livebase.utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

/**
 * Description: 通过此类创建 Rxjava2的 Flowable。
 */

public class LPFlowable {
    private LPFlowable() {
    }

    public static <T> Flowable<T> create(FlowableOnSubscribe<T> subscribe) {
        return Flowable.create(subscribe, BackpressureStrategy.LATEST);
    }
}
