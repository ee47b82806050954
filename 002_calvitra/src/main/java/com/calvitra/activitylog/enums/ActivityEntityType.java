/*
 * Turns a text value into one of the activity target kinds listed below. It replaces the enum's
 * built-in lookup failure with the activity log's own invalid-target exception.
 */
package com.calvitra.activitylog.enums;

import com.calvitra.activitylog.exception.InvalidActivityTargetException;

public enum ActivityEntityType {

    PROPOSAL, OPPORTUNITY,

    CONTRACT, MISC_ANALYSIS, SHRED_REPORT, AMENDMENT, ACRONYM_REPORT,
    OUTLINE, OUTLINE_ITEM, TECHNICAL_ALIGNMENT,

    DOCUMENT, COLLECTION, DICTIONARY, PROMPT, WATCHWORD;

    public static ActivityEntityType parseEntityType(String value) {
        try {
            // Matches the exact constant name, including case, so "proposal" fails; a null value
            // makes valueOf throw NullPointerException, which this catch does not intercept.
            return valueOf(value);
        } catch (IllegalArgumentException e) {
            throw new InvalidActivityTargetException("Unknown entity type: " + value);
        }
    }
}
