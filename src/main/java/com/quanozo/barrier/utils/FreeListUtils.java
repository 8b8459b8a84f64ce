/*
 * Keeps a static set of ids for maps flagged free; each update rebuilds it from a full map list,
 * and lookups query it by id.
 */
package com.quanozo.barrier.utils;

import com.quanozo.barrier.map.bean.HttpMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FreeListUtils {
    private static Set<Long> freeSet= new HashSet<>();

    public static void updateFreeSet(List<HttpMap> mapList) {
        // Clearing first means an id stays free only if the latest list still marks it free.
        freeSet.clear();
        for(HttpMap map:mapList){
            if(map.free){
                freeSet.add(map.id);
            }
        }
    }

    public static boolean isMapIdFree(long mapId){
        return freeSet.contains(mapId);
    }
}
