/*
 * Stores and updates the documents attached to a proposal outline, scoped by workspace. Reads
 * return documents in id order. Inserts happen in bulk with one shared creation time. Updates
 * write every field except identity and ownership columns. Deletes remove all documents of an
 * outline at once.
 */
package com.calvitra.proposaloutline.repository;

import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE_DOCUMENT;

import com.calvitra.documentstore.db.tables.daos.ProposalOutlineDocumentDao;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineDocument;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class ProposalOutlineDocumentRepository {

    private final DSLContext dslContext;
    private final ProposalOutlineDocumentDao proposalOutlineDocumentDao;

    public ProposalOutlineDocumentRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.proposalOutlineDocumentDao = new ProposalOutlineDocumentDao(dslContext.configuration());
    }

    /**
     * Ordering by id gives a stable sequence across calls; the result is an empty list when the
     * outline has no documents in this workspace.
     */
    public List<ProposalOutlineDocument> findByOutlineId(Integer proposalOutlineId, Integer workspaceId) {
        return dslContext.selectFrom(PROPOSAL_OUTLINE_DOCUMENT)
                .where(PROPOSAL_OUTLINE_DOCUMENT.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(PROPOSAL_OUTLINE_DOCUMENT.WORKSPACE_ID.eq(workspaceId))
                .orderBy(PROPOSAL_OUTLINE_DOCUMENT.ID)
                .fetchInto(ProposalOutlineDocument.class);
    }

    public void batchInsert(List<ProposalOutlineDocument> documents) {
        // Returning early on null or empty input also keeps documents.get(0) in the log line below
        // from failing on an empty list.
        if (documents == null || documents.isEmpty()) {
            return;
        }
        // One timestamp, taken before the loop, gives every document in the batch the same created
        // date. Documents that already carry a created date keep it.
        OffsetDateTime now = OffsetDateTime.now();
        documents.forEach(document -> {
            if (document.getCreatedDate() == null) {
                document.setCreatedDate(now);
            }
        });
        proposalOutlineDocumentDao.insert(documents);
        // The log names only the first document's outline id, so it is accurate only when the
        // whole batch belongs to one outline.
        log.info("Inserted {} outline documents for outline {}",
                documents.size(), documents.get(0).getProposalOutlineId());
    }

    public int update(ProposalOutlineDocument document, Integer workspaceId) {
        // This mutates the caller's object, so the new modified date is visible to the caller even
        // when no row matches.
        document.setModifiedDate(OffsetDateTime.now());
        var record = dslContext.newRecord(PROPOSAL_OUTLINE_DOCUMENT, document);
        // Marking the id, outline id and workspace id as unchanged leaves them out of the SET
        // clause. An update therefore cannot move a document to another outline or workspace,
        // while every other column of the record is written.
        record.changed(PROPOSAL_OUTLINE_DOCUMENT.ID, false);
        record.changed(PROPOSAL_OUTLINE_DOCUMENT.PROPOSAL_OUTLINE_ID, false);
        record.changed(PROPOSAL_OUTLINE_DOCUMENT.WORKSPACE_ID, false);
        // The match requires both id and workspace, so this returns 0 when the id does not exist
        // or belongs to another workspace.
        return dslContext.update(PROPOSAL_OUTLINE_DOCUMENT)
                .set(record)
                .where(PROPOSAL_OUTLINE_DOCUMENT.ID.eq(document.getId()))
                .and(PROPOSAL_OUTLINE_DOCUMENT.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    /**
     * Removes all documents of the outline in this workspace; the deleted count is only written to
     * the debug log.
     */
    public void deleteByOutlineId(Integer proposalOutlineId, Integer workspaceId) {
        int deleted = dslContext.deleteFrom(PROPOSAL_OUTLINE_DOCUMENT)
                .where(PROPOSAL_OUTLINE_DOCUMENT.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(PROPOSAL_OUTLINE_DOCUMENT.WORKSPACE_ID.eq(workspaceId))
                .execute();
        log.debug("Deleted {} outline documents for outline {}", deleted, proposalOutlineId);
    }
}
