/*
 * Builds the host screen in code: a vertical layout with a fragment container filling the free
 * height and, below it, a row of two equal-width tab buttons. Both fragments are added to the
 * container once, with the Lexile fragment hidden. Each tab's click shows its own fragment and
 * hides the other, so switching tabs never recreates either one. The fragments and buttons are
 * public fields, so the example run can reach them.
 */
package com.quanozo.barrier.example;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quanozo.barrier.map.ui.LexileFragment;
import com.quanozo.barrier.map.ui.MapFragment;

/**
 * The host's screen with its two tabs: the map list and the Lexile test.
 */
public class HostActivity extends AppCompatActivity {

    public final MapFragment mapFragment = new MapFragment();
    public final LexileFragment lexileFragment = new LexileFragment();
    public Button mapTab;
    public Button lexileTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        // The fragment transactions add to the container by id, so it needs one even though no
        // layout file exists.
        container.setId(View.generateViewId());
        // A height of 0 with weight 1 gives the container all the height the tab row leaves over.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout tabs = new LinearLayout(this);
        mapTab = tab(tabs, "地图", mapFragment, lexileFragment);
        lexileTab = tab(tabs, "蓝思", lexileFragment, mapFragment);
        root.addView(tabs);
        setContentView(root);
        // commitNow attaches both fragments synchronously, so their views exist as soon as
        // onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .add(container.getId(), mapFragment)
                .add(container.getId(), lexileFragment)
                .hide(lexileFragment)
                .commitNow();
    }

    private Button tab(LinearLayout tabs, String name, Fragment show, Fragment hide) {
        Button button = new Button(this);
        button.setText(name);
        // Each tab shows its own fragment and hides the other at once; tapping the tab already
        // shown changes nothing.
        button.setOnClickListener(v -> getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitNow());
        tabs.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
