/*
 * Records the link between a misc analysis and an amendment report by inserting one row through
 * the generated jOOQ DAO.
 */
package com.calvitra.nextgen.miscanalysis.repository;

import com.calvitra.documentstore.db.tables.daos.MiscAnalysisAmendmentDao;
import com.calvitra.documentstore.db.tables.pojos.MiscAnalysisAmendment;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class MiscAnalysisAmendmentRepository {

    private final DSLContext dslContext;
    private final MiscAnalysisAmendmentDao dao;

    /**
     * The DAO is built from the injected context's configuration, so its inserts run with the same
     * connection settings as the other queries on that context.
     */
    @Autowired
    public MiscAnalysisAmendmentRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.dao = new MiscAnalysisAmendmentDao(this.dslContext.configuration());
    }

    /**
     * Only the two ids are set on the POJO before dao.insert writes it as a new row.
     */
    public void createLink(int miscAnalysisId, int amendmentReportId) {
        MiscAnalysisAmendment miscAnalysisAmendment = new MiscAnalysisAmendment();
        miscAnalysisAmendment.setMiscAnalysisId(miscAnalysisId);
        miscAnalysisAmendment.setAmendmentReportId(amendmentReportId);

        dao.insert(miscAnalysisAmendment);
    }
}
