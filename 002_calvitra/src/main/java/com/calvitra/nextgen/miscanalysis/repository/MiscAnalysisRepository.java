/*
 * Stores and reads misc analysis records with jOOQ, and every query except the insert filters on
 * the workspace id it is given. Deletion is soft: rows are flagged as deleted and stay in the
 * table, and the read, rename and existence queries skip flagged rows. An analysis counts as
 * archived while its archived timestamp is non-null. The archive and unarchive updates only match
 * rows in the opposite state, so they run only once per state change. The list and summary queries
 * add correlated subqueries to each analysis row that count related documents, reports, alignments
 * and outlines. The list query also takes a sort column and direction chosen by a private helper
 * at the end of the class.
 */
package com.calvitra.nextgen.miscanalysis.repository;

import com.calvitra.documentstore.db.enums.TaOwnerType;
import com.calvitra.documentstore.db.tables.DocumentType;
import com.calvitra.documentstore.db.tables.MiscAnalysisAcronym;
import com.calvitra.documentstore.db.tables.MiscAnalysisAmendment;
import com.calvitra.documentstore.db.tables.MiscAnalysisArchiveStatuses;
import com.calvitra.documentstore.db.tables.MiscAnalysisDocs;
import com.calvitra.documentstore.db.tables.MiscAnalysisShredding;
import com.calvitra.documentstore.db.tables.NextgenDocumentTypes;
import com.calvitra.documentstore.db.tables.ProposalOutline;
import com.calvitra.documentstore.db.tables.TaAnalyses;
import com.calvitra.documentstore.db.tables.TaAnalysisStatus;
import com.calvitra.documentstore.db.tables.pojos.MiscAnalysis;
import com.calvitra.nextgen.domain.enums.DocumentTypeEnum;
import com.calvitra.nextgen.miscanalysis.domain.MiscAnalysisSummaryDTO;
import com.calvitra.nextgen.miscanalysis.dto.MiscAnalysisDTO;
import com.calvitra.nextgen.miscanalysis.dto.MiscAnalysisListDTO;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.Record20;
import org.jooq.SelectConditionStep;
import org.jooq.SortField;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

/**
 * The simple name MiscAnalysis is imported as the pojo, so every reference to the generated table
 * class of the same name has to be fully qualified, which is why those long paths repeat
 * throughout.
 */
@Slf4j
@Repository
public class MiscAnalysisRepository {

    /**
     * The shared jOOQ context that builds and runs every statement in this class. It is set once
     * in the constructor and never reassigned.
     */
    private final DSLContext dslContext;

