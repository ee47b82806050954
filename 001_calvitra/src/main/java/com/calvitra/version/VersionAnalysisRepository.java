package com.calvitra.version;

import com.calvitra.documentstore.db.tables.daos.VersionAnalysisDao;
import com.calvitra.documentstore.db.tables.pojos.VersionAnalysis;

import java.util.List;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Reads the version-analysis records: which document types a release asks to reanalyse, and the
 * message shown for them.
 */
@Repository
public class VersionAnalysisRepository {

    private final VersionAnalysisDao dao;

    @Autowired
    public VersionAnalysisRepository(DSLContext dslContext) {
        this.dao = new VersionAnalysisDao(dslContext.configuration());
    }

    public List<VersionAnalysis> getVersionAnalysisList() {
        return dao.findAll();
    }
}
