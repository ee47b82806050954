/*
 * Persists clarification rounds for a proposal outline, each tagged with a gate and a round number
 * and scoped to a workspace. A round is created with an asked time, listed per gate in round
 * order, and answered at most once. Rounds are removed either for the whole outline or for a
 * single gate. The gate is stored as the enum constant's name, so every lookup and delete compares
 * against ClarificationGate.name(). Renaming a constant would therefore stop matching rows already
 * stored under the old name.
 */
package com.calvitra.proposaloutline.repository;

import static com.calvitra.documentstore.db.Tables.PROPOSAL_OUTLINE_CLARIFICATION;

import com.calvitra.documentstore.db.tables.daos.ProposalOutlineClarificationDao;
import com.calvitra.documentstore.db.tables.pojos.ProposalOutlineClarification;
import com.calvitra.proposaloutline.dto.ClarificationGate;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jooq.DSLContext;
import org.jooq.JSONB;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Slf4j
@Repository
public class ProposalOutlineClarificationRepository {

    private final DSLContext dslContext;
    private final ProposalOutlineClarificationDao proposalOutlineClarificationDao;

    public ProposalOutlineClarificationRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.proposalOutlineClarificationDao = new ProposalOutlineClarificationDao(dslContext.configuration());
    }

    /**
     * Fills askedAt with the current time only when the caller left it null, so a caller-supplied
     * time is kept. It then inserts through the generated DAO and returns the same instance it was
     * given.
     */
    public ProposalOutlineClarification create(ProposalOutlineClarification round) {
        if (round.getAskedAt() == null) {
            round.setAskedAt(OffsetDateTime.now());
        }
        proposalOutlineClarificationDao.insert(round);
        return round;
    }

    public List<ProposalOutlineClarification> findByOutlineIdAndGate(
            Integer proposalOutlineId, Integer workspaceId, ClarificationGate gate) {
        // Returns only the rounds of the given gate, in ascending round number; rounds of other
        // gates for the same outline are excluded.
        return dslContext.selectFrom(PROPOSAL_OUTLINE_CLARIFICATION)
                .where(PROPOSAL_OUTLINE_CLARIFICATION.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(PROPOSAL_OUTLINE_CLARIFICATION.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL_OUTLINE_CLARIFICATION.GATE.eq(gate.name()))
                .orderBy(PROPOSAL_OUTLINE_CLARIFICATION.ROUND)
                .fetchInto(ProposalOutlineClarification.class);
    }

    /**
     * MAX over no matching rows still yields one row holding null, which fetchOneInto maps to a
     * null Integer rather than an exception.
     */
    public int findMaxRound(Integer proposalOutlineId, Integer workspaceId, ClarificationGate gate) {
        Integer maxRound = dslContext.select(DSL.max(PROPOSAL_OUTLINE_CLARIFICATION.ROUND))
                .from(PROPOSAL_OUTLINE_CLARIFICATION)
                .where(PROPOSAL_OUTLINE_CLARIFICATION.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(PROPOSAL_OUTLINE_CLARIFICATION.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL_OUTLINE_CLARIFICATION.GATE.eq(gate.name()))
                .fetchOneInto(Integer.class);
        // For example, with no rounds for this gate the query gives null and this returns 0. With
        // rounds 1 and 2 it returns 2.
        return maxRound == null ? 0 : maxRound;
    }

    /** Records answers on one round, only if it is still pending. */
    public int recordAnswers(Integer clarificationId, Integer workspaceId, JSONB answers) {
        // The ANSWERED_AT isNull condition makes answers write-once. A second call on an answered
        // round, a workspace mismatch, or an unknown id all update nothing and return 0. The
        // returned count therefore tells the caller whether the answers were actually stored.
        return dslContext.update(PROPOSAL_OUTLINE_CLARIFICATION)
                .set(PROPOSAL_OUTLINE_CLARIFICATION.ANSWERS, answers)
                .set(PROPOSAL_OUTLINE_CLARIFICATION.ANSWERED_AT, OffsetDateTime.now())
                .where(PROPOSAL_OUTLINE_CLARIFICATION.ID.eq(clarificationId))
                .and(PROPOSAL_OUTLINE_CLARIFICATION.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL_OUTLINE_CLARIFICATION.ANSWERED_AT.isNull())
                .execute();
    }

    /**
     * Deletes rounds of every gate for the outline in this workspace; the count is only logged.
     */
    public void deleteByOutlineId(Integer proposalOutlineId, Integer workspaceId) {
        int deleted = dslContext.deleteFrom(PROPOSAL_OUTLINE_CLARIFICATION)
                .where(PROPOSAL_OUTLINE_CLARIFICATION.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(PROPOSAL_OUTLINE_CLARIFICATION.WORKSPACE_ID.eq(workspaceId))
                .execute();
        log.debug("Deleted {} clarification rounds for outline {}", deleted, proposalOutlineId);
    }

    /**
     * Narrower than deleteByOutlineId: only rounds of the given gate are deleted, so rounds for
     * other gates of the same outline remain.
     */
    public void deleteByOutlineIdAndGate(Integer proposalOutlineId, Integer workspaceId, ClarificationGate gate) {
        int deleted = dslContext.deleteFrom(PROPOSAL_OUTLINE_CLARIFICATION)
                .where(PROPOSAL_OUTLINE_CLARIFICATION.PROPOSAL_OUTLINE_ID.eq(proposalOutlineId))
                .and(PROPOSAL_OUTLINE_CLARIFICATION.WORKSPACE_ID.eq(workspaceId))
                .and(PROPOSAL_OUTLINE_CLARIFICATION.GATE.eq(gate.name()))
                .execute();
        log.debug("Deleted {} {} clarification rounds for outline {}", deleted, gate, proposalOutlineId);
    }
}
