package com.calvitra.nextgen.repository;

import java.sql.SQLException;
import java.util.List;

/**
 * Stores alignment records per workspace: all rows of a workspace are deleted and then reloaded.
 */
public interface OpportunitySearchBusinessAlignmentRepository<TRecord> {
    void deleteAllByWorkspace(int workspaceId) throws SQLException;

    /**
     * Only adds rows. Call deleteAllByWorkspace first, or old rows remain alongside the new.
     */
    void insertForWorkspace(List<TRecord> alignmentScoreRecords) throws SQLException;
}
