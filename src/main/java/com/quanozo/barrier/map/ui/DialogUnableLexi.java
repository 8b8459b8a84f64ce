/*
 * Dialog that tells the user the Lexile test cannot be taken yet and when it reopens. build stores
 * the reopening time in the arguments, onCreateView shows it after a fixed prefix, and both the OK
 * view and the close icon dismiss the dialog.
 */
package com.quanozo.barrier.map.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quanozo.barrier.R;

/**
 * lexile评测不可用:时间未到
 */
public class DialogUnableLexi extends DialogFragment {

    public DialogUnableLexi() {
    }

    /**
     * build creates the dialog; the time travels in the arguments bundle under "nextTime", so the
     * system can rebuild it through the public constructor.
     */
    public static DialogUnableLexi build(String nextTime) {
        DialogUnableLexi dialog = new DialogUnableLexi();
        Bundle bundle = new Bundle();
        bundle.putString("nextTime", nextTime);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has started, so its styling is done here: a
        // transparent background lets the layout draw its own shape, and a full-screen size lets
        // that layout place the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back presses and taps outside the content also close the dialog, in addition to the two
        // buttons.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_lexi_pingce, container, false);
        // This requires the dialog to have been created through build, because the arguments are
        // read without a null check. A missing key falls back to an empty string, so the label
        // then shows only the prefix.
        String nextTime = getArguments().getString("nextTime", "");
        TextView tvNextTime = contentView.findViewById(R.id.tvNextTime);
        tvNextTime.setText("再次评测开启时间：" + nextTime);
        contentView.findViewById(R.id.vOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.closeCommonImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return contentView;
    }
}
