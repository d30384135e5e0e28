package com.sky.base;

/**
 * A screen with a presenter: the presenter is created (creatPresenter) before initialize(), its
 * loadData() runs as the screen's loadData(), and it follows the screen's start, resume, pause
 * and destroy.
 */
public abstract class BasePActivity<P extends BasePresenter> extends BaseNoPActivity {

    protected P presenter;

    protected abstract P creatPresenter();

    @Override
    void beforeInitialize() {
        // beforeInitialize runs before initialize(), so the presenter already exists when the
        // subclass sets up its views.
        presenter = creatPresenter();
    }

    @Override
    protected void loadData() {
        // Replaces the base loadData; the presenter does the loading.
        presenter.loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) presenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        // The presenter stops receiving bus events before the screen's own teardown.
        if (presenter != null) presenter.onDestroy();
        super.onDestroy();
    }
}
