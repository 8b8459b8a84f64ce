/*
 * Getters describing a mission and its map, including cross-map status.
 */
package com.quanozo.barrier;

public interface INextMissionBean {

    long getMissionId();

    String getMissionCode();

    int getMissionType();

    long getMapId();

    String getMapCode();

    boolean isCrossMap();
}