    public MiscAnalysisRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * Inserts one row and returns the database-generated id. The pojo's id is ignored, and the
     * archive columns are not set, so they take their column defaults. The deleted flag is forced
     * to false whatever the pojo holds.
     */
    public Integer create(MiscAnalysis miscAnalysis) {
        return dslContext
                .insertInto(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID, miscAnalysis.getWorkspaceId())
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME, miscAnalysis.getName())
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DESCRIPTION, miscAnalysis.getDescription())
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_BY, miscAnalysis.getCreatedBy())
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_DATE, miscAnalysis.getCreatedDate())
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE, miscAnalysis.getUpdatedDate())
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED, false)
                .returning(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID)
                .fetchOne()
                // The returned id is read from the insert's own returning clause.
                .get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID);
    }

    /**
     * Returns an empty Optional when the id is not in the given workspace or is soft-deleted.
     * Archived rows are still returned, so callers can open an archived analysis through this
     * method.
     */
    public Optional<MiscAnalysisDTO> findById(Integer workspaceId, Integer id) {
        // A correlated EXISTS against the outer analysis id. It yields true as soon as one
        // technical alignment owned by this analysis has a status row whose processing status is
        // COMPLETED, and false otherwise, so the flag is never null.
        Field<Boolean> hasTechnicalAlignmentField = DSL.case_()
                .when(DSL.exists(
                        DSL.selectOne()
                                .from(TaAnalyses.TA_ANALYSES)
                                .join(TaAnalysisStatus.TA_ANALYSIS_STATUS)
                                .on(TaAnalysisStatus.TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(TaAnalyses.TA_ANALYSES.ID))
                                .where(TaAnalyses.TA_ANALYSES.OWNER_TYPE.eq(TaOwnerType.MISC_ANALYSIS))
                                .and(TaAnalyses.TA_ANALYSES.OWNER_ID.eq(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                                .and(TaAnalysisStatus.TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq("COMPLETED"))
                ), true)
                .otherwise(false)
                .as("has_technical_alignment");

        // Same pattern as the alignment flag, but here the owner type is matched as the plain
        // string MISC_ANALYSIS instead of the enum, and processing status is read directly from
        // the outline row with no join.
        Field<Boolean> hasProposalOutlineField = DSL.case_()
                .when(DSL.exists(
                        DSL.selectOne()
                                .from(ProposalOutline.PROPOSAL_OUTLINE)
                                .where(ProposalOutline.PROPOSAL_OUTLINE.OWNER_TYPE.eq("MISC_ANALYSIS"))
                                .and(ProposalOutline.PROPOSAL_OUTLINE.OWNER_ID.eq(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                                .and(ProposalOutline.PROPOSAL_OUTLINE.PROCESSING_STATUS.eq("COMPLETED"))
                ), true)
                .otherwise(false)
                .as("has_proposal_outline");

        // The status name is aliased so that reading it back from the record through this same
        // Field object works unambiguously next to the other columns.
        Field<String> archiveStatusNameField = MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.NAME.as("archiveStatusName");

        // The left join keeps analyses that have no archive status. For those rows, and for a
        // status id with no matching status row, archiveStatusName comes back null.
        return dslContext
                .select(
                        com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID,
                        com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID,
                        com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME,
                        com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DESCRIPTION,
                        com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_BY,
                        com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_DATE,
                        com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE,
                        com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT,
                        com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_BY,
                        com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID,
                        com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_NOTE,
                        archiveStatusNameField,
                        hasTechnicalAlignmentField,
                        hasProposalOutlineField
                )
                .from(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS)
                .leftJoin(MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES)
                .on(MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.ID.eq(
                        com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID
                ))
                .where(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID.eq(id))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED.eq(false))
                .fetchOptional()
                .map(record -> MiscAnalysisDTO.builder()
                        .id(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                        .workspaceId(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID))
                        .name(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME))
                        .description(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DESCRIPTION))
                        .createdBy(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_BY))
                        .createdDate(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_DATE))
                        .updatedDate(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE))
                        .archivedAt(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT) != null
                                ? record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT).toLocalDateTime()
                                : null)
                        .archivedBy(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_BY))
                        .archiveStatusId(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID))
                        .archiveStatusName(record.get(archiveStatusNameField))
                        .archiveNote(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_NOTE))
                        .hasTechnicalAlignment(record.get(hasTechnicalAlignmentField))
                        .hasProposalOutline(record.get(hasProposalOutlineField))
                        .build());
    }

    /**
     * Lists the workspace's non-archived, non-deleted analyses, with sorting and name search
     * delegated to findMiscAnalysis.
     */
    public List<MiscAnalysisListDTO> findAllByWorkspaceId(Integer workspaceId, String sortColumn, String sortOrder, String searchQuery) {
        return findMiscAnalysis(workspaceId, sortColumn, sortOrder, searchQuery, false);
    }

    /**
     * Lists only the archived, non-deleted analyses of the workspace, which is the true branch of
     * findMiscAnalysis.
     */
    public List<MiscAnalysisListDTO> findAllByWorkspaceIdArchived(Integer workspaceId, String sortColumn, String sortOrder, String searchQuery) {
        return findMiscAnalysis(workspaceId, sortColumn, sortOrder, searchQuery, true);
    }

    /**
     * The includeArchived flag picks exactly one side: true keeps only rows with a non-null
     * archived timestamp, and false keeps only rows without one. No single call returns both, and
     * every result row also carries per-analysis counts and two completion flags.
     */
    public List<MiscAnalysisListDTO> findMiscAnalysis(Integer workspaceId, String sortColumn, String sortOrder, String searchQuery, boolean includeArchived) {
        // Counts linked documents for the outer analysis row. The subquery repeats the same
        // archived predicate that the outer query applies, so it holds for every row actually
        // returned. COALESCE with an inlined 0 and the cast give an Integer column.
        Field<Integer> documentCountField = DSL.coalesce(
                DSL.selectCount()
                        .from(MiscAnalysisDocs.MISC_ANALYSIS_DOCS)
                        .where(MiscAnalysisDocs.MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                        .and(includeArchived
                                ? com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT.isNotNull()
                                : com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT.isNull()),
                DSL.inline(0)
        ).cast(Integer.class).as("document_count");

        // A correlated count of shredding rows linked to this analysis. An analysis with no
        // shredding rows gets 0 rather than null.
        Field<Integer> shreddingCountField = DSL.coalesce(
                DSL.selectCount()
                        .from(MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING)
                        .where(MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID)),
                DSL.inline(0)
        ).cast(Integer.class).as("shredding_report_count");

        // A correlated count of amendment rows linked to this analysis, following the same
        // COALESCE-to-0 and Integer cast pattern as the other counts.
        Field<Integer> amendmentCountField = DSL.coalesce(
                DSL.selectCount()
                        .from(MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT)
                        .where(MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID)),
                DSL.inline(0)
        ).cast(Integer.class).as("amendment_report_count");

        // writing_and_editing = docs with RESEARCH document type
        Field<Integer> writingAndEditingCountField = DSL.coalesce(
                DSL.selectCount()
                        .from(MiscAnalysisDocs.MISC_ANALYSIS_DOCS)
                        .join(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES)
                        .on(MiscAnalysisDocs.MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(
                                NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID))
                        .join(DocumentType.DOCUMENT_TYPE)
                        .on(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID.eq(
                                DocumentType.DOCUMENT_TYPE.ID))
                        .where(MiscAnalysisDocs.MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                        .and(DocumentType.DOCUMENT_TYPE.NAME.eq(String.valueOf(DocumentTypeEnum.RESEARCH))),
                DSL.inline(0)
        ).cast(Integer.class).as("writing_and_editing_count");

        // proposal_writing = docs with PROPOSAL_WRITING document type
        Field<Integer> proposalWritingCountField = DSL.coalesce(
                DSL.selectCount()
                        .from(MiscAnalysisDocs.MISC_ANALYSIS_DOCS)
                        .join(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES)
                        .on(MiscAnalysisDocs.MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(
                                NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID))
                        .join(DocumentType.DOCUMENT_TYPE)
                        .on(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID.eq(
                                DocumentType.DOCUMENT_TYPE.ID))
                        .where(MiscAnalysisDocs.MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                        .and(DocumentType.DOCUMENT_TYPE.NAME.eq(String.valueOf(DocumentTypeEnum.PROPOSAL_WRITING))),
                DSL.inline(0)
        ).cast(Integer.class).as("proposal_writing_count");

        // A correlated count of acronym report rows for this analysis, defaulting to 0.
        Field<Integer> acronymReportCountField = DSL.coalesce(
                DSL.selectCount()
                        .from(MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM)
                        .where(MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID)),
                DSL.inline(0)
        ).cast(Integer.class).as("acronym_report_count");

        // Built the same way as in findById. A maintainer changing the completion rule must change
        // both copies, or the detail view and the list will disagree.
        Field<Boolean> hasTechnicalAlignmentField = DSL.case_()
                .when(DSL.exists(
                        DSL.selectOne()
                                .from(TaAnalyses.TA_ANALYSES)
                                .join(TaAnalysisStatus.TA_ANALYSIS_STATUS)
                                .on(TaAnalysisStatus.TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(TaAnalyses.TA_ANALYSES.ID))
                                .where(TaAnalyses.TA_ANALYSES.OWNER_TYPE.eq(TaOwnerType.MISC_ANALYSIS))
                                .and(TaAnalyses.TA_ANALYSES.OWNER_ID.eq(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                                .and(TaAnalysisStatus.TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq("COMPLETED"))
                ), true)
                .otherwise(false)
                .as("has_technical_alignment");

        // Duplicates the outline flag from findById, matched on the string owner type and
        // COMPLETED status.
        Field<Boolean> hasProposalOutlineField = DSL.case_()
                .when(DSL.exists(
                        DSL.selectOne()
                                .from(ProposalOutline.PROPOSAL_OUTLINE)
                                .where(ProposalOutline.PROPOSAL_OUTLINE.OWNER_TYPE.eq("MISC_ANALYSIS"))
                                .and(ProposalOutline.PROPOSAL_OUTLINE.OWNER_ID.eq(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                                .and(ProposalOutline.PROPOSAL_OUTLINE.PROCESSING_STATUS.eq("COMPLETED"))
                ), true)
                .otherwise(false)
                .as("has_proposal_outline");

        // A separate aliased Field instance for this query, read back later by the same reference
        // in the mapper.
        Field<String> archiveStatusNameField = MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.NAME.as("archiveStatusName");

        // The Record20 type parameters must list the column types in exactly the select order:
        // eleven table columns, the status name, six Integer counts, then two Boolean flags.
        // Adding or moving a column means updating this declaration to match.
        SelectConditionStep<Record20<Integer, Integer, String, String, String, LocalDateTime, LocalDateTime,
                OffsetDateTime, String, Integer, String,
                String, Integer, Integer, Integer, Integer, Integer, Integer, Boolean, Boolean>> query =
                dslContext
                        .select(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID,
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID,
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME,
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DESCRIPTION,
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_BY,
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_DATE,
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE,
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT,
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_BY,
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID,
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_NOTE,
                                archiveStatusNameField,
                                documentCountField,
                                shreddingCountField,
                                amendmentCountField,
                                writingAndEditingCountField,
                                proposalWritingCountField,
                                acronymReportCountField,
                                hasTechnicalAlignmentField,
                                hasProposalOutlineField
                        )
                        .from(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS)
                        .leftJoin(MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES)
                        .on(MiscAnalysisArchiveStatuses.MISC_ANALYSIS_ARCHIVE_STATUSES.ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID
                        ))
                        .where(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                        .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED.eq(false))
                        .and(includeArchived
                                ? com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT.isNotNull()
                                : com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT.isNull());

        // A null or whitespace-only search leaves the name filter off, so every row that passes
        // the workspace, deletion and archive filters is returned.
        if (searchQuery != null && !searchQuery.isBlank()) {
            // A case-insensitive substring match. For example, "plan" is wrapped as %plan% and
            // matches a name such as "Q3 Planning Notes".
            query = query.and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME.likeIgnoreCase("%" + searchQuery + "%"));
        }

        // Sorting always uses a single column resolved from the caller's strings, with created
        // date as the fallback.
        SortField<?> sortField = getSortField(sortColumn, sortOrder);

        // Each record is mapped straight into a list DTO. The result is an empty list when nothing
        // matches, never null.
        return query.orderBy(sortField).fetch(record -> MiscAnalysisListDTO.builder()
                .id(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                .workspaceId(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID))
                .name(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME))
                .description(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DESCRIPTION))
                .createdBy(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_BY))
                .createdDate(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_DATE))
                .updatedDate(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE))
                .archivedBy(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_BY))
                .archivedAt(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT) != null
                        ? record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT).toLocalDateTime()
                        : null)
                .archiveStatusId(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID))
                .archiveStatusName(record.get(archiveStatusNameField))
                .archiveNote(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_NOTE))
                .documentCount(record.get(documentCountField))
                .shreddingReportCount(record.get(shreddingCountField))
                .amendmentReportCount(record.get(amendmentCountField))
                .writingAndEditingCount(record.get(writingAndEditingCountField))
                .proposalWritingCount(record.get(proposalWritingCountField))
                .acronymReportCount(record.get(acronymReportCountField))
                .hasTechnicalAlignment(record.get(hasTechnicalAlignmentField))
                .hasProposalOutline(record.get(hasProposalOutlineField))
                .lastActivityDate(record.get(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE))
                .build());
    }

    /**
     * Builds one workspace-wide summary over the active analyses, meaning those neither deleted
     * nor archived. Each per-analysis correlated count is summed across all matching analyses. For
     * example, two analyses with 2 and 3 shredding rows give shredding = 5.
     */
    public MiscAnalysisSummaryDTO summarizeByWorkspaceId(Integer workspaceId) {
        // Each Type field wraps a per-row count subquery in SUM. In jOOQ, SUM yields a BigDecimal,
        // so the result is cast to Integer in SQL before it is read.
        Field<Integer> shreddingField = DSL.sum(DSL.field(
                DSL.selectCount()
                        .from(MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING)
                        .where(MiscAnalysisShredding.MISC_ANALYSIS_SHREDDING.MISC_ANALYSIS_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
        )).cast(Integer.class).as("shredding");

        // Counts linked documents whose document type name equals the RESEARCH enum constant,
        // reached through the document-type link table. Research notes therefore count only typed
        // documents, not every linked document.
        Field<Integer> researchNoteField = DSL.sum(DSL.field(
                DSL.selectCount()
                        .from(MiscAnalysisDocs.MISC_ANALYSIS_DOCS)
                        .join(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES)
                        .on(MiscAnalysisDocs.MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(
                                NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID))
                        .join(DocumentType.DOCUMENT_TYPE)
                        .on(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID.eq(
                                DocumentType.DOCUMENT_TYPE.ID))
                        .where(MiscAnalysisDocs.MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                        .and(DocumentType.DOCUMENT_TYPE.NAME.eq(String.valueOf(DocumentTypeEnum.RESEARCH)))
        )).cast(Integer.class).as("research_note");

        // Counts completed technical alignment status rows rather than distinct alignments. An
        // alignment with two COMPLETED status rows would add 2 to this sum, which differs from the
        // list view's yes/no flag.
        Field<Integer> technicalAlignmentField = DSL.sum(DSL.field(
                DSL.selectCount()
                        .from(TaAnalyses.TA_ANALYSES)
                        .join(TaAnalysisStatus.TA_ANALYSIS_STATUS)
                        .on(TaAnalysisStatus.TA_ANALYSIS_STATUS.TA_ANALYSES_ID.eq(TaAnalyses.TA_ANALYSES.ID))
                        .where(TaAnalyses.TA_ANALYSES.OWNER_TYPE.eq(TaOwnerType.MISC_ANALYSIS))
                        .and(TaAnalyses.TA_ANALYSES.OWNER_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                        .and(TaAnalysisStatus.TA_ANALYSIS_STATUS.PROCESSING_STATUS.eq("COMPLETED"))
        )).cast(Integer.class).as("technical_alignment");

        // Total amendment rows across the workspace's active analyses.
        Field<Integer> amendmentHandlingField = DSL.sum(DSL.field(
                DSL.selectCount()
                        .from(MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT)
                        .where(MiscAnalysisAmendment.MISC_ANALYSIS_AMENDMENT.MISC_ANALYSIS_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
        )).cast(Integer.class).as("amendment_handling");

        // Counts COMPLETED outlines owned by each analysis, matched on the string owner type, then
        // sums across analyses.
        Field<Integer> proposalOutlineField = DSL.sum(DSL.field(
                DSL.selectCount()
                        .from(ProposalOutline.PROPOSAL_OUTLINE)
                        .where(ProposalOutline.PROPOSAL_OUTLINE.OWNER_TYPE.eq("MISC_ANALYSIS"))
                        .and(ProposalOutline.PROPOSAL_OUTLINE.OWNER_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                        .and(ProposalOutline.PROPOSAL_OUTLINE.PROCESSING_STATUS.eq("COMPLETED"))
        )).cast(Integer.class).as("proposal_outline");

        // proposal_writings = docs with PROPOSAL_WRITING document type
        Field<Integer> proposalWritingsField = DSL.sum(DSL.field(
                DSL.selectCount()
                        .from(MiscAnalysisDocs.MISC_ANALYSIS_DOCS)
                        .join(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES)
                        .on(MiscAnalysisDocs.MISC_ANALYSIS_DOCS.NEXTGEN_DOCUMENT_ID.eq(
                                NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.NEXTGEN_DOCUMENT_ID))
                        .join(DocumentType.DOCUMENT_TYPE)
                        .on(NextgenDocumentTypes.NEXTGEN_DOCUMENT_TYPES.DOCUMENT_TYPE_ID.eq(
                                DocumentType.DOCUMENT_TYPE.ID))
                        .where(MiscAnalysisDocs.MISC_ANALYSIS_DOCS.MISC_ANALYSIS_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
                        .and(DocumentType.DOCUMENT_TYPE.NAME.eq(String.valueOf(DocumentTypeEnum.PROPOSAL_WRITING)))
        )).cast(Integer.class).as("proposal_writings");

        // Total acronym report rows across the workspace's active analyses.
        Field<Integer> acronymReportField = DSL.sum(DSL.field(
                DSL.selectCount()
                        .from(MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM)
                        .where(MiscAnalysisAcronym.MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID.eq(
                                com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID))
        )).cast(Integer.class).as("acronym_report");

        // COUNT(*) over the filtered analyses. With no GROUP BY, the query always yields exactly
        // one row, so the fetchOne below has a record to map even for an empty workspace.
        Field<Integer> totalField = DSL.count().as("total");

        // For a workspace with no active analyses, total is 0 but every SUM over the empty set is
        // NULL. That is why the breakdown values go through coalesceZero while total does not.
        return dslContext
                .select(
                        totalField,
                        shreddingField,
                        researchNoteField,
                        technicalAlignmentField,
                        amendmentHandlingField,
                        proposalOutlineField,
                        proposalWritingsField,
                        acronymReportField
                )
                .from(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS)
                .where(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED.eq(false))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT.isNull())
                .fetchOne(record -> new MiscAnalysisSummaryDTO(
                        record.get(totalField),
                        new MiscAnalysisSummaryDTO.TypeBreakdown(
                                coalesceZero(record.get(shreddingField)),
                                coalesceZero(record.get(researchNoteField)),
                                coalesceZero(record.get(technicalAlignmentField)),
                                coalesceZero(record.get(amendmentHandlingField)),
                                coalesceZero(record.get(proposalOutlineField)),
                                coalesceZero(record.get(proposalWritingsField)),
                                coalesceZero(record.get(acronymReportField))
                        )
                ));
    }

    /**
     * Turns a null aggregate into 0 so the breakdown can be built from plain ints without unboxing
     * a null.
     */
    private static int coalesceZero(Integer value) {
        return value != null ? value : 0;
    }

    /**
     * Archiving is idempotent: the ARCHIVED_AT IS NULL guard makes a second call match nothing.
     * The timestamp, user, status and note set by the first call are kept, and the void return
     * gives the caller no row count.
     */
    public void archiveMiscAnalysis(Integer workspaceId, Integer id, String archivedByUser,
                                    Integer archiveStatusId, String archiveNote) {
        // OffsetDateTime.now() takes the JVM default zone's offset, and that offset is stored with
        // the archive time.
        dslContext
                .update(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT, OffsetDateTime.now())
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_BY, archivedByUser)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID, archiveStatusId)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_NOTE, archiveNote)
                .where(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID.eq(id))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT.isNull())
                .execute();
    }

    /**
     * Changes only the status and note of an analysis in the workspace. It carries no archived or
     * deleted condition, so it matches the row whatever its archive state.
     */
    public void updateArchiveReason(Integer workspaceId, Integer id, Integer archiveStatusId, String archiveNote) {
        dslContext
                .update(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID, archiveStatusId)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_NOTE, archiveNote)
                .where(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID.eq(id))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }

    /**
     * Reverses archiving by clearing all four archive columns together. The IS NOT NULL guard
     * means a call on a row that is not archived changes nothing, and the updated date is left
     * untouched.
     */
    public void unarchiveMiscAnalysis(Integer workspaceId, Integer id) {
        // The null casts choose the typed set overloads for the two columns. The other two use
        // setNull, and both forms write SQL NULL.
        dslContext
                .update(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT, (OffsetDateTime) null)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_BY, (String) null)
                .setNull(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_STATUS_ID)
                .setNull(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVE_NOTE)
                .where(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID.eq(id))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT.isNotNull())
                .execute();
    }

    /**
     * Renames or redescribes an active analysis and refreshes its updated date. It returns false
     * when the id is not in the workspace, is soft-deleted or is archived, and these cases cannot
     * be told apart from the result.
     */
    public boolean update(Integer workspaceId, Integer id, String name, String description) {
        int rowsAffected = dslContext
                .update(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME, name)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DESCRIPTION, description)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE, LocalDateTime.now())
                .where(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID.eq(id))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED.eq(false))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ARCHIVED_AT.isNull())
                .execute();

        // Returns true when at least one row matched, which for a single id filter means the
        // update took effect.
        return rowsAffected > 0;
    }

    /**
     * Soft delete: sets the flag and bumps the updated date instead of removing the row. A second
     * call on the same id returns false because the flag guard no longer matches. Archived rows
     * can be deleted this way.
     */
    public boolean delete(Integer workspaceId, Integer id) {
        int rowsAffected = dslContext
                .update(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED, true)
                .set(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE, LocalDateTime.now())
                .where(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID.eq(id))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED.eq(false))
                .execute();

        // Returns true only when a previously undeleted row was flagged by this call.
        return rowsAffected > 0;
    }

    /**
     * Case-insensitive name check within a workspace. For example, "Alpha" conflicts with an
     * existing "ALPHA". Deleted rows are skipped, so their names can be reused, but archived rows
     * still count.
     */
    public boolean existsByName(Integer workspaceId, String name) {
        return dslContext.fetchExists(
                dslContext.selectFrom(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS)
                        .where(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                        .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME.equalIgnoreCase(name))
                        .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED.eq(false))
        );
    }

    /**
     * The same check as existsByName but skipping one id, so an analysis keeping its own name on
     * rename is not reported as a duplicate of itself.
     */
    public boolean existsByNameExcludingId(Integer workspaceId, String name, Integer excludeId) {
        return dslContext.fetchExists(
                dslContext.selectFrom(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS)
                        .where(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                        .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME.equalIgnoreCase(name))
                        .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED.eq(false))
                        .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID.ne(excludeId))
        );
    }

    /**
     * True when the id exists in the workspace and is not soft-deleted, whether or not it is
     * archived.
     */
    public boolean exists(Integer workspaceId, Integer id) {
        return dslContext.fetchExists(
                dslContext.selectFrom(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS)
                        .where(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.ID.eq(id))
                        .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.WORKSPACE_ID.eq(workspaceId))
                        .and(com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DELETED.eq(false))
        );
    }

    /**
     * Maps loosely formatted sort parameters to a column and direction. Both arguments can be
     * null.
     */
    private SortField<?> getSortField(String sortColumn, String sortOrder) {
        // Only "DESC" in any letter case gives descending. Null, "asc" or any other text falls
        // back to ascending.
        boolean isDescending = "DESC".equalsIgnoreCase(sortOrder);
        Field<?> field;

        // A null column becomes "created_date". Other input is lower-cased first, so "UpdatedDate"
        // becomes "updateddate" and matches the updated date case.
        switch (sortColumn != null ? sortColumn.toLowerCase() : "created_date") {
            case "name":
                field = com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.NAME;
                break;
            case "description":
                field = com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.DESCRIPTION;
                break;
            // Both the snake_case and the joined lower-case spelling are accepted for the two
            // multi-word columns.
            case "created_by":
            case "createdby":
                field = com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_BY;
                break;
            case "updated_date":
            case "updateddate":
                field = com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.UPDATED_DATE;
                break;
            // Any unrecognised column, such as "foo" or "created_date", sorts by created date.
            default:
                field = com.calvitra.documentstore.db.tables.MiscAnalysis.MISC_ANALYSIS.CREATED_DATE;
                break;
        }

        // Null values sort after the others when descending and before them when ascending, so
        // they sit at the same end in both directions regardless of how the database orders nulls
        // by default.
        return isDescending ? field.desc().nullsLast() : field.asc().nullsFirst();
    }
}
