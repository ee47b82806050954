package com.calvitra.proposaloutline.owner;

import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.proposaloutline.dto.ProposalDocumentInfoDto;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.docx4j.openpackaging.exceptions.Docx4JException;

/**
 * Resolves source documents for an outline's owner and creates new writing
 * documents linked to that owner. One implementation per OutlineOwnerType.
 *
 * createWritingDocument takes initial html; createUploadedDocument additionally
 * takes docxBytes.
 */
public interface OutlineDocumentSource {

    /**
     * This is the key in OutlineDocumentSourceRegistry. Two implementations returning the same
     * type make registry construction fail. Note that createUploadedDocument takes workspaceId
     * before ownerId, whereas createWritingDocument takes ownerId and no workspace.
     */
    OutlineOwnerType supportedType();

    /**
     * List documents associated with the owner.
     */
    List<ProposalDocumentInfoDto> findDocuments(Integer ownerId, Integer workspaceId);

    /**
     * Find documents by specific IDs within the owner's associated documents.
     */
    List<ProposalDocumentInfoDto> findDocumentsByIds(Integer ownerId, Integer workspaceId, List<Integer> documentIds);

    /**
     * Link an existing writing document to the owner.
     */
    void linkWritingDocument(Integer ownerId, Integer documentId, Integer workspaceId);

    /**
     * Create a writing document from scratch with initial HTML content.
     */
    DocumentEditor createWritingDocument(Integer ownerId, String title, String html,
                                          DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException;

    /**
     * Create a writing document from a Word file.
     */
    DocumentEditor createUploadedDocument(Integer workspaceId, Integer ownerId, String title,
                                           String html, byte[] docxBytes,
                                           DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException;
}
