/*
 * A ReaderResource subtype that adds no fields or behavior, usable wherever the base type is
 * expected.
 */
package com.quanozo.barrier.course.bean;

import ellax.bookmanager.ReaderResource;

public class MissionReadResource extends ReaderResource {
}
