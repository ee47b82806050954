package com.calvitra.keywordsearch;

import java.util.List;

/**
 * Centralized column name lists for keyword search functionality.
 */
public final class KeywordSearchColumns {
    private KeywordSearchColumns() {}

    /**
     * All columns used in keyword search queries for opportunity searches.
     */
    public static final List<String> OPPORTUNITY_SEARCH_COLUMNS = List.of(
        "title", "sol_number", "department_agency", "sub_tier", "office",
        "type", "base_type", "set_aside", "naics_code", "classification_code",
        "pop_street_address", "pop_city", "pop_state", "pop_zip", "awardee",
        "primary_contact_title", "primary_contact_fullname", "primary_contact_email",
        "secondary_contact_title", "secondary_contact_fullname", "secondary_contact_email",
        "organization_type", "state", "city", "additional_info_link", "link", "description"
    );

    /**
     * Name column used for name searches.
     */
    public static final List<String> NAME_COLUMN = List.of("title");
}
