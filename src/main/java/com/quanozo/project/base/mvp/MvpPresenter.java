package com.quanozo.project.base.mvp;

/**
 * Marker for the presenter side of an MVP screen.
 */
public interface MvpPresenter {
}
