/*
 * Defines a fixed set of searchable opportunity fields, each pairing a snake_case column key, a
 * display label and a getter on the search result DTO. Callers pick a constant and call
 * extractValue to read that field's text from one result.
 */
package com.calvitra.ebuy.domain.enums;

import com.calvitra.ebuy.dto.EbuyOpportunitySearch;

import java.util.function.Function;

/**
 * Enum representing searchable columns for EBUY opportunities.
 * Encapsulates the value extraction logic.
 */
public enum EbuySearchColumn {
    VEHICLE_NAME(
        "vehicle_name",
        "Vehicle Name",
        EbuyOpportunitySearch::getVehicleName
    ),
    REQUEST_TITLE(
        "request_title",
        "Request Title",
        EbuyOpportunitySearch::getRequestTitle
    ),
    CONTACT_NAME(
        "contact_name",
        "Contact Name",
        EbuyOpportunitySearch::getContactName
    ),
    DEPARTMENT_AGENCY(
        "department_agency",
        "Agency",
        EbuyOpportunitySearch::getDepartmentAgency
    ),
    SUB_TIER(
        "sub_tier",
        "Sub-tier",
        EbuyOpportunitySearch::getSubTier
    );

    /**
     * Key and label differ, for example DEPARTMENT_AGENCY holds "department_agency" but shows
     * "Agency".
     */
    private final String columnName;
    private final String displayName;
    private final Function<EbuyOpportunitySearch, String> extractor;

    EbuySearchColumn(String columnName, String displayName, Function<EbuyOpportunitySearch, String> extractor) {
        this.columnName = columnName;
        this.displayName = displayName;
        this.extractor = extractor;
    }

    public String columnName() {
        return columnName;
    }

    public String displayName() {
        return displayName;
    }

    /**
     * Extract this column's value from the search result.
     */
    public String extractValue(EbuyOpportunitySearch opportunity) {
        // Returns whatever the getter returns, so null when that field is unset; a null
        // opportunity throws NullPointerException because the getter is invoked on it.
        return extractor.apply(opportunity);
    }
}
