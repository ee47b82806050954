/*
 * Reads eBuy settings per workspace. The workspace lookup selects that workspace's row, and the
 * no-argument lookup returns nothing. The enabled listing keeps only rows whose JSON settings
 * column says eBuy is enabled and holds both email keys. Insert, update and the generated-email
 * lookup come from the base class and share its DSLContext.
 */
package com.calvitra.ebuy.repository;

import com.calvitra.documentstore.db.tables.pojos.EbuySettings;

import java.util.List;
import java.util.Optional;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS;
import static org.jooq.impl.DSL.field;

@Repository
public class CloudEbuySettingsRepository extends EbuySettingsRepository {
    @Autowired
    public CloudEbuySettingsRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    public Optional<EbuySettings> getOptionalEbuySettings(int workspaceId) {
        // fetchOptionalInto gives empty when no row matches, and jOOQ throws if more than one row
        // matches the workspace id.
        return dslContext.select(EBUY_SETTINGS.asterisk())
                .from(EBUY_SETTINGS)
                .where(EBUY_SETTINGS.WORKSPACE_ID.eq(workspaceId))
                .fetchOptionalInto(EbuySettings.class);
    }

    @Override
    public Optional<EbuySettings> getOptionalEbuySettings() {
        // Settings here are always tied to a workspace, so there is no query and the result is
        // always empty.
        return Optional.empty();
    }

    @Override
    public List<EbuySettings> findAllEnabled() {
        // The PostgreSQL ->> operator extracts a key as text, so a JSON true becomes 'true' and
        // passes the equality check; a missing key or JSON null becomes SQL NULL and fails
        // isNotNull. For example, {"ebuyEnabled":true,"genEmail":"g","adminEmail":null} is
        // excluded.
        return dslContext.select(EBUY_SETTINGS.asterisk())
                .from(EBUY_SETTINGS)
                .where(EBUY_SETTINGS.WORKSPACE_ID.isNotNull())
                .and(field("settings->>'ebuyEnabled'", String.class).eq("true"))
                .and(field("settings->>'genEmail'", String.class).isNotNull())
                .and(field("settings->>'adminEmail'", String.class).isNotNull())
                .fetchInto(EbuySettings.class);
    }
}
