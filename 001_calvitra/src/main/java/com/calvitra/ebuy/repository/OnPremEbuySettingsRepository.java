/*
 * Variant with a single settings row that has no workspace. The no-argument lookup reads that row,
 * while the workspace lookup and the enabled listing return empty results without querying.
 */
package com.calvitra.ebuy.repository;

import com.calvitra.documentstore.db.tables.pojos.EbuySettings;

import java.util.List;
import java.util.Optional;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import static com.calvitra.documentstore.db.tables.EbuySettings.EBUY_SETTINGS;

@Repository
public class OnPremEbuySettingsRepository extends EbuySettingsRepository {
    @Autowired
    public OnPremEbuySettingsRepository(DSLContext dslContext) {
        super(dslContext);
    }

    @Override
    public Optional<EbuySettings> getOptionalEbuySettings() {
        // Selects the row with a null workspace id; jOOQ throws if more than one such row exists.
        return dslContext.select(EBUY_SETTINGS.asterisk())
                .from(EBUY_SETTINGS)
                .where(EBUY_SETTINGS.WORKSPACE_ID.isNull())
                .fetchOptionalInto(EbuySettings.class);
    }

    @Override
    public Optional<EbuySettings> getOptionalEbuySettings(int workspaceId) {
        // Rows here are never workspace-scoped, so any workspace id gives an empty result.
        return Optional.empty();
    }

    @Override
    public List<EbuySettings> findAllEnabled() {
        // Returns an immutable empty list, so callers cannot add to it.
        return List.of();
    }
}
