package com.sky.api;

/**
 * What the base screens call on their presenter.
 */
public interface IBasePresenter {
    /**
     * Loads the screen's data; called once the screen is set up.
     */
    void loadData();
}
