package com.sky.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsara.R;
import com.sky.api.IBaseView;
import com.sky.utils.ToastUtils;

/**
 * A page with a presenter. onCreateView inflates getLayoutResId() (kept in the field view); once
 * the fragment has started for the first time (after onActivityCreated, so subclasses can prepare
 * their views there) the presenter is created (creatPresenter), then initialize(),
 * immersionInit() and presenter.loadData() run. onDestroy ends the presenter.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IBaseView {

    protected P presenter;
    /**
     * The inflated layout.
     */
    protected View view;
    /**
     * Stays true for this fragment instance, so a later onStart (after onStop) neither makes a
     * second presenter nor reloads.
     */
    private boolean initialized;
    private Dialog loadingDialog;

    protected abstract int getLayoutResId();

    protected abstract P creatPresenter();

    protected abstract void initialize();

    /**
     * Sets up the system bars for this page, after initialize().
     */
    protected void immersionInit() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutResId(), container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set up in onStart, not onCreateView, so it runs after onActivityCreated, where
        // subclasses prepare their views.
        if (!initialized) {
            initialized = true;
            // Created before initialize(), so initialize() can use the presenter.
            presenter = creatPresenter();
            initialize();
            immersionInit();
            presenter.loadData();
        }
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity goes away is reported as a leaked window.
        disLoading();
        // Null when the fragment is destroyed before its first onStart.
        if (presenter != null) presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showToast(String text) {
        ToastUtils.showShort(getActivity(), text);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showShort(getActivity(), resId);
    }

    @Override
    public void showLoading() {
        FragmentActivity activity = getActivity();
        // The dialog needs a live activity window: there is none before attach or after detach,
        // nor while the activity finishes.
        if (activity == null || activity.isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(activity);
            loadingDialog.setContentView(R.layout.sky_loading);
            // Back does not close it; only disLoading does.
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    @Override
    public void disLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) activity.finish();
    }
}
