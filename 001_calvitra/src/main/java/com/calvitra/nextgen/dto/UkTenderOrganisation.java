/*
 * Holds the UK tender profile fields on top of BaseOrganisationProfile as a Lombok bean built with
 * @SuperBuilder, with equality that includes the parent's fields.
 */
package com.calvitra.nextgen.dto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * The workspace's UK tender organisation profile that opportunities are scored against.
 */
@SuperBuilder
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
public class UkTenderOrganisation extends BaseOrganisationProfile {

    private List<String> contractingAuthorities;
    private List<String> cpvCodes;
    private List<String> noticeTypes;
    private List<String> suitabilities;
    /**
     * The two ends of one range, boxed so either may be null; the score map gives both the same
     * estimatedValueScore.
     */
    private Integer estimatedValueMin;
    private Integer estimatedValueMax;
    private List<String> deliveryRegions;
    private List<String> localities;
    private List<String> countries;
    private List<String> buyerTypes;
    private List<String> procedureTypes;
}
