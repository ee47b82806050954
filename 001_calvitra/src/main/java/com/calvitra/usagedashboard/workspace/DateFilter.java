/*
 * Names the time windows a usage report can cover, each tied to a short key such as "6m" that the
 * request parameter must match exactly.
 */
package com.calvitra.usagedashboard.workspace;

import java.util.Objects;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;

@Getter
@RequiredArgsConstructor
public enum DateFilter {
    ALL_TIME("all_time"),
    TWELVE_MONTHS("12m"),
    SIX_MONTHS("6m"),
    THREE_MONTHS("3m"),
    ONE_MONTH("1m");

    private final String value;

    /**
     * Exact, case-sensitive lookup: "3m" yields THREE_MONTHS, while "3M", null or "" yield null.
     */
    public static DateFilter from(final String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (DateFilter filter : DateFilter.values()) {
            if (Objects.equals(filter.value, value)) {
                return filter;
            }
        }

        return null;
    }
}
