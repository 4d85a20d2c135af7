package com.baijiayun.livebase.utils;

import java.util.Collection;
import java.util.LinkedList;

/** A queue keeping at most limit elements: adding to a full queue drops the oldest. */
public class LimitedQueue<E> extends LinkedList<E> {
    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        super.add(e);
        // A loop, so a limit of 0 or less leaves the queue empty after every add.
        while (size() > limit) {
            removeFirst();
        }
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        for (E e : c) add(e);
        // True for any non-empty input, even when everything added was dropped again.
        return !c.isEmpty();
    }
}
