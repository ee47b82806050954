/*
 * Shared base for the eBuy settings repositories. It holds a DSLContext and builds a generated DAO
 * from that context's configuration, so DAO writes and hand-built queries use the same
 * configuration. Subclasses decide how settings are scoped by implementing the three abstract
 * lookups. The generated-email lookup, insert and update are common to both.
 */
package com.calvitra.ebuy.repository;

import com.calvitra.documentstore.db.tables.daos.EbuySettingsDao;
import com.calvitra.documentstore.db.tables.pojos.EbuySettings;

import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;

import static com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS;
import static org.jooq.impl.DSL.field;

@AllArgsConstructor
public abstract class EbuySettingsRepository {
    protected final DSLContext dslContext;
    protected final EbuySettingsDao dao;

    /**
     * Builds the DAO from the injected context rather than receiving one.
     */
    @Autowired
    protected EbuySettingsRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
        dao = new EbuySettingsDao(this.dslContext.configuration());
    }

    public abstract Optional<EbuySettings> getOptionalEbuySettings();
    public abstract Optional<EbuySettings> getOptionalEbuySettings(int workspaceId);
    public abstract List<EbuySettings> findAllEnabled();

    /**
     * Matches the genEmail JSON key across all rows, whatever their workspace. jOOQ throws if two
     * rows carry the same generated email.
     */
    public Optional<EbuySettings> findByGeneratedEmail(String generatedEmail) {
        return dslContext.select(EBUY_SETTINGS.asterisk())
                .from(EBUY_SETTINGS)
                .where(field("settings->>'genEmail'", String.class).eq(generatedEmail))
                .fetchOptionalInto(EbuySettings.class);
    }

    public void update(EbuySettings ebuySettings) {
        dao.update(ebuySettings);
    }

    public void insert(EbuySettings ebuySettings) {
        dao.insert(ebuySettings);
    }
}
