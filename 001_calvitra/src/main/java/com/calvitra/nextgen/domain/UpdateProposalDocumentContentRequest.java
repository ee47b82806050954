/*
 * Holds new title and content for a proposal document, plus a version comment, a watch-word list
 * id and an optional base version.
 */
package com.calvitra.nextgen.domain;

import java.util.UUID;

import lombok.Data;

@Data
public class UpdateProposalDocumentContentRequest {
    private int proposalId;
    private int documentId;
    private String title;
    private String content;
    private String versionComment;
    private UUID watchWordListId;
    private Integer basedOnVersionId;
}
