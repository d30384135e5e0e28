package com.sky.rxbus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus on an RxJava PublishSubject: subscribers get the events sent after they subscribed.
 */
public class RxBus {

    /**
     * Serialized so send may be called from several threads at once. Events sent while nobody
     * subscribes are dropped.
     */
    private final Subject<DefaultBus<?>> bus = PublishSubject.<DefaultBus<?>>create().toSerialized();

    public void send(int code) {
        send(code, null);
    }

    public void send(int code, Object object) {
        bus.onNext(new DefaultBus<>(code, object));
    }

    public Observable<DefaultBus<?>> toObservable() {
        return bus;
    }
}
