package com.calvitra.nextgen.dto.unlinked;

import java.util.UUID;

import lombok.Data;

/**
 * Request to update an unlinked document's current content version.
 */
@Data
public class UpdateUnlinkedDocumentContentRequest {
    /**
     * ID of the UnlinkedEntity containing the document.
     */
    private int unlinkedEntityId;
    
    /**
     * ID of the document to update.
     */
    private int documentId;
    
    /**
     * New document title.
     */
    private String title;
    
    /**
     * New document content.
     */
    private String content;
    
    /**
     * Change comment for this update.
     */
    private String versionComment;
    
    /**
     * New watch word list ID.
     */
    private UUID watchWordListId;
}
