package com.calvitra.nextgen.dto;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * What every organisation profile holds: the database columns of the fields that count towards
 * the alignment score, and who last saved it when.
 */
@SuperBuilder
@NoArgsConstructor
@Data
public class BaseOrganisationProfile {

    private List<String> enabledFields;
    private LocalDateTime lastUpdated;
    private String updatedBy;
}
