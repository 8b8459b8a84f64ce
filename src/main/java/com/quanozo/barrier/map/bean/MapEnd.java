/*
 * Marks the end of a map list: it answers true only to isMapEnd and holds a cover url.
 */
package com.quanozo.barrier.map.bean;

/**
 * 作为地图结束的标记
 */
public class MapEnd implements HttpMapCatoryInterface {
    public String coverUrl;

    @Override
    public boolean isMapItem() {
        return false;
    }

    @Override
    public boolean isMapItemLarge() {
        return false;
    }

    @Override
    public boolean isMapEnd() {
        return true;
    }
}
