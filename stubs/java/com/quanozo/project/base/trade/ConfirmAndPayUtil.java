// Stand-in for the host's app-store billing flow ConfirmAndPayUtil (billing is not available here):
// it always answers unpaid and never makes the user a member.
package com.quanozo.project.base.trade;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public class ConfirmAndPayUtil {

    private static final String TAG = "ConfirmAndPayUtil";

    public static void show(FragmentActivity activity, View rootView, HttpCoin coin) {
        Log.i(TAG, "payment unavailable, not paid: " + (coin == null ? null : coin.goodsCode));
        if (activity != null) {
            Toast.makeText(activity, "支付暂不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
