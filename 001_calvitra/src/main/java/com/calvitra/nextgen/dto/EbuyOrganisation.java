/*
 * Extends the base profile with the seven eBuy value lists that opportunities are scored against.
 * The inherited enabledFields chooses which lists count, by column name, and toScoreMap in
 * EbuyBusinessAlignmentScore uses the same names as its keys.
 */
package com.calvitra.nextgen.dto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * The workspace's eBuy organisation profile that opportunities are scored against.
 */
@SuperBuilder
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
public class EbuyOrganisation extends BaseOrganisationProfile {

    private List<String> agencies;
    private List<String> contractVehicles;
    private List<String> contractTypes;
    private List<String> naicsCodes;
    private List<String> categories;
    private List<String> subAgencies;
    private List<String> deliveries;
}
