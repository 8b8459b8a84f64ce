/*
 * Shows a description of the user's current level in a full-screen dialog holding a WebView.
 * onCreateView inflates the layout, enables JavaScript and loads the description page with the
 * user's level and token in the query. onStart, which runs once the dialog's window exists, makes
 * that window transparent and full size and lets back or an outside tap close it. Instances come
 * only from build, since the constructor is private.
 */
package com.quanozo.barrier.map.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quanozo.barrier.BarrierConfig;
import com.quanozo.barrier.R;
import com.quanozo.project.base.user.UserInfoProvider;

/**
 * lexile级别说明:当前级别的描述页
 */
public class DialogLexiDesc extends DialogFragment {

    private DialogLexiDesc() {
    }

    public static DialogLexiDesc build() {
        return new DialogLexiDesc();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog and its window are ready by then; the transparent
        // background lets the layout's own shape show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_lexi_desc, container, false);
        WebView webView = contentView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The query is the constant followed directly by levelCode, then isLogin=1 and the token,
        // with the values appended as they are.
        webView.loadUrl(BarrierConfig.WEBVIEW_LEXI_ONLY_DESC_URL + "levelCode=" + UserInfoProvider.getUserLevel()
                + "&isLogin=1&token=" + UserInfoProvider.getToken());
        // The close icon dismisses the dialog like an outside tap does.
        contentView.findViewById(R.id.closeCommonImageView).setOnClickListener(v -> dismiss());
        return contentView;
    }
}
