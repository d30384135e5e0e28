package com.sky.api;

/**
 * What a presenter may ask of its screen.
 */
public interface IBaseView {
    void showLoading();

    /**
     * Hides what showLoading shows; with nothing shown, the base screens do nothing.
     */
    void disLoading();

    void showToast(String text);

    void showToast(int resId);

    void finish();
}
