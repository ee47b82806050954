package com.calvitra.nextgen.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The no-args constructor leaves both fields null until they are populated.
 */
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class EditOpportunityArchiveReasonRequest {

    /** New archive status to set. */
    private Integer archiveStatusId;

    /** New archive note. */
    private String archiveNote;
}
