package com.calvitra.nextgen.repository;

import static com.calvitra.documentstore.db.Tables.OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY;

import com.calvitra.documentstore.db.tables.records.OpportunitySearchBusinessAlignmentEbuyRecord;

import java.sql.SQLException;
import java.util.List;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

/**
 * Repository class for interacting with ebuy opportunity search business alignment table in the
 * database
 */
@Repository
public class EbuyOpportunitySearchBusinessAlignmentRepository
    implements OpportunitySearchBusinessAlignmentRepository<
        OpportunitySearchBusinessAlignmentEbuyRecord> {

  private final DSLContext dslContext;

  /**
   * Constructs an instance of the ebuy search business alignment repository with the specified dsl
   * context.
   *
   * @param dslContext The DSLContext for executing database queries
   */
  public EbuyOpportunitySearchBusinessAlignmentRepository(DSLContext dslContext) {
    this.dslContext = dslContext;
  }

  /**
   * Deletes opportunity search business alignments for a given workspace.
   *
   * @throws SQLException If an error occurs while deleting the business alignments
   */
  @Override
  public void deleteAllByWorkspace(int workspaceId) throws SQLException {
    // This table carries WORKSPACE_ID itself, so no join is needed to scope the delete.
    try {
      dslContext
          .deleteFrom(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY)
          .where(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.WORKSPACE_ID.eq(workspaceId))
          .execute();
    } catch (Exception e) {
      throw new SQLException(
          "Error deleting eBuy search business alignment for workspace " + workspaceId, e);
    }
  }

  /**
   * Inserts a list of opportunity search business alignments.
   *
   * @throws SQLException If an error occurs while inserting the business alignments
   */
  @Override
  public void insertForWorkspace(List<OpportunitySearchBusinessAlignmentEbuyRecord> records)
      throws SQLException {
    try {
      // Rows are sent as one batch and nothing is removed first. Failures are rethrown as
      // SQLException, with the cause kept.
      dslContext.batchInsert(records).execute();
    } catch (Exception e) {
      throw new SQLException("Error inserting eBuy search business alignment list", e);
    }
  }

  /**
   * Finds an opportunity search business alignment by request ID and workspace ID.
   *
   * @param requestId the request ID associated with the alignment
   * @param workspaceId the workspace ID associated with the alignment
   * @return the alignment record if found, null otherwise
   */
  public OpportunitySearchBusinessAlignmentEbuyRecord findByRequestIdAndWorkspaceId(
      String requestId, int workspaceId) {
    // fetchOne gives null when nothing matches. It throws if more than one row shares the request
    // id and workspace, and that error is not wrapped.
    return dslContext
        .selectFrom(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY)
        .where(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.REQUEST_ID.eq(requestId))
        .and(OPPORTUNITY_SEARCH_BUSINESS_ALIGNMENT_EBUY.WORKSPACE_ID.eq(workspaceId))
        .fetchOne();
  }
}
