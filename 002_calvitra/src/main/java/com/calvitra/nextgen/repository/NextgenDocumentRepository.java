/*
 * Reads and writes document rows through the injected jOOQ DSLContext, which is the only state the
 * class holds. Most lookups limit a document to a workspace by joining a link table (opportunity,
 * proposal, contract, misc analysis or unlinked entity) to its parent row and testing that
 * parent's WORKSPACE_ID. Listing queries build rows with a computed upload date, file size and
 * type name, and keep only documents whose newest queue entry is COMPLETED. Lock methods set or
 * clear LOCKED together with UPDATED_BY and LAST_UPDATED. Document bytes are left out of most
 * selects and are moved to or from files through plain JDBC, using the SQL text that jOOQ renders.
 */
package com.calvitra.nextgen.repository;

import com.calvitra.documentstore.db.enums.DocumentEntityType;
import com.calvitra.documentstore.db.tables.pojos.NextgenDocument;
import com.calvitra.documentstore.db.tables.records.NextgenDocumentRecord;
import com.calvitra.nextgen.domain.enums.EntityTypeEnum;
import com.calvitra.nextgen.dto.NextgenDocumentLockSummary;
import com.calvitra.queue.domain.enums.FileSourceEnum;
import com.calvitra.utils.FileTypeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.AllArgsConstructor;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.JSONB;
import org.jooq.Record;
import org.jooq.Record1;
import org.jooq.SelectConditionStep;
import org.jooq.SelectFieldOrAsterisk;
import org.jooq.SelectJoinStep;
import org.jooq.SortField;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_MANUAL;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_DETAILS_SAM_GOV;
import static com.calvitra.documentstore.db.tables.Contract.CONTRACT;
import static com.calvitra.documentstore.db.tables.ContractDocs.CONTRACT_DOCS;
import static com.calvitra.documentstore.db.tables.DocumentQueue.DOCUMENT_QUEUE;
import static com.calvitra.documentstore.db.tables.DocumentType.DOCUMENT_TYPE;
import static com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS;
import static com.calvitra.documentstore.db.tables.MiscAnalysisDocs.MISC_ANALYSIS_DOCS;
import static com.calvitra.documentstore.db.tables.NextgenDocument.NEXTGEN_DOCUMENT;
import static com.calvitra.documentstore.db.tables.NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES;
import static com.calvitra.documentstore.db.tables.Opportunity.OPPORTUNITY;
import static com.calvitra.documentstore.db.tables.OpportunityDocs.OPPORTUNITY_DOCS;
import static com.calvitra.documentstore.db.tables.Proposal.PROPOSAL;
import static com.calvitra.documentstore.db.tables.ProposalDocs.PROPOSAL_DOCS;
import static com.calvitra.documentstore.db.tables.ShreddingReport.SHREDDING_REPORT;
import static com.calvitra.documentstore.db.tables.UnlinkedEntity.UNLINKED_ENTITY;
import static com.calvitra.documentstore.db.tables.UnlinkedEntityDocs.UNLINKED_ENTITY_DOCS;

/**
 * Spring picks this up as a repository bean, and Lombok generates a constructor for the one
 * non-static field, so the DSLContext is injected through it.
 */
@Repository
@AllArgsConstructor
public class NextgenDocumentRepository {

    /**
     * Every query in the class is built and run through this context, so all of them share its
     * connection and transaction setup.
     */
    private final DSLContext dslContext;
    /**
     * Public prefix for not-found errors; the id is appended, so a missing id 42 produces the
     * message prefix followed by 42 in the SQLException.
     */
    public static final String DOCUMENT_NOT_FOUND_MESSAGE = "No NextgenDocument found with id ";
    /**
     * Size of the copy buffer used by streamDocumentContentToFile: 16 * 1024 = 16384 bytes per
     * read.
     */
    private static final Integer STREAM_BUFFER_16KB = 16 * 1024;
    /**
     * Applied when the caller passes a page size of zero or less.
     */
    private static final int DEFAULT_PAGE_SIZE = 50;
    /**
     * Serves as the fallback sort column and also as the only column the search filter matches,
     * referring to the document NAME column of the union.
     */
    private static final String DEFAULT_SORT_COLUMN = "name";
    /**
     * Alias for the parent entity's title or name in origin-aware selects; also a permitted sort
     * column.
     */
    private static final String ORIGIN_NAME_ALIAS = "originName";
    /**
     * Alias of the literal branch label (OPPORTUNITY, PROPOSAL, CONTRACT, MISC_ANALYSIS) that the
     * location-type ranking tests.
     */
    private static final String ORIGIN_ALIAS = "origin";
    /**
     * Not a real column: choosing this sort switches to the computed rank ordering in
     * buildLocationTypeSortFields.
     */
    private static final String LOCATION_TYPE_SORT = "locationType";
    /**
     * The sort column string becomes an SQL identifier through DSL.name, so only these three
     * values ever reach the query; anything else falls back to name.
     */
    private static final Set<String> WORKSPACE_SORT_COLUMNS = Set.of("name", ORIGIN_NAME_ALIAS, LOCATION_TYPE_SORT);
    /**
     * PostgreSQL to_char template; jOOQ replaces {0} with the creation date field, producing
     * year-month-day text with no time part.
     */
    private static final String TO_CHAR_DATE_FORMAT = "to_char({0}, 'YYYY-MM-DD')";
    /**
     * Computes the byte size of CONTENT inside the database, so the listing reports a file size
     * without transferring the bytes.
     */
    private static final String OCTET_LENGTH_TEMPLATE = "octet_length({0})";
    /**
     * The aliases below are the column labels the DTO rows are mapped from; renaming one breaks
     * the mapping of that property.
     */
    private static final String UPLOAD_DATE_ALIAS = "uploadDate";
    private static final String UPLOADED_BY_ALIAS = "uploadedBy";
    private static final String FILE_SIZE_ALIAS = "fileSize";

    /**
     * The name is used directly as a LIKE pattern, so the caller supplies any wildcards; rows are
     * sorted by name descending and the first is taken, so for pattern report_% with names
     * report_1 and report_2 the result is report_2. Only the document columns without content are
     * selected.
     */
    public Optional<NextgenDocument> getLatestOpportunityDocumentWithNameLikeFilter(String documentName, Integer workspaceId, Integer entityId) {
        // Starts from the shared select that omits the content column.
        return selectFromNextGenDocument()
                .join(OPPORTUNITY_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(OPPORTUNITY).on(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID))
                .where(
                        OPPORTUNITY.WORKSPACE_ID.eq(workspaceId)
                                .and(OPPORTUNITY.ID.eq(entityId))
                                .and(NEXTGEN_DOCUMENT.NAME.like(documentName))
                ).orderBy(NEXTGEN_DOCUMENT.NAME.desc())
                .fetchInto(NextgenDocument.class)
                .stream()
                .findFirst();
    }

