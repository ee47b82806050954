/*
 * Inserts the link row that attaches a shredding report to a proposal, through a jOOQ-generated
 * DAO bound to the injected DSLContext's configuration. ProposalShreddingReportRepository reaches
 * reports only through these rows.
 */
package com.calvitra.nextgen.repository.shredding;

import com.calvitra.documentstore.db.tables.daos.ProposalShreddingDao;
import com.calvitra.documentstore.db.tables.pojos.ProposalShredding;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class ProposalShreddingRepository {

    private final DSLContext dslContext;
    private final ProposalShreddingDao dao;

    @Autowired
    public ProposalShreddingRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.dao = new ProposalShreddingDao(this.dslContext.configuration());
    }

    public void createSaveNewProposalShredding(int proposalId, int shreddingReportId) {
        ProposalShredding proposalShredding = new ProposalShredding();
        proposalShredding.setProposalId(proposalId);
        proposalShredding.setShreddingReportId(shreddingReportId);

        // One row per call; the database decides what happens with duplicate or unknown ids.
        this.dao.insert(proposalShredding);
    }
}
