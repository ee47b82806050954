/*
 * Creates the link rows that tie a shredding report to a misc analysis, which the report
 * repository's queries use as their ownership check.
 */
package com.calvitra.nextgen.miscanalysis.repository;

import com.calvitra.documentstore.db.tables.daos.MiscAnalysisShreddingDao;
import com.calvitra.documentstore.db.tables.pojos.MiscAnalysisShredding;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class MiscAnalysisShreddingRepository {

  private final DSLContext dslContext;
  private final MiscAnalysisShreddingDao dao;

  @Autowired
  public MiscAnalysisShreddingRepository(DSLContext dslContext) {
    this.dslContext = dslContext;
    // The generated DAO is built on the injected context's configuration, so it uses the same
    // dialect and connection settings.
    this.dao = new MiscAnalysisShreddingDao(this.dslContext.configuration());
  }

  /**
   * Each call inserts one link row, and no duplicate check is made here.
   */
  public void createLink(int miscAnalysisId, int shreddingReportId) {
    var miscAnalysisShredding = new MiscAnalysisShredding();
    miscAnalysisShredding.setMiscAnalysisId(miscAnalysisId);
    miscAnalysisShredding.setShreddingReportId(shreddingReportId);
    dao.insert(miscAnalysisShredding);
  }

}
