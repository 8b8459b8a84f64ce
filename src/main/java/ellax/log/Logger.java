package ellax.log;

import android.util.Log;

/**
 * Analytics events ("en_*"), written to the Android log.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void record(String event) {
        Log.i(TAG, event);
    }

    public static void record(String event, String value) {
        Log.i(TAG, event + " " + value);
    }
}
