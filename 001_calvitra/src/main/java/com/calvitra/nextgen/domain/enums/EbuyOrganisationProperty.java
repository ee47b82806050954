/*
 * Maps each Ebuy organisation property to its camel-case property name, its database column name
 * and a getter on EbuyOrganisation. Callers can translate stored column names into property names
 * and read a profile's value generically through OrganisationProperty. Every lookup method scans
 * the seven constants in declaration order and takes the first match.
 */
package com.calvitra.nextgen.domain.enums;

import com.calvitra.documentstore.db.tables.OrganisationEbuy;
import com.calvitra.nextgen.dto.EbuyOrganisation;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum EbuyOrganisationProperty implements OrganisationProperty<EbuyOrganisation> {
    /**
     * Column names come from the table definition's getName(), so renaming a column there changes
     * what the lookups below match without edits here.
     */
    AGENCIES("agencies", OrganisationEbuy.ORGANISATION_EBUY.AGENCIES.getName(), EbuyOrganisation::getAgencies),
    CONTRACT_VEHICLES("contractVehicles", OrganisationEbuy.ORGANISATION_EBUY.CONTRACT_VEHICLES.getName(), EbuyOrganisation::getContractVehicles),
    CONTRACT_TYPES("contractTypes", OrganisationEbuy.ORGANISATION_EBUY.CONTRACT_TYPES.getName(), EbuyOrganisation::getContractTypes),
    NAICS_CODES("naicsCodes", OrganisationEbuy.ORGANISATION_EBUY.NAICS_CODES.getName(), EbuyOrganisation::getNaicsCodes),
    CATEGORIES("categories", OrganisationEbuy.ORGANISATION_EBUY.CATEGORIES.getName(), EbuyOrganisation::getCategories),
    SUB_AGENCIES("subAgencies", OrganisationEbuy.ORGANISATION_EBUY.SUB_AGENCIES.getName(), EbuyOrganisation::getSubAgencies),
    DELIVERIES("deliveries", OrganisationEbuy.ORGANISATION_EBUY.DELIVERIES.getName(), EbuyOrganisation::getDeliveries);

    private final String propertyName;
    private final String dbColumnName;
    /**
     * Typed to return Object, so getValue hands back whatever the getter yields and callers must
     * cast it themselves.
     */
    private final Function<EbuyOrganisation, Object> getter;

    EbuyOrganisationProperty(String propertyName, String dbColumnName, Function<EbuyOrganisation, Object> getter) {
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
    public Object getValue(EbuyOrganisation organisation) {
        return getter.apply(organisation);
    }

    /**
     * Returns the matching constant rather than a name; a null or unknown column throws
     * IllegalArgumentException.
     */
    public static EbuyOrganisationProperty fromDbColumnNameToPropertyName(String dbColumnName) {
        return Arrays.stream(EbuyOrganisationProperty.values())
                .filter(prop -> prop.getDbColumnName().equals(dbColumnName))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown DB column name: " + dbColumnName));
    }

    /**
     * Null or empty input gives an immutable empty list; otherwise order and duplicates are kept,
     * and one unknown column fails the whole call. Example: a list holding NAICS_CODES's column
     * name becomes ["naicsCodes"].
     */
    public static List<String> fromDbColumnNamesToPropertyNames(List<String> dbColumnNames) {
        return (dbColumnNames == null || dbColumnNames.isEmpty()) ? List.of() : dbColumnNames.stream()
                .map(EbuyOrganisationProperty::fromDbColumnNameToPropertyName)
                .map(EbuyOrganisationProperty::getPropertyName)
                .collect(Collectors.toList());
    }

    /**
     * Accepts either form, such as "subAgencies" or SUB_AGENCIES's column name; no match, or null,
     * gives Optional.empty().
     */
    public static Optional<EbuyOrganisationProperty> findByNameOrColumn(String value) {
            return Arrays.stream(EbuyOrganisationProperty.values())
                    .filter(prop -> prop.getPropertyName().equals(value) || prop.getDbColumnName().equals(value))
                    .findFirst();
    }
}
