/*
 * Maps the MISC_ANALYSIS_OWNERS table to MiscAnalysisOwners objects through jOOQ's DAOImpl, keyed
 * on the pair of analysis id and workspace user id. getId turns a POJO into that two-part key for
 * the inherited key-based operations. The fetch methods query by any single column: either key
 * part, who made the assignment, or when.
 */
package com.calvitra.documentstore.db.tables.daos;

import com.calvitra.documentstore.db.tables.pojos.MiscAnalysisOwners;
import com.calvitra.documentstore.db.tables.records.MiscAnalysisOwnersRecord;

import java.time.OffsetDateTime;
import java.util.List;

import org.jooq.Configuration;
import org.jooq.Record2;
import org.jooq.impl.DAOImpl;

public class MiscAnalysisOwnersDao extends DAOImpl<MiscAnalysisOwnersRecord, MiscAnalysisOwners, Record2<Integer, Integer>> {
    public MiscAnalysisOwnersDao() {
        super(com.calvitra.documentstore.db.tables.MiscAnalysisOwners.MISC_ANALYSIS_OWNERS, MiscAnalysisOwners.class);
    }

    public MiscAnalysisOwnersDao(Configuration configuration) {
        super(com.calvitra.documentstore.db.tables.MiscAnalysisOwners.MISC_ANALYSIS_OWNERS, MiscAnalysisOwners.class, configuration);
    }

    @Override
    public Record2<Integer, Integer> getId(MiscAnalysisOwners object) {
        // The argument order follows the primary key's column order: with analysis 3 and user 9
        // the key is (3, 9). A POJO missing either id gives a key containing a null, which equals
        // no stored row.
        return compositeKeyRecord(object.getMiscAnalysisId(), object.getWorkspaceUserId());
    }

    public List<MiscAnalysisOwners> fetchRangeOfMiscAnalysisId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.MISC_ANALYSIS_ID, lowerInclusive, upperInclusive);
    }

    /**
     * Lists the owner rows of the given analyses. Passing several ids gathers the owners of many
     * analyses in one query.
     */
    public List<MiscAnalysisOwners> fetchByMiscAnalysisId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.MISC_ANALYSIS_ID, values);
    }

    public List<MiscAnalysisOwners> fetchRangeOfWorkspaceUserId(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysisOwners> fetchByWorkspaceUserId(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.WORKSPACE_USER_ID, values);
    }

    /**
     * ASSIGNED_BY is an Integer column, unlike the String creator and archiver columns of the
     * analysis table, so it is searched by numeric id.
     */
    public List<MiscAnalysisOwners> fetchRangeOfAssignedBy(Integer lowerInclusive, Integer upperInclusive) {
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.ASSIGNED_BY, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysisOwners> fetchByAssignedBy(Integer... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.ASSIGNED_BY, values);
    }

    public List<MiscAnalysisOwners> fetchRangeOfAssignedAt(OffsetDateTime lowerInclusive,
            OffsetDateTime upperInclusive) {
        // Inclusive on both ends, so an assignment made exactly at upperInclusive is returned.
        return fetchRange(com.calvitra.documentstore.db.tables.MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.ASSIGNED_AT, lowerInclusive, upperInclusive);
    }

    public List<MiscAnalysisOwners> fetchByAssignedAt(OffsetDateTime... values) {
        return fetch(com.calvitra.documentstore.db.tables.MiscAnalysisOwners.MISC_ANALYSIS_OWNERS.ASSIGNED_AT, values);
    }
}
