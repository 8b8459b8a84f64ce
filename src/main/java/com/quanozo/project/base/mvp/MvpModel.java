package com.quanozo.project.base.mvp;

/**
 * The model side of an MVP screen; it reports back to its presenter.
 */
public interface MvpModel<P extends MvpPresenter> {
    void attachPresenter(P presenter);
}
