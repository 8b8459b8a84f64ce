/*
 * Shows the price of an unlock against the current stone balance and lets the user confirm only
 * when the balance covers it. build stores the two amounts in the arguments and the caller's
 * listener in a field. onCreateView reads the amounts back and wires the confirm, blocked and
 * close buttons. onStart then stretches the window to full screen over a transparent background.
 */
package com.quanozo.barrier.lexile.ui.ranklevel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quanozo.barrier.R;

import ellax.base.helper.ToastHelper;

/**
 * Full-screen, cancelable dialog that offers to spend energy stones to unlock an evaluation.
 * Instances come from build, which fills the arguments that onCreateView reads; the system
 * rebuilds one through the public constructor with the same arguments.
 */
public class DialogPowerUnlock extends DialogFragment {
    public DialogPowerUnlock() {

    }

    /**
     * Kept in a field rather than in the arguments; when it is null, confirming only dismisses the
     * dialog.
     */
    View.OnClickListener onClickListener;

    public static DialogPowerUnlock build(View.OnClickListener onClickListener, int needPower, int hasPower) {
        DialogPowerUnlock dialog = new DialogPowerUnlock();
        dialog.onClickListener = onClickListener;
        Bundle bundle = new Bundle();
        bundle.putInt("needPower", needPower);
        bundle.putInt("hasPower", hasPower);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent background with MATCH_PARENT size lets the inflated layout cover the whole
        // screen, and the dialog can be closed by back or by a tap outside it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ui_layout_unlockwithstone, container, false);
        // Missing keys read as 0; with both at 0 the price counts as affordable, because only a
        // strictly larger price blocks.
        int needPower = getArguments().getInt("needPower", 0);
        int hasPower = getArguments().getInt("hasPower", 0);
        TextView priceCommontextView = contentView.findViewById(R.id.priceCommontextView);
        TextView priceCurrentCommontextView = contentView.findViewById(R.id.priceCurrentCommontextView);
        TextView priceActionCommontextView = contentView.findViewById(R.id.priceActionCommontextView);
        View closeCommonImageView = contentView.findViewById(R.id.closeCommonImageView);
        priceCommontextView.setText("花费" + needPower);
        // Need 30 with 20 in hand takes this branch, while need 20 with 20 takes the confirm
        // branch. When blocked, the button still has a click listener, but it only shows a toast.
        if (needPower > hasPower) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder("当前能量石: ");
            String balanceText = String.valueOf(hasPower);
            // The span starts after the label prefix, so for a balance of 20 it covers just the
            // two digits and only the number is colored.
            int balanceStart = spannableString.length();
            spannableString.append(balanceText);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F73")), balanceStart, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceCurrentCommontextView.setText(spannableString);
            priceActionCommontextView.setBackgroundResource(R.drawable.ui_unlcok_disable);
            priceActionCommontextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastHelper.showCenterToast("没有足够的能量石解锁评测哦～");
                }
            });
        } else {
            priceCurrentCommontextView.setText("当前能量石: " + hasPower);
            priceActionCommontextView.setBackgroundResource(R.drawable.ui_unlcok_enable);
            priceActionCommontextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's action runs first, and the dialog is dismissed either way.
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }


        // Close only dismisses and never calls the caller's listener.
        closeCommonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogPowerUnlock.this.dismiss();
            }
        });
        return contentView;
    }
}
