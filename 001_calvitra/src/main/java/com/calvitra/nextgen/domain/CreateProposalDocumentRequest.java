/*
 * A request body to create a proposal document, with its title, HTML content and editor source.
 */
package com.calvitra.nextgen.domain;

import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;

import lombok.Data;

@Data
public class CreateProposalDocumentRequest {
    private int proposalId;
    private String title;
    private String html;
    /**
     * Null means VT_EDITOR.
     */
    private DocumentEditorSourceEnum source;
}
