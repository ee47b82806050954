/*
 * Lists the searchable opportunity columns, each pairing a snake_case column name, a
 * human-readable label and an extractor that pulls the matching String from an OpportunitySearch.
 * Callers can iterate values() to build headers from displayName() and row cells from
 * extractValue(). There is no reverse lookup, so resolving a column name means scanning values().
 */
package com.calvitra.nextgen.domain.enums;

import com.calvitra.nextgen.dto.OpportunitySearch;

import java.util.function.Function;

public enum OpportunitySearchColumn {
    TITLE("title", "Name", OpportunitySearch::getTitle),
    /**
     * Column, label and getter names can differ: sol_number reads getExternalId, and NOTICE_TYPE's
     * column is just "type".
     */
    SOL_NUMBER("sol_number", "Solicitation Number", OpportunitySearch::getExternalId),
    DEPARTMENT_AGENCY("department_agency", "Agency", OpportunitySearch::getDepartmentAgency),
    SUB_TIER("sub_tier", "Sub-tier", OpportunitySearch::getSubTier),
    OFFICE("office", "Office", OpportunitySearch::getOffice),
    NOTICE_TYPE("type", "Notice Type", OpportunitySearch::getNoticeType),
    BASE_TYPE("base_type", "Base Type", OpportunitySearch::getBaseType),
    SET_ASIDE("set_aside", "Set Aside", OpportunitySearch::getSetAside),
    /**
     * The combined "NAICS / PSC" label reads only getNaics.
     */
    NAICS_CODE("naics_code", "NAICS / PSC", OpportunitySearch::getNaics),
    CLASSIFICATION_CODE("classification_code", "Classification Code", OpportunitySearch::getClassificationCode),
    POP_STREET_ADDRESS("pop_street_address", "Place of Performance Address", OpportunitySearch::getPopStreetAddress),
    POP_CITY("pop_city", "Place of Performance City", OpportunitySearch::getPopCity),
    POP_STATE("pop_state", "Place of Performance State", OpportunitySearch::getPopState),
    POP_ZIP("pop_zip", "Place of Performance ZIP", OpportunitySearch::getPopZip),
    POP_COUNTRY("pop_country", "Place of Performance Country", OpportunitySearch::getPopCountry),
    AWARDEE("awardee", "Awardee", OpportunitySearch::getAwardee),
    PRIMARY_CONTACT_TITLE("primary_contact_title", "Primary Contact Title", OpportunitySearch::getPrimaryContactTitle),
    PRIMARY_CONTACT_FULLNAME("primary_contact_fullname", "Primary Contact Name", OpportunitySearch::getPrimaryContactFullname),
    PRIMARY_CONTACT_EMAIL("primary_contact_email", "Primary Contact Email", OpportunitySearch::getPrimaryContactEmail),
    SECONDARY_CONTACT_TITLE("secondary_contact_title", "Secondary Contact Title", OpportunitySearch::getSecondaryContactTitle),
    SECONDARY_CONTACT_FULLNAME("secondary_contact_fullname", "Secondary Contact Name", OpportunitySearch::getSecondaryContactFullname),
    SECONDARY_CONTACT_EMAIL("secondary_contact_email", "Secondary Contact Email", OpportunitySearch::getSecondaryContactEmail),
    ORGANIZATION_TYPE("organization_type", "Organization Type", OpportunitySearch::getOrganizationType),
    /**
     * STATE, CITY, ZIP_CODE and COUNTRY_CODE all share the label "Office Location", so labels are
     * not unique and cannot identify a column.
     */
    STATE("state", "Office Location", OpportunitySearch::getState),
    CITY("city", "Office Location", OpportunitySearch::getCity),
    ADDITIONAL_INFO_LINK("additional_info_link", "Additional Info Link", OpportunitySearch::getAdditionalInfoLink),
    LINK("link", "Link", OpportunitySearch::getLink),
    DESCRIPTION("description", "Description", OpportunitySearch::getDescription),
    ZIP_CODE("zip_code", "Office Location", OpportunitySearch::getZipCode),
    COUNTRY_CODE("country_code", "Office Location", OpportunitySearch::getCountryCode);

    private final String columnName;
    private final String displayName;
    /**
     * Every extractor returns String, so each column yields text; a null OpportunitySearch makes
     * the method reference throw NullPointerException.
     */
    private final Function<OpportunitySearch, String> extractor;

    OpportunitySearchColumn(String columnName, String displayName, Function<OpportunitySearch, String> extractor) {
        this.columnName = columnName;
        this.displayName = displayName;
        this.extractor = extractor;
    }

    /**
     * Accessors use record-style names without the get prefix.
     */
    public String columnName()
    {return columnName;}

    public String displayName()
    {return displayName;}

    /**
     * Applies the stored getter to the given row; the result is whatever that getter returns, null
     * included.
     */
    public String extractValue(OpportunitySearch opportunitySearch)
    {return extractor.apply(opportunitySearch);}
}
