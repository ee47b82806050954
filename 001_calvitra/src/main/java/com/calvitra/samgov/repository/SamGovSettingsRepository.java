/*
 * Shared base for the two settings lookups. It holds the jOOQ context and a generated DAO built
 * from that context's configuration. It leaves both lookup overloads to subclasses and passes
 * insert and update straight to the DAO.
 */
package com.calvitra.samgov.repository;

import com.calvitra.documentstore.db.tables.daos.SamGovSettingsDao;
import com.calvitra.documentstore.db.tables.pojos.SamGovSettings;

import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;

@AllArgsConstructor
public abstract class SamGovSettingsRepository {

    protected final DSLContext dslContext;
    protected final SamGovSettingsDao dao;

    @Autowired
    protected SamGovSettingsRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        this.dao = new SamGovSettingsDao(this.dslContext.configuration());
    }

    /**
     * Each subclass implements one overload and returns empty from the other, so callers must use
     * the overload that fits the active subclass.
     */
    public abstract Optional<SamGovSettings> getOptionalSamGovSettings();
    public abstract Optional<SamGovSettings> getOptionalSamGovSettings(int workspaceId);

    public void insert(SamGovSettings settings) {
        dao.insert(settings);
    }

    public void update(SamGovSettings settings) {
        // The DAO matches the existing row by the primary key set on the pojo.
        dao.update(settings);
    }
}
