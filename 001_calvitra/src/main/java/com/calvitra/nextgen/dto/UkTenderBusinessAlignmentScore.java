/*
 * Holds one UK tender notice's ten alignment scores on top of BaseBusinessAlignmentScore, as a
 * Lombok bean built with @SuperBuilder. toScoreMap turns them into a map keyed by
 * UkTenderOrganisationProperty column names. The ten fields yield eleven entries, because
 * estimatedValueScore fills both value range columns.
 */
package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.domain.enums.UkTenderOrganisationProperty;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * UK tender (Find a Tender) business alignment: one score per profile field; the estimated value range counts under both of its columns.
 */
@SuperBuilder
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
public class UkTenderBusinessAlignmentScore extends BaseBusinessAlignmentScore {

    private Integer contractingAuthorityScore;
    private Integer cpvCodeScore;
    private Integer noticeTypeScore;
    private Integer suitabilityScore;
    private Integer estimatedValueScore;
    private Integer deliveryRegionScore;
    private Integer localityScore;
    private Integer countryScore;
    private Integer buyerTypeScore;
    private Integer procedureTypeScore;

    /**
     * Per-field scores keyed by the organisation profile's database column, the names that
     * enabled fields hold. A missing score counts as 0.
     */
    public Map<String, Integer> toScoreMap() {
        // Map.ofEntries is needed here because Map.of stops at ten pairs. It throws on duplicate
        // keys, so ESTIMATED_VALUE_MIN and ESTIMATED_VALUE_MAX must keep different column names.
        // orZero keeps every value non-null. Example: an estimatedValueScore of 7 puts 7 under
        // both the min and max columns, and a null localityScore puts 0 under localities.
        return Map.ofEntries(
                Map.entry(UkTenderOrganisationProperty.CONTRACTING_AUTHORITIES.getDbColumnName(), orZero(contractingAuthorityScore)),
                Map.entry(UkTenderOrganisationProperty.CPV_CODES.getDbColumnName(), orZero(cpvCodeScore)),
                Map.entry(UkTenderOrganisationProperty.NOTICE_TYPES.getDbColumnName(), orZero(noticeTypeScore)),
                Map.entry(UkTenderOrganisationProperty.SUITABILITIES.getDbColumnName(), orZero(suitabilityScore)),
                Map.entry(UkTenderOrganisationProperty.ESTIMATED_VALUE_MIN.getDbColumnName(), orZero(estimatedValueScore)),
                Map.entry(UkTenderOrganisationProperty.ESTIMATED_VALUE_MAX.getDbColumnName(), orZero(estimatedValueScore)),
                Map.entry(UkTenderOrganisationProperty.DELIVERY_REGIONS.getDbColumnName(), orZero(deliveryRegionScore)),
                Map.entry(UkTenderOrganisationProperty.LOCALITIES.getDbColumnName(), orZero(localityScore)),
                Map.entry(UkTenderOrganisationProperty.COUNTRIES.getDbColumnName(), orZero(countryScore)),
                Map.entry(UkTenderOrganisationProperty.BUYER_TYPES.getDbColumnName(), orZero(buyerTypeScore)),
                Map.entry(UkTenderOrganisationProperty.PROCEDURE_TYPES.getDbColumnName(), orZero(procedureTypeScore)));
    }

    /**
     * Uses the same null-to-zero rule as the SAM.gov score, since the immutable map rejects null
     * values.
     */
    private static int orZero(Integer score) {
        return score != null ? score : 0;
    }
}
