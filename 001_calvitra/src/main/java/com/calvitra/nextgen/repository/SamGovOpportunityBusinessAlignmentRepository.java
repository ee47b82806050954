/*
 * Stores and removes SAM.gov business alignment scores in rows keyed by opportunity id, each
 * holding a total score and one score column per profile field. Deleting a whole workspace first
 * takes the rebuild lock from OpportunityBusinessAlignmentLockRepository, then removes rows by
 * joining to OPPORTUNITY on its workspace. Deleting one opportunity uses the same join without the
 * lock. Insert and the workspace delete turn any failure into an SQLException carrying the cause,
 * while the lookup and the single delete let jOOQ exceptions through.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV;

import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentSamGovRecord;
import com.calvitra.nextgen.dto.SamGovBusinessAlignmentScore;

import java.sql.SQLException;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
public class SamGovOpportunityBusinessAlignmentRepository implements OpportunityBusinessAlignmentRepository<SamGovBusinessAlignmentScore> {

	private final DSLContext dslContext;
	private final OpportunityBusinessAlignmentLockRepository lockRepository;


	public SamGovOpportunityBusinessAlignmentRepository(DSLContext dslContext, OpportunityBusinessAlignmentLockRepository lockRepository) {
		this.dslContext = dslContext;
		this.lockRepository = lockRepository;
	}

	/**
	 * Rows are matched through the join to OPPORTUNITY with USING, so a row is deleted when its
	 * opportunity has OPPORTUNITY.WORKSPACE_ID equal to workspaceId. The lock is taken before the
	 * try, so a failure there is not wrapped in this method's SQLException.
	 */
	@Override
	public void deleteAllByWorkspace(Integer workspaceId) throws SQLException {
		// Take the workspace rebuild lock before deleting
		lockRepository.lockWorkspaceForRebuild(workspaceId);
		try {
			dslContext.deleteFrom(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV)
					.using(OPPORTUNITY)
					.where(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
					.and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
					.execute();
		} catch (Exception exception) {
			throw new SQLException("Error deleting SAM.gov business alignment for workspace " + workspaceId, exception);
		}
	}

	/**
	 * totalScore is stored in SCORE exactly as given and is not summed here from the per-field
	 * values in scores, so the caller must keep the two consistent. Any failure surfaces as an
	 * SQLException naming the opportunity, with the jOOQ cause attached.
	 */
	@Override
	public void insert(Integer opportunityId, SamGovBusinessAlignmentScore scores, int totalScore) throws SQLException {
		try {
			dslContext.insertInto(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV)
					.columns(
							OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID,
							OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SCORE,
							OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.CLASSIFICATION_CODE_SCORE,
							OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.TYPE_SCORE,
							OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SET_ASIDE_SCORE,
							OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.NAICS_CODE_SCORE,
							OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.DEPARTMENT_AGENCY_SCORE,
							OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.SUB_TIER_SCORE,
							OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_SCORE,
							OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OFFICE_LOCATION_SCORE,
							OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.POP_SCORE)
					.values(
							opportunityId, totalScore,
							scores.getClassificationScore(),
							scores.getContractTypeScore(),
							scores.getSetAsideScore(),
							scores.getNaicsScore(),
							scores.getDepartmentAgencyScore(),
							scores.getSubTierScore(),
							scores.getOfficeScore(),
							scores.getOfficeLocationScore(),
							scores.getPlaceOfPerformanceScore())
					.execute();
		} catch (Exception exception) {
			throw new SQLException("Error inserting SAM.gov business alignment for opportunity " + opportunityId, exception);
		}
	}

	/**
	 * Returns null when the opportunity has no row, and jOOQ's fetchOne throws if more than one
	 * row matches.
	 */
	public OpportunityBusinessAlignmentSamGovRecord findByOpportunityId(Integer opportunityId) {
		return dslContext.selectFrom(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV)
				.where(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID.eq(opportunityId))
				.fetchOne();
	}

	/**
	 * Both the opportunity id and the workspace must match through the join, so an id that belongs
	 * to another workspace deletes nothing. Unlike deleteAllByWorkspace, it takes no rebuild lock
	 * and lets jOOQ exceptions through unwrapped.
	 */
	@Override
	public void deleteByOpportunityId(Integer opportunityId, Integer workspaceId) {
		dslContext.deleteFrom(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV)
				.using(OPPORTUNITY)
				.where(OPPORTUNITY_BUSINESS_ALIGNMENT_SAM_GOV.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
				.and(OPPORTUNITY.ID.eq(opportunityId))
				.and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
				.execute();
	}
}
