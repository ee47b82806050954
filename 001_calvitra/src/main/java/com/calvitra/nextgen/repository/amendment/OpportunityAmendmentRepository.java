/*
 * Records that an amendment report belongs to an opportunity by inserting one link row through a
 * generated jOOQ DAO built from the injected DSL context's configuration.
 */
package com.calvitra.nextgen.repository.amendment;

import com.calvitra.documentstore.db.tables.daos.OpportunityAmendmentDao;
import com.calvitra.documentstore.db.tables.pojos.OpportunityAmendment;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class OpportunityAmendmentRepository {

    private final DSLContext dslContext;
    private final OpportunityAmendmentDao dao;

    @Autowired
    public OpportunityAmendmentRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.dao = new OpportunityAmendmentDao(dslContext.configuration());
    }

    /**
     * Nothing is read beforehand, so whether a repeated pair is rejected or stored twice is left
     * to the database.
     */
    public void createOpportunityAmendmentLink(int opportunityId, int amendmentReportId) {
        OpportunityAmendment opportunityAmendment = new OpportunityAmendment();
        opportunityAmendment.setOpportunityId(opportunityId);
        opportunityAmendment.setAmendmentReportId(amendmentReportId);
        dao.insert(opportunityAmendment);
    }

}
