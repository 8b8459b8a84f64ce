// Stand-in for the host's sharing ShareUtil (sharing is not available here):
// logs what would be shared.
package com.quanozo.project.base.share;

import android.content.Context;
import android.util.Log;

public class ShareUtil {

    public static void shareMission(Context context, long missionId) {
        Log.i("ShareUtil", "would share mission " + missionId);
    }
}
