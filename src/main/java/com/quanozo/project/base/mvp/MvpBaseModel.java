/*
 * Stores the presenter handed to attachPresenter so model subclasses can report back to it.
 * getPresenter returns null until then.
 */
package com.quanozo.project.base.mvp;

/**
 * Keeps the presenter that {@link MvpModelPresenter} attaches.
 */
public abstract class MvpBaseModel<P extends MvpPresenter> implements MvpModel<P> {
    private P presenter;

    @Override
    public void attachPresenter(P presenter) {
        this.presenter = presenter;
    }

    protected P getPresenter() {
        return presenter;
    }
}
