package com.quanozo.project.base.mvp;

/**
 * The view side of an MVP screen.
 */
public interface EllaView {
    /** Shows a short message to the user; empty messages are ignored. */
    void showMessage(String message);
}
