/*
 * Reads, deletes and locks text documents linked to proposals, with every query built by jOOQ on
 * the injected DSLContext. Queries scope documents through the proposal link table joined to the
 * proposal table, filtered by workspace and by proposal or opportunity id. The list queries also
 * join the document-type tables and share private select builders that compute the upload date and
 * file size in SQL. The lock methods write LOCKED, UPDATED_BY and LAST_UPDATED together: locking
 * records who and when, and unlocking clears both to null.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.tables.DocumentType.DOCUMENT_TYPE;
import static com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT;
import static com.calvitra.documentstore.db.tables.NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES;
import static com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY;
import static com.calvitra.documentstore.db.tables.OpportunityDocs.OPPORTUNITY_DOCS;
import static com.calvitra.documentstore.db.tables.Proposal.PROPOSAL;
import static com.calvitra.documentstore.db.tables.ProposalDocs.PROPOSAL_DOCS;
import static com.calvitra.nextgen.repository.NextgenDocumentRepository.hasCompletedProcessingStatus;
import static org.jooq.impl.DSL.field;
import static org.jooq.impl.DSL.lower;

import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.nextgen.dto.NextgenDocumentLockSummary;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.jooq.SelectJoinStep;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class ProposalDocumentRepository {

    /**
     * Plain-SQL template whose {0} is replaced by the field passed to DSL.field, so the creation
     * timestamp comes back as a year-month-day string rather than a date type.
     */
    private static final String TO_CHAR_DATE_FORMAT = "to_char({0}, 'YYYY-MM-DD')";
    /**
     * Plain-SQL template giving the byte length of the column put in {0}; used on CONTENT so the
     * size is computed without fetching the content itself.
     */
    private static final String OCTET_LENGTH_TEMPLATE = "octet_length({0})";
    /**
     * Column aliases are the labels that into() matches against the target type's member names, so
     * renaming one changes which property gets the value.
     */
    private static final String UPLOAD_DATE_ALIAS = "uploadDate";
    private static final String UPLOADED_BY_ALIAS = "uploadedBy";
    private static final String FILE_SIZE_ALIAS = "fileSize";
    private static final String ORIGIN_NAME_ALIAS = "originName";

    private final DSLContext dslContext;

    /**
     * Returns the matching document with the greatest name, not the newest by date. documentName
     * is a LIKE pattern used as given, so the caller supplies any wildcards. For example, with
     * "report_%" and names report_v1 and report_v2, descending order puts report_v2 first. All
     * matches are fetched and the first is taken in Java. CONTENT is excluded from the select, so
     * it is never filled in on the result.
     */
    public Optional<NextgenDocument> getLatestProposalDocumentWithNameLikeFilter(
            String documentName,
            Integer workspaceId,
            Integer proposalId) {

        return selectFromNextGenDocument()
                .join(PROPOSAL_DOCS)
                .on(NEXTGEN_DOCUMENT.ID.eq(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(PROPOSAL)
                .on(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId)
                        .and(PROPOSAL.ID.eq(proposalId))
                        .and(NEXTGEN_DOCUMENT.NAME.like(documentName)))
                .orderBy(NEXTGEN_DOCUMENT.NAME.desc())
                .fetchInto(NextgenDocument.class)
                .stream().findFirst();
    }

    public List<com.calvitra.nextgen.dto.NextgenDocument> findProposalDocumentsByWorkspaceAndOpportunityId(Integer workspaceId, Integer opportunityId) {
        // A document with several types gives one row per type, because of the join on the type
        // link table. Lowercasing plus collation "C" sorts by byte order of the lowercased names,
        // so "Alpha" and "alpha" sort together whatever the database locale. The type name breaks
        // ties between rows of the same document. Only rows passing hasCompletedProcessingStatus
        // are kept.
        return selectFromNextGenDocumentFields()
                .join(PROPOSAL_DOCS)
                .on(NEXTGEN_DOCUMENT.ID.eq(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(PROPOSAL)
                .on(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .join(NEXTGEN_DOCUMENT_TYPES)
                .on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE)
                .on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL.OPPORTUNITY_ID.eq(opportunityId))
                .and(hasCompletedProcessingStatus(dslContext))
                .orderBy(lower(NEXTGEN_DOCUMENT.NAME).collate("C").asc(),
                        lower(DOCUMENT_TYPE.NAME).collate("C").asc())
                .fetch()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    public List<com.calvitra.nextgen.dto.NextgenDocument> findProposalDocumentsWithOriginByWorkspaceAndOpportunityId(Integer workspaceId, Integer opportunityId) {
        // Same columns, joins, filter and order as
        // findProposalDocumentsByWorkspaceAndOpportunityId, plus the proposal id as originId. This
        // lets a caller tell which proposal of the opportunity each row came from. The select list
        // is written inline instead of using a shared builder because none of them has originId
        // without the title.
        return dslContext
                .select(
                        NEXTGEN_DOCUMENT.ID,
                        NEXTGEN_DOCUMENT.NAME,
                        DOCUMENT_TYPE.NAME.as("type"),
                        field(TO_CHAR_DATE_FORMAT, String.class, NEXTGEN_DOCUMENT.CREATION_DATE).as(UPLOAD_DATE_ALIAS),
                        NEXTGEN_DOCUMENT.CREATED_BY.as(UPLOADED_BY_ALIAS),
                        NEXTGEN_DOCUMENT.SOURCE,
                        NEXTGEN_DOCUMENT.WORD_COUNT,
                        field(OCTET_LENGTH_TEMPLATE, Long.class, NEXTGEN_DOCUMENT.CONTENT).as(FILE_SIZE_ALIAS),
                        PROPOSAL.ID.as("originId")
                )
                .from(NEXTGEN_DOCUMENT)
                .join(PROPOSAL_DOCS)
                .on(NEXTGEN_DOCUMENT.ID.eq(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(PROPOSAL)
                .on(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .join(NEXTGEN_DOCUMENT_TYPES)
                .on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE)
                .on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL.OPPORTUNITY_ID.eq(opportunityId))
                .and(hasCompletedProcessingStatus(dslContext))
                .orderBy(lower(NEXTGEN_DOCUMENT.NAME).collate("C").asc(),
                        lower(DOCUMENT_TYPE.NAME).collate("C").asc())
                .fetch()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    public List<com.calvitra.nextgen.dto.NextgenDocument> findProposalDocumentsByWorkspaceAndProposalId(Integer workspaceId, Integer proposalId) {
        // Same as the opportunity query but narrowed to one proposal by id. Each row is one
        // document-type pair, sorted by lowercased name and then type name.
        return selectFromNextGenDocumentFields()
                .join(PROPOSAL_DOCS)
                .on(NEXTGEN_DOCUMENT.ID.eq(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(PROPOSAL)
                .on(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .join(NEXTGEN_DOCUMENT_TYPES)
                .on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE)
                .on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL.ID.eq(proposalId))
                .and(hasCompletedProcessingStatus(dslContext))
                .orderBy(lower(NEXTGEN_DOCUMENT.NAME).collate("C").asc(),
                        lower(DOCUMENT_TYPE.NAME).collate("C").asc())
                .fetch()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    public List<NextgenDocumentLockSummary> findProposalDocumentLockSummaries(Integer workspaceId, Integer proposalId) {
        // Unlike the list queries, this has no type join and no processing-status filter. Every
        // document linked to the proposal is returned once per link, including documents still
        // being processed. UPDATED_BY here is the lock holder, since the lock methods set it on
        // lock and null it on unlock.
        return dslContext
                .select(
                        NEXTGEN_DOCUMENT.ID,
                        NEXTGEN_DOCUMENT.NAME,
                        NEXTGEN_DOCUMENT.LOCKED,
                        NEXTGEN_DOCUMENT.UPDATED_BY
                )
                .from(NEXTGEN_DOCUMENT)
                .join(PROPOSAL_DOCS)
                    .on(NEXTGEN_DOCUMENT.ID.eq(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(PROPOSAL)
                    .on(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                    .and(PROPOSAL.ID.eq(proposalId))
                .fetchInto(NextgenDocumentLockSummary.class);
    }

    public List<com.calvitra.nextgen.dto.NextgenDocument> findAllProposalDocumentsByWorkspace(Integer workspaceId) {
        // Returns each proposal document of the workspace with its origin proposal id and title,
        // one row per document-type pair. Sorting is by lowercased name only, so rows with equal
        // names keep whatever order the database gives.
        return selectFromNextGenDocumentFieldsWithOriginInfo()
                .join(PROPOSAL_DOCS)
                    .on(NEXTGEN_DOCUMENT.ID.eq(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(PROPOSAL)
                    .on(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .join(NEXTGEN_DOCUMENT_TYPES)
                    .on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE)
                    .on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                    .and(hasCompletedProcessingStatus(dslContext))
                .orderBy(lower(NEXTGEN_DOCUMENT.NAME).collate("C").asc())
                .fetch()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    public int deleteProposalNextgenDocumentByIdAndWorkspaceId(Integer id, int workspaceId) {
        // Deletes only when the document is linked to some proposal of the given workspace; the
        // subquery repeats the id so it checks just that document's links. Returns the rows
        // deleted: 1 on a match, 0 otherwise. For example, document 7 linked to a proposal in
        // workspace 3 but deleted with workspace 5 gives 0.
        return dslContext.deleteFrom(NEXTGEN_DOCUMENT)
                .where(NEXTGEN_DOCUMENT.ID.eq(id))
                .and(NEXTGEN_DOCUMENT.ID.in(
                        dslContext.select(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID)
                                .from(PROPOSAL_DOCS)
                                .join(PROPOSAL)
                                .on(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                                .and(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(id))
                    )
                )
                .execute();
    }

    public int deleteNextgenDocumentsByIdsAndWorkspace(Integer workspaceId, List<Integer> nextgenDocumentIds) {
        // Deletes every listed id that is linked to a proposal in the workspace. Ids without such
        // a link are skipped quietly, so the returned count can be lower than the list size.
        return dslContext.deleteFrom(NEXTGEN_DOCUMENT)
                .where(NEXTGEN_DOCUMENT.ID.in(
                        dslContext.select(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID)
                                .from(PROPOSAL_DOCS)
                                .join(PROPOSAL)
                                .on(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId)
                                        .and(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.in(nextgenDocumentIds)))
                    )
                )
                .execute();
    }

    /**
     * The update matches when the document is linked to a proposal or to an opportunity of the
     * workspace, so it also reaches opportunity documents. RETURNING hands back the whole updated
     * row, which is mapped into the DTO.
     */
    public com.calvitra.nextgen.dto.NextgenDocument updateProposalDocumentLock(
            Integer documentId,
            boolean locked,
            String userName,
            Integer workspaceId) {

        // Locking stores the user and the current time; unlocking sets both to null. Callers can
        // therefore treat a null UPDATED_BY as unlocked.
        return dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.LOCKED, locked)
                .set(NEXTGEN_DOCUMENT.UPDATED_BY, locked ? userName : null)
                .set(NEXTGEN_DOCUMENT.LAST_UPDATED, locked ? LocalDateTime.now() : null)
                .where(NEXTGEN_DOCUMENT.ID.eq(documentId))
                .and(DSL.or(
                        DSL.exists(
                                dslContext.selectOne()
                                        .from(PROPOSAL_DOCS)
                                        .join(PROPOSAL)
                                        .on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                                        .where(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId))
                                        .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                        ),
                        DSL.exists(
                                dslContext.selectOne()
                                        .from(OPPORTUNITY_DOCS)
                                        .join(OPPORTUNITY)
                                        .on(OPPORTUNITY.ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                                        .where(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId))
                                        .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                        )
                ))
                .returningResult(NEXTGEN_DOCUMENT.asterisk())
                .fetchOne()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    /**
     * Matches documents whose UPDATED_BY equals lockedBy and that are linked to any proposal, in
     * every workspace. With locked false it releases all of that user's proposal locks and clears
     * UPDATED_BY, so a repeated call matches nothing and returns 0. With locked true it refreshes
     * LAST_UPDATED on the locks the user already holds.
     */
    public int updateAllProposalDocumentLocks(String lockedBy, boolean locked) {
        return dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.LOCKED, locked)
                .set(NEXTGEN_DOCUMENT.UPDATED_BY, locked ? lockedBy : null)
                .set(NEXTGEN_DOCUMENT.LAST_UPDATED, locked ? LocalDateTime.now() : null)
                .where(NEXTGEN_DOCUMENT.UPDATED_BY.eq(lockedBy))
                .and(DSL.exists(
                        dslContext.selectOne()
                                .from(PROPOSAL_DOCS)
                                .join(PROPOSAL)
                                .on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                                .where(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                    )
                )
                .execute();
    }

    public void resetAllProposalDocumentLocks() {
        // Unlocks every locked, proposal-linked document in all workspaces and drops the updated
        // row count. The casts pick the set overload that takes a value, since a bare null would
        // be ambiguous between overloads.
        dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.LOCKED, false)
                .set(NEXTGEN_DOCUMENT.UPDATED_BY, (String) null)
                .set(NEXTGEN_DOCUMENT.LAST_UPDATED, (LocalDateTime) null)
                .where(NEXTGEN_DOCUMENT.LOCKED.eq(true))
                .and(DSL.exists(
                        dslContext.selectOne()
                                .from(PROPOSAL_DOCS)
                                .join(PROPOSAL)
                                .on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                                .where(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                    )
                )
                .execute();
    }

    /**
     * Selects every document column except CONTENT, so callers joining from here never load the
     * stored content.
     */
    private SelectJoinStep<?> selectFromNextGenDocument() {
        return dslContext.select(NEXTGEN_DOCUMENT.asterisk().except(NEXTGEN_DOCUMENT.CONTENT))
                .from(NEXTGEN_DOCUMENT);
    }

    /**
     * Builds the shared list columns: the type name aliased as type, the formatted upload date,
     * the creator as uploadedBy, and the content byte size as fileSize. DOCUMENT_TYPE is named in
     * the select but not in the FROM, so every caller must join NEXTGEN_DOCUMENT_TYPES and
     * DOCUMENT_TYPE before running the query.
     */
    private SelectJoinStep<?> selectFromNextGenDocumentFields() {
        return dslContext.select(
                        NEXTGEN_DOCUMENT.ID,
                        NEXTGEN_DOCUMENT.NAME,
                        DOCUMENT_TYPE.NAME.as("type"),
                        field(TO_CHAR_DATE_FORMAT, String.class, NEXTGEN_DOCUMENT.CREATION_DATE).as(UPLOAD_DATE_ALIAS),
                        NEXTGEN_DOCUMENT.CREATED_BY.as(UPLOADED_BY_ALIAS),
                        NEXTGEN_DOCUMENT.SOURCE,
                        NEXTGEN_DOCUMENT.WORD_COUNT,
                        field(OCTET_LENGTH_TEMPLATE, Long.class, NEXTGEN_DOCUMENT.CONTENT).as(FILE_SIZE_ALIAS)
                )
                .from(NEXTGEN_DOCUMENT);
    }

    /**
     * Adds the proposal id and title to the shared list columns. Callers must join PROPOSAL and
     * the type tables, because the select names their columns while the FROM holds only
     * NEXTGEN_DOCUMENT.
     */
    private SelectJoinStep<?> selectFromNextGenDocumentFieldsWithOriginInfo() {
        return dslContext.select(
                        NEXTGEN_DOCUMENT.ID,
                        NEXTGEN_DOCUMENT.NAME,
                        DOCUMENT_TYPE.NAME.as("type"),
                        field(TO_CHAR_DATE_FORMAT, String.class, NEXTGEN_DOCUMENT.CREATION_DATE).as(UPLOAD_DATE_ALIAS),
                        NEXTGEN_DOCUMENT.CREATED_BY.as(UPLOADED_BY_ALIAS),
                        NEXTGEN_DOCUMENT.SOURCE,
                        NEXTGEN_DOCUMENT.WORD_COUNT,
                        field(OCTET_LENGTH_TEMPLATE, Long.class, NEXTGEN_DOCUMENT.CONTENT).as(FILE_SIZE_ALIAS),
                        PROPOSAL.ID.as("originId"),
                        PROPOSAL.TITLE.as(ORIGIN_NAME_ALIAS)
                )
                .from(NEXTGEN_DOCUMENT);
    }
}
