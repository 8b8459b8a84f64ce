package com.quanozo.project.base.ui.theme.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A title-less dialog fragment showing the layout {@link #getLayoutFile()}; subclasses bind it in
 * {@link #beforeViewAdd(View, ViewGroup)}.
 */
public abstract class EllaBaseDialogFragment extends DialogFragment {

    /** The content layout; 0 when {@link #beforeViewAdd} builds the view itself. */
    public abstract int getLayoutFile();

    /** Returns the view to show; the default returns the inflated layout as it is. */
    protected View beforeViewAdd(View view, ViewGroup container) {
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getLayoutFile() == 0 ? null : inflater.inflate(getLayoutFile(), container, false);
        return beforeViewAdd(view, container);
    }

    /** Shows the dialog with a tag named after its class. */
    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
