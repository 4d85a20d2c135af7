/*
 * Holds one value and pushes it to listeners on each notifying set.
 * newObservableOfParameterChanged wraps this in a Flowable: subscribing registers a listener that
 * forwards values to the emitter, and cancelling removes it. A subscriber receives only values set
 * after it subscribes, not the current one. The subscription refers to the subject only weakly.
 */
package com.baijiayun.livebase.utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * description: KVO Observable工具
 * 生成Observable观察Model参数更改的变化
 */

public class LPKVOSubject<T> {

    T parameter;
    /**
     * Created on first registration; a concurrent queue lets listeners be added or removed while a
     * notification is iterating over it.
     */
    private ConcurrentLinkedQueue<OnParameterChangedListener<T>> mParameterChangedListeners;

    public LPKVOSubject() {
        this(null);
    }

    public LPKVOSubject(T parameter) {
        this.parameter = parameter;
    }

    public void setParameter(T parameter) {
        this.parameter = parameter;
        notifyParameterChanged();
    }

    public Flowable<T> newObservableOfParameterChanged() {
        return Flowable.create(new LPKVOFlowableOnSubscribe<>(this), BackpressureStrategy.LATEST);
    }

    void notifyParameterChanged() {
        if (mParameterChangedListeners == null || mParameterChangedListeners.size() <= 0) {
            return;
        }
        // fromIterable without a scheduler runs on the caller's thread, calling listeners in
        // registration order, each with the value current at its call.
        Flowable.fromIterable(mParameterChangedListeners)
                .subscribe(pc -> pc.onParameterChanged(getParameter()));
    }

    protected void registerParameterChangedListener(OnParameterChangedListener<T> pc) {
        if (mParameterChangedListeners == null) {
            mParameterChangedListeners = new ConcurrentLinkedQueue<>();
        }
        // A null listener is ignored, though the queue is still created.
        if (pc != null) {
            mParameterChangedListeners.add(pc);
        }
    }

    protected void unregisterParameterChangedListener(OnParameterChangedListener<T> pc) {
        if (mParameterChangedListeners != null) {
            mParameterChangedListeners.remove(pc);
        }
    }

    protected interface OnParameterChangedListener<T> {
        void onParameterChanged(T parameter);
    }

    public T getParameter() {
        return parameter;
    }

    /**
     * Replaces the value without notifying any listener or subscriber.
     */
    public void setParameterWithoutNotify(T parameter) {
        this.parameter = parameter;
    }

    protected static class LPKVOFlowableOnSubscribe<T> implements FlowableOnSubscribe<T> {
        /**
         * Weak, so an open subscription does not keep the subject from being garbage collected.
         */
        WeakReference<LPKVOSubject<T>> mSubject;

        LPKVOFlowableOnSubscribe(LPKVOSubject<T> subject) {
            mSubject = new WeakReference<>(subject);
        }

        @Override
        public void subscribe(FlowableEmitter<T> e) {
            LPKVOSubject<T> subject = mSubject.get();
            // If the subject is gone, the emitter is left with no events and no completion.
            if (subject == null) {
                return;
            }

            final OnParameterChangedListener<T> pc = e::onNext;
            subject.registerParameterChangedListener(pc);
            e.setCancellable(() -> {
                if (mSubject == null) {
                    return;
                }
                LPKVOSubject<T> currentSubject = mSubject.get();
                if (currentSubject == null) {
                    return;
                }
                currentSubject.unregisterParameterChangedListener(pc);
            });
        }
    }
}
