// Stand-in for the picture-book reader's BookReaderActivity (the reader is not available here):
// a blank page with a container for the module's fragments; it forwards activity results and
// counts the time it was resumed.
package com.quanozo.project.ellareader.ui.read;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.quanozo.ReadTimeCounter;

import java.util.ArrayList;
import java.util.List;

public class BookReaderActivity extends AppCompatActivity {

    /** Id of the blank container; pass it to MissionService.onDone. */
    public static final int CONTAINER_ID = 0x00ff1027;

    private static final List<PreferenceManager.OnActivityResultListener> sListeners = new ArrayList<>();

    /** The running reader, for BookReader.finishReader. */
    static BookReaderActivity sCurrent;

    private long mResumedAt;

    public static void add(PreferenceManager.OnActivityResultListener listener) {
        sListeners.add(listener);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        sCurrent = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumedAt = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        ReadTimeCounter.getInstance().add(SystemClock.elapsedRealtime() - mResumedAt);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (sCurrent == this) {
            sCurrent = null;
        }
        super.onDestroy();
    }

    /**
     * Hands the result to the listeners added; one that returns true has handled it and is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (PreferenceManager.OnActivityResultListener listener : new ArrayList<>(sListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                sListeners.remove(listener);
            }
        }
    }

    /** Moves the reader on to the next page (recorded only). */
    public void goNext() {
        BookReader.lastCommand = "goNext";
    }
}
