/*
 * Holds the SAM.gov profile fields on top of BaseOrganisationProfile as a Lombok bean built with
 * @SuperBuilder, with equality that includes the parent's fields.
 */
package com.calvitra.nextgen.dto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * The workspace's SAM.gov organisation profile that opportunities are scored against.
 */
@SuperBuilder
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
public class SamGovOrganisation extends BaseOrganisationProfile {

    private List<String> departmentAgencies;
    private List<String> naicsCodes;
    private List<String> classificationCodes;
    private List<String> contractTypes;
    private List<String> setAsides;
    private List<String> subTiers;
    private List<String> offices;
    /**
     * Single strings, unlike the list fields above.
     */
    private String placeOfPerformance;
    private String officeLocation;
}
