/*
 * Runs the example host under Robolectric against the local stub backend and prints what each row
 * of the map tab shows. startServer runs once before any test: it starts the server with the data
 * file and stores its base URL in the system property barrier.server. ExampleApp reads that
 * property when the application is created, so the property must be set before the activity is
 * built. showMapTab then builds HostActivity, waits on the main looper for the map list to fill,
 * and prints one line per map row.
 */
package com.quanozo.barrier.example;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanozo.barrier.R;

import com.quanozo.stubserver.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The start (README: mvn -B -q test -Pexample): the host app under Robolectric against the
 * stubs/server replacement; prints what the map tab shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2400dp-h600dp-land")
public class ExampleRun {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("barrier.server", BackendServer.start(0, new File("stubs/server/data.json")).baseUrl());
    }

    @Test
    public void showMapTab() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        RecyclerView maps = host.findViewById(R.id.mapRecyclerView);
        // Replies are posted to the paused main looper and run only while MainThread.until idles
        // it, so the rows appear here. The wait ends once the list holds more than one child.
        MainThread.until(() -> maps.getChildCount() > 1);
        System.out.println("Map tab, server " + System.getProperty("barrier.server"));
        for (int i = 0; i < maps.getChildCount(); i++) {
            View row = maps.getChildAt(i);
            // Only rows holding a tvPass view are printed; any other row type is passed over.
            if (row.findViewById(R.id.tvPass) == null) {
                continue;
            }
            // A row is marked locked when its lock cover is VISIBLE, and free only when tvMapFree
            // and all its parents are shown.
            System.out.println("  " + text(row, R.id.tvLevel) + " | passed " + text(row, R.id.tvPass)
                    + " " + text(row, R.id.tvPassProgress) + " | stones " + text(row, R.id.tvPower)
                    + (row.findViewById(R.id.ivMapLockCover).getVisibility() == View.VISIBLE ? " | locked" : " | open")
                    + (row.findViewById(R.id.tvMapFree).isShown() ? " | free" : ""));
        }
    }

    /**
     * Hidden fields print as "-", so every printed row keeps the same columns.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.isShown() ? view.getText().toString() : "-";
    }
}
