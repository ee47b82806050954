/*
 * Maps each UK tender organisation property to a camel-case property name, its database column
 * name and a getter on UkTenderOrganisation. Through OrganisationProperty, shared code can fetch a
 * profile's value and its column without branching on the source. Three static helpers scan the
 * eleven constants in declaration order: one resolves a single column strictly, one converts a
 * list of columns to property names, and one tolerantly accepts either form.
 */
package com.calvitra.nextgen.domain.enums;

import com.calvitra.documentstore.db.tables.OrganisationUkTender;
import com.calvitra.nextgen.dto.UkTenderOrganisation;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum UkTenderOrganisationProperty implements OrganisationProperty<UkTenderOrganisation> {
    /**
     * Column names are taken from the table definition's getName(), so they follow any change made
     * there.
     */
    CONTRACTING_AUTHORITIES("contractingAuthorities", OrganisationUkTender.ORGANISATION_UK_TENDER.CONTRACTING_AUTHORITIES.getName(), UkTenderOrganisation::getContractingAuthorities),
    CPV_CODES("cpvCodes", OrganisationUkTender.ORGANISATION_UK_TENDER.CPV_CODES.getName(), UkTenderOrganisation::getCpvCodes),
    NOTICE_TYPES("noticeTypes", OrganisationUkTender.ORGANISATION_UK_TENDER.NOTICE_TYPES.getName(), UkTenderOrganisation::getNoticeTypes),
    SUITABILITIES("suitabilities", OrganisationUkTender.ORGANISATION_UK_TENDER.SUITABILITIES.getName(), UkTenderOrganisation::getSuitabilities),
    /**
     * The minimum and maximum estimated values are separate constants, so a range appears as two
     * entries in any column or property list.
     */
    ESTIMATED_VALUE_MIN("estimatedValueMin", OrganisationUkTender.ORGANISATION_UK_TENDER.ESTIMATED_VALUE_MIN.getName(), UkTenderOrganisation::getEstimatedValueMin),
    ESTIMATED_VALUE_MAX("estimatedValueMax", OrganisationUkTender.ORGANISATION_UK_TENDER.ESTIMATED_VALUE_MAX.getName(), UkTenderOrganisation::getEstimatedValueMax),
    DELIVERY_REGIONS("deliveryRegions", OrganisationUkTender.ORGANISATION_UK_TENDER.DELIVERY_REGIONS.getName(), UkTenderOrganisation::getDeliveryRegions),
    LOCALITIES("localities", OrganisationUkTender.ORGANISATION_UK_TENDER.LOCALITIES.getName(), UkTenderOrganisation::getLocalities),
    COUNTRIES("countries", OrganisationUkTender.ORGANISATION_UK_TENDER.COUNTRIES.getName(), UkTenderOrganisation::getCountries),
    BUYER_TYPES("buyerTypes", OrganisationUkTender.ORGANISATION_UK_TENDER.BUYER_TYPES.getName(), UkTenderOrganisation::getBuyerTypes),
    PROCEDURE_TYPES("procedureTypes", OrganisationUkTender.ORGANISATION_UK_TENDER.PROCEDURE_TYPES.getName(), UkTenderOrganisation::getProcedureTypes);

    private final String propertyName;
    private final String dbColumnName;
    /**
     * Declared as returning Object, which lets these constants share one getValue signature;
     * callers cast the result to the getter's real type.
     */
    private final Function<UkTenderOrganisation, Object> getter;

    UkTenderOrganisationProperty(String propertyName, String dbColumnName, Function<UkTenderOrganisation, Object> getter) {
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
    public Object getValue(UkTenderOrganisation organisation) {
        return getter.apply(organisation);
    }

    /**
     * Returns the constant whose column equals the argument exactly; null or an unknown column
     * throws IllegalArgumentException naming the column.
     */
    public static UkTenderOrganisationProperty fromDbColumnNameToPropertyName(String dbColumnName) {
        return Arrays.stream(UkTenderOrganisationProperty.values())
                .filter(prop -> prop.getDbColumnName().equals(dbColumnName))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown DB column name: " + dbColumnName));
    }

    /**
     * Null or empty input returns an immutable empty list; otherwise the result keeps input order
     * and duplicates, and one unknown column makes the whole call throw. Example: CPV_CODES's
     * column followed by COUNTRIES's column gives ["cpvCodes", "countries"].
     */
    public static List<String> fromDbColumnNamesToPropertyNames(List<String> dbColumnNames) {
        return (dbColumnNames == null || dbColumnNames.isEmpty()) ? List.of() : dbColumnNames.stream()
                .map(UkTenderOrganisationProperty::fromDbColumnNameToPropertyName)
                .map(UkTenderOrganisationProperty::getPropertyName)
                .collect(Collectors.toList());
    }

    /**
     * Either "buyerTypes" or BUYER_TYPES's column name resolves to BUYER_TYPES; anything
     * unmatched, including null, returns Optional.empty() instead of throwing.
     */
    public static Optional<UkTenderOrganisationProperty> findByNameOrColumn(String value) {
        return Arrays.stream(UkTenderOrganisationProperty.values())
                .filter(prop -> prop.getPropertyName().equals(value) || prop.getDbColumnName().equals(value))
                .findFirst();
    }
}
