/*
 * Holds an archive status id and a note; Lombok adds getters and both constructors, with no
 * setters.
 */
package com.calvitra.nextgen.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ArchiveContractRequest {
    private Integer archiveStatusId;
    private String archiveNote;
}
