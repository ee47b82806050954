/*
 * Persists eBuy business-alignment scores for opportunities using jOOQ. Deletes scoped to a
 * workspace filter on the opportunity table's workspace id, joined through DELETE ... USING on the
 * opportunity id. deleteAllByWorkspace and insert wrap every failure into the checked SQLException
 * the interface declares, with the cause kept. deleteByOpportunityId lets jOOQ's unchecked
 * exceptions through. findByOpportunityId reads one row back as a generated record.
 */
package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY;
import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY;

import com.calvitra.documentstore.db.tables.records.OpportunityBusinessAlignmentEbuyRecord;
import com.calvitra.nextgen.dto.EbuyBusinessAlignmentScore;

import java.sql.SQLException;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
public class EbuyOpportunityBusinessAlignmentRepository
    implements OpportunityBusinessAlignmentRepository<EbuyBusinessAlignmentScore> {

  private final DSLContext dslContext;

  public EbuyOpportunityBusinessAlignmentRepository(DSLContext dslContext) {
    this.dslContext = dslContext;
  }

  @Override
  public void deleteAllByWorkspace(Integer workspaceId) throws SQLException {
    try {
      // Alignment rows are matched to their opportunity by id and deleted only when that
      // opportunity belongs to the workspace; rows for opportunities in other workspaces are
      // untouched.
      dslContext
          .deleteFrom(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY)
          .using(OPPORTUNITY)
          .where(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID.eq(OPPORTUNITY.ID))
          .and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId))
          .execute();
    } catch (Exception e) {
      // Any exception, including unchecked jOOQ ones, is rethrown as a checked SQLException with
      // the original as its cause.
      throw new SQLException(
          "Error deleting eBuy business alignment for workspace " + workspaceId, e);
    }
  }

  @Override
  public void insert(
      Integer opportunityId, EbuyBusinessAlignmentScore alignmentScore, int totalAlignmentScore)
      throws SQLException {
    try {
      // The SCORE column takes the separately passed total, not a value from alignmentScore. The
      // seven per-field scores come from the DTO in the same order as the column list, so a new
      // column needs its value at the same position.
      dslContext
          .insertInto(
              OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY,
              OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID,
              OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.SCORE,
              OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.AGENCY_SCORE,
              OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.CONTRACT_VEHICLE_SCORE,
              OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.CONTRACT_TYPE_SCORE,
              OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.NAICS_CODE_SCORE,
              OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.CATEGORY_SCORE,
              OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.SUB_AGENCY_SCORE,
              OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.DELIVERY_SCORE)
          .values(
              opportunityId,
              totalAlignmentScore,
              alignmentScore.getAgencyScore(),
              alignmentScore.getContractVehicleScore(),
              alignmentScore.getContractTypeScore(),
              alignmentScore.getNaicsCodeScore(),
              alignmentScore.getCategoryScore(),
              alignmentScore.getSubAgencyScore(),
              alignmentScore.getDeliveryScore())
          .execute();
    } catch (Exception e) {
      throw new SQLException(
          "Error inserting eBuy business alignment for opportunity " + opportunityId, e);
    }
  }

  @Override
  public void deleteByOpportunityId(Integer opportunityId, Integer workspaceId) {
    // The first term joins the alignment row to its opportunity; the second selects the
    // opportunity by id.
    Condition condition =
        OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY
            .OPPORTUNITY_ID
            .eq(OPPORTUNITY.ID)
            .and(OPPORTUNITY.ID.eq(opportunityId));
    // A null workspaceId drops the workspace filter, so the opportunity's rows are deleted
    // whatever workspace it belongs to.
    if (workspaceId != null) {
      condition = condition.and(OPPORTUNITY.WORKSPACE_ID.eq(workspaceId));
    }
    dslContext
        .deleteFrom(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY)
        .using(OPPORTUNITY)
        .where(condition)
        .execute();
  }

  /**
   * Returns null when no row exists; jOOQ's fetchOne throws if more than one row matches.
   */
  public OpportunityBusinessAlignmentEbuyRecord findByOpportunityId(Integer opportunityId) {
    return dslContext
        .selectFrom(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY)
        .where(OPPORTUNITY_BUSINESS_ALIGNMENT_EBUY.OPPORTUNITY_ID.eq(opportunityId))
        .fetchOne();
  }
}
