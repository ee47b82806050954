/*
 * Inserts one link row tying a shredding report to an opportunity, through a jOOQ-generated DAO
 * bound to the injected DSLContext's configuration.
 */
package com.calvitra.nextgen.repository.shredding;

import com.calvitra.documentstore.db.tables.daos.OpportunityShreddingDao;
import com.calvitra.documentstore.db.tables.pojos.OpportunityShredding;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class OpportunityShreddingRepository {

    private final DSLContext dslContext;
    private final OpportunityShreddingDao dao;

    @Autowired
    public OpportunityShreddingRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        // The DAO is built from the same configuration as dslContext, so its inserts run with the
        // same settings as any other query on that context.
        this.dao = new OpportunityShreddingDao(this.dslContext.configuration());
    }

    // Insert ---------------------------------------------------------------------------------


    public void createSaveNewOpportunityShredding(int opportunityId, int shreddingReportId) {
        OpportunityShredding opportunityShredding = new OpportunityShredding();
        opportunityShredding.setOpportunityId(opportunityId);
        opportunityShredding.setShreddingReportId(shreddingReportId);

        // Nothing here checks that either id exists or that the pair is new; the database's
        // constraints decide those cases.
        this.dao.insert(opportunityShredding);
    }
}
