/*
 * Holds one SAM.gov notice's nine alignment scores on top of the shared BaseBusinessAlignmentScore
 * fields, as a Lombok bean built with @SuperBuilder whose equality includes the parent's fields.
 * toScoreMap turns the nine scores into a map keyed by SamGovOrganisationProperty column names.
 */
package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.domain.enums.SamGovOrganisationProperty;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * SAM.gov business alignment: one score per profile field.
 */
@SuperBuilder
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
public class SamGovBusinessAlignmentScore extends BaseBusinessAlignmentScore {

    private Integer classificationScore;
    private Integer contractTypeScore;
    private Integer setAsideScore;
    private Integer naicsScore;
    private Integer departmentAgencyScore;
    private Integer subTierScore;
    private Integer officeScore;
    private Integer officeLocationScore;
    private Integer placeOfPerformanceScore;

    /**
     * Per-field scores keyed by the organisation profile's database column, the names that
     * enabled fields hold. A missing score counts as 0.
     */
    public Map<String, Integer> toScoreMap() {
        // Map.of accepts at most ten pairs, so nine fit here, but an eleventh would need
        // Map.ofEntries, as the UK tender score uses. The returned map is immutable and throws on
        // duplicate keys or null values; orZero keeps every value non-null. Example: a null
        // naicsScore puts 0 under the naics column.
        return Map.of(
                SamGovOrganisationProperty.CLASSIFICATION_CODES.getDbColumnName(), orZero(classificationScore),
                SamGovOrganisationProperty.CONTRACT_TYPES.getDbColumnName(), orZero(contractTypeScore),
                SamGovOrganisationProperty.SET_ASIDES.getDbColumnName(), orZero(setAsideScore),
                SamGovOrganisationProperty.NAICS_CODES.getDbColumnName(), orZero(naicsScore),
                SamGovOrganisationProperty.DEPARTMENT_AGENCIES.getDbColumnName(), orZero(departmentAgencyScore),
                SamGovOrganisationProperty.SUB_TIERS.getDbColumnName(), orZero(subTierScore),
                SamGovOrganisationProperty.OFFICES.getDbColumnName(), orZero(officeScore),
                SamGovOrganisationProperty.OFFICE_LOCATION.getDbColumnName(), orZero(officeLocationScore),
                SamGovOrganisationProperty.PLACE_OF_PERFORMANCE.getDbColumnName(), orZero(placeOfPerformanceScore));
    }

    /**
     * Unboxes a score, turning null into 0 so that Map.of never receives a null value.
     */
    private static int orZero(Integer score) {
        return score != null ? score : 0;
    }
}
