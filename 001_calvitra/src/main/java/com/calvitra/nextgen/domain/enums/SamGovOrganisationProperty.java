/*
 * Maps each SAM.gov organisation property to a camel-case property name, its database column name
 * and a getter on SamGovOrganisation. It implements OrganisationProperty so generic code can read
 * values and columns without knowing the source. The static lookups scan the nine constants in
 * declaration order, either converting stored column names into property names or accepting a
 * value in either form.
 */
package com.calvitra.nextgen.domain.enums;

import com.calvitra.documentstore.db.tables.OrganisationSamGov;
import com.calvitra.nextgen.dto.SamGovOrganisation;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum SamGovOrganisationProperty implements OrganisationProperty<SamGovOrganisation> {
    /**
     * Each column name is read from the table definition via getName() rather than written as a
     * literal, so the two cannot drift apart.
     */
    DEPARTMENT_AGENCIES("departmentAgencies", OrganisationSamGov.ORGANISATION_SAM_GOV.DEPARTMENT_AGENCIES.getName(), SamGovOrganisation::getDepartmentAgencies),
    NAICS_CODES("naicsCodes", OrganisationSamGov.ORGANISATION_SAM_GOV.NAICS_CODES.getName(), SamGovOrganisation::getNaicsCodes),
    CLASSIFICATION_CODES("classificationCodes", OrganisationSamGov.ORGANISATION_SAM_GOV.CLASSIFICATION_CODES.getName(), SamGovOrganisation::getClassificationCodes),
    /**
     * Property names do not always echo the column field: contractTypes reads TYPES, setAsides
     * reads SET_ASIDE_CODES and placeOfPerformance reads POP.
     */
    CONTRACT_TYPES("contractTypes", OrganisationSamGov.ORGANISATION_SAM_GOV.TYPES.getName(), SamGovOrganisation::getContractTypes),
    SET_ASIDES("setAsides", OrganisationSamGov.ORGANISATION_SAM_GOV.SET_ASIDE_CODES.getName(), SamGovOrganisation::getSetAsides),
    SUB_TIERS("subTiers", OrganisationSamGov.ORGANISATION_SAM_GOV.SUB_TIERS.getName(), SamGovOrganisation::getSubTiers),
    OFFICES("offices", OrganisationSamGov.ORGANISATION_SAM_GOV.OFFICES.getName(), SamGovOrganisation::getOffices),
    PLACE_OF_PERFORMANCE("placeOfPerformance", OrganisationSamGov.ORGANISATION_SAM_GOV.POP.getName(), SamGovOrganisation::getPlaceOfPerformance),
    OFFICE_LOCATION("officeLocation", OrganisationSamGov.ORGANISATION_SAM_GOV.OFFICE_LOCATION.getName(), SamGovOrganisation::getOfficeLocation);

    private final String propertyName;
    private final String dbColumnName;
    /**
     * Returns Object, so getValue passes the getter's result through untyped and the caller
     * decides how to cast it.
     */
    private final Function<SamGovOrganisation, Object> getter;

    SamGovOrganisationProperty(String propertyName, String dbColumnName, Function<SamGovOrganisation, Object> getter) {
        this.propertyName = propertyName;
        this.dbColumnName = dbColumnName;
        this.getter = getter;
    }

    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public String getDbColumnName() {
        return dbColumnName;
    }

    @Override
    public Object getValue(SamGovOrganisation organisation) {
        return getter.apply(organisation);
    }

    /**
     * Yields the constant itself, not its name; a column matching no constant, or null, throws
     * IllegalArgumentException.
     */
    public static SamGovOrganisationProperty fromDbColumnNameToPropertyName(String dbColumnName) {
        return Arrays.stream(SamGovOrganisationProperty.values())
                .filter(prop -> prop.getDbColumnName().equals(dbColumnName))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown DB column name: " + dbColumnName));
    }

    /**
     * Empty or null input short-circuits to an immutable List.of(); otherwise each column maps in
     * order, duplicates stay, and the first unknown column aborts with IllegalArgumentException.
     * Example: the column behind SET_ASIDES becomes "setAsides".
     */
    public static List<String> fromDbColumnNamesToPropertyNames(List<String> dbColumnNames) {
        return (dbColumnNames == null || dbColumnNames.isEmpty()) ? List.of() : dbColumnNames.stream()
                .map(SamGovOrganisationProperty::fromDbColumnNameToPropertyName)
                .map(SamGovOrganisationProperty::getPropertyName)
                .collect(Collectors.toList());
    }

    /**
     * Matches on property name or column name, so "offices" and OFFICES's column both resolve to
     * OFFICES; unmatched or null input returns an empty Optional instead of throwing.
     */
    public static Optional<SamGovOrganisationProperty> findByNameOrColumn(String value) {
        return Arrays.stream(SamGovOrganisationProperty.values())
                .filter(prop -> prop.getPropertyName().equals(value) || prop.getDbColumnName().equals(value))
                .findFirst();
    }
}
