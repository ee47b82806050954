package com.calvitra.proposaloutline.service;

import lombok.extern.slf4j.Slf4j;

/**
 * Cuts outline values to the length of their column, so an overlong LLM or user value is stored
 * shortened rather than rejected by the database.
 */
@Slf4j
public final class OutlineFieldTruncator {

    private OutlineFieldTruncator() {
    }

    /**
     * The value cut to {@code maxLength} characters; null stays null. A cut is logged with the
     * field name.
     */
    public static String truncateField(String fieldName, String value, int maxLength) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        log.warn("Truncating outline field {} from {} to {} characters", fieldName, value.length(), maxLength);
        return value.substring(0, maxLength);
    }
}
