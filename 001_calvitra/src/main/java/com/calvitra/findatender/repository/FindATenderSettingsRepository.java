/*
 * Abstract base that holds a jOOQ DSLContext and a generated DAO built from it. Subclasses decide
 * how a settings row is found. Inserts and updates go straight through the DAO in the same way for
 * every deployment.
 */
package com.calvitra.findatender.repository;

import com.calvitra.documentstore.db.tables.daos.FindATenderSettingsDao;
import com.calvitra.documentstore.db.tables.pojos.FindATenderSettings;

import java.util.Optional;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class FindATenderSettingsRepository {

    protected final DSLContext dslContext;
    protected final FindATenderSettingsDao dao;

    @Autowired
    protected FindATenderSettingsRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        // The DAO is built from the context's own configuration, so its writes use the same
        // connection setup as the subclasses' queries.
        this.dao = new FindATenderSettingsDao(this.dslContext.configuration());
    }

    public abstract Optional<FindATenderSettings> getOptionalFindATenderSettings();
    public abstract Optional<FindATenderSettings> getOptionalFindATenderSettings(int workspaceId);

    public void insert(FindATenderSettings pojo) {
        dao.insert(pojo);
    }

    /**
     * The generated DAO matches the row to update by its primary key, so the pojo must carry the
     * key of an existing row.
     */
    public void update(FindATenderSettings pojo) {
        dao.update(pojo);
    }
}