    /**
     * Same name-pattern lookup as the opportunity variant, limited to one contract in the
     * workspace; empty when no linked name matches.
     */
    public Optional<NextgenDocument> getLatestContractDocumentWithNameLikeFilter(String documentName, Integer workspaceId, Integer entityId) {
        return selectFromNextGenDocument()
                .join(CONTRACT_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(CONTRACT).on(CONTRACT_DOCS.CONTRACT_ID.eq(CONTRACT.ID))
                .where(
                        CONTRACT.WORKSPACE_ID.eq(workspaceId)
                                .and(CONTRACT.ID.eq(entityId))
                                .and(NEXTGEN_DOCUMENT.NAME.like(documentName))
                ).orderBy(NEXTGEN_DOCUMENT.NAME.desc())
                .fetchInto(NextgenDocument.class)
                .stream()
                .findFirst();
    }

    /**
     * Same name-pattern lookup for one misc analysis in the workspace; the greatest matching name
     * wins.
     */
    public Optional<NextgenDocument> getLatestMiscAnalysisDocumentWithNameLikeFilter(String documentName, Integer workspaceId, Integer miscAnalysisId) {
        return selectFromNextGenDocument()
                .join(MISC_ANALYSIS_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(MISC_ANALYSIS).on(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(MISC_ANALYSIS.ID))
                .where(
                        MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId)
                                .and(MISC_ANALYSIS.ID.eq(miscAnalysisId))
                                .and(NEXTGEN_DOCUMENT.NAME.like(documentName))
                ).orderBy(NEXTGEN_DOCUMENT.NAME.desc())
                .fetchInto(NextgenDocument.class)
                .stream()
                .findFirst();
    }

    /**
     * Same name-pattern lookup for one unlinked entity, returning the document with the greatest
     * matching name or empty.
     */
    public Optional<NextgenDocument> getUnlinkedDocument(String documentName, Integer workspaceId, Integer entityId) {
        return selectFromNextGenDocument()
                .join(UNLINKED_ENTITY_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(UNLINKED_ENTITY).on(UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID.eq(UNLINKED_ENTITY.ID))
                .where(
                        UNLINKED_ENTITY.WORKSPACE_ID.eq(workspaceId)
                                .and(UNLINKED_ENTITY.ID.eq(entityId))
                                .and(NEXTGEN_DOCUMENT.NAME.like(documentName))
                ).orderBy(NEXTGEN_DOCUMENT.NAME.desc())
                .fetchInto(NextgenDocument.class)
                .stream()
                .findFirst();
    }

    /**
     * Lists the documents of one opportunity in the workspace as DTO rows. The inner join to the
     * type tables yields one row per document type, so a document with two types appears twice and
     * one with no type row is absent. Only documents whose newest queue entry is COMPLETED are
     * kept. Sorting lowercases the names and compares them under the C collation, which is byte
     * order and does not depend on the database locale.
     */
    public List<com.calvitra.nextgen.dto.NextgenDocument> findOpportunityDocumentByWorkspaceAndEntityTypeAndEntityId(Integer workspaceId, Integer entityId) {
        return selectFromNextGenDocumentFields()
                .join(OPPORTUNITY_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(OPPORTUNITY).on(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_SAM_GOV).on(OPPORTUNITY_DETAILS_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .leftJoin(OPPORTUNITY_DETAILS_MANUAL).on(OPPORTUNITY_DETAILS_MANUAL.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .join(NEXTGEN_DOCUMENT_TYPES).on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE).on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId)).and(OPPORTUNITY.ID.eq(entityId))
                .and(hasCompletedProcessingStatus())
                .orderBy(
                        DSL.lower(NEXTGEN_DOCUMENT.NAME).collate("C").asc(),
                        DSL.lower(DOCUMENT_TYPE.NAME).collate("C").asc()
                )
                .fetch()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    /**
     * Same listing shape for one contract: one row per document type, completed processing only,
     * ordered by lowercase document name and then type name.
     */
    public List<com.calvitra.nextgen.dto.NextgenDocument> findContractDocumentByWorkspaceAndContractId(Integer workspaceId, Integer id) {
        return selectFromNextGenDocumentFields()
                .join(CONTRACT_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(CONTRACT).on(CONTRACT_DOCS.CONTRACT_ID.eq(CONTRACT.ID))
                .join(NEXTGEN_DOCUMENT_TYPES).on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE).on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(CONTRACT.WORKSPACE_ID.eq(workspaceId)).and(CONTRACT.ID.eq(id))
                .and(hasCompletedProcessingStatus())
                .orderBy(
                        DSL.lower(NEXTGEN_DOCUMENT.NAME).collate("C").asc(),
                        DSL.lower(DOCUMENT_TYPE.NAME).collate("C").asc()
                )
                .fetch()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    /**
     * Same listing shape for one misc analysis, with the same row-per-type and completed-only
     * rules.
     */
    public List<com.calvitra.nextgen.dto.NextgenDocument> findMiscAnalysisDocumentsByWorkspaceAndMiscAnalysisId(Integer workspaceId, Integer miscAnalysisId) {
        return selectFromNextGenDocumentFields()
                .join(MISC_ANALYSIS_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(MISC_ANALYSIS).on(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(MISC_ANALYSIS.ID))
                .join(NEXTGEN_DOCUMENT_TYPES).on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE).on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId)).and(MISC_ANALYSIS.ID.eq(miscAnalysisId))
                .and(hasCompletedProcessingStatus())
                .orderBy(
                        DSL.lower(NEXTGEN_DOCUMENT.NAME).collate("C").asc(),
                        DSL.lower(DOCUMENT_TYPE.NAME).collate("C").asc()
                )
                .fetch()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    /**
     * Returns id, name, lock flag and the user in UPDATED_BY for every document linked to the
     * opportunity, with no processing-status filter and no type join, so each linked document
     * appears once per link row.
     */
    public List<NextgenDocumentLockSummary> findOpportunityDocumentLockSummaries(Integer workspaceId, Integer opportunityId) {
        return dslContext.select(
                        NEXTGEN_DOCUMENT.ID,
                        NEXTGEN_DOCUMENT.NAME,
                        NEXTGEN_DOCUMENT.LOCKED,
                        NEXTGEN_DOCUMENT.UPDATED_BY
                )
                .from(NEXTGEN_DOCUMENT)
                .join(OPPORTUNITY_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(OPPORTUNITY).on(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(OPPORTUNITY.ID.eq(opportunityId))
                .fetchInto(NextgenDocumentLockSummary.class);
    }

    /**
     * Misc analysis counterpart of the lock summary query, scoped by workspace and misc analysis
     * id.
     */
    public List<NextgenDocumentLockSummary> findMiscAnalysisDocumentLockSummaries(Integer workspaceId, Integer miscAnalysisId) {
        return dslContext.select(
                        NEXTGEN_DOCUMENT.ID,
                        NEXTGEN_DOCUMENT.NAME,
                        NEXTGEN_DOCUMENT.LOCKED,
                        NEXTGEN_DOCUMENT.UPDATED_BY
                )
                .from(NEXTGEN_DOCUMENT)
                .join(MISC_ANALYSIS_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(MISC_ANALYSIS).on(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(MISC_ANALYSIS.ID))
                .where(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(MISC_ANALYSIS.ID.eq(miscAnalysisId))
                .fetchInto(NextgenDocumentLockSummary.class);
    }

    /**
     * Maps document id to name for the given ids. Ids with no row or with a null name are simply
     * missing from the map.
     */
    public Map<Integer, String> findNamesByIds(Collection<Integer> documentIds) {
        // A null or empty input returns an immutable empty map and no query is run.
        if (documentIds == null || documentIds.isEmpty()) {
            return Map.of();
        }
        // fetchMap builds the result keyed by ID with NAME as the value.
        return dslContext.select(NEXTGEN_DOCUMENT.ID, NEXTGEN_DOCUMENT.NAME)
                .from(NEXTGEN_DOCUMENT)
                .where(NEXTGEN_DOCUMENT.ID.in(documentIds))
                .and(NEXTGEN_DOCUMENT.NAME.isNotNull())
                .fetchMap(NEXTGEN_DOCUMENT.ID, NEXTGEN_DOCUMENT.NAME);
    }

    /**
     * Lists the document ids linked to one entity of the given kind. Each branch joins the link
     * table to its parent so the workspace check applies, while the entity id is matched on the
     * link table's own foreign key. A null entityType makes the enum switch throw a
     * NullPointerException.
     */
    public List<Integer> findDocumentIdsByEntityIdAndType(int entityId, DocumentEntityType entityType, int workspaceId) {
        return switch (entityType) {
            // Opportunity links; the other branches repeat this pattern with their own link and
            // parent tables.
            case OPPORTUNITY -> dslContext.select(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID)
                    .from(OPPORTUNITY_DOCS)
                    .join(OPPORTUNITY).on(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                    .where(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(entityId))
                    .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                    .fetchInto(Integer.class);
            case PROPOSAL -> dslContext.select(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID)
                    .from(PROPOSAL_DOCS)
                    .join(PROPOSAL).on(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                    .where(PROPOSAL_DOCS.PROPOSAL_ID.eq(entityId))
                    .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                    .fetchInto(Integer.class);
            case MISC_ANALYSIS -> dslContext.select(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID)
                    .from(MISC_ANALYSIS_DOCS)
                    .join(MISC_ANALYSIS).on(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(MISC_ANALYSIS.ID))
                    .where(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(entityId))
                    .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                    .fetchInto(Integer.class);
            case CONTRACT -> dslContext.select(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID)
                    .from(CONTRACT_DOCS)
                    .join(CONTRACT).on(CONTRACT_DOCS.CONTRACT_ID.eq(CONTRACT.ID))
                    .where(CONTRACT_DOCS.CONTRACT_ID.eq(entityId))
                    .and(CONTRACT.WORKSPACE_ID.eq(workspaceId))
                    .fetchInto(Integer.class);
            case UNLINKED -> dslContext.select(UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID)
                    .from(UNLINKED_ENTITY_DOCS)
                    .join(UNLINKED_ENTITY).on(UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID.eq(UNLINKED_ENTITY.ID))
                    .where(UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID.eq(entityId))
                    .and(UNLINKED_ENTITY.WORKSPACE_ID.eq(workspaceId))
                    .fetchInto(Integer.class);
            // Any enum constant without a branch yields an empty list rather than an error.
            default -> List.of();
        };
    }

    /**
     * Instance shortcut that passes this repository's context to the static builder.
     */
    public Condition hasCompletedProcessingStatus() {
        return hasCompletedProcessingStatus(dslContext);
    }

    // True when the most recent queue entry of the document has finished processing.
    public static Condition hasCompletedProcessingStatus(DSLContext dslContext) {
        // Derived table latest_queue numbers each document's queue rows by descending queue id, so
        // rn = 1 marks the row with the highest id. If document 3 has queue rows 5 (COMPLETED) and
        // 9 (FAILED), row 9 gets rn 1 and the document fails the check even though an earlier
        // entry completed.
        var latest = dslContext
                .select(
                        DOCUMENT_QUEUE.NEXTGEN_DOCUMENT_ID,
                        DOCUMENT_QUEUE.PROCESSING_STATUS,
                        DSL.rowNumber().over(
                                DSL.partitionBy(DOCUMENT_QUEUE.NEXTGEN_DOCUMENT_ID)
                                        .orderBy(DOCUMENT_QUEUE.ID.desc())
                        ).as("rn")
                )
                .from(DOCUMENT_QUEUE)
                .asTable("latest_queue");

        // The EXISTS is correlated on NEXTGEN_DOCUMENT.ID, so the condition only works inside a
        // query that has NEXTGEN_DOCUMENT in its FROM clause. The inner columns are addressed as
        // plain SQL text, so renaming the latest_queue alias or the rn alias must be done in both
        // places. A document with no queue rows never passes.
        return DSL.exists(
                dslContext.select(DSL.one())
                        .from(latest)
                        .where(DSL.field("latest_queue.nextgen_document_id").eq(NEXTGEN_DOCUMENT.ID))
                        .and(DSL.field("latest_queue.processing_status").eq("COMPLETED"))
                        .and(DSL.field("latest_queue.rn").eq(1))
        );
    }

    /**
     * Lists every completed opportunity document in the workspace with the opportunity's id and
     * title as origin columns, one row per document type. It sorts only on lowercase name, so rows
     * whose names tie have no fixed relative order.
     */
    public List<com.calvitra.nextgen.dto.NextgenDocument> findAllOpportunityDocumentsByWorkspace(Integer workspaceId) {
        return selectFromNextGenDocumentFieldsWithOriginInfo(OPPORTUNITY.ID, OPPORTUNITY.TITLE)
                .join(OPPORTUNITY_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(OPPORTUNITY).on(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .join(NEXTGEN_DOCUMENT_TYPES).on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE).on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(hasCompletedProcessingStatus())
                .orderBy(DSL.lower(NEXTGEN_DOCUMENT.NAME).collate("C").asc())
                .fetch()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    /**
     * Contract counterpart: origin columns come from the contract id and name, and the same
     * completed-only and row-per-type rules apply.
     */
    public List<com.calvitra.nextgen.dto.NextgenDocument> findAllContractDocumentsByWorkspace(Integer workspaceId) {
        return selectFromNextGenDocumentFieldsWithOriginInfo(CONTRACT.ID, CONTRACT.NAME)
                .join(CONTRACT_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(CONTRACT).on(CONTRACT_DOCS.CONTRACT_ID.eq(CONTRACT.ID))
                .join(NEXTGEN_DOCUMENT_TYPES).on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE).on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(hasCompletedProcessingStatus())
                .orderBy(DSL.lower(NEXTGEN_DOCUMENT.NAME).collate("C").asc())
                .fetch()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    /**
     * Misc analysis counterpart of the workspace-wide listing, with origin columns from the
     * analysis id and name.
     */
    public List<com.calvitra.nextgen.dto.NextgenDocument> findAllMiscAnalysisDocumentsByWorkspace(Integer workspaceId) {
        return selectFromNextGenDocumentFieldsWithOriginInfo(MISC_ANALYSIS.ID, MISC_ANALYSIS.NAME)
                .join(MISC_ANALYSIS_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(MISC_ANALYSIS).on(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(MISC_ANALYSIS.ID))
                .join(NEXTGEN_DOCUMENT_TYPES).on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE).on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(hasCompletedProcessingStatus())
                .orderBy(DSL.lower(NEXTGEN_DOCUMENT.NAME).collate("C").asc())
                .fetch()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    /**
     * Returns one page of documents from across the workspace. Four branches (opportunity,
     * proposal, contract, misc analysis) share the same column list and are combined with UNION
     * ALL, and the search filter, sort and paging then run over that combined table. Documents
     * linked only to an unlinked entity are not among the branches.
     */
    public List<com.calvitra.nextgen.dto.NextgenDocument> findWorkspaceDocumentsPageable(Integer workspaceId,
                                                                String search,
                                                                int pageNumber,
                                                                int pageSize,
                                                                String sortColumn,
                                                                String sortOrder,
                                                                EntityTypeEnum entityType,
                                                                Integer entityId) {
        // Unknown or null sort columns fall back to name, since the value is later used as an
        // identifier.
        String resolvedSort = WORKSPACE_SORT_COLUMNS.contains(sortColumn) ? sortColumn : DEFAULT_SORT_COLUMN;
        // Any value other than DESC, in any letter case and including null, sorts ascending.
        boolean descending = "DESC".equalsIgnoreCase(sortOrder);
        // With pageSize 0 or negative the page holds DEFAULT_PAGE_SIZE rows, that is 50.
        int effectivePageSize = pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE;

        // Each branch passes a literal origin label that ends up in the origin column, which is
        // what the location-type ranking tests later.
        var opportunityBranch = workspaceBranchFields("OPPORTUNITY", OPPORTUNITY.ID, OPPORTUNITY.TITLE)
                .join(OPPORTUNITY_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(OPPORTUNITY).on(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                .join(NEXTGEN_DOCUMENT_TYPES).on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE).on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .and(hasCompletedProcessingStatus());

        var proposalBranch = workspaceBranchFields("PROPOSAL", PROPOSAL.ID, PROPOSAL.TITLE)
                .join(PROPOSAL_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(PROPOSAL).on(PROPOSAL_DOCS.PROPOSAL_ID.eq(PROPOSAL.ID))
                .join(NEXTGEN_DOCUMENT_TYPES).on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE).on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                .and(hasCompletedProcessingStatus());

        var contractBranch = workspaceBranchFields("CONTRACT", CONTRACT.ID, CONTRACT.NAME)
                .join(CONTRACT_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(CONTRACT).on(CONTRACT_DOCS.CONTRACT_ID.eq(CONTRACT.ID))
                .join(NEXTGEN_DOCUMENT_TYPES).on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE).on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(CONTRACT.WORKSPACE_ID.eq(workspaceId))
                .and(hasCompletedProcessingStatus());

        var miscBranch = workspaceBranchFields("MISC_ANALYSIS", MISC_ANALYSIS.ID, MISC_ANALYSIS.NAME)
                .join(MISC_ANALYSIS_DOCS).on(NEXTGEN_DOCUMENT.ID.eq(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID))
                .join(MISC_ANALYSIS).on(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(MISC_ANALYSIS.ID))
                .join(NEXTGEN_DOCUMENT_TYPES).on(NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(DOCUMENT_TYPE).on(DOCUMENT_TYPE.ID.eq(NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID))
                .where(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(hasCompletedProcessingStatus());

        // UNION ALL keeps duplicates, so a document linked to both an opportunity and a proposal,
        // or carrying several types, appears as several rows. The alias workspace_docs lets the
        // outer query refer to columns by their unqualified names.
        var union = opportunityBranch
                .unionAll(proposalBranch)
                .unionAll(contractBranch)
                .unionAll(miscBranch)
                .asTable("workspace_docs");

        // Builds a lowercase, C-collated sort on the chosen column of the derived table; when
        // locationType is chosen this simple sort is not used, because no column has that name.
        Field<String> resolvedSortField = DSL.lower(DSL.field(DSL.name(resolvedSort), String.class)).collate("C");
        SortField<?> simpleSort = descending ? resolvedSortField.desc() : resolvedSortField.asc();
        // For locationType the ordering is a computed rank followed by origin name and document
        // name; otherwise it is the single column chosen above.
        List<SortField<?>> orderByFields = LOCATION_TYPE_SORT.equals(resolvedSort)
                ? buildLocationTypeSortFields(descending, entityType, entityId)
                : List.of(simpleSort);

        // A blank or null search adds no filter; otherwise the name must contain the text in any
        // letter case, built as %text% for a LIKE match.
        var searchCondition = (search != null && !search.isBlank())
                ? DSL.field(DSL.name(DEFAULT_SORT_COLUMN), String.class)
                .likeIgnoreCase("%" + search + "%")
                : DSL.noCondition();

        // Filtering, ordering and paging all run on the combined table, so one page can mix
        // origins. The offset is computed as a long, so pageNumber times size cannot overflow int;
        // pageNumber 2 with size 50 skips 100 rows and returns rows 101 to 150.
        return dslContext
                .select()
                .from(union)
                .where(searchCondition)
                .orderBy(orderByFields)
                .limit(effectivePageSize)
                .offset((long) pageNumber * effectivePageSize)
                .fetchInto(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    // Ranks documents of the given entity (and, for a proposal, its linked opportunity) first, then by origin type.
    private List<SortField<?>> buildLocationTypeSortFields(boolean descending, EntityTypeEnum entityType, Integer entityId) {
        // Both fields refer by unqualified name to columns of the workspace_docs union, so this
        // ordering is only valid over that table.
        var originField = DSL.field(DSL.name(ORIGIN_ALIAS), String.class);
        var originIdField = DSL.field(DSL.name("originId"), Integer.class);
        Field<Integer> rankField;
        // With no entity context the rank only follows origin kind: opportunity 1, proposal 2,
        // contract 3, misc analysis 4, anything else 5.
        if (entityType == null || entityId == null) {
            rankField = DSL.when(originField.eq("OPPORTUNITY"), 1)
                    .when(originField.eq("PROPOSAL"), 2)
                    .when(originField.eq("CONTRACT"), 3)
                    .when(originField.eq("MISC_ANALYSIS"), 4)
                    .otherwise(5);
        } else if (EntityTypeEnum.PROPOSAL.equals(entityType)) {
            // Scalar subquery for the proposal's opportunity id; if the proposal row does not
            // exist it yields null, the equality is then never true, and only the proposal clause
            // can give rank 1.
            var linkedOppId = dslContext.select(PROPOSAL.OPPORTUNITY_ID)
                    .from(PROPOSAL)
                    .where(PROPOSAL.ID.eq(entityId))
                    .<Integer>asField();
            // For proposal 7 linked to opportunity 3, rows from proposal 7 and from opportunity 3
            // rank 1, other opportunities 2, other proposals 3, contracts 4, misc analyses 5.
            rankField = DSL.when(
                            originField.eq("PROPOSAL").and(originIdField.eq(entityId))
                                    .or(originField.eq("OPPORTUNITY").and(originIdField.eq(linkedOppId))),
                            1)
                    .when(originField.eq("OPPORTUNITY"), 2)
                    .when(originField.eq("PROPOSAL"), 3)
                    .when(originField.eq("CONTRACT"), 4)
                    .when(originField.eq("MISC_ANALYSIS"), 5)
                    .otherwise(6);
        } else {
            // For other entity types the rank-1 test compares the enum constant's name with the
            // branch label, so a row ranks 1 only when that name equals one of the labels and the
            // origin id matches.
            rankField = DSL.when(
                            originField.eq(entityType.name()).and(originIdField.eq(entityId)),
                            1)
                    .when(originField.eq("OPPORTUNITY"), 2)
                    .when(originField.eq("PROPOSAL"), 3)
                    .when(originField.eq("CONTRACT"), 4)
                    .when(originField.eq("MISC_ANALYSIS"), 5)
                    .otherwise(6);
        }
        // Descending order reverses only the rank; the origin-name and document-name tiebreakers
        // always stay ascending.
        SortField<?> rankSort = descending ? rankField.desc() : rankField.asc();
        SortField<String> originNameSort = DSL.lower(DSL.field(DSL.name(ORIGIN_NAME_ALIAS), String.class)).collate("C").asc();
        SortField<String> docNameSort = DSL.lower(DSL.field(DSL.name(DEFAULT_SORT_COLUMN), String.class)).collate("C").asc();
        return List.of(rankSort, originNameSort, docNameSort);
    }

    /**
     * Column list shared by the four union branches. UNION ALL pairs columns by position, so the
     * order and types here must stay identical for every branch. The origin label is bound as a
     * constant value.
     */
    private SelectJoinStep<Record> workspaceBranchFields(
            String originLabel,
            Field<Integer> entityIdField,
            Field<String> entityNameField) {
        // DOCUMENT_TYPE and the entity fields appear in the select but not in FROM, so every
        // caller must join those tables before the query runs.
        return dslContext.select(List.of(
                        NEXTGEN_DOCUMENT.ID,
                        NEXTGEN_DOCUMENT.NAME,
                        DOCUMENT_TYPE.NAME.as("type"),
                        DSL.field(TO_CHAR_DATE_FORMAT, String.class, NEXTGEN_DOCUMENT.CREATION_DATE).as(UPLOAD_DATE_ALIAS),
                        NEXTGEN_DOCUMENT.CREATED_BY.as(UPLOADED_BY_ALIAS),
                        NEXTGEN_DOCUMENT.SOURCE,
                        NEXTGEN_DOCUMENT.WORD_COUNT,
                        DSL.field(OCTET_LENGTH_TEMPLATE, Long.class, NEXTGEN_DOCUMENT.CONTENT).as(FILE_SIZE_ALIAS),
                        entityIdField.as("originId"),
                        entityNameField.as(ORIGIN_NAME_ALIAS),
                        DSL.val(originLabel).as(ORIGIN_ALIAS)
                ))
                .from(NEXTGEN_DOCUMENT);
    }

    /**
     * DTO column list without origin information. It references DOCUMENT_TYPE.NAME, so callers
     * must join the type tables, which every listing method here does.
     */
    private SelectJoinStep<?> selectFromNextGenDocumentFields() {
        return dslContext
                .select(
                        NEXTGEN_DOCUMENT.ID,
                        NEXTGEN_DOCUMENT.NAME,
                        DOCUMENT_TYPE.NAME.as("type"),
                        DSL.field(TO_CHAR_DATE_FORMAT, String.class, NEXTGEN_DOCUMENT.CREATION_DATE).as(UPLOAD_DATE_ALIAS),
                        NEXTGEN_DOCUMENT.CREATED_BY.as(UPLOADED_BY_ALIAS),
                        NEXTGEN_DOCUMENT.SOURCE,
                        NEXTGEN_DOCUMENT.WORD_COUNT,
                        DSL.field(OCTET_LENGTH_TEMPLATE, Long.class, NEXTGEN_DOCUMENT.CONTENT).as(FILE_SIZE_ALIAS)
                )
                .from(NEXTGEN_DOCUMENT);
    }

    /**
     * Same column list as above plus the origin id and name taken from the fields passed in; the
     * caller must join the table those fields belong to.
     */
    private SelectJoinStep<?> selectFromNextGenDocumentFieldsWithOriginInfo(
            Field<Integer> entityIdField,
            Field<String> entityNameField) {
        return dslContext
                .select(
                        NEXTGEN_DOCUMENT.ID,
                        NEXTGEN_DOCUMENT.NAME,
                        DOCUMENT_TYPE.NAME.as("type"),
                        DSL.field(TO_CHAR_DATE_FORMAT, String.class, NEXTGEN_DOCUMENT.CREATION_DATE).as(UPLOAD_DATE_ALIAS),
                        NEXTGEN_DOCUMENT.CREATED_BY.as(UPLOADED_BY_ALIAS),
                        NEXTGEN_DOCUMENT.SOURCE,
                        NEXTGEN_DOCUMENT.WORD_COUNT,
                        DSL.field(OCTET_LENGTH_TEMPLATE, Long.class, NEXTGEN_DOCUMENT.CONTENT).as(FILE_SIZE_ALIAS),
                        entityIdField.as("originId"),
                        entityNameField.as(ORIGIN_NAME_ALIAS)
                )
                .from(NEXTGEN_DOCUMENT);
    }

    /**
     * Inserts a new unlocked document and returns the stored row. The source enum is stored by
     * name and the file type by toString, so lookups by file type must use the same toString text.
     * A null source or fileType throws a NullPointerException before any SQL is sent.
     */
    public NextgenDocument createSaveNewNextgenDocument(String username, String name, byte[] content, FileSourceEnum source, FileTypeUtils.DocType fileType) {
        // Every column except CONTENT is collected for the RETURNING clause, so the uploaded bytes
        // are not sent back from the database.
        var allFieldsWithoutContent = Arrays.stream(NEXTGEN_DOCUMENT.fields())
                .filter(f -> !NEXTGEN_DOCUMENT.CONTENT.equals(f))
                .toArray(Field[]::new);
        return dslContext.insertInto(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.NAME, name)
                .set(NEXTGEN_DOCUMENT.CONTENT, content)
                .set(NEXTGEN_DOCUMENT.SOURCE, source.name())
                .set(NEXTGEN_DOCUMENT.CREATED_BY, username)
                .set(NEXTGEN_DOCUMENT.FILE_TYPE, fileType.toString())
                .set(NEXTGEN_DOCUMENT.LOCKED, false)
                .returning(allFieldsWithoutContent)
                .fetchOne()
                .into(NextgenDocument.class);
    }

    /**
     * Returns the number of deleted rows, 0 when no row has the id; there is no workspace check.
     */
    public int deleteNextgenDocument(Integer id) {
        return dslContext.deleteFrom(NEXTGEN_DOCUMENT)
                .where(NEXTGEN_DOCUMENT.ID.eq(id))
                .execute();
    }

    /**
     * Deletes only when the document is linked to an opportunity in the given workspace; the IN
     * subquery carries both the id and workspace tests, and a mismatch returns 0 without deleting.
     */
    public int deleteOpportunityNextgenDocumentByIdAndWorkspaceId(Integer id, int workspaceId) {
        return dslContext.deleteFrom(NEXTGEN_DOCUMENT)
                .where(NEXTGEN_DOCUMENT.ID.eq(id))
                .and(NEXTGEN_DOCUMENT.ID.in(
                        dslContext.select(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID)
                                .from(OPPORTUNITY_DOCS)
                                .join(OPPORTUNITY).on(OPPORTUNITY_DOCS.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
                                .where(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                                .and(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(id))
                ))
                .execute();
    }

    /**
     * Lists one opportunity's documents of a given file type, compared against the same toString
     * text that the insert stores, ordered by id and with no processing-status filter.
     */
    public List<com.calvitra.nextgen.dto.NextgenDocument> getDocumentsByEntityAndType(int workspaceId, int entityId, FileTypeUtils.DocType fileType) {
        return selectFromNextGenDocument()
                .join(OPPORTUNITY_DOCS).on(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                .where(OPPORTUNITY.ID.eq(entityId))
                .and(NEXTGEN_DOCUMENT.FILE_TYPE.eq(fileType.toString()))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .orderBy(NEXTGEN_DOCUMENT.ID)
                .fetchInto(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    /**
     * Excludes Excel documents with <>, and under SQL null rules rows whose FILE_TYPE is null are
     * excluded as well.
     */
    public List<com.calvitra.nextgen.dto.NextgenDocument> getDocumentsByEntityAndNotExcel(int workspaceId, int entityId) {
        return selectFromNextGenDocument()
                .join(OPPORTUNITY_DOCS).on(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                .where(OPPORTUNITY.ID.eq(entityId))
                .and(NEXTGEN_DOCUMENT.FILE_TYPE.ne(FileTypeUtils.DocType.Excel.toString()))
                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                .orderBy(NEXTGEN_DOCUMENT.ID)
                .fetchInto(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    /**
     * Renames a document and returns every column, content included. When no row matches, fetchOne
     * returns null and the following into call throws a NullPointerException.
     */
    public NextgenDocument updateName(Integer id, String name) {
        return dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.NAME, name)
                .where(NEXTGEN_DOCUMENT.ID.eq(id))
                .returningResult(NEXTGEN_DOCUMENT.asterisk())
                .fetchOne()
                .into(NextgenDocument.class);
    }

    /**
     * Replaces both name and bytes in one statement and returns the full row, with the same null
     * result on an unknown id.
     */
    public NextgenDocument updateNameAndContent(Integer id, String name, byte[] content) {
        return dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.NAME, name)
                .set(NEXTGEN_DOCUMENT.CONTENT, content)
                .where(NEXTGEN_DOCUMENT.ID.eq(id))
                .returningResult(NEXTGEN_DOCUMENT.asterisk())
                .fetchOne()
                .into(NextgenDocument.class);
    }

    /**
     * Records who converted the document and when; an unknown id updates nothing and is not
     * reported.
     */
    public void markConvertedToVtEditor(Integer id, String username, OffsetDateTime convertedAt) {
        dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.CONVERTED_TO_VT_EDITOR_AT, convertedAt)
                .set(NEXTGEN_DOCUMENT.CONVERTED_TO_VT_EDITOR_BY, username)
                .where(NEXTGEN_DOCUMENT.ID.eq(id))
                .execute();
    }

    /**
     * Copies the five stats fields from the given object, so any null among them overwrites the
     * stored value with null. The row is found by the object's id, and the full updated row is
     * returned.
     */
    public NextgenDocument updateDocumentStats(NextgenDocument nextgenDocument) {
        return dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.LANGUAGE_DETECTED, nextgenDocument.getLanguageDetected())
                .set(NEXTGEN_DOCUMENT.ANALYSIS, nextgenDocument.getAnalysis())
                .set(NEXTGEN_DOCUMENT.WORD_COUNT, nextgenDocument.getWordCount())
                .set(NEXTGEN_DOCUMENT.PARAGRAPH_COUNT, nextgenDocument.getParagraphCount())
                .set(NEXTGEN_DOCUMENT.READABILITY_HASH, nextgenDocument.getReadabilityHash())
                .where(NEXTGEN_DOCUMENT.ID.eq(nextgenDocument.getId()))
                .returningResult(NEXTGEN_DOCUMENT.asterisk())
                .fetchOne()
                .into(NextgenDocument.class);
    }

    /**
     * Content is not loaded; the result is empty when no row has the id.
     */
    public Optional<NextgenDocument> findById(Integer docId) {
        return Optional.ofNullable(
                selectFromNextGenDocument().where(NEXTGEN_DOCUMENT.ID.eq(docId)).fetchOneInto(NextgenDocument.class));
    }

    /**
     * Returns the document, without content, only if it is linked through any of the five link
     * tables to an entity in the workspace; it returns null, not an Optional, when absent or when
     * the document belongs to another workspace.
     */
    public NextgenDocument findByIdAndWorkspace(Integer docId, Integer workspaceId) {
        return selectFromNextGenDocument().where(NEXTGEN_DOCUMENT.ID.eq(docId))
                .and(DSL.or(
                        DSL.exists(
                                dslContext.selectOne().from(OPPORTUNITY_DOCS)
                                        .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                                        .where(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(docId))
                                        .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                        ),
                        DSL.exists(
                                dslContext.selectOne().from(CONTRACT_DOCS)
                                        .join(CONTRACT).on(CONTRACT.ID.eq(CONTRACT_DOCS.CONTRACT_ID))
                                        .where(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID.eq(docId))
                                        .and(CONTRACT.WORKSPACE_ID.eq(workspaceId))
                        ),
                        DSL.exists(
                                dslContext.selectOne().from(PROPOSAL_DOCS)
                                        .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                                        .where(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(docId))
                                        .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                        ),
                        DSL.exists(
                                dslContext.selectOne().from(MISC_ANALYSIS_DOCS)
                                        .join(MISC_ANALYSIS).on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID))
                                        .where(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(docId))
                                        .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                        ),
                        DSL.exists(
                                dslContext.selectOne().from(UNLINKED_ENTITY_DOCS)
                                        .join(UNLINKED_ENTITY).on(UNLINKED_ENTITY.ID.eq(UNLINKED_ENTITY_DOCS.UNLINKED_ENTITY_ID))
                                        .where(UNLINKED_ENTITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(docId))
                                        .and(UNLINKED_ENTITY.WORKSPACE_ID.eq(workspaceId))
                        )
                )).fetchOneInto(NextgenDocument.class);
    }

    /**
     * Turns an empty lookup into a checked SQLException carrying the not-found message.
     */
    public NextgenDocument fetchNextgenDocument(Integer nextgenDocumentId) throws SQLException {
        return findById(nextgenDocumentId).orElseThrow(() -> new SQLException(DOCUMENT_NOT_FOUND_MESSAGE + nextgenDocumentId));
    }

    /**
     * Workspace-scoped form: a document outside the workspace fails with the same not-found
     * message as a missing one.
     */
    public NextgenDocument fetchNextgenDocument(Integer workspaceId, Integer nextgenDocumentId) throws SQLException {
        NextgenDocument document = findByIdAndWorkspace(nextgenDocumentId, workspaceId);
        if (document == null) {
            throw new SQLException(DOCUMENT_NOT_FOUND_MESSAGE + nextgenDocumentId);
        }
        return document;
    }

    /**
     * Unlike findByIdAndWorkspace, this selects the whole record including content, and it checks
     * only four link kinds, so a document linked solely to an unlinked entity is not found here.
     */
    public Optional<com.calvitra.nextgen.dto.NextgenDocument> findDocumentInWorkspace(Integer workspaceId, Integer documentId) {
        NextgenDocumentRecord nextgenDocumentRecord = dslContext
                .selectFrom(NEXTGEN_DOCUMENT)
                .where(NEXTGEN_DOCUMENT.ID.eq(documentId))
                .and(DSL.or(
                        DSL.exists(
                                dslContext.selectOne()
                                        .from(OPPORTUNITY_DOCS)
                                        .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                                        .where(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId))
                                        .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
                        ),
                        DSL.exists(
                                dslContext.selectOne()
                                        .from(PROPOSAL_DOCS)
                                        .join(PROPOSAL).on(PROPOSAL.ID.eq(PROPOSAL_DOCS.PROPOSAL_ID))
                                        .where(PROPOSAL_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId))
                                        .and(PROPOSAL.WORKSPACE_ID.eq(workspaceId))
                        ),
                        DSL.exists(
                                dslContext.selectOne()
                                        .from(CONTRACT_DOCS)
                                        .join(CONTRACT).on(CONTRACT.ID.eq(CONTRACT_DOCS.CONTRACT_ID))
                                        .where(CONTRACT_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId))
                                        .and(CONTRACT.WORKSPACE_ID.eq(workspaceId))
                        ),
                        DSL.exists(
                                dslContext.selectOne()
                                        .from(MISC_ANALYSIS_DOCS)
                                        .join(MISC_ANALYSIS).on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID))
                                        .where(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId))
                                        .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                        )
                ))
                .fetchOne();

        // A missing record becomes an empty Optional; otherwise the record is mapped into the DTO.
        return Optional.ofNullable(nextgenDocumentRecord)
                .map(r -> r.into(com.calvitra.nextgen.dto.NextgenDocument.class));
    }

    /**
     * DTO lookup without content that throws the checked not-found exception instead of returning
     * empty.
     */
    public com.calvitra.nextgen.dto.NextgenDocument fetchNextgenDocumentAsDto(Integer nextgenDocumentId) throws SQLException {
        return selectFromNextGenDocument().where(NEXTGEN_DOCUMENT.ID.eq(nextgenDocumentId))
                .fetchInto(com.calvitra.nextgen.dto.NextgenDocument.class).stream().findFirst()
                .orElseThrow(() -> new SQLException(DOCUMENT_NOT_FOUND_MESSAGE + nextgenDocumentId));
    }

    /**
     * The stats text is stored in a JSONB column, so the database rejects text that is not valid
     * JSON.
     */
    public void updateDocumentAnalysis(int id, String stats, int wordCount) {
        dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.ANALYSIS, JSONB.valueOf(stats))
                .set(NEXTGEN_DOCUMENT.WORD_COUNT, wordCount)
                .where(NEXTGEN_DOCUMENT.ID.equal(id))
                .execute();
    }

    /**
     * Locking stamps the user and the server's local current time; unlocking clears both back to
     * null. The update applies only when the document is linked to an opportunity in the
     * workspace; otherwise no row returns and the into call on a null result throws.
     */
    public com.calvitra.nextgen.dto.NextgenDocument updateOpportunityDocumentLock(Integer documentId, boolean locked, String userName, Integer workspaceId) {
        return dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.LOCKED, locked)
                .set(NEXTGEN_DOCUMENT.UPDATED_BY, locked ? userName : null)
                .set(NEXTGEN_DOCUMENT.LAST_UPDATED, locked ? LocalDateTime.now() : null)
                .where(NEXTGEN_DOCUMENT.ID.eq(documentId))
                .andExists(dslContext.selectOne()
                        .from(OPPORTUNITY_DOCS)
                        .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                        .where(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId)
                                .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId)))
                )
                .returningResult(NEXTGEN_DOCUMENT.asterisk())
                .fetchOne()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    /**
     * Changes every opportunity-linked document whose UPDATED_BY equals the given user, across all
     * workspaces, and returns the count. Unlocking clears UPDATED_BY, so those rows no longer
     * match a later call for the same user.
     */
    public int updateAllOpportunityDocumentLocks(String lockedBy, boolean locked) {
        return dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.LOCKED, locked)
                .set(NEXTGEN_DOCUMENT.UPDATED_BY, locked ? lockedBy : null)
                .set(NEXTGEN_DOCUMENT.LAST_UPDATED, locked ? LocalDateTime.now() : null)
                .where(NEXTGEN_DOCUMENT.UPDATED_BY.eq(lockedBy))
                .and(DSL.exists(
                        dslContext.selectOne()
                                .from(OPPORTUNITY_DOCS)
                                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                                .where(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                ))
                .execute();
    }

    /**
     * Clears the lock, user and timestamp on every locked opportunity-linked document in all
     * workspaces; documents linked only to other entity kinds keep their locks.
     */
    public void resetAllOpportunityDocumentLocks() {
        dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.LOCKED, false)
                .set(NEXTGEN_DOCUMENT.UPDATED_BY, (String) null)
                .set(NEXTGEN_DOCUMENT.LAST_UPDATED, (LocalDateTime) null)
                .where(NEXTGEN_DOCUMENT.LOCKED.eq(true))
                .and(DSL.exists(
                        dslContext.selectOne()
                                .from(OPPORTUNITY_DOCS)
                                .join(OPPORTUNITY).on(OPPORTUNITY.ID.eq(OPPORTUNITY_DOCS.OPPORTUNITY_ID))
                                .where(OPPORTUNITY_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                ))
                .execute();
    }

    /**
     * Misc analysis counterpart of the single-document lock update, with the same null-result
     * behaviour when the workspace link is missing.
     */
    public com.calvitra.nextgen.dto.NextgenDocument updateMiscAnalysisDocumentLock(Integer documentId, boolean locked, String userName, Integer workspaceId) {
        return dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.LOCKED, locked)
                .set(NEXTGEN_DOCUMENT.UPDATED_BY, locked ? userName : null)
                .set(NEXTGEN_DOCUMENT.LAST_UPDATED, locked ? LocalDateTime.now() : null)
                .where(NEXTGEN_DOCUMENT.ID.eq(documentId))
                .andExists(dslContext.selectOne()
                        .from(MISC_ANALYSIS_DOCS)
                        .join(MISC_ANALYSIS).on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID))
                        .where(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(documentId)
                                .and(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId)))
                )
                .returningResult(NEXTGEN_DOCUMENT.asterisk())
                .fetchOne()
                .into(com.calvitra.nextgen.dto.NextgenDocument.class);
    }

    /**
     * Misc analysis counterpart of the per-user bulk lock change; it is also not limited to one
     * workspace.
     */
    public int updateAllMiscAnalysisDocumentLocks(String lockedBy, boolean locked) {
        return dslContext.update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.LOCKED, locked)
                .set(NEXTGEN_DOCUMENT.UPDATED_BY, locked ? lockedBy : null)
                .set(NEXTGEN_DOCUMENT.LAST_UPDATED, locked ? LocalDateTime.now() : null)
                .where(NEXTGEN_DOCUMENT.UPDATED_BY.eq(lockedBy))
                .and(DSL.exists(
                        dslContext.selectOne()
                                .from(MISC_ANALYSIS_DOCS)
                                .join(MISC_ANALYSIS).on(MISC_ANALYSIS.ID.eq(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID))
                                .where(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(NEXTGEN_DOCUMENT.ID))
                ))
                .execute();
    }

    /**
     * Deletes only when the document is linked to a misc analysis in the workspace; returns 0
     * otherwise.
     */
    public int deleteMiscAnalysisNextgenDocumentByIdAndWorkspaceId(Integer id, int workspaceId) {
        return dslContext.deleteFrom(NEXTGEN_DOCUMENT)
                .where(NEXTGEN_DOCUMENT.ID.eq(id))
                .and(NEXTGEN_DOCUMENT.ID.in(
                        dslContext.select(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID)
                                .from(MISC_ANALYSIS_DOCS)
                                .join(MISC_ANALYSIS).on(MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(MISC_ANALYSIS.ID))
                                .where(MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                                .and(MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(id))
                ))
                .execute();
    }

    /**
     * True when at least one shredding report row references the document.
     */
    public boolean hasShreddingReports(Integer documentId) {
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(SHREDDING_REPORT)
                        .where(SHREDDING_REPORT.NEXTGEN_DOCUMENT_ID.eq(documentId))
        );
    }

    /**
     * False both when no row has the id and when the row's content is null, so callers cannot tell
     * the two cases apart.
     */
    public boolean hasContent(Integer id) {
        return dslContext.fetchExists(
                dslContext.selectOne()
                        .from(NEXTGEN_DOCUMENT)
                        .where(NEXTGEN_DOCUMENT.ID.eq(id))
                        .and(NEXTGEN_DOCUMENT.CONTENT.isNotNull())
        );
    }

    // Uses the generated SQL with plain JDBC so the content is streamed instead of loaded into memory.
    public void streamDocumentContentFromFile(Integer docId, File sourceFile) {
        // This jOOQ update is built only to render its SQL text with placeholders. The null
        // content value keeps a placeholder in the SET clause, so the first parameter is the
        // content and the second is the id.
        var query = dslContext
                .update(NEXTGEN_DOCUMENT)
                .set(NEXTGEN_DOCUMENT.CONTENT, (byte[]) null)
                .where(NEXTGEN_DOCUMENT.ID.eq(docId));
        // Runs the lambda on a JDBC connection obtained from the jOOQ context, which lets the
        // driver read the file as a stream.
        dslContext.connection(conn -> {
            // try-with-resources closes both the statement and the file stream, whether the update
            // succeeds or throws.
            try (PreparedStatement ps = conn.prepareStatement(query.getSQL());
                 var in = new FileInputStream(sourceFile)) {
                // The length passed is the file's size in bytes, read as a long, telling the
                // driver how many bytes to take from the stream.
                ps.setBinaryStream(1, in, sourceFile.length());
                ps.setObject(2, docId);
                int updated = ps.executeUpdate();
                // Zero updated rows means the id did not exist, which is reported with the
                // not-found message.
                if (updated == 0) {
                    throw new SQLException(DOCUMENT_NOT_FOUND_MESSAGE + docId);
                }
            }
        });
    }

    /**
     * Copies a document's stored bytes into a file through plain JDBC. Bind values are taken from
     * the jOOQ query in their own order, so the placeholder positions never need to be hard-coded.
     */
    public void streamDocumentContentToFile(Integer docId, File targetFile) {
        SelectConditionStep<Record1<byte[]>> queryDocumentContent = dslContext
                .select(NEXTGEN_DOCUMENT.CONTENT)
                .from(NEXTGEN_DOCUMENT)
                .where(NEXTGEN_DOCUMENT.ID.eq(docId));
        dslContext.connection(conn -> {
            try (PreparedStatement ps = conn.prepareStatement(queryDocumentContent.getSQL())) {
                // JDBC parameter positions start at 1.
                int index = 1;
                for (var value : queryDocumentContent.getBindValues()) {
                    ps.setObject(index++, value);
                }
                try (ResultSet rs = ps.executeQuery()) {
                    // No row at all means the id is unknown.
                    if (!rs.next()) {
                        throw new SQLException(DOCUMENT_NOT_FOUND_MESSAGE + docId);
                    }
                    // getBinaryStream returns null when the column is SQL NULL, which is reported
                    // as a separate no-content error.
                    try (var in = rs.getBinaryStream(1)) {
                        if (in == null) {
                            throw new SQLException("NextgenDocument has no content, id " + docId);
                        }
                        // FileOutputStream creates or truncates the target file, so a failure
                        // partway through leaves whatever bytes were already written.
                        try (var out = new FileOutputStream(targetFile)) {
                            byte[] buffer = new byte[STREAM_BUFFER_16KB];
                            int len;
                            // read returns -1 at the end of the stream, and only len bytes are
                            // written because the last read may fill just part of the buffer;
                            // 40000 bytes arrive as 16384, 16384 and 7232.
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Base select for most lookups: all document columns except CONTENT, so large contents are not
     * loaded. Callers that need the bytes use the streaming methods or the updates that return
     * every column.
     */
    private SelectJoinStep<?> selectFromNextGenDocument() {
        // The except clause on the asterisk renders as an explicit column list without the content
        // column.
        SelectFieldOrAsterisk fieldsToSelect = NEXTGEN_DOCUMENT.asterisk().except(NEXTGEN_DOCUMENT.CONTENT);
        return dslContext
                .select(fieldsToSelect)
                .from(NEXTGEN_DOCUMENT);
    }

}
