/*
 * Required body of the archive-reason edit; its status id and note pass straight to the service.
 */
package com.calvitra.nextgen.miscanalysis.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Getter
public class EditMiscAnalysisArchiveReasonRequest {

    private Integer archiveStatusId;
    private String archiveNote;

}
