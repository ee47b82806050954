/*
 * Stores and reads outline run rows for a proposal outline. Every read and delete filters on both
 * the outline id and the workspace id. Create writes a run and hands back the row as the database
 * stored it. The finders sort by start time, newest first, and two of them keep only the first row
 * of that order.
 */
package com.calvitra.proposaloutline.repository;

import static com.calvitra.documentstore.db.Tables.OUTLINE_RUN;

import com.calvitra.documentstore.db.tables.daos.OutlineRunDao;
import com.calvitra.documentstore.db.tables.pojos.OutlineRun;

import java.util.List;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class OutlineRunRepository {

    private final DSLContext dslContext;
    private final OutlineRunDao outlineRunDao;

    public OutlineRunRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.outlineRunDao = new OutlineRunDao(dslContext.configuration());
    }

    /**
     * Builds a record from every field of the given run, inserts it, and uses RETURNING so that
     * the result carries values the database fills in, such as a generated id or column defaults.
     * The result is a new object read back from the returned row, not the argument.
     */
    public OutlineRun create(OutlineRun run) {
        return dslContext.insertInto(OUTLINE_RUN)
                .set(dslContext.newRecord(OUTLINE_RUN, run))
                .returning()
                .fetchOne()
                .into(OutlineRun.class);
    }

    /**
     * Returns all runs of the outline in this workspace, newest start first, or an empty list when
     * none match.
     */
    public List<OutlineRun> findByOutlineId(Integer proposalOutlineId, Integer workspaceId) {
        return dslContext.selectFrom(OUTLINE_RUN)
                .where(OUTLINE_RUN.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(OUTLINE_RUN.WORKSPACE_ID.eq(workspaceId))
                .orderBy(OUTLINE_RUN.STARTED_AT.desc())
                .fetchInto(OutlineRun.class);
    }

    /**
     * Uses the same filter and order as findByOutlineId, limited to one row, so it returns the run
     * with the latest started_at. No other column breaks a tie on started_at.
     */
    public Optional<OutlineRun> findLatestByOutlineId(Integer proposalOutlineId, Integer workspaceId) {
        return dslContext.selectFrom(OUTLINE_RUN)
                .where(OUTLINE_RUN.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(OUTLINE_RUN.WORKSPACE_ID.eq(workspaceId))
                .orderBy(OUTLINE_RUN.STARTED_AT.desc())
                .limit(1)
                .fetchOptionalInto(OutlineRun.class);
    }

    /**
     * Latest run that carried a reuse payload ({@code reused_documents} is set).
     */
    public Optional<OutlineRun> findLatestWithReuseByOutlineId(Integer proposalOutlineId, Integer workspaceId) {
        // The reuse filter runs before the sort and limit, so a newer run without a payload does
        // not hide an older one that has it. For example, with a run at 10:00 that has
        // reused_documents and one at 11:00 that does not, this returns the 10:00 run.
        return dslContext.selectFrom(OUTLINE_RUN)
                .where(OUTLINE_RUN.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(OUTLINE_RUN.WORKSPACE_ID.eq(workspaceId))
                .and(OUTLINE_RUN.REUSED_DOCUMENTS.isNotNull())
                .orderBy(OUTLINE_RUN.STARTED_AT.desc())
                .limit(1)
                .fetchOptionalInto(OutlineRun.class);
    }

    /**
     * Removes every run of the outline within this workspace; runs with the same outline id in
     * another workspace are kept.
     */
    public void deleteByOutlineId(Integer proposalOutlineId, Integer workspaceId) {
        dslContext.deleteFrom(OUTLINE_RUN)
                .where(OUTLINE_RUN.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(OUTLINE_RUN.WORKSPACE_ID.eq(workspaceId))
                .execute();
    }
}
