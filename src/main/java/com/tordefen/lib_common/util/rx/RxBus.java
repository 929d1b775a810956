package com.tordefen.lib_common.util.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: post() hands an event to every current subscriber of toObservable().
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * A bare PublishSubject must not get onNext from two threads at once; toSerialized lets post
     * run on any thread. Events with no subscriber are dropped, and late subscribers miss earlier
     * ones.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object o) {
        bus.onNext(o);
    }

    public Observable<Object> toObservable() {
        return bus;
    }

    /** Only the events of the given type. */
    public <T> Observable<T> toObservable(Class<T> type) {
        // ofType also passes subclasses of the given type.
        return bus.ofType(type);
    }
}
