package com.sky.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belsara.R;
import com.gyf.barlibrary.ImmersionBar;
import com.sky.Common;
import com.sky.SkyApp;
import com.sky.api.IBaseView;
import com.sky.rxbus.DefaultBus;
import com.sky.utils.ToastUtils;
import com.sky.widget.BaseTitle;

import java.io.Serializable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Base of every screen. onCreate sets the layout (getLayoutResId), the system bars (ImmersionBar),
 * the title bar on R.id.toolbar (baseTitle), subscribes to the app-wide bus (events reach
 * onReceiveEvent on the main thread until onDestroy), then calls initialize() and loadData().
 * The payload of the screen is the intent's "extra" (getExtras()).
 */
public abstract class BaseNoPActivity extends AppCompatActivity implements IBaseView {

    protected ImmersionBar mImmersionBar;
    protected BaseTitle baseTitle;
    private Disposable busDisposable;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, so its views exist when ImmersionBar and BaseTitle are made.
        setContentView(getLayoutResId());
        mImmersionBar = ImmersionBar.with(this);
        baseTitle = new BaseTitle(this);
        // Subscribed before initialize() and loadData(), so events sent from then on are received.
        // observeOn posts them to the main thread, so they arrive after the sending code returns,
        // not during the send.
        busDisposable = Common.getRxBus().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DefaultBus<?>>() {
                    @Override
                    public void accept(DefaultBus<?> event) {
                        onReceiveEvent(event);
                    }
                });
        // Package-private, so only classes in com.sky.base, such as BasePActivity, can override
        // it.
        beforeInitialize();
        initialize();
        loadData();
    }

    /**
     * Runs after the bus subscription and before initialize(); BasePActivity creates its
     * presenter here.
     */
    void beforeInitialize() {
    }

    protected abstract int getLayoutResId();

    /**
     * Sets up the screen's views.
     */
    protected void initialize() {
    }

    /**
     * Loads the screen's data, after initialize().
     */
    protected void loadData() {
    }

    /**
     * Receives every event sent on the app-wide bus while the screen lives.
     */
    public void onReceiveEvent(DefaultBus<?> event) {
    }

    /**
     * Called by registerOnClick for each view; screens set their click listener here.
     */
    protected void registerView(View view) {
    }

    protected void registerOnClick(View... views) {
        for (View view : views) {
            // Null views are skipped, so callers may pass views a layout lacks.
            if (view != null) registerView(view);
        }
    }

    /**
     * Colours the status bar and the navigation bar (colour resources) and keeps the title bar
     * (view id) below the status bar; status bar icons are dark.
     */
    protected void ImmersionBarUtils(int statusBarColor, int titleBarId, int navigationBarColor) {
        mImmersionBar.statusBarColor(statusBarColor)
                .titleBar(titleBarId)
                .navigationBarColor(navigationBarColor)
                .statusBarDarkFont(true)
                .init();
    }

    public BaseTitle getBaseTitle() {
        return baseTitle;
    }

    protected void setToolbarTitle(String title) {
        baseTitle.setCenterTitle(title);
    }

    protected void setToolbarTitle(String title, String rightText) {
        baseTitle.setCenterTitle(title);
        baseTitle.setRightText(rightText);
    }

    protected void setToolbarRightTitle(String rightText) {
        baseTitle.setRightText(rightText);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        // The cast is unchecked; a wrong type fails at the caller's assignment.
        return (T) findViewById(id);
    }

    /**
     * The screen's payload: the Serializable under the intent key "extra", or null.
     */
    protected Serializable getExtras() {
        // Null when the intent has no "extra".
        return getIntent().getSerializableExtra(Common.EXTRA);
    }

    protected void sendEvent(int code) {
        Common.getRxBus().send(code);
    }

    protected void sendEvent(int code, Object object) {
        Common.getRxBus().send(code, object);
    }

    public <T> T getObject(String key, T defaultObject) {
        return SkyApp.getInstance().getObject(key, defaultObject);
    }

    public <T> void setObject(String key, T object) {
        SkyApp.getInstance().setObject(key, object);
    }

    /**
     * The login token, "" when logged out.
     */
    protected String getToken() {
        return getObject("token", "");
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showShort(this, text);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showShort(this, resId);
    }

    /**
     * Shows a modal loading dialog until disLoading().
     */
    @Override
    public void showLoading() {
        // A dialog cannot be shown on a finishing activity.
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.sky_loading);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed, the bus subscription disposed and the bars released before
        // super.onDestroy, so no bus event reaches onReceiveEvent after this point.
        disLoading();
        if (busDisposable != null) busDisposable.dispose();
        if (mImmersionBar != null) mImmersionBar.destroy();
        super.onDestroy();
    }
}
