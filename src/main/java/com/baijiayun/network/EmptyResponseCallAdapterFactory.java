/*
 * Retrofit adapter factory for Observable return types. It wraps the adapter Retrofit would
 * otherwise choose, so each emitted item passes through a flatMap that replaces null with a plain
 * Object. Other return types get that next adapter unchanged.
 */
package com.baijiayun.network;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class EmptyResponseCallAdapterFactory extends CallAdapter.Factory {
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // nextCallAdapter looks only at factories registered after this one, so an
        // Observable-producing factory must follow it, or Retrofit throws
        // IllegalArgumentException.
        CallAdapter<?, ?> adapter = retrofit.nextCallAdapter(this, returnType, annotations);
        if (getRawType(returnType) == Observable.class) {
            return new EmptyResponseObservableCallAdapter((CallAdapter<Observable<?>, ?>) adapter);
        }
        return adapter;
    }

    private static class EmptyResponseObservableCallAdapter implements CallAdapter<Observable<?>, Object> {
        private final CallAdapter<Observable<?>, ?> delegate;

        public EmptyResponseObservableCallAdapter(CallAdapter<Observable<?>, ?> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Type responseType() {
            // Delegates, so the response type is whatever the wrapped adapter reports.
            return delegate.responseType();
        }

        @Override
        public Object adapt(Call<Observable<?>> call) {
            return ((Observable<?>) delegate.adapt(call))
                    .flatMap(response -> {
                        if (response == null) {
                            return Observable.just(new Object());
                        } else {
                            return Observable.just(response);
                        }
                    });
        }
    }
}
