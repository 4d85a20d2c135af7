package com.baijiayun.livebase.utils;

/**
 * Records the previous value on every set, with or without notification, so getLastParameter
 * returns the value just replaced; it stays null until the first set.
 */
public class LPKVOSubjectWithLastValue<T> extends LPKVOSubject<T> {

    private T last;

    public LPKVOSubjectWithLastValue() {
        super();
    }

    public LPKVOSubjectWithLastValue(T parameter) {
        super(parameter);
        this.last = null;
    }

    @Override
    public void setParameter(T parameter) {
        this.last = this.parameter;
        this.parameter = parameter;
        notifyParameterChanged();
    }

    @Override
    public void setParameterWithoutNotify(T parameter) {
        this.last = this.parameter;
        super.setParameterWithoutNotify(parameter);
    }

    public T getLastParameter() {
        return last;
    }
}
