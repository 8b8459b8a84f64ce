/*
 * Lets each map list entry report which of three kinds it is.
 */
package com.quanozo.barrier.map.bean;

public interface HttpMapCatoryInterface {

    boolean isMapItem();

    boolean isMapItemLarge();

    boolean isMapEnd();
}
