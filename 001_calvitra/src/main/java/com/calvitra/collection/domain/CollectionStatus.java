package com.calvitra.collection.domain;

/**
 * Processing state of a collection, stored by name.
 */
public enum CollectionStatus
{
    IN_PROGRESS,
    COMPLETED,
    COMPLETED_WITH_FAILURES,
    FAILED
}
