/*
 * Optional body of the archive endpoint; a missing body or field reaches the service as null.
 */
package com.calvitra.nextgen.miscanalysis.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Getter
public class ArchiveMiscAnalysisRequest {

    private Integer archiveStatusId;
    private String archiveNote;

}
