/*
 * Manages the link rows that tie acronym reports to a misc analysis: it inserts one
 * analysis-report pair, or lists the report ids linked to an analysis. Neither method filters by
 * workspace or by the deleted flag.
 */
package com.calvitra.nextgen.miscanalysis.repository;

import static com.calvitra.documentstore.db.Tables.MISC_ANALYSIS_ACRONYM;

import java.sql.SQLException;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class MiscAnalysisAcronymRepository {
    private final DSLContext dslContext;

    /**
     * Any database failure while inserting the pair is wrapped as SQLException, with the original
     * exception as the cause.
     */
    public void saveMiscAnalysisAcronymLookup(Integer miscAnalysisId, Integer reportId) throws SQLException {
        try {
            dslContext.insertInto(MISC_ANALYSIS_ACRONYM)
                    .set(MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID, miscAnalysisId)
                    .set(MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID, reportId)
                    .execute();
        } catch (Exception e) {
            throw new SQLException("Error saving misc analysis acronym lookup", e);
        }
    }

    /**
     * Returns the linked report ids in no guaranteed order, since the query has no ORDER BY. An
     * analysis with no links gives an empty list.
     */
    public List<Integer> getMiscAnalysisAcronymReportIds(Integer miscAnalysisId) {
        return dslContext.select(MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID)
                .from(MISC_ANALYSIS_ACRONYM)
                .where(MISC_ANALYSIS_ACRONYM.MISC_ANALYSIS_ID.eq(miscAnalysisId))
                .fetch(MISC_ANALYSIS_ACRONYM.ACRONYM_REPORT_ID);
    }
}
