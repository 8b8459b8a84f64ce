/*
 * List entry that reports itself as a normal map row, neither large nor an end marker, and carries
 * a list of maps. The list is set by the caller.
 */
package com.quanozo.barrier.mission.ui.list;

import com.quanozo.barrier.map.bean.HttpMap;
import com.quanozo.barrier.map.bean.HttpMapCatoryInterface;

import java.util.List;

public class MapItem implements HttpMapCatoryInterface {
    @Override
    public boolean isMapItem() {
        return true;
    }

    @Override
    public boolean isMapItemLarge() {
        return false;
    }

    @Override
    public boolean isMapEnd() {
        return false;
    }

    /**
     * Holds the caller's list reference as passed, with no copy, and is null until `setMapList` is
     * called.
     */
    private List<HttpMap> mapList;

    public List<HttpMap> getMapList() {
        return mapList;
    }

    public void setMapList(List<HttpMap> mapList) {
        this.mapList = mapList;
    }
}
