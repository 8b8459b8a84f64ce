package com.quanozo.project.base.mvp;

/**
 * A presenter that owns a model. The model is created on first use and gets this presenter
 * attached.
 */
public abstract class MvpModelPresenter<V extends EllaView, M extends MvpModel> implements MvpPresenter {
    private final V view;
    private M model;

    public MvpModelPresenter(V view) {
        this.view = view;
    }

    protected abstract M createModel();

    @SuppressWarnings("unchecked")
    protected M getModel() {
        if (model == null) {
            model = createModel();
            if (model != null) {
                model.attachPresenter(this);
            }
        }
        return model;
    }

    protected V getView() {
        return view;
    }
}
