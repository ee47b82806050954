/*
 * Supplies documents for outlines owned by a misc analysis and creates writing documents for it.
 * Listing first asks the analysis repository for the linked document ids, then loads their id,
 * name, source and file type from the document table with jOOQ. The by-id variant narrows that
 * same list, and document creation is handed to the misc-analysis editor service.
 */
package com.calvitra.proposaloutline.owner;

import static com.calvitra.documentstore.db.Tables.NEXTGEN_DOCUMENT;

import com.calvitra.nextgen.domain.CreateMiscAnalysisDocumentRequest;
import com.calvitra.nextgen.domain.enums.DocumentEditorSourceEnum;
import com.calvitra.nextgen.dto.DocumentEditor;
import com.calvitra.nextgen.miscanalysis.repository.MiscAnalysisDocsRepository;
import com.calvitra.nextgen.service.documenteditor.MiscAnalysisDocumentEditorService;
import com.calvitra.proposaloutline.dto.ProposalDocumentInfoDto;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class MiscAnalysisOutlineDocumentSource implements OutlineDocumentSource {

    private final MiscAnalysisDocsRepository miscAnalysisDocsRepository;
    private final DSLContext dslContext;

    /**
     * Field-injected as a lazy proxy, so it is not a constructor argument from
     * RequiredArgsConstructor, and the real bean is looked up on first use.
     */
    @Lazy
    @Autowired
    private MiscAnalysisDocumentEditorService miscAnalysisDocumentEditorService;

    @Override
    public OutlineOwnerType supportedType() {
        return OutlineOwnerType.MISC_ANALYSIS;
    }

    @Override
    public List<ProposalDocumentInfoDto> findDocuments(Integer ownerId, Integer workspaceId) {
        // The repository takes the workspace first and the analysis id second, the reverse of this
        // method's parameters.
        List<Integer> documentIds = miscAnalysisDocsRepository.findDocumentIdsByAnalysisId(workspaceId, ownerId);
        // Returning early avoids issuing a query with an empty IN list.
        if (documentIds.isEmpty()) {
            return Collections.emptyList();
        }
        return fetchDocumentInfo(documentIds);
    }

    @Override
    public List<ProposalDocumentInfoDto> findDocumentsByIds(Integer ownerId, Integer workspaceId, List<Integer> documentIds) {
        // Filters the owner's full list in memory, so ids that are not linked to this owner are
        // dropped without error. For example, asking for [5, 9] when only 5 is linked returns one
        // document.
        return findDocuments(ownerId, workspaceId).stream()
                .filter(doc -> documentIds.contains(doc.getId()))
                .toList();
    }

    @Override
    public void linkWritingDocument(Integer ownerId, Integer documentId, Integer workspaceId) {
        // workspaceId is not passed on; the link is made by analysis id and document id alone.
        miscAnalysisDocsRepository.linkDocument(ownerId, documentId);
    }

    @Override
    public DocumentEditor createWritingDocument(Integer ownerId, String title, String html,
                                                DocumentEditorSourceEnum source) throws IOException, SQLException, Docx4JException {
        CreateMiscAnalysisDocumentRequest request = new CreateMiscAnalysisDocumentRequest();
        request.setMiscAnalysisId(ownerId);
        request.setTitle(title);
        request.setHtml(html);
        request.setSource(source);
        // The request carries no workspace id; only the analysis id, title, html and source are
        // set.
        return miscAnalysisDocumentEditorService.createProposalWritingDocument(request);
    }

    @Override
    public DocumentEditor createUploadedDocument(Integer workspaceId, Integer ownerId, String title,
                                                 String html, byte[] docxBytes, DocumentEditorSourceEnum source)
            throws IOException, SQLException, Docx4JException {
        return miscAnalysisDocumentEditorService.createUploadedProposalWritingDocument(
                workspaceId, ownerId, title, html, docxBytes, source);
    }

    private List<ProposalDocumentInfoDto> fetchDocumentInfo(List<Integer> documentIds) {
        // There is no ORDER BY, so the result order is whatever the database returns. Rows map
        // into the DTO by column name.
        return dslContext
                .select(NEXTGEN_DOCUMENT.ID, NEXTGEN_DOCUMENT.NAME, NEXTGEN_DOCUMENT.SOURCE,
                        NEXTGEN_DOCUMENT.FILE_TYPE)
                .from(NEXTGEN_DOCUMENT)
                .where(NEXTGEN_DOCUMENT.ID.in(documentIds))
                .fetchInto(ProposalDocumentInfoDto.class);
    }
}
