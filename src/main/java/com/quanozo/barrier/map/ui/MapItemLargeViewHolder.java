/*
 * Binds and handles clicks exactly like its parent; MapFragment treats its visibility as the doing
 * map being on screen.
 */
package com.quanozo.barrier.map.ui;

import android.view.View;

import androidx.annotation.NonNull;

public class MapItemLargeViewHolder extends MapItemViewHolder {


    public MapItemLargeViewHolder(@NonNull View itemView, MapModelPresenter presenter) {
        super(itemView, presenter);
    }
}
