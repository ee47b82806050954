/*
 * Holds the eBuy per-field alignment scores next to the inherited total. toScoreMap flattens them
 * into a map keyed by organisation profile column, so callers can look up the score of each
 * enabled field by the same name.
 */
package com.calvitra.nextgen.dto;

import com.calvitra.nextgen.domain.enums.EbuyOrganisationProperty;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * eBuy business alignment: one score per profile field.
 */
@SuperBuilder
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
public class EbuyBusinessAlignmentScore extends BaseBusinessAlignmentScore {

    private Integer agencyScore;
    private Integer contractVehicleScore;
    private Integer contractTypeScore;
    private Integer naicsCodeScore;
    private Integer categoryScore;
    private Integer subAgencyScore;
    private Integer deliveryScore;

    /**
     * Per-field scores keyed by the organisation profile's database column, the names that
     * enabled fields hold. A missing score counts as 0.
     */
    public Map<String, Integer> toScoreMap() {
        // Map.of throws on null values and on duplicate keys, which is why every score goes
        // through orZero and why each property must have its own column name. The map is immutable
        // and has exactly seven entries. For example, agencyScore null and naicsCodeScore 80 give
        // 0 and 80 under their columns.
        return Map.of(
                EbuyOrganisationProperty.AGENCIES.getDbColumnName(), orZero(agencyScore),
                EbuyOrganisationProperty.CONTRACT_VEHICLES.getDbColumnName(), orZero(contractVehicleScore),
                EbuyOrganisationProperty.CONTRACT_TYPES.getDbColumnName(), orZero(contractTypeScore),
                EbuyOrganisationProperty.NAICS_CODES.getDbColumnName(), orZero(naicsCodeScore),
                EbuyOrganisationProperty.CATEGORIES.getDbColumnName(), orZero(categoryScore),
                EbuyOrganisationProperty.SUB_AGENCIES.getDbColumnName(), orZero(subAgencyScore),
                EbuyOrganisationProperty.DELIVERIES.getDbColumnName(), orZero(deliveryScore));
    }

    /**
     * Turns a missing score into 0, so an unscored field counts as no alignment and Map.of never
     * receives a null.
     */
    private static int orZero(Integer score) {
        return score != null ? score : 0;
    }
}
