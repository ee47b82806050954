/*
 * Serves as the PROPOSAL-side document source for outlines. It reads which NEXTGEN documents are
 * linked to a proposal within a workspace and returns their id, name, source and file type. It
 * adds links between proposals and documents and delegates creation of written or uploaded
 * documents to the editor service. The finders run two steps: first the repository supplies the
 * linked ids, then one jOOQ query loads those rows.
 */
package com.calvitra.proposaloutline.owner;

import static com.calvitra.documentstore.db.Tables.NEXTGEN_DOCUMENT;

import com.calvitra.nextgen.domain.CreateProposalDocumentRequest;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.repository.ProposalDocsRepository;
import com.calvitra.nextgen.service.documenteditor.ProposalDocumentEditorService;
import com.calvitra.proposaloutline.dto.ProposalDocumentInfoDto;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Document source implementation for PROPOSAL-owned documents. Delegates to
 * {@link ProposalDocsRepository} for link lookups and to
 * {@link ProposalDocumentEditorService} for editor document creation.
 * <p>
 * The {@code proposalDocumentEditorService} dependency is injected lazily, so it is
 * resolved on first use rather than at this bean's construction time.
 */
@Component
@RequiredArgsConstructor
@SuppressWarnings("PMD.UseObjectForClearerAPI")
public class ProposalDocumentSource implements OutlineDocumentSource {
    /**
     * Supplies the workspace-scoped list of linked document ids and creates new proposal-document
     * links.
     */
    private final ProposalDocsRepository proposalDocsRepository;
    private final DSLContext dslContext;

    /**
     * Not final, so the Lombok constructor skips this field and Spring sets it by field injection
     * instead.
     */
    @Lazy
    @Autowired
    private ProposalDocumentEditorService proposalDocumentEditorService;

    @Override
    public OutlineOwnerType supportedType() {
        // Same key as ProposalOutlineLockSource and ProposalOwnerResolver, so all three serve
        // PROPOSAL owners.
        return OutlineOwnerType.PROPOSAL;
    }

    /**
     * Returns all NEXTGEN documents linked to the proposal, regardless of their source.
     */
    @Override
    public List<ProposalDocumentInfoDto> findDocuments(Integer proposalId, Integer workspaceId) {
        // The repository takes workspaceId first, the reverse of this method's parameter order.
        List<Integer> documentIds = proposalDocsRepository
                .fetchNextgenDocumentIdsByProposalId(workspaceId, proposalId);

        // Skips the second query when the proposal has no linked documents.
        if (documentIds.isEmpty()) {
            return Collections.emptyList();
        }

        // The selected columns map into ProposalDocumentInfoDto by name. There is no ORDER BY, so
        // the order of the results is whatever the database returns.
        return dslContext
                .select(
                        NEXTGEN_DOCUMENT.ID,
                        NEXTGEN_DOCUMENT.NAME,
                        NEXTGEN_DOCUMENT.SOURCE,
                        NEXTGEN_DOCUMENT.FILE_TYPE
                )
                .from(NEXTGEN_DOCUMENT)
                .where(NEXTGEN_DOCUMENT.ID.in(documentIds))
                .fetchInto(ProposalDocumentInfoDto.class);
    }

    @Override
    public List<ProposalDocumentInfoDto> findDocumentsByIds(Integer proposalId, Integer workspaceId,
                                                            List<Integer> documentIds) {
        // Loads every linked document and keeps those whose id was requested. Ids not linked to
        // the proposal are dropped silently, and a repeated id still yields one entry. For
        // example, linked [3,5,8] and requested [5,9,5] give [5].
        return findDocuments(proposalId, workspaceId).stream()
                .filter(doc -> documentIds.contains(doc.getId()))
                .toList();
    }

    @Override
    public void linkWritingDocument(Integer proposalId, Integer documentId, Integer workspaceId) {
        proposalDocsRepository.createProposalDocumentLink(proposalId, documentId);
    }

    @Override
    public DocumentEditor createWritingDocument(Integer proposalId, String title, String html, DocumentEditorSourceEnum source) throws IOException, SQLException, Docx4JException {
        // Only proposal id, title, HTML and source are set on the request before it is handed to
        // the editor service.
        CreateProposalDocumentRequest request = new CreateProposalDocumentRequest();
        request.setProposalId(proposalId);
        request.setTitle(title);
        request.setHtml(html);
        request.setSource(source);
        return proposalDocumentEditorService.createDocument(request);
    }

    @Override
    public DocumentEditor createUploadedDocument(Integer workspaceId, Integer proposalId, String title, String html, byte[] fileBytes, DocumentEditorSourceEnum source) throws IOException, SQLException, Docx4JException {
        // Passes every argument, including the raw file bytes, through unchanged.
        return proposalDocumentEditorService.createUploadedDocument(workspaceId, proposalId, title, html, fileBytes, source);
    }
}
