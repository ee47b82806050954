/*
 * Lists the five outcomes that a SharePoint hash check can report.
 */
package com.calvitra.collection.domain;

public enum SharepointHashCheckResult
{
    MATCH,
    MISMATCH,
    CHECK_FAILED,
    NOT_FOUND,
    FORBIDDEN
}
