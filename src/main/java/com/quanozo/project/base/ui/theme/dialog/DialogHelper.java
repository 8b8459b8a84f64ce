/*
 * Builds its view in code rather than from a layout: a white vertical panel with a centred message
 * above a row of buttons. It reads the texts and listeners straight from the DialogBuilder kept in
 * the builder field. Each button sends its BUTTON_* code to its listener and then closes the
 * fragment.
 */
package com.quanozo.project.base.ui.theme.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanozo.project.base.util.Converter;

/**
 * A message dialog with up to three buttons, made by {@link DialogBuilder}. A button calls its
 * listener with the dialog and its DialogInterface.BUTTON_* code, then closes the dialog.
 */
public class DialogHelper extends EllaBaseDialogFragment {
    /**
     * Shared with the DialogBuilder, not copied from it. Setter calls made after build() therefore
     * still take effect if they come before the view is created.
     */
    private DialogBuilder builder;

    @Override
    public int getLayoutFile() {
        // Because this returns 0, the base class inflates nothing and beforeViewAdd receives a
        // null view.
        return 0;
    }

    @Override
    protected View beforeViewAdd(View view, ViewGroup container) {
        Context context = requireContext();
        if (builder == null) {
            // Recreated by the system without its builder: nothing to show.
            dismissAllowingStateLoss();
            return new View(context);
        }
        int pad = Converter.dip2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(Converter.dip2px(context, 280));
        TextView message = new TextView(context);
        message.setText(builder.message);
        message.setTextColor(Color.DKGRAY);
        message.setTextSize(16);
        message.setGravity(Gravity.CENTER);
        // Vertical padding is one and a half times the side padding, using integer math. For
        // example, with pad = 60 px the message gets 60 px at the sides and 90 px above and below.
        message.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        // Buttons are added left to right as negative, neutral and positive. Any button without a
        // name is skipped, so with two buttons each takes half the row.
        addButton(buttons, builder.negativeName, builder.negative, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttons, builder.neutralName, builder.neutral, DialogInterface.BUTTON_NEUTRAL);
        addButton(buttons, builder.positiveName, builder.positive, DialogInterface.BUTTON_POSITIVE);
        return root;
    }

    private void addButton(LinearLayout row, String name, DialogInterface.OnClickListener listener, int which) {
        if (name == null) {
            return;
        }
        TextView button = new TextView(row.getContext());
        button.setText(name);
        button.setTextSize(16);
        // The positive button gets the accent colour and every other button is grey.
        button.setTextColor(which == DialogInterface.BUTTON_POSITIVE ? Color.rgb(0x84, 0x78, 0xF5) : Color.GRAY);
        button.setGravity(Gravity.CENTER);
        int pad = Converter.dip2px(row.getContext(), 14);
        button.setPadding(0, pad, 0, pad);
        button.setOnClickListener(v -> {
            // A button with a name but no listener still shows, and a tap only closes the dialog.
            if (listener != null) {
                listener.onClick(getDialog(), which);
            }
            // The listener may already have closed the dialog, so dismiss runs only while the
            // fragment is still added.
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        });
        // Width 0 with weight 1 splits the row equally among the buttons present.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Builds a {@link DialogHelper}. Buttons without a name are left out.
     */
    public static class DialogBuilder {
        private String message;
        /**
         * A null name leaves that button out entirely.
         */
        private String positiveName;
        private String negativeName;
        private String neutralName;
        private DialogInterface.OnClickListener positive;
        private DialogInterface.OnClickListener negative;
        private DialogInterface.OnClickListener neutral;

        /** The dialog takes its context from the activity it is shown in. */
        public DialogBuilder(Context context) {
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setPositiveBtnName(String name, DialogInterface.OnClickListener listener) {
            positiveName = name;
            positive = listener;
            return this;
        }

        public DialogBuilder setNegativeBtnName(String name, DialogInterface.OnClickListener listener) {
            negativeName = name;
            negative = listener;
            return this;
        }

        public DialogBuilder setNeutralBtnName(String name, DialogInterface.OnClickListener listener) {
            neutralName = name;
            neutral = listener;
            return this;
        }

        public DialogHelper build() {
            DialogHelper dialog = new DialogHelper();
            dialog.builder = this;
            return dialog;
        }
    }
}
