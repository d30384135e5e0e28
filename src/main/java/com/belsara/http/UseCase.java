package com.belsara.http;

import com.belsara.model.BaseEntity;
import com.google.gson.JsonParseException;
import com.sky.ErrorMes;
import com.sky.api.OnRequestCallback;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One request: subclasses build the Observable (usually an HttpUtils call), {@link #subscribe} runs it
 * on the io scheduler and answers on the main thread.
 */
public abstract class UseCase<T> {

    protected abstract Observable<?> buildObservable();

    /**
     * onSuccess gets the envelope when its code is 0 (or it is no BaseEntity); a non-zero code, a failed
     * connection or an unreadable answer reach onFail. The callback may be null; its type may be
     * narrower than T (a UseCase<X?> declared in Kotlin takes an OnRequestCallback<X>).
     */
    @SuppressWarnings("unchecked")
    public void subscribe(OnRequestCallback<? extends T> callback) {
        // Generics are erased, so this cast checks nothing at runtime; each item reaches the
        // callback as it came from buildObservable().
        final OnRequestCallback<T> cb = (OnRequestCallback<T>) callback;
        ((Observable<T>) buildObservable())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(T data) {
                        // With no callback the request still runs and its answer is dropped.
                        if (cb == null) {
                            return;
                        }
                        // A non-zero code goes to onFail with the server's own code and msg, and
                        // msg may be null.
                        if (data instanceof BaseEntity && ((BaseEntity) data).getCode() != 0) {
                            BaseEntity entity = (BaseEntity) data;
                            cb.onFail(new ErrorMes(entity.getCode(), entity.getMsg()));
                        } else {
                            cb.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (cb == null) {
                            return;
                        }
                        String message;
                        // Timeouts and unreachable hosts are IOExceptions as well, so they get the
                        // network message.
                        if (e instanceof IOException) {
                            message = "网络连接失败，请检查网络";
                        } else if (e instanceof JsonParseException) {
                            message = "数据解析失败";
                        } else {
                            // Some throwables carry no message, and toString then gives at least
                            // the class name.
                            message = e.getMessage() != null ? e.getMessage() : e.toString();
                        }
                        // Every failure raised on this side, rather than by the server, is
                        // reported with code -1.
                        cb.onFail(new ErrorMes(-1, message));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
