package com.sky.base;

import android.app.Activity;
import android.content.Context;

import com.sky.Common;
import com.sky.SkyApp;
import com.sky.api.IBasePresenter;
import com.sky.api.IBaseView;
import com.sky.rxbus.DefaultBus;

import java.io.Serializable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Base of the presenters. The view is the screen (for an activity, the context itself). From its
 * creation until onDestroy() the presenter receives the app-wide bus events in onReceiveEvent,
 * on the main thread.
 */
public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter {
    protected Context context;
    protected V mView;
    /**
     * A subscription of its own, separate from the screen's, so both the screen and the presenter
     * get every event.
     */
    private final Disposable busDisposable;

    /**
     * For an activity that is its own view.
     */
    @SuppressWarnings("unchecked")
    public BasePresenter(Context context) {
        // V erases to IBaseView, so a context that does not implement IBaseView throws
        // ClassCastException here.
        this(context, (V) context);
    }

    public BasePresenter(Context context, V view) {
        this.context = context;
        this.mView = view;
        // Events flow from construction on and keep reaching this presenter until onDestroy
        // disposes the subscription.
        busDisposable = Common.getRxBus().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DefaultBus<?>>() {
                    @Override
                    public void accept(DefaultBus<?> event) {
                        onReceiveEvent(event);
                    }
                });
    }

    @Override
    public abstract void loadData();

    /**
     * The payload of the hosting screen: the Serializable under the intent key "extra", or null.
     */
    public Serializable getExtras() {
        // Null when the context is not an activity, such as the application.
        if (!(context instanceof Activity)) return null;
        return ((Activity) context).getIntent().getSerializableExtra(Common.EXTRA);
    }

    public <T> T getObject(String key, T defaultObject) {
        return SkyApp.getInstance().getObject(key, defaultObject);
    }

    public <T> void setObject(String key, T object) {
        SkyApp.getInstance().setObject(key, object);
    }

    /**
     * True while the user is logged in (a non-empty "token" is stored).
     */
    public boolean getUsertOnline() {
        return SkyApp.getInstance().getUsertOnline();
    }

    public void sendEvent(int code) {
        Common.getRxBus().send(code);
    }

    public void sendEvent(int code, Object object) {
        Common.getRxBus().send(code, object);
    }

    /**
     * Receives every event sent on the app-wide bus while the presenter lives.
     */
    public void onReceiveEvent(DefaultBus<?> event) {
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * The item at the index of a string-array resource.
     */
    public String getStringArray(int arrayRes, int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(arrayRes)[index];
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * The screen is destroyed: stops receiving bus events.
     */
    public void onDestroy() {
        // Calling it again has no further effect.
        busDisposable.dispose();
    }
}
